package com.iflytek.http.protocol.querymyringwork;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.os.Looper;

import com.iflytek.http.protocol.BaseResult;
import com.iflytek.http.protocol.HttpRequestHelper;
import com.iflytek.http.protocol.HttpRequestListener;
import com.iflytek.http.protocol.RequestHandle;
import com.iflytek.http.protocol.queryuseractivity.QueryUserActivityResult;
import com.iflytek.ringserver.RingServer;
import com.iflytek.ringserver.RingState;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class QueryMyRingWorkProtocolTest {

	private RingServer server;
	private BaseResult result;
	private boolean called;

	@Before
	public void setUp() {
		server = RingServer.start();
	}

	@After
	public void tearDown() {
		server.stop();
	}

	private RequestHandle send(QueryMyRingWorkProtocol request) {
		called = false;
		return HttpRequestHelper.sendRequest(request, new HttpRequestListener() {
			@Override
			public void onHttpRequestCompleted(BaseResult r, int id) {
				called = true;
				result = r;
			}

			@Override
			public void onHttpRequestError(int code, int id, String desc) {
				called = true;
			}
		}, null, RuntimeEnvironment.getApplication());
	}

	@Test
	public void listsTheUsersWorksOnly() throws Exception {
		RingState st = server.state();
		RingState.User u = st.user("13800000002");
		st.addWork(u.works, "my work", "me");
		st.addWork(u.likes, "a like", "someone");
		send(new QueryMyRingWorkProtocol(u.userId, "2", "0"));
		RingServer.await(() -> called);
		QueryUserActivityResult r = (QueryUserActivityResult) result;
		assertEquals(1, r.mTotal);
		assertEquals("my work", r.mDymList.get(0).mName);
		assertEquals(u.works.get(0).id, r.mDymList.get(0).mWorkId);
	}

	@Test
	public void cancelledRequestDeliversNothing() throws Exception {
		RingState.User u = server.state().user("13800000003");
		send(new QueryMyRingWorkProtocol(u.userId, "2", "0")).cancel();
		Thread.sleep(500);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(false, called);
		assertNull(result);
	}
}
