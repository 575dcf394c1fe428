/*
 * Event page that shows an optional title and loads the page named by link_url, with JavaScript
 * on.
 */
package com.iflytek.ui.act;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.iflytek.ringhelper.R;

/**
 * 活动页：标题(title)与活动网页(link_url)
 */
public class HuoDongActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.web_page_layout);
		String title = getIntent().getStringExtra("title");
		// A missing title leaves the layout's default text.
		if (title != null) {
			((TextView) findViewById(R.id.web_page_title)).setText(title);
		}
		WebView webView = (WebView) findViewById(R.id.web_page_view);
		webView.getSettings().setJavaScriptEnabled(true);
		// A plain WebViewClient keeps link navigation inside this WebView.
		webView.setWebViewClient(new WebViewClient());
		String url = getIntent().getStringExtra("link_url");
		// Without link_url, the web view stays empty.
		if (url != null) {
			webView.loadUrl(url);
		}
	}
}
