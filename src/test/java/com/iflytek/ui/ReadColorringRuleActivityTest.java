/*
 * Starts ReadColorringRuleActivity and checks its title text. It also checks that the web view,
 * the first child of content_layout, was filled by loadDataWithBaseURL with HTML containing 什么是彩铃.
 */
package com.iflytek.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.iflytek.ringhelper.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ReadColorringRuleActivityTest {

	@Test
	public void showsTheFaqPage() {
		ReadColorringRuleActivity a = Robolectric.buildActivity(ReadColorringRuleActivity.class).setup().get();
		assertEquals("常见问题", ((TextView) a.findViewById(R.id.title_tv)).getText().toString());
		WebView web = (WebView) ((ViewGroup) a.findViewById(R.id.content_layout)).getChildAt(0);
		// The shadow records only loadDataWithBaseURL calls, so a page loaded any other way would
		// not produce data here.
		assertTrue(shadowOf(web).getLastLoadDataWithBaseURL().data.contains("什么是彩铃"));
	}
}
