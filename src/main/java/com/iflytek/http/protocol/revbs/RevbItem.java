/*
 * One entry of QueryRevbsResult, holding the id and name copied from the reply.
 */
package com.iflytek.http.protocol.revbs;

import java.io.Serializable;

/**
 * 一种混响(音效)：编号与名称
 */
public class RevbItem implements Serializable {
	private static final long serialVersionUID = 1L;

	public String mId;
	public String mName;
}
