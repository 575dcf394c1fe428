package com.iflytek.control.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.iflytek.ringhelper.R;

/**
 * Base of the colour-ring tip dialogs: a title, a message and an OK button, with a cancel button
 * when a cancel text is given.
 */
abstract class RingTipDialog extends BaseDialog implements View.OnClickListener {

	private CharSequence mTitle;
	private CharSequence mMessage;
	private CharSequence mOkText;
	private CharSequence mCancelText;

	RingTipDialog(Context context) {
		super(context);
	}

	protected final void setTexts(CharSequence title, CharSequence message, CharSequence okText, CharSequence cancelText) {
		mTitle = title;
		mMessage = message;
		mOkText = okText;
		mCancelText = cancelText;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ask_dialog_layout);
		((TextView) findViewById(R.id.dlg_title)).setText(mTitle);
		((TextView) findViewById(R.id.dlg_msg)).setText(mMessage);
		TextView ok = (TextView) findViewById(R.id.dlg_ok);
		ok.setText(mOkText);
		ok.setOnClickListener(this);
		TextView cancel = (TextView) findViewById(R.id.dlg_cancel);
		if (mCancelText == null) {
			cancel.setVisibility(View.GONE);
		} else {
			cancel.setText(mCancelText);
			cancel.setOnClickListener(this);
		}
	}

	@Override
	public void onClick(View v) {
		dismiss();
		if (v.getId() == R.id.dlg_ok) {
			onClickOk();
		} else {
			onClickCancel();
		}
	}

	protected abstract void onClickOk();

	protected void onClickCancel() {
	}
}
