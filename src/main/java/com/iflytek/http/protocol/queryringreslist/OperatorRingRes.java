/*
 * Base for playable resources. It holds two audio URLs and the operator-keyed ring info map, and
 * answers info, deadline and fee per operator through OperatorRingInfo.get.
 */
package com.iflytek.http.protocol.queryringreslist;

import java.io.Serializable;
import java.util.HashMap;

/**
 * 带试听地址和各运营商彩铃信息的资源(铃音、作品、套餐铃音)：按运营商取铃音说明、资费与有效期
 */
public class OperatorRingRes implements Serializable {
	private static final long serialVersionUID = 1L;

	public String mAudioUrl;
	public String mAACUrl;
	public HashMap<String, OperatorRingInfo> mCRInfos;

	public String getAudioUrl() {
		return mAudioUrl;
	}

	public String getAACUrl() {
		return mAACUrl;
	}

	public String getOperatorInfo(int operator) {
		// Each of these getters returns null when the map is null or has no entry for the
		// operator, for example asking for 2 when only "1" and "3" were parsed.
		OperatorRingInfo info = OperatorRingInfo.get(mCRInfos, operator);
		return info == null ? null : info.mInfo;
	}

	public String getDeadLine(int operator) {
		OperatorRingInfo info = OperatorRingInfo.get(mCRInfos, operator);
		return info == null ? null : info.mDeadLine;
	}

	public String getFee(int operator) {
		OperatorRingInfo info = OperatorRingInfo.get(mCRInfos, operator);
		return info == null ? null : info.mFee;
	}
}
