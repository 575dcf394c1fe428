/*
 * Sets a file as the system ringtone, notification sound or alarm sound. The three public methods
 * differ only in the Settings.System key handed to set, which registers the file in the media
 * store flagged for that one kind and stores the resulting uri under the key. The return value and
 * the optional toast report whether the settings write succeeded.
 */
package com.iflytek.utility;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.net.Uri;
import android.provider.MediaStore;
import android.provider.Settings;
import android.widget.Toast;

import java.io.File;

/**
 * Sets a ring file as the phone's ringtone, SMS sound or alarm sound.
 */
public class RingtoneSetter {

	public static boolean setPhoneRing(Context context, String path, String title, boolean toast) {
		return set(context, path, title, Settings.System.RINGTONE, toast);
	}

	public static boolean setSmsRing(Context context, String path, String title, boolean toast) {
		return set(context, path, title, Settings.System.NOTIFICATION_SOUND, toast);
	}

	public static boolean setAlarmRing(Context context, String path, String title, boolean toast) {
		return set(context, path, title, Settings.System.ALARM_ALERT, toast);
	}

	/**
	 * The file is added to the media store with its kind; the setting then points at its media
	 * uri, or at the file itself when the store takes nothing.
	 */
	private static boolean set(Context context, String path, String title, String setting,
			boolean toast) {
		boolean ok = false;
		File file = path == null ? null : new File(path);
		// A null path or a missing file skips all writes and reports failure.
		if (file != null && file.exists()) {
			ContentResolver resolver = context.getContentResolver();
			ContentValues values = new ContentValues();
			values.put(MediaStore.MediaColumns.DATA, path);
			values.put(MediaStore.MediaColumns.TITLE, title);
			values.put(MediaStore.MediaColumns.MIME_TYPE, "audio/*");
			// Exactly one of the three flags is true, matching the setting being written.
			values.put(MediaStore.Audio.AudioColumns.IS_RINGTONE, Settings.System.RINGTONE.equals(setting));
			values.put(MediaStore.Audio.AudioColumns.IS_NOTIFICATION, Settings.System.NOTIFICATION_SOUND.equals(setting));
			values.put(MediaStore.Audio.AudioColumns.IS_ALARM, Settings.System.ALARM_ALERT.equals(setting));
			Uri uri = null;
			try {
				// getContentUriForPath picks the external or internal audio table from the path.
				uri = resolver.insert(MediaStore.Audio.Media.getContentUriForPath(path), values);
			} catch (Exception e) {
				LogUtil.debug("RingtoneSetter", "media store refused " + path);
			}
			// A refused or failed insert falls back to the file's own uri, so the setting is still
			// written.
			if (uri == null) {
				uri = Uri.fromFile(file);
			}
			try {
				// putString can throw when the app may not write system settings; that case leaves
				// ok false.
				ok = Settings.System.putString(resolver, setting, uri.toString());
			} catch (Exception e) {
				LogUtil.debug("RingtoneSetter", "cannot write " + setting);
			}
		}
		if (toast) {
			Toast.makeText(context, ok ? "设置成功" : "设置失败", Toast.LENGTH_SHORT).show();
		}
		return ok;
	}
}
