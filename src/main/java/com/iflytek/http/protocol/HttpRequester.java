/*
 * Wraps either kind of request as a Volley POST tagged with its request id, so
 * RequestManager.cancelAll with that id drops it and Volley skips delivery. The body goes out as
 * UTF-8 JSON. On a worker thread the reply is decoded as UTF-8 and handed to whichever parser type
 * the request supplied. The result or failure reaches the ResponseListener on the main thread once
 * start() has queued the request.
 */
package com.iflytek.http.protocol;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.iflytek.http.RequestManager;

import java.io.UnsupportedEncodingException;

/**
 * Volley 请求：POST 请求体到 服务器根地址/命令名，回复在主线程交给 ResponseListener
 */
public class HttpRequester extends Request<BaseResult> {

	public interface ResponseListener {
		/**
		 * @param isError 请求失败时为 true，result 为 null
		 */
		void onVolleyResponse(BaseResult result, int requestTypeId, boolean isError);
	}

	private final int mRequestTypeId;
	private final String mBody;
	/**
	 * Typed as Object because it holds either a ResponseParser or a ResultParser, depending on
	 * which newRequest overload built it.
	 */
	private final Object mParser;
	private final ResponseListener mListener;

	private HttpRequester(String url, String body, final int requestTypeId, Object parser, final ResponseListener listener) {
		super(Method.POST, url, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				// This path also covers timeouts and the parser exceptions turned into a
				// VolleyError below.
				listener.onVolleyResponse(null, requestTypeId, true);
			}
		});
		mRequestTypeId = requestTypeId;
		mBody = body;
		mParser = parser;
		mListener = listener;
		setTag(Integer.valueOf(requestTypeId));
		setShouldCache(false);
		// 不重试：业务请求会改变服务端状态
		setRetryPolicy(new DefaultRetryPolicy(15000, 0, 1f));
	}

	public static HttpRequester newRequest(ProtocolRequest request, ResponseListener listener) {
		return new HttpRequester(request.getUrl(), request.getPostContent(), request.getRequestTypeId(), request.getParser(), listener);
	}

	public static HttpRequester newRequest(BaseRequestProtocol request, ResponseListener listener) {
		return new HttpRequester(request.getUrl(), request.getPostContent(), request.getRequestTypeId(), request.getResultParser(), listener);
	}

	/**
	 * 加入应用的请求队列
	 */
	public void start() {
		RequestManager.getRequestQueue().add(this);
	}

	@Override
	public String getBodyContentType() {
		return "application/json; charset=utf-8";
	}

	@Override
	public byte[] getBody() throws AuthFailureError {
		try {
			return mBody == null ? null : mBody.getBytes("UTF-8");
		} catch (UnsupportedEncodingException e) {
			return null;
		}
	}

	@Override
	protected Response<BaseResult> parseNetworkResponse(NetworkResponse response) {
		try {
			String text = new String(response.data, "UTF-8");
			// Picks the parse method by the parser's runtime type; any exception, including a
			// failed cast, is caught and delivered as an error.
			BaseResult result = mParser instanceof ResponseParser ? ((ResponseParser) mParser).parseResult(text)
					: ((ResultParser) mParser).parse(text);
			// A null cache entry is passed because caching is turned off for this request.
			return Response.success(result, null);
		} catch (Exception e) {
			return Response.error(new VolleyError(e));
		}
	}

	@Override
	protected void deliverResponse(BaseResult result) {
		mListener.onVolleyResponse(result, mRequestTypeId, false);
	}
}
