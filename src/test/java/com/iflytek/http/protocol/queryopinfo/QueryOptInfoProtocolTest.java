/*
 * Queries operator info for a phone through QueryOptInfoProtocol and checks request id 251, the
 * operator node code, and the ring, DIY and phone fields parsed from the RingServer reply.
 */
package com.iflytek.http.protocol.queryopinfo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.iflytek.http.protocol.HttpRequester;
import com.iflytek.http.protocol.ReplyFixture;
import com.iflytek.ringserver.RingServer;
import com.iflytek.ringserver.RingState;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class QueryOptInfoProtocolTest {

	@Rule public final RingServer server = new RingServer();
	private final ReplyFixture reply = new ReplyFixture();

	private OptInfoResult query(String phone) throws Exception {
		HttpRequester.newRequest(new QueryOptInfoProtocol(phone, false, "3"), reply).start();
		return (OptInfoResult) reply.await().result;
	}

	@Test
	public void readsOperatorNodeStatusesAndPhone() throws Exception {
		RingState.User u = server.state().user("13800138000");
		// Only the ring status is set; the DIY status is expected to come back as 0.
		u.ringStatus = "1";
		OptInfoResult r = query("13800138000");
		assertEquals(251, reply.requestId);
		assertTrue(r.requestSuccess());
		assertEquals(2, r.mOperateNode.ctCode);
		assertEquals("1", r.mRingStatus);
		assertEquals("0", r.mDiyStatus);
		assertEquals("13800138000", r.mPhoneNum);
	}
}
