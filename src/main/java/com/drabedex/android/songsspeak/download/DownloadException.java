/*
 * Carries a download failure as a checked exception with an optional numeric error code and a
 * separately stored message, and both can be changed after construction through the setters.
 */
package com.drabedex.android.songsspeak.download;

public class DownloadException extends Exception {

	private int errorCode;
	private String errorMessage;

	public DownloadException() {
		super();
	}

	/**
	 * The code-taking constructors chain to the message constructors, so errorMessage matches
	 * getMessage() until setErrorMessage replaces it; the Throwable-only and no-arg forms leave
	 * errorCode 0 and errorMessage null.
	 */
	public DownloadException(int errorCode, String detailMessage) {
		this(detailMessage);
		this.errorCode = errorCode;
	}

	public DownloadException(int errorCode, String detailMessage, Throwable throwable) {
		this(detailMessage, throwable);
		this.errorCode = errorCode;
	}

	public DownloadException(String detailMessage) {
		super(detailMessage);
		this.errorMessage = detailMessage;
	}

	public DownloadException(String detailMessage, Throwable throwable) {
		super(detailMessage, throwable);
		this.errorMessage = detailMessage;
	}

	public DownloadException(Throwable throwable) {
		super(throwable);
	}

	public int getErrorCode() {
		return errorCode;
	}

	public String getErrorMessage() {
		return errorMessage;
	}

	public void setErrorCode(int errorCode) {
		this.errorCode = errorCode;
	}

	public void setErrorMessage(String errorMessage) {
		this.errorMessage = errorMessage;
	}
}
