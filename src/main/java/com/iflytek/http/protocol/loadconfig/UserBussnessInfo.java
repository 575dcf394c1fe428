/*
 * Holds the business flags the server sends in a "bussness" object. Each flag is a string where
 * "1" means yes, and all of them are filled in by parse. Instances are serializable, so they can
 * travel inside login and open-ring results.
 */
package com.iflytek.http.protocol.loadconfig;

import com.alibaba.fastjson.JSONObject;

import java.io.Serializable;

/**
 * 用户可办理的业务信息, 标志位"1"为是
 */
public class UserBussnessInfo implements Serializable {
	private static final long serialVersionUID = 1L;

	/** 已开通彩铃基础功能 */
	public String mRingStatus;
	/** 已开通DIY彩铃 */
	public String mDiyRingStatus;
	/** 可以设置彩铃 */
	public String mCanSetRing;
	/** 可以开通DIY彩铃 */
	public String mCanOpenDiy;
	/** 可以开通包月 */
	public String mCanOpenMonthly;
	/** 需在官网开通 */
	public String mOpenOnWebsite;
	/** 支持免流量资费 */
	public String mFreeFlow;
	public String mDiyFee;
	/** 需开通业务时的提示 */
	public String mOpenDesc;

	/**
	 * Only the exact string "1" counts; null, "0" or any other value gives false.
	 */
	public boolean isRingtoneUser() {
		return "1".equals(mRingStatus);
	}

	/**
	 * 登录、开通业务回复中的"bussness"对象
	 */
	public static UserBussnessInfo parse(JSONObject o) {
		// Each key is read with getString, so a missing key leaves its field null instead of
		// failing the parse.
		UserBussnessInfo info = new UserBussnessInfo();
		info.mRingStatus = o.getString("ringstatus");
		info.mDiyRingStatus = o.getString("diyringstatus");
		info.mCanSetRing = o.getString("cansetring");
		info.mCanOpenDiy = o.getString("canopendiy");
		info.mCanOpenMonthly = o.getString("canopenmonthly");
		info.mOpenOnWebsite = o.getString("openonwebsite");
		info.mFreeFlow = o.getString("freeflow");
		info.mDiyFee = o.getString("diyfee");
		info.mOpenDesc = o.getString("opendesc");
		return info;
	}
}
