/*
 * Checks the Mine tab of HomeTabFragmentActivity: caller and colour-ring display before and after
 * login, ringtone, alarm and SMS names read from system settings, preview playback, the set
 * buttons that open the picker, the stored list, cache cleaning, update checks, logout and the
 * member page. Each test prepares server and saved state first, then launch() builds the activity
 * and waits until the default ring name is filled, which marks the first load as done. setUp lets
 * ShadowMediaPlayer prepare any source; tearDown destroys the activity launch() built.
 */
package com.iflytek.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.iflytek.http.protocol.loadconfig.ConfigInfo;
import com.iflytek.http.protocol.loadconfig.UserBussnessInfo;
import com.iflytek.http.protocol.querydymlist.AccountInfo;
import com.iflytek.player.PlayState;
import com.iflytek.ringhelper.R;
import com.iflytek.ringserver.RingServer;
import com.iflytek.ringserver.RingState;
import com.iflytek.ui.AppContext;
import com.iflytek.ui.BizFixture;
import com.iflytek.ui.HomeTabFragmentActivity;
import com.iflytek.ui.UpgradeDiyringLvZuanActivity;
import com.iflytek.ui.UserWorkActivity;
import com.iflytek.ui.helper.PlayerHelper;
import com.iflytek.ui.helper.RingPathHelper;
import com.iflytek.ui.setring.SelectRingActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MineTabFragmentTest {
	@Rule public final RingServer server = new RingServer();
	private ActivityController<HomeTabFragmentActivity> controller;
	private HomeTabFragmentActivity activity;

	@Before
	public void setUp() {
		// Without media info ShadowMediaPlayer cannot prepare a source; this provider gives every
		// data source a 60000 ms duration, so any preview can start playing.
		ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(60000, 0));
	}

	@After
	public void tearDown() {
		if (controller != null) {
			controller.pause().stop().destroy();
		}
	}

	/** Saves the account as a login on the stand-in leaves it, for the phone's user. */
	private RingState.User loggedIn(String phone) throws Exception {
		RingState.User u = server.state().user(phone);
		// The server user always gets the ring business, and the saved account copies the user's
		// DIY and monthly flags, so a monthStatus set on the server beforehand also shows up
		// locally.
		u.ringStatus = "1";
		AccountInfo a = BizFixture.account(u);
		a.mRingStatus2 = "1";
		a.mDiyRingStatus2 = u.diyStatus;
		a.mPayMonthlyStatus = u.monthStatus;
		UserBussnessInfo b = new UserBussnessInfo();
		b.mRingStatus = "1";
		b.mCanOpenMonthly = "1";
		b.mCanOpenDiy = "1";
		BizFixture.save(a, b);
		return u;
	}

	private File phoneSound(String setting, String name) throws Exception {
		File f = new File(RuntimeEnvironment.getApplication().getFilesDir(), name);
		// An empty file is enough, since the tests only check the name shown and the path the
		// player opens.
		new FileOutputStream(f).close();
		// Writes the file's URI into the given system setting, as setting a phone ring would, so
		// the tab shows and previews it.
		Settings.System.putString(RuntimeEnvironment.getApplication().getContentResolver(), setting,
				Uri.fromFile(f).toString());
		return f;
	}

	private RingState.Work colourRing(RingState.User u, String name) {
		RingState.Work w = server.state().addWork(u.likes, name, "歌手");
		// Serving a body at the work's audio URL lets the preview download succeed;
		// previewOfAMissingRingTellsAndResets leaves it out to get a playback error.
		server.page(w.audioUrl, "ID3-audio");
		// The colour ring is assigned under the server state's lock because the server reads that
		// state while serving requests.
		synchronized (server.state()) {
			u.colorRing = w;
		}
		return w;
	}

	private void launch() throws Exception {
		controller = Robolectric.buildActivity(HomeTabFragmentActivity.class).setup();
		activity = controller.get();
		// The default ring name becomes non-empty once the tab has loaded the phone's rings, which
		// is used as the sign that launch is complete.
		RingServer.await(() -> text(R.id.cur_default_ring_name).length() > 0);
	}

	private String text(int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	private void click(int id) {
		activity.findViewById(id).performClick();
	}

	private Intent nextStarted() {
		return shadowOf(activity).getNextStartedActivity();
	}

	@Test
	public void showsLoggedOutThenCallerColourRingAndPhoneRings() throws Exception {
		phoneSound(Settings.System.RINGTONE, "Classic_铃声助手.ogg");
		phoneSound(Settings.System.ALARM_ALERT, "Bell.ogg");
		launch();
		assertEquals(activity.getString(R.string.ring), text(R.id.cur_caller));
		assertEquals("查看彩铃需要登录", text(R.id.cur_coloring_name));
		assertEquals(View.GONE, activity.findViewById(R.id.logout_btn).getVisibility());
		// The ringtone file "Classic_…ogg" is expected to show as "Classic", while the alarm keeps
		// its full file name; the SMS row has no setting, so it shows a fallback and hides its
		// play button.
		assertEquals("Classic", text(R.id.cur_default_ring_name));
		assertEquals("Bell.ogg", text(R.id.cur_alarm_name));
		assertEquals("未知", text(R.id.cur_sms_name));
		assertEquals(View.INVISIBLE, activity.findViewById(R.id.play_sms).getVisibility());

		RingState.User u = server.state().user("13800001111");
		u.ringStatus = "1";
		colourRing(u, "夏天的风");
		// Clicking the colour-ring row while logged out leads to the login dialog; once login
		// completes, the tab shows the new user's number and colour ring.
		click(R.id.cur_colorring_layout);
		BizFixture.loginInDialog(server, "13800001111");
		RingServer.await(() -> "夏天的风".equals(text(R.id.cur_coloring_name)));
		assertEquals("13800001111", text(R.id.cur_caller));
		assertEquals(View.VISIBLE, activity.findViewById(R.id.logout_btn).getVisibility());
		assertEquals(View.VISIBLE, activity.findViewById(R.id.play_colorring).getVisibility());
	}

	@Test
	public void previewPlaysStreamsToCacheAndStops() throws Exception {
		File ring = phoneSound(Settings.System.RINGTONE, "Classic.ogg");
		RingState.User u = loggedIn("13800002222");
		colourRing(u, "夏天的风");
		launch();
		RingServer.await(() -> "夏天的风".equals(text(R.id.cur_coloring_name)));

		click(R.id.play_colorring);
		RingServer.await(() -> PlayerHelper.getPlayer(activity).getPlayState() == PlayState.PLAYING);
		String url = PlayerHelper.getPlayer(activity).getPlayingItem().getSource();
		assertTrue(url.endsWith(u.colorRing.audioUrl));
		// While playing, the stream is expected to be saved at getPlayCachePath of the playing
		// URL.
		RingServer.await(() -> new File(RingPathHelper.getInstance().getPlayCachePath(url)).exists());
		// A second click on the same play button stops playback and leaves the player READY.
		click(R.id.play_colorring);
		assertEquals(PlayState.READY, PlayerHelper.getPlayer(activity).getPlayState());

		click(R.id.play_default_ring);
		RingServer.await(() -> PlayerHelper.getPlayer(activity).getPlayState() == PlayState.PLAYING);
		// The default ring plays straight from the file path stored in settings, not from a server
		// URL.
		assertEquals(ring.getAbsolutePath(), PlayerHelper.getPlayer(activity).getPlayingItem().getSource());
		click(R.id.play_default_ring);
		assertEquals(PlayState.READY, PlayerHelper.getPlayer(activity).getPlayState());
	}

	@Test
	public void previewOfAMissingRingTellsAndResets() throws Exception {
		RingState.User u = loggedIn("13800002223");
		RingState.Work w = server.state().addWork(u.likes, "丢失的铃声", "歌手");
		u.colorRing = w;
		launch();
		RingServer.await(() -> "丢失的铃声".equals(text(R.id.cur_coloring_name)));
		click(R.id.play_colorring);
		RingServer.await(() -> activity.getString(R.string.playback_error).equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(PlayState.READY, PlayerHelper.getPlayer(activity).getPlayState());
	}

	@Test
	public void setButtonsOpenPickerAndColourRingChoiceAsksAgain() throws Exception {
		RingState.User u = loggedIn("13800003333");
		colourRing(u, "旧彩铃");
		launch();
		RingServer.await(() -> "旧彩铃".equals(text(R.id.cur_coloring_name)));
		int[] buttons = { R.id.set_colorring, R.id.set_default_ring, R.id.set_alarm, R.id.set_sms };
		// The loop index doubles as the expected "type" extra: colour ring 0, default ring 1,
		// alarm 2, SMS 3, in the order of the buttons array.
		for (int type = 0; type < 4; type++) {
			click(buttons[type]);
			Intent i = nextStarted();
			assertEquals(SelectRingActivity.class.getName(), i.getComponent().getClassName());
			assertEquals(type, i.getIntExtra("type", -1));
		}

		click(R.id.set_colorring);
		Intent pick = nextStarted();
		// The server's colour ring changes before the picker's result arrives, so the new name can
		// only appear if the tab queries again after RESULT_OK.
		colourRing(u, "新彩铃");
		// Pausing before the result and resuming after follows the order of a real return from
		// another activity.
		controller.pause();
		shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, null);
		controller.resume();
		RingServer.await(() -> "新彩铃".equals(text(R.id.cur_coloring_name)));
	}

	@Test
	public void storedListShowsTheServersItems() throws Exception {
		RingState.User u = loggedIn("13800004444");
		server.state().addWork(u.likes, "收藏一", "甲");
		server.state().addWork(u.likes, "收藏二", "乙");
		launch();
		click(R.id.store_ring_layout);
		Intent i = nextStarted();
		assertEquals(UserWorkActivity.class.getName(), i.getComponent().getClassName());
		// The stored-ring row is expected to pass type 3; the list page built from that intent
		// must then show both liked works in order.
		assertEquals(3, i.getIntExtra("type", -1));
		UserWorkActivity list = Robolectric.buildActivity(UserWorkActivity.class, i).setup().get();
		android.widget.ListView lv = (android.widget.ListView) list.findViewById(R.id.user_work_list);
		RingServer.await(() -> lv.getAdapter().getCount() == 2);
		assertEquals("收藏一", lv.getAdapter().getItem(0));
		assertEquals("收藏二", lv.getAdapter().getItem(1));
	}

	/**
	 * Creates any missing parent directories, then writes kb kilobytes of zeros; for example, 150
	 * gives 153600 bytes.
	 */
	private static File fileOf(File file, int kb) throws Exception {
		file.getParentFile().mkdirs();
		FileOutputStream out = new FileOutputStream(file);
		out.write(new byte[kb * 1024]);
		out.close();
		return file;
	}

	@Test
	public void cleanCacheEmptiesCachesAndShowsEmptySize() throws Exception {
		File played = fileOf(new File(RingPathHelper.getInstance().getPlayCachePath("http://x/a.mp3")), 150);
		File image = fileOf(new File(RuntimeEnvironment.getApplication().getCacheDir(), "imagecache/1a2b"), 50);
		launch();
		// 150 KB of play cache plus 50 KB under the image cache add up to the 200.0K shown; after
		// cleaning, the tab shows 0K and both files are gone.
		RingServer.await(() -> "200.0K".equals(text(R.id.clean_cache_size_tv)));
		click(R.id.clean_cache_layout);
		RingServer.await(() -> "0K".equals(text(R.id.clean_cache_size_tv)));
		assertFalse(played.exists());
		assertFalse(image.exists());
	}

	@Test
	public void checkUpdateReportsTheServersVersion() throws Exception {
		launch();
		click(R.id.check_update_layout);
		RingServer.await(() -> ShadowToast.getTextOfLatestToast() != null);
		// The server's default version gives the up-to-date toast; raising appVersion to 2.3.0
		// makes the next check show a dialog titled with that version.
		assertEquals("当前已是最新版本1.0.0", ShadowToast.getTextOfLatestToast());

		server.state().appVersion = "2.3.0";
		click(R.id.check_update_layout);
		RingServer.await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
		Dialog d = ShadowDialog.getLatestDialog();
		assertEquals("发现新版本2.3.0", ((TextView) d.findViewById(R.id.dlg_title)).getText().toString());
	}

	@Test
	public void payMonthlyMemberSeesCallerAndVipTagThenLogsOut() throws Exception {
		// monthStatus is set on the server user before loggedIn copies it into the saved account,
		// so the tab shows the VIP tag icon.
		server.state().user("13800005555").monthStatus = "1";
		loggedIn("13800005555");
		launch();
		RingServer.await(() -> "13800005555".equals(text(R.id.cur_caller)));
		ImageView icon = (ImageView) activity.findViewById(R.id.diy_status_icon);
		assertTrue(activity.findViewById(R.id.cur_caller).isShown() && icon.isShown());
		assertEquals(R.drawable.tag_vip, shadowOf(icon.getDrawable()).getCreatedFromResId());
		click(R.id.logout_btn);
		Dialog d = ShadowDialog.getLatestDialog();
		d.findViewById(R.id.dlg_ok).performClick();
		assertTrue(AppContext.getInstance().getConfigInfo().isNotLogin());
		// Logout is checked both in memory and in the config reloaded from storage, so the saved
		// login must be cleared as well.
		assertTrue(ConfigInfo.load(activity).isNotLogin());
		assertEquals(View.GONE, activity.findViewById(R.id.logout_btn).getVisibility());
		assertEquals("查看彩铃需要登录", text(R.id.cur_coloring_name));
		assertEquals(activity.getString(R.string.vip_privilege), text(R.id.vip_privilege_tv));
	}

	@Test
	public void openVipAsksLoginThenReachesVipPageAfterStatusQueries() throws Exception {
		launch();
		click(R.id.open_diyring_btn);
		BizFixture.loginInDialog(server, "13800006666");
		// Status queries run after the login before the VIP page starts; peek is used for polling
		// so the intent is not consumed before it is read.
		RingServer.await(() -> shadowOf(activity).peekNextStartedActivity() != null);
		Intent vip = nextStarted();
		assertEquals(UpgradeDiyringLvZuanActivity.class.getName(), vip.getComponent().getClassName());
		assertNotNull(vip.getSerializableExtra("pay_monthly_status_result"));
	}

	@Test
	public void openVipWhereNoPayMonthlyIsOfferedReachesVipPageAfterTheDiyQuery() throws Exception {
		// With monthlyOffered false on the server user, the VIP page is still expected to open,
		// reached after the DIY status query.
		server.state().user("13800006667").monthlyOffered = false;
		launch();
		click(R.id.open_diyring_btn);
		BizFixture.loginInDialog(server, "13800006667");
		RingServer.await(() -> shadowOf(activity).peekNextStartedActivity() != null);
		assertEquals(UpgradeDiyringLvZuanActivity.class.getName(), nextStarted().getComponent().getClassName());
	}
}
