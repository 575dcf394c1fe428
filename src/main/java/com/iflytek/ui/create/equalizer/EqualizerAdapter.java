/*
 * List adapter for sound effects. Each row shows the effect name and is highlighted when its id
 * matches the selected item.
 */
package com.iflytek.ui.create.equalizer;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.iflytek.http.protocol.revbs.RevbItem;
import com.iflytek.ringhelper.R;

import java.util.List;

/**
 * 音效列表适配器，选中项高亮
 */
public class EqualizerAdapter extends BaseAdapter
{
	private final Context mContext;
	private final List<RevbItem> mItems;
	/**
	 * May be null, in which case no row is highlighted.
	 */
	private RevbItem mSelectedItem;

	public EqualizerAdapter(Context context, List<RevbItem> items, RevbItem selectedItem)
	{
		mContext = context;
		mItems = items;
		mSelectedItem = selectedItem;
	}

	public void setSelectedItem(RevbItem item)
	{
		mSelectedItem = item;
		// The list is redrawn so the highlight moves to the new item.
		notifyDataSetChanged();
	}

	@Override
	public int getCount()
	{
		// A null list shows as empty.
		return mItems == null ? 0 : mItems.size();
	}

	@Override
	public Object getItem(int position)
	{
		return mItems.get(position);
	}

	@Override
	public long getItemId(int position)
	{
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		// Recycled rows are reused; the row layout must be a single TextView.
		TextView view = (TextView) (convertView != null ? convertView : LayoutInflater.from(mContext).inflate(R.layout.equalizer_item, parent, false));
		RevbItem item = mItems.get(position);
		// Rows are matched by id, not by object identity. An item with a null id is never
		// highlighted.
		boolean selected = mSelectedItem != null && item.mId != null && item.mId.equals(mSelectedItem.mId);
		view.setText(item.mName);
		view.setSelected(selected);
		// Both the selected state and the text colour are set, so a recycled row never keeps the
		// previous highlight.
		view.setTextColor(mContext.getResources().getColor(selected ? R.color.eq_item_selected : R.color.eq_item_normal));
		return view;
	}
}
