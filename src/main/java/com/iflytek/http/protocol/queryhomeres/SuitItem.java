package com.iflytek.http.protocol.queryhomeres;

import com.iflytek.http.protocol.queryringreslist.OperatorRingInfo;

import java.io.Serializable;
import java.util.HashMap;

/**
 * 首页套餐资源；SuitRing为套餐中的一首铃音
 */
public class SuitItem implements Serializable {
	private static final long serialVersionUID = 1L;

	public static class SuitRing implements Serializable {
		private static final long serialVersionUID = 1L;

		public String mWorkId;
		public String mWorkType;
		public String mResName;
		public String mSingerName;
		public String mAudioUrl;
		public String mAACUrl;
		public HashMap<String, OperatorRingInfo> mCRInfos;

		public String getAudioUrl() {
			return mAudioUrl;
		}

		public String getAACUrl() {
			return mAACUrl;
		}

		public String getOperatorInfo(int operator) {
			OperatorRingInfo info = OperatorRingInfo.get(mCRInfos, operator);
			return info == null ? null : info.mInfo;
		}

		public String getDeadLine(int operator) {
			OperatorRingInfo info = OperatorRingInfo.get(mCRInfos, operator);
			return info == null ? null : info.mDeadLine;
		}

		public String getFee(int operator) {
			OperatorRingInfo info = OperatorRingInfo.get(mCRInfos, operator);
			return info == null ? null : info.mFee;
		}
	}
}
