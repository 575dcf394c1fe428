/*
 * Wraps ConfirmDialog with its default button texts and forwards ok and cancel clicks to a
 * two-method Listener; nothing happens when no listener is set.
 */
package com.iflytek.control.dialog;

import android.content.Context;

/**
 * 询问对话框：确定、取消两个按钮
 */
public class AskDialog extends ConfirmDialog implements ConfirmDialog.OnButtonClickListener
{
	private Listener mListener;

	public AskDialog(Context context, String title, String msg)
	{
		// 内容为空时仍显示(空)内容行
		super(context, title, msg == null ? "" : msg, null, null, false);
		// Registers itself, so ConfirmDialog dismisses the dialog before these callbacks run.
		setOnButtonClickListener(this);
	}

	public void setListener(Listener l)
	{
		mListener = l;
	}

	@Override
	public void onClickOk()
	{
		if (mListener != null)
		{
			mListener.onAskDialogConfirm();
		}
	}

	@Override
	public void onClickCancel()
	{
		if (mListener != null)
		{
			mListener.onAskDialogCancel();
		}
	}

	public interface Listener
	{
		void onAskDialogConfirm();

		void onAskDialogCancel();
	}
}
