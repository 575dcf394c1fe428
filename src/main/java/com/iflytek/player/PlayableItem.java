package com.iflytek.player;

/**
 * Something the PlayerService can play: a local file or a url stream.
 */
public interface PlayableItem {

	String getSource();

	boolean isSameItem(PlayableItem item);

	/**
	 * File the stream is written to while it plays; null keeps no copy.
	 */
	void setTempFilePath(String path);

	String getTempFilePath();

	boolean needBuffer();
}
