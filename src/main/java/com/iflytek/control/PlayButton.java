/*
 * Stacks an icon and a spinner at the centre of a frame. setPlayState shows the spinner and the
 * pause background only for PREPARE and hides both for any other state. setPlayStatusIcon swaps
 * the icon and also clears the spinner and the background.
 */
package com.iflytek.control;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.iflytek.player.PlayState;

/**
 * A round play/stop button: the icon tells play or stop, a spinner shows while the ring loads.
 */
public class PlayButton extends FrameLayout {
	private final ImageView mIcon;
	private final ProgressBar mProgress;
	/**
	 * Resource id used as the frame background while loading; it is 0 until setPauseBgImg is
	 * called.
	 */
	private int mPauseBgImg;

	public PlayButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		mIcon = new ImageView(context);
		mProgress = new ProgressBar(context);
		mProgress.setVisibility(GONE);
		addView(mIcon, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
		addView(mProgress, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
	}

	/**
	 * Image shown behind the spinner while the ring loads.
	 */
	public void setPauseBgImg(int resId) {
		mPauseBgImg = resId;
	}

	public void setPlayStatusIcon(int resId) {
		mIcon.setImageResource(resId);
		mProgress.setVisibility(GONE);
		// Resource 0 removes any background.
		setBackgroundResource(0);
	}

	public void setContentSize(int size) {
		mIcon.setLayoutParams(new LayoutParams(size, size, Gravity.CENTER));
		// Both children get the same square size, and the spinner, added second, draws over the
		// icon area.
		mProgress.setLayoutParams(new LayoutParams(size, size, Gravity.CENTER));
	}

	public void setPlayState(PlayState state) {
		boolean loading = state == PlayState.PREPARE;
		mProgress.setVisibility(loading ? VISIBLE : GONE);
		setBackgroundResource(loading ? mPauseBgImg : 0);
	}
}
