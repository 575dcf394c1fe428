/*
 * Singleton that reads the SIM subscriber id through TelephonyManager, built on the application
 * context of the first caller.
 */
package com.iflytek.utility;

import android.content.Context;
import android.telephony.TelephonyManager;

/**
 * 手机卡信息
 */
public class PhoneInfoMgr {
	private static PhoneInfoMgr sInstance;
	private Context mContext;

	private PhoneInfoMgr(Context context) {
		mContext = context.getApplicationContext();
	}

	public static synchronized PhoneInfoMgr getInstance(Context context) {
		if (sInstance == null) {
			sInstance = new PhoneInfoMgr(context);
		}
		return sInstance;
	}

	/**
	 * 卡的IMSI, 无卡或无权限时为null
	 */
	public String getImsi() {
		try {
			TelephonyManager tm = (TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE);
			return tm == null ? null : tm.getSubscriberId();
		} catch (SecurityException e) {
			return null;
		}
	}
}
