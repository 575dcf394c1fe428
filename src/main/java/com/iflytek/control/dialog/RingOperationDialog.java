/*
 * Builds the message in a static helper because it must exist before the superclass constructor
 * runs, then keeps the ring name and a RingOperationListener. The dialog registers itself as the
 * ConfirmDialog button listener: OK calls onSetColorring and Cancel calls onCancelSet, and each
 * gets the stored name.
 */
package com.iflytek.control.dialog;

import android.content.Context;

import com.iflytek.ringhelper.R;

/**
 * Asks the user to confirm setting a ring as colour ring, showing the operator's info, fee and
 * term.
 */
public class RingOperationDialog extends ConfirmDialog implements ConfirmDialog.OnButtonClickListener {

	public interface RingOperationListener {
		void onSetColorring(String data);

		void onCancelSet(String data);
	}

	private String mName;
	private RingOperationListener mListener;

	public RingOperationDialog(Context context, String name, String operatorInfo, String fee, String deadLine,
			RingOperationListener listener) {
		super(context, context.getString(R.string.ring_operation_title),
				message(context, name, operatorInfo, fee, deadLine), null, null, false);
		mName = name;
		mListener = listener;
		setOnButtonClickListener(this);
	}

	/**
	 * Starts from the formatted name line and appends each non-null part on its own line. For
	 * example, name "A" with only fee "2" gives the name line, a newline and the fee line, with no
	 * operator or deadline lines.
	 */
	private static String message(Context context, String name, String operatorInfo, String fee, String deadLine) {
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
		return msg.toString();
	}

	@Override
	public void onClickOk() {
		if (mListener != null) {
			mListener.onSetColorring(mName);
		}
	}

	@Override
	public void onClickCancel() {
		if (mListener != null) {
			mListener.onCancelSet(mName);
		}
	}
}
