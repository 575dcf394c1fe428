package com.iflytek.utility;

import android.content.Context;
import android.database.Cursor;
import android.media.RingtoneManager;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;

/**
 * Reads the phone's current ringtone, SMS (notification) sound and alarm sound.
 */
public class SystemRingHelper {

	public AudioInfo getRingtone(Context context) {
		return get(context, RingtoneManager.TYPE_RINGTONE);
	}

	public AudioInfo getNotification(Context context) {
		return get(context, RingtoneManager.TYPE_NOTIFICATION);
	}

	public AudioInfo getAlarm(Context context) {
		return get(context, RingtoneManager.TYPE_ALARM);
	}

	/**
	 * A file uri gives the file's name and path; a media uri its title and data path. Null when
	 * nothing is set.
	 */
	private AudioInfo get(Context context, int type) {
		Uri uri = RingtoneManager.getActualDefaultRingtoneUri(context, type);
		if (uri == null) {
			return null;
		}
		if ("file".equals(uri.getScheme())) {
			return new AudioInfo(new File(uri.getPath()).getName(), uri.getPath());
		}
		AudioInfo info = new AudioInfo(null, null);
		Cursor c = null;
		try {
			c = context.getContentResolver().query(uri, new String[] {
					MediaStore.Audio.Media.TITLE, MediaStore.Audio.Media.DATA }, null, null, null);
			if (c != null && c.moveToFirst()) {
				info.mName = c.getString(0);
				info.mPath = c.getString(1);
			}
		} catch (Exception e) {
			LogUtil.debug("SystemRingHelper", "query failed: " + uri);
		} finally {
			if (c != null) {
				c.close();
			}
		}
		return info;
	}
}
