/*
 * Turns a push payload in JSON into public fields and, from its message type and subtype, into
 * Android intents. The constructor reads title, description and push_sp from the top level. It
 * then switches to the nested custom_content object for the routing fields, and to that object's
 * "b" entry for PushMessageMetaData. getPendingIntentOrReceiver gives a broadcast PendingIntent
 * for notifications that pass isNotificationValid and for system messages. getActivityIntent picks
 * the target screen or broadcast from the subtype. The class and its metadata are Serializable, so
 * a whole message can travel as a Bundle extra under PUSHINFO_TAG.
 */
package com.iflytek.http.protocol.pushmsg;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.alibaba.fastjson.JSONObject;
import com.iflytek.ui.RingDetailActivity;
import com.iflytek.ui.WebActivity;
import com.iflytek.ui.act.HuoDongActivity;
import com.iflytek.utility.LogUtil;
import com.iflytek.utility.NumberUtil;
import com.iflytek.utility.StringUtil;

import java.io.Serializable;
import java.util.Random;

/**
 * 百度推送格式
 */
public class BaiduPushMessage implements Serializable {

	private static final long serialVersionUID = 1L;

	public static final String PUSH_CYCLE_TIME = "push_cycle_time";
	public static final String NOTIFY_PUSH_MESSAGE = "com.iflytek.ringdiyclient.notify_push_message";
	public static final String REQUEST_PUSH_MESSAGE = "com.iflytek.ringdiyclient.request_push_message";
	public static final String NOTIFICATION_UPDATE = "com.iflytek.ringdiyclient_notificationupdate";
	public static final String NOTIFICATION_CLICK = "com.iflytek.ringdiyclient_notificationclick";

	// 最近的一次定时POST时间
	public static final String LAST_TIMING_TIME = "last_TIMING_time";

	// param for intent.extend
	public static final String PUSHINFO_TAG = "data";
	public static final String PUSHINFO_USERID = "userid";

	/**
	 * isGetuiMsg compares mPushSp with PUSHSP_GETUI; the values come from the top-level "push_sp"
	 * key.
	 */
	public static final String PUSHSP_BAIDU = "1";
	public static final String PUSHSP_GETUI = "2";

	// 系统通知
	public static final String MT_SYSTEM_NOTIFICATION = "1";
	// 系统消息
	public static final String MT_SYSTEM_MESSAGE = "2";
	// 用户消息
	public static final String MT_USER_MESSAGE = "3";

	// 启动客户端
	public static final String MST_STARTUP_CLIENT = "2";

	/**
	 * 升级提示
	 */
	public static final String MST_UPDATE = "1";

	/**
	 * dialog 优品审签结果
	 */
	public static final String MST_CR_CHECKPASS = "2";//签审通过
	/**
	 * Like MST_CR_CHECKPASS ("2", same as MST_STARTUP_CLIENT), these share values with other
	 * subtypes: "1" with MST_UPDATE, "3" with MST_BROWSER and "4" with MST_INNET_WEBVIEW, so
	 * getActivityIntent sends them down those branches.
	 */
	public static final String MST_CR_NOTPASS = "1"; //未通过
	public static final String MST_CR_SET_OK = "3";  //已设置
	public static final String MST_CR_COMMITED = "4";//上传成功
	
	/**
	 * "12" matches no branch of getActivityIntent, so it falls to the final NOTIFICATION_CLICK
	 * broadcast; isNotificationValid accepts it.
	 */
	public static final String MST_CREATE = "12";//创造了作品

	/**
	 * 浏览器打开某网页
	 */
	public static final String MST_BROWSER = "3";

	/**
	 * 内置WebView 显示网页
	 */
	public static final String MST_INNET_WEBVIEW = "4";

	/**
	 * dialog 有用户关注你的作品
	 */
	public static final String MST_WORK_GUANZHU = "5";

	/**
	 * Same value as MST_WORK_GUANZHU. The same holds for MST_WORK_STORED and MST_VIDEO_ALBUM
	 * ("6"), MST_RING_HAS_BEEN_DELETE and MST_SINGLE_RING ("9"), MST_PIC_ALBUM and
	 * MST_SEEKRING_ANSWERD ("7"), MST_RING_SKIN and MST_SEEKRING_TACKED ("8"). Checks cannot tell
	 * such pairs apart.
	 */
	public static final String MST_SEEKRING = "5";

	public static final String MST_WORK_STORED = "6";

	public static final String MST_VIDEO_ALBUM = "6";

	public static final String MST_PIC_ALBUM = "7";

