/*
 * Holds a logged-in user's account details and status strings, where "1" means active, and offers
 * checks and setters over them. The two setters that take a Context compare the new status with
 * the stored one first and send a broadcast only on a real change.
 */
package com.iflytek.http.protocol.querydymlist;

import android.content.Context;
import android.content.Intent;

import java.io.Serializable;

/**
 * 登录用户的账号信息和业务状态("1"为已开通)
 */
public class AccountInfo implements Serializable {
	private static final long serialVersionUID = 1L;

	public String mUserId;
	public String mCaller;
	public String mNickName;
	public String mHeadPicUrl;
	/**
	 * 运营商: 1移动 2联通 3电信
	 */
	public int mOptType;
	public String mRingStatus2;
	public String mDiyRingStatus2;
	public String mPayMonthlyStatus;
	/**
	 * 状态是否已由服务端确认
	 */
	public boolean mRingStatusValid;
	public boolean mDiyRingStatusValid;

	public String getCaller() {
		return mCaller;
	}

	/**
	 * 显示用的昵称，没有昵称时为手机号
	 */
	public String formatNickName() {
		// An empty nickname is treated like a missing one, so "" falls back to mCaller.
		return mNickName == null || mNickName.length() == 0 ? mCaller : mNickName;
	}

	public boolean isRingUser2() {
		return "1".equals(mRingStatus2);
	}

	public boolean isDiyRingUser2() {
		return "1".equals(mDiyRingStatus2);
	}

	public boolean isPayMonthlyUser() {
		return "1".equals(mPayMonthlyStatus);
	}

	public void setUserRingStatus2(String status, boolean valid) {
		mRingStatus2 = status;
		mRingStatusValid = valid;
	}

	/**
	 * 状态改变时发送diy_status_changed广播
	 */
	public void setUserDIYRingStatus2(String status, boolean valid, Context context) {
		// The comparison runs before the assignment. Null to null counts as no change, while "0"
		// to "1" or "1" to null counts as a change.
		boolean changed = status == null ? mDiyRingStatus2 != null : !status.equals(mDiyRingStatus2);
		mDiyRingStatus2 = status;
		// The valid flag is stored even when the status did not change, and a null context
		// suppresses only the broadcast.
		mDiyRingStatusValid = valid;
		if (changed && context != null) {
			context.sendBroadcast(new Intent("diy_status_changed"));
		}
	}

	/**
	 * 状态改变时发送pay_monthly_status_changed广播
	 */
	public void setUserPayMonthlyStatus(String status, Context context) {
		boolean changed = status == null ? mPayMonthlyStatus != null : !status.equals(mPayMonthlyStatus);
		mPayMonthlyStatus = status;
		if (changed && context != null) {
			context.sendBroadcast(new Intent("pay_monthly_status_changed"));
		}
	}
}
