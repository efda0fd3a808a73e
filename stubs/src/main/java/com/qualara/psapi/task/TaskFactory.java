/*
 * Stand-in for the data-mining server's client API: a plain local replacement written from this
 * project's call sites, not the real library.
 */
package com.qualara.psapi.task;

import java.io.InputStream;

public interface TaskFactory {

	/** When run, the task reads the stream file into a {@link com.qualara.psapi.transform.ProcessorStream}. */
	Task createOpenStreamTask(InputStream streamFile);
}
