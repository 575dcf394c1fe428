/*
 * Shows a ConfirmDialog whose message is the tips text followed, on a new line, by the formatted
 * effect time. OK is forwarded to an optional RingSetSuccessListener set after construction. A
 * null tips becomes empty and a null effect time adds no line, so with both null the message is
 * empty.
 */
package com.iflytek.control.dialog;

import android.content.Context;

import com.iflytek.ringhelper.R;

/**
 * Tells the user that the colour ring is being set and when it takes effect.
 */
public class RingSetSuccessDialog extends ConfirmDialog implements ConfirmDialog.OnButtonClickListener {

	public interface RingSetSuccessListener {
		void onClickOk();
	}

	private RingSetSuccessListener mListener;

	public RingSetSuccessDialog(Context context, String title, String tips, String effectTime) {
		super(context, title, (tips == null ? "" : tips)
				+ (effectTime == null ? "" : "\n" + context.getString(R.string.ring_set_effect_time, effectTime)),
				null, null, true);
		setOnButtonClickListener(this);
	}

	public void setListener(RingSetSuccessListener listener) {
		mListener = listener;
	}

	@Override
	public void onClickOk() {
		if (mListener != null) {
			mListener.onClickOk();
		}
	}

	@Override
	public void onClickCancel() {
	}
}
