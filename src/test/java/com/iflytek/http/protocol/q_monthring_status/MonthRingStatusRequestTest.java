/*
 * Sends MonthRingStatusRequest through HttpRequester to the RingServer and checks the parsed
 * result against the server's user record: both statuses, token, password, carrier channel and
 * charge id. A second case points the base URL at an unreachable port and expects an error reply
 * with no result.
 */
package com.iflytek.http.protocol.q_monthring_status;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.iflytek.http.ServerConfig;
import com.iflytek.http.protocol.HttpRequester;
import com.iflytek.http.protocol.ReplyFixture;
import com.iflytek.ringserver.RingServer;
import com.iflytek.ringserver.RingState;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MonthRingStatusRequestTest {

	@Rule public final RingServer server = new RingServer();
	private final ReplyFixture reply = new ReplyFixture();

	private void send(String phone, String type) throws Exception {
		MonthRingStatusRequest request = new MonthRingStatusRequest(phone, type);
		// 252 is the type id the request reports, and the reply echoes it back as requestId.
		assertEquals(252, request.getRequestTypeId());
		HttpRequester.newRequest(request, reply).start();
		// Blocks until either fixture callback has arrived.
		reply.await();
	}

	@Test
	public void readsStatusesAndOpeningKeys() throws Exception {
		RingState.User u = server.state().user("13912345678");
		// Both statuses are set to 1 so the parse is checked against values the server would not
		// otherwise return.
		u.ringStatus = "1";
		u.monthStatus = "1";
		send("13912345678", "3");
		MonthRingStatusResult r = (MonthRingStatusResult) reply.result;
		assertEquals(252, reply.requestId);
		assertTrue(r.requestSuccess());
		assertEquals("1", r.mRingStatus);
		assertEquals("1", r.mMonthRingStatus);
		assertEquals(u.token, r.mToken);
		assertEquals(u.pwd, r.mPwd);
		assertEquals(server.state().channel, r.mCarriorchannel);
		assertEquals(server.state().chargeId, r.mChargeId);
	}

	@Test
	public void unreachableServerReportsError() throws Exception {
		// Points requests at port 1 on localhost, where no connection is expected to succeed.
		ServerConfig.setBaseUrl("http://127.0.0.1:1");
		send("13912345678", "3");
		assertEquals(Boolean.TRUE, reply.error);
		assertNull(reply.result);
	}
}
