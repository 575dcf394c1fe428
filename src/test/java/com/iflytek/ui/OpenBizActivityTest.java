/*
 * Checks which layout and texts OpenBizActivity shows for each reg type passed in its intent, and
 * what its confirm button does against the server. Each test gets a new RingServer with user
 * 13800138000 put into the app's ConfigInfo by BizFixture.login. The config field is that same
 * object, so eachRegTypeShowsItsState changes it in place, and every later start in that test sees
 * all earlier changes.
 */
package com.iflytek.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static com.iflytek.ui.BizFixture.shown;
import static com.iflytek.ui.BizFixture.text;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.iflytek.http.protocol.loadconfig.ConfigInfo;
import com.iflytek.ringhelper.R;
import com.iflytek.ringserver.RingServer;
import com.iflytek.ringserver.RingState;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class OpenBizActivityTest {

	@Rule public final RingServer server = new RingServer();
	/**
	 * Field initializers run in declaration order, so the server rule exists before its user is
	 * created and that user is then logged into the app's config.
	 */
	private final RingState.User user = server.state().user("13800138000");
	private final ConfigInfo config = BizFixture.login(user);

	/**
	 * Builds the activity through setup with the reg type and a ring name in the intent; the name
	 * reappears in the open_ring_only description checked for start(1).
	 */
	private OpenBizActivity start(int regType) {
		Intent i = new Intent(RuntimeEnvironment.getApplication(), OpenBizActivity.class);
		i.putExtra("tag_ring_reg_type", regType);
		i.putExtra("tag_name", "夜曲");
		return Robolectric.buildActivity(OpenBizActivity.class, i).setup().get();
	}

	@Test
	public void eachRegTypeShowsItsState() {
		OpenBizActivity a = start(3);
		assertTrue(shown(a, R.id.canopen_tip_layout));
		assertEquals("开通彩铃业务", text(a, R.id.title));
		assertEquals("资费：5元/月（另收基础功能费，详询当地运营商）", text(a, R.id.open_fee));

		a = start(2);
		assertTrue(shown(a, R.id.canopen_tip_layout));
		assertEquals("资费：5元/月", text(a, R.id.open_fee));

		// This writes into the app's own ConfigInfo, so the next start reads mFreeFlow as 1 and
		// picks the free-flow layout and fee text.
		config.getUserBussnessInfo().mFreeFlow = "1";
		a = start(2);
		assertTrue(shown(a, R.id.freeflow_operator_layout));
		assertFalse(shown(a, R.id.normal_operator_layout));
		assertEquals("免流量版资费：5元/月", text(a, R.id.open_fee));

		// With mOpenOnWebsite at 1, reg type 3 shows the cannot-open layout, and its confirm
		// button starts a dial intent instead of opening anything.
		config.getUserBussnessInfo().mOpenOnWebsite = "1";
		a = start(3);
		assertTrue(shown(a, R.id.cannot_open_ring_layout));
		a.findViewById(R.id.dlg_ok).performClick();
		Intent dial = shadowOf(a).getNextStartedActivity();
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		assertEquals("tel:10086", dial.getDataString());

		config.getUserBussnessInfo().mOpenOnWebsite = "0";
		a = start(1);
		assertTrue(shown(a, R.id.open_ring_only_layout));
		assertEquals("你还没有开通彩铃，开通后即可把《夜曲》设为彩铃", text(a, R.id.open_ring_only_desc));

		// mCanOpenDiy stays 0 for the rest of the test, so the final start(3) used for the cancel
		// check also runs with it.
		config.getUserBussnessInfo().mCanOpenDiy = "0";
		a = start(2);
		assertTrue(shown(a, R.id.unsupport_open_diyring_layout));
		assertEquals("很抱歉，移动暂不支持开通DIY业务", text(a, R.id.unsupport_diyring_desc1));
		a.findViewById(R.id.dlg_ok).performClick();
		assertTrue(a.isFinishing());

		a = start(3);
		a.findViewById(R.id.dlg_cancel).performClick();
		assertTrue(a.isFinishing());
	}

	@Test
	public void openingOnThePaidServerSetsTheStatuses() throws Exception {
		// Setting paid lets the server complete the opening; unpaidOpeningToastsAndStaysOpen
		// leaves it unset to get the failure.
		server.state().paid = true;
		final OpenBizActivity a = start(3);
		a.findViewById(R.id.dlg_ok).performClick();
		RingServer.await(() -> a.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
		assertEquals("1", user.ringStatus);
		assertEquals("1", user.diyStatus);
		// Both the server's user and the local config are checked, because the activity must write
		// the new statuses back into the shared ConfigInfo.
		assertTrue(config.isRingUser2());
		assertTrue(config.isDiyRingUser2());
		assertTrue(config.isRingtoneUser());
	}

	@Test
	public void unpaidOpeningToastsAndStaysOpen() throws Exception {
		final OpenBizActivity a = start(3);
		a.findViewById(R.id.dlg_ok).performClick();
		// The failure arrives asynchronously, so the test waits for any toast. After that the
		// activity must still be open, and neither the server nor the config may have changed.
		RingServer.await(() -> ShadowToast.getLatestToast() != null);
		assertEquals("未完成支付，开通失败", ShadowToast.getTextOfLatestToast());
		assertFalse(a.isFinishing());
		assertEquals("0", user.ringStatus);
		assertFalse(config.isDiyRingUser2());
	}
}
