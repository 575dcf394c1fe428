package com.iflytek.http.protocol.checkversion;

import com.iflytek.http.protocol.BaseResult;

/**
 * The newest version, where to download it, whether it is forced, and what it brings.
 */
public class CheckVersionResult extends BaseResult {
	private static final long serialVersionUID = 1L;
	public String mVersion;
	public String mDownloadUrl;
	public boolean mForce;
	public String mDesc;
}
