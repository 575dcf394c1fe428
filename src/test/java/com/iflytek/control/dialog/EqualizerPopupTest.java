/*
 * Checks that EqualizerPopup lays all reverb items out in a single row, colours the item passed as
 * current with the selected colour, reports a tapped item to its listener, and recolours the
 * existing row views when setSelectedItem is called.
 */
package com.iflytek.control.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.iflytek.http.protocol.revbs.RevbItem;
import com.iflytek.ringhelper.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class EqualizerPopupTest {

	private static RevbItem item(String id, String name) {
		RevbItem r = new RevbItem();
		r.mId = id;
		r.mName = name;
		return r;
	}

	@Test
	public void reportsTheChosenReverb() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		List<RevbItem> items = new ArrayList<RevbItem>();
		items.add(item("0", "原声"));
		items.add(item("1", "大厅"));
		items.add(item("2", "山谷"));
		// One-element array so the anonymous listener can store the item it receives.
		final RevbItem[] chosen = new RevbItem[1];
		// Item 0 is passed as the current item, so the first view must carry the selected colour.
		EqualizerPopup popup = new EqualizerPopup(activity, items, items.get(0), 10, new EqualizerPopup.EqualizerSelectListener() {
			@Override
			public void onEqualizerSelect(RevbItem item) {
				chosen[0] = item;
			}
		}, null);
		popup.showAt(activity.getWindow().getDecorView(), 0, 0);

		PopupWindow window = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		// The popup window comes from Robolectric's record of shown popups; the list's first child
		// is the row holding all three items.
		ViewGroup row = (ViewGroup) ((ViewGroup) window.getContentView().findViewById(R.id.audio_listview)).getChildAt(0);
		assertEquals(3, row.getChildCount());
		assertEquals("大厅", ((TextView) row.getChildAt(1)).getText().toString());
		assertEquals(activity.getResources().getColor(R.color.eq_item_selected), ((TextView) row.getChildAt(0)).getCurrentTextColor());

		// Tapping the third view must hand back the very same RevbItem instance, checked with
		// assertSame.
		row.getChildAt(2).performClick();
		assertSame(items.get(2), chosen[0]);

		popup.setSelectedItem(items.get(2));
		// setSelectedItem recolours views in place, so the same child fetched from the old row is
		// checked.
		View selected = row.getChildAt(2);
		assertEquals(activity.getResources().getColor(R.color.eq_item_selected), ((TextView) selected).getCurrentTextColor());
	}
}
