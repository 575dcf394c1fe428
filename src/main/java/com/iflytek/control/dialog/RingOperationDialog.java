package com.iflytek.control.dialog;

import android.content.Context;

import com.iflytek.ringhelper.R;

/**
 * Asks the user to confirm setting a ring as colour ring, showing the operator's info, fee and
 * term.
 */
public class RingOperationDialog extends RingTipDialog {

	public interface RingOperationListener {
		void onSetColorring(String data);

		void onCancelSet(String data);
	}

	private String mName;
	private RingOperationListener mListener;

	public RingOperationDialog(Context context, String name, String operatorInfo, String fee, String deadLine,
			RingOperationListener listener) {
		super(context);
		mName = name;
		mListener = listener;
		StringBuilder msg = new StringBuilder(context.getString(R.string.ring_operation_msg, name));
		if (operatorInfo != null) {
			msg.append('\n').append(operatorInfo);
		}
		if (fee != null) {
			msg.append('\n').append(context.getString(R.string.ring_operation_fee, fee));
		}
		if (deadLine != null) {
			msg.append('\n').append(context.getString(R.string.ring_operation_deadline, deadLine));
		}
		setTexts(context.getString(R.string.ring_operation_title), msg, context.getString(R.string.dlg_ok_text),
				context.getString(R.string.dlg_cancel_text));
	}

	@Override
	protected void onClickOk() {
		if (mListener != null) {
			mListener.onSetColorring(mName);
		}
	}

	@Override
	protected void onClickCancel() {
		if (mListener != null) {
			mListener.onCancelSet(mName);
		}
	}
}
