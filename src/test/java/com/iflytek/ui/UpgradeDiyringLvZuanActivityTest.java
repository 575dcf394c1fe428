/*
 * Drives UpgradeDiyringLvZuanActivity under Robolectric against the RingServer rule's in-process
 * state, logging a user in through BizFixture before each launch. The layout test edits the
 * returned ConfigInfo's account fields between launches, so each new activity reads the status
 * flags as they stand when it starts. The click tests follow the open button through dialogs, the
 * pay page intent and the result it returns, or through a server-side open that flips the user's
 * status. RingServer.await polls for work the activity finishes off the test thread.
 */
package com.iflytek.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static com.iflytek.ui.BizFixture.shown;
import static com.iflytek.ui.BizFixture.text;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;

import com.iflytek.control.dialog.NoBussnessDialog;
import com.iflytek.control.dialog.RemindOpenBizDialog;
import com.iflytek.control.dialog.TipDialog;
import com.iflytek.http.protocol.loadconfig.ConfigInfo;
import com.iflytek.ringhelper.R;
import com.iflytek.ringserver.RingServer;
import com.iflytek.ringserver.RingState;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class UpgradeDiyringLvZuanActivityTest {

	@Rule public final RingServer server = new RingServer();

	/**
	 * Builds a fresh activity through the full setup each time, so it picks up any account state
	 * changed since the last call; earlier instances are left as they are.
	 */
	private UpgradeDiyringLvZuanActivity start() {
		return Robolectric.buildActivity(UpgradeDiyringLvZuanActivity.class).setup().get();
	}

	@Test
	public void layoutFollowsTheStatus() {
		RingState.User u = server.state().user("13800138000");
		ConfigInfo config = BizFixture.login(u);
		UpgradeDiyringLvZuanActivity a = start();
		assertTrue(shown(a, R.id.click_open_layout));
		assertTrue(shown(a, R.id.colorring_fee));
		assertEquals("开通彩铃和会员", text(a, R.id.click_title));
		assertEquals("当前开通号码：移动13800138000", text(a, R.id.desc1));
		assertEquals("开通会员", text(a, R.id.title_tv));

		// Changing mRingStatus2 on the shared ConfigInfo only affects activities started
		// afterwards, hence the new start() before checking that the fee row is hidden and the
		// title has changed.
		config.getAccountInfo().mRingStatus2 = "1";
		a = start();
		assertEquals(View.GONE, a.findViewById(R.id.colorring_fee).getVisibility());
		assertEquals("开通会员", text(a, R.id.click_title));

		// With mRingStatus2 still "1" from the step above, setting mPayMonthlyStatus as well moves
		// the page to its member layout, with the user-info block and the member title.
		config.getAccountInfo().mPayMonthlyStatus = "1";
		a = start();
		assertTrue(shown(a, R.id.userinfo_layout));
		assertEquals("已开通会员的号码13800138000", text(a, R.id.kuyin_vip_desc));
		assertEquals("会员特权", text(a, R.id.title_tv));
	}

	@Test
	public void mobileOpenQueriesTheStatusAndOffersThePayPage() throws Exception {
		BizFixture.login(server.state().user("13800138000"));
		final UpgradeDiyringLvZuanActivity a = start();
		a.findViewById(R.id.click_btn).performClick();
		// The status query runs asynchronously, so the test waits until the remind dialog is the
		// latest dialog before pressing its confirm button.
		RingServer.await(() -> ShadowDialog.getLatestDialog() instanceof RemindOpenBizDialog);
		ShadowDialog.getLatestDialog().findViewById(R.id.sure_open_btn).performClick();
		ShadowActivity.IntentForResult started = shadowOf(a).getNextStartedActivityForResult();
		assertEquals(PayMonthlyCordovaActivity.class.getName(), started.intent.getComponent().getClassName());
		// Request code 2 and biz type 3 are the values this open path is expected to pass, and the
		// token must match the one the server holds for the user.
		assertEquals(2, started.requestCode);
		assertEquals(3, started.intent.getIntExtra(PayMonthlyCordovaActivity.EXTRA_BIZ_TYPE, 0));
		assertEquals(server.state().user("13800138000").token, started.intent.getStringExtra(PayMonthlyCordovaActivity.EXTRA_OPEN_TOKEN));

		// Delivering RESULT_OK and idling the main looper runs the result handling and anything it
		// posts, after which a tip dialog is expected.
		shadowOf(a).receiveResult(started.intent, Activity.RESULT_OK, new Intent());
		ShadowLooper.idleMainLooper();
		assertTrue(ShadowDialog.getLatestDialog() instanceof TipDialog);
	}

	@Test
	public void mobileUserWhoCannotOpenGetsNoBussnessDialog() {
		ConfigInfo config = BizFixture.login(server.state().user("13800138000"));
		// With mCanOpenMonthly at "0" the click shows NoBussnessDialog at once, so the check needs
		// no wait.
		config.getUserBussnessInfo().mCanOpenMonthly = "0";
		start().findViewById(R.id.click_btn).performClick();
		assertTrue(ShadowDialog.getLatestDialog() instanceof NoBussnessDialog);
	}

	@Test
	public void unicomOpenOnThePaidServerSwitchesToTheMemberLayout() throws Exception {
		// With paid set, the server completes the open request itself and no pay page is involved;
		// the test waits for the member layout, then checks both status fields on the server user
		// and the DIY flag in the local config.
		server.state().paid = true;
		RingState.User u = server.state().user("13012345678");
		ConfigInfo config = BizFixture.login(u);
		final UpgradeDiyringLvZuanActivity a = start();
		a.findViewById(R.id.click_btn).performClick();
		RingServer.await(() -> shown(a, R.id.userinfo_layout));
		assertEquals("1", u.ringStatus);
		assertEquals("1", u.diyStatus);
		assertTrue(config.isDiyRingUser2());
		assertEquals("会员特权", text(a, R.id.title_tv));
		Dialog tip = ShadowDialog.getLatestDialog();
		assertTrue(tip instanceof TipDialog && tip.isShowing());
	}
}
