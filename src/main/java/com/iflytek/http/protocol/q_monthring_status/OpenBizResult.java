/*
 * Carries the outcome of opening the service for a user. mOpenResultCode is compared with the
 * constants below, where 0 is success and each failure is a distinct negative value. Alongside it
 * come the token, business code and the ring-back return code and description.
 */
package com.iflytek.http.protocol.q_monthring_status;

import java.io.Serializable;

/**
 * 开户结果
 */
public class OpenBizResult implements Serializable {
	
	public final static int OPEN_BIZ_SUCCESS = 0; // 开户成功
	public final static int OPEN_BASE_CR_FAILED = -1; // 开基础彩铃失败
	public final static int OPEN_PAY_MONTHLY_FAILED = -2; // 开通收费包月（含普通包月）失败
	public final static int ORDER_CR_FAILED = -4; // 订购彩铃失败
	public final static int LOGIN_MIGU_FAILED = -8; // 登陆咪咕失败
	
	/**
	 * 开户Code
	 */
	public int mOpenResultCode;
	
	/**
	 * 接口校验串
	 */
	public String mToken;

	/**
	 * 业务编码
	 */
	public int mBizCode;

	/**
	 * 彩铃返回码
	 */
	public String mCmmRetCode;

	/**
	 * 彩铃返回描述
	 */
	public String mCmmRetDesc;
	

}
