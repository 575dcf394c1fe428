/*
 * Adapter over a fixed string array loaded once from resources. Each row is a single TextView
 * inflated from the row layout, and each item id equals its position.
 */
package com.iflytek.control.dialog;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.iflytek.ringhelper.R;

/**
 * 会员特权说明列表
 */
public class DescListAdapter extends BaseAdapter {

	private Context mContext;
	private String[] mDescs;

	public DescListAdapter(Context context) {
		mContext = context;
		mDescs = context.getResources().getStringArray(R.array.vip_privilege_desc);
	}

	@Override
	public int getCount() {
		return mDescs.length;
	}

	@Override
	public Object getItem(int position) {
		return mDescs[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// Recycled rows are reused as they are and only new ones are inflated; the row
			// layout's root must be a TextView for the cast below.
			convertView = LayoutInflater.from(mContext).inflate(R.layout.desc_list_item, parent, false);
		}
		((TextView) convertView).setText(mDescs[position]);
		return convertView;
	}
}
