/*
 * Sets one audio file as the custom ringtone of the contacts the user ticks. onCreate reads the
 * file path, display name and a serialized contact list from the launching intent, and shows one
 * multiple-choice row per contact in list order. onClick writes the file's uri into the contacts
 * provider's custom ringtone column for each ticked position, matching rows by contact id. A toast
 * reports how many contacts changed, and the screen closes only when at least one did.
 */
package com.iflytek.ui.setring;

import android.app.Activity;
import android.content.ContentValues;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.util.SparseBooleanArray;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.iflytek.ringhelper.R;
import com.iflytek.utility.ContactInfo;
import com.iflytek.utility.ContactListHelper;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 把铃音(name, path)设为所选联系人(contacts)的来电铃声
 */
public class SetSpecialRingActivity extends Activity implements View.OnClickListener {

	private List<ContactInfo> mContacts;
	private ListView mListView;
	private String mPath;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.set_special_ring_layout);
		mPath = getIntent().getStringExtra("path");
		((TextView) findViewById(R.id.special_ring_name)).setText(getIntent().getStringExtra("name"));
		ContactListHelper helper = (ContactListHelper) getIntent().getSerializableExtra("contacts");
		// A missing contacts extra leaves an empty list, so no rows are shown and any tap on OK
		// reports that none were set.
		mContacts = helper == null ? new ArrayList<ContactInfo>() : helper.getContacts();
		List<String> rows = new ArrayList<String>();
		for (ContactInfo info : mContacts) {
			// Each row shows the name plus the first number only; a contact without numbers shows
			// its name and a trailing space.
			rows.add(info.mName + " " + (info.mPhoneNumbers.isEmpty() ? "" : info.mPhoneNumbers.get(0)));
		}
		mListView = (ListView) findViewById(R.id.special_ring_list);
		mListView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
		mListView.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_multiple_choice, rows));
		findViewById(R.id.special_ring_ok).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		SparseBooleanArray checked = mListView.getCheckedItemPositions();
		ContentValues values = new ContentValues();
		values.put(ContactsContract.Contacts.CUSTOM_RINGTONE, Uri.fromFile(new File(mPath)).toString());
		int count = 0;
		for (int i = 0; i < mContacts.size(); i++) {
			// List positions match mContacts indexes because the rows were built in that order;
			// checked can be null, which counts as nothing ticked.
			if (checked != null && checked.get(i)) {
				try {
					// update returns the number of rows matched by the contact id, so count sums
					// the contacts actually changed; an update that throws is ignored and adds
					// nothing.
					count += getContentResolver().update(ContactsContract.Contacts.CONTENT_URI, values,
							ContactsContract.Contacts._ID + "=?", new String[] { mContacts.get(i).mContactId });
				} catch (Exception e) {
				}
			}
		}
		// With count 0, e.g. nothing ticked, the screen stays open so the user can tick contacts
		// and try again.
		if (count > 0) {
			Toast.makeText(this, getString(R.string.special_ring_set_success, count), Toast.LENGTH_SHORT).show();
			finish();
		} else {
			Toast.makeText(this, R.string.special_ring_set_none, Toast.LENGTH_SHORT).show();
		}
	}
}
