package com.iflytek.http.protocol.q_monthring_status;

import com.iflytek.http.protocol.BaseResult;

/**
 * 查询用户是否开通包月铃音回复信息
 */
public class MonthRingStatusResult extends BaseResult {
	
	/**
	 * 用户是否开通包月
	 */
	public String mRingStatus;
	
	/**
	 * 彩铃模式
	 */
	public String mMonthRingStatus;
	
	/**
	 * 接口校验串
	 */
	public String mToken;
	
	/**
	 * 接口密码
	 */
	public String mPwd;
	
	/**
	 * 渠道号
	 */
	public String mCarriorchannel;
	
	/**
	 * 计费编号
	 */
	public String mChargeId;
}
