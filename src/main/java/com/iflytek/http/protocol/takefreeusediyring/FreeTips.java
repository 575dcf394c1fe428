/*
 * Holds one free-trial activity. isTake is true only for exactly "1", so null or any other string
 * reads as not available.
 */
package com.iflytek.http.protocol.takefreeusediyring;

import java.io.Serializable;

/**
 * 登录时服务端下发的免费体验活动
 */
public class FreeTips implements Serializable {
	private static final long serialVersionUID = 1L;

	public String mActId;
	public String mActName;
	public String mDesc;
	/**
	 * "1"为可以领取
	 */
	public String mTake;

	public boolean isTake() {
		return "1".equals(mTake);
	}
}
