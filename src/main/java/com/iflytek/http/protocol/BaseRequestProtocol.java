/*
 * Base for requests sent through HttpRequestHelper or HttpRequester. Subclasses set the command
 * name and request id and supply the body, and the URL is the server root, then "/", then the
 * command name. Each getRequestHandle call creates a handle with a fresh parser, BaseResultParser
 * by default.
 */
package com.iflytek.http.protocol;

import com.iflytek.http.ServerConfig;

/**
 * 旧式业务请求：protocolName 为命令名，protocolType 为请求编号
 */
public abstract class BaseRequestProtocol {

	protected String protocolName;
	protected int protocolType;

	public int getRequestTypeId() {
		return protocolType;
	}

	public String getUrl() {
		return ServerConfig.getBaseUrl() + "/" + protocolName;
	}

	public abstract String getPostContent();

	public String buildRequestContent() {
		return getPostContent();
	}

	protected BaseResultParser createDefaultParser() {
		return new BaseResultParser();
	}

	public ResultParser getResultParser() {
		return createDefaultParser();
	}

	public RequestHandle getRequestHandle() {
		return new DefaultRequestHandle(protocolName, getResultParser());
	}
}
