package com.iflytek.ui.setring;

import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.iflytek.crPayMonthly.MyApplication;
import com.iflytek.http.protocol.BaseResult;
import com.iflytek.http.protocol.HttpRequestHelper;
import com.iflytek.http.protocol.HttpRequestListener;
import com.iflytek.http.protocol.HttpRequester;
import com.iflytek.http.protocol.loadconfig.ConfigInfo;
import com.iflytek.http.protocol.querydymlist.FriendsDymInfo;
import com.iflytek.http.protocol.querylikelist.QueryLikeListProtocol;
import com.iflytek.http.protocol.queryuseractivity.QueryUserActivityResult;
import com.iflytek.http.protocol.setcolorringbyidv3.SetColorRingByIdRequest;
import com.iflytek.ringhelper.R;
import com.iflytek.ui.AnimationActivity;
import com.iflytek.ui.AppContext;
import com.iflytek.ui.helper.RingPathHelper;
import com.iflytek.utility.RingtoneSetter;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Lists the rings for "type" (0 colour ring, 1 ringtone, 2 alarm, 3 SMS) and sets the chosen one:
 * a colour ring through the server from the stored list, the others from the phone's rings and
 * the downloaded ones. RESULT_OK after a ring is set.
 */
public class SelectRingActivity extends AnimationActivity implements AdapterView.OnItemClickListener,
		HttpRequestListener, HttpRequester.ResponseListener {
	private static final String[] KIND_COLUMNS = { MediaStore.Audio.AudioColumns.IS_RINGTONE,
			MediaStore.Audio.AudioColumns.IS_ALARM, MediaStore.Audio.AudioColumns.IS_NOTIFICATION };
	private int mType;
	private final List<String> mPaths = new ArrayList<String>();
	private final List<FriendsDymInfo> mColorRings = new ArrayList<FriendsDymInfo>();
	private ArrayAdapter<String> mAdapter;
	private TextView mEmptyTv;
	private boolean mSetting;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.select_ring_layout);
		mType = getIntent().getIntExtra("type", 1);
		((TextView) findViewById(R.id.select_ring_title)).setText(getResources().getStringArray(
				R.array.select_ring_titles)[mType]);
		mEmptyTv = (TextView) findViewById(R.id.select_ring_empty);
		ListView list = (ListView) findViewById(R.id.select_ring_list);
		mAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1);
		list.setAdapter(mAdapter);
		list.setEmptyView(mEmptyTv);
		list.setOnItemClickListener(this);
		if (mType == 0) {
			ConfigInfo config = AppContext.getInstance().getConfigInfo();
			mEmptyTv.setText(R.string.user_work_loading);
			QueryLikeListProtocol protocol = new QueryLikeListProtocol(config == null ? null : config.getUserId(),
					"3", null);
			HttpRequestHelper.sendRequest(protocol, this, protocol.getUrl(), this);
		} else {
			mEmptyTv.setText(R.string.user_work_empty);
			loadLocalRings();
		}
	}

	/**
	 * The phone's rings of this kind from the media store, then the downloaded rings.
	 */
	private void loadLocalRings() {
		Cursor c = null;
		try {
			c = getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
					new String[] { MediaStore.Audio.Media.TITLE, MediaStore.Audio.Media.DATA },
					KIND_COLUMNS[mType - 1] + "=1", null, MediaStore.Audio.Media.TITLE);
			while (c != null && c.moveToNext()) {
				mAdapter.add(c.getString(0));
				mPaths.add(c.getString(1));
			}
		} catch (Exception e) {
			mPaths.clear();
			mAdapter.clear();
		} finally {
			if (c != null) {
				c.close();
			}
		}
		File[] files = new File(RingPathHelper.getInstance().getRingSaveDir()).listFiles();
		for (int i = 0; files != null && i < files.length; i++) {
			if (files[i].isFile()) {
				mAdapter.add(files[i].getName());
				mPaths.add(files[i].getAbsolutePath());
			}
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		if (mSetting) {
			return;
		}
		if (mType == 0) {
			FriendsDymInfo ring = mColorRings.get(position);
			ConfigInfo config = AppContext.getInstance().getConfigInfo();
			mSetting = true;
			HttpRequester.newRequest(new SetColorRingByIdRequest(config.getUserId(), ring.mWorkId, ring.mWorkType,
					ring.mName, null, false, null, MyApplication.getInstance().getClientVersion()), this).start();
			return;
		}
		String path = mPaths.get(position);
		String title = mAdapter.getItem(position);
		boolean ok;
		if (mType == 1) {
			ok = RingtoneSetter.setPhoneRing(this, path, title, true);
		} else if (mType == 2) {
			ok = RingtoneSetter.setAlarmRing(this, path, title, true);
		} else {
			ok = RingtoneSetter.setSmsRing(this, path, title, true);
		}
		if (ok) {
			setResult(RESULT_OK);
			finish();
		}
	}

	@Override
	public void onHttpRequestCompleted(BaseResult result, int requestTypeId) {
		mEmptyTv.setText(R.string.user_work_empty);
		if (result == null || result.requestFailed()) {
			Toast.makeText(this, result == null ? getString(R.string.user_work_failed) : result.getReturnDesc(),
					Toast.LENGTH_SHORT).show();
			return;
		}
		for (FriendsDymInfo info : ((QueryUserActivityResult) result).mDymList) {
			mColorRings.add(info);
			mAdapter.add(info.mName);
		}
	}

	@Override
	public void onHttpRequestError(int errorCode, int requestTypeId, String desc) {
		mEmptyTv.setText(R.string.user_work_empty);
		Toast.makeText(this, R.string.user_work_failed, Toast.LENGTH_SHORT).show();
	}

	@Override
	public void onVolleyResponse(BaseResult result, int requestTypeId, boolean isError) {
		mSetting = false;
		if (isError || result == null) {
			Toast.makeText(this, R.string.network_timeout, Toast.LENGTH_SHORT).show();
		} else if (result.requestFailed()) {
			Toast.makeText(this, result.getReturnDesc(), Toast.LENGTH_SHORT).show();
		} else {
			Toast.makeText(this, R.string.select_ring_colorring_set, Toast.LENGTH_SHORT).show();
			setResult(RESULT_OK);
			finish();
		}
	}
}
