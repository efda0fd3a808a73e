/*
 * Stand-in for the data-mining server's client API: a plain local replacement written from this
 * project's call sites, not the real library.
 */
package com.qualara.psapi.task;

/** Work a session runs with {@link com.qualara.psapi.session.Session#runTask}. */
public interface Task {

	/** What the task gave, once run. */
	Object getResult();
}
