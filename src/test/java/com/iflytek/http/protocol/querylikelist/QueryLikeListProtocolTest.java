package com.iflytek.http.protocol.querylikelist;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.iflytek.http.protocol.BaseResult;
import com.iflytek.http.protocol.HttpRequestHelper;
import com.iflytek.http.protocol.HttpRequestListener;
import com.iflytek.http.protocol.queryuseractivity.QueryUserActivityResult;
import com.iflytek.ringserver.RingServer;
import com.iflytek.ringserver.RingState;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class QueryLikeListProtocolTest {

	private RingServer server;
	private BaseResult result;
	private int requestId;

	@Before
	public void setUp() {
		server = RingServer.start();
	}

	@After
	public void tearDown() {
		server.stop();
	}

	private QueryUserActivityResult fetch(QueryLikeListProtocol request) throws Exception {
		result = null;
		HttpRequestHelper.sendRequest(request, new HttpRequestListener() {
			@Override
			public void onHttpRequestCompleted(BaseResult r, int id) {
				requestId = id;
				result = r;
			}

			@Override
			public void onHttpRequestError(int code, int id, String desc) {
				throw new AssertionError(desc);
			}
		}, request.getUrl(), RuntimeEnvironment.getApplication());
		RingServer.await(() -> result != null);
		return (QueryUserActivityResult) result;
	}

	@Test
	public void pagesThroughTheLikes() throws Exception {
		RingState st = server.state();
		RingState.User u = st.user("13800000001");
		for (int i = 0; i < 23; i++) {
			st.addWork(u.likes, "like " + i, "singer " + i);
		}
		QueryLikeListProtocol request = new QueryLikeListProtocol(u.userId, "1", "0");
		QueryUserActivityResult first = fetch(request);
		assertEquals(132, requestId);
		assertTrue(first.requestSuccess());
		assertEquals(23, first.mTotal);
		assertEquals(20, first.mDymList.size());
		assertEquals("like 0", first.mDymList.get(0).mName);
		assertEquals("singer 0", first.mDymList.get(0).mAuthor.mNickName);
		assertEquals(u.likes.get(19).id, first.mPageId);

		request.nextPage(first.mPageId);
		QueryUserActivityResult second = fetch(request);
		assertEquals(3, second.mDymList.size());
		assertEquals(u.likes.get(20).id, second.mDymList.get(0).mWorkId);
		assertEquals(server.baseUrl() + u.likes.get(22).audioUrl, second.mDymList.get(2).getAudioUrl());
	}
}
