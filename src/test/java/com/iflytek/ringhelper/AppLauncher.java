/*
 * Runs the app inside Robolectric, as a one-test JUnit class and through main as a plain program.
 * The test sets the phone's ringtone, alarm and notification sound to empty files, launches
 * HomeTabFragmentActivity against the RingServer rule, and prints every visible text in its
 * window. It then replays the service intents the app started into one KuRingManagerService, waits
 * for the cached downloads and configs, reports them, and draws the window to a PNG under target.
 * main runs the test with JUnitCore, prints failure traces and sets the exit code.
 */
package com.iflytek.ringhelper;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.Uri;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.iflytek.cache.CacheForEverHelper;
import com.iflytek.crPayMonthly.MyApplication;
import com.iflytek.http.protocol.queryrecordexamples.QueryRecordExamplesResult;
import com.iflytek.http.protocol.revbs.QueryRevbsResult;
import com.iflytek.ringserver.RingServer;
import com.iflytek.ui.HomeTabFragmentActivity;
import com.iflytek.ui.KuRingManagerService;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/** The start: runs the ring server stand-in, launches HomeTabFragmentActivity, prints the Mine tab and saves a PNG. */
public final class AppLauncher {
  /**
   * Private constructor: only the nested test class and main are meant to be used.
   */
  private AppLauncher() {}

  /**
   * NATIVE graphics mode makes drawing to a Canvas produce real pixels for the saved PNG.
   */
  @RunWith(RobolectricTestRunner.class)
  @GraphicsMode(GraphicsMode.Mode.NATIVE)
  public static class Launch {
    @Rule public final RingServer server = new RingServer();

    @Test
    public void launch() throws Exception {
      // The phone's own sounds, as a phone has them.
      Activity app = Robolectric.buildActivity(Activity.class).get();
      // Each sound is an empty file stored in system settings as a file URI, so a reader of the
      // setting gets a path and a file name.
      phoneSound(app, Settings.System.RINGTONE, "Ring_Classic.ogg");
      phoneSound(app, Settings.System.ALARM_ALERT, "Morning_Bell.ogg");
      phoneSound(app, Settings.System.NOTIFICATION_SOUND, "Ding.ogg");

      // setup runs the activity through create, start, resume and becoming visible.
      final HomeTabFragmentActivity activity = Robolectric.buildActivity(HomeTabFragmentActivity.class).setup().get();
      final TextView ringtone = (TextView) activity.findViewById(R.id.cur_default_ring_name);
      // The default-ring name fills in asynchronously; waiting for it makes sure the tab has
      // loaded before printing.
      RingServer.await(() -> ringtone.getText().length() > 0);
      System.out.println("Ring server stand-in at " + server.baseUrl());
      System.out.println("HomeTabFragmentActivity started; the Mine tab shows:");
      print(activity.getWindow().getDecorView(), "  ");

      // The host's part: run each service intent the app started through the real service.
      ServiceController<KuRingManagerService> service = null;
      // Counts start commands so each one gets a new, increasing start id.
      int startId = 0;
      // Drains the queue of started services; intents for other services are skipped.
      for (Intent i; (i = shadowOf(activity.getApplication()).getNextStartedService()) != null;) {
        if (KuRingManagerService.class.getName().equals(i.getComponent().getClassName())) {
          // The first matching intent creates the service; later ones go to the same instance
          // through withIntent.
          service = service == null ? Robolectric.buildService(KuRingManagerService.class, i).create() : service.withIntent(i);
          service.startCommand(0, ++startId);
        }
      }
      // Waits until reverbs and record examples are cached and the configs result is set, the
      // three values printed below.
      RingServer.await(() -> CacheForEverHelper.read("revbs") != null && CacheForEverHelper.read("recordexamples") != null
          && MyApplication.getInstance().getQueryConfigsResult() != null);
      System.out.println("KuRingManagerService fetched from the stand-in: "
          + ((QueryRevbsResult) CacheForEverHelper.read("revbs")).size() + " reverbs, "
          + ((QueryRecordExamplesResult) CacheForEverHelper.read("recordexamples")).getSize() + " record examples, QQ "
          + MyApplication.getInstance().getQueryConfigsResult().mQQList + ", VIP caller "
          + MyApplication.getInstance().getQueryConfigsResult().mCallerList);

      View root = activity.getWindow().getDecorView();
      // Measures and lays out the window at a fixed 480x900, matching the bitmap, so the image
      // does not depend on the emulated display.
      root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
          View.MeasureSpec.makeMeasureSpec(900, View.MeasureSpec.EXACTLY));
      root.layout(0, 0, 480, 900);
      Bitmap bitmap = Bitmap.createBitmap(480, 900, Bitmap.Config.ARGB_8888);
      Canvas canvas = new Canvas(bitmap);
      // White background; otherwise areas the views leave undrawn stay transparent in the ARGB
      // bitmap.
      canvas.drawColor(Color.WHITE);
      root.draw(canvas);
      File png = new File("target/mine_tab.png");
      // Creates the target directory if needed before writing.
      png.getParentFile().mkdirs();
      try (FileOutputStream out = new FileOutputStream(png)) {
        // The quality argument is ignored for PNG, which is lossless.
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
      }
      System.out.println("Screen written to " + png.getAbsolutePath());
    }

    private static void phoneSound(Activity context, String setting, String name) throws Exception {
      File file = new File(context.getFilesDir(), name);
      // Creates an empty file; only its existence and name matter.
      new FileOutputStream(file).close();
      Settings.System.putString(context.getContentResolver(), setting, Uri.fromFile(file).toString());
    }

    private static void print(View v, String indent) {
      // Views that are not visible are skipped together with all their children.
      if (v.getVisibility() != View.VISIBLE) {
        return;
      }
      if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
        System.out.println(indent + ((TextView) v).getText());
      }
      if (v instanceof ViewGroup) {
        for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
          // Children print at the same indent, so the output is a flat list of texts in tree
          // order.
          print(((ViewGroup) v).getChildAt(i), indent);
        }
      }
    }
  }

  public static void main(String[] args) {
    // Runs the Launch test outside any build tool.
    Result result = JUnitCore.runClasses(Launch.class);
    for (Failure f : result.getFailures()) {
      System.err.println(f.getTrace());
    }
    // Exit code 0 when the test passed and 1 on any failure, so scripts can check the outcome.
    System.exit(result.wasSuccessful() ? 0 : 1);
  }
}
