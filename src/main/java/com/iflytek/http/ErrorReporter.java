/*
 * Wraps the id as an Integer, the same tag type HttpRequester sets, so the tags match.
 */
package com.iflytek.http;

/**
 * 放弃某编号的请求（等待超时或取消时），其回复不再送达
 */
public class ErrorReporter {

	public static void cancelRequest(int requestTypeId) {
		RequestManager.cancelAll(Integer.valueOf(requestTypeId));
	}
}
