/*
 * Filled by two parsers: ShareResultParser sets the effect time fields, and ShareProtocolParser
 * sets mShareUrl.
 */
package com.iflytek.http.protocol.setcolorringbyidv3;

import com.iflytek.http.protocol.BaseResult;

/**
 * 设置彩铃、喜欢、分享等操作的结果：生效时间提示与分享地址
 */
public class ShareResult extends BaseResult {
	private static final long serialVersionUID = 1L;

	public String mEffecttimetips;
	public String mEffecttime;
	public String mShareUrl;
}
