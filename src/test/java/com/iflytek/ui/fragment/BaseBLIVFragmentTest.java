/*
 * Exercises the colour-ring, DIY, local-ring and comment flows of a fragment base class through
 * MineTabFragment, hosted in HomeTabFragmentActivity. launch() gives the server user and the saved
 * account the same ring and DIY status before the activity is built, so the fragment's saved login
 * agrees with what the server reports. Tests then call the fragment's methods directly and watch
 * dialogs, toasts and the server user's fields. The controller and tab fields are shared by
 * launch() and tearDown, which shuts down whatever activity a test built.
 */
package com.iflytek.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.os.Environment;
import android.widget.TextView;

import com.iflytek.control.dialog.OpenRingDialog;
import com.iflytek.control.dialog.RemindOpenBizDialog;
import com.iflytek.control.dialog.RingSetSuccessDialog;
import com.iflytek.http.protocol.loadconfig.UserBussnessInfo;
import com.iflytek.http.protocol.querydymlist.AccountInfo;
import com.iflytek.http.protocol.querydymlist.FriendsDymInfo;
import com.iflytek.http.protocol.queryringreslist.QueryRingResListResult;
import com.iflytek.ringhelper.R;
import com.iflytek.ringserver.RingServer;
import com.iflytek.ringserver.RingState;
import com.iflytek.ui.AppContext;
import com.iflytek.ui.BizFixture;
import com.iflytek.ui.HomeTabFragmentActivity;
import com.iflytek.ui.helper.RingPathHelper;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** BaseBLIVFragment's colour-ring jobs, run through MineTabFragment in the launcher on the ring server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class BaseBLIVFragmentTest {
	@Rule public final RingServer server = new RingServer();
	private ActivityController<HomeTabFragmentActivity> controller;
	private MineTabFragment tab;

	@After
	public void tearDown() {
		// A test that fails before building the activity leaves the controller null; the check
		// keeps teardown from throwing and hiding the real failure.
		if (controller != null) {
			controller.pause().stop().destroy();
		}
	}

	/** Logs the phone in as a saved login leaves it, then starts the launcher hosting the Mine tab. */
	private RingState.User launch(String phone, String ring, String diy) throws Exception {
		RingState.User u = server.state().user(phone);
		u.ringStatus = ring;
		u.diyStatus = diy;
		AccountInfo a = BizFixture.account(u);
		a.mRingStatus2 = ring;
		a.mDiyRingStatus2 = diy;
		UserBussnessInfo b = new UserBussnessInfo();
		// Both flags are "1" so the fragment goes on to offer the open dialogs instead of refusing
		// the operation outright.
		b.mCanSetRing = "1";
		b.mCanOpenDiy = "1";
		BizFixture.save(a, b);
		controller = Robolectric.buildActivity(HomeTabFragmentActivity.class).setup();
		// The cast assumes the launcher shows the Mine tab in home_tab_content at start; any other
		// tab there makes it throw.
		tab = (MineTabFragment) controller.get().getSupportFragmentManager().findFragmentById(R.id.home_tab_content);
		return u;
	}

	/** Waits for a new open-business dialog and confirms it. */
	private OpenRingDialog confirmOpen(Dialog before) throws Exception {
		// Passing the previous dialog makes a second open in the same test wait for a new
		// OpenRingDialog instead of matching the one left on screen; with null, any OpenRingDialog
		// matches.
		RingServer.await(() -> ShadowDialog.getLatestDialog() instanceof OpenRingDialog
				&& ShadowDialog.getLatestDialog() != before);
		OpenRingDialog d = (OpenRingDialog) ShadowDialog.getLatestDialog();
		d.findViewById(R.id.dlg_ok).performClick();
		return d;
	}

	private String successText() throws Exception {
		RingServer.await(() -> ShadowDialog.getLatestDialog() instanceof RingSetSuccessDialog);
		return ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.dlg_msg)).getText().toString();
	}

	/**
	 * Copies only id, title and type from the server work, the fields the set calls in these tests
	 * use.
	 */
	private static QueryRingResListResult.RingResItem item(RingState.Work w) {
		QueryRingResListResult.RingResItem item = new QueryRingResListResult.RingResItem();
		item.mId = w.id;
		item.mTitle = w.name;
		item.mType = w.type;
		return item;
	}

	@Test
	public void setColorRingOpensTheMissingBusinessOnlyWhenPaidThenSetsIt() throws Exception {
		RingState.User u = launch("13012345678", "0", "0");
		RingState.Work w = server.state().addWork(server.state().rings, "晴天", "歌手");
		QueryRingResListResult.RingResItem item = item(w);

		tab.setColorRing(item, false);
		// With paid still false the server refuses the open, so a failure toast appears and
		// neither the ring status nor the colour ring changes.
		OpenRingDialog unpaid = confirmOpen(null);
		RingServer.await(() -> "未完成支付，开通失败".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("0", u.ringStatus);
		assertNull(u.colorRing);

		server.state().paid = true;
		tab.setColorRing(item, false);
		confirmOpen(unpaid);
		// Only the ring business was missing (free use covers DIY), so the set is replayed and toasted.
		RingServer.await(() -> "操作成功".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(w, u.colorRing);
		assertEquals("1", u.ringStatus);
		assertTrue(AppContext.getInstance().getConfigInfo().isRingUser2());
	}

	@Test
	public void setDiyWorkQueriesDiyStatusOpensItAndSavesTheWork() throws Exception {
		// The user has the ring business ("1") but not DIY ("0"), so only the DIY open is expected
		// before the work is set.
		RingState.User u = launch("13012345679", "1", "0");
		server.state().paid = true;
		RingState.Work w = server.state().addWork(u.works, "我的DIY", u.phone);
		FriendsDymInfo dym = new FriendsDymInfo();
		dym.mWorkId = w.id;
		dym.mName = w.name;
		dym.mAudioUrl = w.audioUrl;

		tab.setDiyWorkColorRing(dym);
		confirmOpen(null);
		assertTrue(successText().contains("《我的DIY》"));
		assertEquals("1", u.diyStatus);
		assertEquals(w, u.colorRing);
	}

	@Test
	public void diyStatusReplyDoesNotFinishAnEarlierColourRingCheck() throws Exception {
		RingState.User u = launch("13812345670", "0", "0");
		RingState.Work w = server.state().addWork(server.state().rings, "晴天", "歌手");
		QueryRingResListResult.RingResItem item = item(w);
		tab.setColorRing(item, false);
		// Dismissing the remind dialog leaves that colour-ring check pending; the DIY request that
		// follows is the one whose reply must not complete it.
		RingServer.await(() -> ShadowDialog.getLatestDialog() instanceof RemindOpenBizDialog);
		ShadowDialog.getLatestDialog().dismiss();
		// ring and DIY opened elsewhere; the DIY work's status check must not set the earlier ring
		u.ringStatus = "1";
		u.diyStatus = "1";
		FriendsDymInfo dym = new FriendsDymInfo();
		dym.mWorkId = server.state().addWork(u.works, "我的DIY", u.phone).id;
		tab.setDiyWorkColorRing(dym);
		RingServer.await(() -> AppContext.getInstance().getConfigInfo().isDiyRingUser2());
		// The sleep and idle give any late reply or posted callback time to run, so a wrongly set
		// colour ring would show up before the null check.
		Thread.sleep(300);
		ShadowLooper.idleMainLooper();
		assertNull(u.colorRing);
	}

	@Test
	public void setLocalRingNeedsTheSdCard() throws Exception {
		launch("13812345678", "1", "1");
		// With storage removed the fragment refuses to save and toasts; once storage is mounted
		// again, the completion toast names the ring save directory.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
		tab.setLocalRing("1", "1", "1", "/audio/1.mp3", true);
		assertEquals("SD卡不存在，无法保存铃声", ShadowToast.getTextOfLatestToast());
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		tab.toastAfterDownloadComplete();
		assertTrue(ShadowToast.getTextOfLatestToast().contains(RingPathHelper.getInstance().getRingSaveDir()));
	}

	@Test
	public void failedCommentClosesTheWaitDialog() throws Exception {
		launch("13812345678", "1", "1");
		// The server rejects a blank comment, and the wait dialog opened for the request must
		// still be closed on that failure path.
		tab.addComment("1", "2", "1", " ");
		RingServer.await(() -> "评论内容不能为空".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(tab.mWaitDialog.isShowing());
	}

	@Test
	public void loggedOutCommentIsSentAfterTheLogin() throws Exception {
		controller = Robolectric.buildActivity(HomeTabFragmentActivity.class).setup();
		tab = (MineTabFragment) controller.get().getSupportFragmentManager().findFragmentById(R.id.home_tab_content);
		// No account is saved in this test, so the comment is held until loginInDialog completes a
		// login, then sent and stored under work id "10001".
		tab.addComment("d8", "10001", "1", "登出时评论");
		BizFixture.loginInDialog(server, "13812340000");
		RingServer.await(() -> server.state().comments.containsKey("10001"));
		assertEquals("登出时评论", server.state().comments.get("10001").get(0));
	}
}
