/*
 * Process-wide singleton reporting the active network's ConnectivityManager type, or -1 when
 * nothing is connected.
 */
package com.iflytek.utility;

import android.content.Context;
import android.net.NetworkInfo;

/**
 * 当前网络类型
 */
public class NetworkUtil2 {
	private static NetworkUtil2 sInstance;
	private Context mContext;

	private NetworkUtil2(Context context) {
		// The application context is kept so the singleton holds no activity; the context from the
		// first getInstance call is used for good.
		mContext = context.getApplicationContext();
	}

	public static synchronized NetworkUtil2 getInstance(Context context) {
		if (sInstance == null) {
			sInstance = new NetworkUtil2(context);
		}
		return sInstance;
	}

	/**
	 * ConnectivityManager的网络类型, 无网络时为-1
	 */
	public int getNetworkType() {
		NetworkInfo info = NetworkUtil.getActiveInfo(mContext);
		if (info == null || !info.isConnected()) {
			return -1;
		}
		return info.getType();
	}
}
