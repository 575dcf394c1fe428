/*
 * Tests OpenUnicomFreeFlowDiyRingActivity with user 13012345678 logged in through
 * BizFixture.login. On a paid server, the open button must set the DIY status on the server and in
 * config, then finish with RESULT_OK. When the local account already claims a ring status of 1
 * that the server's user lacks, the server must refuse with a toast.
 */
package com.iflytek.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.TextView;

import com.iflytek.http.protocol.loadconfig.ConfigInfo;
import com.iflytek.ringhelper.R;
import com.iflytek.ringserver.RingServer;
import com.iflytek.ringserver.RingState;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class OpenUnicomFreeFlowDiyRingActivityTest {

	@Rule public final RingServer server = new RingServer();
	/**
	 * Field order matters: the server rule is created first, then its user, then the login into
	 * the app's ConfigInfo.
	 */
	private final RingState.User user = server.state().user("13012345678");
	private final ConfigInfo config = BizFixture.login(user);

	@Test
	public void opensTheFreeFlowDiyRingOnThePaidServer() throws Exception {
		server.state().paid = true;
		final OpenUnicomFreeFlowDiyRingActivity a = Robolectric.buildActivity(OpenUnicomFreeFlowDiyRingActivity.class).setup().get();
		// 5元/月 is the mDiyFee that BizFixture.login stores, shown here with the free-flow prefix.
		assertEquals("免流量版资费：5元/月", ((TextView) a.findViewById(R.id.freeflow_fee)).getText().toString());
		a.findViewById(R.id.freeflow_open_btn).performClick();
		RingServer.await(() -> a.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
		assertEquals("1", user.diyStatus);
		// Opening the free-flow DIY must leave both flags set in config, not only DIY.
		assertTrue(config.isDiyRingUser2() && config.isRingUser2());
	}

	@Test
	public void diyOnlyWithoutTheRingIsRefused() throws Exception {
		server.state().paid = true;
		// Only the local account is marked as a ring user; the server's user keeps its ring status
		// of 0, which leads to the refusal asserted below.
		config.getAccountInfo().mRingStatus2 = "1";
		final OpenUnicomFreeFlowDiyRingActivity a = Robolectric.buildActivity(OpenUnicomFreeFlowDiyRingActivity.class).setup().get();
		a.findViewById(R.id.freeflow_open_btn).performClick();
		RingServer.await(() -> ShadowToast.getLatestToast() != null);
		assertEquals("请先开通彩铃", ShadowToast.getTextOfLatestToast());
		assertFalse(a.isFinishing());
		assertEquals("0", user.diyStatus);
	}
}
