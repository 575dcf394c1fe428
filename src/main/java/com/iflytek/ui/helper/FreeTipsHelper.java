package com.iflytek.ui.helper;

import android.content.Context;

import com.iflytek.utility.NetworkUtil;

/**
 * 免费活动提示只在有网络时弹出(领取需要联网)
 */
public class FreeTipsHelper {
	public static boolean canShowFreeTips(Context context) {
		return NetworkUtil.isNetworkAvailable(context);
	}
}
