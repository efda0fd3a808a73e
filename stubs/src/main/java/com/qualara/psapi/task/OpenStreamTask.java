/*
 * Stand-in for the data-mining server's client API: a plain local replacement written from this
 * project's call sites, not the real library.
 */
package com.qualara.psapi.task;

import com.qualara.psapi.session.SessionException;
import com.qualara.psapi.transform.LocalProcessorStream;

import java.io.File;
import java.io.InputStream;

public class OpenStreamTask implements Task {

	private final InputStream streamFile;

	private final File dataDirectory;

	private LocalProcessorStream result;

	public OpenStreamTask(InputStream streamFile, File dataDirectory) {
		this.streamFile = streamFile;
		this.dataDirectory = dataDirectory;
	}

	public void run() throws SessionException {
		try {
			result = LocalProcessorStream.read(streamFile, dataDirectory);
		} catch (Exception e) {
			throw new SessionException("The stream file cannot be opened", e);
		}
	}

	@Override
	public Object getResult() {
		return result;
	}
}
