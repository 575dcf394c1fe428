/*
 * Plays, downloads and sets rings for the list screens built on this abstract base, and sends
 * their like, comment, share and enjoy-user requests. playOrStop plays a cached file or a
 * subclass-built item, and the player's local broadcasts come back through PlayerEventReceiver to
 * the start, stop and error hooks. An action that needs an account records a CMD_ code in
 * mBLIType, an optional business in mCondition and its work fields. It then opens a login or bind
 * dialog and is replayed from onLoginResult, onPhoneLoginSuccess or bindCallerSuccess. Color-ring
 * setting branches on the operator, and timeouts and cancels reach their requests through type
 * ids.
 */
package com.iflytek.ui.viewentity;

import android.app.Activity;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;
import android.widget.Toast;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.iflytek.AppConfig;
import com.iflytek.cache.CacheFileManager;
import com.iflytek.cache.CacheManager;
import com.iflytek.control.ListScrollListener;
import com.iflytek.control.LoadingDialog;
import com.iflytek.control.dialog.CallerInputDialog;
import com.iflytek.control.dialog.FreeActivityCallbackHolder;
import com.iflytek.control.dialog.FreeActivityDialog;
import com.iflytek.control.dialog.FreeActivityExpireDialog;
import com.iflytek.control.dialog.FreeActivitySuccessDialog;
import com.iflytek.control.dialog.NoBussnessDialog;
import com.iflytek.control.dialog.OpenRingDialog;
import com.iflytek.control.dialog.PhoneLoginDialog;
import com.iflytek.control.dialog.RemindOpenBizDialog;
import com.iflytek.control.dialog.RingOperationDialog;
import com.iflytek.control.dialog.RingSetSuccessDialog;
import com.iflytek.control.dialog.SetMyWorkDialog;
import com.iflytek.crPayMonthly.MyApplication;
import com.iflytek.http.ErrorReporter;
import com.iflytek.http.WebMusicItem;
import com.iflytek.http.protocol.BaseResult;
import com.iflytek.http.protocol.HttpRequestHelper;
import com.iflytek.http.protocol.HttpRequestListener;
import com.iflytek.http.protocol.HttpRequester;
import com.iflytek.http.protocol.RequestHandle;
import com.iflytek.http.protocol.addcomment.AddCommentRequest;
import com.iflytek.http.protocol.loadconfig.ConfigInfo;
import com.iflytek.http.protocol.login.LoginResult;
import com.iflytek.http.protocol.q_monthring_status.MonthRingStatusRequest;
import com.iflytek.http.protocol.q_monthring_status.MonthRingStatusResult;
import com.iflytek.http.protocol.querydymlist.AccountInfo;
import com.iflytek.http.protocol.querydymlist.FriendsDymInfo;
import com.iflytek.http.protocol.querydymlist.RingLabel;
import com.iflytek.http.protocol.querydymlist.WeiboFriends;
import com.iflytek.http.protocol.querydymlist.WeiboFriends.WeiboFriend;
import com.iflytek.http.protocol.queryhomeres.SuitItem;
import com.iflytek.http.protocol.queryhomeres.SuitItem.SuitRing;
import com.iflytek.http.protocol.queryringreslist.QueryRingResListResult;
import com.iflytek.http.protocol.queryringreslist.QueryRingResListResult.RingResItem;
import com.iflytek.http.protocol.querytaskstatus.QueryTaskStatusResult.TaskItem;
import com.iflytek.http.protocol.queryuserringstatusv5.QueryUserRingStatusRequestV5;
import com.iflytek.http.protocol.queryuserringstatusv5.QueryUserRingStatusResultV5;
import com.iflytek.http.protocol.savework.SaveWorkRequest;
import com.iflytek.http.protocol.savework.SaveWorkResult;
import com.iflytek.http.protocol.setcolorringbyidv3.SetColorRingByIdRequest;
import com.iflytek.http.protocol.setcolorringbyidv3.ShareResult;
import com.iflytek.http.protocol.setlocalringbyid.ShareRequest;
import com.iflytek.http.protocol.setoperatorcolorring.SetOperatorColorRingRequest;
import com.iflytek.http.protocol.setorcancelenjoyuser.SetOrCancelEnjoyUserRequest;
import com.iflytek.http.protocol.setorcancellike.LikeRequest;
import com.iflytek.http.protocol.sharedym.ShareToUrlRequest;
import com.iflytek.http.protocol.submitcolorringtask.SubmitColorringTaskResult;
import com.iflytek.http.protocol.takefreeusediyring.FreeTips;
import com.iflytek.player.PlayState;
import com.iflytek.player.PlayableItem;
import com.iflytek.player.PlayerService;
import com.iflytek.player.item.LocalPlayableItem;
import com.iflytek.player.item.UrlPlayableItem;
import com.iflytek.playnotification.PlayNotificationManager;
import com.iflytek.ringhelper.R;
import com.iflytek.ui.AnimationActivity;
import com.iflytek.ui.AppContext;
import com.iflytek.ui.RingDetailActivity;
import com.iflytek.ui.bussness.BussnessManager;
import com.iflytek.ui.bussness.ColorRingSetter;
import com.iflytek.ui.bussness.RingBussnessHelper;
import com.iflytek.ui.data.ContactsDataManager;
import com.iflytek.ui.fragment.BaseBLIVFragment.PlayDetailData;
import com.iflytek.ui.helper.DownloadHelper;
import com.iflytek.ui.helper.DownloadUrlHelper;
import com.iflytek.ui.helper.FileNameHelper;
import com.iflytek.ui.helper.FreeTipsHelper;
import com.iflytek.ui.helper.FreeTipsRecorder;
import com.iflytek.ui.helper.PlayerHelper;
import com.iflytek.ui.helper.RingPathHelper;
import com.iflytek.ui.setring.SetSpecialRingActivity;
import com.iflytek.utility.ContactInfo;
import com.iflytek.utility.ContactListHelper;
import com.iflytek.utility.ContactsFetcher;
import com.iflytek.utility.FileNameUtil;
import com.iflytek.utility.FileSuffixUtil;
import com.iflytek.utility.LogUtil;
import com.iflytek.utility.NetworkUtil2;
import com.iflytek.utility.PhoneInfoMgr;
import com.iflytek.utility.RingtoneSetter;
import com.iflytek.utility.SingleNumContactInfo;
import com.iflytek.utility.StatisticsHelper;
import com.iflytek.utility.StorageChecker;
import com.iflytek.utility.StringUtil;
import com.iflytek.utility.TimeUtil;

import java.io.File;
import java.util.List;

/**
 * Implements the setter, business-dialog and download callbacks itself, so ColorRingSetter,
 * RingBussnessHelper and DownloadHelper all report back into this same object. Those callbacks
 * then read the work fields stored by the most recent set attempt. Subclasses supply the playable
 * items, the cache file names, the rule for matching a playing item, and the adapter refresh.
 */
