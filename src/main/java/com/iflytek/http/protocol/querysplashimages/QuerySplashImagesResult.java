/*
 * Splash images as sent by the server. The times are kept as unparsed strings, and the list starts
 * empty.
 */
package com.iflytek.http.protocol.querysplashimages;

import com.iflytek.http.protocol.BaseResult;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 启动页图片列表：地址与展示起止时间(yyyyMMddHHmmss)
 */
public class QuerySplashImagesResult extends BaseResult {
	private static final long serialVersionUID = 1L;

	public ArrayList<SplashImage> mImageList = new ArrayList<SplashImage>();

	/**
	 * One image entry; any field is null when its key was missing.
	 */
	public static class SplashImage implements Serializable {
		private static final long serialVersionUID = 1L;

		public String mUrl;
		public String mStartTime;
		public String mEndTime;
	}
}
