/*
 * Page that renders a given HTML string in a WebView under a given title. The view is created on
 * the first getView call, loading the content as UTF-8 HTML with no base URL and no history URL.
 */
package com.iflytek.ui.viewentity;

import android.app.Application;
import android.content.Context;
import android.view.View;
import android.webkit.WebView;

import com.iflytek.ui.AnimationActivity;

/**
 * 以网页形式显示一段HTML内容的页面
 */
public class WebViewEntity extends BaseViewEntity {

	private String mContent;
	private String mTitle;

	public WebViewEntity(Context context, Application application, AnimationActivity activity, String content, String title) {
		super(context, application, activity);
		mContent = content;
		mTitle = title;
	}

	@Override
	protected View createView() {
		WebView webView = new WebView(mContext);
		webView.loadDataWithBaseURL(null, mContent, "text/html", "utf-8", null);
		return webView;
	}

	@Override
	public CharSequence getTitle() {
		// Returned as passed to the constructor, so it can be null.
		return mTitle;
	}
}
