package com.iflytek.http.protocol.setcolorringbyidv3;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.iflytek.http.protocol.BaseResult;
import com.iflytek.http.protocol.HttpRequester;
import com.iflytek.http.protocol.ProtocolRequest;
import com.iflytek.http.protocol.querycurcolorring.DefColorRingResult;
import com.iflytek.http.protocol.querycurcolorring.QueryCurColorRingRequest;
import com.iflytek.ringserver.RingServer;
import com.iflytek.ringserver.RingState;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SetColorRingByIdRequestTest {

	private RingServer server;
	private BaseResult result;

	@Before
	public void setUp() {
		server = RingServer.start();
	}

	@After
	public void tearDown() {
		server.stop();
	}

	private BaseResult send(ProtocolRequest request) throws Exception {
		final Boolean[] done = new Boolean[1];
		result = null;
		HttpRequester.newRequest(request, (r, id, isError) -> {
			result = r;
			done[0] = isError;
		}).start();
		RingServer.await(() -> done[0] != null);
		return result;
	}

	private SetColorRingByIdRequest setRing(RingState.User u, RingState.Work w) {
		return new SetColorRingByIdRequest(u.userId, w.id, w.type, w.name, null, false, "1", "1.0");
	}

	@Test
	public void unicomNeedsRingAndDiyOrFreeUseThenRingIsCurrent() throws Exception {
		RingState.User u = server.state().user("18612345678");
		RingState.Work w = server.state().rings.get(0);
		DefColorRingResult none = (DefColorRingResult) send(new QueryCurColorRingRequest(u.phone));
		assertTrue(none.requestSuccess());
		assertNull(none.mDefColorRingItem);
		assertEquals("3003", send(setRing(u, w)).getReturnCode());
		u.ringStatus = "1";
		assertEquals("3002", send(setRing(u, w)).getReturnCode());
		SetColorRingByIdRequest free = setRing(u, w);
		free.setFreeUse(true);
		ShareResult set = (ShareResult) send(free);
		assertTrue(set.requestSuccess());
		assertEquals("4小时", set.mEffecttime);
		DefColorRingResult cur = (DefColorRingResult) send(new QueryCurColorRingRequest(u.phone));
		assertEquals(w.id, cur.mDefColorRingItem.getId());
		assertEquals(w.name, cur.mDefColorRingItem.getTitle());
	}

	@Test
	public void mobileNeedsRingAndPayMonthlyOrDiy() throws Exception {
		RingState.User u = server.state().user("13912345678");
		u.ringStatus = "1";
		RingState.Work w = server.state().rings.get(0);
		SetColorRingByIdRequest diyOnly = setRing(u, w);
		diyOnly.setDiyOnly(true);
		assertEquals("3002", send(diyOnly).getReturnCode());
		u.monthStatus = "1";
		assertTrue(send(diyOnly).requestSuccess());
		assertEquals(w, u.colorRing);
	}
}
