/*
 * Runs the monthly-pay web flow without a real page. RemindOpenBizDialog launches
 * PayMonthlyCordovaActivity, and the test then plays the page's script. It calls the Cordova
 * bridge's exec for the OpenBiz plugin, reads back the javascript: URL the activity loads, posts
 * the decoded arguments to the server's /h5open, and hands the reply to onOpenBizResult. Tests
 * cover a paid opening, an unpaid one, a stale token, each failure code and a start without a biz
 * type.
 */
package com.iflytek.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.iflytek.control.dialog.RemindOpenBizDialog;
import com.iflytek.control.dialog.TipDialog2;
import com.iflytek.http.protocol.HttpRequester;
import com.iflytek.http.protocol.ReplyFixture;
import com.iflytek.http.protocol.loadconfig.ConfigInfo;
import com.iflytek.http.protocol.q_monthring_status.MonthRingStatusRequest;
import com.iflytek.http.protocol.q_monthring_status.MonthRingStatusResult;
import com.iflytek.ringhelper.R;
import com.iflytek.ringserver.RingServer;
import com.iflytek.ringserver.RingState;

import org.apache.cordova.CordovaWebViewImpl;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

@RunWith(RobolectricTestRunner.class)
public class PayMonthlyCordovaActivityTest {

	private static final String PHONE = "13800138000";
	@Rule public final RingServer server = new RingServer();
	/**
	 * Initializer order creates the server before its user and the login into the app's config.
	 */
	private final RingState.User user = server.state().user(PHONE);
	private final ConfigInfo config = BizFixture.login(user);
	/**
	 * These three are set by openFromRemindDialog, which each test must call before pageLoaded,
	 * openOnPage or result.
	 */
	private PayMonthlyCordovaActivity activity;
	private ShadowWebView web;
	private CordovaWebViewImpl bridge;

	/**
	 * Sends a month ring status request of type 3 for PHONE through the app's HttpRequester and
	 * blocks on ReplyFixture for the parsed result. staleTokenFailsTheLogin calls it a second time
	 * so that the token the page already received is out of date.
	 */
	private MonthRingStatusResult queryStatus() throws Exception {
		ReplyFixture reply = new ReplyFixture();
		HttpRequester.newRequest(new MonthRingStatusRequest(PHONE, "3"), reply).start();
		return (MonthRingStatusResult) reply.await().result;
	}

	/** Confirms RemindOpenBizDialog for bizType 3 and starts the activity it asks for. */
	private void openFromRemindDialog() throws Exception {
		// A plain host activity is enough to show the dialog; the intent it starts for result is
		// then replayed into a real PayMonthlyCordovaActivity.
		Activity host = Robolectric.buildActivity(Activity.class).setup().get();
		new RemindOpenBizDialog(host, null, 3, PHONE, queryStatus(), null).show();
		ShadowDialog.getLatestDialog().findViewById(R.id.sure_open_btn).performClick();
		Intent i = shadowOf(host).getNextStartedActivityForResult().intent;
		activity = Robolectric.buildActivity(PayMonthlyCordovaActivity.class, i).setup().get();
		// The web view is the first child of the content root. Its shadow exposes the object
		// registered as _cordovaNative, which is the bridge the page's script would call.
		WebView view = (WebView) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
		web = shadowOf(view);
		bridge = (CordovaWebViewImpl) web.getJavascriptInterface("_cordovaNative");
	}

	/** What the page's script does: report loaded, then send the open call it was given to the server. */
	private List<String> pageLoaded() {
		// The page-loaded call takes an empty argument array. Idling the looper lets the activity
		// answer by loading a javascript: URL.
		bridge.exec("OpenBiz", "onJsPageLoaded", "OpenBiz0", "[]");
		ShadowLooper.idleMainLooper();
		String js = web.getLastLoadedUrl();
		assertTrue(js, js.startsWith("javascript:KuYin.ine.openAndSetMonthRing("));
		List<String> args = new ArrayList<String>();
		Matcher m = Pattern.compile("'([^']*)'").matcher(js);
		while (m.find()) {
			Matcher u = Pattern.compile("\\\\u([0-9a-f]{4})").matcher(m.group(1));
			StringBuffer sb = new StringBuffer();
			while (u.find()) {
				// quoteReplacement stops a decoded dollar sign or backslash from being read as a
				// group reference by appendReplacement.
				u.appendReplacement(sb, Matcher.quoteReplacement(String.valueOf((char) Integer.parseInt(u.group(1), 16))));
			}
			u.appendTail(sb);
			args.add(sb.toString());
		}
		return args;
	}

	/**
	 * Posts body as UTF-8 to the server at path and returns the whole reply decoded as UTF-8. The
	 * read loop ends when read returns -1 at end of stream.
	 */
	private String post(String path, String body) throws Exception {
		HttpURLConnection c = (HttpURLConnection) new URL(server.baseUrl() + path).openConnection();
		c.setDoOutput(true);
		OutputStream out = c.getOutputStream();
		out.write(body.getBytes("UTF-8"));
		out.close();
		InputStream in = c.getInputStream();
		ByteArrayOutputStream buf = new ByteArrayOutputStream();
		byte[] b = new byte[4096];
		for (int n; (n = in.read(b)) > 0;) {
			buf.write(b, 0, n);
		}
		return buf.toString("UTF-8");
	}

