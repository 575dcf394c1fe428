/*
 * Shows a loading layout and, while it is showing, schedules a one-shot timeout on a handler. show
 * restarts the timer, dismiss cancels it, and setTimeout cancels it and restarts it if the dialog
 * is showing. When the timeout expires, the dialog dismisses itself and passes the stored timeout
 * type to the listener.
 */
package com.iflytek.control;

import android.content.Context;
import android.os.Handler;

import com.iflytek.control.dialog.BaseDialog;
import com.iflytek.ringhelper.R;

/**
 * 等待框：超时后关闭并通知TimeoutListener，超时类型即等待框的id
 */
public class LoadingDialog extends BaseDialog
{
	private static final int DEFAULT_TIMEOUT = 30000;
	/** 超时毫秒数：0为默认超时，小于0不超时 */
	private int mTimeout;
	private int mTimeoutType;
	private TimeoutListener mTimeoutListener;
	/**
	 * The handler is bound to the looper of the thread that builds the dialog, so the timeout runs
	 * on that thread.
	 */
	private final Handler mHandler = new Handler();
	private final Runnable mTimeoutTask = new Runnable()
	{
		@Override
		public void run()
		{
			if (isShowing())
			{
				dismiss();
				if (mTimeoutListener != null)
				{
					mTimeoutListener.onTimeout(LoadingDialog.this, mTimeoutType);
				}
			}
		}
	};

	public LoadingDialog(Context context, int timeout)
	{
		super(context);
		setContentView(R.layout.loading_dialog_layout);
		mTimeout = timeout;
	}

	public static int getDefaultTimeout()
	{
		return DEFAULT_TIMEOUT;
	}

	/** 重设超时并重新计时 */
	public void setTimeout(int timeout)
	{
		mTimeout = timeout;
		mHandler.removeCallbacks(mTimeoutTask);
		if (isShowing())
		{
			startTimer();
		}
	}

	public void setTimeoutType(int type)
	{
		mTimeoutType = type;
	}

	public int getTimeoutType()
	{
		return mTimeoutType;
	}

	public void setTimeoutListener(TimeoutListener l)
	{
		mTimeoutListener = l;
	}

	private void startTimer()
	{
		if (mTimeout >= 0)
		{
			// Example: 0 waits 30000 ms, 5000 waits 5000 ms, and -1 schedules nothing.
			mHandler.postDelayed(mTimeoutTask, mTimeout == 0 ? DEFAULT_TIMEOUT : mTimeout);
		}
	}

	@Override
	public void show()
	{
		super.show();
		// Removing the pending task first keeps a repeated show from leaving two timeouts queued.
		mHandler.removeCallbacks(mTimeoutTask);
		startTimer();
	}

	@Override
	public void dismiss()
	{
		mHandler.removeCallbacks(mTimeoutTask);
		super.dismiss();
	}

	public interface TimeoutListener
	{
		void onTimeout(LoadingDialog dialog, int timeoutType);
	}
}
