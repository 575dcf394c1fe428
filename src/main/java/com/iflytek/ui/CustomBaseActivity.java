/*
 * Base page that adds a short toast helper and page start/end statistics. Pages are reported under
 * the concrete class's simple name, so each subclass is counted as its own page.
 */
package com.iflytek.ui;

import android.widget.Toast;

import com.iflytek.sunflower.FlowerCollector;

/**
 * 页面基类：提示和页面统计
 */
public class CustomBaseActivity extends AnimationActivity
{
	public void toast(String text)
	{
		Toast.makeText(this, text, Toast.LENGTH_SHORT).show();
	}

	protected void flowerCollectorPageStart()
	{
		FlowerCollector.onPageStart(getClass().getSimpleName());
	}

	protected void flowerCollectorPageEnd()
	{
		FlowerCollector.onPageEnd(getClass().getSimpleName());
	}
}
