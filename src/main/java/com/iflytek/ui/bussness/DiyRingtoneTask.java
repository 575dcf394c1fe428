/*
 * Sends a request to open the ring or DIY business and turns the server's reply into a listener
 * callback. execute remembers the context and type, then starts the request. onVolleyResponse
 * sorts the reply into network error, success, a reply saying the ring business is needed, or
 * another failure. One shared instance serves every caller, so a later execute replaces the
 * earlier type and context.
 */
package com.iflytek.ui.bussness;

import android.content.Context;

import com.iflytek.http.protocol.BaseResult;
import com.iflytek.http.protocol.HttpRequester;
import com.iflytek.http.protocol.ProtocolError;
import com.iflytek.http.protocol.openring.OpenRingRequest;
import com.iflytek.ringhelper.R;

/**
 * 开通彩铃/DIY彩铃业务的任务：向服务器发开通请求，结果交给监听者
 */
public class DiyRingtoneTask implements HttpRequester.ResponseListener {

	/**
	 * 服务器回复此码表示需先开通彩铃
	 */
	public static final String RETURN_NEED_RING_USER = "3001";

	public interface DiyRingtoneListener {
		void onDiyRingtoneSuccess(int taskId, ProtocolError error, BaseResult result);

		void onDiyTipError(String msg);

		void onNeedRegRingtoneUser(int type, String tip);
	}

	private DiyRingtoneListener mListener;
	private Context mContext;
	/**
	 * Remembered so the need-ring callback can report which business was being opened.
	 */
	private int mType;

	public void setListener(DiyRingtoneListener listener) {
		mListener = listener;
	}

	public void execute(Context context, String caller, String workId, int type, String toneType, String orderId) {
		// The application context is kept rather than the caller's, so a pending reply does not
		// hold on to a closed page.
		mContext = context.getApplicationContext();
		mType = type;
		HttpRequester.newRequest(new OpenRingRequest(caller, type, toneType, orderId, workId), this).start();
	}

	@Override
	public void onVolleyResponse(BaseResult result, int requestTypeId, boolean isError) {
		// Read once into a local, so the listener checked for null is the same one called.
		DiyRingtoneListener listener = mListener;
		if (listener == null) {
			// With no listener set, the reply is dropped.
			return;
		}
		if (isError || result == null) {
			listener.onDiyTipError(mContext.getString(R.string.network_exception_retry_later));
		} else if (result.requestSuccess()) {
			// The request type id is passed on as the task id.
			listener.onDiyRingtoneSuccess(requestTypeId, null, result);
		} else if (RETURN_NEED_RING_USER.equals(result.getReturnCode())) {
			// The server's description is passed along as the tip for that dialog.
			listener.onNeedRegRingtoneUser(mType, result.getReturnDesc());
		} else {
			listener.onDiyTipError(result.getReturnDesc());
		}
	}
}
