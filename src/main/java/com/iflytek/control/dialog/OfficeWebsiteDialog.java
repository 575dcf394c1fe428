/*
 * Tells the user to open the business on the operator website, using the given text or the
 * configured open-type description. Its static helpers build fee texts by putting the configured
 * DIY fee into one of four string templates.
 */
package com.iflytek.control.dialog;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.iflytek.http.protocol.loadconfig.ConfigInfo;
import com.iflytek.ringhelper.R;
import com.iflytek.ui.AppContext;

/**
 * 提示需到运营商官网开通业务；另提供开通页面的资费说明
 */
public class OfficeWebsiteDialog extends BaseDialog implements View.OnClickListener {

	/**
	 * tip为空时显示配置中的开通方式说明
	 */
	public OfficeWebsiteDialog(Context context, String tip) {
		super(context);
		setContentView(R.layout.biz_tip_dialog_layout);
		if (tip == null) {
			// Only a null tip falls back to the configured description.
			tip = AppContext.getInstance().getConfigInfo().getOpenRingTypeDesc();
		}
		((TextView) findViewById(R.id.biz_tip_title)).setText(R.string.office_website_title);
		((TextView) findViewById(R.id.biz_tip_msg)).setText(tip);
		findViewById(R.id.biz_tip_ok).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		dismiss();
	}

	private static CharSequence feeDesc(Context context, int resId) {
		ConfigInfo configInfo = AppContext.getInstance().getConfigInfo();
		String fee = configInfo == null ? null : configInfo.getDiyFee();
		// A null config, a null fee or an empty fee all return null, so callers must handle a
		// missing description.
		if (fee == null || fee.length() == 0) {
			return null;
		}
		// Example: a template such as "%s per month" with fee "5" gives "5 per month".
		return String.format(context.getString(resId), fee);
	}

	/**
	 * 仅开通DIY彩铃的资费
	 */
	public static CharSequence getOpenFeeDesc(Context context) {
		return feeDesc(context, R.string.open_fee_desc);
	}

	/**
	 * 同时开通彩铃和DIY彩铃的资费
	 */
	public static CharSequence getBizFeeDesc(Context context) {
		return feeDesc(context, R.string.biz_fee_desc);
	}

	public static CharSequence getFreeFlowOpenFeeDesc(Context context) {
		return feeDesc(context, R.string.freeflow_open_fee_desc);
	}

	public static CharSequence getFreeFlowBizFeeDesc(Context context) {
		return feeDesc(context, R.string.freeflow_biz_fee_desc);
	}
}
