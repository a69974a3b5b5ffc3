package com.syderio.common.http;

/**
 * Receives the outcome of an asynchronous request, on the thread that completed it.
 */
public interface QAsyncHandler<T> {
	void onCompleted(int statusCode, T content, Object cookie);

	void onThrowable(Throwable t, Object cookie);
}
