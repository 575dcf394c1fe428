/*
 * Turns a ProtocolRequest reply string into a BaseResult; HttpRequester calls it on a Volley
 * worker thread.
 */
package com.iflytek.http.protocol;

/**
 * ProtocolRequest 回复解析器
 */
public abstract class ResponseParser {

	protected abstract BaseResult parseResult(String data);
}
