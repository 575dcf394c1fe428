/*
 * Holds one page of ring resources and the server's total count, kept as a string. RingResItem
 * adds id, title, type, singer and operator flags to OperatorRingRes. Its parse method reads one
 * JSON ring object, including the nested "crinfo" array through OperatorRingInfo.parseList.
 */
package com.iflytek.http.protocol.queryringreslist;

import com.alibaba.fastjson.JSONObject;
import com.iflytek.http.protocol.BaseResult;

import java.util.ArrayList;

/**
 * 铃音资源列表
 */
public class QueryRingResListResult extends BaseResult {
	private static final long serialVersionUID = 1L;

	/**
	 * Starts empty, so getRingResListSize is 0 when no rings were parsed.
	 */
	public ArrayList<RingResItem> mRingResList = new ArrayList<RingResItem>();
	public String mTotal;

	public int getRingResListSize() {
		return mRingResList.size();
	}

	/**
	 * 一首铃音资源
	 */
	public static class RingResItem extends OperatorRingRes {
		private static final long serialVersionUID = 1L;

		public String mId;
		public String mTitle;
		public String mType;
		public String mSinger;
		/**
		 * 有该铃音运营商彩铃的运营商编号，逗号分隔，如"1,3"
		 */
		public String mOperator;
		/**
		 * "1": 运营商普通彩铃
		 */
		public String mNormalCR;

		public String getId() {
			return mId;
		}

		public String getTitle() {
			return mTitle;
		}

		public String getType() {
			return mType;
		}

		public boolean isNormalCR() {
			return "1".equals(mNormalCR);
		}

		/**
		 * operatorInfo(mOperator)中是否有该运营商
		 */
		public static boolean hasCRInfoAtOperator(String operatorInfo, int operator) {
			// A null list means no operator. Otherwise the string is split on commas and each part
			// trimmed, so "1, 3" with operator 3 matches " 3" after trimming and returns true.
			if (operatorInfo == null) {
				return false;
			}
			for (String op : operatorInfo.split(",")) {
				if (op.trim().equals(String.valueOf(operator))) {
					return true;
				}
			}
			return false;
		}

		/**
		 * {"id","title","type","singer","audiourl","aacurl","operator","normalcr","crinfo":[..]}
		 */
		public static RingResItem parse(JSONObject o) {
			RingResItem item = new RingResItem();
			item.mId = o.getString("id");
			item.mTitle = o.getString("title");
			item.mType = o.getString("type");
			item.mSinger = o.getString("singer");
			item.mAudioUrl = o.getString("audiourl");
			item.mAACUrl = o.getString("aacurl");
			item.mOperator = o.getString("operator");
			item.mNormalCR = o.getString("normalcr");
			// A missing "crinfo" array gives an empty map, not null.
			item.mCRInfos = OperatorRingInfo.parseList(o.getJSONArray("crinfo"));
			return item;
		}
	}
}
