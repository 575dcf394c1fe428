package com.iflytek.http.protocol;

import com.iflytek.ringserver.RingServer;

/**
 * Test fixture: the listener of a request sent through HttpRequestHelper or HttpRequester; keeps the reply and waits for it.
 */
public class ReplyFixture implements HttpRequestListener, HttpRequester.ResponseListener {

	public BaseResult result;
	public int requestId;
	/** null until the reply comes, then whether the request failed. */
	public Boolean error;

	@Override
	public void onHttpRequestCompleted(BaseResult r, int id) {
		onVolleyResponse(r, id, false);
	}

	@Override
	public void onHttpRequestError(int code, int id, String desc) {
		onVolleyResponse(null, id, true);
	}

	@Override
	public void onVolleyResponse(BaseResult r, int id, boolean isError) {
		result = r;
		requestId = id;
		error = isError;
	}

	public ReplyFixture await() throws Exception {
		RingServer.await(() -> error != null);
		return this;
	}
}
