/*
 * Fills a fixed layout from the constructor arguments and has a single OK button. Clicking it
 * dismisses the dialog before notifying the optional OkListener, so the listener runs with the
 * dialog already closed.
 */
package com.iflytek.control.dialog;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.iflytek.ringhelper.R;

/**
 * 开通结果提示框：成功或失败图标、提示文字、包月用户另显包月说明、确定按钮
 */
public class TipDialog extends BaseDialog implements View.OnClickListener
{
	private OkListener mOkListener;

	public TipDialog(Context context, String tip, boolean isSuccess, boolean isMonthlyUser)
	{
		super(context);
		setContentView(R.layout.tip_dialog_layout);
		((ImageView) findViewById(R.id.tip_icon)).setImageResource(isSuccess ? R.drawable.tip_success : R.drawable.tip_failed);
		((TextView) findViewById(R.id.tip_text)).setText(tip);
		// GONE rather than INVISIBLE removes the note's space for non-monthly users.
		findViewById(R.id.tip_monthly_tv).setVisibility(isMonthlyUser ? View.VISIBLE : View.GONE);
		findViewById(R.id.dlg_ok).setOnClickListener(this);
	}

	public void setOkListener(OkListener l)
	{
		mOkListener = l;
	}

	@Override
	public void onClick(View v)
	{
		dismiss();
		if (mOkListener != null)
		{
			mOkListener.onTipOk();
		}
	}

	public interface OkListener
	{
		void onTipOk();
	}
}
