/*
 * Singleton that keeps the contacts read so far in memory, and keeps in preferences whether the
 * address book has been read.
 */
package com.iflytek.ui.data;

import android.content.Context;

import com.iflytek.utility.ContactInfo;

import java.util.List;

/**
 * 缓存读到的联系人，并记住是否已读过通讯录
 */
public class ContactsDataManager {

	private static final String SP_NAME = "contacts_data";
	private static final String KEY_FETCHED = "fetched";
	private static ContactsDataManager sInstance;

	private List<ContactInfo> mContacts;

	public static synchronized ContactsDataManager getInstance() {
		if (sInstance == null) {
			sInstance = new ContactsDataManager();
		}
		return sInstance;
	}

	public boolean hasFetched(Context context) {
		// The flag lives in preferences, so it survives a process restart, unlike the contact
		// list.
		return context.getSharedPreferences(SP_NAME, 0).getBoolean(KEY_FETCHED, false);
	}

	public void setFetched(Context context, boolean fetched) {
		// commit writes the flag synchronously before returning.
		context.getSharedPreferences(SP_NAME, 0).edit().putBoolean(KEY_FETCHED, fetched).commit();
	}

	public boolean needFetch() {
		// A null or empty list both mean the contacts have to be read again.
		return mContacts == null || mContacts.isEmpty();
	}

	public List<ContactInfo> getContacts() {
		return mContacts;
	}

	public void setContacts(List<ContactInfo> contacts) {
		mContacts = contacts;
	}
}
