/*
 * Pages a user's likes through QueryLikeListProtocol sent with HttpRequestHelper. With 23 likes on
 * the server, the first fetch returns 20 with total 23 and a page id equal to the 20th like's id;
 * nextPage with that id then returns the remaining 3.
 */
package com.iflytek.http.protocol.querylikelist;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.iflytek.http.protocol.HttpRequestHelper;
import com.iflytek.http.protocol.ReplyFixture;
import com.iflytek.http.protocol.queryuseractivity.QueryUserActivityResult;
import com.iflytek.ringserver.RingServer;
import com.iflytek.ringserver.RingState;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class QueryLikeListProtocolTest {

	@Rule public final RingServer server = new RingServer();
	private ReplyFixture reply;

	private QueryUserActivityResult fetch(QueryLikeListProtocol request) throws Exception {
		// A fresh fixture for each fetch, since a fixture's error field stays set after its first
		// reply and await would return at once.
		reply = new ReplyFixture();
		HttpRequestHelper.sendRequest(request, reply, request.getUrl(), RuntimeEnvironment.getApplication());
		assertFalse(reply.await().error);
		return (QueryUserActivityResult) reply.result;
	}

	@Test
	public void pagesThroughTheLikes() throws Exception {
		RingState st = server.state();
		RingState.User u = st.user("13800000001");
		// 23 likes: one full page of 20 and a partial page of 3.
		for (int i = 0; i < 23; i++) {
			st.addWork(u.likes, "like " + i, "singer " + i);
		}
		QueryLikeListProtocol request = new QueryLikeListProtocol(u.userId, "1", "0");
		QueryUserActivityResult first = fetch(request);
		assertEquals(132, reply.requestId);
		assertTrue(first.requestSuccess());
		assertEquals(23, first.mTotal);
		assertEquals(20, first.mDymList.size());
		assertEquals("like 0", first.mDymList.get(0).mName);
		assertEquals("singer 0", first.mDymList.get(0).mAuthor.mNickName);
		// The page id is the id of the last item on the page, index 19, so the next page starts
		// with index 20.
		assertEquals(u.likes.get(19).id, first.mPageId);

		// The same request object is reused with the page id for the following page.
		request.nextPage(first.mPageId);
		QueryUserActivityResult second = fetch(request);
		assertEquals(3, second.mDymList.size());
		assertEquals(u.likes.get(20).id, second.mDymList.get(0).mWorkId);
		// getAudioUrl yields the server base URL joined with the work's stored audio path.
		assertEquals(server.baseUrl() + u.likes.get(22).audioUrl, second.mDymList.get(2).getAudioUrl());
	}
}
