/*
 * Per-operator ring details for one resource: info text, fee and deadline. Helpers build an
 * operator-keyed map from a JSON array and look entries up by numeric operator.
 */
package com.iflytek.http.protocol.queryringreslist;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.io.Serializable;
import java.util.HashMap;

/**
 * 铃音在某运营商的彩铃信息：运营商铃音说明、资费与有效期
 */
public class OperatorRingInfo implements Serializable {
	private static final long serialVersionUID = 1L;

	public String mInfo;
	public String mFee;
	public String mDeadLine;

	/**
	 * "crinfo":[{"operator":"1","info":..,"fee":..,"deadline":..}] -> 运营商编号到彩铃信息
	 */
	public static HashMap<String, OperatorRingInfo> parseList(JSONArray array) {
		HashMap<String, OperatorRingInfo> map = new HashMap<String, OperatorRingInfo>();
		// A null array yields an empty map. A repeated operator key keeps the last entry, because
		// put replaces the earlier one.
		for (int i = 0; array != null && i < array.size(); i++) {
			JSONObject o = array.getJSONObject(i);
			OperatorRingInfo info = new OperatorRingInfo();
			info.mInfo = o.getString("info");
			info.mFee = o.getString("fee");
			info.mDeadLine = o.getString("deadline");
			map.put(o.getString("operator"), info);
		}
		return map;
	}

	public static OperatorRingInfo get(HashMap<String, OperatorRingInfo> map, int operator) {
		// The int becomes the map's string key, so operator 3 looks up "3"; a null map returns
		// null.
		return map == null ? null : map.get(String.valueOf(operator));
	}
}
