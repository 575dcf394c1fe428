/*
 * Builds a ProtocolRequest under the command "feedback" with id 301 that sends userid, caller and
 * content as string params. Its parser keeps only the top-level return code and description, so
 * callers learn only whether the server accepted the text.
 */
package com.iflytek.http.protocol.feedback;

import com.alibaba.fastjson.JSON;
import com.iflytek.bli.ProtocolParams;
import com.iflytek.http.protocol.BaseResult;
import com.iflytek.http.protocol.JsonResponseParser;
import com.iflytek.http.protocol.ProtocolRequest;
import com.iflytek.http.protocol.ResponseParser;

/**
 * Sends the user's feedback text; the reply is a plain BaseResult.
 */
public class FeedbackRequest extends ProtocolRequest {
	private final String mUserId;
	private final String mCaller;
	private final String mContent;

	public FeedbackRequest(String userId, String caller, String content) {
		namespace = "core";
		command = "feedback";
		commandId = 301;
		requestType = 0x1;
		mUserId = userId;
		mCaller = caller;
		mContent = content;
	}

	@Override
	protected ProtocolParams getParams() {
		ProtocolParams params = new ProtocolParams();
		params.addStringParam("userid", mUserId);
		params.addStringParam("caller", mCaller);
		params.addStringParam("content", mContent);
		return params;
	}

	@Override
	public ResponseParser getParser() {
		return new JsonResponseParser() {
			@Override
			protected BaseResult parseResult(String data) {
				// A plain BaseResult is enough because no other reply field is read.
				BaseResult result = new BaseResult();
				parseBaseResult(result, JSON.parseObject(data));
				return result;
			}
		};
	}
}
