/*
 * Shows a row of sound-effect items in a popup window as wide as the screen, one item tall, pushed
 * right by a given margin. A click on a row reports that item to the listener. The popup is built
 * once in the constructor and built again only if it is missing.
 */
package com.iflytek.control.dialog;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.iflytek.control.HorizontalListView;
import com.iflytek.crPayMonthly.MyApplication;
import com.iflytek.http.protocol.revbs.RevbItem;
import com.iflytek.ringhelper.R;
import com.iflytek.ui.create.equalizer.EqualizerAdapter;
import com.iflytek.utility.DensityUtils;

import java.util.List;

public class EqualizerPopup implements AdapterView.OnItemClickListener
{
	private Context		context						= null;
	/** 音效列表 */
	private List<RevbItem>		items = null;
	private PopupWindow	popupWindow					= null;
	/** 音效列表 */
	private HorizontalListView audioListView					= null;
	private View				rowView						= null;
	private int					itemWidth					= 0;
	/** 默认选择音效项 */
	private RevbItem selectedItem				= null;
	/** 偏移值 */
	private int leftMargin					= 0;
	
	private EqualizerSelectListener listener = null;
	private PopupWindow.OnDismissListener dismissListener;
	
	private EqualizerAdapter adapter = null;
	public int getItemWidth()
	{
		return itemWidth;
	}
	
	/**
	 * @param items
	 *            音效列表
	 */
	public EqualizerPopup(Context context, List<RevbItem> items, RevbItem selectedItem, int leftMargin, EqualizerSelectListener listener,PopupWindow.OnDismissListener dismissListener)
	{
		this.context = context;
		this.items = items;
		// Item width is 80 dp in pixels and is also used as the popup's height.
		itemWidth = DensityUtils.dip2px( 80.0F, this.context );
		this.selectedItem = selectedItem;
		this.leftMargin = leftMargin;
		this.listener = listener;
		this.dismissListener = dismissListener;
		buildPopup();
	}
	
	private void buildPopup() 
	{
		View view = LayoutInflater.from( context ).inflate( R.layout.music_edit_audio_layout, null );
		audioListView = (HorizontalListView) view.findViewById( R.id.audio_listview );
		rowView = view.findViewById( R.id.row );
		int width = MyApplication.getInstance().getDisplayInfo().width;
		// Full screen width by one item's height; outside touches do not close the window.
		popupWindow = new PopupWindow( view, width, itemWidth );
		popupWindow.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.transparent_background));
		popupWindow.setTouchable(true);
		popupWindow.setOutsideTouchable(false);
		popupWindow.setOnDismissListener( dismissListener );
		adapter = new EqualizerAdapter( context, items ,selectedItem );
		audioListView.setAdapter( adapter );
		audioListView.setOnItemClickListener( this );
		LinearLayout.LayoutParams params = (LinearLayout.LayoutParams)rowView.getLayoutParams();
		// The layout params are changed in place, so the left offset applies when the row is laid
		// out.
		params.setMargins( leftMargin, 0, 0, 0);
	}
	
	public void showAt(View anchor, int xoffset, int yoffset)
	{
		if (popupWindow==null)
		{
			buildPopup();
		}
		// Offsets are measured from the top-left of the window that holds the anchor.
		popupWindow.showAtLocation( anchor, Gravity.LEFT | Gravity.TOP, xoffset, yoffset );
	}
	
	public void setSelectedItem(RevbItem item)
	{
		selectedItem = item;
		if(adapter != null)
		{
			adapter.setSelectedItem( selectedItem );
		}
	}
	
	public void dismiss()
	{
		if( null != popupWindow  )
		{
			popupWindow.dismiss();
		}
	}
	
	public boolean isShowing()
	{
		if( popupWindow != null )
		{
			return popupWindow.isShowing();
		}
		else
		{
			return false;
		}
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id)
	{
		if( items != null )
		{
			// Position maps straight to the list given to the constructor, so that list must match
			// what the adapter shows.
			RevbItem item = items.get( position );
			if( listener != null )
			{
				listener.onEqualizerSelect( item );
			}
		}
	}
	
	public interface EqualizerSelectListener
	{
		public void onEqualizerSelect(RevbItem item );
	}
}
