/*
 * Fixed notice on the shared tip layout with a preset title and message; its single ok button only
 * dismisses it.
 */
package com.iflytek.control.dialog;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.iflytek.ringhelper.R;

/**
 * 提示用户所在地区暂不支持开通业务
 */
public class NoBussnessDialog extends BaseDialog implements View.OnClickListener {

	public NoBussnessDialog(Context context) {
		super(context);
		setContentView(R.layout.biz_tip_dialog_layout);
		((TextView) findViewById(R.id.biz_tip_title)).setText(R.string.no_bussness_title);
		((TextView) findViewById(R.id.biz_tip_msg)).setText(R.string.no_bussness_tip);
		// Only the ok button gets a listener.
		findViewById(R.id.biz_tip_ok).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		dismiss();
	}
}
