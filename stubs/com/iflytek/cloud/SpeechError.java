// Stand-in for the iFlytek cloud speech SDK, which no registry serves: an engine error with its
// code and description.
package com.iflytek.cloud;

public class SpeechError extends Exception {

	private final int mErrorCode;

	public SpeechError(int errorCode, String description) {
		super(description);
		mErrorCode = errorCode;
	}

	public int getErrorCode() {
		return mErrorCode;
	}

	public String getErrorDescription() {
		return getMessage();
	}
}
