package com.iflytek.http.protocol.querydymlist;

import com.iflytek.http.protocol.queryringreslist.OperatorRingInfo;

import java.io.Serializable;
import java.util.HashMap;

/**
 * 动态列表中的一条作品
 */
public class FriendsDymInfo implements Serializable {
	private static final long serialVersionUID = 1L;

	public String mWorkId;
	public String mName;
	public String mWorkType;
	public AccountInfo mAuthor;
	public String mAudioUrl;
	public String mAACUrl;
	/**
	 * 有该作品运营商彩铃的运营商编号，逗号分隔
	 */
	public String mOperator;
	/**
	 * "1": 运营商普通彩铃
	 */
	public String mNormalCR;
	/**
	 * "1": 酷铃资源
	 */
	public String mCoolRing;
	/**
	 * "1": 作品未审核
	 */
	public String mUnCheck;
	public HashMap<String, OperatorRingInfo> mCRInfos;

	public String getTitle() {
		return mName;
	}

	public String getAudioUrl() {
		return mAudioUrl;
	}

	public String getAACUrl() {
		return mAACUrl;
	}

	public boolean isNormalCR() {
		return "1".equals(mNormalCR);
	}

	public boolean isCoolRingRes() {
		return "1".equals(mCoolRing);
	}

	public boolean isUnCheck() {
		return "1".equals(mUnCheck);
	}

	public String getOperatorInfo(int operator) {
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
