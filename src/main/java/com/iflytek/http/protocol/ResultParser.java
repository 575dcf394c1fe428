/*
 * Turns a BaseRequestProtocol reply string into a BaseResult for HttpRequestHelper or
 * HttpRequester.
 */
package com.iflytek.http.protocol;

/**
 * BaseRequestProtocol 回复解析器
 */
public abstract class ResultParser {

	protected abstract BaseResult parse(String content);
}
