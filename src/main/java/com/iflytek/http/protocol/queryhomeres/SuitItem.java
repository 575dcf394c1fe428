/*
 * Container for home-page suit resources. Its nested SuitRing adds a work id, type, resource name
 * and singer to the audio and per-operator ring info of OperatorRingRes.
 */
package com.iflytek.http.protocol.queryhomeres;

import com.iflytek.http.protocol.queryringreslist.OperatorRingRes;

import java.io.Serializable;

/**
 * 首页套餐资源；SuitRing为套餐中的一首铃音
 */
public class SuitItem implements Serializable {
	private static final long serialVersionUID = 1L;

	public static class SuitRing extends OperatorRingRes {
		private static final long serialVersionUID = 1L;

		public String mWorkId;
		public String mWorkType;
		public String mResName;
		public String mSingerName;
	}
}
