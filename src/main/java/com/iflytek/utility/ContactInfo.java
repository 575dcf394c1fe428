/*
 * Serializable contact record holding an id, a display name and all its phone numbers, so it can
 * be passed in an intent.
 */
package com.iflytek.utility;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 通讯录中的一个联系人及其全部号码
 */
public class ContactInfo implements Serializable {

	private static final long serialVersionUID = 1L;

	public String mContactId;
	public String mName;
	/**
	 * Starts as an empty list, so numbers can be added without a null check.
	 */
	public List<String> mPhoneNumbers = new ArrayList<String>();
}
