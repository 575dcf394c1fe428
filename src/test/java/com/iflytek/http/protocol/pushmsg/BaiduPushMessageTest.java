/*
 * Feeds BaiduPushMessage JSON bodies built by msg and checks which screen each message type opens:
 * mst 4 opens WebActivity, 9 ring detail, 10 HuoDongActivity and 3 a browser view. For the
 * activity cases the started intent is also used to build the real activity and check what it
 * shows. A message without an id yields no pending intent or receiver, a web message without a URL
 * builds no intent, and an unknown type is not a valid notification.
 */
package com.iflytek.http.protocol.pushmsg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.TextView;

import com.iflytek.ringhelper.R;
import com.iflytek.ui.RingDetailActivity;
import com.iflytek.ui.WebActivity;
import com.iflytek.ui.act.HuoDongActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class BaiduPushMessageTest {

	/**
	 * Builds the push body: a fixed title, and custom_content holding mt 1, the optional id, the
	 * mst type and the meta object b, which is inserted unquoted and so must itself be valid JSON.
	 */
	private static String msg(String id, String mst, String meta) {
		return "{\"title\":\"新活动\",\"description\":\"d\",\"custom_content\":{\"mt\":\"1\""
				+ (id == null ? "" : ",\"id\":\"" + id + "\"") + ",\"mst\":\"" + mst + "\",\"b\":" + meta + "}}";
	}

	/** Parses the message, starts what it asks for, and returns the activity Android would start. */
	private static Intent open(String json) {
		// Parses the message, starts the activity intent it builds and returns the intent
		// Robolectric recorded as started.
		Application app = RuntimeEnvironment.getApplication();
		BaiduPushMessage m = new BaiduPushMessage(json);
		// A usable message must yield a pending intent or receiver before its activity intent is
		// taken.
		assertNotNull(m.getPendingIntentOrReceiver(app));
		Intent intent = m.getActivityIntent(app, null, null);
		// NEW_TASK is needed because the intent is started from the application context rather
		// than an activity.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		app.startActivity(intent);
		return shadowOf(app).getNextStartedActivity();
	}

	@Test
	public void webViewMessageOpensWebActivityWithItsUrl() {
		Intent started = open(msg("1024", "4", "{\"u\":\"http://127.0.0.1:1/page.html\"}"));
		assertEquals(WebActivity.class.getName(), started.getComponent().getClassName());
		assertEquals("http://127.0.0.1:1/page.html", started.getStringExtra("webview_url"));
		// Building WebActivity from the started intent shows the url extra reaches the WebView
		// load.
		Activity a = Robolectric.buildActivity(WebActivity.class, started).setup().get();
		assertEquals("http://127.0.0.1:1/page.html", shadowOf((WebView) a.findViewById(R.id.web_page_view)).getLastLoadedUrl());
	}

	@Test
	public void singleRingMessageOpensRingDetailOfTheWork() {
		Intent started = open(msg("7", "9", "{\"id\":\"w88\"}"));
		assertEquals(RingDetailActivity.class.getName(), started.getComponent().getClassName());
		assertEquals("w88", started.getStringExtra("workid"));
		assertEquals("msg", started.getStringExtra("from_type"));
		// Ring detail is built from the intent to check the work id reaches the screen.
		Activity a = Robolectric.buildActivity(RingDetailActivity.class, started).setup().get();
		assertTrue(((TextView) a.findViewById(R.id.ring_detail_workid)).getText().toString().contains("w88"));
	}

	@Test
	public void huoDongMessageOpensActivityPageWithTitle() {
		Intent started = open(msg("8", "10", "{\"id\":\"a1\",\"u\":\"http://127.0.0.1:1/act.html\"}"));
		assertEquals(HuoDongActivity.class.getName(), started.getComponent().getClassName());
		assertEquals("http://127.0.0.1:1/act.html", started.getStringExtra("link_url"));
		assertEquals("a1", started.getStringExtra("actid"));
		Activity a = Robolectric.buildActivity(HuoDongActivity.class, started).setup().get();
		// The page title comes from the push message's title field.
		assertEquals("新活动", ((TextView) a.findViewById(R.id.web_page_title)).getText().toString());
		assertEquals("http://127.0.0.1:1/act.html", shadowOf((WebView) a.findViewById(R.id.web_page_view)).getLastLoadedUrl());
	}

	@Test
	public void browserMessageOpensTheUrlInABrowser() {
		Intent started = open(msg("9", "3", "{\"u\":\"http://127.0.0.1:1/b.html\"}"));
		assertEquals(Intent.ACTION_VIEW, started.getAction());
		// The browser case is an implicit VIEW intent with the URL as its data, so no component is
		// checked.
		assertEquals("http://127.0.0.1:1/b.html", started.getDataString());
	}

	@Test
	public void messageWithoutIdIsRefused() {
		BaiduPushMessage m = new BaiduPushMessage(msg(null, "4", "{\"u\":\"http://127.0.0.1:1/p\"}"));
		// Without an id the message yields no pending intent or receiver at all.
		assertNull(m.getPendingIntentOrReceiver(RuntimeEnvironment.getApplication()));
	}

	@Test
	public void webViewMessageWithoutUrlOpensNothing() {
		BaiduPushMessage m = new BaiduPushMessage(msg("5", "4", "{\"id\":\"x\"}"));
		// The web type without a u field in b builds no activity intent.
		assertNull(m.getActivityIntent(RuntimeEnvironment.getApplication(), null, null));
		// An mst of 99, outside the handled types, makes the notification invalid.
		assertFalse(new BaiduPushMessage(msg("6", "99", "{}")).isNotificationValid());
	}
}