public abstract class BaseBLIViewEntity extends BaseViewEntity implements RingOperationDialog.RingOperationListener,
        OpenRingDialog.OpenRingListener, ColorRingSetter.ColorRingSetterCallback,
        ColorRingSetter.ColorRingSetterListener, DownloadHelper.DownloadHelperListener{
    /**
     * Bit values rather than request codes. Each status reply ORs its bit into
     * mQueryUserStatusStatus, so after both replies the mask is 1 | 2 = 3, whatever order the
     * replies arrive in.
     */
    private static final int REQUEST_MONTH_RING_COMPLETE = 1;
    private static final int REQUEST_DIY_RING_COMPLETE = 2;
    /** 开通业务请求码 **/
    private static final int REQUEST_CODE_OPEN_BIZ = 2;
    /** 手动登录返回码 **/
    public static final int ACTIVITYRESULT_LOGIN3 = 102;
    /** 打开动态详情页返回码  **/
    public static final int ACTIVITYRESULT_QUERY_DETAIL = 101;
    /** 进入来电通设置页面 **/
    public static final int REQUEST_CODE_SET_SPECIAL = 103;
    
    // 获取指定contacts
    private final static int GET_CONTACTS_DIALOGID = 123;
    
    /**
     * Pending-command codes kept in mBLIType while a login or bind dialog is open. onLoginResult
     * replays 1 to 5 and 12 itself, ignores 7 and 11, and passes every other code to
     * handleOtherCommand. needCheckPerm makes only 1 and 2 check a business as well as the login.
     */
    public static final int CMD_SET_COLORRING = 1;
    public static final int CMD_SET_LOCAL_RING = 2;
    public static final int CMD_SET_OR_CANCEL_LIKE = 3;
    public static final int CMD_ADD_COMMENT = 4;
    public static final int CMD_SHARE = 5;
    public static final int CMD_BIND_CALLER = 6;
    public static final int CMD_ADD_LABEL_COMMENT = 7;
    public static final int CMD_SHOW_SET_RINTONE_DIALOG = 8;
    public static final int CMD_SHOW_GET_TENCENTUSER_DIALOG = 10;
    public static final int CMD_ADD_USER_LABEL = 11;
    public static final int CMD_ENJOY_USER = 12;
    public static final int CMD_SHARE2 = 13;
    public static final int CMD_ENJOY_OR_CANCEL_RING2 = 14;
    public static final int CMD_LOGIN_GET_USERINFO1 = 15;
    public static final int CMD_ENJOY_THEME = 16;
    public static final int CMD_ADD_EVENT_COMMENT = 17;
    public static final int CMD_SHARE_THEME = 18;
    public static final int CMD_LOGIN_GET_USERINFO2 = 19;
    public static final int CMD_LOGIN_REQUEST_MAKEWORK = 20;
    public static final int CMD_LOGIN_REQUEST_LIKEWORK = 21;
    public static final int CMD_LOGIN_REQUEST_DOWNLOADWORK = 22;
    public static final int CMD_LOGIN_KURINGCOMMENTVIEW = 23;
    public static final int CMD_LOGIN_KURING_I_LIKE = 24;
    public static final int CMD_LOGIN_REQUEST_ADD_COMMENT = 25;
    /**
     * Used only by the DIY set flow. onPhoneLoginSuccess and bindCallerSuccess see this code and
     * call setDiyWorkColorRing again with whichever of mSetColorRingDym or mSetColoRingInfo is
     * set, the dynamic first.
     */
    public static final int CMD_SET_NEW_DIY_COLORRING = 26;
    
    /**
     * Item this entity last handed to the player. Player events compare it by reference, so an
     * event about any other item counts as this entity's ring having stopped. Category and index
     * stay -1 until playOrStop runs. The detail-page helpers compare them to decide whether to
     * pass is_play.
     */
    protected PlayableItem mCurPlayItem = null;
    protected int mCurPlayCategory = -1;
    protected int mCurPlayIndex = -1;
    
    /**
     * Both receivers are created by registerReceiver from onCreate and removed by
     * unRegisterReceiver from onDestroy; a null field means that receiver is not registered.
     */
    private PlayerEventReceiver mPlayerEventReceiver = null;
    private PlayNotificationClickReceiver mPlayNotificationClickReceiver;
    /**
     * Pending CMD_ code to redo once login or binding succeeds, -1 when nothing is pending.
     * setColorRing, setColorRingWithDlg and setLocalRing reset it to -1 whenever they run, and
     * onLoginResult clears it before acting.
     */
    protected int mBLIType = -1;
    /**
     * Business the pending command needs, -1 for none. registerBussness sets it to the business
     * dialog's type. The replays read 1 as ringtone user, 2 as DIY ring user and 3 as both, and
     * any other value ends the replay with nothing done.
     */
    protected int mCondition = -1;
    private HttpReqListener mReqListener = new HttpReqListener();
    /**
     * Handle of the last request sent through HttpRequestHelper. Only one is kept, so cancelReq,
     * run on timeout or cancel of ids 133, 134, 135 and 145, cancels whichever of those requests
     * was sent most recently.
     */
    private RequestHandle mReqHandler = null;
    protected FriendsDymInfo mSetLocalInfo = null;
    /**
     * Public flag for an in-flight load-more; onPause resets it to false, and nothing else in this
     * class assigns it.
     */
    public boolean mRequestMoreIng = false;
    /**
     * Source of the ring being set as a color ring. Each setColorRing and setDiyWorkColorRing
     * overload sets one of these three and nulls the other two. The resume paths, the save-work
     * calls and the success dialog all pick whichever one is non-null.
     */
    protected FriendsDymInfo mSetColorRingDym = null;
    protected RingResItem mSetColoRingInfo = null;
    protected SuitRing mSetColorRingSuitRing = null;
    /**
     * Read together with mSetColorRingSuitRing when a pending set resumes. When both hold, the
     * resume goes through setColorRingWithDlg with mSuitName instead of through setColorRing.
     */
    private boolean mSetSuitOnlyColorring;
    /**
     * Bit mask of the finished status queries on the operator-1 path. The Volley listener and
     * onTimeout set the bits, and the mask goes back to 0 before a new pair is sent and after
     * onCMMBothStatusRequestComplete uses it.
     */
    private int mQueryUserStatusStatus = 0;
    /**
     * Last successful monthly-ring reply. onCMMBothStatusRequestComplete needs it non-null before
     * acting and hands it to RemindOpenBizDialog.
     */
    private MonthRingStatusResult mMonthRingStatusResult;
    /**
     * Kind of monthly query in flight: "3" for both statuses, "2" for monthly only, "1" for the
     * color ring only, and "-1" when idle. The Volley listener resets it only after
     * onQueryMonthRingStatusSuccess has read it.
     */
    private String mMonthlyRingQueryType = "-1";
    protected RingResItem mSetLocalRing = null;
    /**
     * Volley queue built once per entity on the application instance. It carries the ring-status
     * and save-work requests. onTimeout and onCancel call cancelAll on it with the request type
     * id, and onDestroy stops it.
     */
    private RequestQueue mRequestQueue = Volley.newRequestQueue(MyApplication.getInstance());
    protected NotifyMenuActivityActionListener mNotifyMenuListener;
    /**
     * Notification item this entity posted. It is compared with PlayNotificationManager's current
     * item, so clicks, exit flags and teardown act only on this entity's own notification.
     */
    protected PlayNotificationManager.NotificationRingItem mCurNotificationRingItem;
    
    /**
     * Kept so that a new reminder can first dismiss the one still showing.
     */
    private RemindOpenBizDialog mRemindOpenBizDialog;
    /**
     * Kept so that onLoginResult can send the same request again for CMD_ENJOY_USER once the login
     * succeeds.
     */
    protected SetOrCancelEnjoyUserRequest mSetOrCancelEnjoyUserRequest;
    
    /** 文件下载助手对象 **/
    protected DownloadHelper mDownloadHelper;
    /** 下载文件的URL **/
    private String mAudioUrl;
    /** 下载文件保存类型 **/
    protected String mSetType;
    /** 音频缓存文件路径 */
    protected String mAudioFilePath;
    /** 播放时的临时文件路径 */
    protected String mTempFilePath;
    /** 本地铃声文件名 **/
    protected String mLocalRingName;
    /** 设置我的作品窗口 **/
    protected SetMyWorkDialog mSetMyWorkWindow;
    /** 是否普通彩铃 **/
    private boolean mIsNormlCR;
    /** 铃音状态查询类型标识 **/
    private String mQueryDiyStatusType = "-1";
    
    /** 设置彩铃的作品ID **/
    private String mWorkId;
    /** 设置彩铃的作品类型 **/
    private String mWorkType;
    /** 设置彩铃的作品名称 **/
    private String mName;
    /**
     * Suit name stored by setColorRingWithDlg, so a resumed set passes the same name to the
     * setter.
     */
    private String mSuitName;
    /**
     * Passed through unchanged to the set requests and to the business and free-trial dialogs; it
     * is stored so resumed sets reuse it.
     */
    private boolean mIsUnCheck;
    /** 是否喜欢 **/
    private boolean mIsLike;
    /** 计费费用 **/
    private String mCRFee;
    /** 计费截止日期 **/
    private String mCRDeadLine;
    /** 运营商信息 **/
    private String mOperatorInfo;
    /** ringresitem运营商信息 **/
    private String mResOperatorInfo;
    
    /**
     * Load-more footer, null until initLoadingLayout2 runs; the show and hide helpers do nothing
     * while it is null.
     */
    private View mGetMoreView2;
    
    /**
     * Contacts fetch in progress, or null. onTimeout and onCancel cancel it for dialog ids
     * GET_CONTACTS_DIALOGID and -100, and the completion paths set it back to null.
     */
    private ContactsFetcher mContactsFetcherHelper;
    
    // 查看动态列表时，是否查看动态点评
    protected boolean mIsReqDymForComment;
    /**
     * Comment fields kept while the login dialog is shown, so onLoginResult can call addComment
     * again for CMD_ADD_COMMENT.
     */
    protected String mDymId;
    protected String mDymType;
    protected String mComentContent;
    protected String mCommentWorkId;
    protected FriendsDymInfo mCurPlayDymInfo;
    protected RingResItem mCurPlayRingResItem;
    protected PlayDetailData mCurPlayDetailData;
    
    /**
     * Cancelled and cleared by cancelAddLabel, which onDestroy calls.
     */
    private RequestHandle mBackgroundReqHandler;
    
    public BaseBLIViewEntity(Context context, Application application, AnimationActivity activity){
        super(context, application, activity);
    }

    /**
     * Picks the URL to download by what is already on disk. Without an AAC URL the audio URL is
     * returned as is. Otherwise the AAC URL wins when its play-cache file or its saved ring file
     * exists. Failing that, the audio URL is kept only when its own cache or saved file exists,
     * and with nothing on disk the AAC URL is returned. Example: no AAC files but an audio cache
     * file present gives the audio URL.
     */
    protected final String getDownloadUrl(QueryRingResListResult.RingResItem resItem) {
        if (resItem == null) {
            return null;
        }
        String audioUrl = resItem.getAudioUrl();
        String aacUrl = resItem.getAACUrl();
        if(!StringUtil.isEmpty(aacUrl)) {
            String audioRingPath = getRingPath(resItem, audioUrl);
            String aacRingPath = getRingPath(resItem, aacUrl);
            String aacCachePath = RingPathHelper.getInstance().getPlayCachePath(aacUrl);
            String audioCachePath = RingPathHelper.getInstance().getPlayCachePath(audioUrl);
            // The AAC URL is taken as soon as either AAC file exists; the audio files are looked
            // at only when neither AAC file is on disk.
            if(!((new File(aacCachePath)).exists()) && !((new File(aacRingPath)).exists())) {
                if((new File(audioCachePath)).exists() || (new File(audioRingPath)).exists()) {
                    // keeps the plain audio URL
                } else {
                    audioUrl = aacUrl;
                }
            } else {
                audioUrl = aacUrl;
            }
        }
        return audioUrl;
    }
    
    /**
     * Same choice as the ring-item overload; the saved-file names come from the suit ring's
     * resource name and singer.
     */
    protected final String getDownloadUrl(SuitItem.SuitRing suitRing){
        if(suitRing == null){
            return null;
        }
        String audioUrl = suitRing.getAudioUrl();
        String aacUrl = suitRing.getAACUrl();
        if(!StringUtil.isEmpty(aacUrl)) {
            String audioRingPath = getRingPath(suitRing, audioUrl);
            String aacRingPath = getRingPath(suitRing, aacUrl);
            String aacCachePath = RingPathHelper.getInstance().getPlayCachePath(aacUrl);
            String audioCachePath = RingPathHelper.getInstance().getPlayCachePath(audioUrl);
            if(!((new File(aacCachePath)).exists()) && !((new File(aacRingPath)).exists())) {
                if((new File(audioCachePath)).exists() || (new File(audioRingPath)).exists()) {
                    // keeps the plain audio URL
                } else {
                    audioUrl = aacUrl;
                }
            } else {
                audioUrl = aacUrl;
            }
        }
        return audioUrl;
    }
    
    /**
     * Same choice again, with the saved-file names built from the dynamic's title and its author's
     * formatted nickname.
     */
    protected final String getDownloadUrl(FriendsDymInfo friendsDym) {
        if (friendsDym == null) {
            return null;
        }
        String audioUrl = friendsDym.getAudioUrl();
        String aacUrl = friendsDym.getAACUrl();
        if(!StringUtil.isEmpty(aacUrl)) {
            String audioRingPath = getRingPath(friendsDym, audioUrl);
            String aacRingPath = getRingPath(friendsDym, aacUrl);
            String aacCachePath = RingPathHelper.getInstance().getPlayCachePath(aacUrl);
            String audioCachePath = RingPathHelper.getInstance().getPlayCachePath(audioUrl);
            if(!((new File(aacCachePath)).exists()) && !((new File(aacRingPath)).exists())) {
                if((new File(audioCachePath)).exists() || (new File(audioRingPath)).exists()) {
                    // keeps the plain audio URL
                } else {
                    audioUrl = aacUrl;
                }
            } else {
                audioUrl = aacUrl;
            }
        }
        return audioUrl;
    }
    
    /**
     * Reads single-number contacts through a callback, turns the usable ones into a phone-friends
     * list, caches it and reports to onGetContactsSuccess on the UI thread. The wait dialog uses
     * GET_CONTACTS_DIALOGID with a 30-second timeout, so onTimeout or onCancel can stop the fetch
     * through mContactsFetcherHelper.
     */
    public final void getContacts(){
        mContactsFetcherHelper = new ContactsFetcher();
        mContactsFetcherHelper.fetchSingleNumContacts(mContext, true, new ContactsFetcher.ContactsFetcherListener() {
            @Override
            public void onFetcherContactsComplete(List<ContactInfo> contacts) {
            }
            
            @Override
            public void onFetcherSingleNubContactsComplete(List<SingleNumContactInfo> contacts) {
                if(contacts != null && contacts.size() > 0) {
                	
                	final WeiboFriends friends = new WeiboFriends();
                	for (int i = 0; i < contacts.size(); i++) {
                		SingleNumContactInfo contactInfo = contacts.get(i);
                		// Keeps only 11-digit numbers that do not start with 0. For example
                		// "12345678901" passes, while "0123456789" and "12345" are skipped.
                		if(contactInfo.getPhoneNumber().startsWith("0") || contactInfo.getPhoneNumber().length() != 11){
                			continue;
                		}
                		WeiboFriend weiboFriend = new WeiboFriend();
                		weiboFriend.setAccount(contactInfo.getPhoneNumber());
                		weiboFriend.setNickName(contactInfo.getContactName());
                		friends.addFriends(weiboFriend);
					}
                	
                	// The cache is written only when at least one contact passed the filter; it is
                	// tagged with account type "1" and stored under "list_type_phonefds".
                	if(friends.hasFdsList()){
                		friends.setAccType("1");
                		CacheManager.saveFriends(friends, "list_type_phonefds");
                	}
                	
                	mActivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            dismissWaitDialog();
                            if (friends != null && friends.hasFdsList()) {
                            	// The success toast shows only while ContactsDataManager has no
                            	// fetch recorded for this context.
                            	if(!ContactsDataManager.getInstance().hasFetched(mContext)){
                            		toast(R.string.start_getcontacts_success, "BaseBLIViewEntity::16");
                            	}
                            } else {
                                toast(R.string.no_contacts, "BaseBLIViewEntity::17");
                            }
                            // Called even when every contact was filtered out. In that case it
                            // receives a friends object with no list, after the no-contacts toast.
                            onGetContactsSuccess(friends);
                            mContactsFetcherHelper = null;
                        }
                    });
                } else {
                    // A null or empty list only dismisses the dialog and toasts;
                    // onGetContactsSuccess is not called.
                    mActivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            dismissWaitDialog();
                            toast(R.string.no_contacts, "BaseBLIViewEntity::18");
                        }
                    });
                }
                // Recorded as fetched whether or not any contacts came back.
                ContactsDataManager.getInstance().setFetched(mContext, true);
            }
        });
        // Posted to the UI thread like the results; 30 * 1000 ms gives onTimeout a 30-second
        // limit.
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                showWaitDialog(30 * 1000, true, GET_CONTACTS_DIALOGID);
            }
        });
    }
    
    protected void onAddLabelAnim() {
    }

    public void onGetContactsSuccess(WeiboFriends friends){
    }
    
    /**
     * Cancels the pending background request, if any; with nothing pending it does nothing.
     */
    public void cancelAddLabel() {
        if (mBackgroundReqHandler != null) {
            mBackgroundReqHandler.cancel();
            mBackgroundReqHandler = null;
        }
    }
    
    /**********************************************************
     * 绑定账号入口
     *********************************************************/
    
    /**
     * 第三方微博授权
     * @param type
     */
    protected final void loginBindWeibo(int type){
    }
    
    /**
     * 点评、点赞、分享等的登录绑定入口
     * @param cmd
     * @param phone
     */
    public final void loginWithCaller(int cmd, String phone){
        // The command is recorded before the dialog opens. When the config reports SMS up-link
        // support for this SIM's IMSI, a PhoneLoginDialog prefilled with phone is shown; otherwise
        // a CallerInputDialog titled with it is shown. Both report to mPhoneLoginStatusListener,
        // whose success runs onPhoneLoginSuccess.
        mBLIType = cmd;
        // 设备支持短信上行直接看登录框，否则看输入框
        String imsi = PhoneInfoMgr.getInstance(mContext).getImsi();
        if(AppContext.getInstance().getConfigInfo().isSupportSMSUpLink(imsi)){
            PhoneLoginDialog dialog = new PhoneLoginDialog(mContext, 5, mPhoneLoginStatusListener);
            dialog.setTip(mContext.getString(R.string.phone_login_changetype_normal_settip));
            dialog.setCaller(phone);
            dialog.show();
        } else {
            CallerInputDialog dialog = new CallerInputDialog(mContext, 0, mPhoneLoginStatusListener);
            dialog.setTitle(phone);
            dialog.show();
        }
    }
    
    /**
     * Public form used by the set flows; a successful login resumes through onPhoneLoginSuccess.
     */
    public final void loginWithCallerAtSetColorring(int cmd){
        loginWithCallerAtSetColorring(cmd, mPhoneLoginStatusListener);
    }
    
    /**
     * Same dialog choice as loginWithCaller but without a prefilled number. The listener decides
     * what happens on success: login passes mLoginResultListener, which leads to onLoginResult
     * instead of onPhoneLoginSuccess.
     */
    private void loginWithCallerAtSetColorring(int cmd, PhoneLoginDialog.PhoneLoginStatusListener listener){
        mBLIType = cmd;
        // 设备支持短信上行直接看登录框，否则看输入框
        String imsi = PhoneInfoMgr.getInstance(mContext).getImsi();
        if(AppContext.getInstance().getConfigInfo().isSupportSMSUpLink(imsi)){
            PhoneLoginDialog dialog = new PhoneLoginDialog(mContext, 5, listener);
            dialog.setTip(mContext.getString(R.string.phone_login_changetype_normal_settip));
            dialog.show();
        } else {
            CallerInputDialog dialog = new CallerInputDialog(mContext, 0, listener);
            dialog.show();
        }
    }
    
    /**
     * 判断是否需要检查用户权限
     */
    protected final boolean needCheckPerm(int type){
        // True only for codes 1 and 2. onLoginResult skips the mCondition check for every other
        // command and requires only a login.
        return type >= CMD_SET_COLORRING && type <= CMD_SET_LOCAL_RING;
    }
    
    /**
     * Starts binding as if for a local-ring set, so bindCallerSuccess replays setLocalRing with
     * the stored fields.
     */
    public void onBindCaller(){
        bindCaller(CMD_SET_LOCAL_RING);
    }
    
    public void authorizeSinaWeibo(){
    }
    
    public void authorizeTencentWeibo(){
    }
    
    public void authorizeQQ(){
    }
    
    /**
     * Resumes the command that was pending when login succeeded through mPhoneLoginStatusListener.
     * Only codes 26 and 1 are handled, and any other code is left in mBLIType. Code 1 repeats the
     * set with needConfirm true and track false, so the click event logged by the first attempt is
     * not logged again.
     */
    protected void onPhoneLoginSuccess(){
        if(mBLIType == CMD_SET_NEW_DIY_COLORRING){
            if(mSetColorRingDym != null) {
                setDiyWorkColorRing(mSetColorRingDym);
            } else if(mSetColoRingInfo != null) {
                setDiyWorkColorRing(mSetColoRingInfo);
            }
        } else if (mBLIType == CMD_SET_COLORRING) {
            if (!mIsNormlCR) {
                StatisticsHelper.onEvent(mActivity, "click_lvzuan_loginsuccess");
            }
            // 判断当前号码是否正在开通铃音，若正在开通，则提示用户稍后再试
            ConfigInfo configInfo = AppContext.getInstance().getConfigInfo();
            if(configInfo != null){
                String phone = configInfo.getCaller();
                if(phone != null && !"".equals(phone.trim())){
                    // A pending open-ring task for this number blocks the set with a toast; the
                    // command stays pending.
                    TaskItem taskItem = CacheManager.getTaskItem(phone);
                    if(taskItem != null && (taskItem.openingDiyRing() || taskItem.openingRing())){
                        toast(R.string.opening_diyring_tip, "BaseBLIViewEntity::10");
                        return;
                    }
                }
            }
            // Fee, deadline and operator text are read again for the current operator, taken from
            // the first non-null source in the order ring item, dynamic, suit ring.
            if (configInfo != null) {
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
            }
            
            if(mSetColorRingSuitRing != null && mSetSuitOnlyColorring){
                setColorRingWithDlg(mWorkId, mWorkType, mName, mIsUnCheck, mIsNormlCR, mCRFee, mCRDeadLine,
                        mOperatorInfo, mSuitName, true, false);
            } else {
                setColorRing(mWorkId, mWorkType, mName, mIsUnCheck, mIsNormlCR, mCRFee, mCRDeadLine, mOperatorInfo, true,
                        false);   
            }
        }
    }
    
    /**
     * The binding dialog type is 4 when the config reports SMS up-link support for the SIM's IMSI,
     * and 1 otherwise; only type 4 gets the tip text. Success reaches bindCallerSuccess through
     * mPhoneBindListener.
     */
    protected final void bindCaller(int cmd){
        mBLIType = cmd;
        int phoneDialogType = 1;
        // 设备支持短信上行直接看登录框，否则看输入框
        String imsi = PhoneInfoMgr.getInstance(mContext).getImsi();
        if(AppContext.getInstance().getConfigInfo().isSupportSMSUpLink(imsi)){
            phoneDialogType = 4;
        }
        
        PhoneLoginDialog dialog = new PhoneLoginDialog(mContext, phoneDialogType, null);
        if(phoneDialogType == 4){
            dialog.setTip(mContext.getString(R.string.phone_login_changetype_normal_settip));
        }
        dialog.setBindListener(mPhoneBindListener);
        dialog.show();
    }
    
    /**
     * Reverse of bindCaller. Without SMS up-link a CallerInputDialog of type 1 is shown; with it,
     * a PhoneLoginDialog of type 4 with the tip. Both report to mPhoneBindListener.
     */
    protected final void bindCallerAtSetColorring(int cmd){
        mBLIType = cmd;
        int phoneDialogType = 4;
        // 设备不支持短信上行直接弹手动输入框，否则弹短信上行拉框
        String imsi = PhoneInfoMgr.getInstance(mContext).getImsi();
        if(!AppContext.getInstance().getConfigInfo().isSupportSMSUpLink(imsi)){
            CallerInputDialog dialog = new CallerInputDialog(mContext, 1, null);
            dialog.setCallback(mPhoneBindListener);
            dialog.show();
            return;
        }
        
        PhoneLoginDialog dialog = new PhoneLoginDialog(mContext, phoneDialogType, null);
        dialog.setBindListener(mPhoneBindListener);
        dialog.setTip(mContext.getString(R.string.phone_login_changetype_normal_settip));
        dialog.show();
    }
    
    /**
     * Resumes a set after binding. Code 26 restarts the DIY flow, codes 1 and 2 first check
     * mCondition against the account, and any other code is left pending.
     */
    protected void bindCallerSuccess(){
        if(mBLIType == CMD_SET_NEW_DIY_COLORRING){
            if(mSetColorRingDym != null) {
                setDiyWorkColorRing(mSetColorRingDym);
            } else if(mSetColoRingInfo != null) {
                setDiyWorkColorRing(mSetColoRingInfo);
            }
        } else if (mBLIType == CMD_SET_COLORRING || mBLIType == CMD_SET_LOCAL_RING) {
            // Copies are taken and both fields are cleared before checking, so a failed check or
            // an early return leaves nothing pending.
            int backupBliType = mBLIType;
            int backupCondition = mCondition;
            mBLIType = -1;
            mCondition = -1;
            
            ConfigInfo configInfo = AppContext.getInstance().getConfigInfo();
            boolean isMet = false;
            boolean needOpen = false;
            // Condition -1 needs only a login. Example: condition 1, an account that is not a
            // ringtone user and the website flag on give isMet false and needOpen true, so only
            // the operator's open-ring text is toasted.
            if(-1 == backupCondition){
                if (configInfo.isLogin()) {
                    isMet = true;
                }
            }else{
                boolean needOpenOnOfficeWebsite = configInfo.isNeedOpenOnOfficeWebsite();
                switch (backupCondition) {
                    case 1:
                    	isMet = configInfo.isRingtoneUser();
                    	if(needOpenOnOfficeWebsite && !configInfo.isRingtoneUser()){
                    	    needOpen = true;
                    	}
                        break;
                    case 2:
                    	isMet = configInfo.isDiyRingUser();
                        break;
                    case 3:
                    	isMet = configInfo.isDiyRingUser() && configInfo.isRingtoneUser();
                    	if(needOpenOnOfficeWebsite && !configInfo.isRingtoneUser()){
                        	needOpen = true;
                        }
                        break;
                    default:
                        // An unknown condition stops here, and the pending command has already
                        // been cleared.
                        return;
                }
            }

            if (isMet) {
                if (backupBliType == CMD_SET_COLORRING) {
                    if (!mIsNormlCR) {
                        StatisticsHelper.onEvent(mActivity,
                                "click_lvzuan_loginsuccess");
                    }
                    // 判断当前号码是否正在开通铃音，若正在开通，则提示用户稍后再试
                    if(configInfo != null){
                        String phone = configInfo.getCaller();
                        if(phone != null && !"".equals(phone.trim())){
                            TaskItem taskItem = CacheManager.getTaskItem(phone);
                            if(taskItem != null && (taskItem.openingDiyRing() || taskItem.openingRing())){
                                toast(R.string.opening_diyring_tip, "BaseBLIViewEntity::9");
                                return;
                            }
                        }
                    }
                    if (configInfo != null) {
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
                    }
                    
                    if(mSetColorRingSuitRing != null && mSetSuitOnlyColorring){
                        setColorRingWithDlg(mWorkId, mWorkType, mName, mIsUnCheck, mIsNormlCR, mCRFee, mCRDeadLine,
                                mOperatorInfo, mSuitName, true, false);   
                    } else {
                        setColorRing(mWorkId, mWorkType, mName, mIsUnCheck, mIsNormlCR, mCRFee, mCRDeadLine, mOperatorInfo,
                                true, false);
                    }
                } else if (backupBliType == CMD_SET_LOCAL_RING) {
                    // Local-ring replay with the stored type and URL; needTrack false skips the
                    // click event.
                    setLocalRing(mWorkId, mWorkType, mSetType, mAudioUrl, false);
                }
            }else{
                if(needOpen){
                    toast(configInfo.getOpenRingTypeDesc());
                }
            }
        }
    }
    
    @Override
    protected void onCreate(){
        super.onCreate();
        // Receivers go up on create and come down in onDestroy; registerReceiver skips any
        // receiver that already exists.
        registerReceiver();
    }
    
    public void onClickNotificationPlay(){};
    
    @Override
    public void onDestroy() {
        // Receivers are removed first, so no player event reaches this entity during cleanup. Then
        // its own playing item is stopped, the background request is cancelled, and the Volley
        // queue is stopped.
        super.onDestroy();
        unRegisterReceiver();
        stopPlayer2();
        cancelAddLabel();
        mRequestQueue.stop();
    }
    
    @Override
    public void onPause() {
        super.onPause();
        mRequestMoreIng = false;
    }
    
    /**
     * Built by onDownloadRingring on the first download. The save directory, current set-work
     * window and mute flag are fixed here, and later downloads update the mute flag, window and
     * set type on the same helper.
     */
    protected void createDownloadHelper(boolean isMute) {
        mDownloadHelper = new DownloadHelper(mContext, RingPathHelper.getInstance().getRingSaveDir(), mSetMyWorkWindow, isMute);
        mDownloadHelper.setListener(this);
        mDownloadHelper.setSetType(mSetType);
    }
    
    /**********************************************************
     * 设置彩铃及本地铃音等逻辑
     *********************************************************/
    @Override
    public void onOpenDiyRingClickOK(int freeTipType) {
    }

    @Override
    public void onOpenDiyRingClickCancel(int freeTipType) {
    }

    @Override
    public void onOpenDiyRingEnter(int freeTipType) {
    }

    
    @Override
    public void onOpenDiyRingSuccess(int freeTipType) {
        // After the DIY business is opened, the work is saved as the new color ring. The dynamic
        // is preferred over the ring item, and with only a suit ring set nothing is sent.
        if (mSetColorRingDym != null) {
            saveWorkRequest(mSetColorRingDym.mWorkId, mSetColorRingDym.getAudioUrl(), mSetColorRingDym.getTitle());
        } else if (mSetColoRingInfo != null) {
            saveWorkRequest(mSetColoRingInfo.getId(), mSetColoRingInfo.getAudioUrl(), mSetColoRingInfo.getTitle());
        }
        
    }

    @Override
    public void onOpenDiyRingTaskSuccess(SubmitColorringTaskResult result, int freeTipType) {
    }

    @Override
    public void onOpenRingSuccess() {
        // Same follow-up after the ring business is opened.
        if (mSetColorRingDym != null) {
            saveWorkRequest(mSetColorRingDym.mWorkId, mSetColorRingDym.getAudioUrl(), mSetColorRingDym.getTitle());
        } else if (mSetColoRingInfo != null) {
            saveWorkRequest(mSetColoRingInfo.getId(), mSetColoRingInfo.getAudioUrl(), mSetColoRingInfo.getTitle());
        }
    }

    @Override
    public void onOpenRingTaskSuccess(SubmitColorringTaskResult result, int freeTipType) {
    }
    
    @Override
    public void onOpenRingtoneSuccess(BaseResult baseResult) {
    }

    @Override
    public void onOrderRingtoneSuccess(final BaseResult baseResult, final int freeTipType) {
        // Posted to the UI handler because it shows dialogs and toasts. ORDER_TYPE_SHOW_DIALOG
        // reads effect-time text by casting the result to ShareResult. The dialog and refresh
        // types mark the color ring as changed, and the toast type does not.
        mUIHandler.postEvent(new Runnable() {
            
            @Override
            public void run() {
                if (freeTipType == ColorRingSetter.ORDER_TYPE_SHOW_DIALOG) {
                    MyApplication.getInstance().setColorRingChanged(true);
                    RingSetSuccessDialog dialog = new RingSetSuccessDialog(
                            mContext, baseResult.getReturnDesc(), 
                            ((ShareResult) baseResult).mEffecttimetips,
                            ((ShareResult) baseResult).mEffecttime);
                    dialog.setListener(new RingSetSuccessDialog.RingSetSuccessListener() {
                        
                        @Override
                        public void onClickOk() {
                            onClickSetOkBtn();
                        }
                    });
                    dialog.show();
                } else if (freeTipType == ColorRingSetter.ORDER_TYPE_REFRESH) {
                    MyApplication.getInstance().setColorRingChanged(true);
                    toast(baseResult.getReturnDesc());
                } else if (freeTipType == ColorRingSetter.ORDER_TYPE_TOAST) {
                    toast(baseResult.getReturnDesc());
                }
            }
        });
        
        
    }
    
    @Override
    public void onBussnessNotAvailable() {
        // The dialog is shown on the UI thread, since the setter may call back from elsewhere.
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                new NoBussnessDialog(mContext).show();
            }
        });
    }
    
    @Override
    public void onCancelSet(String workId) {
    }
    
    @Override
    public void onSetColorring(String workId) {
    }
    
    @Override
    public final void onNoCaller() {
        // The setter found no bound number, so binding is started for CMD_SET_COLORRING and
        // bindCallerSuccess resumes the set.
        mUIHandler.postEvent(new Runnable() {
            @Override
            public void run() {
                bindCallerAtSetColorring(CMD_SET_COLORRING);
            }
        });
    }
    
    @Override
    public void onRingTipError(final String err) {
        mUIHandler.postEvent(new Runnable() {
            @Override
            public void run() {
                toast(err);
            }
        });
    }
    
    public void onDownloadTipError(final String err) {
        mUIHandler.postEvent(new Runnable() {
            @Override
            public void run() {
                toast(err);
            }
        });
    }
    
    @Override
    public void execute(WebMusicItem item) {
        // Forwards the finished download item to onUpdateLocalRingtone.
        onUpdateLocalRingtone(item);
    }
    
    protected final void onUpdateLocalRingtone(WebMusicItem item) {
        // Only set types "1" (alarm) and "2" (SMS) act here, and only when the saved file exists;
        // "0", null and other types do nothing. The name loses its extension only when the dot is
        // past the first character, so "ab.mp3" becomes "ab" while ".mp3" stays as is.
        if (item != null && mSetType != null && !"0".equals(mSetType)) {
            String name = item.getFileName();
            File file = new File(RingPathHelper.getInstance().getRingSaveDir() + name);
            if (file.exists()) {
                int idx = name.lastIndexOf('.');
                if (idx > 0) {
                    name = name.substring(0, idx);
                }
                boolean res;
                int resSuccessId;
                int resFailId;
                if ("1".equals(mSetType)) {
                    res = RingtoneSetter.setAlarmRing(mContext, file.getAbsolutePath(), name, false);
                    resSuccessId = R.string.set_alarm_success;
                    resFailId = R.string.set_alarm_failed;
                } else {
                    if (!"2".equals(mSetType)) {
                        return;
                    }
                    res = RingtoneSetter.setSmsRing(mContext, file.getAbsolutePath(), name, false);
                    resSuccessId = R.string.set_sms_success;
                    resFailId = R.string.set_sms_failed;
                }
                if (res) {
                    toast(resSuccessId, "BaseBLIViewEntity::14");
                } else {
                    toast(resFailId, "BaseBLIViewEntity::15");
                }
            }
        }
    }
    
    /**
     * Each receiver is nulled after removal, so a second call, or a call made before
     * registerReceiver, does nothing.
     */
    protected void unRegisterReceiver(){
        if(mPlayerEventReceiver != null){
            LocalBroadcastManager.getInstance(mContext).unregisterReceiver(mPlayerEventReceiver);
            mPlayerEventReceiver = null;
        }
        
        if(null != mPlayNotificationClickReceiver) {
            LocalBroadcastManager.getInstance(mContext).unregisterReceiver(mPlayNotificationClickReceiver);
            mPlayNotificationClickReceiver = null;
        }
    }
    
    /**
     * Creates each receiver only when its field is null, so repeated calls do not register twice.
     * The player actions all go to PlayerEventReceiver, and the notification's post-play action
     * goes to PlayNotificationClickReceiver.
     */
    private void registerReceiver(){
        if(mPlayerEventReceiver == null){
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
            LocalBroadcastManager.getInstance(mContext).registerReceiver(mPlayerEventReceiver, filter);
        }
        
        if(null == mPlayNotificationClickReceiver) {
            mPlayNotificationClickReceiver = new PlayNotificationClickReceiver();
            IntentFilter filter = new IntentFilter();
            filter.addAction("RPNReceiver.post_play");
            LocalBroadcastManager.getInstance(mContext).registerReceiver(mPlayNotificationClickReceiver, filter);
        }
    }
    
    public class PlayerEventReceiver extends BroadcastReceiver{
        @Override
        public final void onReceive(Context context, Intent intent) {
            // onReceive is final; subclasses change the behavior by overriding
            // onReceivePlayerEvent.
            onReceivePlayerEvent(context, intent);
        }
    }
    
    public void setNotifyMenuListener(NotifyMenuActivityActionListener listener) {
        mNotifyMenuListener = listener;
    }
    
    /**
     * Lets the hosting activity learn of menu title changes; setNotifyMenuListener stores the
     * listener for subclasses to call.
     */
    public interface NotifyMenuActivityActionListener {
        void onMenuTitleChange(boolean isChanged);
    }
    
    protected void onReceivePlayerEvent(Context context, Intent intent){
        // Events are dropped when no player or no action is available.
        String action = intent.getAction();
        PlayerService player = getPlayer();
        if(player == null || action == null){
            return;
        }
        PlayableItem playableItem = player.getPlayingItem();
        // Reference check: an event while the player holds some other item, or nothing, means this
        // entity's ring is no longer playing. Subclasses then get onPlayerStopped, whatever the
        // action.
        if(mCurPlayItem == null || playableItem == null || mCurPlayItem != playableItem){
            onPlayerStopped();
            return;
        }
        if("com.iflytek.ringdiy.requesturl.start".equals(action) 
                || "com.iflytek.ringdiy.requesturl.end".equals(action)){
            // 请求播放地址的开始与结束不做处理
        }else if ("com.iflytek.ringdiy.playstatechanged".equals(action)) {
            PlayState state = player.getPlayState();
            if (state == null) {
                onPlayerStopped();
            } else {
                switch (state) {
                case PLAYING:
                    // Only the PLAYING state reports a start, and only when isSameItem also
                    // agrees; other states are ignored.
                    if (mCurPlayItem.isSameItem(playableItem)) {
                        onPlayerStarted();
                    }
                    break;
                }
            }
        } else if ("com.iflytek.ringdiy.playbackcomplete".equals(action)) {
            onPlayerStopped();
        } else if ("com.iflytek.ringdiy.playbackprepare".equals(action)) {
            if (mCurPlayItem.isSameItem(playableItem)) {
                onPlayerStarted();
            }
        } else if ("com.iflytek.ringdiy.playbackerror".equals(action)) {
            LogUtil.debug("player", "播放出错");
            if (mCurPlayItem.isSameItem(playableItem)) {
                onPlayerError(intent.getStringExtra("playerrordesc"));
                // Cleared after an error, so later events for this item fail the reference check
                // and report a stop.
                mCurPlayItem = null;
            }
        } else if("com.iflytek.ringdiy.streamdata_end".equals(action)){
            // The stream has been fully written to the temp file. The old cache file is deleted,
            // then the temp file is renamed onto the cache path and registered with
            // CacheFileManager. Both paths are cleared so this runs once per play; for example
            // "a.aac.tmp" becomes "a.aac".
            if(mAudioFilePath != null && mTempFilePath != null){
                File audioFile = new File(mAudioFilePath);
                if(audioFile.exists()){
                    audioFile.delete();
                }
                File tempFile = new File(mTempFilePath);
                if(tempFile.exists()){
                    tempFile.renameTo(audioFile);
                    CacheFileManager.addCacheFile(mAudioFilePath);
                }
                mAudioFilePath = null;
                mTempFilePath = null;
            }
        }
    }
    
    protected void onPlayerError(String desc) {
        if(desc != null){
            toast(desc);
        } else {
            toast(R.string.playback_error, "BaseBLIViewEntity::7");
        }
    }

    protected void onPlayerStopped() {
    }

    protected void onPlayerStarted() {
    }
    
    /**
     * Builds the item to stream when no cache file exists; tempFileName is where the stream is
     * written and is null when there is no cache name. Returning null makes playOrStop stop the
     * player and return -1.
     */
    protected abstract PlayableItem createPlayableItem(Object playObject, String tempFileName);
    
    private void cancelReq(){
        // Cancels and forgets the last HttpRequestHelper request; with none held it does nothing.
        if(mReqHandler != null){
            mReqHandler.cancel();
            mReqHandler = null;
        }
    }
    
    protected void onShareOK(ShareResult result){
    }
    
    protected void onDynShareUrlGet(ShareResult result) {
    }
    
    protected void onLikeOrUnLikeOK(ShareResult result){
    }
    
    /**
     * The default only dismisses the wait dialog.
     */
    protected void onAddCommentOK(){
        dismissWaitDialog();
    }
  
    protected void
    gotoRingDetailActivity(QueryRingResListResult.RingResItem ringItem,
            int from_category, int index, boolean urlBeEmpty, String from_type,
            String from_actid, String from_actname) {
        // Opens the detail page for a ring item. is_play is set only when this item's category and
        // index match the last play, the player is PLAYING, and the player's item is mCurPlayItem
        // by reference. The result comes back with ACTIVITYRESULT_QUERY_DETAIL, and the screen
        // change uses the push animations.
        String workId = ringItem.getId();
        Intent intent = new Intent(mContext, RingDetailActivity.class);
        intent.putExtra("workid", workId);
        intent.putExtra("from_type", from_type);
        intent.putExtra("from_actid", from_actid);
        intent.putExtra("from_actname", from_actname);
        if(urlBeEmpty){
            intent.putExtra("reqforcomment", true);
        }
        
        PlayState curState = getPlayer().getPlayState();
        PlayableItem receivedPlayable = getPlayer().getPlayingItem();
             
        if(mCurPlayCategory == from_category && mCurPlayIndex == index 
                && curState == PlayState.PLAYING && receivedPlayable == mCurPlayItem){
            intent.putExtra("is_play", true);
        }
             
        mActivity.startActivityForResult(intent, ACTIVITYRESULT_QUERY_DETAIL,
                R.anim.push_left_in, R.anim.push_right_out);
    }
    
    protected void gotoRingDetailActivity(String workId, String from_type,
            boolean urlBeEmpty, String from_actid, String from_actname,
            String from_actdesc, int from_category, int index) {
        // Same intent and is_play rule as the ring-item overload, built from a work id and
        // launched from mActivity.
        Intent intent = new Intent(mActivity, RingDetailActivity.class);
        intent.putExtra("workid", workId);
        intent.putExtra("from_type", from_type);
        intent.putExtra("from_actid", from_actid);
        intent.putExtra("from_actname", from_actname);
        if (urlBeEmpty) {
            intent.putExtra("reqforcomment", true);
        }

        PlayState curState = getPlayer().getPlayState();
        PlayableItem receivedPlayable = getPlayer().getPlayingItem();

        if (mCurPlayCategory == from_category) {
            if (mCurPlayIndex == index && curState == PlayState.PLAYING
                    && receivedPlayable == mCurPlayItem) {
                intent.putExtra("is_play", true);
            }
        }

        mActivity.startActivityForResult(intent, ACTIVITYRESULT_QUERY_DETAIL,
                R.anim.push_left_in, R.anim.push_right_out);
    }
    
    protected void gotoRingDetailActivity(FriendsDymInfo dymInfo, int from_category, int index, boolean urlBeEmpty
            , boolean reqForComment, String from_type
            , String from_actid, String from_actname){
        Intent intent = new Intent(mContext, RingDetailActivity.class);
        // Here reqforcomment follows reqForComment rather than urlBeEmpty.
        intent.putExtra("workid", dymInfo.mWorkId);
        intent.putExtra("from_type", from_type);
        intent.putExtra("from_actid", from_actid);
        intent.putExtra("from_actname", from_actname);
        if(reqForComment){
            intent.putExtra("reqforcomment", true);
        }
             
        PlayState curState = getPlayer().getPlayState();
        PlayableItem receivedPlayable = getPlayer().getPlayingItem();
             
        if(mCurPlayCategory == from_category && mCurPlayIndex == index 
                && curState == PlayState.PLAYING && receivedPlayable == mCurPlayItem){
            intent.putExtra("is_play", true);
        }
             
        mActivity.startActivityForResult(intent, ACTIVITYRESULT_QUERY_DETAIL,
                R.anim.push_left_in, R.anim.push_right_out);
    }
    
    private void onOpenBizResult(Intent data) {
        // The returned data is not read; the set is repeated from the stored fields with
        // needConfirm true and track false.
        setColorRing(mWorkId, mWorkType, mName, mIsUnCheck, mIsNormlCR, mCRFee, mCRDeadLine, mOperatorInfo, true, false);
    }
    
    /**
     * Result codes other than Activity.RESULT_OK are ignored.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                // Request code 1 is handled as a finished login.
                case 1:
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
    
    private void onLoginResult(){
        // Replays the command recorded before login. Copies are taken and both fields are cleared
        // first, so the replay runs once and a failed check leaves nothing pending.
        int backupBliType = mBLIType;
        int backupCondition = mCondition;
        mBLIType = -1;
        mCondition = -1;
        ConfigInfo configInfo = AppContext.getInstance().getConfigInfo();
        boolean isMet = false;
        boolean needOpen = false;
        // The business check applies only when a condition was recorded and the command is 1 or 2.
        // Example: a like (3) recorded with condition 1 needs only a login, while a color-ring set
        // (1) with condition 3 needs both DIY and ringtone status.
        if(-1 == backupCondition || !needCheckPerm(backupBliType)){
            if (configInfo.isLogin()) {
                isMet = true;
            }
        }else{
            boolean needOpenOnOfficeWebsite = configInfo.isNeedOpenOnOfficeWebsite();
            switch (backupCondition) {
                case 1:
                	isMet = configInfo.isRingtoneUser();
                	if(needOpenOnOfficeWebsite && !configInfo.isRingtoneUser()){
                	    needOpen = true;
                	}
                    break;
                case 2:
                	isMet = configInfo.isDiyRingUser();
                    break;
                case 3:
                	isMet = configInfo.isDiyRingUser() && configInfo.isRingtoneUser();
                	if(needOpenOnOfficeWebsite && !configInfo.isRingtoneUser()){
                    	needOpen = true;
                    }
                    break;
                default:
                    return;
            }
        }

        // Each replay uses the fields stored by the first attempt; the color-ring replay passes
        // track false, and the local-ring replay passes needTrack false, so no second click event
        // is logged.
        if (isMet) {
            if (backupBliType == CMD_SET_COLORRING) {
                setColorRing(mWorkId, mWorkType, mName, mIsUnCheck, mIsNormlCR, mCRFee, mCRDeadLine, mOperatorInfo, true, false);
            } else if (backupBliType == CMD_SET_LOCAL_RING) {
                setLocalRing(mWorkId, mWorkType, mSetType, mAudioUrl, false);
            } else if (backupBliType == CMD_SET_OR_CANCEL_LIKE) {
                requestLikeOrUnLike(mWorkId, mWorkType, mIsLike);
            } else if (backupBliType == CMD_ADD_COMMENT) {
                addComment(mDymId, mCommentWorkId, mDymType, mComentContent);
            } else if (backupBliType == CMD_ADD_LABEL_COMMENT) {
                // 不处理
            } else if (backupBliType == CMD_SHARE) {
                requestShare(mWorkId, mWorkType, mAudioUrl);
            } else if(backupBliType == CMD_ADD_USER_LABEL){
                // 不处理
            } else if(backupBliType == CMD_ENJOY_USER){
                setOrCancelEnjoyUser(mSetOrCancelEnjoyUserRequest, AppContext.getInstance().getConfigInfo());
            } else {
                // Codes without a branch here, such as 6 or 13 to 26, go to the subclass hook.
                handleOtherCommand(backupBliType);
            }
        } else {
            if(needOpen){
                toast(configInfo.getOpenRingTypeDesc());
            }
        }
    }
    
    protected void handleOtherCommand(int cmd){
    }
    
    @Override
    public final void onNeedRegRingtoneUser(int type, String freeActivityId) {
        // Color-ring sets that need a business; the free-activity id reaches the business dialog
        // as its task type.
        registerBussness(type, freeActivityId, CMD_SET_COLORRING);
    }
    
    public void onNeedRegRingtone(int type) {
        // Local-ring sets that need a business, sent without a free-activity id.
        registerBussness(type, null, CMD_SET_LOCAL_RING);
    }
    
    private void registerBussness(final int type, final String taskType, final int bussnessType) {
        mUIHandler.postEvent(new Runnable() {
            @Override
            public void run() {
                // Runs on the UI handler. The dialog type is also stored as mCondition, together
                // with the command, so the login or bind replay later checks the same business the
                // dialog offered.
                RingBussnessHelper.showBussnessDialog(mContext, type, mWorkId, mWorkType, mName, taskType,
                        mIsUnCheck, BaseBLIViewEntity.this, BaseBLIViewEntity.this);
                mCondition = type;
                mBLIType = bussnessType;
            }
        });
    }
    
    @Override
    public final void onShowFreeActivity(final int type, final FreeTips freeTips) {
        mUIHandler.postEvent(new Runnable() {
            @Override
            public void run() {
                // Shared handling for the free-trial dialog. A successful claim and a failed one
                // both clear the pending command and retry the set with needConfirm false.
                // Choosing later shows the business dialog with the activity id, and the
                // DIY-success callback does nothing.
                FreeActivityCallbackHolder.FreeActivityListener freeListener = new FreeActivityCallbackHolder.FreeActivityListener() {

                    @Override
                    public void onGetFreeActivitySuccess(String actName, String freeDay) {
                        Toast.makeText(mContext, "成功领取", Toast.LENGTH_SHORT).show();
                        mBLIType = -1;
                        mCondition = -1;
                        if(mSetColorRingSuitRing != null && mSetSuitOnlyColorring){
                            setColorRingWithDlg(mWorkId, mWorkType, mName, mIsUnCheck, mIsNormlCR, mCRFee, 
                                    mCRDeadLine, mOperatorInfo, mSuitName, false, false);
                        } else {
                            setColorRing(mWorkId, mWorkType, mName, mIsUnCheck, mIsNormlCR, mCRFee, mCRDeadLine,
                                    mOperatorInfo, false, false);
                        }
                    }

                    @Override
                    public void onGetFreeFailed(String msg) {
                        mBLIType = -1;
                        mCondition = -1;
                        if(mSetColorRingSuitRing != null && mSetSuitOnlyColorring){
                            setColorRingWithDlg(mWorkId, mWorkType, mName, mIsUnCheck, mIsNormlCR, mCRFee, 
                                    mCRDeadLine, mOperatorInfo, mSuitName, false, false);
                        } else {
                            setColorRing(mWorkId, mWorkType, mName, mIsUnCheck, mIsNormlCR, mCRFee, mCRDeadLine,
                                    mOperatorInfo, false, false);
                        }
                    }

                    @Override
                    public void onGetFreeActivityLater(String freeActivityId) {
                        registerBussness(type, freeActivityId, CMD_SET_COLORRING);
                    }

                    @Override
                    public void onOpenDiyringSuccess(String freeActivityId) {
                    }
                };

                FreeActivityDialog dialog = new FreeActivityDialog(mContext, freeTips, freeListener);
                dialog.show();
            }
        });
    }
    
    @Override
    public final void onShowFreeActivityExpire(final int type, final FreeTips freeTips, final String freeActivityId) {
        mUIHandler.postEvent(new Runnable() {

            @Override
            public void run() {
                // Only onOpenDiyringSuccess acts, by clearing the pending command; the expire
                // dialog itself receives the work fields and the activity id.
                FreeActivityCallbackHolder.FreeActivityListener freeActivityListener = new FreeActivityCallbackHolder.FreeActivityListener() {

                    @Override
                    public void onOpenDiyringSuccess(String freeActivityId) {
                        mBLIType = -1;
                        mCondition = -1;
                        
                    }

                    @Override
                    public void onGetFreeFailed(String freeActivityId) {
                    }

                    @Override
                    public void onGetFreeActivitySuccess(String refreshedFreeTip, String freeActivityId) {
                    }

                    @Override
                    public void onGetFreeActivityLater(String actId) {
                    }
                };

                FreeActivityExpireDialog expireDialog = new FreeActivityExpireDialog(mContext, freeTips, freeActivityListener);
                expireDialog.setWorkInfo(mWorkId, mWorkType, mName, freeActivityId, mIsUnCheck);
                expireDialog.show();
            }
        });
    }
    
    protected final void showFreeTipDialog() {
        // Offers the free activity at most once per activity id. It needs FreeTipsHelper's
        // permission, a logged-in config whose free tips have isTake() true, and no earlier record
        // for that id.
        if (FreeTipsHelper.canShowFreeTips(mContext)) {
            ConfigInfo configInfo = AppContext.getInstance().getConfigInfo();
            if (configInfo != null && configInfo.isLogin() && configInfo.getFreeTips() != null) {
                FreeTips freeTips = configInfo.getFreeTips();
                if (freeTips.isTake() && !FreeTipsRecorder.isShown(mContext, freeTips.mActId)) {
                    new FreeActivityDialog(mContext, freeTips, new FreeActivityCallbackHolder.FreeActivityListener() {
                        @Override
                        public void onGetFreeActivityLater(String actId) {
                        }

                        @Override
                        public void onGetFreeActivitySuccess(String actName, String freeDay) {
                            new FreeActivitySuccessDialog(mContext, actName).show();
                        }

                        @Override
                        public void onGetFreeFailed(String msg) {
                        }

                        @Override
                        public void onOpenDiyringSuccess(String actId) {
                        }
                    }).show();
                    // Marked as shown right after the dialog opens, whatever the user then
                    // chooses, so the same id is not offered again.
                    FreeTipsRecorder.markShown(mContext, freeTips.mActId);
                }
            }
        }
    }
    
    protected void onPlayerBufferStarted(Object object,int categoryCode, int index, PlayableItem playable){
    }
    
    /****************************************************************************************/
    public void setPlayNotifiExitSecPgFlag() {
        // Acts only when the notification's current item is the one this entity posted; it then
        // marks the second page as left and forgets the item.
        PlayNotificationManager.NotificationRingItem item = PlayNotificationManager
                .getInstance().getCurrentItem();

        if (item != null && item.isSame(mCurNotificationRingItem)) {
            PlayNotificationManager.getInstance().setExitSecondPage();
            mCurNotificationRingItem = null;
        }
    }

    /**********************************************************
   	 * 更新时间
   	 *********************************************************/
    public static final String formatRefreshTime() {
        // Label text followed by TimeUtil's current time.
        return "更新时间：" + TimeUtil.getCurrentTime();
    }
    
    /**
     * Nothing is saved unless a subclass overrides getUpdateTimeFileName, since the default
     * returns null.
     */
    protected final void saveUpdateTime(String time){
   		if(time != null){
   			String fileName = getUpdateTimeFileName();
   			if(fileName != null){
   				SharedPreferences sp = mContext.getSharedPreferences(fileName, Context.MODE_PRIVATE);
   				SharedPreferences.Editor editor = sp.edit();
   				editor.putString("time", time);
   				// commit writes before returning; loadUpdateTime reads the value back under the
   				// same "time" key.
   				editor.commit();
   			}
   		}
   	}
   	
   	protected final String loadUpdateTime(){
   		// Null when no file name is given or nothing has been saved yet.
   		String fileName = getUpdateTimeFileName();
   		if(fileName != null){
   			SharedPreferences sp = mContext.getSharedPreferences(fileName, Context.MODE_PRIVATE);
   			return sp.getString("time", null);
   		}
   		return null;
   	}
   	
   	/**********************************************************
   	 * 播放铃音逻辑
   	 *********************************************************/
   	protected final PlayerService getPlayer() {
        // Looks up the player service through PlayerHelper for the hosting activity.
        return PlayerHelper.getPlayer(mActivity);
    }
    
    protected final void stopPlayer() {
        // Stops the player only when the subclass says the player's item is this entity's at the
        // recorded category and index.
        PlayerService player = getPlayer();
        if (player == null) {
            return;
        }
        PlayableItem receivedPlayable = player.getPlayingItem();
        if(isTheSamePlayableItem(receivedPlayable, mCurPlayItem, mCurPlayCategory, mCurPlayIndex)){
            player.stop();
        }
    }
    
    protected final void stopPlayer2() {
        PlayerService player = getPlayer();
        if (player == null) {
            return;
        }
        // Does nothing until this entity has played something, then stops only when the player
        // still holds that exact object; onDestroy uses this version.
        if(mCurPlayItem == null){
            return;
        }
        PlayableItem receivedPlayable = player.getPlayingItem();
        if(receivedPlayable == mCurPlayItem){
            player.stop();
        }
    }
    
    /**
     * Subclasses decide what counts as the same item for a category and index; playOrStop and
     * stopPlayer rely on it to tell a stop tap from a new play.
     */
    protected abstract boolean isTheSamePlayableItem(PlayableItem receiveItem, PlayableItem curPlayableItem, int curCategory, int curIndex);
    
    /**
     * Called when a normal color ring cannot be set for the current operator, so the list can
     * refresh its state.
     */
    public abstract void notifySetColorRingAdapter();
    
    /**
     * 
     * @param playObject
     * @return
     * 1:开始播放
     * 0:停止播放
     * -1:失败
     */
    protected int playOrStop(Object playObject, int index) {
        // Delegates with category -1, the value that playOrStop records and that
        // isTheSamePlayableItem then receives.
        return playOrStop(playObject, -1, index);
    }
    
    protected int playOrStop(Object playObject, int category, int index) {
        // Returns -1 for a null object or when there is no player, 0 after stopping, and 1 after
        // starting.
        if(playObject == null){
            return -1;
        }
    	PlayerService playerService = getPlayer();
    	if(playerService == null){
            return -1;
    	}
    	
    	int result = 0;
    	PlayState state = playerService.getPlayState();
        PlayableItem receivedPlayable = playerService.getPlayingItem();
        // A second tap on the same item while it is preparing or playing stops it and returns 0;
        // in any other state the item is started again.
        if (isTheSamePlayableItem(receivedPlayable, mCurPlayItem, category, index) && (state == PlayState.PREPARE || state == PlayState.PLAYING)) {
            playerService.stop();
            onPlayerStopped();
        } else {
            // The previous temp and cache paths are cleared first, and they stay null for a cached
            // play, so no rename happens at the end of a play from cache.
            boolean useCacheFile = false;
        	mAudioFilePath = null;
        	mTempFilePath = null;
    		String audioFilePath = formatAudioCacheFileName(playObject);
    		if(audioFilePath != null){
    		    useCacheFile = new File(audioFilePath).exists();
    		}
    		// Category and index are recorded whether the play comes from the cache or from a
    		// stream.
    		mCurPlayIndex = index;
            mCurPlayCategory = category;
    		// Cache hit: the file is played directly and registered with CacheFileManager again.
    		if(useCacheFile){
    			mCurPlayItem = new LocalPlayableItem(audioFilePath);
    			CacheFileManager.addCacheFile(audioFilePath);
    			playerService.play(mCurPlayItem);
    		}else{
    		    // Streaming: the temp name is the cache name plus ".tmp", so "x.aac" gives
    		    // "x.aac.tmp". Any stale temp file is deleted so the stream starts empty, and at
    		    // the end of the stream onReceivePlayerEvent renames it onto the cache name.
    		    String tempFilePath = formatAudioTempFileName(audioFilePath);
    		    mAudioFilePath = audioFilePath;
    			mTempFilePath = tempFilePath;
    			
    			if(mTempFilePath != null){
                    File tempFile = new File(mTempFilePath);
                    if(tempFile.exists()){
                        tempFile.delete();
                    }
    			}
    			
    			// A null item stops the player and returns -1, after category and index have
    			// already been updated.
    			mCurPlayItem = createPlayableItem(playObject, tempFilePath);
        		if(mCurPlayItem == null){
        		    playerService.stop();
        		    onPlayerStopped();
        			return -1;
        		}
        		mCurPlayItem.setTempFilePath(mTempFilePath);
        		playerService.play(mCurPlayItem);
        		
        		// Items that must buffer first are reported to the subclass through
        		// onPlayerBufferStarted.
        		if(mCurPlayItem.needBuffer()){
        		    onPlayerBufferStarted(playObject, category, index, mCurPlayItem);
        		}
    		}
    		result = 1;
        }
        return result;
    }
    
    /**
     * Cache path for the object; null disables the cache check and leaves the temp path null as
     * well.
     */
    protected abstract String formatAudioCacheFileName(Object playObject);
    protected String formatAudioTempFileName(String fileName){
    	// Appends ".tmp"; a null name stays null.
    	return fileName != null ? fileName + ".tmp" : null;
    }
    
    protected String getUpdateTimeFileName(){
    	return null;
    }
    /***********************************************************
     * UI逻辑
     **********************************************************/
    protected final void addLoadingLayout2(){
        if(mGetMoreView2 != null){
            mGetMoreView2.setVisibility(View.VISIBLE);
        }
    }
    
    protected final void removeLoadingLayout2(){
    	if(mGetMoreView2 != null){
    		mGetMoreView2.setVisibility(View.GONE);
    	}
    }
    
    protected final void initLoadingLayout2(ListView listView, ListScrollListener.LoadMoreCallback loadMoreCallback){
    	// Inflated without a parent and hidden until addLoadingLayout2 is called. Before Android
    	// 4.4, ListView accepts a footer only before setAdapter, so on those versions this must
    	// run first.
    	mGetMoreView2 = LayoutInflater.from(mContext).inflate(R.layout.getmore_progressbar, null);
    	mGetMoreView2.setVisibility(View.GONE);
    	listView.addFooterView(mGetMoreView2);
    	listView.setOnScrollListener(new ListScrollListener(loadMoreCallback));
    }

    /**********************************************************
     * 设置彩铃逻辑
     *********************************************************/
    
    protected final void setLocalRing(String setType, FriendsDymInfo dymInfo){
    	if(dymInfo != null){
    		// Records the dynamic as the local source and clears the ring item. Each '*' in the
    		// name becomes 'x', so "A*B" gives "AxB" for the download file name.
    		mSetLocalInfo = dymInfo;
    		mSetLocalRing = null;
    		mLocalRingName = dymInfo.mName.replaceAll("[*]", "x");
    		setLocalRing(dymInfo.mWorkId, dymInfo.mWorkType, setType,  dymInfo.getAudioUrl(), true);
    	}	
    }
    
    protected final void setLocalRing(String setType, SuitRing suitRing){
        if(suitRing != null){
            // Only the name changes here; the suit ring is recorded in neither mSetLocalInfo nor
            // mSetLocalRing.
            mLocalRingName = suitRing.mResName.replaceAll("[*]", "x");
            setLocalRing(suitRing.mWorkId, suitRing.mWorkType, setType,  suitRing.getAudioUrl(), true);
        }   
    }
    
    protected final void setLocalRing(String setType, RingResItem ringResItem){
        // Ignored without any message when the title or the audio URL is empty.
        if (ringResItem != null && !StringUtil.isEmpty(ringResItem.getTitle()) &&
                !StringUtil.isEmpty(ringResItem.getAudioUrl())){
            mSetLocalRing = ringResItem;
            mSetLocalInfo = null;
            mLocalRingName = ringResItem.getTitle().replaceAll("[*]", "x");
            setLocalRing(ringResItem.getId(), ringResItem.getType(), setType, ringResItem.getAudioUrl(), true);
        }
    }
    
    /**
     * Requires an SD card. The pending command is cleared, and the work and URL are kept so
     * onLoginResult and bindCallerSuccess can repeat the call with needTrack false, which skips
     * the statistics event.
     */
    protected final void setLocalRing(String workId, String workType, String setType, String audioUrl, boolean needTrack){
        if(needTrack){
            StatisticsHelper.onEvent(mActivity, "click_set_localring");
        }
        // Without an SD card only a toast is shown, and nothing is stored.
        if(!RingPathHelper.getInstance().isSdCardAvailable()){
            toast(R.string.sd_inexistence_tips, "BaseBLIViewEntity::6");
        }else{
            mBLIType = -1;
            mWorkId = workId;
            mWorkType = workType;
            mSetType = setType;
            mAudioUrl = audioUrl;
            onDownloadRingring(audioUrl);
        }
    }
    
    public void onDownloadRingring(final String audioUrl){
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Runs on the UI thread. Network type -1 means no connection; that case and an
                // empty URL both end with a toast before storage is checked.
                int networkType = NetworkUtil2.getInstance(mContext).getNetworkType();
                if (-1 == networkType) {
                    toast(R.string.network_exception_retry_later, "BaseBLIViewEntity::8");
                    return;
                }

                if (audioUrl == null || "".equals(audioUrl.trim())) {
                    toast("设置失败，请稍后再试");
                    return;
                }

                if (StorageChecker.checkStorage(mContext)) {
                    boolean isMute = false;
                	// Set type "0", the phone ring per showSetMyWorkDialog, downloads muted.
                	if("0".equals(mSetType)){
                		isMute = true;
                	}
                	
                	// The helper is reused, and its mute flag, window and set type are refreshed
                	// from the current request.
                	if(mDownloadHelper == null){
                	    createDownloadHelper(isMute);
                	} else {
                        mDownloadHelper.setMute(isMute);
                        mDownloadHelper.setSetMyWorkWindow(mSetMyWorkWindow);
                        mDownloadHelper.setSetType(mSetType);
                    }
                	// The file name joins the '*'-free ring name, the app name and the suffix
                	// FileSuffixUtil takes from the URL with underscores. mLocalRingName therefore
                	// has to be set by a setLocalRing overload first.
                	String name = mLocalRingName
                            + "_"
                            + mContext.getString(R.string.app_name)
                            + "_"
                            + FileSuffixUtil.getSuffix(audioUrl);
                	WebMusicItem webMusicItem = new WebMusicItem();
                	webMusicItem.setFileDownloadUrl(audioUrl);
                	webMusicItem.setFileName(name);
                    mDownloadHelper.download(webMusicItem);
                }
            }
        });
    }
    
    public void onDownloadLogin(){
        // The download helper asked for a login; CMD_SET_LOCAL_RING makes onLoginResult replay
        // setLocalRing with the stored work, type and URL.
        login(CMD_SET_LOCAL_RING);
    }
    
    private boolean cheackSetColorRingAbleWithHint(){
        // True only with a config whose ring is settable and which can open DIY rings. Both
        // failures show the same toast, and a null config returns false without one.
        boolean res = false;
        ConfigInfo configInfo = AppContext.getInstance().getConfigInfo();
        if(configInfo != null){
            if(!configInfo.isRingtoneSetable()){
                toast("很抱歉，你所在的地市暂不支持");
            }else if(!configInfo.isCanOpenDiyRing()){
                toast("很抱歉，你所在的地市暂不支持");
            }else{
                res = true;
            }
        }
        return res;
    }
    
    protected final void setColorRing(FriendsDymInfo dymInfo, boolean isUnCheck) {
    	if(dymInfo != null){
    		// Records the dynamic as the only color-ring source.
    		mSetColorRingDym = dymInfo;
    		this.mSetColoRingInfo = null;
    		mSetColorRingSuitRing = null;
    		String operatorInfo = null, deadLine = null, fee = null;
    		
    		ConfigInfo configInfo = AppContext.getInstance().getConfigInfo();
    		// 判断当前号码是否正在开通铃音，若正在开通，则提示用户稍后再试
            if(configInfo != null){
                String phone = configInfo.getCaller();
                if(phone != null && !"".equals(phone.trim())){
                    TaskItem taskItem = CacheManager.getTaskItem(phone);
                    if(taskItem != null && (taskItem.openingDiyRing() || taskItem.openingRing())){
                        toast(R.string.opening_diyring_tip, "BaseBLIViewEntity::3");
                        return;
                    }
                }
            }
    		if (configInfo != null) {
    			operatorInfo = dymInfo.getOperatorInfo(configInfo.getOperator());
    			deadLine = dymInfo.getDeadLine(configInfo.getOperator());
    			fee = dymInfo.getFee(configInfo.getOperator());
    		}
    		// The dynamic's raw operator field, later checked by hasCRInfoAtOperator for normal
    		// color rings; the per-operator fee, deadline and text above stay null without a
    		// config. The full set then runs with needConfirm and track both true.
    		mResOperatorInfo = dymInfo.mOperator;
    		setColorRing(dymInfo.mWorkId, dymInfo.mWorkType, dymInfo.mName, isUnCheck, dymInfo.isNormalCR(), fee, deadLine, operatorInfo, true, true);
    		
    	}
    }
    
    protected final void setColorRing(RingResItem ringResItem, boolean isUnCheck){
        if(ringResItem != null){
            // Same flow as the dynamic overload, for a ring item.
            mSetColorRingDym = null;
            mSetColoRingInfo = ringResItem;
            mSetColorRingSuitRing = null;
            String operatorInfo = null, deadLine = null, fee = null;
            ConfigInfo configInfo = AppContext.getInstance().getConfigInfo();
            // 判断当前号码是否正在开通铃音，若正在开通，则提示用户稍后再试
            if(configInfo != null){
                String phone = configInfo.getCaller();
                if(phone != null && !"".equals(phone.trim())){
                    TaskItem taskItem = CacheManager.getTaskItem(phone);
                    if(taskItem != null && (taskItem.openingDiyRing() || taskItem.openingRing())){
                        toast(R.string.opening_diyring_tip, "BaseBLIViewEntity::4");
                        return;
                    }
                }
            }
            if(configInfo != null){
                operatorInfo = ringResItem.getOperatorInfo(configInfo.getOperator());
                deadLine = ringResItem.getDeadLine(configInfo.getOperator());
                fee = ringResItem.getFee(configInfo.getOperator());
            }
            mResOperatorInfo = ringResItem.mOperator;
            setColorRing(ringResItem.getId(), ringResItem.getType(), ringResItem.getTitle(), isUnCheck, ringResItem.isNormalCR(), fee, deadLine, operatorInfo, true, true);
        }
    }
    
    /**
     * Same flow as setColorRing, but it keeps suitName for the setter and does not branch on the
     * operator. Normal rings go through the operator request, and the others go through
     * SetColorRingByIdRequest.
     */
    private final void setColorRingWithDlg(String workId, String workType, String title, boolean isUnCheck,
            boolean isNormalCR, String fee, String deadLine, String operatorInfo, String suitName, boolean needConfirm,
            boolean track){
        // Every argument is stored so the login, bind, business and free-trial callbacks can
        // repeat this call later.
        mBLIType = -1;
        mWorkId = workId;
        mWorkType = workType;
        mName = title;
        mSuitName = suitName;
        mIsUnCheck = isUnCheck;
        mIsNormlCR = isNormalCR;
        mCRFee = fee;
        mCRDeadLine = deadLine;
        mOperatorInfo = operatorInfo;
        if (track) {
            if (mIsNormlCR) {
                StatisticsHelper.onEvent(mActivity,
                        "click_optring_setcolorring");
            } else {
                StatisticsHelper.onEvent(mActivity,
                        "click_lvzuan_setcolorring");
            }
        }
        ConfigInfo configInfo = AppContext.getInstance().getConfigInfo();
        if (configInfo != null) {
            if (configInfo.isNotLogin()) {
                loginWithCallerAtSetColorring(CMD_SET_COLORRING);
            } else {
                if (!configInfo.hasCaller()) {
                    bindCallerAtSetColorring(CMD_SET_COLORRING);
                } else {
                    ColorRingSetter setter = BussnessManager.getInstance().getColorRingSetter();
                    setter.setListener(this);
                    setter.setCallback(this);
                    if (mIsNormlCR) {
                        if(!QueryRingResListResult.RingResItem
                                .hasCRInfoAtOperator(mResOperatorInfo,
                                        configInfo.getOperator())){
                            toast(R.string.cannot_set_colorring_tip, "");
                            notifySetColorRingAdapter();
                        }else{
                            SetOperatorColorRingRequest request = new SetOperatorColorRingRequest(configInfo.getUserId(), workId, MyApplication.getInstance().getClientVersion());
                            setter.setOperatorColorRing(mActivity, request, mName, mOperatorInfo, mCRFee, mCRDeadLine, suitName, needConfirm);
                        }
                    } else {
                        // Reuses a wait dialog that is already showing; otherwise it opens one
                        // with id -10000. Either way the dialog is passed to the setter.
                        if (mWaitDialog == null || !mWaitDialog.isShowing()) {
                            showWaitDialog(-1, true, -10000);
                        }
                        setter.setWaitDialog(mWaitDialog);
                        SetColorRingByIdRequest request = new SetColorRingByIdRequest(configInfo.getUserId(),
                                workId, workType, title, null, isUnCheck,
                                mActivity.getString(R.string.support_free_use), MyApplication.getInstance().getClientVersion());
                        if(!configInfo.isDiyRingUser2() || !configInfo.isRingUser2() || !configInfo.isRingtoneSetable()){
                            request.setFreeUse(true);
                        }
                        setter.setColorRingById(mActivity, request, mName, isUnCheck, suitName, needConfirm);
                    }
                }
            }
        } else {
            loginWithCallerAtSetColorring(CMD_SET_COLORRING);
        }
    }
    
    private void setColorRing(String workId, String workType, String title, boolean isUnCheck,
            boolean isNormalCR, String fee, String deadLine, String operatorInfo, boolean needConfirm,
            boolean track) {
        // Every argument is stored because the login, bind, business and free-trial callbacks
        // finish later and call back with these fields. track adds one click event, split by
        // whether the ring is normal.
        mBLIType = -1;
        mWorkId = workId;
        mWorkType = workType;
        mName = title;
        mIsUnCheck = isUnCheck;
        mIsNormlCR = isNormalCR;
        mCRFee = fee;
        mCRDeadLine = deadLine;
        mOperatorInfo = operatorInfo;
        if (track) {
            if (mIsNormlCR) {
                StatisticsHelper.onEvent(mActivity,
                        "click_optring_setcolorring");
            } else {
                StatisticsHelper.onEvent(mActivity,
                        "click_lvzuan_setcolorring");
            }
        }
        // Without a config or a login, the login dialog opens for CMD_SET_COLORRING and
        // onPhoneLoginSuccess resumes. When logged in without a bound number, binding opens and
        // bindCallerSuccess resumes.
        ConfigInfo configInfo = AppContext.getInstance().getConfigInfo();
        if (configInfo != null) {
            if (configInfo.isNotLogin()) {
                loginWithCallerAtSetColorring(CMD_SET_COLORRING);
            } else {
            	if (!configInfo.hasCaller()) {
					bindCallerAtSetColorring(CMD_SET_COLORRING);
				} else {
					// The setter gets this entity as listener and callback before each use, so its
					// results come back here.
					ColorRingSetter setter = BussnessManager.getInstance().getColorRingSetter();
					setter.setListener(this);
					setter.setCallback(this);
					// Operator 1 refuses normal color rings. A non-normal ring is set directly
					// when the account already has the color ring plus either the monthly plan or,
					// with SUPPORT_CM_DIYRING, the DIY ring; otherwise the missing statuses are
					// queried.
					int operator = configInfo.getOperator();
					if (operator == 1) {
						// 查询用户在中移动是否已开通彩铃和包月
						if (mIsNormlCR) {
							toast(R.string.cannot_set_colorring_tip);
							notifySetColorRingAdapter();
						} else {
							// Both direct cases go through setKuRingResAsCR with isUniTele false,
							// so the request is marked DIY-only.
							if (configInfo.isRingUser2() && configInfo.isPayMonthlyUser()) {
								setKuRingResAsCR(workId, workType, title, isUnCheck, configInfo, setter, false);
							} else if (AppConfig.SUPPORT_CM_DIYRING
									&& configInfo.isRingUser2() && configInfo.isDiyRingUser2()) {
								setKuRingResAsCR(workId, workType, title, isUnCheck, configInfo, setter, false);
							} else {
								// Only what is missing is queried: "3" when neither the ring nor
								// the monthly plan is present, "1" for the ring alone, and "2" for
								// the monthly plan alone.
								String queryType = "3";
								if (!configInfo.isRingUser2() && !configInfo
										.isPayMonthlyUser()) {
									// 都未购买，都查询
									queryType = "3";
								} else if (!configInfo
										.isRingUser2()) {
									// 未开通彩铃，只查彩铃
									queryType = "1";
								} else if (!configInfo.isPayMonthlyUser()) {
									// 已开通彩铃，未购买包月，只查包月
									queryType = "2";
								}
								// Bit flags for the China-Mobile path: bit 1 is set when the
								// monthly-ring query (type 252) ends and bit 2 when the
								// ring-status query (type 234) ends.
								// onCMMBothStatusRequestComplete acts only when the value is 3. It
								// is cleared here before either query is sent, so a leftover bit
								// from an earlier attempt cannot complete this one; nor can an
								// earlier monthly result.
								mQueryUserStatusStatus = 0;
								mMonthRingStatusResult = null;
								queryUserCRPayMonthlyStatus(configInfo, queryType);
								
								// 查询用户在中移动是否开通彩铃基地
								if (AppConfig.SUPPORT_CM_DIYRING
										&& !configInfo.isRingUser2()) {
				                    // When the second query is not sent, bit 2 is set at once, so
				                    // only the monthly reply is awaited. Example: a ring user
				                    // without the monthly plan sends type "2", the mask becomes 2
				                    // here, and the monthly reply's bit makes it 3.
				                    queryUserRingStatus(configInfo, "2");
				                } else {
				                    mQueryUserStatusStatus |= REQUEST_DIY_RING_COMPLETE;
				                }
							}
						}
					} else if (operator == 2 || operator == 3) {
						// 中国电信或者中国联通
						if (mIsNormlCR) {
							// Operators 2 and 3 accept a normal color ring only when the ring's
							// operator field lists this operator, and the request carries no suit
							// name.
							if (!QueryRingResListResult.RingResItem.hasCRInfoAtOperator(mResOperatorInfo,
									configInfo.getOperator())) {
								toast(R.string.cannot_set_colorring_tip);
								notifySetColorRingAdapter();
							} else {
								SetOperatorColorRingRequest request = new SetOperatorColorRingRequest(configInfo.getUserId(),
										workId, MyApplication.getInstance().getClientVersion());
								setter.setOperatorColorRing(mActivity, request, mName, mOperatorInfo, mCRFee, mCRDeadLine, null, needConfirm);
							}
						} else {
							setKuRingResAsCR(workId, workType, title, isUnCheck, configInfo, setter, true);
						}
					} else {
						// 其他运营商
						toast(R.string.no_operator_info);
					}
				}
            }
        } else {
            loginWithCallerAtSetColorring(CMD_SET_COLORRING);
        }
    }
    
    private void setKuRingResAsCR(String workId, String workType, String title, boolean isUnCheck,
            ConfigInfo configInfo, ColorRingSetter setter, boolean isUniTele) {
        // Operator 1 marks the request DIY-only and passes false as the setter's last argument.
        // Operators 2 and 3 mark it free-use when DIY, ring or settable status is missing, and
        // pass the DIY status as that argument instead.
        SetColorRingByIdRequest request = new SetColorRingByIdRequest(configInfo.getUserId(), workId, workType, title, null,
                isUnCheck, mActivity.getString(R.string.support_free_use), MyApplication.getInstance().getClientVersion());
        boolean isDiyRingUser = false;
        if (isUniTele) {
            if (!configInfo.isDiyRingUser2() || !configInfo.isRingUser2() || !configInfo.isRingtoneSetable()) {
                request.setFreeUse(true);
            }
            isDiyRingUser = configInfo.isDiyRingUser2();
        } else {
            request.setDiyOnly(true);
        }
        setter.setColorRingById(mActivity, request, mName, isUnCheck, null, isDiyRingUser);
    }
    
    private void queryUserRingStatus(ConfigInfo configInfo, String type){
        // The type is remembered so onQueryRingStatusComplete knows which statuses the reply
        // carries. The wait dialog is tagged with the request type id for onTimeout and onCancel.
        mQueryDiyStatusType = type;
        QueryUserRingStatusRequestV5 queryUserRingStatusRequest = new QueryUserRingStatusRequestV5(configInfo.getCaller(),
                type);
        mRequestQueue.add(HttpRequester.newRequest(queryUserRingStatusRequest, mVolleyRequestListener));
        showWaitDialog(0, true, queryUserRingStatusRequest.getRequestTypeId());
    }
    
    private void queryUserCRPayMonthlyStatus(ConfigInfo configInfo, String queryType){
        // onQueryMonthRingStatusSuccess reads the type back, and the Volley listener resets it;
        // the dialog opens before the request is sent.
        mMonthlyRingQueryType = queryType;
        MonthRingStatusRequest req = new MonthRingStatusRequest(configInfo.getCaller(), queryType);
        showWaitDialog(30 * 1000, true, req.getRequestTypeId());
        // Sent through start() rather than mRequestQueue, so onTimeout cancels this request through
        // ErrorReporter and not through cancelAll.
        HttpRequester.newRequest(req, mVolleyRequestListener).start();
    }

    protected void setDiyWorkColorRing(FriendsDymInfo dymInfo){
        // Starts the DIY set for a dynamic. It records the dynamic as the only source, stops on a
        // pending open task, logs the click, then handles login, binding and area support. An
        // account with both DIY and ring saves the work at once; otherwise status type "3" is
        // queried and the reply decides.
        if(dymInfo != null){
            mSetColorRingDym = dymInfo;
            mSetColoRingInfo = null;
            mSetColorRingSuitRing = null;
            
            ConfigInfo configInfo = AppContext.getInstance().getConfigInfo();
    		// 判断当前号码是否正在开通铃音，若正在开通，则提示用户稍后再试
            if(configInfo != null){
                String phone = configInfo.getCaller();
                if(phone != null && !"".equals(phone.trim())){
                    TaskItem taskItem = CacheManager.getTaskItem(phone);
                    if(taskItem != null && (taskItem.openingDiyRing() || taskItem.openingRing())){
                        toast(R.string.opening_diyring_tip, "BaseBLIViewEntity::3");
                        return;
                    }
                }
            }
            StatisticsHelper.onEvent(mActivity, "click_lvzuan_setcolorring");
            if (configInfo != null) {
                if (configInfo.isNotLogin()) {
                    loginWithCallerAtSetColorring(CMD_SET_NEW_DIY_COLORRING);
                } else {
                    if (!configInfo.hasCaller()) {
                        bindCallerAtSetColorring(CMD_SET_NEW_DIY_COLORRING);
                    } else {
                        if(!cheackSetColorRingAbleWithHint()){
                            return;
                        }
                        // The shortcut reads the account's DIY and ring flags; when either one is
                        // false, the status query refreshes them first.
                        AccountInfo accountInfo = configInfo.getAccountInfo();
                        if(accountInfo != null && accountInfo.isDiyRingUser2() && accountInfo.isRingUser2()){
                            saveWorkRequest(mSetColorRingDym.mWorkId, mSetColorRingDym.getAudioUrl(), mSetColorRingDym.getTitle());
                        } else {
                            queryUserRingStatus(configInfo, "3");
                        }
                    }
                }
            }else{
                loginWithCallerAtSetColorring(CMD_SET_NEW_DIY_COLORRING);
            }
        }
    }
    
    protected void setDiyWorkColorRing(RingResItem ringResItem){
        // Same flow as the dynamic overload for a ring item; the save uses the item's id, audio
        // URL and title.
        if(ringResItem != null){
            mSetColorRingDym = null;
            mSetColoRingInfo = ringResItem;
            mSetColorRingSuitRing = null;
            
            ConfigInfo configInfo = AppContext.getInstance().getConfigInfo();
    		// 判断当前号码是否正在开通铃音，若正在开通，则提示用户稍后再试
            if(configInfo != null){
                String phone = configInfo.getCaller();
                if(phone != null && !"".equals(phone.trim())){
                    TaskItem taskItem = CacheManager.getTaskItem(phone);
                    if(taskItem != null && (taskItem.openingDiyRing() || taskItem.openingRing())){
                        toast(R.string.opening_diyring_tip, "BaseBLIViewEntity::3");
                        return;
                    }
                }
            }
            StatisticsHelper.onEvent(mActivity, "click_lvzuan_setcolorring");
            if (configInfo != null) {
                if (configInfo.isNotLogin()) {
                    loginWithCallerAtSetColorring(CMD_SET_NEW_DIY_COLORRING);
                } else {
                    if (!configInfo.hasCaller()) {
                        bindCallerAtSetColorring(CMD_SET_NEW_DIY_COLORRING);
                    } else {
                        if(!cheackSetColorRingAbleWithHint()){
                            return;
                        }
                        AccountInfo accountInfo = configInfo.getAccountInfo();
                        if(accountInfo != null && accountInfo.isDiyRingUser2() && accountInfo.isRingUser2()){
                            saveWorkRequest(mSetColoRingInfo.getId(), mSetColoRingInfo.getAudioUrl(),
                                    mSetColoRingInfo.getTitle());
                        } else {
                            queryUserRingStatus(configInfo, "3");
                        }
                    }
                }
            } else {
                loginWithCallerAtSetColorring(CMD_SET_NEW_DIY_COLORRING);
            }
        }
    }

    private void saveWorkRequest(String workId, String audioUrl, String title){
        // The work is stored so a later save has it; the reply comes back as type 229 in the
        // Volley listener.
        mWorkId = workId;
        mAudioUrl = audioUrl;
        mName = title;
        SaveWorkRequest request = new SaveWorkRequest(audioUrl, title, "2", "2");
        request.setWorkInfo("", "", "", workId);
        mRequestQueue.add(HttpRequester.newRequest(request, mVolleyRequestListener));
        // A wait dialog that already exists is reused, with its timeout set to 0, and shown again.
        if(mWaitDialog != null){
            mWaitDialog.setTimeout(0);
            mWaitDialog.show();
        }else{
            showWaitDialog(0, true, request.getRequestTypeId());
        }
    }
    
    private HttpRequester.ResponseListener mVolleyRequestListener = new HttpRequester.ResponseListener() {
        
        @Override
        public void onVolleyResponse(BaseResult result, int type, boolean isError) {
            // The wait dialog is dismissed first, for every reply type.
            dismissWaitDialog();
            switch (type) {
                case 234:
                    // The bit is set before the reply is inspected, so even a failed status query
                    // counts as finished, and a later monthly reply can still complete the pair.
                    mQueryUserStatusStatus |= REQUEST_DIY_RING_COMPLETE;
                    if (isError || result == null || !result.requestSuccess()) {
                        onQueryRingStatusFailed();
                    } else {
                        onQueryRingStatusComplete((QueryUserRingStatusResultV5) result);
                    }
                    break;
                case 252:
                    mQueryUserStatusStatus |= REQUEST_MONTH_RING_COMPLETE;
                    if(isError || result == null || !result.requestSuccess()){
                        onQueryMonthRingFailed(mActivity.getString(R.string.query_month_ring_status_failed));
                    }else{
                        onQueryMonthRingStatusSuccess((MonthRingStatusResult) result);
                    }
                    // Reset after the success handler, which reads it.
                    mMonthlyRingQueryType = "-1";
                    break;
                case 229:
                    if(isError || result == null || !result.requestSuccess()){
                        onSetColorRingFailed();
                    }else{
                        onSetColorRingComplte((SaveWorkResult) result);
                    }
                    break;
                    
                default:
                    if (result != null) {
                        toast(result.getReturnDesc());
                    }
                    break;
            }
        }
    };
    
    private void onRingResListResult(QueryRingResListResult result) {
        
    }

    protected void onSetColorRingComplte(SaveWorkResult result){
        // Null means nothing came back, and a failed result means the server refused; both toast
        // and stop. Otherwise the success dialog names the ring from the ring item first, then
        // from the dynamic.
        if(result == null){
            toast("彩铃设置提交失败,请稍后再试");
            return;
        }
        if(result.requestFailed()){
            toast("彩铃设置失败,请稍后再试");
            return;
        }
        String ringTitle = null;
        if(mSetColoRingInfo != null){
            ringTitle = mSetColoRingInfo.getTitle();
        }else if(mSetColorRingDym != null){
            ringTitle = mSetColorRingDym.mName;
        }
        RingSetSuccessDialog dialog = new RingSetSuccessDialog(mActivity, "正在为你设置彩铃", "正在为你设置彩铃《"
                + ringTitle + "》,预计4小时后生效", "4小时");
        dialog.show();
    }
    
    /**
     * Acts only when both bits are set, a monthly result is stored, and config and account exist,
     * so the earlier of the two replies returns without effect. With the monthly plan and the
     * ring, or with SUPPORT_CM_DIYRING plus DIY and ring, the set is repeated with track false.
     * Otherwise needOpen names what is missing: 3 for both the monthly plan and the ring, 1 for
     * the ring only, 2 for the monthly plan only.
     */
    private void onCMMBothStatusRequestComplete(ConfigInfo configInfo, 
            AccountInfo accountInfo){
        // 包月和彩铃状态两个查询都完成后才处理
        if((mQueryUserStatusStatus & REQUEST_MONTH_RING_COMPLETE) == REQUEST_MONTH_RING_COMPLETE
                && (mQueryUserStatusStatus & REQUEST_DIY_RING_COMPLETE) == REQUEST_DIY_RING_COMPLETE &&
                mMonthRingStatusResult != null && configInfo != null && accountInfo != null){
                // Used up here, so a later reply alone cannot complete the pair again.
                mQueryUserStatusStatus = 0;
            //首先判断包月成功后是否开通了彩铃
            //如果已包月则直接请求设置彩铃;如果未开通则弹框
            if(accountInfo.isPayMonthlyUser() && accountInfo.isRingUser2()){
                setColorRing(mWorkId, mWorkType, mName, mIsUnCheck, mIsNormlCR, mCRFee, mCRDeadLine, mOperatorInfo,
                        true, false);
            } else if(AppConfig.SUPPORT_CM_DIYRING && accountInfo.isDiyRingUser2() && accountInfo.isRingUser2()){
                // 若中移动已开通彩铃基地，
                setColorRing(mWorkId, mWorkType, mName, mIsUnCheck, mIsNormlCR, mCRFee, mCRDeadLine, mOperatorInfo,
                        true, false);
            } else {
                //根据开通的情况，处理提示信息；1铃基，2包月；3包月并铃基
                int needOpen = 0;
                
                if (!accountInfo.isPayMonthlyUser() && !accountInfo
                                .isRingUser2()) {
                    needOpen = 3;
                } else if (!accountInfo.isRingUser2()) {
                    needOpen = 1;
                } else if (!accountInfo.isPayMonthlyUser()) {
                    needOpen = 2;
                }

                if (needOpen != 0) {
                    // Only one reminder is kept on screen; the previous one is dismissed first.
                    if(null != mRemindOpenBizDialog &&
                            mRemindOpenBizDialog.isShowing()) {
                        mRemindOpenBizDialog.dismiss();
                    }
                    mRemindOpenBizDialog = new RemindOpenBizDialog(mActivity, 
                            null, needOpen, configInfo.getCaller(), 
                            mMonthRingStatusResult, "");
                    mRemindOpenBizDialog.show();
                    return;
                }
            }
        }
    }
    
    private void onQueryMonthRingStatusSuccess(MonthRingStatusResult ringStatusResult){
        // Applies the reply to the account according to the query type: "3" both, "2" monthly, "1"
        // ring. Without a config or an account, the reply is dropped and not stored.
        ConfigInfo configInfo = AppContext.getInstance().getConfigInfo();
        if(configInfo != null){
            AccountInfo accountInfo = configInfo.getAccountInfo();
            if(accountInfo != null){
                if ("3".equals(mMonthlyRingQueryType)) {
                    // 查询彩铃和包月业务开通状态
                    accountInfo.setUserPayMonthlyStatus(
                            ringStatusResult.mMonthRingStatus, mActivity);
                    accountInfo.setUserRingStatus2(
                            ringStatusResult.mRingStatus, true);
                } else if ("2".equals(mMonthlyRingQueryType)) {
                    // 查询包月业务开通状态
                    accountInfo.setUserPayMonthlyStatus(
                            ringStatusResult.mMonthRingStatus, mActivity);
                } else if ("1".equals(mMonthlyRingQueryType)) {
                    // 查询彩铃业务开通状态
                    accountInfo.setUserRingStatus2(ringStatusResult.mRingStatus, true);
                }
                // Stored before the paired check, which needs it non-null.
                mMonthRingStatusResult = ringStatusResult;
                onCMMBothStatusRequestComplete(configInfo, accountInfo);
            }
        }
    }
    
    private void onQueryRingStatusComplete(
            QueryUserRingStatusResultV5 queryRingResultV5) {
        // Applies DIY and ring status for type "3", and DIY status for type "2". It then continues
        // by operator: 2 and 3 go to onUNITELEQueryDiyStatusComplete, 1 goes to the paired check,
        // and any other operator stops here.
        ConfigInfo configInfo = AppContext.getInstance().getConfigInfo();
        if(configInfo != null && configInfo.getAccountInfo() != null){
            AccountInfo accountInfo = configInfo.getAccountInfo();
            if ("3".equals(mQueryDiyStatusType)) {
                accountInfo.setUserDIYRingStatus2(queryRingResultV5.mDiyRingStatus, true, mActivity);
                accountInfo.setUserRingStatus2(queryRingResultV5.mCRingStatus, true);
            } else if ("2".equals(mQueryDiyStatusType)) {
                accountInfo.setUserDIYRingStatus2(queryRingResultV5.mDiyRingStatus, true, mActivity);
            } else if ("3".equals(mQueryDiyStatusType)) {
                accountInfo.setUserRingStatus2(queryRingResultV5.mCRingStatus, true);
            }
            int operator = configInfo.getOperator();
            switch (operator) {
                case 3:
                case 2:
                    onUNITELEQueryDiyStatusComplete(accountInfo);
                    break;
                case 1:
                    onCMMBothStatusRequestComplete(configInfo, accountInfo);
                    break;

            }
        }
    }

    private void onUNITELEQueryDiyStatusComplete(AccountInfo accInfo) {
        // With both DIY and ring, the work is saved. Otherwise the business dialog asks for what
        // is missing: 1 when the ring is missing, 2 when DIY is missing, 3 when both are. Example:
        // a DIY user without the ring gets 1.
        if(accInfo.isDiyRingUser2() && accInfo.isRingUser2()){
            if(mSetColorRingDym != null){
                saveWorkRequest(mSetColorRingDym.mWorkId, mSetColorRingDym.getAudioUrl(), mSetColorRingDym.getTitle());
            } else if(mSetColoRingInfo != null){
                saveWorkRequest(mSetColoRingInfo.getId(), mSetColoRingInfo.getAudioUrl(), mSetColoRingInfo.getTitle());
            }
        }else{
            dismissWaitDialog();
            int bussnessType = -1;
            if(accInfo.isDiyRingUser2() || accInfo.isRingUser2()){
                if(!accInfo.isRingUser2()){
                    bussnessType = 1;
                } else if(!accInfo.isDiyRingUser2()){
                    bussnessType = 2;
                }
            }else{
                bussnessType = 3;
            }
            if(bussnessType != -1){
                String ringTitle = null;
                if(mSetColorRingDym != null) {
                    ringTitle = mSetColorRingDym.mName;
                } else if(mSetColoRingInfo != null){
                    ringTitle = mSetColoRingInfo.getTitle();
                }
                RingBussnessHelper.showBussnessDialog(mActivity,
                        bussnessType, null, null, ringTitle, null, true, this, this);
            }
        }
    }
    
    private void onQueryRingStatusFailed() {
        toast(R.string.network_exception_retry_later);
    }
    
    private void onQueryMonthRingFailed(String msg){
        toast(msg);
    }
    
    private void onSetColorRingFailed() {
        toast(R.string.network_exception_retry_later);
    }

    protected void onEnjoyOrUnEnjoyPerson(BaseResult result){
        
    }
    
    protected final void setOrCancelEnjoyUser(SetOrCancelEnjoyUserRequest request, ConfigInfo configInfo){
        // Stored for a replay after login. The request is dropped when its user id already equals
        // the logged-in user's; otherwise its user id is set to the logged-in one and it is sent
        // with a 30-second dialog.
        mSetOrCancelEnjoyUserRequest = request;
        if(configInfo != null && !configInfo.isNotLogin()){
            String userId = configInfo.getUserId();
            if(userId.equals(request.getUserId())){
                return;
            }else{
                mSetOrCancelEnjoyUserRequest.setUserId(userId);
            }
            String url = request.getUrl();
            mReqHandler = HttpRequestHelper.sendRequest(request, mReqListener, url, mContext);
            showWaitDialog(30 * 1000, true, request.getRequestTypeId());
        }else{
            login(CMD_ENJOY_USER);
        }
    }
  
  /**
   * show 设置我的作品dialog e.g.CR,SettingAlarm, SettingRingRing
   * 
   * @param anchor 触发View
   * @param info 动态信息
   */
  public final void showSetMyWorkDialog(View anchor, final FriendsDymInfo info) {
    // Any earlier window is replaced. The buttons map to set types "2" SMS, "0" phone and "1"
    // alarm through setLocalRing, the color-ring button goes to setColorRing with the dynamic's
    // isUnCheck flag, and the contact and default buttons work on the downloaded file.
    if (anchor != null && info != null) {
      if (mSetMyWorkWindow != null) {
        mSetMyWorkWindow = null;
      }
      mSetMyWorkWindow = new SetMyWorkDialog(mContext, new SetMyWorkDialog.SetMyWorkListener() {

        @Override
        public void onSetSmsRing() {
          setLocalRing("2", info);
        }

        @Override
        public void onSetPhoneRing() {
          setLocalRing("0", info);
        }

        @Override
        public void onSetAlarmRing() {
          setLocalRing("1", info);
        }

        @Override
        public void onSetColorRing() {
          setColorRing(info, info.isUnCheck());
        }

        @Override
        public void onSetContactRing(final WebMusicItem webMusicItem) {
          
          // Contacts that ContactsDataManager already holds are used directly; otherwise they are
          // fetched.
          if(!ContactsDataManager.getInstance().needFetch()) {
              List<ContactInfo> contacts = ContactsDataManager.getInstance().getContacts();
              String fileName = webMusicItem.getFileName();
              String path = RingPathHelper.getInstance().getRingSaveDir() + fileName;
              gotoSetSpecialActivity(fileName, path, contacts);
          } else {
              // The fetched list is stored in ContactsDataManager for the next call, and the wait
              // dialog id -100 lets onTimeout and onCancel cancel this fetch.
              mContactsFetcherHelper = new ContactsFetcher();
              mContactsFetcherHelper.fetchContacts(mContext, true, new ContactsFetcher.ContactsFetcherListener() {
                  
                  @Override
                  public void onFetcherContactsComplete(final List<ContactInfo> contacts) {
                      mUIHandler.postEvent(new Runnable() {
                          @Override
                          public void run() {
                              mContactsFetcherHelper = null;
                              dismissWaitDialog();
                              if (contacts == null || contacts.isEmpty()) {
                                  toast("未获取到联系人");
                              } else {
                                  String fileName = webMusicItem.getFileName();
                                  String path = RingPathHelper.getInstance().getRingSaveDir() + fileName;
                                  ContactsDataManager.getInstance().setContacts(contacts);
                                  gotoSetSpecialActivity(fileName, path, contacts);
                              }
                          }
                      });
                  }
                  
                  @Override
                  public void onFetcherSingleNubContactsComplete(List<SingleNumContactInfo> contacts) {
                  }
              });
              toast("正在读取通讯录");
              showWaitDialog(-1, true, -100);
          }
        }
        
        @Override
        public void onSetDefaultRing(WebMusicItem webMusicItem) {
            if(webMusicItem != null){
                // Sets the downloaded file as the phone ringtone under its name without extension;
                // the window closes whether or not the file was found.
                String name = webMusicItem.getFileName();
                File file = new File(RingPathHelper.getInstance().getRingSaveDir() + name);
                if(file.exists()){
                    int idx = name.lastIndexOf('.');
                    if(idx > 0){
                        name = name.substring(0, idx);
                    }
                    if(RingtoneSetter.setPhoneRing(mContext, file.getAbsolutePath(), name, false)){
                        toast(R.string.set_ringring_success, "BaseBLIViewEntity::12");
                    }else{
                        toast(R.string.set_ringring_failed, "BaseBLIViewEntity::13");
                    }
                }
                if (mSetMyWorkWindow != null) {
                    mSetMyWorkWindow.close();
                }
            }
        }
      });

      // Shown just below the anchor: x is the anchor's left edge, and y is its top plus its
      // height. Example: an anchor at (40, 300) that is 60 high gives (40, 360).
      int[] location = new int[2];
      anchor.getLocationOnScreen(location);
      int height = anchor.getHeight();
      mSetMyWorkWindow.showAt(anchor, location[0], location[1] + height);
      mSetMyWorkWindow.setAnchorView(anchor);
    }
  }

    private void gotoSetSpecialActivity(String fileName, String path, List<ContactInfo> contacts){
        // Needs the downloaded file to exist. The title drops the suffix, and the contacts travel
        // through ContactListHelper as the "contacts" extra.
        File file = new File(path);
        if(!file.exists()){
            toast("文件已经被删除");
            return;
        }
        String title = FileNameUtil.removeSuffix(fileName);
        if(mSetMyWorkWindow != null){
            mSetMyWorkWindow.close();
        }

        Intent intent = new Intent(mContext, SetSpecialRingActivity.class);
        intent.putExtra("name", title);
        intent.putExtra("path", path);
        intent.putExtra("contacts", new ContactListHelper(contacts));
        mActivity.startActivity(intent, R.anim.push_left_in, R.anim.push_right_out);
    }
  
    public void toastAfterDownloadComplete() {
        // Formats the tip with the save directory and the name of the local-ring page.
        toast(String.format(mActivity.getString(R.string.download_complete_tips), 
            RingPathHelper.getInstance().getRingSaveDir(), mActivity.getString(R.string.mypage_local_ring)));
    }
    
    protected final void setLocalRing(WebMusicItem webMusicItem, String setType) {
    	// Sets an existing downloaded file as the alarm ("1"), phone ("0") or SMS ("2") ring; a
    	// missing file or any other type returns silently.
    	String name = webMusicItem.getFileName();
        File file = new File(RingPathHelper.getInstance().getRingSaveDir() + name);
        if(file.exists()){
            int idx = name.lastIndexOf('.');
            if(idx > 0){
                name = name.substring(0, idx);
            }
            boolean res = false;
            int resSuccessId = -1, resFailId = -1;
          if("1".equalsIgnoreCase(setType)){
            res = RingtoneSetter.setAlarmRing(mContext, file.getAbsolutePath(), name, false);
            resSuccessId = R.string.set_alarm_success;
            resFailId = R.string.set_alarm_failed;
          }else if("0".equalsIgnoreCase(setType)){
            res = RingtoneSetter.setPhoneRing(mContext, file.getAbsolutePath(), name, false);
            resSuccessId = R.string.set_ringring_success;
            resFailId = R.string.set_ringring_failed;
          }else if("2".equalsIgnoreCase(setType)){
            res = RingtoneSetter.setSmsRing(mContext, file.getAbsolutePath(), name, false);
            resSuccessId = R.string.set_sms_success;
            resFailId = R.string.set_sms_failed;
          }else{
            return;
          }
          if(res){
            toast(resSuccessId, "BaseBLIViewEntity::19");
          }else{
            toast(resFailId, "BaseBLIViewEntity::20");
          }
        }
    }
    
    @Override
    public void onTimeout(LoadingDialog dialog, int type) {
        // Maps the timed-out dialog id to its request. Ids 133, 134, 135 and 145 cancel the
        // HttpRequestHelper request; 229 and 234 cancel Volley requests tagged with that id; 252
        // goes through ErrorReporter. The contacts ids cancel the fetch, and 10 only toasts.
        switch (type) {
            case 133:
            case 134:
            case 135:
            case 145:
                cancelReq();
                toast(R.string.network_timeout, "BaseBLIViewEntity::11");
                break;
            // A timed-out ring-status query still sets its bit, so the pair can complete when the
            // monthly reply arrives.
            case 229:
            case 234:
                if(type == 234){
                    mQueryUserStatusStatus |= REQUEST_DIY_RING_COMPLETE;
                }
                if(mRequestQueue != null){
                    mRequestQueue.cancelAll(Integer.valueOf(type));
                }
                toast(R.string.network_timeout);
                break;
            // The monthly query also counts as finished when it times out.
            case 252:
                mQueryUserStatusStatus |= REQUEST_MONTH_RING_COMPLETE;
                ErrorReporter.cancelRequest(type);
                toast(R.string.network_timeout);
                break;

            // Both ids cancel the fetch but toast different texts: friends for
            // GET_CONTACTS_DIALOGID, contacts for -100.
            case GET_CONTACTS_DIALOGID:
            case -100:
                if(mContactsFetcherHelper != null){
                    mContactsFetcherHelper.cancel();
                    mContactsFetcherHelper = null;
                }
                if(type == GET_CONTACTS_DIALOGID){
                    toast("未获取到通讯录好友");
                }else{
                    toast("未获取到联系人");
                }
                break;
            case 10:
                toast("未获到微博好友动态");
                break;
        }
    }
    @Override
    public void onCancel(DialogInterface dialog) {
        // Same routing as onTimeout when the user cancels the dialog, but with no toasts and no
        // status bits. Ids without a case, such as 252 or 10, cancel nothing.
        if(dialog != null && dialog instanceof LoadingDialog){
            int dialogId = ((LoadingDialog) dialog).getTimeoutType();
            switch (dialogId) {
                case 133:
                case 134:
                case 135:
                case 145:
                    cancelReq();
                    break;
                case 229:
                case 234:
                    if(mRequestQueue != null){
                        mRequestQueue.cancelAll(Integer.valueOf(dialogId));
                    }
                    break;
                case GET_CONTACTS_DIALOGID:
                case -100:
                    if(mContactsFetcherHelper != null){
                        mContactsFetcherHelper.cancel();
                        mContactsFetcherHelper = null;
                    }
                    break;
            }
        }
    }
    
    /**
     * Used by loginWithCaller and the public set-colorring login. Success resumes through
     * onPhoneLoginSuccess, and failure shows the server text or a default message. Skip and cancel
     * leave the command pending.
     */
    private final PhoneLoginDialog.PhoneLoginStatusListener mPhoneLoginStatusListener = new PhoneLoginDialog.PhoneLoginStatusListener() {
                                                                         
        @Override
        public void onSuccess() {
            onPhoneLoginSuccess();
        }
        
        public void onSkip() {
            
        }
        
        @Override
        public void onFailed(LoginResult result) {
            String statusText = null;
            if (result != null) {
                statusText = result.getReturnDesc();
            }
            if(statusText != null){
                toast(statusText);
            } else {
                toast("登录失败");
            }
        }
        
        @Override
        public void onCancel() {
            
        }
    };
    
    /**
     * Used by login(). Success goes to onLoginResult, and failure reuses the toast of
     * mPhoneLoginStatusListener.
     */
    private final PhoneLoginDialog.PhoneLoginStatusListener mLoginResultListener = new PhoneLoginDialog.PhoneLoginStatusListener() {
        
        @Override
        public void onSuccess() {
            onLoginResult();
        }
        
        @Override
        public void onFailed(LoginResult result) {
            mPhoneLoginStatusListener.onFailed(result);
        }
        
        @Override
        public void onCancel() {
            
        }
    };
    
    /**
     * Only success acts, through bindCallerSuccess; failure, a number change and cancel leave the
     * command pending.
     */
    private final PhoneLoginDialog.PhoneBindListener mPhoneBindListener = new PhoneLoginDialog.PhoneBindListener() {
        @Override
        public void onSuccess() {
            bindCallerSuccess();
        }
        
        @Override
        public void onFailed() {
        }

        public void onCallerChanged() {
        }

        @Override
        public void onCancel() {
        }
    };

    /**
     * Listener for HttpRequestHelper requests. A null result becomes an error with status -1.
     * Successful results are posted to the UI handler and routed by type: 133 like, 134 comment,
     * 135 share, 136 share URL, 145 enjoy-user and 120 ring list. Failed results only dismiss the
     * dialog, with no toast.
     */
    private class HttpReqListener implements HttpRequestListener{
        @Override
        public void onHttpRequestCompleted(final BaseResult value, final int type) {
            if(value == null){
                onHttpRequestError(-1, type, null);
                return;
            }
            mUIHandler.postEvent(new Runnable() {
                @Override
                public void run() {
                    if(value.requestSuccess()){
                        switch (type) {
                            case 120:
                                onRingResListResult((QueryRingResListResult) value);
                                break;
                            case 133:
                                dismissWaitDialog();
                                onLikeOrUnLikeOK((ShareResult) value);
                                break;
                            case 134:
                                dismissWaitDialog();
                                onAddCommentOK();
                                break;
                            case 135:
                                dismissWaitDialog();
                                onShareOK((ShareResult) value);
                                break;
                            case 136:
                                dismissWaitDialog();
                                onDynShareUrlGet((ShareResult) value);
                                break;
                            case 145:
                                dismissWaitDialog();
                                onEnjoyOrUnEnjoyPerson(value);
                                break;
                            default:
                                break;
                        }
                    } else {
                        switch (type) {
                            case 133:
                            case 134:
                            case 135:
                            case 136:
                            case 145:
                                dismissWaitDialog();
                                break;
                            default:
                                break;
                        }
                    }
                }
            });
        }

        @Override
        public void onHttpRequestError(final int statusCode, final int type, final String errorDesc) {
            // After dismissing the dialog for the listed types, every error toasts the network
            // message.
            mUIHandler.postEvent(new Runnable() {
                @Override
                public void run() {
                    switch (type) {
                        case 120:
                        case 133:
                        case 134:
                        case 135:
                        case 145:
                            dismissWaitDialog();
                            break;
                        default:
                            break;
                    }
                    toast(R.string.network_exception_retry_later, "BaseBLIViewEntity::1");
                }
            });
        } 
    }
    
    private class PlayNotificationClickReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Acts only for the post-play action, and only when the notification's current item is
            // this entity's.
            if("RPNReceiver.post_play".equals(intent.getAction())) {
                if(isTheCurNotifiRingItem()) {
                    onClickNotificationPlay();
                }
            }
        }

    }
    
    public boolean isTheCurNotifiRingItem() {
        PlayNotificationManager.NotificationRingItem item = PlayNotificationManager.getInstance().getCurrentItem();
        
        // False when the notification has no current item.
        return item == null? false : item.isSame(mCurNotificationRingItem);
    }
    
    public void uninitPlayNotification() {
        PlayNotificationManager.NotificationRingItem item = PlayNotificationManager.getInstance().getCurrentItem();
        
        // Tears down the notification only when it shows this entity's item.
        if(null != item && item.isSame(mCurNotificationRingItem ) ) {
            PlayNotificationManager.uninit();
        }
    }
    
    protected void onClickSetOkBtn() {
    }
    
    protected void onClickPizzaItem(RingLabel ringLabel) {
    }
    
    protected final void requestShareUrl(String type, String workId) {
        ConfigInfo configInfo = AppContext.getInstance().getConfigInfo();
        // The reply reaches HttpReqListener, and the new handle replaces any earlier one in
        // mReqHandler.
        ShareToUrlRequest req = new ShareToUrlRequest(configInfo.getUserId(),
                type, workId);
        String url = req.getUrl();
        mReqHandler = HttpRequestHelper.sendRequest(req, mReqListener, url, mContext);
        showWaitDialog(30 * 1000, true, req.getRequestTypeId());
    }
    
    protected final void requestWxShare(String workId, String workType, String type, String audioUrl) {
        ConfigInfo configInfo = AppContext.getInstance().getConfigInfo();
        if(configInfo == null){
            return;
        }
        String userId = configInfo.getUserId();
        // Requires only a config, with no login check; sends "3" together with the given type and
        // audio URL.
        ShareRequest req = new ShareRequest(userId, workId, workType, "3", type, audioUrl);
        String url = req.getUrl();
        mReqHandler = HttpRequestHelper.sendRequest(req, mReqListener, url, mContext);
        showWaitDialog(0, true, req.getRequestTypeId());
    }
    
    protected final void requestShare(String workId, String workType, String audioUrl) {
        ConfigInfo configInfo = AppContext.getInstance().getConfigInfo();
        // When logged in, the share is sent now. Otherwise the work fields are stored and
        // login(CMD_SHARE) lets onLoginResult call this again.
        if(configInfo != null && !configInfo.isNotLogin()){
            String userId = configInfo.getUserId();
            ShareRequest req = new ShareRequest(userId, workId, workType, 
                    "3", audioUrl, null);
            String url = req.getUrl();
            mReqHandler = HttpRequestHelper.sendRequest(req, mReqListener, url, mContext);
            showWaitDialog(0, true, req.getRequestTypeId());
        }else{
            mWorkId = workId;
            mWorkType = workType;
            mAudioUrl = audioUrl;
            login(CMD_SHARE);
        }
    }
    
    protected void addComment(String dymId, String commentWorkId, String dymType, String comment){
        ConfigInfo configInfo = AppContext.getInstance().getConfigInfo();
        
        // Without a login, the comment is stored and login(CMD_ADD_COMMENT) replays it.
        if(configInfo == null || configInfo.isNotLogin()){
            mDymId = dymId;
            mCommentWorkId = commentWorkId;
            mDymType = dymType;
            mComentContent = comment;
            login(CMD_ADD_COMMENT);
        }else{
            String userId = configInfo.getUserId();
            AddCommentRequest req = new AddCommentRequest(userId, dymId, commentWorkId, dymType, comment);
            String url = req.getUrl();
            mReqHandler = HttpRequestHelper.sendRequest(req, mReqListener, url, mContext);
            showWaitDialog(0, true, req.getRequestTypeId());
        }
    }
    
    protected final void requestLikeOrUnLike(String workId, String workType, boolean isLike){
        ConfigInfo configInfo = AppContext.getInstance().getConfigInfo();
        // login only opens a dialog, so the fields stored right after it are in place before
        // onLoginResult replays the like.
        if(configInfo == null || configInfo.isNotLogin()){
            login(CMD_SET_OR_CANCEL_LIKE);
            mWorkId = workId;
            mWorkType = workType;
            mIsLike = isLike;
        }else{
            String userId = configInfo.getUserId();
            LikeRequest request = new LikeRequest(userId, workId, workType, isLike);
            String url = request.getUrl();
            mReqHandler = HttpRequestHelper.sendRequest(request, mReqListener, url, mContext);
            showWaitDialog(30 * 1000, true, request.getRequestTypeId());
        }
    }
    
    /**
     * 登录后由onLoginResult重做mBLIType记下的操作，登录取消或失败则不做
     */
    protected final void login(int type) {
        loginWithCallerAtSetColorring(type, mLoginResultListener);
    }
    
    protected final String getRingPath(FriendsDymInfo info, String url) {
        // Null when no title can be built; otherwise the save directory plus the file name.
        String title = getRingTitle(info, url);
        return title == null ? null : RingPathHelper.getInstance().getRingSaveDir() + title;
    }
    
    protected final String getRingTitle(FriendsDymInfo info, String url){
        return getRingTitle(info.getTitle(), info.mAuthor.formatNickName(), url);
    }
    
    protected final String getRingPath(SuitRing suitRing, String url){
        String title = getRingTitle(suitRing, url);
        return title == null ? null : RingPathHelper.getInstance().getRingSaveDir() + title;
    }
    
    protected final String getRingTitle(SuitRing suitRing, String url){
        return getRingTitle(suitRing.mResName, suitRing.mSingerName, url);
    }
    
    protected final String getRingPath(RingResItem ringResItem, String url){
        String title = getRingTitle(ringResItem, url);
        return title == null ? null : RingPathHelper.getInstance().getRingSaveDir() + title;
    }
    
    protected final String getRingTitle(RingResItem ringResItem, String url){
        return getRingTitle(ringResItem.getTitle(), ringResItem.mSinger, url);
    }
    
    public static final String getRingTitle(String title, String author, String url) {
        // Null only when the title and the author are both empty. Each '*' becomes 'x', the parts
        // are joined as title, app name and author with underscores, made a valid file name, and
        // the URL's suffix is appended. Example: "A*B" by "C" gives "AxB_", the app name, "_C",
        // then the suffix.
        if(StringUtil.isEmpty(title) && StringUtil.isEmpty(author)){
            return null;
        }
        if (StringUtil.isNotEmpty(title)) {
            title = title.replaceAll("[*]", "x");
        }
        if (StringUtil.isNotEmpty(author)) {
            author = author.replaceAll("[*]", "x");
        }
        title = title + "_" + MyApplication.getInstance().getString(R.string.app_name)
                + "_" + author;
        title = FileNameHelper.toValidFileName(title);
        return title + FileSuffixUtil.getSuffix(url);
    }
    
    /**************************************************************************
     * 播放动态铃声
     *************************************************************************/

    protected final PlayableItem createPlayableItemByRingItem(
            QueryRingResListResult.RingResItem resItem, String tempFilePath) {
        PlayableItem res = null;
        // Prefers saved files over streaming. Without an AAC URL it uses the saved audio file,
        // else the audio stream; with no audio URL either it returns null, which playOrStop turns
        // into -1. With an AAC URL it tries the saved audio file, then the saved AAC file, else
        // streams the AAC URL marked with audio format 4.
        String audioUrl = resItem.getAudioUrl();
        String aacUrl = resItem.getAACUrl();
        if (StringUtil.isEmpty(aacUrl)) {
            if (!StringUtil.isEmpty(audioUrl)) {
                String ringPath = getRingPath(resItem, audioUrl);
                if (ringPath != null && (new File(ringPath)).exists()) {
                    res = new LocalPlayableItem(ringPath);
                } else {
                    String url = DownloadUrlHelper.getDownloadUrl(mActivity, audioUrl);
                    UrlPlayableItem remoteItem = new UrlPlayableItem(url, null);
                    remoteItem.setTempFilePath(tempFilePath);
                    res = remoteItem;
                }
            }
        } else {
            if (StringUtil.isNotEmpty(audioUrl)) {
                String ringPath = getRingPath(resItem, audioUrl);
                if (ringPath != null && (new File(ringPath)).exists()) {
                    res = new LocalPlayableItem(ringPath);
                    return res;
                }
            }
            String ringPath = getRingPath(resItem, aacUrl);
            if (ringPath != null && (new File(ringPath)).exists()) {
                res = new LocalPlayableItem(ringPath);
            } else {
                String url = DownloadUrlHelper.getDownloadUrl(mActivity, aacUrl);
                UrlPlayableItem remoteItem = new UrlPlayableItem(url, null);
                remoteItem.setTempFilePath(tempFilePath);
                remoteItem.setAudioFormat(4);
                res = remoteItem;
            }
        }
        return res;
    }
    
    protected static final String formatPlayCacheFileByRingItem(QueryRingResListResult.RingResItem resItem){
        String audioUrl = resItem.getAudioUrl();
        String aacUrl = resItem.getAACUrl();
        String cachePath = null, audioCachePath = null;
        // Without an AAC URL, the audio cache path is used. With one, the AAC cache file wins when
        // it exists, then the audio cache file when that exists. Otherwise the AAC path is
        // returned, so a fresh stream is cached under the AAC name.
        if(StringUtil.isEmpty(aacUrl)) {
            cachePath = RingPathHelper.getInstance().getPlayCachePath(audioUrl);
        } else {
            cachePath = RingPathHelper.getInstance().getPlayCachePath(aacUrl);
            audioCachePath = RingPathHelper.getInstance().getPlayCachePath(audioUrl);
            if(!((new File(cachePath)).exists())) {
                if((new File(audioCachePath)).exists()){
                    cachePath = audioCachePath;
                } else {
                    cachePath = RingPathHelper.getInstance().getPlayCachePath(aacUrl);
                }
            }
        }
        return cachePath;
    }
    
    protected static final String formatPlayCacheFileBySuitRing(SuitItem.SuitRing suitRing){
        String audioUrl = suitRing.getAudioUrl();
        String aacUrl = suitRing.getAACUrl();
        String cachePath = null, audioCachePath = null;
        // Same rule as the ring-item version, but returns null when both URLs are empty.
        if(StringUtil.isEmpty(aacUrl)) {
            cachePath = StringUtil.isEmpty(audioUrl) ? null : RingPathHelper.getInstance().getPlayCachePath(audioUrl);
        } else {
            cachePath = RingPathHelper.getInstance().getPlayCachePath(aacUrl);
            audioCachePath = RingPathHelper.getInstance().getPlayCachePath(audioUrl);
            if(!((new File(cachePath)).exists())) {
                if((new File(audioCachePath)).exists()){
                    cachePath = audioCachePath;
                } else {
                    cachePath = RingPathHelper.getInstance().getPlayCachePath(aacUrl);
                }
            }
        }
        return cachePath;
    }
    
    protected static final String formatPlayCacheFileByDym(FriendsDymInfo friendsDym){
        String audioUrl = friendsDym.getAudioUrl();
        String aacUrl = friendsDym.getAACUrl();
        String cachePath = null, audioCachePath = null;
        // Same rule for a dynamic, also null when both URLs are empty.
        if(StringUtil.isEmpty(aacUrl)) {
            cachePath = StringUtil.isEmpty(audioUrl) ? null : RingPathHelper.getInstance().getPlayCachePath(audioUrl);
        } else {
            cachePath = RingPathHelper.getInstance().getPlayCachePath(aacUrl);
            audioCachePath = RingPathHelper.getInstance().getPlayCachePath(audioUrl);
            if(!((new File(cachePath)).exists())) {
                if((new File(audioCachePath)).exists()){
                    cachePath = audioCachePath;
                } else {
                    cachePath = RingPathHelper.getInstance().getPlayCachePath(aacUrl);
                }
            }
        }
        return cachePath;
    }
    
    protected final PlayableItem createPlayableItemBySuitRing(
            SuitItem.SuitRing suitRing, String tempFilePath) {
        PlayableItem res = null;
        String audioUrl = suitRing.getAudioUrl();
        String aacUrl = suitRing.getAACUrl();
        
        // Same order as createPlayableItemByRingItem, with saved names built from the suit ring.
        if (StringUtil.isEmpty(aacUrl)) {
            if (!StringUtil.isEmpty(audioUrl)) {
                String ringPath = getRingPath(suitRing, audioUrl);
                if ((ringPath != null && (new File(ringPath)).exists())) {
                    res = new LocalPlayableItem(ringPath);
                } else {
                    String url = DownloadUrlHelper.getDownloadUrl(mActivity, audioUrl);
                    UrlPlayableItem remoteItem = new UrlPlayableItem(url, null);
                    remoteItem.setTempFilePath(tempFilePath);
                    res = remoteItem;
                }
            }
        } else {
            if (StringUtil.isNotEmpty(audioUrl)) {
                String ringPath = getRingPath(suitRing, audioUrl);
                if ((ringPath != null && (new File(ringPath)).exists())) {
                    res = new LocalPlayableItem(ringPath);
                    return res;
                }
            }
            String ringPath = getRingPath(suitRing, aacUrl);
            if (ringPath != null && (new File(ringPath)).exists()) {
                res = new LocalPlayableItem(ringPath);
            } else {
                String url = DownloadUrlHelper.getDownloadUrl(mActivity, aacUrl);
                UrlPlayableItem remoteItem = new UrlPlayableItem(url, null);
                remoteItem.setTempFilePath(tempFilePath);
                remoteItem.setAudioFormat(4);
                res = remoteItem;
            }
        }
        return res;
    }
    
    protected final PlayableItem createPlayableItemByDym(
            FriendsDymInfo friendsDym, String tempFilePath) {
        PlayableItem res = null;
        String audioUrl = friendsDym.getAudioUrl();
        String aacUrl = friendsDym.getAACUrl();
        
        // Same order again for a dynamic, with saved names built from its title and author
        // nickname.
        if (StringUtil.isEmpty(aacUrl)) {
            if (!StringUtil.isEmpty(audioUrl)) {
                String ringPath = getRingPath(friendsDym, audioUrl);
                if (ringPath != null && (new File(ringPath)).exists()) {
                    res = new LocalPlayableItem(ringPath);
                } else {
                    String url = DownloadUrlHelper.getDownloadUrl(mActivity, audioUrl);
                    UrlPlayableItem remoteItem = new UrlPlayableItem(url, null);
                    remoteItem.setTempFilePath(tempFilePath);
                    res = remoteItem;
                }
            }
        } else {
            if (StringUtil.isNotEmpty(audioUrl)) {
                String ringPath = getRingPath(friendsDym, audioUrl);
                if (ringPath != null && (new File(ringPath)).exists()) {
                    res = new LocalPlayableItem(ringPath);
                    return res;
                }
            }
            String ringPath = getRingPath(friendsDym, aacUrl);
            if (ringPath != null && (new File(ringPath)).exists()) {
                res = new LocalPlayableItem(ringPath);
            } else {
                String url = DownloadUrlHelper.getDownloadUrl(mActivity, aacUrl);
                UrlPlayableItem remoteItem = new UrlPlayableItem(url, null);
                remoteItem.setTempFilePath(tempFilePath);
                remoteItem.setAudioFormat(4);
                res = remoteItem;
            }
        }
        return res;
    }
    
}
