/*
 * Says the free-use activity has ended and offers an open button. Pressing it shows an
 * OpenRingDialog for the DIY ring, named after the work set through setWorkInfo. Of that dialog's
 * callbacks, only DIY-ring success is passed on, and it hands the stored task type to the free
 * activity listener. Cancel does nothing.
 */
package com.iflytek.control.dialog;

import android.content.Context;

import com.iflytek.http.protocol.BaseResult;
import com.iflytek.http.protocol.submitcolorringtask.SubmitColorringTaskResult;
import com.iflytek.http.protocol.takefreeusediyring.FreeTips;
import com.iflytek.ringhelper.R;

/**
 * Tells that the free-use activity has ended and offers to open the DIY ring business for the
 * pending work instead.
 */
public class FreeActivityExpireDialog extends ConfirmDialog implements ConfirmDialog.OnButtonClickListener {

	private FreeActivityCallbackHolder.FreeActivityListener mListener;
	private String mName;
	private String mTaskType;

	public FreeActivityExpireDialog(Context context, FreeTips freeTips, FreeActivityCallbackHolder.FreeActivityListener listener) {
		// The cancel button keeps the layout's default text because its text is null.
		super(context, context.getString(R.string.free_activity_title), context.getString(R.string.free_activity_expired),
				context.getString(R.string.open_ring_ok), null, false);
		mListener = listener;
		setOnButtonClickListener(this);
	}

	/**
	 * Only the name and task type are kept. They must be set before ok is pressed, or an empty
	 * name is shown and a null task type is passed on.
	 */
	public void setWorkInfo(String workId, String workType, String name, String taskType, boolean isUnCheck) {
		mName = name;
		mTaskType = taskType;
	}

	@Override
	public void onClickCancel() {
	}

	@Override
	public void onClickOk() {
		// Type 2 asks OpenRingDialog for the DIY ring business alone.
		new OpenRingDialog(getContext(), 2, mName, new OpenRingDialog.OpenRingListener() {
			public void onOpenRingSuccess() {
			}

			public void onOpenRingTaskSuccess(SubmitColorringTaskResult result, int type) {
			}

			public void onOpenDiyRingSuccess(int type) {
				mListener.onOpenDiyringSuccess(mTaskType);
			}

			public void onOpenDiyRingTaskSuccess(SubmitColorringTaskResult result, int type) {
			}

			public void onOpenDiyRingClickOK(int type) {
			}

			public void onOpenDiyRingClickCancel(int type) {
			}

			public void onOpenDiyRingEnter(int type) {
			}

			public void onOpenRingtoneSuccess(BaseResult result) {
			}
		}).show();
	}
}
