package com.iflytek.ui.helper;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.iflytek.control.dialog.SetMyWorkDialog;
import com.iflytek.http.WebMusicItem;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 把铃音下载到指定目录，完成后在主线程通知监听者
 */
public class DownloadHelper {

	public interface DownloadHelperListener {
		/** 下载完成(文件已在目录中) **/
		void execute(WebMusicItem item);

		void onDownloadTipError(String err);

		void toastAfterDownloadComplete();
	}

	private Context mContext;
	private String mDir;
	private SetMyWorkDialog mSetMyWorkWindow;
	/** 静默下载：完成后不提示保存位置 **/
	private boolean mMute;
	private String mSetType;
	private DownloadHelperListener mListener;
	private Handler mHandler = new Handler(Looper.getMainLooper());

	public DownloadHelper(Context context, String dir, SetMyWorkDialog setMyWorkWindow, boolean mute) {
		mContext = context;
		mDir = dir;
		mSetMyWorkWindow = setMyWorkWindow;
		mMute = mute;
	}

	public void setListener(DownloadHelperListener listener) {
		mListener = listener;
	}

	public void setSetType(String setType) {
		mSetType = setType;
	}

	public void setMute(boolean mute) {
		mMute = mute;
	}

	public void setSetMyWorkWindow(SetMyWorkDialog window) {
		mSetMyWorkWindow = window;
	}

	public void download(final WebMusicItem item) {
		final File target = new File(mDir, item.getFileName());
		if (target.exists()) {
			onComplete(item);
			return;
		}
		final String url = DownloadUrlHelper.getDownloadUrl(mContext, item.getFileDownloadUrl());
		new Thread() {
			@Override
			public void run() {
				final boolean ok = fetch(url, target);
				mHandler.post(new Runnable() {
					@Override
					public void run() {
						if (ok) {
							onComplete(item);
						} else if (mListener != null) {
							mListener.onDownloadTipError("下载失败，请稍后再试");
						}
					}
				});
			}
		}.start();
	}

	private void onComplete(WebMusicItem item) {
		if (mListener != null) {
			if (!mMute) {
				mListener.toastAfterDownloadComplete();
			}
			mListener.execute(item);
		}
		// 设为来电铃声时，下载完再让用户选择默认铃声或指定联系人
		if (mSetMyWorkWindow != null && "0".equals(mSetType)) {
			mSetMyWorkWindow.onDownloadComplete(item);
		}
	}

	/**
	 * 把url的内容下载到target(先写临时文件, 成功后改名); 回复不是200或出错时为false(升级包、播放缓存、闪屏图片和音色模板的下载也用)
	 */
	public static boolean fetch(String url, File target) {
		File tmp = new File(target.getPath() + ".dl");
		HttpURLConnection conn = null;
		try {
			target.getParentFile().mkdirs();
			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(15000);
			conn.setReadTimeout(30000);
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				return false;
			}
			InputStream in = conn.getInputStream();
			OutputStream out = new FileOutputStream(tmp);
			byte[] buf = new byte[8192];
			int n;
			while ((n = in.read(buf)) > 0) {
				out.write(buf, 0, n);
			}
			out.close();
			in.close();
			return tmp.renameTo(target);
		} catch (Exception e) {
			tmp.delete();
			return false;
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}
}
