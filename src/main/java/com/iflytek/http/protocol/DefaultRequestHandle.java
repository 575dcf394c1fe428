/*
 * Holds the parser HttpRequestHelper applies to the reply and a volatile cancel flag that the
 * helper reads on the main thread before calling back.
 */
package com.iflytek.http.protocol;

/**
 * 请求句柄：持有回复解析器；取消后不再回调
 */
public class DefaultRequestHandle implements RequestHandle {

	final ResultParser mParser;
	volatile boolean mCancelled;

	public DefaultRequestHandle(String name, ResultParser parser) {
		mParser = parser;
	}

	@Override
	public void cancel() {
		mCancelled = true;
	}
}
