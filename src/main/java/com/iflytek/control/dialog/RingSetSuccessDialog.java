package com.iflytek.control.dialog;

import android.content.Context;

import com.iflytek.ringhelper.R;

/**
 * Tells the user that the colour ring is being set and when it takes effect.
 */
public class RingSetSuccessDialog extends RingTipDialog {

	public interface RingSetSuccessListener {
		void onClickOk();
	}

	private RingSetSuccessListener mListener;

	public RingSetSuccessDialog(Context context, String title, String tips, String effectTime) {
		super(context);
		String msg = tips == null ? "" : tips;
		if (effectTime != null) {
			msg = msg + "\n" + context.getString(R.string.ring_set_effect_time, effectTime);
		}
		setTexts(title, msg, context.getString(R.string.dlg_ok_text), null);
	}

	public void setListener(RingSetSuccessListener listener) {
		mListener = listener;
	}

	@Override
	protected void onClickOk() {
		if (mListener != null) {
			mListener.onClickOk();
		}
	}
}
