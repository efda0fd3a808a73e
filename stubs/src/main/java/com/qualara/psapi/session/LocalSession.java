/*
 * Stand-in for the data-mining server's client API: a plain local replacement written from this
 * project's call sites, not the real library.
 */
package com.qualara.psapi.session;

import com.qualara.psapi.core.ASCredentialDescriptor;
import com.qualara.psapi.core.LocalServerConnectionDescriptor;
import com.qualara.psapi.core.ServerConnectionDescriptor;
import com.qualara.psapi.data.DataModelFactory;
import com.qualara.psapi.data.LocalDataModelFactory;
import com.qualara.psapi.resource.LocalServerDatabaseConnection;
import com.qualara.psapi.resource.ServerDatabaseConnection;
import com.qualara.psapi.task.OpenStreamTask;
import com.qualara.psapi.task.Task;
import com.qualara.psapi.task.TaskFactory;
import com.qualara.psapi.transform.LocalProcessor;
import com.qualara.psapi.transform.Processor;

import java.io.File;
import java.util.List;
import java.util.Locale;

/**
 * Runs streams in this process and records what it is given. Relative file names are taken from
 * the data directory of the connection descriptor, if any.
 */
public class LocalSession implements Session {

	private final Locale locale;

	private final ServerConnectionDescriptor connectionDescriptor;

	private ASCredentialDescriptor credential;

	private boolean closed;

	public LocalSession(Locale locale, ServerConnectionDescriptor connectionDescriptor) {
		this.locale = locale;
		this.connectionDescriptor = connectionDescriptor;
	}

	public Locale getLocale() {
		return locale;
	}

	public ServerConnectionDescriptor getServerConnectionDescriptor() {
		return connectionDescriptor;
	}

	public ASCredentialDescriptor getASCredentialDescriptor() {
		return credential;
	}

	@Override
	public boolean isClosed() {
		return closed;
	}

	@Override
	public void setASCredentialDescriptor(ASCredentialDescriptor credential) {
		this.credential = credential;
	}

	/** A local session has nothing to connect to. */
	@Override
	public void connect() {
	}

	@Override
	public TaskFactory getTaskFactory() {
		String dataDirectory = (connectionDescriptor instanceof LocalServerConnectionDescriptor)
				? ((LocalServerConnectionDescriptor) connectionDescriptor).dataDirectory : null;
		return streamFile -> new OpenStreamTask(streamFile, (dataDirectory == null) ? null : new File(dataDirectory));
	}

	@Override
	public void runTask(Task task) throws SessionException {
		((OpenStreamTask) task).run();
	}

	/** Only table nodes run here; each adds a {@link com.qualara.psapi.transform.RowSetOutput}. */
	@Override
	public void run(Processor[] nodes, List<Object> results) {
		for (Processor node : nodes) {
			results.add(((LocalProcessor) node).runTable());
		}
	}

	@Override
	public DataModelFactory getDataModelFactory() {
		return new LocalDataModelFactory();
	}

	/** The catalog is given again to each listing. */
	@Override
	public ServerDatabaseConnection createServerDatabaseConnection(String dsn, String user, String password, String catalog) {
		return new LocalServerDatabaseConnection(dsn, user, password);
	}

	@Override
	public void close() {
		closed = true;
	}
}
