/*
 * Gates a download on the storage card: returns true when RingPathHelper reports the card
 * available, otherwise shows a short toast and returns false.
 */
package com.iflytek.utility;

import android.content.Context;
import android.widget.Toast;

import com.iflytek.ui.helper.RingPathHelper;

/**
 * 下载前检查存储卡, 不可用时提示
 */
public class StorageChecker {
	public static boolean checkStorage(Context context) {
		if (RingPathHelper.getInstance().isSdCardAvailable()) {
			return true;
		}
		Toast.makeText(context, "存储卡不可用", Toast.LENGTH_SHORT).show();
		return false;
	}
}
