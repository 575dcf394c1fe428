/*
 * Lazily creates and starts one shared Volley queue with no response cache and an
 * HttpURLConnection-based network, and cancels queued requests by tag.
 */
package com.iflytek.http;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.BasicNetwork;
import com.android.volley.toolbox.HurlStack;
import com.android.volley.toolbox.NoCache;

/**
 * 应用的 Volley 请求队列；请求以请求编号为 tag
 */
public class RequestManager {

	private static RequestQueue sQueue;

	/**
	 * Synchronized so that concurrent first calls cannot create and start two queues.
	 */
	public static synchronized RequestQueue getRequestQueue() {
		if (sQueue == null) {
			sQueue = new RequestQueue(new NoCache(), new BasicNetwork(new HurlStack()));
			sQueue.start();
		}
		return sQueue;
	}

	public static void cancelAll(Object tag) {
		getRequestQueue().cancelAll(tag);
	}
}
