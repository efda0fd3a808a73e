/*
 * Stand-in for the data-mining server's client API: a plain local replacement written from this
 * project's call sites, not the real library.
 */
package com.qualara.psapi.session;

import com.qualara.psapi.core.ASCredentialDescriptor;
import com.qualara.psapi.data.DataModelFactory;
import com.qualara.psapi.resource.ServerDatabaseConnection;
import com.qualara.psapi.task.Task;
import com.qualara.psapi.task.TaskFactory;
import com.qualara.psapi.transform.Processor;

import java.util.List;

public interface Session {

	boolean isClosed();

	void setASCredentialDescriptor(ASCredentialDescriptor credential);

	void connect() throws Exception;

	TaskFactory getTaskFactory();

	void runTask(Task task) throws SessionException;

	/** Runs the nodes in turn, adding the output of each to results. */
	void run(Processor[] nodes, List<Object> results) throws Exception;

	DataModelFactory getDataModelFactory();

	ServerDatabaseConnection createServerDatabaseConnection(String dsn, String user, String password, String catalog)
			throws Exception;

	void close();
}
