/*
 * In-app browser that loads the page named by the webview_url extra, with JavaScript on.
 */
package com.iflytek.ui;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.iflytek.ringhelper.R;

/**
 * 内置浏览器：显示推送消息中的网页(webview_url)
 */
public class WebActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.web_page_layout);
		WebView webView = (WebView) findViewById(R.id.web_page_view);
		webView.getSettings().setJavaScriptEnabled(true);
		// A plain WebViewClient keeps link navigation inside this WebView instead of handing it to
		// another app.
		webView.setWebViewClient(new WebViewClient());
		String url = getIntent().getStringExtra("webview_url");
		// Without a url the view stays blank.
		if (url != null) {
			webView.loadUrl(url);
		}
	}
}
