/*
 * Builds and shows a dialog that asks the user to phone a fixed number. The dialog and its views
 * are created lazily on the first show() and reused after that. Both buttons share this class as
 * their click listener. The OK button opens the dialer with the number filled in and then closes
 * the dialog, while cancel only closes it.
 */
package com.iflytek.control.dialog;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.iflytek.ringhelper.R;
import com.iflytek.ui.AnimationActivity;

public class OpenColorRingDialog implements View.OnClickListener {

	private TextView descView;

	private TextView okView;

	private View cancelView;

	private Context context;

	/**
	 * Stays null until the first show(), so calling hide() before that does nothing.
	 */
	private BaseDialog dialog;

	public OpenColorRingDialog(Context context) {
		this.context = context;
	}

	private void initView() {
		View contentView = LayoutInflater.from(context).inflate(
				R.layout.please_call_opencolorring_dialog, null);
		descView = (TextView) contentView.findViewById(R.id.desc);
		okView = (TextView) contentView.findViewById(R.id.dlg_ok);
		cancelView = contentView.findViewById(R.id.dlg_cancel);

		// Both buttons report to onClick, which tells them apart by comparing view identity with
		// these fields.
		okView.setOnClickListener(this);
		cancelView.setOnClickListener(this);

		dialog = new BaseDialog(context);
		dialog.setContentView(contentView);
		fillText();
	}

	private void fillText() {
		descView.setText(R.string.open_ring_by_caller);

		// The button label is filled in from a format string whose first argument is the same
		// number dialed in onClick; if one changes, the other must change with it.
		String okText = String.format(
				context.getString(R.string.open_ring_by_caller_btn_tip),
				"12530222", "彩铃");
		okView.setText(okText);
	}

	public void show() {
		if (dialog == null) {
			initView();
		}
		dialog.show();
	}

	public void hide() {
		if (dialog != null) {
			dialog.dismiss();
		}
	}

	@Override
	public void onClick(View v) {
		if (v == okView) {
			Intent callIntent = new Intent();

			// ACTION_DIAL only opens the dialer with the number prefilled; the user still has to
			// place the call.
			callIntent.setAction(Intent.ACTION_DIAL);
			callIntent.setData(Uri.parse("tel:12530222"));

			// An AnimationActivity gets the overload that runs the push-left/push-right
			// transition; any other context uses the plain startActivity.
			if (context instanceof AnimationActivity) {
				((AnimationActivity) context).startActivity(callIntent,
						R.anim.push_left_in, R.anim.push_right_out);
			} else {
				context.startActivity(callIntent);
			}
			hide();
		} else if (v == cancelView) {
			hide();
		}
	}
}
