/*
 * Asks the user to open a business, naming it in the title and message according to the type. Ok
 * hands the work to the shared DiyRingtoneTask with this dialog as its listener. On success, the
 * dialog marks the opened businesses in ConfigInfo before notifying the listener. Showing, ok and
 * cancel are each reported to the listener along with the type.
 */
package com.iflytek.control.dialog;

import android.content.Context;
import android.widget.Toast;

import com.iflytek.http.protocol.BaseResult;
import com.iflytek.http.protocol.ProtocolError;
import com.iflytek.http.protocol.loadconfig.ConfigInfo;
import com.iflytek.http.protocol.submitcolorringtask.SubmitColorringTaskResult;
import com.iflytek.ringhelper.R;
import com.iflytek.ui.AppContext;
import com.iflytek.ui.bussness.BussnessManager;
import com.iflytek.ui.bussness.DiyRingtoneTask;
import com.iflytek.ui.bussness.OrderIdGenerator;

/**
 * Offers to open the business a colour ring needs (1 ring, 2 DIY ring, 3 both) and opens it
 * through the ring server, reporting to its listener.
 */
public class OpenRingDialog extends ConfirmDialog implements ConfirmDialog.OnButtonClickListener,
		DiyRingtoneTask.DiyRingtoneListener {

	public interface OpenRingListener {
		void onOpenRingSuccess();

		void onOpenRingTaskSuccess(SubmitColorringTaskResult result, int type);

		void onOpenDiyRingSuccess(int type);

		void onOpenDiyRingTaskSuccess(SubmitColorringTaskResult result, int type);

		void onOpenDiyRingClickOK(int type);

		void onOpenDiyRingClickCancel(int type);

		void onOpenDiyRingEnter(int type);

		void onOpenRingtoneSuccess(BaseResult result);
	}

	private int mType;
	private OpenRingListener mListener;

	public OpenRingDialog(Context context, int type, String name, OpenRingListener listener) {
		super(context, context.getString(R.string.open_ring_title, bizName(context, type)),
				context.getString(R.string.open_ring_msg, bizName(context, type), name == null ? "" : name),
				context.getString(R.string.open_ring_ok), null, false);
		mType = type;
		mListener = listener;
		setOnButtonClickListener(this);
	}

	private static String bizName(Context context, int type) {
		// Types 1 to 3 pick names 0 to 2; any other type falls back to the last name, so type 0
		// reads like type 3.
		return context.getResources().getStringArray(R.array.open_ring_biz_names)[type >= 1 && type <= 3 ? type - 1 : 2];
	}

	@Override
	public void show() {
		super.show();
		// Every call to show reports entry to the listener, not just the first.
		mListener.onOpenDiyRingEnter(mType);
	}

	@Override
	public void onClickOk() {
		mListener.onOpenDiyRingClickOK(mType);
		ConfigInfo config = AppContext.getInstance().getConfigInfo();
		DiyRingtoneTask task = BussnessManager.getInstance().getDiyRingtoneTask();
		task.setListener(this);
		// The caller number comes from the current config, and generateOrderId is called again on
		// each press.
		task.execute(getContext(), config.getCaller(), null, mType, "0001", OrderIdGenerator.generateOrderId());
	}

	@Override
	public void onClickCancel() {
		mListener.onOpenDiyRingClickCancel(mType);
	}

	@Override
	public void onDiyRingtoneSuccess(int requestType, ProtocolError error, BaseResult result) {
		// The opened businesses are marked in the account before the listener replays the set.
		ConfigInfo config = AppContext.getInstance().getConfigInfo();
		// Type 2 skips the ring flag and type 1 skips the DIY flag, so type 3 sets both while type
		// 1 sets only the ring status.
		if (mType != 2) {
			config.setUserRingStatus2("1", true);
		}
		if (mType != 1) {
			config.setUserDIYRingStatus2("1", true, getContext());
		}
		mListener.onOpenRingtoneSuccess(result);
		// Type 1 ends with onOpenRingSuccess; types 2 and 3, and any other type, end with
		// onOpenDiyRingSuccess.
		if (mType == 1) {
			mListener.onOpenRingSuccess();
		} else {
			mListener.onOpenDiyRingSuccess(mType);
		}
	}

	@Override
	public void onDiyTipError(String msg) {
		// Errors are only shown as a toast; the dialog was already dismissed by the click, and the
		// listener hears nothing.
		Toast.makeText(getContext(), msg, Toast.LENGTH_LONG).show();
	}

	@Override
	public void onNeedRegRingtoneUser(int type, String tip) {
	}
}
