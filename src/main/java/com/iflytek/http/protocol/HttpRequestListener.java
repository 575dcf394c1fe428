/*
 * On error, errorCode is the HTTP status, or -1 if none was read.
 */
package com.iflytek.http.protocol;

/**
 * HttpRequestHelper 请求的回调，在主线程调用
 */
public interface HttpRequestListener {

	void onHttpRequestCompleted(BaseResult result, int requestTypeId);

	void onHttpRequestError(int errorCode, int requestTypeId, String desc);
}
