package com.iflytek.playnotification;

/**
 * Keeps the ring shown in the play notification while a second page plays it.
 */
public class PlayNotificationManager {
	private static PlayNotificationManager sInstance;
	private NotificationRingItem mCurrentItem;

	/**
	 * A ring in the play notification, known by its id.
	 */
	public static class NotificationRingItem {
		public String mId;

		public boolean isSame(NotificationRingItem item) {
			return item != null && mId != null && mId.equals(item.mId);
		}
	}

	public static synchronized PlayNotificationManager getInstance() {
		if (sInstance == null) {
			sInstance = new PlayNotificationManager();
		}
		return sInstance;
	}

	public static synchronized void uninit() {
		sInstance = null;
	}

	public NotificationRingItem getCurrentItem() {
		return mCurrentItem;
	}

	/**
	 * The second page that owned the item is gone, so the notification shows nothing.
	 */
	public void setExitSecondPage() {
		mCurrentItem = null;
	}
}
