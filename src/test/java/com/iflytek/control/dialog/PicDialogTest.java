/*
 * Checks PicDialog against the RingServer: it fetches its picture by path and shows it, and a tap
 * calls the click listener once and closes the dialog. A second case taps the dialog away before
 * the picture arrives and checks that, once the image cache reports the load, the view still holds
 * its placeholder.
 */
package com.iflytek.control.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.iflytek.crPayMonthly.MyApplication;
import com.iflytek.ringhelper.R;
import com.iflytek.ringserver.RingServer;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;

import javax.imageio.ImageIO;

@RunWith(RobolectricTestRunner.class)
public class PicDialogTest {

	@Rule public final RingServer server = new RingServer();

	private void servePicture() throws Exception {
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		// A blank 40x60 PNG made with ImageIO; its unequal sides let the test tell width from
		// height after decoding.
		ImageIO.write(new BufferedImage(40, 60, BufferedImage.TYPE_INT_RGB), "png", png);
		// Serves the bytes at the same path the dialog is constructed with.
		server.file("/pic/act.png", png.toByteArray());
	}

	@Test
	public void showsTheServersPictureAndReportsTheClick() throws Exception {
		servePicture();
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		final int[] clicks = new int[1];
		PicDialog dialog = new PicDialog(activity, "/pic/act.png");
		dialog.setClickListener(new PicDialog.PicClickListener() {
			@Override
			public void onClickPic() {
				clicks[0]++;
			}
		});
		dialog.show();
		final ImageView pic = (ImageView) dialog.findViewById(R.id.pic_iv);
		// Polls until the decoded bitmap of the served width is in the view; the height is checked
		// once it is.
		RingServer.await(() -> ((BitmapDrawable) pic.getDrawable()).getBitmap().getWidth() == 40);
		assertEquals(60, ((BitmapDrawable) pic.getDrawable()).getBitmap().getHeight());

		pic.performClick();
		assertEquals(1, clicks[0]);
		assertFalse(dialog.isShowing());
	}

	@Test
	public void pictureTappedAwayBeforeItLoadsIsNotTakenLater() throws Exception {
		servePicture();
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		PicDialog dialog = new PicDialog(activity, "/pic/act.png");
		dialog.show();
		ImageView pic = (ImageView) dialog.findViewById(R.id.pic_iv);
		// Kept to prove later that the view was never given the downloaded image.
		Drawable placeholder = pic.getDrawable();
		// Tapping closes the dialog before the download has finished.
		pic.performClick();
		final boolean[] loaded = new boolean[1];
		// The cache listener marks when the download completed, so the assertion runs after the
		// point the image would have been set.
		MyApplication.getInstance().getImageCache().registerOnImageLoadListener((id, uri, d) -> loaded[0] = true);
		RingServer.await(() -> loaded[0]);
		assertSame(placeholder, pic.getDrawable());
	}
}
