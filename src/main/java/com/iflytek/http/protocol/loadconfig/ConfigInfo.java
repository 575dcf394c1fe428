/*
 * Keeps the saved client settings (account, business info, free-activity tips and an update
 * version) and writes or reads the whole object with Java serialization. The file is "config" in
 * the app's files directory. Query methods delegate to AccountInfo or UserBussnessInfo and return
 * false, null or 0 when that part is absent, so callers need no separate logged-out check.
 * Business flags count as true only when the field equals "1".
 */
package com.iflytek.http.protocol.loadconfig;

import android.content.Context;

import com.iflytek.crPayMonthly.MyApplication;
import com.iflytek.http.protocol.querydymlist.AccountInfo;
import com.iflytek.http.protocol.takefreeusediyring.FreeTips;
import com.iflytek.ui.OpenBizActivity;
import com.iflytek.utility.StringUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

/**
 * 客户端保存的配置: 登录账号、业务信息和免费活动, 保存在应用目录的config文件中
 */
public class ConfigInfo implements Serializable {
	/**
	 * Fixed at 1 so that a saved file stays readable across compatible class changes; changing it
	 * makes load return null for existing files.
	 */
	private static final long serialVersionUID = 1L;
	private static final String FILE_NAME = "config";

	private AccountInfo mAccountInfo;
	private UserBussnessInfo mUserBussnessInfo;
	private FreeTips mFreeTips;
	private String mUpdateVersion;

