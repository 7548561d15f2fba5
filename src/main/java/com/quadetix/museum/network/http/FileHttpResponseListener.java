package com.quadetix.museum.network.http;

import java.io.File;

/**
 * Listener for a download: HttpHelper writes the response body to getFile() and reports progress,
 * then success or failure.
 */
public abstract class FileHttpResponseListener extends HttpResponseListener {
	private final File mFile;

	public FileHttpResponseListener(File file) {
		this.mFile = file;
	}

	public File getFile() {
		return mFile;
	}

	public abstract void onSuccess(int statusCode);

	public abstract void onFailure(int statusCode, String errorMsg, Throwable e);
}
