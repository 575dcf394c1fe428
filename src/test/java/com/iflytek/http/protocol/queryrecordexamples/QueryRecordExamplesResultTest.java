package com.iflytek.http.protocol.queryrecordexamples;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;

import android.graphics.Paint;

import com.iflytek.http.protocol.HttpRequestHelper;
import com.iflytek.http.protocol.ReplyFixture;
import com.iflytek.ringserver.RingServer;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class QueryRecordExamplesResultTest {

	/** Every character is 10 px wide. */
	private final Paint PAINT = new Paint() {
		@Override
		public int getTextWidths(String text, float[] widths) {
			for (int i = 0; i < text.length(); i++) {
				widths[i] = 10;
			}
			return text.length();
		}
	};

	@Rule public final RingServer server = new RingServer();

	private QueryRecordExamplesResult fetch(String... titles) throws Exception {
		server.state().recordExamples.clear();
		for (String t : titles) {
			server.state().recordExamples.add(t);
		}
		QueryRecordExamplesRequest request = new QueryRecordExamplesRequest();
		request.setIndex(0);
		ReplyFixture reply = new ReplyFixture();
		HttpRequestHelper.sendRequest(request, reply, request.buildRequestContent(), RuntimeEnvironment.getApplication());
		assertFalse(reply.await().error);
		return (QueryRecordExamplesResult) reply.result;
	}

	@Test
	public void pagesByWidthAndCountAndWraps() throws Exception {
		QueryRecordExamplesResult r = fetch("aaaa", "bbbb", "cccc", "dd", "e", "f");
		assertEquals(6, r.getSize());
		// 40+40 fits 100 px, a third 40 does not; then "cccc"+"dd"+"e" = 70 but three is the count limit.
		r.doPage(100, 0, 3, PAINT);
		assertEquals(3, r.getExplePageCount());
		assertEquals("bbbb", r.getNextExplePage().get(1).mTitle);
		List<Record> second = r.getNextExplePage();
		assertEquals(3, second.size());
		assertEquals("cccc", second.get(0).mTitle);
		assertEquals("f", r.getNextExplePage().get(0).mTitle);
		assertEquals("aaaa", r.getNextExplePage().get(0).mTitle);
		// One a page, each title wider than the screen: a page closed by the count is not closed again empty.
		r.doPage(30, 0, 1, PAINT);
		assertEquals(6, r.getExplePageCount());
		for (int p = 0; p < 6; p++) {
			assertEquals(1, r.getExplePage(p).size());
		}
		// paged again into fewer pages while on the sixth: the next page is the first
		r.doPage(100, 0, 3, PAINT);
		assertEquals("aaaa", r.getNextExplePage().get(0).mTitle);
	}

	@Test
	public void allOnOnePageWhenTheyFit() throws Exception {
		QueryRecordExamplesResult r = fetch("ab", "cd");
		r.doPage(100, 0, 3, PAINT);
		assertEquals(1, r.getExplePageCount());
		assertEquals(0, r.getCurExplePageSize());
		assertSame(r.getList(), r.getNextExplePage());
		assertSame(r.getList(), r.getNextExplePage());
	}
}
