package com.iflytek.ui.bussness;

import android.content.Context;

import com.iflytek.control.LoadingDialog;
import com.iflytek.control.dialog.RingOperationDialog;
import com.iflytek.http.protocol.BaseResult;
import com.iflytek.http.protocol.HttpRequester;
import com.iflytek.http.protocol.ProtocolRequest;
import com.iflytek.http.protocol.setcolorringbyidv3.SetColorRingByIdRequest;
import com.iflytek.http.protocol.setoperatorcolorring.SetOperatorColorRingRequest;
import com.iflytek.http.protocol.takefreeusediyring.FreeTips;
import com.iflytek.ringhelper.R;

/**
 * Sends the colour-ring set requests (by work id, or the operator's own ring) through the ring
 * server and reports the outcome to its listener and callback.
 */
public class ColorRingSetter implements HttpRequester.ResponseListener {

	public interface ColorRingSetterListener {
		void onOrderRingtoneSuccess(BaseResult result, int type);

		void onRingTipError(String errorDesc);

		void onNoCaller();

		void onBussnessNotAvailable();
	}

	public interface ColorRingSetterCallback {
		void onNeedRegRingtoneUser(int type, String taskType);

		void onShowFreeActivity(int type, FreeTips freeTips);

		void onShowFreeActivityExpire(int type, FreeTips freeTips, String taskType);
	}

	/** Set: show the result dialog; set: toast and refresh; failed: toast the reason. */
	public static final int ORDER_TYPE_SHOW_DIALOG = 1;
	public static final int ORDER_TYPE_REFRESH = 2;
	public static final int ORDER_TYPE_TOAST = 3;

	/** Failure codes of the set commands: 300x asks to open business x (1 ring, 2 DIY, 3 both). */
	public static final String CODE_NEED_RING = "3001";
	public static final String CODE_NEED_DIY = "3002";
	public static final String CODE_NEED_BOTH = "3003";
	public static final String CODE_NOT_AVAILABLE = "3004";
	public static final String CODE_NO_CALLER = "3005";

	private ColorRingSetterListener mListener;
	private ColorRingSetterCallback mCallback;
	private LoadingDialog mWaitDialog;
	private Context mContext;
	private boolean mShowDialog;

	public void setListener(ColorRingSetterListener listener) {
		mListener = listener;
	}

	public void setCallback(ColorRingSetterCallback callback) {
		mCallback = callback;
	}

	/** The dialog is dismissed when the reply arrives. */
	public void setWaitDialog(LoadingDialog dialog) {
		mWaitDialog = dialog;
	}

	/**
	 * With showDialog the user first confirms in a dialog giving the operator's info, fee and term.
	 */
	public void setOperatorColorRing(Context context, final SetOperatorColorRingRequest request, String name,
			String operatorInfo, String fee, String deadLine, String suitName, boolean showDialog) {
		mContext = context;
		mShowDialog = true;
		if (!showDialog) {
			send(request);
			return;
		}
		new RingOperationDialog(context, suitName != null ? suitName : name, operatorInfo, fee, deadLine,
				new RingOperationDialog.RingOperationListener() {
					@Override
					public void onSetColorring(String data) {
						send(request);
					}

					@Override
					public void onCancelSet(String data) {
						dismissWaitDialog();
					}
				}).show();
	}

	/**
	 * showDialog picks how a success is shown: the result dialog, or a toast.
	 */
	public void setColorRingById(Context context, SetColorRingByIdRequest request, String name, boolean isUnCheck,
			String suitName, boolean showDialog) {
		mContext = context;
		mShowDialog = showDialog;
		send(request);
	}

	private void send(ProtocolRequest request) {
		HttpRequester.newRequest(request, this).start();
	}

	private void dismissWaitDialog() {
		if (mWaitDialog != null) {
			mWaitDialog.dismiss();
			mWaitDialog = null;
		}
	}

	@Override
	public void onVolleyResponse(BaseResult result, int requestTypeId, boolean isError) {
		dismissWaitDialog();
		if (mListener == null) {
			return;
		}
		if (isError || result == null) {
			mListener.onRingTipError(mContext.getString(R.string.network_exception_retry_later));
			return;
		}
		if (result.requestSuccess()) {
			mListener.onOrderRingtoneSuccess(result, mShowDialog ? ORDER_TYPE_SHOW_DIALOG : ORDER_TYPE_REFRESH);
			return;
		}
		String code = result.getReturnCode();
		if (CODE_NEED_RING.equals(code) || CODE_NEED_DIY.equals(code) || CODE_NEED_BOTH.equals(code)) {
			if (mCallback != null) {
				mCallback.onNeedRegRingtoneUser(code.charAt(3) - '0', null);
			}
		} else if (CODE_NOT_AVAILABLE.equals(code)) {
			mListener.onBussnessNotAvailable();
		} else if (CODE_NO_CALLER.equals(code)) {
			mListener.onNoCaller();
		} else {
			mListener.onOrderRingtoneSuccess(result, ORDER_TYPE_TOAST);
		}
	}
}
