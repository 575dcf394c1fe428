package com.iflytek.ui.helper;

import android.content.Context;

import com.iflytek.http.protocol.loadconfig.ConfigInfo;
import com.iflytek.ringhelper.R;
import com.iflytek.ui.AppContext;

/**
 * 开通业务页面中提供业务的运营商名称
 */
public class AreaHelper {

	private static AreaHelper sInstance;

	public static synchronized AreaHelper getInstance() {
		if (sInstance == null) {
			sInstance = new AreaHelper();
		}
		return sInstance;
	}

	public String getAreaText(Context context) {
		ConfigInfo configInfo = AppContext.getInstance().getConfigInfo();
		String name = configInfo == null ? null : configInfo.getOptSimpCompanyName();
		if (name == null || name.length() == 0) {
			return context.getString(R.string.area_default);
		}
		return name;
	}
}
