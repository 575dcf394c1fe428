/*
 * Base for page content hosted by an AnimationActivity: a subclass supplies its view through
 * createView and its title, while this class builds the view lazily, owns one loading dialog, and
 * offers toasts and a main-thread handler. getView creates the view on the first call only and
 * then runs onCreate, so setup in onCreate can rely on the view existing. Each dialog shown
 * reports cancel and timeout back to this entity, so subclasses react by overriding onCancel and
 * onTimeout. onDestroy closes any dialog still showing.
 */
package com.iflytek.ui.viewentity;

import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.Toast;

import com.iflytek.control.LoadingDialog;
import com.iflytek.ui.AnimationActivity;

/**
 * BasePH20Activity承载的页面内容基类：视图、等待框、提示
 */
public abstract class BaseViewEntity implements DialogInterface.OnCancelListener, LoadingDialog.TimeoutListener
{
	protected Context mContext;
	protected AnimationActivity mActivity;
	/**
	 * Bound to the main looper, so posted runnables run on the UI thread whichever thread posts
	 * them.
	 */
	protected UIHandler mUIHandler = new UIHandler();
	protected LoadingDialog mWaitDialog;
	private View mView;

	/**
	 * The application argument is accepted but not kept.
	 */
	public BaseViewEntity(Context context, Application application, AnimationActivity activity)
	{
		mContext = context;
		mActivity = activity;
	}

	protected abstract View createView();

	public abstract CharSequence getTitle();

	/** 首次取视图时创建视图并调用onCreate */
	public final View getView()
	{
		if (mView == null)
		{
			mView = createView();
			onCreate();
		}
		return mView;
	}

	protected void onCreate()
	{
	}

	public void onPause()
	{
	}

	public void onDestroy()
	{
		dismissWaitDialog();
	}

	public void onActivityResult(int requestCode, int resultCode, Intent data)
	{
	}

	@Override
	public void onCancel(DialogInterface dialog)
	{
	}

	@Override
	public void onTimeout(LoadingDialog dialog, int id)
	{
	}

	/** timeout为0时用默认超时，小于0不超时；id即等待框的超时类型 */
	protected void showWaitDialog(int timeout, boolean cancelable, int id)
	{
		// Any earlier dialog is closed first, so only one wait dialog shows at a time and
		// mWaitDialog refers to it.
		dismissWaitDialog();
		mWaitDialog = new LoadingDialog(mContext, timeout);
		mWaitDialog.setTimeoutType(id);
		mWaitDialog.setCancelable(cancelable);
		mWaitDialog.setOnCancelListener(this);
		mWaitDialog.setTimeoutListener(this);
		mWaitDialog.show();
	}

	protected void dismissWaitDialog()
	{
		// mWaitDialog is not cleared after dismiss; the null check covers the case where no dialog
		// has been shown yet.
		if (mWaitDialog != null && mWaitDialog.isShowing())
		{
			mWaitDialog.dismiss();
		}
	}

	protected void toast(String text)
	{
		Toast.makeText(mContext, text, Toast.LENGTH_SHORT).show();
	}

	protected void toast(int resId)
	{
		Toast.makeText(mContext, resId, Toast.LENGTH_SHORT).show();
	}

	/** tag只标明提示出处 */
	protected void toast(int resId, String tag)
	{
		toast(resId);
	}

	public static class UIHandler extends Handler
	{
		public UIHandler()
		{
			super(Looper.getMainLooper());
		}

		public void postEvent(Runnable r)
		{
			post(r);
		}
	}
}
