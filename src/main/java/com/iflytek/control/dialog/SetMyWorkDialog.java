/*
 * Wraps one inflated layout in a focusable PopupWindow and forwards each button to a
 * SetMyWorkListener. The popup starts on its first step. When the phone-ring download ends,
 * onDownloadComplete hides that step, shows the second step with its default and contact buttons,
 * and keeps the downloaded item for those two callbacks. setAnchorView must be called beforehand
 * for onDownloadComplete to reopen a closed popup below the anchor.
 */
package com.iflytek.control.dialog;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.iflytek.http.WebMusicItem;
import com.iflytek.ringhelper.R;

/**
 * 设置我的作品弹出框：彩铃、来电(默认或指定联系人)、闹钟、短信
 */
public class SetMyWorkDialog implements View.OnClickListener {

	public interface SetMyWorkListener {
		void onSetSmsRing();

		void onSetPhoneRing();

		void onSetAlarmRing();

		void onSetColorRing();

		void onSetContactRing(WebMusicItem webMusicItem);

		void onSetDefaultRing(WebMusicItem webMusicItem);
	}

	private SetMyWorkListener mListener;
	private PopupWindow mPopup;
	private View mContentView;
	private View mAnchorView;
	private WebMusicItem mDownloadedItem;

	public SetMyWorkDialog(Context context, SetMyWorkListener listener) {
		mListener = listener;
		mContentView = LayoutInflater.from(context).inflate(R.layout.set_my_work_layout, null);
		int[] ids = { R.id.smw_colorring, R.id.smw_phonering, R.id.smw_alarm, R.id.smw_sms, R.id.smw_default,
				R.id.smw_contact };
		for (int id : ids) {
			mContentView.findViewById(id).setOnClickListener(this);
		}
		mPopup = new PopupWindow(mContentView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT,
				true);
		// A transparent background is set alongside outside-touchable so that touches outside can
		// dismiss the popup on platforms where that needs a background.
		mPopup.setBackgroundDrawable(new ColorDrawable(0));
		mPopup.setOutsideTouchable(true);
	}

	public void showAt(View anchor, int x, int y) {
		mPopup.showAtLocation(anchor, Gravity.NO_GRAVITY, x, y);
	}

	public void setAnchorView(View anchor) {
		mAnchorView = anchor;
	}

	public void close() {
		if (mPopup.isShowing()) {
			mPopup.dismiss();
		}
	}

	/**
	 * 来电铃声下载完后显示第二步：设为默认铃声或指定联系人
	 */
	public void onDownloadComplete(WebMusicItem item) {
		mDownloadedItem = item;
		mContentView.findViewById(R.id.smw_first_step).setVisibility(View.GONE);
		mContentView.findViewById(R.id.smw_second_step).setVisibility(View.VISIBLE);
		// Reopens only when the popup is hidden and the anchor still has a window token, placing
		// it at the anchor's left edge just below it. For example, an anchor at screen (40, 300)
		// with height 60 gives (40, 360).
		if (!mPopup.isShowing() && mAnchorView != null && mAnchorView.getWindowToken() != null) {
			int[] location = new int[2];
			mAnchorView.getLocationOnScreen(location);
			showAt(mAnchorView, location[0], location[1] + mAnchorView.getHeight());
		}
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.smw_colorring) {
			close();
			mListener.onSetColorRing();
		} else if (id == R.id.smw_phonering) {
			// Unlike colour, alarm and SMS, this choice and the two second-step choices leave the
			// popup open; onDownloadComplete later switches its content in place.
			mListener.onSetPhoneRing();
		} else if (id == R.id.smw_alarm) {
			close();
			mListener.onSetAlarmRing();
		} else if (id == R.id.smw_sms) {
			close();
			mListener.onSetSmsRing();
		} else if (id == R.id.smw_default) {
			// mDownloadedItem is still null here if onDownloadComplete has not run.
			mListener.onSetDefaultRing(mDownloadedItem);
		} else if (id == R.id.smw_contact) {
			mListener.onSetContactRing(mDownloadedItem);
		}
	}
}
