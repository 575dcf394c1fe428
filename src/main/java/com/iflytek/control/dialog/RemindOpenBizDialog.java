/*
 * Reminds the user to open a monthly business and forwards them to the payment page. The
 * constructor copies the password, token, carrier channel and charge id out of the status result,
 * so the result must not be null. onCreate fills in the layout's text and icon, picking strings by
 * bizType. The confirm button checks the network first. If the network is up, it starts
 * PayMonthlyCordovaActivity for a result with all the copied values, then dismisses.
 */
package com.iflytek.control.dialog;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.iflytek.http.protocol.q_monthring_status.MonthRingStatusResult;
import com.iflytek.ringhelper.R;
import com.iflytek.ui.PayMonthlyCordovaActivity;
import com.iflytek.utility.NetworkUtil;

public class RemindOpenBizDialog extends BaseDialog implements View.OnClickListener {

	private Activity activity;
	private Fragment fragment;
	
	private String phoneNumber;
	private String pwd;
	private String token;
	private String carrierChannel;
	private String chargeId;
	
	private String extraInfo;
	
	/**
	 * A value of 1 selects the cr strings and hides the base view; any other value uses the
	 * default strings.
	 */
	private int bizType = 0;
	
	public RemindOpenBizDialog(Activity activity, Fragment fragment, int bizType, String phoneNumber, MonthRingStatusResult result, String extraInfo) {
		super(activity);
		this.activity = activity;
		this.fragment = fragment;
		this.bizType = bizType;
		this.phoneNumber = phoneNumber;
		// The values are read once here, so later changes to the result object are not seen by
		// this dialog.
		this.pwd = result.mPwd;
		this.token = result.mToken;
		this.carrierChannel = result.mCarriorchannel;
		this.chargeId = result.mChargeId;
		this.extraInfo = extraInfo;
	}
	
	private void openPayActivity() {
		// With no network, a toast is shown and the dialog stays open so the user can retry.
		if (!NetworkUtil.isNetworkAvailable(this.activity)) {
			Toast.makeText(activity, R.string.network_disable_please_check_it, Toast.LENGTH_SHORT).show();
		} else {
			Intent intent = new Intent(getContext(), PayMonthlyCordovaActivity.class);
			intent.putExtra(PayMonthlyCordovaActivity.EXTRA_PHONE_NUMBER, phoneNumber);
			intent.putExtra(PayMonthlyCordovaActivity.EXTRA_OPEN_PWD, pwd);
			intent.putExtra(PayMonthlyCordovaActivity.EXTRA_OPEN_TOKEN, token);
			intent.putExtra(PayMonthlyCordovaActivity.EXTRA_CARRIOR_CHANNEL, carrierChannel);
			intent.putExtra(PayMonthlyCordovaActivity.EXTRA_CARRIOR_ID, chargeId);
			intent.putExtra(PayMonthlyCordovaActivity.EXTRA_BIZ_TYPE, bizType);
			
			// The fragment is preferred so that the result, with request code 2, reaches the
			// fragment's onActivityResult. If both are null, nothing is launched, but the dialog
			// still dismisses.
			if (fragment != null) {
				fragment.startActivityForResult(intent, 2);
			} else if (activity != null) {
				activity.startActivityForResult(intent, 2);
			}
			
			dismiss();
		}
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.sure_open_btn:
			openPayActivity();
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout is set in onCreate, so the views exist only once the dialog has been created,
		// at its first show.
		setContentView(R.layout.remind_open_biz_dialog_layout);
		findViewById(R.id.sure_open_btn).setOnClickListener(this);
		
		SpannableString spanString = new SpannableString(getContext().getString(R.string.def_sub_title));
		Drawable drawable = getContext().getResources().getDrawable(R.drawable.ringtype_kuyin);
		// ImageSpan draws the drawable within its bounds, and empty bounds would draw nothing, so
		// they are set to the intrinsic size.
		drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
		ImageSpan span = new ImageSpan(drawable, ImageSpan.ALIGN_BOTTOM);
		// The span runs from index 13 to 18, since "image".length() is 5, and replaces those five
		// characters with the icon. def_sub_title must therefore be at least 18 characters long,
		// or setSpan throws.
		spanString.setSpan(span, 13, 13+"image".length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
		((TextView)findViewById(R.id.remind_sub_title_tx)).setText(spanString);
		
		TextView remindTitleView = (TextView) findViewById(R.id.remind_title_tv);
		TextView feeTipView = (TextView) findViewById(R.id.fee_tip_tv);
		TextView baseCrView = (TextView) findViewById(R.id.remind_base_cr_tv);
		
		if(bizType == 1){
			//in cr model
			remindTitleView.setText(R.string.cr_remind_title);
			feeTipView.setText(R.string.cr_fee_tip);
			baseCrView.setVisibility(View.GONE);
		} else {
			remindTitleView.setText(R.string.def_remind_title);
			feeTipView.setText(R.string.def_fee_tip);
			baseCrView.setVisibility(View.VISIBLE);
		}
	}

}
