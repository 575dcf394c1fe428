/*
 * Carries the return code and description that every reply type extends; success means the code
 * equals "0000" exactly.
 */
package com.iflytek.http.protocol;

import java.io.Serializable;

/**
 * 协议返回结果基类：返回码与描述，"0000" 表示成功
 */
public class BaseResult implements Serializable {

	private static final long serialVersionUID = 1L;

	public static final String SUCCESS_CODE = "0000";

	protected String mReturnCode;
	protected String mReturnDesc;

	public String getReturnCode() {
		return mReturnCode;
	}

	public void setReturnCode(String returnCode) {
		mReturnCode = returnCode;
	}

	public String getReturnDesc() {
		return mReturnDesc;
	}

	public void setReturnDesc(String returnDesc) {
		mReturnDesc = returnDesc;
	}

	/**
	 * A null code counts as failure because equals is called on the constant.
	 */
	public boolean requestSuccess() {
		return SUCCESS_CODE.equals(mReturnCode);
	}

	public boolean requestFailed() {
		return !requestSuccess();
	}
}
