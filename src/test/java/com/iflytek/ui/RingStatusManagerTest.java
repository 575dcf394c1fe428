/*
 * Each test puts an account into the app's ConfigInfo, starts KuRingManagerService with an action,
 * then polls with await until the result appears. It may show up as a broadcast, a cached object,
 * a ConfigInfo flag, a preference, an alarm or a file. The first start creates the service
 * controller, later starts reuse it with the next startId, and tearDown destroys it. fireAlarm
 * steps alarm-driven actions, setWifi sets the network type, and server.handle replaces a server
 * reply for one test.
 */
package com.iflytek.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.TextView;

import com.iflytek.cache.CacheForEverHelper;
import com.iflytek.cache.CacheManager;
import com.iflytek.crPayMonthly.MyApplication;
import com.iflytek.http.protocol.loadconfig.ConfigInfo;
import com.iflytek.http.protocol.queryrecordexamples.QueryRecordExamplesResult;
import com.iflytek.http.protocol.revbs.QueryRevbsResult;
import com.iflytek.push.PushHelper;
import com.iflytek.ringhelper.R;
import com.iflytek.ringserver.RingServer;
import com.iflytek.ringserver.RingState;
import com.iflytek.ui.helper.RingPathHelper;
import com.iflytek.ui.helper.SplashImageHelper;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

