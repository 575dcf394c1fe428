/*
 * Holds the work id that SaveWorkParser reads from the reply.
 */
package com.iflytek.http.protocol.savework;

import com.iflytek.http.protocol.BaseResult;

/**
 * 保存作品结果：作品编号
 */
public class SaveWorkResult extends BaseResult {
	private static final long serialVersionUID = 1L;

	public String mWorkId;
}
