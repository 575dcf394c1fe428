/*
 * Checks the server for a newer app version and, if one exists, offers a download-and-install
 * dialog. start sends a CheckVersionRequest; onVolleyResponse compares the reply's version, or the
 * constructor's fallback, with the running version and shows a non-cancelable confirm dialog when
 * it is newer and a download url exists. Accepting downloads the apk on a background thread, then
 * opens the system installer back on the main thread; the listener hears of install, failed
 * download or cancel. setSilent and setUpgradeListener take effect only if called before the
 * response arrives.
 */
package com.iflytek.upgrade;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.iflytek.bli.ClientInfo;
import com.iflytek.control.dialog.ConfirmDialog;
import com.iflytek.http.protocol.BaseResult;
import com.iflytek.http.protocol.HttpRequester;
import com.iflytek.http.protocol.checkversion.CheckVersionRequest;
import com.iflytek.http.protocol.checkversion.CheckVersionResult;
import com.iflytek.ui.helper.DownloadHelper;

import java.io.File;

/**
 * Checks the server for a newer version of the app and offers its download.
 */
public class UpgradeHelper implements HttpRequester.ResponseListener {

	/**
	 * What the user did with the offer.
	 */
	public static abstract class UpgradeListener {
		public abstract void onDownloadFailEvent();

		public abstract void onCancelUpdate();

		public abstract void onInstallApk();

		public void onClickUnRemind() {
		}
	}

	private final Context mContext;
	private final String mApkName;
	private final int mFrom;
	private String mVersion;
	/**
	 * Silent by default, so the user sees only a found update unless setSilent(false) is called.
	 */
	private boolean mSilent = true;
	/**
	 * Set only once a newer version is found; until then isForceUpgrade returns false.
	 */
	private boolean mForce;
	private UpgradeListener mListener;

	/**
	 * @param updateVersion newest version known from the config, used when the reply names none
	 * @param from where the check starts (3: the Mine tab), sent to the server
	 */
	public UpgradeHelper(Context context, String apkName, String updateVersion, int from) {
		mContext = context;
		mApkName = apkName;
		mVersion = updateVersion;
		mFrom = from;
	}

	/**
	 * A silent check tells nothing unless there is a new version.
	 */
	public void setSilent(boolean silent) {
		mSilent = silent;
	}

	public void setUpgradeListener(UpgradeListener listener) {
		mListener = listener;
	}

	public boolean isForceUpgrade() {
		return mForce;
	}

	public void start() {
		HttpRequester.newRequest(new CheckVersionRequest(ClientInfo.getInstance().getVersion(), mFrom), this)
				.start();
	}

	@Override
	public void onVolleyResponse(BaseResult result, int requestTypeId, boolean isError) {
		// Network errors, empty replies and failed replies all end here; in silent mode the user
		// sees nothing.
		if (isError || result == null || result.requestFailed()) {
			tip("检查更新失败，请稍后再试");
			return;
		}
		CheckVersionResult r = (CheckVersionResult) result;
		// A reply without a version keeps the previous mVersion, which starts as the constructor's
		// updateVersion.
		if (r.mVersion != null) {
			mVersion = r.mVersion;
		}
		final String url = r.mDownloadUrl;
		String current = ClientInfo.getInstance().getVersion();
		// Equal versions count as up to date, e.g. 2.1 against 2.1.0 compares 0; a missing url
		// also ends here even when the version is newer.
		if (url == null || compare(mVersion, current) <= 0) {
			tip("当前已是最新版本" + current);
			return;
		}
		mForce = r.mForce;
		// With a forced update the cancel button reads exit instead of later, but both only call
		// onCancelUpdate; the listener can tell them apart through isForceUpgrade.
		ConfirmDialog dialog = new ConfirmDialog(mContext, "发现新版本" + mVersion, r.mDesc, "立即更新",
				mForce ? "退出" : "以后再说", false);
		dialog.setCancelable(false);
		dialog.setOnButtonClickListener(new ConfirmDialog.OnButtonClickListener() {
			@Override
			public void onClickOk() {
				download(url);
			}

			@Override
			public void onClickCancel() {
				if (mListener != null) {
					mListener.onCancelUpdate();
				}
			}
		});
		dialog.show();
	}

	/**
	 * Saves the apk in the app's cache folder, then hands it to the installer.
	 */
	private void download(final String url) {
		Toast.makeText(mContext, "正在下载新版本", Toast.LENGTH_SHORT).show();
		final Handler handler = new Handler(Looper.getMainLooper());
		new Thread(new Runnable() {
			@Override
			public void run() {
				// The external cache dir is used when available, otherwise the internal cache dir;
				// the file name is the apkName given to the constructor.
				final File file = new File(mContext.getExternalCacheDir() != null ? mContext.getExternalCacheDir()
						: mContext.getCacheDir(), mApkName);
				final boolean ok = DownloadHelper.fetch(url, file);
				// Results go back to the main looper so the toast, startActivity and listener
				// calls run on the UI thread.
				handler.post(new Runnable() {
					@Override
					public void run() {
						// install runs only after a successful fetch; failure at either step gives
						// the same fail toast and onDownloadFailEvent.
						if (ok && install(file)) {
							if (mListener != null) {
								mListener.onInstallApk();
							}
						} else {
							Toast.makeText(mContext, "下载失败，请稍后再试", Toast.LENGTH_SHORT).show();
							if (mListener != null) {
								mListener.onDownloadFailEvent();
							}
						}
					}
				});
			}
		}).start();
	}

	private boolean install(File file) {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
		// NEW_TASK is needed because mContext need not be an activity.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		try {
			mContext.startActivity(intent);
			return true;
		} catch (Exception e) {
			return false;
		}
	}

	private void tip(String text) {
		if (!mSilent) {
			Toast.makeText(mContext, text, Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Compares dotted versions part by part; null is the oldest.
	 */
	static int compare(String a, String b) {
		if (a == null || b == null) {
			// null sorts below any non-null version, and two nulls are equal.
			return a == null ? (b == null ? 0 : -1) : 1;
		}
		String[] x = a.split("\\.");
		String[] y = b.split("\\.");
		for (int i = 0; i < Math.max(x.length, y.length); i++) {
			// Missing or non-numeric parts count as 0, e.g. compare("1.10", "1.9") gives 10 - 9 =
			// 1 and "1.2" against "1.2.0" gives 0; the result is the first nonzero part
			// difference, not just its sign.
			int d = part(x, i) - part(y, i);
			if (d != 0) {
				return d;
			}
		}
		return 0;
	}

	private static int part(String[] parts, int i) {
		try {
			return i < parts.length ? Integer.parseInt(parts[i].trim()) : 0;
		} catch (NumberFormatException e) {
			return 0;
		}
	}
}
