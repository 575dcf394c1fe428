/*
 * Sends an old-style request as a JSON POST on a shared cached thread pool and parses the reply
 * with the handle's parser. It then posts the outcome to the main looper for the listener. A
 * non-200 status or an exception becomes an error callback. Cancelling the returned handle only
 * suppresses the callback; the network call still runs.
 */
package com.iflytek.http.protocol;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 旧式请求发送：后台线程 POST，结果在主线程交给 HttpRequestListener
 */
public class HttpRequestHelper {

	private static final ExecutorService sExecutor = Executors.newCachedThreadPool();

	/**
	 * @param content 请求地址（request.getUrl()，请求体为 getPostContent()），
	 *                或请求体（发往 request.getUrl()）；为 null 时两者都取自 request
	 */
	public static RequestHandle sendRequest(final BaseRequestProtocol request, final HttpRequestListener listener,
			String content, Context context) {
		final DefaultRequestHandle handle = (DefaultRequestHandle) request.getRequestHandle();
		// content counts as a URL when it begins with "http". It then replaces getUrl() and the
		// body is getPostContent(); any other non-null content replaces the body instead.
		final boolean isUrl = content != null && content.startsWith("http");
		final String url = isUrl ? content : request.getUrl();
		final String body = content == null || isUrl ? request.getPostContent() : content;
		final int id = request.getRequestTypeId();
		final Handler handler = new Handler(Looper.getMainLooper());
		sExecutor.execute(new Runnable() {
			@Override
			public void run() {
				BaseResult result = null;
				// A one-element array lets post() report the status even when it returns null; it
				// stays -1 if a failure occurs before a status is read.
				int[] code = { -1 };
				String error = null;
				try {
					String text = post(url, body, code);
					if (text == null) {
						error = "HTTP " + code[0];
					} else {
						try {
							result = handle.mParser.parse(text);
						} catch (Exception e) {
							// 无法解析的回复按 null 结果交回
						}
					}
				} catch (Exception e) {
					// String.valueOf turns a null exception message into "null", so err is never
					// null after an exception and the error path is taken.
					error = String.valueOf(e.getMessage());
				}
				final BaseResult r = result;
				final int c = code[0];
				final String err = error;
				handler.post(new Runnable() {
					@Override
					public void run() {
						// Checked on the main thread just before delivery, so a cancel made any
						// time before this runs drops the result.
						if (handle.mCancelled || listener == null) {
							return;
						}
						if (err == null) {
							listener.onHttpRequestCompleted(r, id);
						} else {
							listener.onHttpRequestError(c, id, err);
						}
					}
				});
			}
		});
		return handle;
	}

	/**
	 * @return 回复正文；HTTP 状态不是 200 时为 null，状态码写入 code[0]
	 */
	private static String post(String url, String body, int[] code) throws Exception {
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		try {
			conn.setConnectTimeout(30000);
			conn.setReadTimeout(30000);
			conn.setRequestMethod("POST");
			conn.setDoOutput(true);
			conn.setRequestProperty("Content-Type", "application/json; charset=utf-8");
			OutputStream out = conn.getOutputStream();
			if (body != null) {
				out.write(body.getBytes("UTF-8"));
			}
			out.close();
			code[0] = conn.getResponseCode();
			// Any status other than 200, other 2xx codes included, yields null.
			if (code[0] != HttpURLConnection.HTTP_OK) {
				return null;
			}
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream buf = new ByteArrayOutputStream();
			byte[] b = new byte[4096];
			int n;
			while ((n = in.read(b)) > 0) {
				buf.write(b, 0, n);
			}
			in.close();
			return buf.toString("UTF-8");
		} finally {
			conn.disconnect();
		}
	}
}