	/**
	 * Overwrites the file on each call; IO errors reach the caller, and once opened the stream is
	 * closed in finally.
	 */
	public static void save(Context context, ConfigInfo configInfo) throws IOException {
		ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(new File(
				context.getFilesDir(), FILE_NAME)));
		try {
			out.writeObject(configInfo);
		} finally {
			out.close();
		}
	}

	/**
	 * 读取保存的配置, 没有或无法读取时为null
	 */
	public static ConfigInfo load(Context context) {
		File file = new File(context.getFilesDir(), FILE_NAME);
		if (!file.exists()) {
			return null;
		}
		try {
			ObjectInputStream in = new ObjectInputStream(new FileInputStream(file));
			try {
				// A missing class, a changed serialVersionUID or corrupt data is caught below and
				// turned into null, just like a missing file.
				return (ConfigInfo) in.readObject();
			} finally {
				in.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	public AccountInfo getAccountInfo() {
		return mAccountInfo;
	}

	public void setAccountInfo(AccountInfo accountInfo) {
		mAccountInfo = accountInfo;
	}

	public UserBussnessInfo getUserBussnessInfo() {
		return mUserBussnessInfo;
	}

	public void setUserBussnessInfo(UserBussnessInfo info) {
		mUserBussnessInfo = info;
	}

	public FreeTips getFreeTips() {
		return mFreeTips;
	}

	public void setFreeTips(FreeTips freeTips) {
		mFreeTips = freeTips;
	}

	public String getUpdateVersion() {
		return mUpdateVersion;
	}

	public boolean isLogin() {
		return mAccountInfo != null && StringUtil.isNotEmpty(mAccountInfo.mUserId);
	}

	public boolean isNotLogin() {
		return !isLogin();
	}

	public String getUserId() {
		return mAccountInfo == null ? null : mAccountInfo.mUserId;
	}

	public String getCaller() {
		return mAccountInfo == null ? null : mAccountInfo.getCaller();
	}

	public boolean hasCaller() {
		return StringUtil.isNotEmpty(getCaller());
	}

	/**
	 * 1移动 2联通 3电信, 未登录为0
	 */
	public int getOperator() {
		// Drives the two name lookups below; an unknown code or no account falls to their default
		// of an empty string.
		return mAccountInfo == null ? 0 : mAccountInfo.mOptType;
	}

	public String getUserRingStatus2() {
		return mAccountInfo == null ? null : mAccountInfo.mRingStatus2;
	}

	public String getUserDiyRingStatus2() {
		return mAccountInfo == null ? null : mAccountInfo.mDiyRingStatus2;
	}

	public boolean isRingUser2() {
		return mAccountInfo != null && mAccountInfo.isRingUser2();
	}

	public boolean isDiyRingUser2() {
		return mAccountInfo != null && mAccountInfo.isDiyRingUser2();
	}

	public boolean isPayMonthlyUser() {
		return mAccountInfo != null && mAccountInfo.isPayMonthlyUser();
	}

	public boolean isUserDiyRingStatusValid() {
		return mAccountInfo != null && mAccountInfo.mDiyRingStatusValid;
	}

	/**
	 * This setter and the two below do nothing without an account, so a status set before an
	 * account is held is lost.
	 */
	public void setUserRingStatus2(String status, boolean valid) {
		if (mAccountInfo != null) {
			mAccountInfo.setUserRingStatus2(status, valid);
		}
	}

	public void setUserDIYRingStatus2(String status, boolean valid, Context context) {
		if (mAccountInfo != null) {
			mAccountInfo.setUserDIYRingStatus2(status, valid, context);
		}
	}

	public void setUserPayMonthlyStatus(String status) {
		if (mAccountInfo != null) {
			// Uses the global application instance as the context, so MyApplication.onCreate must
			// have run.
			mAccountInfo.setUserPayMonthlyStatus(status, MyApplication.getInstance());
		}
	}

	private boolean isBizFlag(String flag) {
		// Exact match on "1": null, "0", "true" or " 1" all count as false.
		return "1".equals(flag);
	}

	public boolean isRingtoneUser() {
		// Unlike its neighbours, this leaves the check to UserBussnessInfo instead of testing a
		// flag here.
		return mUserBussnessInfo != null && mUserBussnessInfo.isRingtoneUser();
	}

	public boolean isDiyRingUser() {
		return mUserBussnessInfo != null && isBizFlag(mUserBussnessInfo.mDiyRingStatus);
	}

	public boolean isRingtoneSetable() {
		return mUserBussnessInfo != null && isBizFlag(mUserBussnessInfo.mCanSetRing);
	}

	public boolean isCanOpenDiyRing() {
		return mUserBussnessInfo != null && isBizFlag(mUserBussnessInfo.mCanOpenDiy);
	}

	public boolean isCanOpenPayMonthly() {
		return mUserBussnessInfo != null && isBizFlag(mUserBussnessInfo.mCanOpenMonthly);
	}

	public boolean isNeedOpenOnOfficeWebsite() {
		return mUserBussnessInfo != null && isBizFlag(mUserBussnessInfo.mOpenOnWebsite);
	}

	public boolean isSupportFreeFlowFee() {
		return mUserBussnessInfo != null && isBizFlag(mUserBussnessInfo.mFreeFlow);
	}

	public String getDiyFee() {
		return mUserBussnessInfo == null ? null : mUserBussnessInfo.mDiyFee;
	}

	public String getOpenRingTypeDesc() {
		return mUserBussnessInfo == null ? null : mUserBussnessInfo.mOpenDesc;
	}

	/**
	 * 运营商客服号码
	 */
	public String getOptCompanyCaller() {
		switch (getOperator()) {
		case 1:
			return "10086";
		case 2:
			return "10010";
		case 3:
			return "10000";
		default:
			return "";
		}
	}

	public String getOptSimpCompanyName() {
		switch (getOperator()) {
		case 1:
			return "移动";
		case 2:
			return "联通";
		case 3:
			return "电信";
		default:
			return "";
		}
	}

	/**
	 * 当前运营商的彩铃业务叫法
	 */
	public String getColoringStr(Context context) {
		// Delegates to OpenBizActivity, so the wording comes from there and not from getOperator
		// here.
		return OpenBizActivity.getRingTypeName(context);
	}

	/**
	 * 移动卡(按IMSI)支持短信上行登录
	 */
	public boolean isSupportSMSUpLink(String imsi) {
		if (imsi == null) {
			return false;
		}
		// Compares only the IMSI's leading digits with three fixed prefixes; for example, an IMSI
		// starting "46002" gives true and one starting "46001" gives false.
		return imsi.startsWith("46000") || imsi.startsWith("46002") || imsi.startsWith("46007");
	}
}
