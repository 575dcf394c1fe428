/*
 * Reuses the reminder layout as a plain tip. It hides the title and base views, shows the given
 * texts with the given gravity, and makes the confirm button only dismiss. Unlike
 * RemindOpenBizDialog, it sets its content in the constructor.
 */
package com.iflytek.control.dialog;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.iflytek.ringhelper.R;

public class TipDialog2 extends BaseDialog implements View.OnClickListener {
	
	public TipDialog2(Context context, String subTitle, String title, int gravity) {
		super(context);
		setContentView(R.layout.remind_open_biz_dialog_layout);
		findViewById(R.id.sure_open_btn).setOnClickListener(this);
		
		findViewById(R.id.remind_title_tv).setVisibility(View.GONE);
		findViewById(R.id.remind_base_cr_tv).setVisibility(View.GONE);
		
		// subTitle goes into the fee-tip view and title into the sub-title view, so callers should
		// pass them in that order.
		TextView tvSub = (TextView) findViewById(R.id.fee_tip_tv);
		tvSub.setGravity(gravity);
		tvSub.setText(subTitle);
		
		TextView tvTitle = (TextView) findViewById(R.id.remind_sub_title_tx);
		tvTitle.setGravity(gravity);
		tvTitle.setText(title);
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.sure_open_btn:
			dismiss();
			break;
		}
	}

}
