package com.iflytek.control.dialog;

/**
 * Holds the callback of the free-use activity dialogs.
 */
public class FreeActivityCallbackHolder {

	public interface FreeActivityListener {
		void onGetFreeActivityLater(String actId);

		void onGetFreeActivitySuccess(String actName, String actId);

		void onGetFreeFailed(String errorDesc);

		void onOpenDiyringSuccess(String actId);
	}
}