	/**
	 * notification 新的铃声皮肤上线了
	 */
	public static final String MST_RING_SKIN = "8";

	/**
	 * notification 单条铃声已删除
	 */
	public static final String MST_RING_HAS_BEEN_DELETE = "9";

	public static final String MST_SINGLE_RING = "9";

	public static final String MST_HUODONG = "10";

	public static final String MST_DUJIA = "11";

	/**
	 * notification 你求的铃声有人回答了
	 */
	public static final String MST_SEEKRING_ANSWERD = "7";

	public static final String MST_SEEKRING_TACKED = "8";

	/**
	 * "99" is not in the isNotificationValid list, so getPendingIntentOrReceiver returns null for
	 * a notification with this subtype, while getActivityIntent sends it to the NOTIFICATION_CLICK
	 * fallback.
	 */
	public static final String MST_CUSTOM = "99";

	/**
	 * Each field stays null when its key is missing from the payload; the routing methods read
	 * mMsgType, mMsgSubType, mID and mMetaData.
	 */
	public String mVersion;
	public String mMsgType;
	public String mMsgSubType;
	public String mMsgTime;
	public String mDescription;
	public String mTitle;
	public String mID;
	public String mUserID;
	public String mBurl;
	public String mPushSp;
	public PushMessageMetaData mMetaData;

	public BaiduPushMessage() {
	}

	/**
	 * JSONObject.parse returns Object, so a payload whose top level is not a JSON object makes
	 * this cast throw ClassCastException.
	 */
	public BaiduPushMessage(String json) {
		this((JSONObject) JSONObject.parse(json));
	}
	
	public BaiduPushMessage(JSONObject data) {
		if (data.containsKey("title"))
			mTitle = data.getString("title");

		if (data.containsKey("description"))
			mDescription = data.getString("description");
		
		if (data.containsKey("push_sp"))
			mPushSp = data.getString("push_sp");

		// Title, description and push_sp must be read before this point, because the reassignment
		// below makes data refer to the nested object for every remaining key.
		if (data.containsKey("custom_content")) {
			data = data.getJSONObject("custom_content");

			if (data.containsKey("v"))
				mVersion = data.getString("v");

			if (data.containsKey("mt"))
				mMsgType = data.getString("mt");

			if (data.containsKey("id"))
				mID = data.getString("id");

			if (data.containsKey("uid"))
				mUserID = data.getString("uid");

			if (data.containsKey("mst"))
				mMsgSubType = data.getString("mst");

			if (data.containsKey("met"))
				mMsgTime = data.getString("met");

			if (data.containsKey("burl"))
				mBurl = data.getString("burl");		

			// getJSONObject can yield null for a "b" key with a null value, hence the check;
			// mMetaData then stays null, and the routing branches that test it build no intent.
			if (data.containsKey("b")) {
				JSONObject metaDataObj = data.getJSONObject("b");
				if (metaDataObj != null) {
					mMetaData = new PushMessageMetaData(metaDataObj);
				}
			}
		}

	}

	public boolean isNotification() {
		return isNotification(null);
	}

	/**
	 * A non-null alternativeType overrides the parsed mt: with mMsgType "2" and alternativeType
	 * "1" the result is true.
	 */
	public boolean isNotification(String alternativeType) {
		if (alternativeType == null)
			return MT_SYSTEM_NOTIFICATION.equals(mMsgType);
		return MT_SYSTEM_NOTIFICATION.equals(alternativeType);
	}

	/**
	 * Parses mID as the PendingIntent request code, so "123" gives 123. A null or non-numeric ID
	 * such as "a1" falls back to a random value from 0 to 9998. Equal codes with
	 * FLAG_UPDATE_CURRENT make Android reuse and update the same PendingIntent.
	 */
	public int getPendingIntentId() {
		if (mID != null) {
			try {
				return Integer.parseInt(mID);
			} catch (Exception e) {
			}
		}

		return new Random().nextInt(9999);
	}

	public String getTitle() {
		return mTitle;
	}

	public String getDescription() {
		return mDescription;
	}

	public boolean isGetuiMsg() {
		return PUSHSP_GETUI.equals(mPushSp);
	}

	public boolean isSystemUserMessage() {
		return isSystemUserMessage(null);
	}

	public boolean isSystemUserMessage(String alternativeType) {
		if (alternativeType == null)
			return MT_SYSTEM_MESSAGE.equals(mMsgType);
		return MT_SYSTEM_MESSAGE.equals(alternativeType);
	}

