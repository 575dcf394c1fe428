package com.iflytek.ui.setring;

import android.content.ContentValues;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.iflytek.ringhelper.R;
import com.iflytek.ui.AnimationActivity;
import com.iflytek.utility.AudioInfo;
import com.iflytek.utility.ContactInfo;
import com.iflytek.utility.ContactsFetcher;
import com.iflytek.utility.SingleNumContactInfo;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Sets the ring passed in "key_default_ring" as the ringtone of the contact the user picks.
 */
public class SetRingForContactsActivity extends AnimationActivity implements
		ContactsFetcher.ContactsFetcherListener, AdapterView.OnItemClickListener {
	private AudioInfo mRing;
	private final List<ContactInfo> mContacts = new ArrayList<ContactInfo>();
	private ArrayAdapter<String> mAdapter;
	private TextView mEmptyTv;
	private ContactsFetcher mFetcher;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.select_ring_layout);
		mRing = (AudioInfo) getIntent().getSerializableExtra("key_default_ring");
		((TextView) findViewById(R.id.select_ring_title)).setText(getString(R.string.contact_ring_title,
				mRing == null || mRing.mName == null ? "" : mRing.mName));
		mEmptyTv = (TextView) findViewById(R.id.select_ring_empty);
		mEmptyTv.setText(R.string.user_work_loading);
		ListView list = (ListView) findViewById(R.id.select_ring_list);
		mAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1);
		list.setAdapter(mAdapter);
		list.setEmptyView(mEmptyTv);
		list.setOnItemClickListener(this);
		mFetcher = new ContactsFetcher();
		mFetcher.fetchContacts(this, true, this);
	}

	@Override
	public void onFetcherContactsComplete(final List<ContactInfo> contacts) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				mEmptyTv.setText(R.string.no_contacts_found);
				if (contacts != null) {
					mContacts.addAll(contacts);
					for (ContactInfo info : contacts) {
						mAdapter.add(info.mName + " " + (info.mPhoneNumbers.isEmpty() ? "" : info.mPhoneNumbers.get(0)));
					}
				}
			}
		});
	}

	@Override
	public void onFetcherSingleNubContactsComplete(List<SingleNumContactInfo> contacts) {
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		if (mRing == null || mRing.mPath == null || !new File(mRing.mPath).exists()) {
			Toast.makeText(this, R.string.contact_ring_no_ring, Toast.LENGTH_SHORT).show();
			return;
		}
		ContactInfo contact = mContacts.get(position);
		ContentValues values = new ContentValues();
		values.put(ContactsContract.Contacts.CUSTOM_RINGTONE, Uri.fromFile(new File(mRing.mPath)).toString());
		int count = 0;
		try {
			count = getContentResolver().update(ContactsContract.Contacts.CONTENT_URI, values,
					ContactsContract.Contacts._ID + "=?", new String[] { contact.mContactId });
		} catch (Exception e) {
			count = 0;
		}
		if (count > 0) {
			Toast.makeText(this, getString(R.string.contact_ring_set, contact.mName), Toast.LENGTH_SHORT).show();
			setResult(RESULT_OK);
			finish();
		} else {
			Toast.makeText(this, R.string.contact_ring_failed, Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		mFetcher.cancel();
	}
}
