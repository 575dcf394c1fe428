/*
 * Shows the free-use offer text from FreeTips, or a default message when there is none, with take
 * and later buttons. Taking succeeds only when FreeTips says the offer can be taken; otherwise the
 * listener gets the expired message.
 */
package com.iflytek.control.dialog;

import android.content.Context;

import com.iflytek.http.protocol.takefreeusediyring.FreeTips;
import com.iflytek.ringhelper.R;

/**
 * Offers the free-use activity: take it now or later.
 */
public class FreeActivityDialog extends ConfirmDialog implements ConfirmDialog.OnButtonClickListener {

	private FreeTips mFreeTips;
	private FreeActivityCallbackHolder.FreeActivityListener mListener;

	public FreeActivityDialog(Context context, FreeTips freeTips, FreeActivityCallbackHolder.FreeActivityListener listener) {
		super(context, context.getString(R.string.free_activity_title), freeTips != null && freeTips.mDesc != null
				? freeTips.mDesc : context.getString(R.string.free_activity_msg),
				context.getString(R.string.free_activity_take), context.getString(R.string.free_activity_later), false);
		mFreeTips = freeTips;
		mListener = listener;
		setOnButtonClickListener(this);
	}

	@Override
	public void onClickOk() {
		// A null FreeTips counts as not takeable and goes down the failure path.
		if (mFreeTips != null && mFreeTips.isTake()) {
			mListener.onGetFreeActivitySuccess(mFreeTips.mActName, mFreeTips.mActId);
		} else {
			mListener.onGetFreeFailed(getContext().getString(R.string.free_activity_expired));
		}
	}

	@Override
	public void onClickCancel() {
		// Later passes the activity id, or null when no FreeTips was given.
		mListener.onGetFreeActivityLater(mFreeTips == null ? null : mFreeTips.mActId);
	}
}
