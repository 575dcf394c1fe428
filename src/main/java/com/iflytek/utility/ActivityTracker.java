/*
 * Remembers, weakly, the latest activity passed to track, so background callbacks can run code on
 * its UI thread without keeping it alive.
 */
package com.iflytek.utility;

import android.app.Activity;
import android.content.Context;

import java.lang.ref.WeakReference;

/**
 * 记录当前承载登录框的Activity，供后台回调回到其界面线程
 */
public class ActivityTracker
{
	private static WeakReference<Activity> sCurrent = new WeakReference<Activity>(null);

	public static void track(Context context)
	{
		if (context instanceof Activity)
		{
			// A non-activity context leaves the previously tracked activity in place.
			sCurrent = new WeakReference<Activity>((Activity) context);
		}
	}

	/** 在记录的Activity界面线程执行；没有或已结束时不执行 */
	public static boolean runOnTracked(Runnable r)
	{
		Activity a = sCurrent.get();
		// Returns false without running r when the activity was collected or is finishing, so
		// callers must handle that case.
		if (a == null || a.isFinishing())
		{
			return false;
		}
		a.runOnUiThread(r);
		return true;
	}
}
