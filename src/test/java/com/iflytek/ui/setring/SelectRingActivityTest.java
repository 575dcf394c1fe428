/*
 * Drives SelectRingActivity through its "type" extra: type 2 lists files in the ring save
 * directory and sets the alarm from the chosen one, and type 0 lists the logged-in user's stored
 * works from the server and sets the colour ring there. A successful choice finishes the page with
 * RESULT_OK, while a refused one shows a toast and leaves the page open.
 */
package com.iflytek.ui.setring;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.provider.Settings;
import android.widget.ListView;

import com.iflytek.http.protocol.loadconfig.UserBussnessInfo;
import com.iflytek.http.protocol.querydymlist.AccountInfo;
import com.iflytek.ringhelper.R;
import com.iflytek.ringserver.RingServer;
import com.iflytek.ringserver.RingState;
import com.iflytek.ui.BizFixture;
import com.iflytek.ui.helper.RingPathHelper;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
public class SelectRingActivityTest {
	@Rule public final RingServer server = new RingServer();

	private SelectRingActivity open(int type) {
		// Sets the "type" extra that picks what the page lists, as the Mine tab's set buttons do.
		Intent i = new Intent(RuntimeEnvironment.getApplication(), SelectRingActivity.class).putExtra("type", type);
		return Robolectric.buildActivity(SelectRingActivity.class, i).setup().get();
	}

	@Test
	public void choosingADownloadedRingSetsTheAlarm() throws Exception {
		File ring = new File(RingPathHelper.getInstance().getRingSaveDir(), "rain.mp3");
		// An empty file in the save directory is enough for it to be listed by name; choosing it
		// must set only the alarm setting and leave the ringtone unset.
		new FileOutputStream(ring).close();
		SelectRingActivity a = open(2);
		ListView list = (ListView) a.findViewById(R.id.select_ring_list);
		assertEquals("rain.mp3", list.getAdapter().getItem(0));
		shadowOf(list).performItemClick(0);
		assertTrue(Settings.System.getString(a.getContentResolver(), Settings.System.ALARM_ALERT) != null);
		assertEquals(null, Settings.System.getString(a.getContentResolver(), Settings.System.RINGTONE));
		assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
		assertTrue(a.isFinishing());
	}

	@Test
	public void choosingAStoredRingSetsTheColourRingOnTheServer() throws Exception {
		RingState.User u = server.state().user("13800007777");
		u.ringStatus = "1";
		RingState.Work w = server.state().addWork(u.likes, "春天里", "歌手");
		AccountInfo acc = BizFixture.account(u);
		acc.mRingStatus2 = "1";
		UserBussnessInfo biz = new UserBussnessInfo();
		biz.mRingStatus = "1";
		BizFixture.save(acc, biz);

		SelectRingActivity a = open(0);
		ListView list = (ListView) a.findViewById(R.id.select_ring_list);
		// The stored list loads from the server asynchronously, so the test waits for its single
		// item before clicking.
		RingServer.await(() -> list.getAdapter().getCount() == 1);
		shadowOf(list).performItemClick(0);
		// The user has the ring business but diyStatus is not yet "1", so the server refuses and
		// nothing is set; once diyStatus is "1", the same click succeeds and finishes the page.
		RingServer.await(() -> "业务未开通".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(a.isFinishing());
		assertNull(u.colorRing);

		u.diyStatus = "1";
		shadowOf(list).performItemClick(0);
		RingServer.await(() -> a.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
		assertEquals(w.id, u.colorRing.id);
	}
}
