package com.iflytek.control.dialog;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.iflytek.ringhelper.R;

/**
 * 询问对话框：确定、取消两个按钮
 */
public class AskDialog extends BaseDialog implements View.OnClickListener
{
	private Listener mListener;

	public AskDialog(Context context, String title, String msg)
	{
		super(context);
		setContentView(R.layout.ask_dialog_layout);
		((TextView) findViewById(R.id.dlg_title)).setText(title);
		((TextView) findViewById(R.id.dlg_msg)).setText(msg);
		findViewById(R.id.dlg_ok).setOnClickListener(this);
		findViewById(R.id.dlg_cancel).setOnClickListener(this);
	}

	public void setListener(Listener l)
	{
		mListener = l;
	}

	@Override
	public void onClick(View v)
	{
		dismiss();
		if (mListener == null)
		{
			return;
		}
		if (v.getId() == R.id.dlg_ok)
		{
			mListener.onAskDialogConfirm();
		}
		else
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
