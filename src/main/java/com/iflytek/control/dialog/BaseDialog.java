/*
 * Dialog base that removes the title bar and gives the window a fully transparent background, so
 * only the content layout is visible.
 */
package com.iflytek.control.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Window;

/**
 * 无标题、透明背景的对话框基类
 */
public class BaseDialog extends Dialog
{
	public BaseDialog(Context context)
	{
		super(context);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setBackgroundDrawable(new ColorDrawable(0));
	}
}
