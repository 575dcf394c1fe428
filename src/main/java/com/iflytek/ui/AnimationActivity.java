/*
 * Base activity whose start methods also apply an enter and exit animation to the page being
 * opened.
 */
package com.iflytek.ui;

import android.content.Intent;
import android.support.v4.app.FragmentActivity;

/**
 * 带切换动画启动页面的Activity基类
 */
public class AnimationActivity extends FragmentActivity
{
	public void startActivity(Intent intent, int animIn, int animOut)
	{
		startActivity(intent);
		// overridePendingTransition must come straight after the start call, so that it applies to
		// that transition.
		overridePendingTransition(animIn, animOut);
	}

	public void startActivityForResult(Intent intent, int requestCode, int animIn, int animOut)
	{
		startActivityForResult(intent, requestCode);
		overridePendingTransition(animIn, animOut);
	}
}
