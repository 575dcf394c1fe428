/*
 * Checks that QueryMyRingWorkProtocol returns only the user's own works and not their likes, and
 * that cancelling the RequestHandle returned by the send stops any reply from reaching the
 * listener.
 */
package com.iflytek.http.protocol.querymyringwork;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.os.Looper;

import com.iflytek.http.protocol.HttpRequestHelper;
import com.iflytek.http.protocol.ReplyFixture;
import com.iflytek.http.protocol.RequestHandle;
import com.iflytek.http.protocol.queryuseractivity.QueryUserActivityResult;
import com.iflytek.ringserver.RingServer;
import com.iflytek.ringserver.RingState;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class QueryMyRingWorkProtocolTest {

	@Rule public final RingServer server = new RingServer();
	private final ReplyFixture reply = new ReplyFixture();

	private RequestHandle send(QueryMyRingWorkProtocol request) {
		// Returns the handle so a test can cancel the request.
		return HttpRequestHelper.sendRequest(request, reply, null, RuntimeEnvironment.getApplication());
	}

	@Test
	public void listsTheUsersWorksOnly() throws Exception {
		RingState st = server.state();
		RingState.User u = st.user("13800000002");
		st.addWork(u.works, "my work", "me");
		// A like is added so that a total of 1 shows likes are left out.
		st.addWork(u.likes, "a like", "someone");
		send(new QueryMyRingWorkProtocol(u.userId, "2", "0"));
		QueryUserActivityResult r = (QueryUserActivityResult) reply.await().result;
		assertEquals(1, r.mTotal);
		assertEquals("my work", r.mDymList.get(0).mName);
		assertEquals(u.works.get(0).id, r.mDymList.get(0).mWorkId);
	}

	@Test
	public void cancelledRequestDeliversNothing() throws Exception {
		RingState.User u = server.state().user("13800000003");
		// Cancels right after sending, before any reply can be handled.
		send(new QueryMyRingWorkProtocol(u.userId, "2", "0")).cancel();
		// Waits for a reply to have had time to arrive, then drains the main looper so any
		// delivered callback would have run.
		Thread.sleep(500);
		shadowOf(Looper.getMainLooper()).idle();
		// error stays null only if neither fixture callback fired.
		assertNull(reply.error);
		assertNull(reply.result);
	}
}
