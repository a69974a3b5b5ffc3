/*
 * QAsyncHandler fixed to String replies, so a class can implement it directly.
 */
package com.syderio.common.http;

public interface QAsyncStringHandler extends QAsyncHandler<String> {
}
