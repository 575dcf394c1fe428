/*
 * One work in a feed list. It extends OperatorRingRes, so it also carries audio URLs and
 * per-operator ring info.
 */
package com.iflytek.http.protocol.querydymlist;

import com.iflytek.http.protocol.queryringreslist.OperatorRingRes;

/**
 * 动态列表中的一条作品
 */
public class FriendsDymInfo extends OperatorRingRes {
	private static final long serialVersionUID = 1L;

	public String mWorkId;
	public String mName;
	public String mWorkType;
	public AccountInfo mAuthor;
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

	public String getTitle() {
		return mName;
	}

	public boolean isNormalCR() {
		// Each flag check below accepts only the exact string "1"; null or any other value reads
		// as false.
		return "1".equals(mNormalCR);
	}

	public boolean isCoolRingRes() {
		return "1".equals(mCoolRing);
	}

	public boolean isUnCheck() {
		return "1".equals(mUnCheck);
	}
}