	/**
	 * Picks fields by position from pageLoaded's list: 0 to 2 are phone, password and token, as
	 * the first test's expected list shows, and 7 to 9 are the three open flags. The server's JSON
	 * reply is then passed to the activity as the page would pass it.
	 */
	private void openOnPage(List<String> a) throws Exception {
		String reply = post("/h5open", new org.json.JSONObject().put("phone", a.get(0)).put("pwd", a.get(1))
				.put("token", a.get(2)).put("opencr", a.get(7)).put("openmonthly", a.get(8)).put("openring", a.get(9))
				.toString());
		result(reply);
	}

	private void result(String json) {
		// The reply is wrapped in a one-element array because exec takes its arguments as a JSON
		// array string.
		bridge.exec("OpenBiz", "onOpenBizResult", "OpenBiz1", "[" + json + "]");
		ShadowLooper.idleMainLooper();
	}

	@Test
	public void pageLoadedSendsTheIntentsValuesAndPaidOpeningUpdatesTheAccount() throws Exception {
		server.state().paid = true;
		openFromRemindDialog();
		// Before any bridge call, the activity has loaded the open page from the server with
		// webtype=cdv.
		assertEquals(server.baseUrl() + "/h5/openbiz.html?webtype=cdv", web.getLastLoadedUrl());
		List<String> args = pageLoaded();
		// The expected order is phone, password, token, four fixed values, then the flags 1, 1 and
		// 0 that openOnPage sends as opencr, openmonthly and openring.
		assertEquals(Arrays.asList(PHONE, user.pwd, user.token, "7080", "0001", "600926", "ringNo", "1", "1", "0"), args);
		openOnPage(args);
		assertTrue(activity.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
		assertTrue(config.getAccountInfo().isRingUser2());
		assertTrue(config.getAccountInfo().isPayMonthlyUser());
		assertEquals("1", user.monthStatus);
	}

	@Test
	public void unpaidOpeningShowsTipDialog2AndClosesOnDismiss() throws Exception {
		// Without paid, the server refuses the opening. The activity must show TipDialog2, stay
		// open and finish only after the dialog is dismissed.
		openFromRemindDialog();
		openOnPage(pageLoaded());
		Dialog tip = ShadowDialog.getLatestDialog();
		assertTrue(tip instanceof TipDialog2);
		assertTrue(tip.isShowing());
		assertFalse(activity.isFinishing());
		assertFalse(config.getAccountInfo().isPayMonthlyUser());
		tip.dismiss();
		ShadowLooper.idleMainLooper();
		assertTrue(activity.isFinishing());
		assertEquals("0", user.monthStatus);
	}

	@Test
	public void staleTokenFailsTheLogin() throws Exception {
		openFromRemindDialog();
		List<String> args = pageLoaded();
		// A second status query between page load and opening makes the token held in args stale.
		// The reply then makes the activity toast login_migu_failed and finish.
		queryStatus();
		openOnPage(args);
		assertEquals(RuntimeEnvironment.getApplication().getString(R.string.login_migu_failed), ShadowToast.getTextOfLatestToast());
		assertTrue(activity.isFinishing());
	}

	@Test
	public void eachFailureCodeToastsAndCloses() throws Exception {
		// These replies go straight to onOpenBizResult without the server. Each pairs a code with
		// its expected toast, and null for -16 means no toast at all.
		String[][] cases = { { "{\"code\":-1}", "开通基础彩铃失败" }, { "{\"code\":-2,\"cmmretcode\":\"H2001\"}", "开通会员失败" },
				{ "{\"code\":-4}", "订购彩铃失败" }, { "{\"code\":-16}", null } };
		for (String[] c : cases) {
			// Clears earlier toasts so that one left from a previous case cannot satisfy the null
			// expectation.
			ShadowToast.reset();
			// Each case builds a new activity, since every failure finishes the previous one.
			openFromRemindDialog();
			pageLoaded();
			result(c[0]);
			assertEquals(c[1], ShadowToast.getTextOfLatestToast());
			assertTrue(activity.isFinishing());
			assertFalse(config.getAccountInfo().isPayMonthlyUser());
		}
	}

	@Test
	public void noBizTypeRefusesToStart() {
		Intent i = new Intent(RuntimeEnvironment.getApplication(), PayMonthlyCordovaActivity.class);
		// Only the phone extra is set. With no biz type, the activity must toast and finish during
		// setup.
		i.putExtra(PayMonthlyCordovaActivity.EXTRA_PHONE_NUMBER, PHONE);
		PayMonthlyCordovaActivity a = Robolectric.buildActivity(PayMonthlyCordovaActivity.class, i).setup().get();
		assertEquals("参数校验失败", ShadowToast.getTextOfLatestToast());
		assertTrue(a.isFinishing());
	}
}
