package com.iflytek.utility;

import java.io.Serializable;

/**
 * Name and file path of a ring set on the phone.
 */
public class AudioInfo implements Serializable {
	private static final long serialVersionUID = 1L;
	public String mName;
	public String mPath;

	public AudioInfo(String name, String path) {
		mName = name;
		mPath = path;
	}

	/**
	 * Copies info; null gives an info with neither name nor path.
	 */
	public AudioInfo(AudioInfo info) {
		if (info != null) {
			mName = info.mName;
			mPath = info.mPath;
		}
	}
}
