/*
 * Cordova plugin for the business-opening H5 page. Page-loaded and open-result calls are forwarded
 * to the hosting PayMonthlyCordovaActivity.
 */
package com.iflytek.ui.cordova;

import com.iflytek.http.protocol.q_monthring_status.OpenBizResult;
import com.iflytek.ui.PayMonthlyCordovaActivity;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaPlugin;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 开通业务H5页面的插件：页面加载完成和开户结果经此交给 PayMonthlyCordovaActivity
 */
public class OpenBizPlugin extends CordovaPlugin {

	@Override
	public boolean execute(String action, JSONArray args, CallbackContext callbackContext) throws JSONException {
		// Returning false tells Cordova the action was not handled, here because the plugin is
		// hosted by another activity.
		if (!(cordova.getActivity() instanceof PayMonthlyCordovaActivity)) {
			return false;
		}
		final PayMonthlyCordovaActivity activity = (PayMonthlyCordovaActivity) cordova.getActivity();
		if ("onJsPageLoaded".equals(action)) {
			activity.onJsPageLoaded();
		} else if ("onOpenBizResult".equals(action)) {
			// The first argument is a JSON object. code is required, and getInt throws when it is
			// missing. The other fields fall back to an empty string or 0.
			JSONObject obj = args.getJSONObject(0);
			final OpenBizResult result = new OpenBizResult();
			result.mOpenResultCode = obj.getInt("code");
			result.mToken = obj.optString("token");
			result.mBizCode = obj.optInt("bizcode");
			result.mCmmRetCode = obj.optString("cmmretcode");
			result.mCmmRetDesc = obj.optString("cmmretdesc");
			// execute is not called on the UI thread, so the result is passed to the activity
			// through runOnUiThread.
			activity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					activity.onOpenBizResult(result);
				}
			});
		} else {
			return false;
		}
		// Success is reported as soon as the action is accepted, before the posted UI work has
		// run.
		callbackContext.success();
		return true;
	}
}
