package com.iflytek.player.item;

import android.content.Context;

import com.iflytek.player.BasePlayableItem;

/**
 * A ring streamed from a url; with a temp file path the stream is saved there first.
 */
public class UrlPlayableItem extends BasePlayableItem {
	private int mAudioFormat;

	public UrlPlayableItem(String url, Context context) {
		super(url);
	}

	/**
	 * 4 marks an AAC stream.
	 */
	public void setAudioFormat(int format) {
		mAudioFormat = format;
	}

	@Override
	public boolean needBuffer() {
		return true;
	}
}
