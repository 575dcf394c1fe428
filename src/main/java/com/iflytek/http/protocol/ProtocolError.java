package com.iflytek.http.protocol;

/**
 * 协议错误：错误码与描述
 */
public class ProtocolError {

	public int mErrorCode;
	public String mErrorDesc;

	public ProtocolError(int errorCode, String errorDesc) {
		mErrorCode = errorCode;
		mErrorDesc = errorDesc;
	}
}
