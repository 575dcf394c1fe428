/*
 * Holds the voice templates as roles, each with an ordered list of action items.
 * QueryVoiceModelParser fills mRoleList and the nested lists, and both nested types are
 * Serializable, so the result can be serialized together with its roles.
 */
package com.iflytek.http.protocol.queryvoicemodel;

import com.iflytek.http.protocol.BaseResult;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 音色模板：每个角色带一组处理动作(加背景音、加前奏、加尾音)及其音频
 */
public class QueryVoiceModelResult extends BaseResult {
	private static final long serialVersionUID = 1L;

	/**
	 * Values expected in VoiceModelItem.mAction; the parser copies the action string as is and
	 * does not check it against these.
	 */
	public static final String ACTION_ADD_BACKGROUND = "addbg";
	public static final String ACTION_ADD_PREFIX = "addprefix";
	public static final String ACTION_ADD_TAIL = "addtail";

	public ArrayList<VoiceModelRole> mRoleList = new ArrayList<VoiceModelRole>();

	public int getRoleCount() {
		return mRoleList.size();
	}

	public List<VoiceModelRole> getRoleList() {
		return mRoleList;
	}

	public static class VoiceModelRole implements Serializable {
		private static final long serialVersionUID = 1L;

		public String mId;
		public String mName;
		public ArrayList<VoiceModelItem> mParams = new ArrayList<VoiceModelItem>();
	}

	public static class VoiceModelItem implements Serializable {
		private static final long serialVersionUID = 1L;

		public String mAction;
		public String mAudioUrl;
	}
}
