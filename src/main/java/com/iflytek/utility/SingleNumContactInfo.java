/*
 * Immutable pair of a contact's name and one of its numbers; a contact with three numbers yields
 * three of these.
 */
package com.iflytek.utility;

/**
 * 一个联系人号码(联系人有几个号码就有几条)
 */
public class SingleNumContactInfo {

	private String mContactName;
	private String mPhoneNumber;

	public SingleNumContactInfo(String name, String number) {
		mContactName = name;
		mPhoneNumber = number;
	}

	public String getContactName() {
		return mContactName;
	}

	public String getPhoneNumber() {
		return mPhoneNumber;
	}
}
