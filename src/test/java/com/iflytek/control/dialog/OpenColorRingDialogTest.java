/*
 * Checks that OpenColorRingDialog's OK button starts a dial intent for the number its own label
 * shows, and that the dialog closes afterwards.
 */
package com.iflytek.control.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;

import com.iflytek.ringhelper.R;
import com.iflytek.ui.AnimationActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class OpenColorRingDialogTest {

	@Test
	public void dialsTheNumberItsButtonShows() {
		AnimationActivity activity = Robolectric.buildActivity(AnimationActivity.class).setup().get();
		new OpenColorRingDialog(activity).show();
		Dialog dialog = ShadowDialog.getLatestDialog();
		TextView ok = (TextView) dialog.findViewById(R.id.dlg_ok);
		ok.performClick();

		// The click's intent is read back from Robolectric's record of started activities; the
		// number is the part of the tel URI after the scheme.
		Intent dial = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		String number = dial.getData().getSchemeSpecificPart();
		// Comparing with the label keeps the test free of any fixed number; the failure message
		// shows both label and number.
		assertTrue(ok.getText() + " / " + number, ok.getText().toString().contains(number));
		assertFalse(dialog.isShowing());
	}
}
