/*
 * Wraps a contact list in a Serializable holder for passing through an intent extra.
 */
package com.iflytek.utility;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 通过Intent传递联系人列表
 */
public class ContactListHelper implements Serializable {

	private static final long serialVersionUID = 1L;

	private ArrayList<ContactInfo> mContacts;

	public ContactListHelper(List<ContactInfo> contacts) {
		// The list is copied into an ArrayList, which is Serializable, and null becomes an empty
		// list, so getContacts does not return null.
		mContacts = contacts == null ? new ArrayList<ContactInfo>() : new ArrayList<ContactInfo>(contacts);
	}

	public List<ContactInfo> getContacts() {
		return mContacts;
	}
}
