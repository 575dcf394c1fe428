/*
 * Base fragment for ring-list screens: it plays ring previews and takes a chosen ring or DIY work
 * through login, caller binding, business checks and the final colour-ring request. playOrStop
 * asks the subclass for a cache path and a playable item, then either plays a saved file or
 * streams into a temp file. The player's local broadcasts reach onReceivePlayerEvent; when a
 * stream ends, that temp file is renamed into the cache. These receivers are registered in
 * onCreate and removed in onDestroy. A colour-ring attempt stores its arguments in fields and the
 * pending command in mBLIType, so login, binding, business-opening and free-activity callbacks can
 * replay it. For operator 1, monthly and DIY status queries run in parallel, and the decision
 * waits until both bits of mQueryUserStatusStatus are set.
 */
package com.iflytek.ui.fragment;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.Toast;

import com.iflytek.AppConfig;
import com.iflytek.cache.CacheFileManager;
import com.iflytek.cache.CacheManager;
import com.iflytek.control.LoadingDialog;
import com.iflytek.control.dialog.FreeActivityCallbackHolder;
import com.iflytek.control.dialog.FreeActivityDialog;
import com.iflytek.control.dialog.FreeActivityExpireDialog;
import com.iflytek.control.dialog.CallerInputDialog;
import com.iflytek.control.dialog.NoBussnessDialog;
import com.iflytek.control.dialog.RingOperationDialog;
import com.iflytek.control.dialog.OpenRingDialog;
import com.iflytek.control.dialog.PhoneLoginDialog;
import com.iflytek.control.dialog.RemindOpenBizDialog;
import com.iflytek.control.dialog.RingSetSuccessDialog;
import com.iflytek.crPayMonthly.MyApplication;
import com.iflytek.http.ErrorReporter;
import com.iflytek.http.protocol.BaseResult;
import com.iflytek.http.protocol.HttpRequestHelper;
import com.iflytek.http.protocol.HttpRequestListener;
import com.iflytek.http.protocol.HttpRequester;
import com.iflytek.http.protocol.RequestHandle;
import com.iflytek.http.protocol.loadconfig.ConfigInfo;
import com.iflytek.http.protocol.login.LoginResult;
import com.iflytek.http.protocol.q_monthring_status.MonthRingStatusRequest;
import com.iflytek.http.protocol.q_monthring_status.MonthRingStatusResult;
import com.iflytek.http.protocol.querydymlist.AccountInfo;
import com.iflytek.http.protocol.querydymlist.FriendsDymInfo;
import com.iflytek.http.protocol.queryhomeres.SuitItem;
import com.iflytek.http.protocol.queryringreslist.QueryRingResListResult;
import com.iflytek.http.protocol.querytaskstatus.QueryTaskStatusResult;
import com.iflytek.http.protocol.queryuserringstatusv5.QueryUserRingStatusRequestV5;
import com.iflytek.http.protocol.queryuserringstatusv5.QueryUserRingStatusResultV5;
import com.iflytek.http.protocol.savework.SaveWorkRequest;
import com.iflytek.http.protocol.savework.SaveWorkResult;
import com.iflytek.http.protocol.setcolorringbyidv3.SetColorRingByIdRequest;
import com.iflytek.http.protocol.setcolorringbyidv3.ShareResult;
import com.iflytek.http.protocol.setoperatorcolorring.SetOperatorColorRingRequest;
import com.iflytek.http.protocol.addcomment.AddCommentRequest;
import com.iflytek.http.protocol.submitcolorringtask.SubmitColorringTaskResult;
import com.iflytek.http.protocol.takefreeusediyring.FreeTips;
import com.iflytek.player.BasePlayableItem;
import com.iflytek.player.PlayState;
import com.iflytek.player.PlayableItem;
import com.iflytek.player.PlayerService;
import com.iflytek.player.item.LocalPlayableItem;
import com.iflytek.player.item.UrlPlayableItem;
import com.iflytek.playnotification.PlayNotificationManager;
import com.iflytek.playnotification.PlayNotificationManager.NotificationRingItem;
import com.iflytek.ringhelper.R;
import com.iflytek.ui.AppContext;
import com.iflytek.ui.RingDetailActivity;
import com.iflytek.ui.bussness.BussnessManager;
import com.iflytek.ui.bussness.ColorRingSetter;
import com.iflytek.ui.bussness.RingBussnessHelper;
import com.iflytek.ui.helper.DownloadUrlHelper;
import com.iflytek.ui.helper.PlayerHelper;
import com.iflytek.ui.helper.RingPathHelper;
import com.iflytek.ui.viewentity.BaseBLIViewEntity;
import com.iflytek.utility.ContactsFetcher;
import com.iflytek.utility.FileSuffixUtil;
import com.iflytek.utility.LogUtil;
import com.iflytek.utility.PhoneInfoMgr;
import com.iflytek.utility.StatisticsHelper;
import com.iflytek.utility.StringUtil;

import java.io.File;

/**
 * Subclasses supply the cache file name, the playable item, the item-equality test and the adapter
 * refresh. The implemented listener interfaces let ColorRingSetter and the open-ring dialogs call
 * back into the same pending-ring fields.
 */
