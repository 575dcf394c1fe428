/*
 * Page that opens the DIY ring service for a Unicom user with one button tap. createView shows a
 * fee description when one exists and wires the open button; onClick reads the caller from the
 * shared config and starts the shared DiyRingtoneTask with this page as listener. On success the
 * result's business info goes into the config, ring and DIY-ring status are marked "1" in config
 * and cache, and the hosting activity finishes with RESULT_OK. Error and registration tips are
 * only shown as toasts.
 */
package com.iflytek.ui.viewentity;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.iflytek.cache.CacheManager;
import com.iflytek.control.dialog.OfficeWebsiteDialog;
import com.iflytek.http.protocol.BaseResult;
import com.iflytek.http.protocol.ProtocolError;
import com.iflytek.http.protocol.loadconfig.ConfigInfo;
import com.iflytek.http.protocol.openring.OpenRingResult;
import com.iflytek.ringhelper.R;
import com.iflytek.ui.AnimationActivity;
import com.iflytek.ui.AppContext;
import com.iflytek.ui.bussness.BussnessManager;
import com.iflytek.ui.bussness.DiyRingtoneTask;
import com.iflytek.ui.bussness.OrderIdGenerator;
import com.iflytek.utility.StringUtil;

/**
 * 联通免流量DIY炫铃开通页面：按 tonetype 0002 开通，已有炫铃只开DIY(2)，否则两项一起开(3)
 */
public class OpenUnicomFreeFlowDiyRingViewEntity extends BaseViewEntity implements View.OnClickListener,
		DiyRingtoneTask.DiyRingtoneListener {

	private View mOpenBtn;

	public OpenUnicomFreeFlowDiyRingViewEntity(Context context, Application application, AnimationActivity activity) {
		super(context, application, activity);
	}

	@Override
	protected View createView() {
		View view = LayoutInflater.from(mContext).inflate(R.layout.open_unicom_freeflow_layout, null);
		TextView feeView = (TextView) view.findViewById(R.id.freeflow_fee);
		CharSequence fee = OfficeWebsiteDialog.getFreeFlowOpenFeeDesc(mContext);
		// A null fee hides the fee line entirely instead of leaving it blank.
		if (fee != null) {
			feeView.setText(fee);
		} else {
			feeView.setVisibility(View.GONE);
		}
		mOpenBtn = view.findViewById(R.id.freeflow_open_btn);
		mOpenBtn.setOnClickListener(this);
		return view;
	}

	@Override
	public CharSequence getTitle() {
		return mContext.getString(R.string.open_unicom_freeflow_title);
	}

	@Override
	public void onClick(View v) {
		if (v == mOpenBtn) {
			ConfigInfo configInfo = AppContext.getInstance().getConfigInfo();
			String caller = configInfo.getCaller();
			// Without a caller number no request is sent and the tap does nothing.
			if (StringUtil.isEmpty(caller)) {
				return;
			}
			DiyRingtoneTask task = BussnessManager.getInstance().getDiyRingtoneTask();
			task.setListener(this);
			// The fourth argument is 2 when the config already marks the user as a ring user and 3
			// otherwise, as the class comment describes; the tone type is fixed at "0002" and each
			// tap gets a fresh order id.
			task.execute(mContext, caller, null, configInfo.isRingUser2() ? 2 : 3, "0002", OrderIdGenerator.generateOrderId());
		}
	}

	@Override
	public void onDiyRingtoneSuccess(int taskId, ProtocolError error, BaseResult result) {
		ConfigInfo configInfo = AppContext.getInstance().getConfigInfo();
		// The cast relies on the task passing an OpenRingResult on success.
		configInfo.setUserBussnessInfo(((OpenRingResult) result).getUserBussnessInfo());
		configInfo.setUserDIYRingStatus2("1", true, mContext);
		configInfo.setUserRingStatus2("1", true);
		// The same "1" status is also saved to the cache under the current user id.
		CacheManager.saveRingStatus("1", configInfo.getUserId());
		CacheManager.saveDiyRingStatus("1", configInfo.getUserId());
		toast(R.string.open_success);
		// RESULT_OK tells whoever started the hosting activity that the service is now open.
		mActivity.setResult(Activity.RESULT_OK);
		mActivity.finish();
	}

	@Override
	public void onDiyTipError(String msg) {
		toast(msg);
	}

	@Override
	public void onNeedRegRingtoneUser(int type, String tip) {
		toast(tip);
	}
}
