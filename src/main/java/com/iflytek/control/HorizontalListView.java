/*
 * Lays out one view per adapter item side by side in a single horizontal LinearLayout wrapped by
 * the scroll view. Whenever the adapter is set or reports a change, every child is discarded and
 * rebuilt from getView without reusing views. Each child gets its own click handler that forwards
 * its position and item id to the listener.
 */
package com.iflytek.control;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;

/**
 * 横向排列适配器各项的滚动列表，点击某项通知OnItemClickListener
 */
public class HorizontalListView extends HorizontalScrollView
{
	private final LinearLayout mContainer;
	private ListAdapter mAdapter;
	private AdapterView.OnItemClickListener mItemClickListener;
	private final DataSetObserver mObserver = new DataSetObserver()
	{
		@Override
		public void onChanged()
		{
			fillItems();
		}
	};

	public HorizontalListView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		setHorizontalScrollBarEnabled(false);
		mContainer = new LinearLayout(context);
		mContainer.setOrientation(LinearLayout.HORIZONTAL);
		addView(mContainer);
	}

	public void setAdapter(ListAdapter adapter)
	{
		if (mAdapter != null)
		{
			// Unhooks the old adapter so its later changes no longer rebuild this view.
			mAdapter.unregisterDataSetObserver(mObserver);
		}
		mAdapter = adapter;
		adapter.registerDataSetObserver(mObserver);
		fillItems();
	}

	public void setOnItemClickListener(AdapterView.OnItemClickListener l)
	{
		mItemClickListener = l;
	}

	private void fillItems()
	{
		mContainer.removeAllViews();
		for (int i = 0; i < mAdapter.getCount(); i++)
		{
			final int position = i;
			final View child = mAdapter.getView(i, null, mContainer);
			child.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					if (mItemClickListener != null)
					{
						// The AdapterView argument is null because this class is not an
						// AdapterView; listeners must rely on the view, position and id.
						mItemClickListener.onItemClick(null, child, position, mAdapter.getItemId(position));
					}
				}
			});
			mContainer.addView(child);
		}
	}
}
