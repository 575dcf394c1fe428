/*
 * Reads phone numbers from the contacts provider on a new thread per call and delivers them to a
 * listener on that thread, either one entry per number or grouped into one entry per contact. Both
 * fetch methods share queryPhones, which returns rows of contact id, display name and number
 * sorted by name. cancel stops a running query loop and suppresses the callback of every fetch
 * from this instance, and it cannot be undone. The listener gets null when the query fails or no
 * cursor comes back.
 */
package com.iflytek.utility;

import android.content.Context;
import android.database.Cursor;
import android.provider.ContactsContract.CommonDataKinds.Phone;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * 在后台线程读取通讯录，完成后回调(回调在后台线程)
 */
public class ContactsFetcher {

	public interface ContactsFetcherListener {
		void onFetcherContactsComplete(List<ContactInfo> contacts);

		void onFetcherSingleNubContactsComplete(List<SingleNumContactInfo> contacts);
	}

	/**
	 * volatile because cancel is called from a different thread than the fetch threads that read
	 * it.
	 */
	private volatile boolean mCanceled = false;

	public void cancel() {
		mCanceled = true;
	}

	/**
	 * 每个号码一条
	 * @param trimNumber 去掉号码中的空格、横线及+86前缀
	 */
	public void fetchSingleNumContacts(final Context context, final boolean trimNumber, final ContactsFetcherListener listener) {
		new Thread() {
			@Override
			public void run() {
				List<String[]> rows = queryPhones(context, trimNumber);
				List<SingleNumContactInfo> list = null;
				if (rows != null) {
					list = new ArrayList<SingleNumContactInfo>();
					for (String[] row : rows) {
						// Row indexes follow the projection: 0 is the contact id, 1 the name, 2
						// the number.
						list.add(new SingleNumContactInfo(row[1], row[2]));
					}
				}
				if (!mCanceled && listener != null) {
					listener.onFetcherSingleNubContactsComplete(list);
				}
			}
		}.start();
	}

	/**
	 * 每个联系人一条，号码合在一起
	 */
	public void fetchContacts(final Context context, final boolean trimNumber, final ContactsFetcherListener listener) {
		new Thread() {
			@Override
			public void run() {
				List<String[]> rows = queryPhones(context, trimNumber);
				List<ContactInfo> list = null;
				if (rows != null) {
					// LinkedHashMap keeps the first-seen order of contact ids, so grouped contacts
					// stay in name order; a later row with the same id only adds its number.
					LinkedHashMap<String, ContactInfo> map = new LinkedHashMap<String, ContactInfo>();
					for (String[] row : rows) {
						ContactInfo info = map.get(row[0]);
						if (info == null) {
							info = new ContactInfo();
							info.mContactId = row[0];
							info.mName = row[1];
							map.put(row[0], info);
						}
						info.mPhoneNumbers.add(row[2]);
					}
					list = new ArrayList<ContactInfo>(map.values());
				}
				if (!mCanceled && listener != null) {
					listener.onFetcherContactsComplete(list);
				}
			}
		}.start();
	}

	private List<String[]> queryPhones(Context context, boolean trimNumber) {
		Cursor c = null;
		try {
			c = context.getContentResolver().query(Phone.CONTENT_URI,
					new String[] { Phone.CONTACT_ID, Phone.DISPLAY_NAME, Phone.NUMBER }, null, null, Phone.DISPLAY_NAME);
			if (c == null) {
				return null;
			}
			List<String[]> rows = new ArrayList<String[]>();
			// After cancel the loop stops and returns the rows read so far, but the callback is
			// then skipped anyway.
			while (c.moveToNext() && !mCanceled) {
				String number = c.getString(2);
				// Rows without a number are dropped.
				if (number == null) {
					continue;
				}
				if (trimNumber) {
					// With trimming, "+86 138-0000-0000" becomes "13800000000"; other country
					// prefixes are kept.
					number = number.replaceAll("[ -]", "");
					if (number.startsWith("+86")) {
						number = number.substring(3);
					}
				}
				rows.add(new String[] { c.getString(0), c.getString(1), number });
			}
			return rows;
		} catch (Exception e) {
			return null;
		} finally {
			if (c != null) {
				c.close();
			}
		}
	}
}
