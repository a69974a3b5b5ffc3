package com.syderio.common;

import com.syderio.common.http.QAsyncHandler;

/**
 * Does its own work on a 200 reply, then passes the completion on to the wrapped handler. A
 * non-200 reply, or a throw from doSuccess, goes to onThrowable, which passes it on too.
 */
public abstract class WrapHandler<T> implements QAsyncHandler<T> {
	private final QAsyncHandler<T> handler;

	public WrapHandler(QAsyncHandler<T> handler) {
		this.handler = handler;
	}

	public abstract void doSuccess(T content, Object cookie) throws Exception;

	public void onCompleted(int statusCode, T content, Object cookie) {
		if (statusCode != 200) {
			onThrowable(new IllegalStateException("HTTP " + statusCode), cookie);
			return;
		}
		try {
			doSuccess(content, cookie);
		} catch (Exception e) {
			onThrowable(e, cookie);
			return;
		}
		if (handler != null) {
			handler.onCompleted(statusCode, content, cookie);
		}
	}

	public void onThrowable(Throwable t, Object cookie) {
		if (handler != null) {
			handler.onThrowable(t, cookie);
		}
	}
}