	/**
	 * Returns null for an empty ID before any type check, so getPendingIntentId here always sees a
	 * non-empty mID, though it may still be non-numeric.
	 */
	public PendingIntent getPendingIntentOrReceiver(Context context) {
		if (StringUtil.isEmpty(this.mID)) {
			LogUtil.debug("pushdev", "消息的ID为空，直接忽略");
			return null;
		}

		Intent intent = null;
		// && binds tighter than ||, so system messages (mt "2") pass regardless of subtype, while
		// notifications need a subtype accepted by isNotificationValid; for example, mt "1" with
		// mst "99" gives null.
		if (isNotification() && isNotificationValid() || isSystemUserMessage()) {
			// The broadcast carries only the action; the message itself is not attached as an
			// extra here.
			intent = new Intent("com.iflytek.android.pushservice.action.notification.CLICK");

			return PendingIntent.getBroadcast(context, getPendingIntentId(), intent, PendingIntent.FLAG_UPDATE_CURRENT);
		}
		LogUtil.debug("pushdev", "不支持的类型");
		return null;
	}
	
	/**
	 * Both alternative arguments override the parsed values, and an empty alternativeSubType
	 * counts as absent. A null return covers unsupported types, system messages and subtypes that
	 * need no navigation alike.
	 */
	public Intent getActivityIntent(Context context, String alternativeType, String alternativeSubType) {
		Intent intent = null;
		if (isNotification(alternativeType)) {
			String subType = alternativeSubType;
			if (StringUtil.isEmpty(subType))
				subType = mMsgSubType;

			// Each shared value reaches the first branch that tests it: "5" is handled as
			// MST_WORK_GUANZHU, "6" as MST_VIDEO_ALBUM, "7" as MST_SEEKRING_ANSWERD, "8" as
			// MST_RING_SKIN and "9" as MST_SINGLE_RING.
			if (MST_UPDATE.equals(subType)) {
				if (mMetaData != null && StringUtil.isEmpty(mMetaData.mUrl) == false) {
					intent = new Intent(NOTIFICATION_UPDATE);
					Bundle bundle = new Bundle();
					// The whole message goes into the bundle, so the NOTIFICATION_UPDATE receiver
					// gets mMetaData, including the URL checked above.
					bundle.putSerializable(PUSHINFO_TAG, this);
					intent.putExtras(bundle);
				}
			} else if (MST_STARTUP_CLIENT.equals(subType)) {
				// 启动客户端，无需跳转
			} else if (MST_BROWSER.equals(subType)) {
				if (mMetaData != null) {
					String url = mMetaData.mUrl;
					// The URL must be non-empty and pass StringUtil.isValidUrl, otherwise no intent
					// is built and null is returned.
					if (StringUtil.isEmpty(url) == false && StringUtil.isValidUrl(url)) {
						// ACTION_VIEW with the URL as data lets the system choose an app that
						// handles that URL.
						intent = new Intent(Intent.ACTION_VIEW);
						intent.setData(Uri.parse(url));
					}
				}
			} else if (MST_INNET_WEBVIEW.equals(subType)) {
				if (mMetaData != null) {
					String url = mMetaData.mUrl;
					if (StringUtil.isEmpty(url) == false && StringUtil.isValidUrl(url)) {
						// Same URL checks as the browser branch, but the page opens in WebActivity
						// via the "webview_url" extra.
						intent = new Intent(context, WebActivity.class);
						intent.putExtra("webview_url", url);
					}
				}

			} else if (MST_VIDEO_ALBUM.equals(subType)) {
				// This branch also catches MST_WORK_STORED, whose value is the same "6".
				if (mMetaData == null || StringUtil.isEmpty(mMetaData.mID))
					return null;

			} else if (MST_RING_SKIN.equals(subType)) {
				if (mMetaData == null || StringUtil.isEmpty(mMetaData.mID))
					return null;

			} else if (MST_WORK_GUANZHU.equals(subType)) {
				if (mMetaData == null || StringUtil.isEmpty(mMetaData.mID))
					return null;

			} else if (MST_SEEKRING_ANSWERD.equals(subType)) {
				if (mMetaData == null || StringUtil.isEmpty(mMetaData.mID))
					return null;

			} else if (MST_SINGLE_RING.equals(subType)) {
				// 直接进入到该单个铃声的详情页面
				if (mMetaData != null && StringUtil.isEmpty(mMetaData.mID) == false) {
					intent = new Intent(context, RingDetailActivity.class);
					intent.putExtra("workid", mMetaData.mID);
					intent.putExtra("from_type", "msg");
					intent.putExtra("reqforcomment", false);
				}
			} else if (MST_HUODONG.equals(subType)) {
				// Only a non-empty URL is required; mMetaData.mID is passed as "actid" even when
				// it is null or empty.
				if (mMetaData != null && StringUtil.isEmpty(mMetaData.mUrl) == false) {
					intent = new Intent(context, HuoDongActivity.class);
					intent.putExtra("link_url", mMetaData.mUrl);
					intent.putExtra("title", mTitle);
					intent.putExtra("actid", mMetaData.mID);
					intent.putExtra("from_type", "fromtype_msg");
					intent.putExtra("reqforcomment", false);					
				}
			} else if (MST_DUJIA.equals(subType)) {
				if (mMetaData == null || StringUtil.isEmpty(mMetaData.mID))
					return null;

			} else {
				// Fallback for every other subtype, including null, "12" and "99": a
				// NOTIFICATION_CLICK broadcast carrying the whole message under PUSHINFO_TAG.
				intent = new Intent(NOTIFICATION_CLICK);     
				Bundle bundle = new Bundle();
				bundle.putSerializable(PUSHINFO_TAG, this);
				intent.putExtras(bundle);
			}

		} else if (isSystemUserMessage(alternativeType)) {
			// 系统消息与用户消息
		} else {
			LogUtil.debug("pushdev", "不支持的类型");
			return null;
		}

		// intent can still be null here: for the startup subtype, for system or user messages, and
		// for branches whose metadata checks failed.
		return intent;
	}

