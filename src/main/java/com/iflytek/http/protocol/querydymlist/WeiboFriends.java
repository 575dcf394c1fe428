/*
 * Groups friend accounts under one account type. WeiboFriend holds each account and nickname, and
 * entries are appended through addFriends.
 */
package com.iflytek.http.protocol.querydymlist;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 好友列表(如通讯录好友)，mAccType为帐号类型，"1"为手机号
 */
public class WeiboFriends implements Serializable {
	private static final long serialVersionUID = 1L;

	public String mAccType;
	/**
	 * Starts as an empty list, so hasFdsList is false until the first addFriends call.
	 */
	public ArrayList<WeiboFriend> mFriends = new ArrayList<WeiboFriend>();

	public void setAccType(String accType) {
		mAccType = accType;
	}

	public void addFriends(WeiboFriend friend) {
		mFriends.add(friend);
	}

	public boolean hasFdsList() {
		return !mFriends.isEmpty();
	}

	public static class WeiboFriend implements Serializable {
		private static final long serialVersionUID = 1L;

		public String mAccount;
		public String mNickName;

		public void setAccount(String account) {
			mAccount = account;
		}

		public void setNickName(String nickName) {
			mNickName = nickName;
		}
	}
}