/** KuRingManagerService started by intent runs each RingStatusManager action against the ring server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class RingStatusManagerTest {
	private static final String CM_PHONE = "13812345678";
	@Rule public final RingServer server = new RingServer();
	private Application app;
	/**
	 * Created by the first start and reused afterwards; startId counts up so each startCommand
	 * gets its own id.
	 */
	private ServiceController<KuRingManagerService> service;
	private int startId;

	@Before
	public void setUp() {
		app = RuntimeEnvironment.getApplication();
	}

	@After
	public void tearDown() {
		// Tests that never call start leave service null, so there is nothing to destroy.
		if (service != null) {
			service.destroy();
		}
	}

	private RingState.User login(String phone) {
		RingState.User u = server.state().user(phone);
		// Unlike BizFixture.login, only id, phone and operator are set, with no status fields. Any
		// status the tests see therefore comes from the service's own queries.
		AppContext.getInstance().getConfigInfo().setAccountInfo(BizFixture.account(u));
		return u;
	}

	private void start(String action) {
		Intent intent = new Intent(app, KuRingManagerService.class).setAction(action);
		if (service == null) {
			// create runs onCreate once; later actions are delivered to the same service through
			// withIntent, as repeated startService calls would be.
			service = Robolectric.buildService(KuRingManagerService.class, intent).create();
		} else {
			service.withIntent(intent);
		}
		service.startCommand(0, ++startId);
	}

	/**
	 * Checks condition every 5 ms and idles the main looper between checks so posted callbacks
	 * run. It fails with "timed out" once millis have passed. A condition that is already true
	 * returns before any deadline check.
	 */
	private static void await(Callable<Boolean> condition, long millis) throws Exception {
		long end = System.currentTimeMillis() + millis;
		while (!condition.call()) {
			assertTrue("timed out", System.currentTimeMillis() < end);
			Thread.sleep(5);
			ShadowLooper.idleMainLooper();
		}
	}

	private boolean broadcastSent(String action) {
		// Scans every broadcast the application has sent in this test, so once an action has been
		// sent it stays found.
		for (Intent i : shadowOf(app).getBroadcastIntents()) {
			if (action.equals(i.getAction())) {
				return true;
			}
		}
		return false;
	}

	private ShadowAlarmManager alarms() {
		return shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
	}

	/** Fires the pending alarm (it must be for action) and removes it, as the system would. */
	private void fireAlarm(String action) throws Exception {
		// Only the earliest scheduled alarm is looked at, and its saved intent must carry the
		// expected action.
		ShadowAlarmManager.ScheduledAlarm alarm = alarms().peekNextScheduledAlarm();
		assertEquals(action, shadowOf(alarm.operation).getSavedIntent().getAction());
		((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).cancel(alarm.operation);
		alarm.operation.send();
		ShadowLooper.idleMainLooper();
	}

	private void setWifi(boolean wifi) {
		ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		// Makes the active network a connected Wi-Fi or mobile connection; the splash and voice
		// model test relies on this type.
		shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				wifi ? ConnectivityManager.TYPE_WIFI : ConnectivityManager.TYPE_MOBILE, 0, true,
				NetworkInfo.State.CONNECTED));
	}

	@Test
	public void loginSavesConfigAndBroadcastsSuccess() throws Exception {
		RingState.User u = login(CM_PHONE);
		u.ringStatus = "1";
		start("query_user_info");
		// broadcast_login is awaited first. By then login.success must also have been sent, and
		// the config loaded back from storage must hold the user id and ring status.
		await(() -> broadcastSent("broadcast_login"), 15000);
		assertTrue(broadcastSent("com.iflytek.ringdiyclient.login.success"));
		ConfigInfo saved = ConfigInfo.load(app);
		assertEquals(u.userId, saved.getUserId());
		assertTrue(saved.isRingtoneUser());
		assertFalse(broadcastSent("com.iflytek.ringdiyclient.login.failed"));
	}

	@Test
	public void fiveFailedLoginsBroadcastFailure() throws Exception {
		final int[] attempts = { 0 };
		// Every queryuserinfo call fails with code 2101. The counter then shows exactly 5 attempts
		// before login.failed, and the toast carries the server's message.
		server.handle("queryuserinfo", p -> {
			attempts[0]++;
			return RingServer.failResult("2101", "号码不正确").toJSONString();
		});
		login(CM_PHONE);
		start("query_user_info");
		await(() -> broadcastSent("com.iflytek.ringdiyclient.login.failed"), 30000);
		assertEquals(5, attempts[0]);
		assertEquals("号码不正确", ShadowToast.getTextOfLatestToast());
		assertFalse(broadcastSent("broadcast_login"));
	}

	@Test
	public void launcherStartsTheServiceThatFillsTheVipPage() throws Exception {
		// Building the launcher activity only records service intents. Each one aimed at
		// KuRingManagerService is replayed through start with its action, because Robolectric does
		// not run started services itself.
		Robolectric.buildActivity(HomeTabFragmentActivity.class).setup();
		for (Intent i; (i = shadowOf(app).getNextStartedService()) != null;) {
			if (KuRingManagerService.class.getName().equals(i.getComponent().getClassName())) {
				start(i.getAction());
			}
		}
		// Waits until both revbs and recordexamples are cached, then compares their sizes with the
		// server's lists.
		await(() -> CacheForEverHelper.read("revbs") != null && CacheForEverHelper.read("recordexamples") != null, 10000);
		assertEquals(server.state().revbs.size(), ((QueryRevbsResult) CacheForEverHelper.read("revbs")).size());
		QueryRecordExamplesResult cached = (QueryRecordExamplesResult) CacheForEverHelper.read("recordexamples");
		assertEquals(server.state().recordExamples.size(), cached.getSize());
		// The QQ and caller texts checked below come from server state, so the page is built only
		// after the query-configs result is present.
		await(() -> MyApplication.getInstance().getQueryConfigsResult() != null, 10000);
		// The user is marked as monthly both on the server and in the local account before the VIP
		// page is built.
		login(CM_PHONE).monthStatus = "1";
		AppContext.getInstance().getConfigInfo().getAccountInfo().mPayMonthlyStatus = "1";
		UpgradeDiyringLvZuanActivity vip = Robolectric.buildActivity(UpgradeDiyringLvZuanActivity.class).setup().get();
		// QQ groups are joined with 、, and only the first caller number is expected on the page.
		assertEquals("官方QQ群：" + String.join("、", server.state().qqList),
				((TextView) vip.findViewById(R.id.kuyin_server_qq)).getText().toString());
		assertEquals("VIP客服电话：" + server.state().callerList.get(0),
				((TextView) vip.findViewById(R.id.kuyin_server_caller)).getText().toString());
	}

	@Test
	public void businessStatusOfChinaMobileUserIncludesPayMonthly() throws Exception {
		// With ring, DIY and monthly all at 1 on the server, the status query for this number must
		// set pay-monthly and DIY in config. It must also fill the month ring status result and
		// broadcast both change actions.
		RingState.User u = login(CM_PHONE);
		u.ringStatus = "1";
		u.diyStatus = "1";
		u.monthStatus = "1";
		final ConfigInfo config = AppContext.getInstance().getConfigInfo();
		start("query_bli_status");
		await(() -> config.isPayMonthlyUser() && config.isDiyRingUser2(), 10000);
		await(() -> MyApplication.getInstance().getMonthRingStatusResult() != null, 10000);
		assertTrue(config.isRingUser2());
		assertTrue(broadcastSent("pay_monthly_status_changed"));
		assertTrue(broadcastSent("diy_status_changed"));
	}

	@Test
	public void businessStatusOfUnicomUserUpdatesRingAndDiy() throws Exception {
		// For this number, ring and DIY are updated and the ring status is cached under
		// ringstatus_ plus the user id. The month ring status result stays null.
		RingState.User u = login("13012345678");
		u.ringStatus = "1";
		final ConfigInfo config = AppContext.getInstance().getConfigInfo();
		start("query_bli_status");
		await(() -> config.isUserDiyRingStatusValid(), 10000);
		assertTrue(config.isRingUser2());
		assertFalse(config.isDiyRingUser2());
		assertEquals("1", CacheManager.read("ringstatus_" + u.userId));
		assertNull(MyApplication.getInstance().getMonthRingStatusResult());
	}

	/**
	 * Adds a task with id t1 and type 1 and no status set to the user. The state is locked while
	 * it changes, because the service's requests reach the server while the test runs.
	 */
	private RingState.Task runningTask(RingState.User u) {
		RingState.Task t = new RingState.Task();
		t.id = "t1";
		t.type = "1";
		synchronized (server.state()) {
			u.tasks.add(t);
		}
		return t;
	}

	@Test
	public void taskStatusPollingStopsWhenCountRunsOut() throws Exception {
		runningTask(login(CM_PHONE));
		// This action schedules the first query_business_status_task alarm; each fired poll must
		// schedule the next one, awaited below.
		start("start_query_business_status");
		// 60 polls by default, then the next alarm ends the polling
		for (int poll = 0; poll < 60; poll++) {
			fireAlarm("query_business_status_task");
			await(() -> alarms().peekNextScheduledAlarm() != null, 10000);
		}
		// After 60 polls the task item is still cached for the phone.
		assertNotNull(CacheManager.getTaskItem(CM_PHONE));
		fireAlarm("query_business_status_task");
		// No new alarm is expected, so there is nothing to await: a short sleep and an idle give
		// the service time before checking that none was set.
		Thread.sleep(300);
		ShadowLooper.idleMainLooper();
		assertNull(alarms().peekNextScheduledAlarm());
	}

	@Test
	public void finishedTaskUpdatesStatusAndEndsPolling() throws Exception {
		RingState.User u = login(CM_PHONE);
		RingState.Task t = runningTask(u);
		final ConfigInfo config = AppContext.getInstance().getConfigInfo();
		start("start_query_business_status");
		fireAlarm("query_business_status_task");
		// the first poll's status refresh (monthly and DIY) is back before the task finishes
		await(() -> alarms().peekNextScheduledAlarm() != null && config.getUserRingStatus2() != null
				&& config.getUserDiyRingStatus2() != null, 10000);
		// the finished task has opened the ring business, so the status refresh that follows
		// reports it too
		synchronized (server.state()) {
			t.status = "1";
			u.ringStatus = "1";
		}
		// This poll sees the finished task. It must toast success, save the ring status to storage
		// and stop scheduling alarms.
		fireAlarm("query_business_status_task");
		await(() -> config.isRingUser2(), 10000);
		assertEquals("业务开通成功", ShadowToast.getTextOfLatestToast());
		assertTrue(ConfigInfo.load(app).isRingUser2());
		assertNull(alarms().peekNextScheduledAlarm());
	}

	@Test
	public void downloadStatusIsQueriedAndUpdated() throws Exception {
		final RingState.User u = login(CM_PHONE);
		final SharedPreferences prefs = app.getSharedPreferences("download_status", Context.MODE_PRIVATE);
		start("query_user_download_status");
		// download_times in the download_status preferences reads 0 after the query and 1 after
		// the update, matching the server's count.
		await(() -> "0".equals(prefs.getString("download_times", null)), 10000);
		start("update_user_download_status");
		// Runs two seconds of main-looper time so delayed work posted by the update action can run
		// before polling.
		ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
		await(() -> "1".equals(prefs.getString("download_times", null)), 10000);
		assertEquals(1, u.downloadTimes);
	}

	@Test
	public void pushAccountIsBoundWhenItsAlarmComesBack() throws Exception {
		final RingState.User u = login(CM_PHONE);
		// This action only schedules an alarm with the same action; binding happens when fireAlarm
		// delivers that alarm back to the service.
		start("update_baidu_push_account");
		fireAlarm("update_baidu_push_account");
		await(() -> PushHelper.isAccountBound(app), 10000);
		assertTrue(u.pushBound);
	}

	@Test
	public void splashImagesAndVoiceModelsDownloadOnlyOnWifi() throws Exception {
		final File bg = new File(RingPathHelper.getInstance().getBackgroundDir(), "bg1.mp3");
		// On a mobile network the voice model list is still fetched and cached, but neither the
		// splash list nor the background file may be written. The sleep gives any download time to
		// appear before the check.
		setWifi(false);
		start("splash");
		start("voice_model");
		await(() -> CacheForEverHelper.read("voicemodel") != null, 10000);
		Thread.sleep(300);
		assertFalse(new File(app.getFilesDir(), "splash/list").exists());
		assertFalse(bg.exists());

		setWifi(true);
		start("splash");
		start("voice_model");
		final File prefix = new File(RingPathHelper.getInstance().getPrefixTailDir(), "prefix1.mp3");
		// On Wi-Fi both audio files and the splash items appear. The first item's image at its
		// savePath is then awaited separately.
		await(() -> bg.exists() && prefix.exists() && new SplashImageHelper(app).getImageItems() != null, 10000);
		final File splash = new File(new SplashImageHelper(app).getImageItems().get(0).savePath);
		await(() -> splash.exists(), 10000);
	}

	@Test
	public void unreadableRecordExamplesReplyIsDropped() throws Exception {
		// queryrecordexamples answers with text that is not JSON. The flag shows the request was
		// served, and the cache must stay empty afterwards.
		final boolean[] served = new boolean[1];
		server.handle("queryrecordexamples", p -> {
			served[0] = true;
			return "维护中";
		});
		start("record_examples");
		await(() -> served[0], 10000);
		Thread.sleep(300);
		ShadowLooper.idleMainLooper();
		assertNull(CacheForEverHelper.read("recordexamples"));
	}
}
