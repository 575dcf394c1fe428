package com.iflytek.ui.fragment;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.iflytek.control.LoadingDialog;

/**
 * Fragment基类：界面Handler、提示、带超时的等待框、带动画的页面跳转
 */
public abstract class BaseFragment extends Fragment implements DialogInterface.OnCancelListener, LoadingDialog.TimeoutListener
{
	protected Activity mActivity;
	protected UIHandler mHandler = new UIHandler();
	protected LoadingDialog mWaitDialog;

	private final LoadingDialog.TimeoutListener mTimeoutListener = new LoadingDialog.TimeoutListener()
	{
		@Override
		public void onTimeout(LoadingDialog dialog, int id)
		{
			BaseFragment.this.onTimeout(dialog, id);
			onTickTimeout(id);
		}
	};

	@Override
	public void onAttach(Activity activity)
	{
		super.onAttach(activity);
		mActivity = activity;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		return createView(inflater, container, savedInstanceState);
	}

	protected abstract View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState);

	/** 页面显示时调用 */
	public void onPageStart()
	{
	}

	@Override
	public void onResume()
	{
		super.onResume();
		onPageStart();
	}

	@Override
	public void onDestroy()
	{
		super.onDestroy();
		cancelAllRequest();
		dismissWaitDialog();
		mHandler.removeCallbacksAndMessages(null);
	}

	protected void cancelAllRequest()
	{
	}

	protected void handleMessage(Message msg)
	{
	}

	/** 等待框超时后调用，在onTimeout之后 */
	protected void onTickTimeout(int id)
	{
	}

	/** 停止id对应等待框的超时计时 */
	protected void stopTimer(int id)
	{
		if (mWaitDialog != null && mWaitDialog.getTimeoutType() == id)
		{
			mWaitDialog.setTimeout(-1);
		}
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
	protected void showWaitDialog(boolean cancelable, int timeout, int id)
	{
		dismissWaitDialog();
		mWaitDialog = new LoadingDialog(mActivity, timeout);
		mWaitDialog.setTimeoutType(id);
		mWaitDialog.setCancelable(cancelable);
		mWaitDialog.setOnCancelListener(this);
		mWaitDialog.setTimeoutListener(mTimeoutListener);
		mWaitDialog.show();
	}

	protected void dismissWaitDialog()
	{
		if (mWaitDialog != null && mWaitDialog.isShowing())
		{
			mWaitDialog.dismiss();
		}
	}

	protected void toast(String text)
	{
		if (mActivity != null)
		{
			Toast.makeText(mActivity, text, Toast.LENGTH_SHORT).show();
		}
	}

	protected void toast(int resId)
	{
		if (mActivity != null)
		{
			Toast.makeText(mActivity, resId, Toast.LENGTH_SHORT).show();
		}
	}

	/** tag只标明提示出处 */
	protected void toast(int resId, String tag)
	{
		toast(resId);
	}

	public void startActivity(Intent intent, int animIn, int animOut)
	{
		startActivity(intent);
		mActivity.overridePendingTransition(animIn, animOut);
	}

	public void startActivityForResult(Intent intent, int requestCode, int animIn, int animOut)
	{
		startActivityForResult(intent, requestCode);
		mActivity.overridePendingTransition(animIn, animOut);
	}

	public class UIHandler extends Handler
	{
		public UIHandler()
		{
			super(Looper.getMainLooper());
		}

		public void postEvent(Runnable r)
		{
			post(r);
		}

		@Override
		public void handleMessage(Message msg)
		{
			BaseFragment.this.handleMessage(msg);
		}
	}
}
