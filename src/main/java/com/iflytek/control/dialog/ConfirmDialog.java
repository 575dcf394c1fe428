/*
 * Fills a shared layout with a title, a message and two buttons. A null message hides the message
 * row, null button texts keep the layout's defaults, and the cancel button can be hidden. Any
 * button click first dismisses the dialog and then reports ok or cancel to the listener.
 */
package com.iflytek.control.dialog;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.iflytek.ringhelper.R;

/**
 * 确认对话框：标题、可选的内容、确定和取消按钮（按钮文字为空时用默认文字）
 */
public class ConfirmDialog extends BaseDialog implements View.OnClickListener
{
	private OnButtonClickListener mListener;

	public ConfirmDialog(Context context, String title, String msg, String okText, String cancelText, boolean hideCancel)
	{
		super(context);
		setContentView(R.layout.ask_dialog_layout);
		((TextView) findViewById(R.id.dlg_title)).setText(title);
		TextView msgView = (TextView) findViewById(R.id.dlg_msg);
		if (msg == null)
		{
			msgView.setVisibility(View.GONE);
		}
		else
		{
			msgView.setText(msg);
		}
		TextView ok = (TextView) findViewById(R.id.dlg_ok);
		TextView cancel = (TextView) findViewById(R.id.dlg_cancel);
		if (okText != null)
		{
			ok.setText(okText);
		}
		if (cancelText != null)
		{
			cancel.setText(cancelText);
		}
		if (hideCancel)
		{
			cancel.setVisibility(View.GONE);
		}
		ok.setOnClickListener(this);
		cancel.setOnClickListener(this);
	}

	public void setOnButtonClickListener(OnButtonClickListener l)
	{
		mListener = l;
	}

	@Override
	public void onClick(View v)
	{
		// The dialog is dismissed even when no listener is set.
		dismiss();
		if (mListener == null)
		{
			return;
		}
		// Any clicked view other than the ok button counts as cancel.
		if (v.getId() == R.id.dlg_ok)
		{
			mListener.onClickOk();
		}
		else
		{
			mListener.onClickCancel();
		}
	}

	public interface OnButtonClickListener
	{
		void onClickOk();

		void onClickCancel();
	}
}
