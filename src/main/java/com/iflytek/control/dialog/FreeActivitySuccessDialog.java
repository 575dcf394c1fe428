/*
 * Inflates its own layout, fills the tip with the activity name, and closes when the ok button is
 * pressed.
 */
package com.iflytek.control.dialog;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.iflytek.ringhelper.R;

/**
 * 成功领取免费活动后的提示框
 */
public class FreeActivitySuccessDialog extends BaseDialog implements View.OnClickListener {

	public FreeActivitySuccessDialog(Context context, String actName) {
		super(context);
		View view = LayoutInflater.from(context).inflate(R.layout.free_activity_success_dialog, null);
		((TextView) view.findViewById(R.id.free_success_tip)).setText(
				context.getString(R.string.free_activity_success_tip, actName == null ? "" : actName));
		view.findViewById(R.id.free_success_ok).setOnClickListener(this);
		setContentView(view);
	}

	@Override
	public void onClick(View v) {
		dismiss();
	}
}
