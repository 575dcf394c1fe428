/*
 * Generates a four-character image captcha and keeps its text in one process-wide instance.
 * createBitmap picks the text, stores it, and draws it over a light grey background with three
 * random lines; getCode returns the text of the latest bitmap, or null before any was made.
 */
package com.iflytek.utility;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import java.util.Random;

/**
 * 图形验证码：随机4位字符画成带干扰线的图片
 */
public class CaptchaGenerator
{
	private static final char[] CHARS = "23456789ABCDEFGHJKLMNPQRSTUVWXYZ".toCharArray();
	private static CaptchaGenerator sInstance;
	private final Random mRandom = new Random();
	private String mCode;

	public static synchronized CaptchaGenerator getInstance()
	{
		if (sInstance == null)
		{
			sInstance = new CaptchaGenerator();
		}
		return sInstance;
	}

	/** 生成新验证码并画出，之后getCode返回这个验证码 */
	public Bitmap createBitmap(int width, int height)
	{
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < 4; i++)
		{
			sb.append(CHARS[mRandom.nextInt(CHARS.length)]);
		}
		mCode = sb.toString();
		Bitmap bmp = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bmp);
		canvas.drawColor(Color.rgb(0xEE, 0xEE, 0xEE));
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setTextSize(height * 0.7f);
		paint.setFakeBoldText(true);
		// The width is split into five slots and characters sit at 0.5 to 3.5 slots, e.g. width
		// 100 gives x = 10, 30, 50, 70, each on a baseline at three quarters of the height.
		float step = width / 5f;
		for (int i = 0; i < 4; i++)
		{
			// Character colour channels stay below 150, so the text is darker than the light grey
			// background.
			paint.setColor(Color.rgb(mRandom.nextInt(150), mRandom.nextInt(150), mRandom.nextInt(150)));
			canvas.drawText(String.valueOf(mCode.charAt(i)), step * (i + 0.5f), height * 0.75f, paint);
		}
		paint.setStrokeWidth(1);
		for (int i = 0; i < 3; i++)
		{
			paint.setColor(Color.rgb(mRandom.nextInt(255), mRandom.nextInt(255), mRandom.nextInt(255)));
			canvas.drawLine(mRandom.nextInt(width), mRandom.nextInt(height), mRandom.nextInt(width), mRandom.nextInt(height), paint);
		}
		return bmp;
	}

	public String getCode()
	{
		return mCode;
	}
}
