/*
 * Drives the feedback screen against the RingServer rule. Submitting with no text must only show
 * the feedback_empty toast and send nothing. Submitting padded text must reach the server trimmed,
 * finish the activity and toast success.
 */
package com.iflytek.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import com.iflytek.ringhelper.R;
import com.iflytek.ringserver.RingServer;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class FeedbackActivityTest {
	@Rule public final RingServer server = new RingServer();

	@Test
	public void sendsTheTextAndRefusesAnEmptyOne() throws Exception {
		FeedbackActivity a = Robolectric.buildActivity(FeedbackActivity.class).setup().get();
		a.findViewById(R.id.feedback_submit).performClick();
		assertEquals(a.getString(R.string.feedback_empty), ShadowToast.getTextOfLatestToast());
		// Idling the main looper lets any queued send run, so an empty feedbacks list shows that
		// the empty submit posted nothing.
		ShadowLooper.idleMainLooper();
		assertTrue(server.state().feedbacks.isEmpty());

		((EditText) a.findViewById(R.id.feedback_content)).setText("  铃声太少  ");
		a.findViewById(R.id.feedback_submit).performClick();
		// The send completes asynchronously, so the test waits for the activity to finish rather
		// than checking at once.
		RingServer.await(() -> a.isFinishing());
		assertEquals("铃声太少", server.state().feedbacks.get(0));
		assertEquals(a.getString(R.string.feedback_success), ShadowToast.getTextOfLatestToast());
	}
}
