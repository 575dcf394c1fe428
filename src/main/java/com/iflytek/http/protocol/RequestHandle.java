/*
 * Lets a caller stop a sent request's callback through cancel().
 */
package com.iflytek.http.protocol;

/**
 * 已发出请求的句柄，可取消
 */
public interface RequestHandle {

	void cancel();
}
