package com.iflytek.player;

/**
 * Common part of the playable items: the source and the temp file of the stream.
 */
public abstract class BasePlayableItem implements PlayableItem {
	protected String mSource;
	protected String mTempFilePath;

	protected BasePlayableItem(String source) {
		mSource = source;
	}

	@Override
	public String getSource() {
		return mSource;
	}

	@Override
	public boolean isSameItem(PlayableItem item) {
		return item != null && item.getClass() == getClass() && mSource != null
				&& mSource.equals(item.getSource());
	}

	@Override
	public void setTempFilePath(String path) {
		mTempFilePath = path;
	}

	@Override
	public String getTempFilePath() {
		return mTempFilePath;
	}
}
