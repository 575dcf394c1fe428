/*
 * Base for requests sent through HttpRequester. Subclasses set the command and id and supply
 * params and a parser, and the body is built from the params by BusinessLogicalProtocol. The URL
 * is the server root, then "/", then the command.
 */
package com.iflytek.http.protocol;

import com.iflytek.bli.BusinessLogicalProtocol;
import com.iflytek.bli.ProtocolParams;
import com.iflytek.http.ServerConfig;

/**
 * 经 Volley 发送的业务请求：command 为命令名，commandId 为请求编号
 */
public abstract class ProtocolRequest {

	protected String namespace;
	protected String command;
	protected int commandId;
	protected int requestType;

	public int getRequestTypeId() {
		return commandId;
	}

	public String getUrl() {
		return ServerConfig.getBaseUrl() + "/" + command;
	}

	protected abstract ProtocolParams getParams();

	public String getPostContent() {
		ProtocolParams params = getParams();
		// With no params the body is null, and HttpRequester then sends no body.
		return params == null ? null : new BusinessLogicalProtocol().buildContent(params);
	}

	public abstract ResponseParser getParser();
}
