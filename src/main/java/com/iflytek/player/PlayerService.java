/*
 * Drives one MediaPlayer at a time through READY, PREPARE and PLAYING, sending action-only intents
 * so listeners read getPlayState and getPlayingItem themselves. play releases any old player, then
 * either downloads to the temp file on a worker thread and opens it on the main looper, or opens
 * the source at once.
 */
package com.iflytek.player;

import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;

import com.iflytek.ui.helper.DownloadHelper;

import java.io.File;

/**
 * The app's one player: plays an item with MediaPlayer and reports each step as a local
 * broadcast (com.iflytek.ringdiy.*). A url item with a temp file is first saved to that file.
 */
public class PlayerService implements MediaPlayer.OnPreparedListener,
		MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener {
	public static final String ACTION_REQUEST_URL_START = "com.iflytek.ringdiy.requesturl.start";
	public static final String ACTION_REQUEST_URL_END = "com.iflytek.ringdiy.requesturl.end";
	public static final String ACTION_PLAY_STATE_CHANGED = "com.iflytek.ringdiy.playstatechanged";
	public static final String ACTION_PLAYBACK_COMPLETE = "com.iflytek.ringdiy.playbackcomplete";
	public static final String ACTION_PLAYBACK_PREPARE = "com.iflytek.ringdiy.playbackprepare";
	public static final String ACTION_PLAYBACK_ERROR = "com.iflytek.ringdiy.playbackerror";
	public static final String ACTION_STREAM_DATA_END = "com.iflytek.ringdiy.streamdata_end";

	private final Context mContext;
	/**
	 * Main-looper handler that carries the download result back, so open and the broadcasts run on
	 * that thread.
	 */
	private final Handler mHandler = new Handler(Looper.getMainLooper());
	private MediaPlayer mPlayer;
	private PlayableItem mItem;
	private PlayState mState = PlayState.READY;

	public PlayerService(Context context) {
		mContext = context;
	}

	public PlayState getPlayState() {
		return mState;
	}

	public PlayableItem getPlayingItem() {
		return mItem;
	}

	public void play(final PlayableItem item) {
		release();
		mItem = item;
		setState(PlayState.PREPARE);
		// Buffering happens only when the item needs it and has a temp path; otherwise the source
		// is handed to MediaPlayer directly.
		if (item.needBuffer() && item.getTempFilePath() != null) {
			send(ACTION_REQUEST_URL_START);
			new Thread(new Runnable() {
				@Override
				public void run() {
					final boolean ok = DownloadHelper.fetch(item.getSource(), new File(item.getTempFilePath()));
					mHandler.post(new Runnable() {
						@Override
						public void run() {
							// Drops a stale download: if play or stop ran while fetching, mItem no
							// longer matches this item, and nothing is opened or sent.
							if (mItem != item) {
								return;
							}
							send(ACTION_REQUEST_URL_END);
							if (ok) {
								open(item.getTempFilePath());
								send(ACTION_STREAM_DATA_END);
							} else {
								// A failed fetch still goes through onError, which returns the
								// service to READY and sends the error action.
								onError(null, 0, 0);
							}
						}
					});
				}
			}).start();
		} else {
			open(item.getSource());
		}
	}

	public void stop() {
		release();
		mItem = null;
		setState(PlayState.READY);
	}

	private void open(String source) {
		mPlayer = new MediaPlayer();
		mPlayer.setOnPreparedListener(this);
		mPlayer.setOnCompletionListener(this);
		mPlayer.setOnErrorListener(this);
		try {
			mPlayer.setDataSource(source);
			mPlayer.prepareAsync();
		} catch (Exception e) {
			// Passing mPlayer lets onError release the half-built player before reporting.
			onError(mPlayer, 0, 0);
		}
	}

	@Override
	public void onPrepared(MediaPlayer mp) {
		// Ignores events from a player that a newer play or stop already released.
		if (mp != mPlayer) {
			return;
		}
		mp.start();
		setState(PlayState.PLAYING);
		send(ACTION_PLAYBACK_PREPARE);
	}

	@Override
	public void onCompletion(MediaPlayer mp) {
		release();
		// The state is set directly, so no PLAY_STATE_CHANGED goes out; mItem still names the
		// finished item.
		mState = PlayState.READY;
		send(ACTION_PLAYBACK_COMPLETE);
	}

	@Override
	public boolean onError(MediaPlayer mp, int what, int extra) {
		release();
		mState = PlayState.READY;
		send(ACTION_PLAYBACK_ERROR);
		// Returning true marks the error as handled, so MediaPlayer does not also call
		// onCompletion.
		return true;
	}

	private void release() {
		if (mPlayer != null) {
			mPlayer.release();
			mPlayer = null;
		}
	}

	private void setState(PlayState state) {
		mState = state;
		send(ACTION_PLAY_STATE_CHANGED);
	}

	private void send(String action) {
		LocalBroadcastManager.getInstance(mContext).sendBroadcast(new Intent(action));
	}
}
