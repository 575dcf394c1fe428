package com.iflytek.control;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * A TextView whose marquee runs while setFocus(true) says so, without real focus.
 */
public class AlwaysMarqueeTextView extends TextView {
	private boolean mFocus;

	public AlwaysMarqueeTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setSingleLine(true);
		setMarqueeRepeatLimit(-1);
	}

	public void setFocus(boolean focus) {
		mFocus = focus;
		setSelected(focus);
	}

	@Override
	public boolean isFocused() {
		return mFocus;
	}
}