	/**
	 * Accepts subtypes "1" through "12"; a null or unlisted subtype such as "99" gives false. For
	 * these digit strings, equalsIgnoreCase behaves like equals.
	 */
	public boolean isNotificationValid() {
		if (MST_UPDATE.equalsIgnoreCase(mMsgSubType)
				|| MST_STARTUP_CLIENT.equalsIgnoreCase(mMsgSubType)
				|| MST_CR_CHECKPASS.equalsIgnoreCase(mMsgSubType)
				|| MST_CR_NOTPASS.equalsIgnoreCase(mMsgSubType)
				|| MST_CR_SET_OK.equalsIgnoreCase(mMsgSubType)
				|| MST_CR_COMMITED.equalsIgnoreCase(mMsgSubType)
				|| MST_WORK_GUANZHU.equalsIgnoreCase(mMsgSubType)
				|| MST_WORK_STORED.equalsIgnoreCase(mMsgSubType)
				|| MST_VIDEO_ALBUM.equalsIgnoreCase(mMsgSubType)
				|| MST_PIC_ALBUM.equalsIgnoreCase(mMsgSubType)
				|| MST_RING_SKIN.equalsIgnoreCase(mMsgSubType)
				|| MST_SINGLE_RING.equalsIgnoreCase(mMsgSubType)
				|| MST_HUODONG.equalsIgnoreCase(mMsgSubType)
				|| MST_DUJIA.equalsIgnoreCase(mMsgSubType)
				|| MST_CREATE.equalsIgnoreCase(mMsgSubType))
			return true;

		return false;
	}

	/**
	 * Holds the metadata from the "b" object, keyed by short names: f, v, u, id, rn, text, fn,
	 * fid, sett and coin.
	 */
	public static class PushMessageMetaData implements Serializable {
		private static final long serialVersionUID = 1L;
		public String mForce, mNewVersion, mUrl, mID;
		public String mText, mSETT;
		public String mRN, mFN, mFID;
		public int mCoin;
		
		public PushMessageMetaData() {
			
		}
		
		public PushMessageMetaData(JSONObject data) {
			if (data.containsKey("f"))
				mForce = data.getString("f");

			if (data.containsKey("v"))
				mNewVersion = data.getString("v");
			
			if (data.containsKey("u")) 
				mUrl = data.getString("u");
			
			if (data.containsKey("id"))
				mID = data.getString("id");

			if (data.containsKey("rn"))
				mRN = data.getString("rn");
			
			if (data.containsKey("text"))
				mText = data.getString("text");
			
			if (data.containsKey("fn"))
				mFN = data.getString("fn");
			
			if (data.containsKey("fid"))
				mFID = data.getString("fid");
			
			if (data.containsKey("sett"))
				mSETT = data.getString("sett");
			
			// mCoin keeps 0 when "coin" is absent; otherwise NumberUtil.parseInt converts the
			// string.
			if (data.containsKey("coin"))
				mCoin = NumberUtil.parseInt(data.getString("coin"));
		}
	}
}
