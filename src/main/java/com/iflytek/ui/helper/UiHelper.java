package com.iflytek.ui.helper;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.provider.Telephony;
import android.telephony.SmsMessage;

import com.iflytek.crPayMonthly.MyApplication;
import com.iflytek.utility.ActivityTracker;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 监听收到的短信，取出其中的验证码交给登录框填入
 */
public class UiHelper
{
	private static final Pattern CODE_PATTERN = Pattern.compile("(?<!\\d)(\\d{4,6})(?!\\d)");
	private static UiHelper sInstance;
	private Callback mCallback;
	/** 注册了短信监听的应用，未监听时为null */
	private Context mListenContext;

	private final BroadcastReceiver mSmsReceiver = new BroadcastReceiver()
	{
		@Override
		public void onReceive(Context context, Intent intent)
		{
			SmsMessage[] msgs = Telephony.Sms.Intents.getMessagesFromIntent(intent);
			if (msgs == null)
			{
				return;
			}
			StringBuilder body = new StringBuilder();
			for (SmsMessage m : msgs)
			{
				if (m != null)
				{
					body.append(m.getMessageBody());
				}
			}
			onSmsBody(body.toString());
		}
	};

	public static synchronized UiHelper getInstance()
	{
		if (sInstance == null)
		{
			sInstance = new UiHelper();
		}
		return sInstance;
	}

	public void setCallback(Callback callback)
	{
		mCallback = callback;
	}

	public void startListening()
	{
		if (mListenContext != MyApplication.getInstance())
		{
			IntentFilter filter = new IntentFilter(Telephony.Sms.Intents.SMS_RECEIVED_ACTION);
			filter.setPriority(IntentFilter.SYSTEM_HIGH_PRIORITY);
			mListenContext = MyApplication.getInstance();
			mListenContext.registerReceiver(mSmsReceiver, filter);
		}
	}

	public void stopListening()
	{
		if (mListenContext != null && mListenContext == MyApplication.getInstance())
		{
			mListenContext.unregisterReceiver(mSmsReceiver);
		}
		mListenContext = null;
	}

	/** 短信正文里的第一个4到6位数字作为验证码交给回调 */
	void onSmsBody(String body)
	{
		Matcher m = CODE_PATTERN.matcher(body);
		final Callback cb = mCallback;
		if (cb == null || !m.find())
		{
			return;
		}
		final String code = m.group(1);
		Runnable fill = new Runnable()
		{
			@Override
			public void run()
			{
				cb.fillCode(code);
			}
		};
		if (!ActivityTracker.runOnTracked(fill))
		{
			fill.run();
		}
	}

	public interface Callback
	{
		void fillCode(String code);
	}
}
