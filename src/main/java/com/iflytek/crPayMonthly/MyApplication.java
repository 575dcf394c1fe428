/*
 * Holds app-wide state on the Application object: a static instance for getInstance, a lazily
 * created image cache, screen size, and in-memory copies of server config, monthly-ring status and
 * download counters. Server config falls back to CacheForEverHelper's copy when none is held in
 * memory. Download counters are written to preferences only when saveDownloadStatus runs, after
 * the setters.
 */
package com.iflytek.crPayMonthly;

import android.app.Application;
import android.content.SharedPreferences;
import android.util.DisplayMetrics;

import com.iflytek.bli.ClientInfo;
import com.iflytek.cache.CacheForEverHelper;
import com.iflytek.http.protocol.q_monthring_status.MonthRingStatusResult;
import com.iflytek.http.protocol.queryconfigs.QueryConfigsResult;

import edu.mit.mobile.android.imagecache.ImageCache;

/**
 * 应用: 全局实例、图片缓存、屏幕信息, 以及服务端配置、包月状态和下载状态
 */
public class MyApplication extends Application {
	/**
	 * Null until onCreate runs, so getInstance must not be relied on before that.
	 */
	private static MyApplication sInstance;

	private ImageCache mImageCache;
	private MonthRingStatusResult mMonthRingStatusResult;
	private QueryConfigsResult mQueryConfigsResult;
	private String mDownloadTimes;
	private String mCancelTimes;
	private String mColorRingRecent;
	private boolean mColorRingChanged;

	/**
	 * 屏幕像素尺寸
	 */
	public static class DisplayInfo {
		public int width;
		public int height;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		sInstance = this;
	}

	public static MyApplication getInstance() {
		return sInstance;
	}

	/**
	 * Synchronized so that threads calling at the same time share one ImageCache instead of each
	 * creating one.
	 */
	public synchronized ImageCache getImageCache() {
		if (mImageCache == null) {
			mImageCache = new ImageCache(this);
		}
		return mImageCache;
	}

	/**
	 * Each call builds a fresh DisplayInfo from the current display metrics, so callers may keep
	 * or change it freely.
	 */
	public DisplayInfo getDisplayInfo() {
		DisplayMetrics dm = getResources().getDisplayMetrics();
		DisplayInfo info = new DisplayInfo();
		info.width = dm.widthPixels;
		info.height = dm.heightPixels;
		return info;
	}

	/**
	 * 客户端版本号
	 */
	public String getClientVersion() {
		return ClientInfo.getInstance().getVersion();
	}

	public MonthRingStatusResult getMonthRingStatusResult() {
		return mMonthRingStatusResult;
	}

	public void setMonthRingStatusResult(MonthRingStatusResult result) {
		mMonthRingStatusResult = result;
	}

	/**
	 * 最近一次缓存的服务端配置, 内存中没有时读缓存文件
	 */
	public QueryConfigsResult getQueryConfigsResult() {
		// A loaded result is kept. If the cache also yields null, it is read again on the next
		// call.
		if (mQueryConfigsResult == null) {
			mQueryConfigsResult = CacheForEverHelper.getQueryConfigs();
		}
		return mQueryConfigsResult;
	}

	public void setQueryConfigsResult(QueryConfigsResult result) {
		mQueryConfigsResult = result;
	}

	public void setDownloadTimes(String downloadTimes) {
		mDownloadTimes = downloadTimes;
	}

	public void setCancelTimes(String cancelTimes) {
		mCancelTimes = cancelTimes;
	}

	public void setColorRingRecent(String colorRingRecent) {
		mColorRingRecent = colorRingRecent;
	}

	/**
	 * 下载状态保存在download_status中
	 */
	public void saveDownloadStatus() {
		// All three values go in one synchronous commit, so the three setters must be called
		// first.
		SharedPreferences.Editor editor = getSharedPreferences("download_status", MODE_PRIVATE).edit();
		editor.putString("download_times", mDownloadTimes);
		editor.putString("cancel_times", mCancelTimes);
		editor.putString("colorring_recent", mColorRingRecent);
		editor.commit();
	}

	/**
	 * 彩铃已改变, 需要重新查询
	 */
	public void setColorRingChanged(boolean changed) {
		mColorRingChanged = changed;
	}
}
