/*
 * Process-wide singleton that caches the saved ConfigInfo and reloads it when needed.
 */
package com.iflytek.ui;

import com.iflytek.crPayMonthly.MyApplication;
import com.iflytek.http.protocol.loadconfig.ConfigInfo;

/**
 * 应用运行期的共享状态, 持有当前的ConfigInfo
 */
public class AppContext {
	private static AppContext sInstance;
	private ConfigInfo mConfigInfo;
	private MyApplication mApp;

	public static synchronized AppContext getInstance() {
		if (sInstance == null) {
			sInstance = new AppContext();
		}
		return sInstance;
	}

	/**
	 * 应用(进程)首次使用时读取保存的配置, 没有时为空配置(未登录)
	 */
	public synchronized ConfigInfo getConfigInfo() {
		// The config is reloaded when the cache is empty or was loaded under a different
		// MyApplication instance, so a new application object never sees a stale config.
		if (mConfigInfo == null || mApp != MyApplication.getInstance()) {
			mApp = MyApplication.getInstance();
			mConfigInfo = ConfigInfo.load(MyApplication.getInstance());
			// When nothing is saved, load yields null and an empty ConfigInfo is used instead, so
			// this method never returns null.
			if (mConfigInfo == null) {
				mConfigInfo = new ConfigInfo();
			}
		}
		return mConfigInfo;
	}
}