public abstract class BaseBLIVFragment extends BaseFragment implements
		RingOperationDialog.RingOperationListener, OpenRingDialog.OpenRingListener,
		ColorRingSetter.ColorRingSetterListener, ColorRingSetter.ColorRingSetterCallback {
	/**
	 * Bundles a playback position (category, index, adapter, notification item) into one value so
	 * it can be kept as mCurPlayDetailData.
	 */
	public static class PlayDetailData {
		public BaseAdapter mCurPlayAdatper;
		public int mCurPlayCat;
		public int mCurPlayIndex;
		public NotificationRingItem mPlayNotiItem;

		public PlayDetailData(int curPlayCat, int curPlayIndex, BaseAdapter curPlayAdapter,
				NotificationRingItem playNotiItem) {
			mCurPlayCat = curPlayCat;
			mCurPlayIndex = curPlayIndex;
			mCurPlayAdatper = curPlayAdapter;
			mPlayNotiItem = playNotiItem;
		}
	}

	/**
	 * onReceive is final, so subclasses change player handling by overriding onReceivePlayerEvent
	 * rather than the receiver.
	 */
	public class PlayerEventReceiver extends BroadcastReceiver {

		@Override
		public final void onReceive(Context context, Intent intent) {
			onReceivePlayerEvent(context, intent);
		}
	}

	/**
	 * These are the values stored in mBLIType to remember which action resumes after login or
	 * caller binding. Here only CMD_SET_COLORRING, CMD_SET_LOCAL_RING, CMD_ADD_COMMENT and
	 * CMD_SET_NEW_DIY_COLORRING are acted on; a login success with any other value goes to
	 * handleOtherCommand. All values are distinct, and new ones must stay distinct.
	 */
	public final static int CMD_SHOW_SET_RINTONE_DIALOG = 8;
	public final static int CMD_SET_COLORRING = 1;
	public final static int CMD_SET_LOCAL_RING = 2;
	public final static int CMD_ADD_COMMENT = 4;
	public final static int CMD_BIND_CALLER = 6;
	public final static int CMD_LOGIN_GET_USERINFO1 = 15;
	public final static int CMD_LOGIN_REQUEST_MAKEWORK = 20;
	public final static int CMD_LOGIN_REQUEST_LIKEWORK = 21;
	public final static int CMD_LOGIN_REQUEST_DOWNLOADWORK = 22;
	public final static int CMD_LOGIN_REQUEST_ADD_COMMENT = 23;
	public final static int CMD_LOGIN_GET_USERINFO2 = 19;
	public final static int CMD_SHOW_GET_TENCENTUSER_DIALOG = 10;
	public final static int CMD_ENJOY_OR_CANCEL_RING2 = 14;
	public final static int CMD_SHARE2 = 13;
	public final static int CMD_ENJOY_THEME = 16;
	public final static int CMD_SHARE_THEME = 18;
	public final static int CMD_ADD_EVENT_COMMENT = 17;
	public final static int CMD_OPEN_DIYRING = 27;

	public final static int CMD_LOGIN_ANSWER_SEEKRING = 25;
	public final static int CMD_LOGIN_SEEKRING_ABOUTME = 24;
	public final static int CMD_SET_NEW_DIY_COLORRING = 26;

	/**
	 * REQUEST_CODE_LOGIN and REQUEST_CODE_OPEN_BIZ are the only codes onActivityResult acts on
	 * here, and only with RESULT_OK. gotoRingDetailActivity starts the detail screen with
	 * REQUEST_CODE_ACTIVITYRESULT_QUERY_DETAIL.
	 */
	public static final int REQUEST_CODE_LOGIN = 1;
	public static final int REQUEST_CODE_OPEN_BIZ = 2;
	public static final int REQUEST_CODE_ACTIVITYRESULT_QUERY_DETAIL = 101;
	public static final int REQUEST_CODE_SET_SPECIAL = 102;

	/**
	 * Used as a LoadingDialog timeout type; onCancel and onTimeout cancel mContactsFetcherHelper
	 * when a dialog with this type ends.
	 */
	private static final int GET_CONTACTS_DIALOGID = 123;
	/**
	 * The item this fragment last started, and its position. playOrStop and onReceivePlayerEvent
	 * compare it by identity with the player's current item. A value of -1 means no category or
	 * index.
	 */
	protected PlayableItem mCurPlayItem = null;
	protected int mCurPlayCategory = -1;
	protected int mCurPlayIndex = -1;
	private PlayerEventReceiver mPlayerEventReceiver = null;

	private PlayNotificationClickReceiver mPlayNotificationClickReceiver;

	private View mGetMoreView;
	private View mGetMoreView2;

	/**
	 * The pending command (one of the CMD_* values), or -1 when none. Login and bind success
	 * handlers read it to decide what to replay.
	 */
	protected int mBLIType = -1;

	/**
	 * Set only while playOrStop streams a ring. When the stream-end broadcast arrives, the temp
	 * file is renamed to the audio path and both fields return to null.
	 */
	protected String mAudioFilePath;
	protected String mTempFilePath;
	protected String mLocalRingName;

	/**
	 * A DIY work waiting to be set. When it is non-null, onOpenRingSuccess saves the work instead
	 * of calling setColorRing.
	 */
	protected FriendsDymInfo mSetColorRingDym = null;

	/**
	 * Arguments of the pending colour-ring attempt, written by setColorRing and
	 * setColorRingWithDlg. They are read back when the flow resumes after login, binding, opening
	 * a business or a free-activity dialog.
	 */
	private String mCRFee;
	private String mCRDeadLine;
	private String mName;
	private String mWorkId;
	private String mWorkType;
	private String mSuitName;
	private boolean mIsUnCheck;
	private String mOperatorInfo;
	private String mResOperatorInfo;
	private boolean mIsNormlCR;

	/**
	 * The source of the pending ring. When fee, deadline and operator info are re-read after login
	 * or binding, mSetColoRingInfo is checked first, then mSetColorRingDym, then
	 * mSetColorRingSuitRing.
	 */
	protected QueryRingResListResult.RingResItem mSetColoRingInfo = null;
	protected SuitItem.SuitRing mSetColorRingSuitRing = null;
	protected FriendsDymInfo mSetLocalInfo = null;

	protected FriendsDymInfo mCurPlayDymInfo;
	protected PlayDetailData mCurPlayDetailData;
	protected QueryRingResListResult.RingResItem mCurPlayRingResItem;
	protected SuitItem.SuitRing mCurPlaySuitRing;
	protected NotificationRingItem mCurNotificationRingItem;

	/**
	 * Comment arguments kept while a login runs, so that onLoginResult can call addComment again
	 * with them.
	 */
	protected String mComentContent;
	protected String mDymId;
	protected String mCommentWorkId;
	protected String mDymType;

	private String mAudioUrl;
	protected String mSetType;

	/**
	 * Bit mask of finished status queries: REQUEST_MONTH_RING_COMPLETE for the monthly reply and
	 * REQUEST_DIY_RING_COMPLETE for the DIY reply. onCMMBothStatusRequestComplete acts only when
	 * both bits are set. For example, a monthly reply gives 1 and nothing is decided; a later DIY
	 * reply makes it 3 and the decision runs.
	 */
	private int mQueryUserStatusStatus = 0;
	private final static int REQUEST_MONTH_RING_COMPLETE = 0x1;
	private final static int REQUEST_DIY_RING_COMPLETE = 0x2;

	/**
	 * mReqListener receives replies to addComment. mReqHandler keeps that request's handle so
	 * cancelReq and cancelAllRequest can cancel it.
	 */
	private HttpReqListener mReqListener = new HttpReqListener();
	private RequestHandle mReqHandler = null;
	// "1": ring status, "2": monthly status, "3": both, "-1": no query pending
	private String mMonthlyRingQueryType = "-1";
	private ContactsFetcher mContactsFetcherHelper;

	/**
	 * Kept so that a remind dialog already on screen is dismissed before a new one replaces it.
	 */
	private RemindOpenBizDialog mRemindOpenBizDialog;
	/**
	 * The latest monthly-status reply, handed to RemindOpenBizDialog. It is reset to null before
	 * each new status round, so the decision never uses a reply from another ring.
	 */
	private MonthRingStatusResult mMonthRingStatusResult;

	/**
	 * Each reply is posted through mHandler before any dialog or toast is touched. A null result
	 * is routed to onHttpRequestError with code -1. On success only type 134 does anything (it
	 * closes the wait dialog and calls onAddCommentOK); any failure shows the server's
	 * description.
	 */
	private class HttpReqListener implements HttpRequestListener {

		@Override
		public void onHttpRequestCompleted(final BaseResult result, final int requestTypeId) {
			if (result == null) {
				onHttpRequestError(-1, requestTypeId, null);
				return;
			}
			mHandler.postEvent(new Runnable() {

				@Override
				public void run() {
					if (result.requestSuccess()) {
						switch (requestTypeId) {
						// Type 134 is also the type that onCancel and onTimeout handle with
						// cancelReq, which drops the comment request held in mReqHandler.
						case 134:
							dismissWaitDialog();
							onAddCommentOK();
							break;
						default:
							break;
						}
					} else {
						dismissWaitDialog();
						toast(result.getReturnDesc());
					}
				}
			});
		}

		@Override
		public void onHttpRequestError(int errorCode, int requestTypeId, String detailMsg) {
			mHandler.postEvent(new Runnable() {

				@Override
				public void run() {
					dismissWaitDialog();
					toast(R.string.network_exception_retry_later, "BaseBLIFragment::1");
				}
			});
		}
	}

	/**
	 * Handles replies from HttpRequester. The wait dialog is dismissed first for every reply type.
	 * An error flag, a null result or an unsuccessful result each count as failure.
	 */
	private HttpRequester.ResponseListener mVolleyRequestListener = new HttpRequester.ResponseListener() {
		@Override
		public void onVolleyResponse(BaseResult result, int type, boolean isError) {
			dismissWaitDialog();
			switch (type) {
			case 229:
				if (isError || result == null || !result.requestSuccess()) {
					onSaveWorkFailed();
				} else {
					// The 229 branch treats the reply as a SaveWorkResult, which is what
					// saveWorkRequest asks for.
					onSetColorRingComplete((SaveWorkResult) result);
				}
				break;
			case 252:
				// The bit is set before the handler runs, because onQueryMonthRingStatusSuccess
				// checks both bits at once; setting it afterwards would make the last reply always
				// miss the decision.
				mQueryUserStatusStatus = mQueryUserStatusStatus | REQUEST_MONTH_RING_COMPLETE;
				if (isError || result == null || !result.requestSuccess()) {
					onQueryMonthRingFailed(getString(R.string.query_month_ring_status_failed));
				} else {
					onQueryMonthRingStatusSuccess((MonthRingStatusResult) result);
				}
				// Reset only after the handler has run, because onQueryMonthRingStatusSuccess
				// reads the query type to decide which statuses to store.
				mMonthlyRingQueryType = "-1";
				break;
			case 234:
				// This bit is set before onQueryRingStatusComplete runs, because for operator 1
				// that handler goes on to onCMMBothStatusRequestComplete.
				mQueryUserStatusStatus = mQueryUserStatusStatus | REQUEST_DIY_RING_COMPLETE;
				if (isError || result == null || !result.requestSuccess()) {
					onQueryUserRingStatusFailed();
				} else {
					onQueryRingStatusComplete(((QueryUserRingStatusResultV5) result));
				}
				break;

			default:
				// Reply types without a branch of their own only show the server's description,
				// and only when a result exists.
				if (result != null) {
					toast(result.getReturnDesc());
				}
				break;
			}

		}
	};
	/**
	 * When it is true and the pending ring is a suit ring, the resume paths call
	 * setColorRingWithDlg with mSuitName instead of setColorRing.
	 */
	private boolean mSetSuitOnlyColorring;

	@Override
	protected void cancelAllRequest() {
		super.cancelAllRequest();
		if (mReqHandler != null) {
			mReqHandler.cancel();
			mReqHandler = null;
		}
	}

	/**
	 * Returns true only when config info exists, ringtones are settable and a DIY ring can be
	 * opened. Each failed check shows a not-supported toast, while missing config returns false
	 * with no toast.
	 */
	private boolean checkSetColorRingAbleWithHint() {
		ConfigInfo configInfo = AppContext.getInstance().getConfigInfo();
		if (configInfo != null) {
			if (!configInfo.isRingtoneSetable()) {
				toast("很抱歉，你所在的地市暂不支持");
			} else if (!configInfo.isCanOpenDiyRing()) {
				toast("很抱歉，你所在的地市暂不支持");
			} else {
				return true;
			}
		}
		return false;
	}

	protected abstract PlayableItem createPlayableItem(Object data, String tempFilePath);

	/**
	 * Picks what to play for a ring item. With no AAC URL, a saved file under the audio URL's name
	 * is played if it exists; otherwise the audio URL is streamed into tempFilePath. If both URLs
	 * are empty the result is null. With an AAC URL, a saved plain-audio file wins; next comes a
	 * saved AAC file; otherwise the AAC URL is streamed with audio format 4. Example: the AAC file
	 * is not saved but the MP3 is saved, so the local MP3 plays.
	 */
	protected final PlayableItem createPlayableItemByRingItem(QueryRingResListResult.RingResItem item,
			String tempFilePath) {
		BasePlayableItem playableItem = null;
		String audioUrl = item.getAudioUrl();
		String aacUrl = item.getAACUrl();
		if (StringUtil.isEmpty(aacUrl)) {
			if (!StringUtil.isEmpty(audioUrl)) {
				String cacheFile = getRingPath(item, audioUrl);
				if (cacheFile == null || !new File(cacheFile).exists()) {
					String url = DownloadUrlHelper.getDownloadUrl(mActivity, audioUrl);
					playableItem = new UrlPlayableItem(url, null);
					((UrlPlayableItem) playableItem).setTempFilePath(tempFilePath);
				} else {
					playableItem = new LocalPlayableItem(cacheFile);
				}
			}
		} else {
			// The plain audio file is checked only when its URL is valid, because its saved name
			// is derived from that URL.
			if (StringUtil.isValidUrl(audioUrl)) {
				String cacheFile = getRingPath(item, audioUrl);
				if (cacheFile != null && new File(cacheFile).exists()) {
					playableItem = new LocalPlayableItem(cacheFile);
					return playableItem;
				}
			}

			String cacheFile = getRingPath(item, aacUrl);
			if (cacheFile == null || !new File(cacheFile).exists()) {
				String url = DownloadUrlHelper.getDownloadUrl(mActivity, aacUrl);
				playableItem = new UrlPlayableItem(url, null);
				((UrlPlayableItem) playableItem).setTempFilePath(tempFilePath);
				((UrlPlayableItem) playableItem).setAudioFormat(4);
			} else {
				playableItem = new LocalPlayableItem(cacheFile);
			}

		}
		return playableItem;
	}

	/**
	 * Same preference order as createPlayableItemByRingItem; saved files are named from the suit
	 * ring's mResName through the static getRingPath.
	 */
	protected final PlayableItem createPlayableItemBySuitRing(SuitItem.SuitRing ring, String tempFilePath) {
		BasePlayableItem playableItem = null;
		String audioUrl = ring.getAudioUrl();
		String aacUrl = ring.getAACUrl();
		if (StringUtil.isEmpty(aacUrl)) {
			if (!StringUtil.isEmpty(audioUrl)) {
				String cacheFile = getRingPath(ring.mResName, audioUrl);
				if (cacheFile == null || !new File(cacheFile).exists()) {
					String url = DownloadUrlHelper.getDownloadUrl(mActivity, audioUrl);
					playableItem = new UrlPlayableItem(url, null);
					((UrlPlayableItem) playableItem).setTempFilePath(tempFilePath);
				} else {
					playableItem = new LocalPlayableItem(cacheFile);
				}
			}
		} else {
			if (StringUtil.isValidUrl(audioUrl)) {
				String cacheFile = getRingPath(ring.mResName, audioUrl);
				if (cacheFile != null && new File(cacheFile).exists()) {
					playableItem = new LocalPlayableItem(cacheFile);
					return playableItem;
				}
			}

			String cacheFile = getRingPath(ring.mResName, aacUrl);
			if (cacheFile == null || !new File(cacheFile).exists()) {
				String url = DownloadUrlHelper.getDownloadUrl(mActivity, aacUrl);
				playableItem = new UrlPlayableItem(url, null);
				((UrlPlayableItem) playableItem).setTempFilePath(tempFilePath);
				((UrlPlayableItem) playableItem).setAudioFormat(4);
			} else {
				playableItem = new LocalPlayableItem(cacheFile);
			}

		}
		return playableItem;
	}

	protected abstract String formatAudioCacheFileName(Object data);

	/**
	 * Appends ".tmp" to the cache path, for example "/c/a.mp3" becomes "/c/a.mp3.tmp". A null path
	 * stays null, and playOrStop then skips the stale-temp cleanup.
	 */
	protected String formatAudioTempFileName(String audioFilePath) {
		if (audioFilePath == null) {
			return null;
		}
		return audioFilePath + ".tmp";
	}

	/**
	 * Chooses the URL to download. Without an AAC URL it is the audio URL. With one, AAC is chosen
	 * when either its play cache or its saved file exists; the audio URL is chosen only when its
	 * own cache or saved file exists; if neither is on disk, AAC is chosen. So audio is returned
	 * only when it is the sole copy on disk.
	 */
	protected final String getDownloadUrl(FriendsDymInfo item) {
		if (item == null) {
			return null;
		}
		String downloadUrl = item.getAudioUrl();
		String aacUrl = item.getAACUrl();
		if (!StringUtil.isEmpty(aacUrl)) {
			String audioRingPath = getRingPath(item, downloadUrl);
			String aacRingPath = getRingPath(item, aacUrl);
			String aacCachePath = RingPathHelper.getInstance().getPlayCachePath(aacUrl);
			String audioCachePath = RingPathHelper.getInstance().getPlayCachePath(downloadUrl);
			if (new File(aacCachePath).exists() || new File(aacRingPath).exists()) {
				downloadUrl = aacUrl;
			} else if (new File(audioCachePath).exists() || new File(audioRingPath).exists()) {
				// keeps the plain audio URL
			} else {
				downloadUrl = aacUrl;
			}
		}
		return downloadUrl;
	}

	/**
	 * Same choice as the dynamic-info overload, with saved names built from the suit ring's
	 * mResName.
	 */
	protected final String getDownloadUrl(SuitItem.SuitRing item) {
		if (item == null) {
			return null;
		}
		String downloadUrl = item.getAudioUrl();
		String aacUrl = item.getAACUrl();
		if (!StringUtil.isEmpty(aacUrl)) {
			String audioRingPath = getRingPath(item.mResName, downloadUrl);
			String aacRingPath = getRingPath(item.mResName, aacUrl);
			String aacCachePath = RingPathHelper.getInstance().getPlayCachePath(aacUrl);
			String audioCachePath = RingPathHelper.getInstance().getPlayCachePath(downloadUrl);
			if (new File(aacCachePath).exists() || new File(aacRingPath).exists()) {
				downloadUrl = aacUrl;
			} else if (new File(audioCachePath).exists() || new File(audioRingPath).exists()) {
				// keeps the plain audio URL
			} else {
				downloadUrl = aacUrl;
			}
		}
		return downloadUrl;
	}

	/**
	 * Same choice as the dynamic-info overload, with saved names built from the ring item's title
	 * and singer.
	 */
	protected final String getDownloadUrl(QueryRingResListResult.RingResItem item) {
		if (item == null) {
			return null;
		}
		String downloadUrl = item.getAudioUrl();
		String aacUrl = item.getAACUrl();
		if (!StringUtil.isEmpty(aacUrl)) {
			String audioRingPath = getRingPath(item, downloadUrl);
			String aacRingPath = getRingPath(item, aacUrl);
			String aacCachePath = RingPathHelper.getInstance().getPlayCachePath(aacUrl);
			String audioCachePath = RingPathHelper.getInstance().getPlayCachePath(downloadUrl);
			if (new File(aacCachePath).exists() || new File(aacRingPath).exists()) {
				downloadUrl = aacUrl;
			} else if (new File(audioCachePath).exists() || new File(audioRingPath).exists()) {
				// keeps the plain audio URL
			} else {
				downloadUrl = aacUrl;
			}
		}
		return downloadUrl;
	}

	/**
	 * May return null; the callers in this class check for that before using the player.
	 */
	protected final PlayerService getPlayer() {
		return PlayerHelper.getPlayer(mActivity);
	}

	/**
	 * Builds saveDir + name + "_" + app name + "_" + URL suffix, replacing each '*' in the name
	 * with 'x' to keep it out of file names. Example: "a*b" gives "axb_" + app name + "_" +
	 * suffix. Returns null when either argument is null.
	 */
	public final static String getRingPath(String resName, String url) {
		if (resName != null && url != null) {
			resName = resName.replaceAll("[*]", "x");
			String fileName = resName + "_" + MyApplication.getInstance().getString(R.string.app_name) + "_"
					+ FileSuffixUtil.getSuffix(url);
			String saveDir = RingPathHelper.getInstance().getRingSaveDir();
			return saveDir + fileName;
		}
		return null;
	}

	/**
	 * The item overloads take the file name from BaseBLIViewEntity.getRingTitle and prefix the
	 * ring save directory. A null name yields null.
	 */
	protected final String getRingPath(FriendsDymInfo item, String url) {
		String path = getRingTitle(item, url);
		return path == null ? null : RingPathHelper.getInstance().getRingSaveDir() + path;
	}

	protected final String getRingPath(QueryRingResListResult.RingResItem item, String url) {
		String path = getRingTitle(item, url);
		return path == null ? null : RingPathHelper.getInstance().getRingSaveDir() + path;
	}

	/**
	 * Returns the play-cache path to check or fill. Without an AAC URL it is the audio URL's cache
	 * path. With one, the AAC path is used unless it is missing while the audio cache exists. When
	 * neither exists, the AAC path is returned anyway, so a new stream caches the AAC version.
	 */
	protected static String formatPlayCacheFileBySuitRing(SuitItem.SuitRing item) {
		String url = item.getAudioUrl();
		String aacUrl = item.getAACUrl();
		String audioFilePath = null;
		if (StringUtil.isEmpty(aacUrl)) {
			audioFilePath = RingPathHelper.getInstance().getPlayCachePath(url);
		} else {
			audioFilePath = RingPathHelper.getInstance().getPlayCachePath(aacUrl);
			String audioCachePath = RingPathHelper.getInstance().getPlayCachePath(url);
			File file = new File(audioFilePath);
			if (!file.exists()) {
				if (new File(audioCachePath).exists()) {
					audioFilePath = audioCachePath;
				} else {
					audioFilePath = RingPathHelper.getInstance().getPlayCachePath(aacUrl);
				}
			}
		}
		return audioFilePath;
	}

	/**
	 * Same rules as formatPlayCacheFileBySuitRing, applied to a ring-list item.
	 */
	protected static String formatPlayCacheFileByRingItem(QueryRingResListResult.RingResItem item) {
		String url = item.getAudioUrl();
		String aacUrl = item.getAACUrl();
		String audioFilePath = null;
		if (StringUtil.isEmpty(aacUrl)) {
			audioFilePath = RingPathHelper.getInstance().getPlayCachePath(url);
		} else {
			audioFilePath = RingPathHelper.getInstance().getPlayCachePath(aacUrl);
			String audioCachePath = RingPathHelper.getInstance().getPlayCachePath(url);
			File file = new File(audioFilePath);
			if (!file.exists()) {
				if (new File(audioCachePath).exists()) {
					audioFilePath = audioCachePath;
				} else {
					audioFilePath = RingPathHelper.getInstance().getPlayCachePath(aacUrl);
				}
			}
		}
		return audioFilePath;
	}

	/**
	 * Uses the author's formatted nickname as the artist part of the name, so mAuthor must be set.
	 */
	protected final String getRingTitle(FriendsDymInfo item, String url) {
		return BaseBLIViewEntity.getRingTitle(item.getTitle(), item.mAuthor.formatNickName(), url);
	}

	protected final String getRingTitle(QueryRingResListResult.RingResItem item, String url) {
		return BaseBLIViewEntity.getRingTitle(item.getTitle(), item.mSinger, url);
	}

	/**
	 * Opens the ring detail screen for the item's work id. is_play is set only when this
	 * fragment's own item, at the same category and index, is the one the player is playing,
	 * compared by identity. Nothing happens when the activity or data is null.
	 */
	protected void gotoRingDetailActivity(QueryRingResListResult.RingResItem data, int playCat, int playIndex,
			boolean doComment, String fromType, String fromActId, String fromActName) {
		if (mActivity != null && data != null) {
			String workId = data.getId();
			Intent intent = new Intent(mActivity, RingDetailActivity.class);
			intent.putExtra("workid", workId);
			intent.putExtra("from_type", fromType);
			intent.putExtra("from_actid", fromActId);
			intent.putExtra("from_actname", fromActName);
			if (doComment) {
				intent.putExtra("reqforcomment", true);
			}

			PlayState playState = getPlayer().getPlayState();
			PlayableItem curPlayItem = getPlayer().getPlayingItem();
			if (mCurPlayCategory == playCat && mCurPlayIndex == playIndex && playState == PlayState.PLAYING
					&& curPlayItem != null && curPlayItem == mCurPlayItem) {
				intent.putExtra("is_play", true);
			}
			startActivityForResult(intent, REQUEST_CODE_ACTIVITYRESULT_QUERY_DETAIL, R.anim.push_left_in,
					R.anim.push_right_out);
		}
	}

	/**
	 * Returns false when the notification has no current item; otherwise it compares that item
	 * with mCurNotificationRingItem.
	 */
	public boolean isTheCurNotifiRingItem() {
		NotificationRingItem item = PlayNotificationManager.getInstance().getCurrentItem();
		if (item == null) {
			return false;
		} else {
			return item.isSame(mCurNotificationRingItem);
		}
	}

	protected abstract boolean isTheSamePlayableItem(PlayableItem one, PlayableItem another, int cat, int index);

	/**
	 * Asks for a login the way loginWithCallerAtSetColorring does; only a successful login runs
	 * onLoginResult, which replays the command kept in mBLIType.
	 */
	protected final void login(int type) {
		loginWithCallerAtSetColorring(type, mLoginResultListener);
	}

	/**
	 * Records the pending command, then picks the dialog. If SMS uplink is supported for the SIM's
	 * IMSI it uses PhoneLoginDialog; otherwise it uses CallerInputDialog. Success reaches
	 * onPhoneLoginSuccess through mPhoneLoginStatusListener. Config info must be present.
	 */
	public final void loginWithCaller(int type, String title) {
		mBLIType = type;
		String imsi = PhoneInfoMgr.getInstance(mActivity).getImsi();
		if (AppContext.getInstance().getConfigInfo().isSupportSMSUpLink(imsi)) {
			PhoneLoginDialog dlg = new PhoneLoginDialog(mActivity, 5, mPhoneLoginStatusListener);
			dlg.setTip(mActivity.getString(R.string.phone_login_changetype_normal_settip));
			dlg.setTitle(title);
			dlg.show();
		} else {
			CallerInputDialog dlg = new CallerInputDialog(mActivity, 0, mPhoneLoginStatusListener);
			dlg.setTitle(title);
			dlg.show();
		}
	}

	/**
	 * The same dialog choice without a title; success is routed to onPhoneLoginSuccess.
	 */
	public final void loginWithCallerAtSetColorring(int type) {
		loginWithCallerAtSetColorring(type, mPhoneLoginStatusListener);
	}

	/**
	 * Shared by both login entry points; the listener decides whether success replays through
	 * onPhoneLoginSuccess or onLoginResult.
	 */
	private void loginWithCallerAtSetColorring(int type, PhoneLoginDialog.PhoneLoginStatusListener listener) {
		mBLIType = type;
		String imsi = PhoneInfoMgr.getInstance(mActivity).getImsi();
		if (AppContext.getInstance().getConfigInfo().isSupportSMSUpLink(imsi)) {
			PhoneLoginDialog dlg = new PhoneLoginDialog(mActivity, 5, listener);
			dlg.setTip(mActivity.getString(R.string.phone_login_changetype_normal_settip));
			dlg.show();
		} else {
			CallerInputDialog dlg = new CallerInputDialog(mActivity, 0, listener);
			dlg.show();
		}
	}

	public abstract void notifySetColorRingAdapter();

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Results other than RESULT_OK are ignored, so mBLIType keeps its pending value.
		if (resultCode == Activity.RESULT_OK) {
			switch (requestCode) {
			case REQUEST_CODE_LOGIN:
				onLoginResult();
				break;
			case REQUEST_CODE_OPEN_BIZ:
				onOpenBizResult(data);
				break;
			default:
				break;
			}
		}
	}

	protected void onAddCommentOK() {
	}

	@Override
	public void onBussnessNotAvailable() {
		// The callback may arrive off the UI thread, so the dialog is shown through runOnUiThread.
		mActivity.runOnUiThread(new Runnable() {

			@Override
			public void run() {
				new NoBussnessDialog(mActivity).show();
			}
		});
	}

	@Override
	public void onCancel(DialogInterface dialog) {
		// The dialog's timeout type identifies the operation that should be abandoned when the
		// user cancels the wait dialog.
		if (dialog != null && dialog instanceof LoadingDialog) {
			int type = ((LoadingDialog) dialog).getTimeoutType();
			switch (type) {
			case 134:
				cancelReq();
				break;

			case 229:
			case 234:
				// Cancelling these request dialogs drops the request, so its reply is not delivered.
				ErrorReporter.cancelRequest(type);
				break;
			case GET_CONTACTS_DIALOGID:
				if (mContactsFetcherHelper != null) {
					mContactsFetcherHelper.cancel();
					mContactsFetcherHelper = null;
				}
				break;
			default:
				break;
			}
		}
	}

	@Override
	public void onCancelSet(String data) {
	}

	public void onClickNotificationPlay() {
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		registerReceiver();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		unRegisterReceiver();
		// Stops playback only if the player is still playing this fragment's own item.
		stopPlayer2();
	}

	protected void onDownloadRingring(final String url) {
	}

	@Override
	public void onNeedRegRingtoneUser(int type, String taskType) {
		registerBussness(type, taskType, 1);
	}

	@Override
	public void onNoCaller() {
		mHandler.postEvent(new Runnable() {
			@Override
			public void run() {
				bindCallerAtSetColorring(CMD_SET_COLORRING);
			}
		});

	}

	@Override
	public void onOpenDiyRingClickCancel(int type) {
	}

	@Override
	public void onOpenDiyRingClickOK(int type) {

	}

	@Override
	public void onOpenDiyRingEnter(int type) {
	}

	/**
	 * A pending DIY work is saved; a pending ring-list item is set again now the business is open.
	 */
	@Override
	public void onOpenDiyRingSuccess(int type) {
		onOpenRingSuccess();
	}

	@Override
	public void onOpenDiyRingTaskSuccess(SubmitColorringTaskResult result, int type) {
	}

	@Override
	public void onOpenRingSuccess() {
		if (mSetColorRingDym != null) {
			saveWorkRequest(mSetColorRingDym);
		} else {
			setColorRing(mWorkId, mWorkType, mName, mIsUnCheck, mIsNormlCR, mCRFee,mCRDeadLine,mOperatorInfo,true,false);
		}
	}

	@Override
	public void onOpenRingTaskSuccess(SubmitColorringTaskResult result, int type) {
	}

	@Override
	public void onOpenRingtoneSuccess(BaseResult result) {
	}

	@Override
	public void onOrderRingtoneSuccess(final BaseResult result, final int type) {
		mHandler.postEvent(new Runnable() {

			@Override
			public void run() {
				if (type == ColorRingSetter.ORDER_TYPE_SHOW_DIALOG) {
					MyApplication.getInstance().setColorRingChanged(true);
					new RingSetSuccessDialog(mActivity, result.getReturnDesc(),
							((ShareResult) result).mEffecttimetips, ((ShareResult) result).mEffecttime).show();
				} else if (type == ColorRingSetter.ORDER_TYPE_REFRESH) {
					MyApplication.getInstance().setColorRingChanged(true);
					toast(result.getReturnDesc());
				} else if (type == ColorRingSetter.ORDER_TYPE_TOAST) {
					toast(result.getReturnDesc());
				}
			}
		});
	}

	/**
	 * Replays the command stored before login. A DIY work goes back through setDiyWorkColorRing.
	 * For CMD_SET_COLORRING the command is cleared first, and an opening task already running for
	 * the caller stops the attempt. Fee, deadline and operator info are then re-read for the now
	 * known operator before the attempt resumes. Any other command does nothing here.
	 */
	protected void onPhoneLoginSuccess() {
		if (mBLIType == CMD_SET_NEW_DIY_COLORRING) {
			setDiyWorkColorRing(mSetColorRingDym);
		} else if (mBLIType == CMD_SET_COLORRING) {
			mBLIType = -1;
			if (!mIsNormlCR) {
				StatisticsHelper.onEvent(mActivity, "click_lvzuan_loginsuccess");
			}
			ConfigInfo configInfo = AppContext.getInstance().getConfigInfo();
			if (configInfo != null) {
				String caller = configInfo.getCaller();
				if (caller != null && !"".equals(caller.trim())) {
					QueryTaskStatusResult.TaskItem taskItem = CacheManager.getTaskItem(caller);
					if (taskItem != null && (taskItem.openingDiyRing() || taskItem.openingRing())) {
						toast(R.string.opening_diyring_tip, "BaseBLIFragment::6");
						return;
					}
				}
				if (mSetColoRingInfo != null) {
					// The operator is known only after login, so the operator-specific values
					// stored earlier may have been null.
					mOperatorInfo = mSetColoRingInfo.getOperatorInfo(configInfo.getOperator());
					mCRDeadLine = mSetColoRingInfo.getDeadLine(configInfo.getOperator());
					mCRFee = mSetColoRingInfo.getFee(configInfo.getOperator());
				} else if (mSetColorRingDym != null) {
					mOperatorInfo = mSetColorRingDym.getOperatorInfo(configInfo.getOperator());
					mCRDeadLine = mSetColorRingDym.getDeadLine(configInfo.getOperator());
					mCRFee = mSetColorRingDym.getFee(configInfo.getOperator());
				} else if (mSetColorRingSuitRing != null) {
					mOperatorInfo = mSetColorRingSuitRing.getOperatorInfo(configInfo.getOperator());
					mCRDeadLine = mSetColorRingSuitRing.getDeadLine(configInfo.getOperator());
					mCRFee = mSetColorRingSuitRing.getFee(configInfo.getOperator());
				}
				if(mSetColorRingSuitRing != null && mSetSuitOnlyColorring){
					setColorRingWithDlg(mWorkId, mWorkType, mName, mIsUnCheck, mIsNormlCR, mCRFee,mCRDeadLine,mOperatorInfo,mSuitName,true,false);
				}else{
					setColorRing(mWorkId, mWorkType, mName, mIsUnCheck, mIsNormlCR, mCRFee,mCRDeadLine,mOperatorInfo,true,false);
				}
			}
		}
	}

	protected void onPlayerBufferStarted(Object data, int cat, int index, PlayableItem playableItem) {
		return;
	}

	/**
	 * A null description falls back to the generic playback-error text.
	 */
	protected void onPlayerError(String errorDesc) {
		if (errorDesc != null) {
			toast(errorDesc);
		} else {
			toast(R.string.playback_error, "BaseBLIFragment::2");
		}
		return;
	}

	protected void onPlayerStarted() {
		return;
	}

	protected void onPlayerStopped() {
		return;
	}

	/**
	 * Acts only when the player's current item is identically mCurPlayItem; any other item, or
	 * none, counts as a stop. Actions without a branch, such as buffering or volume change, are
	 * ignored.
	 */
	protected void onReceivePlayerEvent(Context context, Intent intent) {
		String strAct = intent.getAction();
		PlayerService player = getPlayer();
		if (player == null || strAct == null) {
			return;
		}
		PlayableItem playableItem = player.getPlayingItem();
		if (mCurPlayItem != null && playableItem != null && playableItem == mCurPlayItem) {
			if ("com.iflytek.ringdiy.requesturl.start".equals(strAct)
					|| "com.iflytek.ringdiy.requesturl.end".equals(strAct)) {
				// url request start/end needs no handling here
			} else if ("com.iflytek.ringdiy.playstatechanged".equals(strAct)) {
				PlayState state = player.getPlayState();
				// A null play state is treated as stopped. Of the non-null states only PLAYING is
				// handled.
				if (state == null) {
					onPlayerStopped();
				} else {
					switch (state) {
					case PLAYING:
						if (mCurPlayItem.isSameItem(playableItem)) {
							onPlayerStarted();
						}
						break;
					}
				}
			} else if ("com.iflytek.ringdiy.playbackcomplete".equals(strAct)) {
				onPlayerStopped();
			} else if ("com.iflytek.ringdiy.playbackprepare".equals(strAct)) {
				if (mCurPlayItem.isSameItem(playableItem)) {
					onPlayerStarted();
				}
			} else if ("com.iflytek.ringdiy.playbackerror".equals(strAct)) {
				LogUtil.debug("dev_log", "播放出错");
				// After an error mCurPlayItem is dropped, so the next playOrStop starts the ring
				// again instead of trying to stop it.
				if (mCurPlayItem.isSameItem(playableItem)) {
					onPlayerError(intent.getStringExtra("playerrordesc"));
					mCurPlayItem = null;
				}
			} else if ("com.iflytek.ringdiy.streamdata_end".equals(strAct) && mAudioFilePath != null
					&& mTempFilePath != null) {
				final File audioFile = new File(mAudioFilePath);
				if (audioFile.exists()) {
					audioFile.delete();
				}
				File tempFile = new File(mTempFilePath);
				if (tempFile.exists()) {
					tempFile.renameTo(audioFile);
					CacheFileManager.addCacheFile(mAudioFilePath);
				}
				mAudioFilePath = null;
				mTempFilePath = null;
			}
		} else {
			onPlayerStopped();
		}
		return;
	}

	@Override
	public void onRingTipError(final String errorDesc) {
		mHandler.postEvent(new Runnable() {

			@Override
			public void run() {
				BaseBLIVFragment.this.toast(errorDesc);
			}
		});

	}

	@Override
	public void onSetColorring(String data) {
	}

	@Override
	public void onShowFreeActivity(final int type, final FreeTips freeInfo) {
		mHandler.postEvent(new Runnable() {
			@Override
			public void run() {
				FreeActivityCallbackHolder.FreeActivityListener listener = new FreeActivityCallbackHolder.FreeActivityListener() {

					@Override
					public void onGetFreeActivityLater(String taskType) {
						registerBussness(type, taskType, 1);
					}

					@Override
					public void onGetFreeActivitySuccess(String taskType, String resId) {
						Toast.makeText(mActivity, "成功领取", Toast.LENGTH_SHORT).show();
						if(mSetColorRingSuitRing != null && mSetSuitOnlyColorring){
							setColorRingWithDlg(mWorkId, mWorkType, mName, mIsUnCheck, mIsNormlCR, mCRFee,mCRDeadLine,mOperatorInfo,mSuitName,false,false);
						}else{
							setColorRing(mWorkId, mWorkType, mName, mIsUnCheck, mIsNormlCR, mCRFee,mCRDeadLine,mOperatorInfo,false,false);
						}
					}

					@Override
					public void onGetFreeFailed(String errorDesc) {
						if(mSetColorRingSuitRing != null && mSetSuitOnlyColorring){
							setColorRingWithDlg(mWorkId, mWorkType, mName, mIsUnCheck, mIsNormlCR, mCRFee,mCRDeadLine,mOperatorInfo,mSuitName,false,false);
						}else{
							setColorRing(mWorkId, mWorkType, mName, mIsUnCheck, mIsNormlCR, mCRFee,mCRDeadLine,mOperatorInfo,false,false);
						}
					}

					@Override
					public void onOpenDiyringSuccess(String taskType) {
					}

				};
				FreeActivityDialog dialog = new FreeActivityDialog(mActivity, freeInfo, listener);
				dialog.show();
			}
		});
	}

	@Override
	public void onShowFreeActivityExpire(final int type, final FreeTips freeInfo, final String taskType) {
		mHandler.postEvent(new Runnable() {
			@Override
			public void run() {
				FreeActivityCallbackHolder.FreeActivityListener listener = new FreeActivityCallbackHolder.FreeActivityListener() {

					@Override
					public void onGetFreeActivityLater(String taskType) {
					}

					@Override
					public void onGetFreeActivitySuccess(String taskType, String resId) {
					}

					@Override
					public void onGetFreeFailed(String errorDesc) {
					}

					@Override
					public void onOpenDiyringSuccess(String taskType) {
					}

				};
				FreeActivityExpireDialog dialog = new FreeActivityExpireDialog(mActivity, freeInfo, listener);
				dialog.setWorkInfo(mWorkId, mWorkType, mName, taskType, mIsUnCheck);
				dialog.show();
			}
		});
	}

	@Override
	public void onTimeout(LoadingDialog dialog, int type) {
		switch (type) {
		case 234:
			// Type 234 also marks the DIY query done, then shares the cancel-and-toast step of
			// type 229.
			mQueryUserStatusStatus = mQueryUserStatusStatus | REQUEST_DIY_RING_COMPLETE;
			// falls through
		case 229:
			ErrorReporter.cancelRequest(type);
			toast(R.string.network_timeout);
			break;
		case GET_CONTACTS_DIALOGID:
			if (mContactsFetcherHelper != null) {
				mContactsFetcherHelper.cancel();
				mContactsFetcherHelper = null;
			}
			toast(R.string.getcontacts_failed);
			break;
		case 134:
			cancelReq();
			toast(R.string.network_timeout, "BaseBLIFragment::9");
			break;
		case 252:
			mQueryUserStatusStatus = mQueryUserStatusStatus | REQUEST_MONTH_RING_COMPLETE;
			ErrorReporter.cancelRequest(type);
			toast(R.string.network_timeout);
			break;
		default:
			break;
		}
	}

	/**
	 * mBLIType is copied and cleared before the replay, so a replayed action that needs login
	 * again can store a fresh command. Nothing is replayed unless config reports a logged-in user;
	 * config info must be present.
	 */
	private void onLoginResult() {
		int blType = mBLIType;
		mBLIType = -1;
		ConfigInfo configInfo = AppContext.getInstance().getConfigInfo();
		if (configInfo.isLogin()) {
			if (blType == CMD_SET_LOCAL_RING) {
				setLocalRing(mWorkId, mWorkType, mSetType, mAudioUrl, false);
			} else if (blType == CMD_ADD_COMMENT) {
				addComment(mDymId, mCommentWorkId, mDymType, mComentContent);
			} else {
				handleOtherCommand(blType);
			}
		}
	}

	protected void handleOtherCommand(int type) {
	}

	/**
	 * Stores the statuses named by the query type: "3" stores both, "2" only the monthly status,
	 * and "1" only the ring status. It keeps the reply for the remind dialog and then checks
	 * whether the DIY half is also done.
	 */
	private final void onQueryMonthRingStatusSuccess(final MonthRingStatusResult result) {
		ConfigInfo configInfo = AppContext.getInstance().getConfigInfo();
		if (configInfo != null) {
			AccountInfo accountInfo = configInfo.getAccountInfo();
			if (accountInfo != null) {
				if ("3".equals(mMonthlyRingQueryType)) {
					accountInfo.setUserPayMonthlyStatus(result.mMonthRingStatus, mActivity);
					accountInfo.setUserRingStatus2(result.mRingStatus, true);
				} else if ("2".equals(mMonthlyRingQueryType)) {
					accountInfo.setUserPayMonthlyStatus(result.mMonthRingStatus, mActivity);
				} else if ("1".equals(mMonthlyRingQueryType)) {
					accountInfo.setUserRingStatus2(result.mRingStatus, true);
				}

				mMonthRingStatusResult = result;

				onCMMBothStatusRequestComplete(configInfo, accountInfo);
			}
		}
	}

	private final void onQueryMonthRingFailed(final String error) {
		toast(error);
	}

	/**
	 * Stores the DIY and ring statuses according to mQueryDiyStatusType, then branches on the
	 * operator. Operators 2 and 3 decide at once; operator 1 waits for both query bits; any other
	 * operator stops here.
	 */
	private void onQueryRingStatusComplete(final QueryUserRingStatusResultV5 result) {
		ConfigInfo configInfo = AppContext.getInstance().getConfigInfo();
		if (configInfo != null) {
			AccountInfo accountInfo = configInfo.getAccountInfo();
			if (accountInfo != null) {
				if ("3".equals(mQueryDiyStatusType)) {
					accountInfo.setUserDIYRingStatus2(result.mDiyRingStatus, true, mActivity);
					accountInfo.setUserRingStatus2(result.mCRingStatus, true);
				} else if ("2".equals(mQueryDiyStatusType)) {
					accountInfo.setUserDIYRingStatus2(result.mDiyRingStatus, true, mActivity);
				} else if ("3".equals(mQueryDiyStatusType)) {
					accountInfo.setUserRingStatus2(result.mCRingStatus, true);
				}

				int iOperatorId = configInfo.getOperator();
				if (iOperatorId == 3 || iOperatorId == 2) {
					onUNITELEQueryDiyStatusComplete(accountInfo);
				} else if (iOperatorId == 1) {
					onCMMBothStatusRequestComplete(configInfo, accountInfo);
				}
			}
		}
	}

	/**
	 * Runs only when both query bits are set and a monthly reply exists. A monthly user with ring
	 * status, or a DIY user with ring status when DIY support is on, gets the ring set directly.
	 * Otherwise a remind dialog names what is missing. Example: ring open but monthly not open
	 * gives type 2.
	 */
	private void onCMMBothStatusRequestComplete(ConfigInfo config, AccountInfo accountInfo) {
		if ((mQueryUserStatusStatus & REQUEST_MONTH_RING_COMPLETE) == REQUEST_MONTH_RING_COMPLETE
				&& (mQueryUserStatusStatus & REQUEST_DIY_RING_COMPLETE) == REQUEST_DIY_RING_COMPLETE) {
			if (mMonthRingStatusResult == null || config == null || accountInfo == null) {
				return;
			}
			if (accountInfo.isPayMonthlyUser() && accountInfo.isRingUser2()) {// 包月
				setColorRing(mWorkId, mWorkType, mName, mIsUnCheck, mIsNormlCR, mCRFee,mCRDeadLine,mOperatorInfo,true,false);
			} else if (AppConfig.SUPPORT_CM_DIYRING && accountInfo.isDiyRingUser2() && accountInfo.isRingUser2()) {
				setColorRing(mWorkId, mWorkType, mName, mIsUnCheck, mIsNormlCR, mCRFee,mCRDeadLine,mOperatorInfo,true,false);
			} else {
				// 3: neither business open, 1: ring missing, 2: monthly missing
				int type;
				if (!accountInfo.isPayMonthlyUser() && !accountInfo.isRingUser2()) {
					type = 3;
				} else if (!accountInfo.isRingUser2()) {
					type = 1;
				} else if (!accountInfo.isPayMonthlyUser()) {
					type = 2;
				} else {
					type = 0;
				}
				if (type != 0) {
					if (mRemindOpenBizDialog != null && mRemindOpenBizDialog.isShowing()) {
						mRemindOpenBizDialog.dismiss();
					}
					mRemindOpenBizDialog = new RemindOpenBizDialog(mActivity, this, type, config.getCaller(),
							mMonthRingStatusResult, "");
					mRemindOpenBizDialog.show();
				}
			}
		}
	}

	/**
	 * With DIY and ring status both open, the DIY work is saved; otherwise the wait dialog closes
	 * and a business dialog names what is missing. Example: DIY open but ring not open gives type
	 * 1. mSetColorRingDym must be set here.
	 */
	private void onUNITELEQueryDiyStatusComplete(AccountInfo accountInfo) {
		if (accountInfo.isDiyRingUser2() && accountInfo.isRingUser2()) {
			saveWorkRequest(mSetColorRingDym);
		} else {// check after query status complete
			dismissWaitDialog();
			int type = -1;
			if (!accountInfo.isDiyRingUser2() && !accountInfo.isRingUser2()) {
				type = 3;
			} else if (!accountInfo.isRingUser2()) {
				type = 1;
			} else if (!accountInfo.isDiyRingUser2()) {
				type = 2;
			}

			if (type != -1) {
				RingBussnessHelper.showBussnessDialog(mActivity, type, null, null, mSetColorRingDym.mName, null, true, this, this);
			}

		}
	}

	/**
	 * The returned intent is ignored; the attempt resumes from the stored fields with the dialog
	 * shown.
	 */
	private void onOpenBizResult(Intent data) {
		setColorRing(mWorkId, mWorkType, mName, mIsUnCheck, mIsNormlCR, mCRFee,mCRDeadLine,mOperatorInfo,true,false);

	}

	/**
	 * Sends the save request, whose reply arrives in the 229 branch of mVolleyRequestListener. An
	 * existing wait dialog is reused with timeout 0; otherwise a new one is keyed by this
	 * request's type so onCancel and onTimeout can route it.
	 */
	private void saveWorkRequest(FriendsDymInfo item) {
		String productId = "2";
		String payType = "2";
		SaveWorkRequest request = new SaveWorkRequest(item.getAudioUrl(), item.mName, productId, payType);
		request.setWorkInfo("", "", "", item.mWorkId);
		HttpRequester.newRequest(request, mVolleyRequestListener).start();
		if (mWaitDialog != null) {
			mWaitDialog.setTimeout(0);
			mWaitDialog.show();
		} else {
			showWaitDialog(true, 0, request.getRequestTypeId());
		}
	}

	/**
	 * A success shows a dialog naming the pending DIY work with a fixed four-hour estimate. A null
	 * or failed result shows a toast.
	 */
	private void onSetColorRingComplete(SaveWorkResult result) {
		if (result == null) {
			toast("彩铃设置提交失败,请稍后再试");
		} else if (result.requestFailed()) {
			toast("彩铃设置失败,请稍后再试");
		} else {
			new RingSetSuccessDialog(mActivity, "正在为你设置彩铃", "正在为你设置彩铃《" + mSetColorRingDym.mName + "》,预计4小时后生效",
					"4小时").show();
		}
	}

	private void onSaveWorkFailed() {
		toast(R.string.network_exception_retry_later);
	}

	private void onQueryUserRingStatusFailed() {
		toast(R.string.network_exception_retry_later);
	}

	/**
	 * Uses category -1 for lists that have no categories.
	 */
	protected int playOrStop(Object data, int index) {
		return playOrStop(data, -1, index);
	}

	/**
	 * Toggles playback for one row. It returns -1 for null data, a missing player or no playable
	 * item, 0 when it stopped the current item, and 1 when it started one. Example: tapping the
	 * same playing row twice returns 1 and then 0. A local cache file plays at once; otherwise the
	 * ring streams into a temp file that onReceivePlayerEvent later moves into the cache.
	 */
	protected int playOrStop(Object data, int cat, int index) {

		int res = 0;
		if (data == null) {
			res = -1;
		} else {
			PlayerService player = getPlayer();
			if (player == null) {
				res = -1;
			} else {
				final PlayState playstate = player.getPlayState();
				// The subclass decides equality; stopping also needs the player to be preparing or
				// playing, so a finished item starts again.
				if (isTheSamePlayableItem(player.getPlayingItem(), mCurPlayItem, cat, index)
						&& (playstate == PlayState.PREPARE || playstate == PlayState.PLAYING)) {
					player.stop();
					onPlayerStopped();
				} else {
					// Cleared so that a stream-end event from an earlier stream cannot be renamed
					// into the new ring's path.
					mAudioFilePath = null;
					mTempFilePath = null;
					boolean isLocal = false;
					String audioFilePath = formatAudioCacheFileName(data);
					if (audioFilePath != null) {
						isLocal = new File(audioFilePath).exists();
					}

					mCurPlayIndex = index;
					mCurPlayCategory = cat;
					if (isLocal) {
						mCurPlayItem = new LocalPlayableItem(audioFilePath);
						CacheFileManager.addCacheFile(audioFilePath);
						player.play(mCurPlayItem);
					} else {
						final String tempPath = formatAudioTempFileName(audioFilePath);

						mAudioFilePath = audioFilePath;
						mTempFilePath = tempPath;
						if (mTempFilePath != null) {
							final File tempFile = new File(mTempFilePath);
							// A stale partial file from an earlier attempt is removed so the new
							// stream starts from empty.
							if (tempFile.exists()) {
								tempFile.delete();
							}
						}
						mCurPlayItem = createPlayableItem(data, tempPath);
						if (mCurPlayItem == null) {
							player.stop();
							onPlayerStopped();
							return -1;
						}
						mCurPlayItem.setTempFilePath(mTempFilePath);
						player.play(mCurPlayItem);
						if (mCurPlayItem.needBuffer()) {
							onPlayerBufferStarted(data, mCurPlayCategory, index, mCurPlayItem);
						}
					}
					res = 1;
				}
			}

		}
		return res;
	}

	/**
	 * Posts the business-opening dialog for the pending work; the dialog gets the stored
	 * mIsUnCheck.
	 */
	private void registerBussness(final int type, final String taskType, final int isUnCheck) {
		mHandler.postEvent(new Runnable() {

			@Override
			public void run() {
				RingBussnessHelper.showBussnessDialog(mActivity, type, mWorkId, mWorkType, mName, taskType, mIsUnCheck,
						BaseBLIVFragment.this, BaseBLIVFragment.this);
			}
		});
	}

	/**
	 * Each receiver is created only when its field is null, so repeated calls do not register
	 * twice. LocalBroadcastManager limits them to broadcasts sent inside this process.
	 */
	private void registerReceiver() {
		if (mPlayerEventReceiver == null) {
			mPlayerEventReceiver = new PlayerEventReceiver();
			IntentFilter filter = new IntentFilter();
			filter.addAction("com.iflytek.ringdiy.requesturl.start");
			filter.addAction("com.iflytek.ringdiy.requesturl.end");
			filter.addAction("com.iflytek.ringdiy.playstatechanged");
			filter.addAction("com.iflytek.ringdiy.playbackcomplete");
			filter.addAction("com.iflytek.ringdiy.playbackprepare");
			filter.addAction("com.iflytek.ringdiy.playbackerror");
			filter.addAction("com.iflytek.ringdiy.volchenged");
			filter.addAction("com.iflytek.ringdiy.buffering");
			filter.addAction("com.iflytek.ringdiy.streamdata_end");
			LocalBroadcastManager.getInstance(mActivity).registerReceiver(mPlayerEventReceiver, filter);
		}

		if (mPlayNotificationClickReceiver == null) {
			mPlayNotificationClickReceiver = new PlayNotificationClickReceiver();
			IntentFilter filter = new IntentFilter();
			filter.addAction("RPNReceiver.post_play");
			LocalBroadcastManager.getInstance(mActivity).registerReceiver(mPlayNotificationClickReceiver, filter);
		}

	}

	/**
	 * Makes the item the only pending source, clearing the DIY and suit sources. It refuses while
	 * an opening task runs for the caller. When config exists it reads the operator-specific fee,
	 * deadline and operator info, and keeps the item's operator string for the hasCRInfoAtOperator
	 * check. needLogin is passed as isUnCheck.
	 */
	protected final void setColorRing(QueryRingResListResult.RingResItem item, boolean needLogin) {
		if (item == null) {
			return;
		}
		mSetColorRingDym = null;
		mSetColoRingInfo = item;
		mSetColorRingSuitRing = null;
		ConfigInfo configInfo = AppContext.getInstance().getConfigInfo();
		if (configInfo != null) {
			String caller = configInfo.getCaller();

			if (caller != null && !"".equals(caller.trim())) {
				QueryTaskStatusResult.TaskItem taskItem = CacheManager.getTaskItem(caller);
				if (taskItem != null && (taskItem.openingDiyRing() || taskItem.openingRing())) {
					toast(R.string.opening_diyring_tip, "BaseBLIFragment::4");
					return;
				}
			}
		}
		String operator = null;
		String deadLine = null;
		String fee = null;
		if (configInfo != null) {
			operator = item.getOperatorInfo(configInfo.getOperator());
			deadLine = item.getDeadLine(configInfo.getOperator());
			fee = item.getFee(configInfo.getOperator());
		}
		mResOperatorInfo = 	item.mOperator;
		setColorRing(item.getId(), item.getType(), item.getTitle(), needLogin, item.isNormalCR(), fee, deadLine,
				operator,true,true);
	}

	/**
	 * Stores every argument for later replay, then gates the attempt: not logged in leads to
	 * login, no caller leads to binding. Operator 1 refuses normal rings. Non-normal rings go
	 * straight to the DIY-only request when the statuses allow; otherwise both status queries
	 * start. Operators 2 and 3 send normal rings through the operator request only if the ring has
	 * info for this operator; other rings take the free-use path. Any other operator gets a toast.
	 */
	private void setColorRing(String workId, String workType, String name, boolean isUnCheck, boolean isNormlCR,
			String fee,String deadLine,String operator,boolean showDialog,boolean track) {
		mBLIType = -1;
		mWorkId = workId;
		mWorkType = workType;
		mName = name;
		mIsUnCheck = isUnCheck;
		mIsNormlCR = isNormlCR;
		mCRFee = fee;
		mCRDeadLine = deadLine;
		mOperatorInfo = operator;
		if(track){
			if (mIsNormlCR) {
				StatisticsHelper.onEvent(mActivity, "click_optring_setcolorring");
			} else {
				StatisticsHelper.onEvent(mActivity, "click_lvzuan_setcolorring");
			}
		}
		final ConfigInfo config = AppContext.getInstance().getConfigInfo();
		if (config == null || config.isNotLogin()) {
			loginWithCallerAtSetColorring(CMD_SET_COLORRING);
		} else if (!config.hasCaller()) {
			bindCallerAtSetColorring(CMD_SET_COLORRING);
		} else {
			ColorRingSetter setter = BussnessManager.getInstance().getColorRingSetter();
			setter.setCallback(BaseBLIVFragment.this);
			setter.setListener(BaseBLIVFragment.this);
			int operatorID = config.getOperator();
			if (operatorID == 1) {
				if (mIsNormlCR) {
					toast(R.string.cannot_set_colorring_tip);
					BaseBLIVFragment.this.notifySetColorRingAdapter();
				} else {
					if (config.isRingUser2() && config.isPayMonthlyUser()) {
						setKuRingResAsCR(workId, workType, name, isUnCheck, config, setter, false);
					} else if (AppConfig.SUPPORT_CM_DIYRING && config.isRingUser2() && config.isDiyRingUser2()) {
						setKuRingResAsCR(workId, workType, name, isUnCheck, config, setter, false);
					} else {
						// Query type "1" means only ring status is missing, "2" only monthly, and
						// "3" both. Example: a ring user without monthly gives "2".
						String queryType = "3";
						if (!config.isRingUser2() && !config.isPayMonthlyUser()) {
							queryType = "3";
						} else if (!config.isRingUser2()) {
							queryType = "1";
						} else if (!config.isPayMonthlyUser()) {
							queryType = "2";
						}

						// Clear both completion bits before issuing the queries. Stale bits from
						// an earlier attempt would let the first reply trigger the final decision
						// too early, and so would an earlier monthly result.
						mQueryUserStatusStatus = 0;
						mMonthRingStatusResult = null;
						queryUserCRPayMonthlyStatus(config, queryType);
						// The DIY query is sent only with DIY support on and no ring status.
						// Otherwise its bit is set at once, so the monthly reply alone completes
						// the pair.
						if (AppConfig.SUPPORT_CM_DIYRING && !config.isRingUser2()) {
							queryUserDiyStatus(config, "2");
						} else {
							mQueryUserStatusStatus = mQueryUserStatusStatus | REQUEST_DIY_RING_COMPLETE;
						}
					}
				}
			} else if (operatorID == 2 || operatorID == 3) {
				if (mIsNormlCR) {
					if (!QueryRingResListResult.RingResItem.hasCRInfoAtOperator(mResOperatorInfo,config.getOperator())) {
						toast(R.string.cannot_set_colorring_tip);
						BaseBLIVFragment.this.notifySetColorRingAdapter();
					} else {
						SetOperatorColorRingRequest request = new SetOperatorColorRingRequest(config.getUserId(),
								workId, MyApplication.getInstance().getClientVersion());
						setter.setOperatorColorRing(mActivity, request, mName, mOperatorInfo, mCRFee,mCRDeadLine,null,showDialog);
					}
				} else {
					setKuRingResAsCR(workId, workType, name, isUnCheck, config, setter, true);
				}
			} else {
				toast(R.string.no_operator_info);
			}
		}
	}

	/**
	 * Stores the same fields plus mSuitName but skips the operator branching. A wait dialog is
	 * shown if none is visible and handed to the setter. Normal rings need operator info; other
	 * rings are sent by id, flagged free-use when DIY, ring or settable status is missing.
	 */
	private final void setColorRingWithDlg(String workId, String workType, String name, boolean isUnCheck, boolean isNormlCR,
			String fee,String deadLine,String operator,String suitName,boolean showDialog,boolean track) {
		mBLIType = -1;
		mWorkId = workId;
		mWorkType = workType;
		mName = name;
		mSuitName = suitName;
		mIsUnCheck = isUnCheck;
		mIsNormlCR = isNormlCR;
		mCRFee = fee;
		mCRDeadLine = deadLine;
		mOperatorInfo = operator;
		if(track){
			if (mIsNormlCR) {
				StatisticsHelper.onEvent(mActivity, "click_optring_setcolorring");
			} else {
				StatisticsHelper.onEvent(mActivity, "click_lvzuan_setcolorring");
			}
		}
		final ConfigInfo config = AppContext.getInstance().getConfigInfo();
		if (config == null || config.isNotLogin()) {
			loginWithCallerAtSetColorring(CMD_SET_COLORRING);
		} else if (!config.hasCaller()) {
			bindCallerAtSetColorring(CMD_SET_COLORRING);
		} else {
			ColorRingSetter setter = BussnessManager.getInstance().getColorRingSetter();
			setter.setCallback(BaseBLIVFragment.this);
			setter.setListener(BaseBLIVFragment.this);
			if (mIsNormlCR) {
				if (!QueryRingResListResult.RingResItem.hasCRInfoAtOperator(mResOperatorInfo,config.getOperator())) {
					toast(R.string.cannot_set_colorring_tip);
					BaseBLIVFragment.this.notifySetColorRingAdapter();
				} else {
					SetOperatorColorRingRequest request = new SetOperatorColorRingRequest(config.getUserId(),
							workId, MyApplication.getInstance().getClientVersion());
					if(mWaitDialog == null || !mWaitDialog.isShowing()){
						showWaitDialog(true, -1, -10000);
					}
					setter.setWaitDialog(mWaitDialog);
					setter.setOperatorColorRing(mActivity, request, mName, mOperatorInfo, mCRFee,mCRDeadLine,suitName,showDialog);
				}
			} else {
				if(mWaitDialog == null || !mWaitDialog.isShowing() ){
					showWaitDialog(true, -1, -10000);
				}
				setter.setWaitDialog(mWaitDialog);
				SetColorRingByIdRequest request = new SetColorRingByIdRequest(config.getUserId(),
						workId, workType, name, null, isUnCheck,
						mActivity.getString(R.string.support_free_use),
						MyApplication.getInstance().getClientVersion());
				if (!config.isDiyRingUser2() || !config.isRingUser2()
						|| !config.isRingtoneSetable()) {
					request.setFreeUse(true);
				}
				setter.setColorRingById(mActivity, request, mName, mIsUnCheck, suitName,showDialog);
			}
		}
	}
	
	/**
	 * @param freeUse 是否支持免费赠送
	 */
	private final void setKuRingResAsCR(String workId, String workType, String name, boolean isUnCheck,
			final ConfigInfo config, ColorRingSetter setter,boolean freeUse) {
		SetColorRingByIdRequest request = new SetColorRingByIdRequest(config.getUserId(),
				workId, workType, name, null, isUnCheck,
				mActivity.getString(R.string.support_free_use),
				MyApplication.getInstance().getClientVersion());
		// With freeUse the request is marked free-use when a status is missing, and the DIY status
		// is passed on; without it the request is DIY-only and false is passed.
		boolean isDiyUser = false;
		if(freeUse){
			if (!config.isDiyRingUser2() || !config.isRingUser2()
					|| !config.isRingtoneSetable()) {
				request.setFreeUse(true);
			}
			isDiyUser = config.isDiyRingUser2();
		}else{
			request.setDiyOnly(true);
		}
		
		setter.setColorRingById(mActivity, request, mName, isUnCheck,null,isDiyUser);
	}

	/**
	 * Needs a titled item. It keeps the title, with '*' replaced by 'x', as mLocalRingName before
	 * starting.
	 */
	protected final void setLocalRing(String setType, QueryRingResListResult.RingResItem data) {
		if (data != null && data.getTitle() != null) {
			mLocalRingName = data.getTitle().replaceAll("[*]", "x");
			setLocalRing(data.getId(), data.getType(), setType, data.getAudioUrl(), true);
		}
	}

	/**
	 * Needs an SD card. It stores the arguments so onLoginResult can replay CMD_SET_LOCAL_RING,
	 * with needTrack false so the event is not counted twice. The download itself is left to
	 * onDownloadRingring.
	 */
	protected final void setLocalRing(String workId, String workType, String setType, String audioUrl,
			boolean needTrack) {
		if (needTrack) {
			StatisticsHelper.onEvent(mActivity, "click_set_localring");
		}
		if (!RingPathHelper.getInstance().isSdCardAvailable()) {
			toast(R.string.sd_inexistence_tips, "BaseBLIFragment::8");
		} else {
			mBLIType = -1;
			mWorkId = workId;
			mWorkType = workType;
			mSetType = setType;
			mAudioUrl = audioUrl;
			onDownloadRingring(audioUrl);
		}
	}

	/**
	 * Makes the DIY work the pending ring and blocks while an opening task runs for the caller.
	 * Without login it asks for one under CMD_SET_NEW_DIY_COLORRING. Without a caller it asks for
	 * binding. Otherwise, if the region allows setting, the work is saved at once when DIY and
	 * ring status are open; if not, the DIY status is queried first.
	 */
	protected void setDiyWorkColorRing(FriendsDymInfo item) {
		if (item == null) {
			return;
		}
		mSetColorRingDym = item;
		mSetColoRingInfo = null;
		ConfigInfo configInfo = AppContext.getInstance().getConfigInfo();
		if (configInfo != null) {
			String caller = configInfo.getCaller();
			if (caller != null && !"".equals(caller.trim())) {
				QueryTaskStatusResult.TaskItem taskItem = CacheManager.getTaskItem(caller);
				if (taskItem != null && (taskItem.openingDiyRing() || taskItem.openingRing())) {
					toast(R.string.opening_diyring_tip, "BaseBLIViewEntity::3");
					return;
				}
			}
		}
		if(mSetColorRingDym.isCoolRingRes()){
			StatisticsHelper.onEvent(mActivity, "click_lvzuan_setcolorring");
		}
		if (configInfo == null || configInfo.isNotLogin()) {
			loginWithCallerAtSetColorring(CMD_SET_NEW_DIY_COLORRING);
		} else if (configInfo.hasCaller()) {
			if (checkSetColorRingAbleWithHint()) {
				AccountInfo accountInfo = configInfo.getAccountInfo();
				if (accountInfo == null || !accountInfo.isDiyRingUser2() || !accountInfo.isRingUser2()) {
					// This path needs only the DIY status, so the monthly bit is set in advance
					// and the DIY reply alone completes the pair. An earlier monthly result
					// belongs to another ring's check, so it is dropped.
					mQueryUserStatusStatus = mQueryUserStatusStatus | REQUEST_MONTH_RING_COMPLETE;
					mMonthRingStatusResult = null;
					queryUserDiyStatus(configInfo, "3");
				} else {
					saveWorkRequest(mSetColorRingDym);
				}
			}
		} else {
			bindCallerAtSetColorring(CMD_SET_NEW_DIY_COLORRING);
		}
	}

	/**
	 * Only when the notification still shows this fragment's item does it mark the notification as
	 * having left the second page, and then forget that item.
	 */
	public void setPlayNotifiExitSecPgFlag() {
		NotificationRingItem item = PlayNotificationManager.getInstance().getCurrentItem();
		if (item != null && item.isSame(mCurNotificationRingItem)) {
			PlayNotificationManager.getInstance().setExitSecondPage();
			mCurNotificationRingItem = null;
		}
	}

	/**
	 * Uses the subclass equality test at the current category and index; stopPlayer2 instead
	 * compares by identity.
	 */
	protected final void stopPlayer() {
		PlayerService player = getPlayer();
		if (player != null) {
			if (isTheSamePlayableItem(player.getPlayingItem(), mCurPlayItem, mCurPlayCategory, mCurPlayIndex)) {
				player.stop();
			}
		}
	}

	protected void stopPlayer2() {
		if (mCurPlayItem != null) {
			PlayerService player = getPlayer();
			if (player != null) {
				if (player.getPlayingItem() == mCurPlayItem) {
					player.stop();
				}
			}
		}
	}

	/**
	 * Fills the download-complete text with the save directory and the local-ring label.
	 */
	public void toastAfterDownloadComplete() {
		String msg = mActivity.getString(R.string.download_complete_tips);
		msg = String.format(msg, RingPathHelper.getInstance().getRingSaveDir(),
				mActivity.getString(R.string.mypage_local_ring));
		toast(msg);
	}

	private final void cancelReq() {
		if (mReqHandler != null) {
			mReqHandler.cancel();
			mReqHandler = null;
		}
	}

	/**
	 * Acts on a notification play click only when the notification's current item belongs to this
	 * fragment.
	 */
	private class PlayNotificationClickReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			String strAct = intent.getAction();
			if ("RPNReceiver.post_play".equals(strAct)) {
				if (isTheCurNotifiRingItem()) {
					onClickNotificationPlay();
				}
			}
		}

	}

	/**
	 * Fields return to null so a later registerReceiver call can register again.
	 */
	protected void unRegisterReceiver() {
		if (mPlayerEventReceiver != null) {
			LocalBroadcastManager.getInstance(mActivity).unregisterReceiver(mPlayerEventReceiver);
			mPlayerEventReceiver = null;
		}

		if (mPlayNotificationClickReceiver != null) {
			LocalBroadcastManager.getInstance(mActivity).unregisterReceiver(mPlayNotificationClickReceiver);
			mPlayNotificationClickReceiver = null;
		}
	}

	/**
	 * When logged in, it sends the comment, keeps the handle for cancelling and shows a wait
	 * dialog keyed by the request type. Otherwise it stores the arguments and logs in with
	 * CMD_ADD_COMMENT, which onLoginResult replays.
	 */
	protected void addComment(String dymId, String commentWorkId, String dymType, String commentContent) {
		ConfigInfo configInfo = AppContext.getInstance().getConfigInfo();
		if (configInfo != null && !configInfo.isNotLogin()) {
			String userId = configInfo.getUserId();
			AddCommentRequest reqParams = new AddCommentRequest(userId, dymId, commentWorkId, dymType, commentContent);
			String url = reqParams.getUrl();
			mReqHandler = HttpRequestHelper.sendRequest(reqParams, mReqListener, url, mActivity);
			showWaitDialog(true, 0, reqParams.getRequestTypeId());
		} else {
			mDymId = dymId;
			mCommentWorkId = commentWorkId;
			mDymType = dymType;
			mComentContent = commentContent;
			login(CMD_ADD_COMMENT);
		}

	}

	/**
	 * Records the pending command and shows the bind dialog chosen by SMS uplink support; success
	 * reaches bindCallerSuccess.
	 */
	protected final void bindCallerAtSetColorring(int type) {
		mBLIType = type;
		String imsi = PhoneInfoMgr.getInstance(mActivity).getImsi();
		if (AppContext.getInstance().getConfigInfo().isSupportSMSUpLink(imsi)) {
			PhoneLoginDialog dlg = new PhoneLoginDialog(mActivity, 4, null);
			dlg.setBindListener(mPhoneBindListener);
			dlg.setTip(mActivity.getString(R.string.phone_login_changetype_normal_settip));
			dlg.show();
		} else {
			CallerInputDialog dlg = new CallerInputDialog(mActivity, 1, null);
			dlg.setCallback(mPhoneBindListener);
			dlg.show();
		}
	}

	/**
	 * Same replay rules as onPhoneLoginSuccess: an opening task blocks the attempt, and
	 * operator-specific values are re-read before resuming.
	 */
	protected void bindCallerSuccess() {
		if (mBLIType == CMD_SET_NEW_DIY_COLORRING) {
			setDiyWorkColorRing(mSetColorRingDym);
		} else if (mBLIType == CMD_SET_COLORRING) {
			mBLIType = -1;
			if (!mIsNormlCR) {
				StatisticsHelper.onEvent(mActivity, "click_lvzuan_loginsuccess");
			}
			ConfigInfo configInfo = AppContext.getInstance().getConfigInfo();
			if (configInfo != null) {
				String caller = configInfo.getCaller();
				if (caller != null && !"".equals(caller.trim())) {
					QueryTaskStatusResult.TaskItem taskItem = CacheManager.getTaskItem(caller);
					if (taskItem != null && (taskItem.openingDiyRing() || taskItem.openingRing())) {
						toast(R.string.opening_diyring_tip, "BaseBLIFragment::7");
						return;
					}
				}
				if (mSetColoRingInfo != null) {
					mOperatorInfo = mSetColoRingInfo.getOperatorInfo(configInfo.getOperator());
					mCRDeadLine = mSetColoRingInfo.getDeadLine(configInfo.getOperator());
					mCRFee = mSetColoRingInfo.getFee(configInfo.getOperator());
				} else if (mSetColorRingDym != null) {
					mOperatorInfo = mSetColorRingDym.getOperatorInfo(configInfo.getOperator());
					mCRDeadLine = mSetColorRingDym.getDeadLine(configInfo.getOperator());
					mCRFee = mSetColorRingDym.getFee(configInfo.getOperator());
				} else if (mSetColorRingSuitRing != null) {
					mOperatorInfo = mSetColorRingSuitRing.getOperatorInfo(configInfo.getOperator());
					mCRDeadLine = mSetColorRingSuitRing.getDeadLine(configInfo.getOperator());
					mCRFee = mSetColorRingSuitRing.getFee(configInfo.getOperator());
				}
				if(mSetColorRingSuitRing != null && mSetSuitOnlyColorring){
					setColorRingWithDlg(mWorkId, mWorkType, mName, mIsUnCheck, mIsNormlCR, mCRFee,mCRDeadLine,mOperatorInfo,mSuitName,true,false);
				}else{
					setColorRing(mWorkId, mWorkType, mName, mIsUnCheck, mIsNormlCR, mCRFee,mCRDeadLine,mOperatorInfo,true,false);
				}
			}
		}
	}

	/**
	 * Only success does anything: it replays the command stored by bindCallerAtSetColorring.
	 */
	private final PhoneLoginDialog.PhoneBindListener mPhoneBindListener = new PhoneLoginDialog.PhoneBindListener() {

		public void onCallerChanged() {

		}

		@Override
		public void onCancel() {

		}

		@Override
		public void onFailed() {

		}

		@Override
		public void onSuccess() {
			bindCallerSuccess();
		}
	};

	/**
	 * Success replays through onPhoneLoginSuccess; failure shows the server's description, or the
	 * generic login-failed text when there is none.
	 */
	private final PhoneLoginDialog.PhoneLoginStatusListener mPhoneLoginStatusListener = new PhoneLoginDialog.PhoneLoginStatusListener() {

		@Override
		public void onCancel() {
		}

		public void onSkip() {
		}

		@Override
		public void onSuccess() {
			onPhoneLoginSuccess();
		}

		@Override
		public void onFailed(LoginResult result) {
			String desc = null;
			if (result != null) {
				desc = result.getReturnDesc();
			}
			if (desc != null) {
				toast(desc);
			} else {
				toast(R.string.login_failed);
			}
		}

	};

	/**
	 * Success goes to onLoginResult, which replays only after checking the login state; failure
	 * uses the same toast as mPhoneLoginStatusListener.
	 */
	private final PhoneLoginDialog.PhoneLoginStatusListener mLoginResultListener = new PhoneLoginDialog.PhoneLoginStatusListener() {

		@Override
		public void onCancel() {
		}

		@Override
		public void onSuccess() {
			onLoginResult();
		}

		@Override
		public void onFailed(LoginResult result) {
			mPhoneLoginStatusListener.onFailed(result);
		}

	};

	/**
	 * The type of the last DIY status query, read by onQueryRingStatusComplete to decide which
	 * statuses to store.
	 */
	private String mQueryDiyStatusType = "-1";

	/**
	 * The type is stored before the request starts because the reply handler reads it. The wait
	 * dialog is keyed by the request type with a timeout of 30000.
	 */
	private void queryUserCRPayMonthlyStatus(ConfigInfo configInfo, String type) {
		mMonthlyRingQueryType = type;
		MonthRingStatusRequest request = new MonthRingStatusRequest(configInfo.getCaller(), mMonthlyRingQueryType);
		showWaitDialog(true, 30000, request.getRequestTypeId());
		HttpRequester.newRequest(request, mVolleyRequestListener).start();
	}

	/**
	 * The type is stored before the request so the reply handler can read it; the wait dialog uses
	 * timeout 0 and is keyed by the request type.
	 */
	private void queryUserDiyStatus(ConfigInfo configInfo, String type) {
		mQueryDiyStatusType = type;
		String caller = configInfo.getCaller();
		QueryUserRingStatusRequestV5 request = new QueryUserRingStatusRequestV5(caller, mQueryDiyStatusType);
		HttpRequester.newRequest(request, mVolleyRequestListener).start();
		showWaitDialog(true, 0, request.getRequestTypeId());
	}

}
