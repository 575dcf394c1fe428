/*
 * Shows the user's current colour ring with the phone's ringtone, notification and alarm sounds,
 * and offers account actions: opening VIP, logout, cache cleaning, update check and feedback. Each
 * onPageStart clears the three local sounds and reads them on a background executor. That task
 * posts LOAD_INFO_FINISH, and handleMessage then formats the names, shows the play buttons and
 * refreshes the login and VIP views. Play buttons pass playOrStop their negated view id, and the
 * player callbacks negate mCurPlayIndex back to pick the button whose icon and marquee change. For
 * operator 1, bits in mRequestStatus hold off syncOpenBtnStatus until both status queries have
 * replied or timed out. A broadcast receiver, registered in createView and removed in onDestroy,
 * re-runs refreshUserDiyStatus when the DIY or monthly status changes.
 */
package com.iflytek.ui.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Message;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils.TruncateAt;
import android.text.style.ForegroundColorSpan;
import android.text.style.UnderlineSpan;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.iflytek.AppConfig;
import com.iflytek.cache.CacheForEverHelper;
import com.iflytek.control.AlwaysMarqueeTextView;
import com.iflytek.control.LoadingDialog;
import com.iflytek.control.PlayButton;
import com.iflytek.control.dialog.ConfirmDialog;
import com.iflytek.crPayMonthly.MyApplication;
import com.iflytek.http.ErrorReporter;
import com.iflytek.http.protocol.BaseResult;
import com.iflytek.http.protocol.HttpRequestListener;
import com.iflytek.http.protocol.HttpRequester;
import com.iflytek.http.protocol.RequestHandle;
import com.iflytek.http.protocol.loadconfig.ConfigInfo;
import com.iflytek.http.protocol.loadconfig.UserBussnessInfo;
import com.iflytek.http.protocol.q_monthring_status.MonthRingStatusRequest;
import com.iflytek.http.protocol.q_monthring_status.MonthRingStatusResult;
import com.iflytek.http.protocol.querycurcolorring.DefColorRingResult;
import com.iflytek.http.protocol.querycurcolorring.QueryCurColorRingRequest;
import com.iflytek.http.protocol.querydymlist.AccountInfo;
import com.iflytek.http.protocol.queryhomeres.SuitItem;
import com.iflytek.http.protocol.queryringreslist.QueryRingResListResult;
import com.iflytek.http.protocol.queryuserringstatusv5.QueryUserRingStatusRequestV5;
import com.iflytek.http.protocol.queryuserringstatusv5.QueryUserRingStatusResultV5;
import com.iflytek.player.PlayState;
import com.iflytek.player.PlayableItem;
import com.iflytek.player.item.LocalPlayableItem;
import com.iflytek.player.item.UrlPlayableItem;
import com.iflytek.ringhelper.R;
import com.iflytek.ui.AnimationActivity;
import com.iflytek.ui.AppContext;
import com.iflytek.ui.FeedbackActivity;
import com.iflytek.ui.HomeTabFragmentActivity;
import com.iflytek.ui.KuRingManagerService;
import com.iflytek.ui.UpgradeDiyringLvZuanActivity;
import com.iflytek.ui.UserWorkActivity;
import com.iflytek.ui.helper.DownloadUrlHelper;
import com.iflytek.ui.helper.EventLogHelper;
import com.iflytek.ui.helper.PlayerHelper;
import com.iflytek.ui.helper.RingPathHelper;
import com.iflytek.ui.setring.SelectRingActivity;
import com.iflytek.ui.setring.SetRingForContactsActivity;
import com.iflytek.upgrade.UpgradeHelper;
import com.iflytek.utility.AudioInfo;
import com.iflytek.utility.LogUtil;
import com.iflytek.utility.ScreenUtil;
import com.iflytek.utility.StatisticsHelper;
import com.iflytek.utility.StringUtil;
import com.iflytek.utility.SystemRingHelper;

import edu.mit.mobile.android.imagecache.ImageCache;

import java.io.File;
import java.io.IOException;

/**
 * Listens on two channels. Replies through HttpRequestListener are moved to the UI thread with
 * runOnUiThread and keyed by request type 108. Replies through HttpRequester.ResponseListener
 * arrive in onVolleyResponse and are keyed 221, 252 and 234.
 */
public class MineTabFragment extends BaseBLIVFragment implements View.OnClickListener,
        HttpRequestListener, HttpRequester.ResponseListener {
    /**
     * Message code whose handleMessage case repeats onQueryRingsOK's name formatting and button
     * visibility, without refreshing the login or VIP views.
     */
    private static final int REFRESH_INFO_FINISH = 100003;
    private RelativeLayout mCRingLayout;
    private AlwaysMarqueeTextView mColorRingTv;
    private AlwaysMarqueeTextView mAlarmTv;
    private AlwaysMarqueeTextView mSmsTv;
    private AlwaysMarqueeTextView mDefaultRingTv;
    private PlayButton mPlayColorRing;
    private PlayButton mPlayAlarm;
    private PlayButton mPlaySms;
    private PlayButton mPlayRingTone;
    private TextView mSetColorRing;
    private TextView mSetAlarm;
    private TextView mSetSms;
    private TextView mSetDefaultRing;
    private ImageView mDiyStatusIcon;
    private TextView mCacheSizeTv;

    private View mStoreRingBtn;
    private View mLocalRingBtn;
    private View mOpenDiyBtn;
    private View mLogOutBtn;
    private View mCheckUpdateBtn;
    private View mCleanCacheBtn;
    private View mFeedBackBtn;
    private View mContactRingLayout;
    private View mAlarmLayout;
    private View mSMSLayout;
    private View mDefaultRingLayout;
    private TextView mCallerTv;
    private ConfirmDialog mLogoutDlg;

    /**
     * The three local sounds are filled by mLoadingRingsTask on a worker thread and set back to
     * null at every onPageStart. Until loading finishes they are null, so each play handler checks
     * for null before building a LocalPlayableItem.
     */
    private AudioInfo mCurRingtone;
    private AudioInfo mCurNoti;
    private AudioInfo mCurAlarm;

    /**
     * Value sent as the "type" extra to SelectRingActivity: 0 colour ring, 1 phone ring, 2 alarm,
     * 3 SMS. onActivityResult marks the colour ring as changed only when this is 0.
     */
    private int mSetType;

    /**
     * Set to mWantPlayType once the player reports a start. isTheSamePlayableItem requires the two
     * to match, so a click on another kind of sound is never treated as the playing item.
     */
    private int mCurPlayType = -1;
    /**
     * Chosen in onClick before playOrStop and committed in onPlayerStarted. It uses the PLAY_TYPE
     * codes, which differ from the setMarqueeStatus codes: the default ring is 4 here but 1 there.
     */
    private int mWantPlayType = -1;
    private static final int PLAY_TYPE_COLORRING = 0;
    private static final int PLAY_TYPE_ALARM = 1;
    private static final int PLAY_TYPE_SMS = 2;
    private static final int PLAY_TYPE_DEFAULT_RING = 4;
    /**
     * Last colour ring item the server returned. A failed refresh keeps it, so "获取失败" appears only
     * when nothing is known yet. It is cleared when the user is logged out or unbound, and when
     * the server answers with code 200001 and no item.
     */
    private QueryRingResListResult.RingResItem mDefaultRingInfo = null;

    private TextView mOpenVIPNowTV;
    private TextView mVipPrivilegeTV;
    private View mRightArrow;
    
    // 彩铃是否变化
    private boolean mCRingChanged = false;

    /**
     * 包月与DIY状态查询的完成标志位
     */
    private int mRequestStatus = 0;
    /**
     * Caller whose colour ring was last requested. showCurColorRingLayout compares against it to
     * skip repeat queries for the same number, and it is cleared when login or binding is missing.
     */
    private String mCurCaller;
    private ImageCache mImageCache;

    private boolean mIsUserChanged = false;
    /**
     * User id seen on the last refreshUserChangedInfo, or null while logged out.
     */
    private String mUserID;
    private boolean mIsChangingUserIcon = false;

    /**
     * The two completion flags use separate bits, 1 and 16, so either reply can OR its bit into
     * mRequestStatus in any order. Example: 0, then 16 after the DIY reply, then 17 once the
     * monthly reply is in.
     */
    private int REQUEST_STATUS_MONTHLY_RING_COMPLETE = 1;
    private int REQUEST_STATUS_DIY_RING_COMPLETE = 1 << 4;

    public static final int CMD_LOGIN_GET_USERINFO1 = 504;

    protected RequestHandle mReqHandler;

    /**
     * Both actions lead to refreshUserDiyStatus, which redraws the VIP tag and open button from
     * ConfigInfo without sending a request.
     */
    private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if ("diy_status_changed".equals(action)
                    || "pay_monthly_status_changed".equals(action)) {
                refreshUserDiyStatus();
            }
        }
    };

    @Override
    public void notifySetColorRingAdapter() {

    }

    /**
     * Only request code 1000, which onSetRingtone uses, together with mSetType 0 marks the colour
     * ring as changed. Cancelled results and the other ring types leave it alone.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        LogUtil.debug("tester", "act result");
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == 1000 && mSetType == 0) {
                mCRingChanged = true;
            }
        }
    }

    private static final int LOAD_INFO_FINISH = 100001;
    /**
     * Runs on the CacheForEverHelper executor because SystemRingHelper looks up the system sounds.
     * It touches no views and hands the result to mHandler through LOAD_INFO_FINISH.
     */
    private Runnable mLoadingRingsTask = new Runnable() {
        @Override
        public void run() {
            SystemRingHelper helper = new SystemRingHelper();
            mCurRingtone = new AudioInfo(helper.getRingtone(mActivity));
            mCurNoti = new AudioInfo(helper.getNotification(mActivity));
            mCurAlarm = new AudioInfo(helper.getAlarm(mActivity));

            mHandler.obtainMessage(LOAD_INFO_FINISH).sendToTarget();
        }
    };

    @Override
    protected void handleMessage(Message msg) {
        super.handleMessage(msg);
        switch (msg.what) {
        // Formats and shows the local sounds first, then updates the stored user id, then redraws
        // the login, VIP and colour ring views.
        case LOAD_INFO_FINISH:
            onQueryRingsOK();
            refreshUserChangedInfo();
            refreshUserInfo();
            break;
        case REFRESH_INFO_FINISH:
            if (mCurRingtone != null) {
                String name = formatDisplayName(mCurRingtone.mName, mCurRingtone.mPath);
                mCurRingtone.mName = name;
            }

            if (mCurNoti != null) {
                String name = formatDisplayName(mCurNoti.mName, mCurNoti.mPath);
                mCurNoti.mName = name;
            }

            if (mCurAlarm != null) {
                String name = formatDisplayName(mCurAlarm.mName, mCurAlarm.mPath);
                mCurAlarm.mName = name;
            }

            // The colour ring button is GONE and frees its space, while the other three use
            // INVISIBLE and keep their place in the row.
            if (mDefaultRingInfo == null || mDefaultRingInfo.getAudioUrl() == null) {
                mPlayColorRing.setVisibility(View.GONE);
            } else {
                mPlayColorRing.setVisibility(View.VISIBLE);
            }

            if (mCurAlarm == null || mCurAlarm.mPath == null) {
                mPlayAlarm.setVisibility(View.INVISIBLE);
            } else {
                mPlayAlarm.setVisibility(View.VISIBLE);
            }

            if (mCurNoti == null || mCurNoti.mPath == null) {
                mPlaySms.setVisibility(View.INVISIBLE);
            } else {
                mPlaySms.setVisibility(View.VISIBLE);
            }

            if (mCurRingtone == null || mCurRingtone.mPath == null) {
                mPlayRingTone.setVisibility(View.INVISIBLE);
            } else {
                mPlayRingTone.setVisibility(View.VISIBLE);
            }

            if (mCurAlarm != null) {
                String text = formatLocalRingName(mCurAlarm.mName);

                mAlarmTv.setText(text);
            }

            if (mCurNoti != null) {
                String text = formatLocalRingName(mCurNoti.mName);

                mSmsTv.setText(text);
            }

            if (mCurRingtone != null) {
                String text = formatLocalRingName(mCurRingtone.mName);

                mDefaultRingTv.setText(text);
            }
            break;
        default:
            break;
        }
    }

    /**
     * Inflates without a parent, hence the lint suppression. It also registers the status
     * receiver, which onDestroy unregisters.
     */
    @SuppressLint("InflateParams")
    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.current_ring_layout, null);

        mOpenVIPNowTV = (TextView) view.findViewById(R.id.open_vip_now_tv);
        mOpenVIPNowTV.setOnClickListener(this);

        mVipPrivilegeTV = (TextView) view.findViewById(R.id.vip_privilege_tv);
        mRightArrow = view.findViewById(R.id.arrow);

        mOpenDiyBtn = (View) view.findViewById(R.id.open_diyring_btn);

        mCRingLayout = (RelativeLayout) view.findViewById(R.id.cur_colorring_layout);
        mColorRingTv = (AlwaysMarqueeTextView) view.findViewById(R.id.cur_coloring_name);
        mAlarmTv = (AlwaysMarqueeTextView) view.findViewById(R.id.cur_alarm_name);
        mSmsTv = (AlwaysMarqueeTextView) view.findViewById(R.id.cur_sms_name);
        mDefaultRingTv = (AlwaysMarqueeTextView) view.findViewById(R.id.cur_default_ring_name);

        mPlayColorRing = (PlayButton) view.findViewById(R.id.play_colorring);
        mPlayAlarm = (PlayButton) view.findViewById(R.id.play_alarm);
        mPlaySms = (PlayButton) view.findViewById(R.id.play_sms);
        mPlayRingTone = (PlayButton) view.findViewById(R.id.play_default_ring);

        mPlayColorRing.setPauseBgImg(R.drawable.btn_play_stop);
        mPlaySms.setPauseBgImg(R.drawable.btn_play_stop);
        mPlayAlarm.setPauseBgImg(R.drawable.btn_play_stop);
        mPlayRingTone.setPauseBgImg(R.drawable.btn_play_stop);

        mPlayColorRing.setPlayStatusIcon(R.drawable.btn_play_start);
        mPlaySms.setPlayStatusIcon(R.drawable.btn_play_start);
        mPlayAlarm.setPlayStatusIcon(R.drawable.btn_play_start);
        mPlayRingTone.setPlayStatusIcon(R.drawable.btn_play_start);

        DisplayMetrics displayMetrics = new DisplayMetrics();
        mActivity.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        // Converts 26 dp to pixels for the play buttons' content; at a density of 2.0 this is 52
        // px, truncated by the int cast.
        int playSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 26,
                displayMetrics);
        mPlayColorRing.setContentSize(playSize);
        mPlaySms.setContentSize(playSize);
        mPlayAlarm.setContentSize(playSize);
        mPlayRingTone.setContentSize(playSize);

        mSetColorRing = (TextView) view.findViewById(R.id.set_colorring);
        mSetAlarm = (TextView) view.findViewById(R.id.set_alarm);
        mSetSms = (TextView) view.findViewById(R.id.set_sms);
        mSetDefaultRing = (TextView) view.findViewById(R.id.set_default_ring);
        mCallerTv = (TextView) view.findViewById(R.id.cur_caller);

        mOpenDiyBtn.setOnClickListener(this);

        mPlayColorRing.setOnClickListener(this);
        mPlayAlarm.setOnClickListener(this);
        mPlaySms.setOnClickListener(this);
        mPlayRingTone.setOnClickListener(this);
        mSetColorRing.setOnClickListener(this);
        mSetAlarm.setOnClickListener(this);
        mSetSms.setOnClickListener(this);
        mSetDefaultRing.setOnClickListener(this);

        mCRingLayout.setOnClickListener(this);

        // 闹铃
        mAlarmLayout = (View) view.findViewById(R.id.alarm_layout);
        mAlarmLayout.setOnClickListener(this);
        // 短信
        mSMSLayout = (View) view.findViewById(R.id.sms_layout);
        mSMSLayout.setOnClickListener(this);
        mDefaultRingLayout = (View) view.findViewById(R.id.default_ring_layout);
        mDefaultRingLayout.setOnClickListener(this);
        mContactRingLayout = (View) view.findViewById(R.id.contact_ring_layout);
        mContactRingLayout.setOnClickListener(this);

        mStoreRingBtn = (View) view.findViewById(R.id.store_ring_layout);
        mLocalRingBtn = (View) view.findViewById(R.id.local_ring_layout);
        mStoreRingBtn.setOnClickListener(this);
        mLocalRingBtn.setOnClickListener(this);

        mDiyStatusIcon = (ImageView) view.findViewById(R.id.diy_status_icon);
        mDiyStatusIcon.setVisibility(View.GONE);

        mLogOutBtn = view.findViewById(R.id.logout_btn);
        mCheckUpdateBtn = view.findViewById(R.id.check_update_layout);
        mCleanCacheBtn = view.findViewById(R.id.clean_cache_layout);
        mCacheSizeTv = (TextView) view.findViewById(R.id.clean_cache_size_tv);

        mFeedBackBtn = view.findViewById(R.id.feedback_layout);

        mLogOutBtn.setOnClickListener(this);
        mCheckUpdateBtn.setOnClickListener(this);
        mCleanCacheBtn.setOnClickListener(this);
        mFeedBackBtn.setOnClickListener(this);

        IntentFilter filter = new IntentFilter();
        filter.addAction("diy_status_changed");
        filter.addAction("pay_monthly_status_changed");
        mActivity.registerReceiver(mBroadcastReceiver, filter);

        // On screens that ScreenUtil reports as 540 wide or narrower, the caller label shrinks to
        // 14, which setTextSize takes as sp.
        if (ScreenUtil.getScreenWidth(mActivity) <= 540) {
            mCallerTv.setTextSize(14);
        }
        return view;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Shared application image cache, used both to measure and to clear cached images.
        mImageCache = MyApplication.getInstance().getImageCache();
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registerReceiver call in createView.
        mActivity.unregisterReceiver(mBroadcastReceiver);
    }

    /**
     * 获取显示用的铃声名
     */
    private String formatDisplayName(String name, String path) {
        // Returns null when either the name or the path is missing. The extension is cut only when
        // the ring save directory occurs in the path at an index above 0, and only at the last dot
        // if that dot is past the first character. Example: "song.mp3" becomes "song", while
        // ".mp3" is kept.
        if (name == null || path == null) {
            return null;
        }
        int index = path.indexOf(RingPathHelper.getInstance().getRingSaveDir());
        if (index > 0) {
            index = name.lastIndexOf(".");
            if (index > 0) {
                name = name.substring(0, index);
            }
        }
        return name;
    }

    /**
     * 格式化设置显示
     */
    private String formatLocalRingName(String name) {
        // Empty names show "未知". Otherwise the name is cut before the first "_" plus the app name.
        // Example: with app name A, "Rain_A_v2" becomes "Rain".
        String result = null;
        if (StringUtil.isEmpty(name)) {
            result = "未知";
        } else {
            String suffix = "_" + mActivity.getString(R.string.app_name);

            result = name;
            if (name.contains(suffix)) {
                result = name.substring(0, name.indexOf(suffix));
            }
        }

        return result;
    }

    @Override
    public void onClick(View v) {
        // Each play case resets mCurPlayCategory to -1 so formatAudioCacheFileName and
        // createPlayableItem take the object as a PlayableItem, not a SuitRing. Each also passes
        // -id as the play index, which the player callbacks turn back into the button id.
        int id = v.getId();
        switch (id) {
        case R.id.open_diyring_btn:
        case R.id.open_vip_now_tv:
            StatisticsHelper.onEvent(mActivity, "minetab_click_openvip");
            onClickOpenDiy();
            break;
        case R.id.cur_colorring_layout:
            onClickColorRingLayout();
            break;
        case R.id.play_colorring:
            mCurPlayCategory = -1;
            if (mDefaultRingInfo != null && mDefaultRingInfo.getAudioUrl() != null) {
                mWantPlayType = PLAY_TYPE_COLORRING;
                String audioUrl = mDefaultRingInfo.getAudioUrl();
                // The audio URL is turned into a download URL before playing, and
                // formatAudioCacheFileName maps that URL to a file in the play cache.
                String playUrl = DownloadUrlHelper.getDownloadUrl(mActivity, audioUrl);
                playOrStop(new UrlPlayableItem(playUrl, mActivity), -id);
                setMarqueeStatus(0);
            }
            break;
        case R.id.set_colorring:
            StatisticsHelper.onEvent(mActivity, "minetab_click_setcolorring");
            mSetType = 0;
            onSetRingtone();
            break;
        // Starts login or caller binding as needed, and does nothing when the user is already
        // logged in and bound.
        case R.id.cur_coloring_name:
            onUnBindedCaller(CMD_SET_COLORRING);
            break;
        case R.id.default_ring_layout:
        case R.id.set_default_ring:
            StatisticsHelper.onEvent(mActivity, "minetab_click_setphonering");
            mSetType = 1;
            onSetRingtone();
            break;
        case R.id.play_default_ring:
            mCurPlayCategory = -1;
            if (mCurRingtone != null && mCurRingtone.mPath != null) {
                mWantPlayType = PLAY_TYPE_DEFAULT_RING;
                playOrStop(new LocalPlayableItem(mCurRingtone.mPath), -id);
                setMarqueeStatus(1);
            }
            break;
        case R.id.alarm_layout:
        case R.id.set_alarm:
            StatisticsHelper.onEvent(mActivity, "minetab_click_setalarm");
            mSetType = 2;
            onSetRingtone();
            break;
        case R.id.play_alarm:
            mCurPlayCategory = -1;
            if (mCurAlarm != null && mCurAlarm.mPath != null) {
                mWantPlayType = PLAY_TYPE_ALARM;
                playOrStop(new LocalPlayableItem(mCurAlarm.mPath), -id);
                setMarqueeStatus(2);
            }
            break;
        case R.id.sms_layout:
        case R.id.set_sms:
            StatisticsHelper.onEvent(mActivity, "minetab_click_setsms");
            mSetType = 3;
            onSetRingtone();
            break;
        case R.id.play_sms:
            mCurPlayCategory = -1;
            if (mCurNoti != null && mCurNoti.mPath != null) {
                mWantPlayType = PLAY_TYPE_SMS;
                playOrStop(new LocalPlayableItem(mCurNoti.mPath), -id);
                setMarqueeStatus(3);
            }
            break;
        case R.id.contact_ring_layout:
            StatisticsHelper.onEvent(mActivity, "minetab_click_setcontactsring");
            onSetContactsRing();
            break;
        case R.id.store_ring_layout:
            StatisticsHelper.onEvent(mActivity, "minetab_click_storering");
            checkEnjoyedList();
            break;
        case R.id.local_ring_layout:
            StatisticsHelper.onEvent(mActivity, "minetab_click_downloadring");
            checkDownloadList();
            break;
        case R.id.feedback_layout:
            StatisticsHelper.onEvent(mActivity, "minetab_click_feedback");
            feedback();
            break;
        case R.id.clean_cache_layout:
            cleanCache();
            break;
        case R.id.check_update_layout:
            StatisticsHelper.onEvent(mActivity, "minetab_click_update");
            checkUpdate();
            break;
        case R.id.logout_btn:
            StatisticsHelper.onEvent(mActivity, "minetab_click_logout");
            logout();
            break;
        default:
            break;
        }
    }

    /**
     * The given button gets the stop icon and the player's current state, and the other three get
     * the start icon. Any other id, such as -1, resets all four.
     */
    private void setPlayStatusOnWindow(int id) {
        switch (id) {
        case R.id.play_colorring:
            mPlayColorRing.setPlayStatusIcon(R.drawable.btn_play_stop);
            PlayState colorRingPlayState = PlayerHelper.getPlayer(null).getPlayState();
            mPlayColorRing.setPlayState(colorRingPlayState);

            mPlayAlarm.setPlayStatusIcon(R.drawable.btn_play_start);
            mPlaySms.setPlayStatusIcon(R.drawable.btn_play_start);
            mPlayRingTone.setPlayStatusIcon(R.drawable.btn_play_start);
            break;
        case R.id.play_default_ring:
            mPlayColorRing.setPlayStatusIcon(R.drawable.btn_play_start);
            mPlayAlarm.setPlayStatusIcon(R.drawable.btn_play_start);
            mPlaySms.setPlayStatusIcon(R.drawable.btn_play_start);
            mPlayRingTone.setPlayStatusIcon(R.drawable.btn_play_stop);

            PlayState ringToneState = PlayerHelper.getPlayer(null).getPlayState();
            mPlayRingTone.setPlayState(ringToneState);
            break;

        case R.id.play_alarm:
            mPlayColorRing.setPlayStatusIcon(R.drawable.btn_play_start);
            mPlayAlarm.setPlayStatusIcon(R.drawable.btn_play_stop);

            PlayState alarmPlayState = PlayerHelper.getPlayer(null).getPlayState();
            mPlayAlarm.setPlayState(alarmPlayState);
            mPlaySms.setPlayStatusIcon(R.drawable.btn_play_start);
            mPlayRingTone.setPlayStatusIcon(R.drawable.btn_play_start);
            break;

        case R.id.play_sms:
            mPlayColorRing.setPlayStatusIcon(R.drawable.btn_play_start);
            mPlayAlarm.setPlayStatusIcon(R.drawable.btn_play_start);
            mPlaySms.setPlayStatusIcon(R.drawable.btn_play_stop);

            PlayState smsPlayState = PlayerHelper.getPlayer(null).getPlayState();
            mPlaySms.setPlayState(smsPlayState);
            mPlayRingTone.setPlayStatusIcon(R.drawable.btn_play_start);
            break;

        default:
            mPlayColorRing.setPlayStatusIcon(R.drawable.btn_play_start);
            mPlayAlarm.setPlayStatusIcon(R.drawable.btn_play_start);
            mPlaySms.setPlayStatusIcon(R.drawable.btn_play_start);
            mPlayRingTone.setPlayStatusIcon(R.drawable.btn_play_start);
            break;
        }
    }

    /**
     * With category -1, URL items are cached under the play cache path derived from the URL, while
     * local items use their own file path as the cache file. Any other category is taken to be a
     * SuitRing from the base class lists.
     */
    @Override
    protected String formatAudioCacheFileName(Object obj) {
        String cacheFile = null;

        if (mCurPlayCategory == -1) {
            if (obj instanceof UrlPlayableItem) {
                String url = ((UrlPlayableItem) obj).getSource();
                RingPathHelper helper = RingPathHelper.getInstance();

                cacheFile = helper.getPlayCachePath(url);
            } else if (obj instanceof LocalPlayableItem) {
                cacheFile = ((LocalPlayableItem) obj).getSource();
            }
        } else {
            cacheFile = formatPlayCacheFileBySuitRing((SuitItem.SuitRing) obj);
        }
        
        return cacheFile;
    }
    
    /**
     * Counts as the same item only when the play types match, both items are the same object, and
     * the index and category are unchanged.
     */
    @Override
    protected boolean isTheSamePlayableItem(PlayableItem orgItem, PlayableItem destItem, int category, int index) {
        return this.mCurPlayType == this.mWantPlayType && orgItem == destItem && mCurPlayIndex == index && mCurPlayCategory == category;
    }

    @Override
    protected PlayableItem createPlayableItem(Object obj, String playError) {
        PlayableItem playableItem = null;

        if (this.mCurPlayCategory == -1) {
            playableItem = (PlayableItem) obj;
        } else {
            playableItem = createPlayableItemBySuitRing((SuitItem.SuitRing) obj, playError);
        }
        
        return playableItem;
    }
    
    /**
     * Saves the index before resetting it to -1 so the check below can still tell which button
     * failed.
     */
    @Override
    protected void onPlayerError(String message) {
        int playIndex = mCurPlayIndex;
        mCurPlayIndex = -1;
        setPlayStatusOnWindow(mCurPlayIndex);
        // The colour ring button plays under its negated id.
        if (R.id.play_colorring == -playIndex) {
            // A URL colour ring error goes to the base class handling. Local file errors show a
            // fixed toast instead.
            super.onPlayerError(message);
        } else {
            toast("歌曲无法播放，格式不支持或者文件不存在");
            setPlayStatusOnWindow(-1);
        }
    }
    
    @Override
    protected void onPlayerStarted() {
        super.onPlayerStarted();

        // Commits the wanted type. For all four local kinds the button is found by negating
        // mCurPlayIndex; with no matching type the icons are left as they are.
        mCurPlayType = mWantPlayType;
        switch (mCurPlayType) {
        case PLAY_TYPE_COLORRING:
        case PLAY_TYPE_ALARM:
        case PLAY_TYPE_SMS:
        case PLAY_TYPE_DEFAULT_RING:
            setPlayStatusOnWindow(-mCurPlayIndex);
            break;
        }
    }

    @Override
    protected void onPlayerStopped() {
        // Clears the index, resets all four icons to start, and stops every marquee.
        super.onPlayerStopped();
        mCurPlayIndex = -1;
        setPlayStatusOnWindow(mCurPlayIndex);
        setMarqueeStatus(-1);
    }

    /**
     * Needs both a login and a bound caller. Otherwise it starts login with CMD_OPEN_DIYRING, and
     * onPhoneLoginSuccess or bindCallerSuccess resume through getCallerSuccessByOpenDiy when they
     * see it.
     */
    private void onClickOpenDiy() {
        ConfigInfo config = AppContext.getInstance().getConfigInfo();
        if (config.isLogin() && config.hasCaller()) {
            MonthRingStatusResult result = MyApplication.getInstance().getMonthRingStatusResult();
            gotoCheckVip(result);
        } else {
            loginWithCaller(CMD_OPEN_DIYRING, "请登录");
        }
    }

    private void onSetRingtone() {
        // Stops any preview so it does not keep playing behind the selection screen. Request code
        // 1000 is the one onActivityResult checks.
        stopPlayer();

        Intent intent = new Intent(mActivity, SelectRingActivity.class);
        intent.putExtra("type", mSetType);
        startActivityForResult(intent, 1000,R.anim.push_left_in, R.anim.push_right_out);

    }

    private void onSetContactsRing() {
        stopPlayer();

        Intent intent = new Intent(mActivity, SetRingForContactsActivity.class);
        // Passes the current phone ringtone, which is still null if the background load has not
        // finished.
        intent.putExtra("key_default_ring", mCurRingtone);
        if (mActivity instanceof AnimationActivity) {
            ((AnimationActivity) mActivity).startActivity(intent, R.anim.push_left_in,
                    R.anim.push_right_out);
        } else {
            mActivity.startActivity(intent);
        }

    }

    private void checkDownloadList() {
        Intent intent = new Intent(mActivity, UserWorkActivity.class);
        // Type 2 opens the user work list for downloaded rings.
        intent.putExtra("type", 2);
        if (mActivity instanceof AnimationActivity) {
            ((AnimationActivity) mActivity).startActivity(intent, R.anim.push_left_in,
                    R.anim.push_right_out);
        } else {
            mActivity.startActivity(intent);
        }
    }

    /**
     * A null config counts as logged out.
     */
    private void checkEnjoyedList() {
        ConfigInfo config = AppContext.getInstance().getConfigInfo();
        if (config == null || config.isNotLogin()) {
            // Login is started with CMD_LOGIN_REQUEST_LIKEWORK so that onPhoneLoginSuccess
            // reopens this list afterwards.
            loginWithCaller(CMD_LOGIN_REQUEST_LIKEWORK, "请登录");
        } else {
            Intent intent = new Intent(mActivity, UserWorkActivity.class);
            intent.putExtra("isme", true);
            // Type 3 with "isme" and "isstorepage" opens the user's stored ring list.
            intent.putExtra("type", 3);
            intent.putExtra("isstorepage", true);
            if (mActivity instanceof AnimationActivity) {
                ((AnimationActivity) mActivity).startActivity(intent, R.anim.push_left_in,
                        R.anim.push_right_out);
            } else {
                mActivity.startActivity(intent);
            }
        }
    }

    private void checkUpdate() {
        // Runs as a non-silent check using the update version from ConfigInfo. A cancel during a
        // forced upgrade sets HomeTabFragmentActivity.sExiting and finishes the activity.
        final UpgradeHelper upgradeHelper = new UpgradeHelper(mActivity, getString(R.string.apk_name),
                AppContext.getInstance().getConfigInfo().getUpdateVersion(), 3);
        upgradeHelper.setSilent(false);
        upgradeHelper.start();

        upgradeHelper.setUpgradeListener(new UpgradeHelper.UpgradeListener() {

            @Override
            public void onDownloadFailEvent() {
            }

            @Override
            public void onCancelUpdate() {
                if (upgradeHelper.isForceUpgrade()) {
                    HomeTabFragmentActivity.sExiting = true;
                    mActivity.finish();
                }
            }

            @Override
            public void onInstallApk() {
            }

            @Override
            public void onClickUnRemind() {
                super.onClickUnRemind();
            }
        });
    }

    /**
     * Adds the image cache size to the play cache directory size on the worker, then formats the
     * text on the handler. Below 100 bytes it shows the empty text, below 1 MiB it shows KB,
     * otherwise MB. Example: 51200 bytes passes 50.0 to the K format, and 2621440 bytes passes 2.5
     * to the M format.
     */
    private void calcCacheSizeinBg() {
        CacheForEverHelper.execute(new Runnable() {
            @Override
            public void run() {
                final long imageCacheSize = mImageCache.getCacheSize();
                RingPathHelper helper = RingPathHelper.getInstance();
                final float total = imageCacheSize
                        + helper.getFileSize(new File(helper.getPlayCacheDir()));

                mHandler.postEvent(new Runnable() {
                    @Override
                    public void run() {
                        String text;
                        if (total < 100) {
                            text = mActivity.getString(R.string.clear_cache_empty_format);
                        } else if (total < 1024 * 1024) {
                            float cacheSize = total / 1024.0f;
                            text = mActivity.getString(R.string.clear_cache_in_k_format,
                                    cacheSize);
                        } else {
                            float cacheSize = total / (1024.0f * 1024.0f);
                            text = mActivity.getString(R.string.clear_cache_in_m_format,
                                    cacheSize);
                        }

                        mCacheSizeTv.setText(text);
                    }
                });
            }
        });
    }

    /**
     * Clears the image cache and deletes the play cache directory off the UI thread. The toast and
     * the empty size text are posted only after both steps finish.
     */
    private void cleanCache() {
        EventLogHelper.getInstance().logEvent("9", "清理缓存", "设置");
        CacheForEverHelper.execute(new Runnable() {
            @Override
            public void run() {
                mImageCache.clear();

                RingPathHelper helper = RingPathHelper.getInstance();
                helper.deleteFile(new File(helper.getPlayCacheDir()));
                mHandler.postEvent(new Runnable() {
                    @Override
                    public void run() {
                        toast(R.string.clear_cache_complete, "");

                        mCacheSizeTv.setText(R.string.clear_cache_empty_format);
                    }
                });
            }
        });
    }

    private void feedback() {
        Intent intent = new Intent(mActivity, FeedbackActivity.class);
        if (mActivity instanceof AnimationActivity) {
            ((AnimationActivity) mActivity).startActivity(intent, R.anim.push_left_in,
                    R.anim.push_right_out);
        } else {
            mActivity.startActivity(intent);
        }
    }
    
    /**
     * 按运营商查询开通状态
     */
    private void getCallerSuccessByOpenDiy() {
        ConfigInfo config = AppContext.getInstance().getConfigInfo();
        int operator = config.getOperator();
        
        this.mOpenDiyBtn.setVisibility(View.GONE);
        if (operator == 1) {
            // The operator 1 flow waits on two replies, so the flags start from 0. A query that
            // is not sent has its bit set at once, so only the other reply is awaited.
            mRequestStatus = 0;

            if (config.isCanOpenPayMonthly()) {
                queryUserPayMonthlyStatus(config.getCaller());
            } else {
                mRequestStatus |= REQUEST_STATUS_MONTHLY_RING_COMPLETE;
            }

            if (AppConfig.SUPPORT_CM_DIYRING && config.isCanOpenDiyRing()) {
                queryDiyStatus("2");
            } else {
                mRequestStatus |= REQUEST_STATUS_DIY_RING_COMPLETE;
            }
        } else if (operator == 2
                || operator == 3) {
            if (config.isCanOpenDiyRing()) {
                queryDiyStatus("3");
            }
        }
    }

    /**
     * True only when logged in and the caller is non-empty; equalsIgnoreCase with "" works as an
     * emptiness test.
     */
    private boolean hasCaller() {
        boolean hasCaller = false;

        ConfigInfo config = AppContext.getInstance().getConfigInfo();
        if (config != null && config.isLogin()) {
            String caller = config.getCaller();
            if (caller != null && !caller.equalsIgnoreCase("")) {
                hasCaller = true;
            }
        }
        return hasCaller;
    }

    /**
     * The monthly status result rides in the intent, so the VIP page sees whatever the last query
     * stored, possibly null.
     */
    private void gotoCheckVip(MonthRingStatusResult result) {
        Intent intent = new Intent(mActivity, UpgradeDiyringLvZuanActivity.class);
        intent.putExtra("pay_monthly_status_result", result);
        startActivity(intent, R.anim.push_left_in, R.anim.push_right_out);
    }

    /**
     * The confirm dialog is built once and reused. Its listener is set again on each call and
     * holds no state of its own.
     */
    private void logout() {
        EventLogHelper.getInstance().logEvent("9", "点击退出登录", "设置");
        if (mLogoutDlg == null) {
            mLogoutDlg = new ConfirmDialog(mActivity, "你确定要退出登录吗？",
                    null, "退出", null, false);
        }

        mLogoutDlg.setOnButtonClickListener(new ConfirmDialog.OnButtonClickListener() {

            @Override
            public void onClickOk() {
                // Clears the account and business info and saves the config; a failed save is only
                // printed, and the cleared values stay in memory.
                ConfigInfo config = AppContext.getInstance().getConfigInfo();

                if (config != null) {
                    config.setAccountInfo(null);
                    config.setUserBussnessInfo(null);

                    try {
                        ConfigInfo.save(mActivity, config);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                // After the service is told of the logout, refreshUserInfo redraws the views in
                // the logged-out state. Playback stops, request 221 is cancelled so a late colour
                // ring reply is dropped, and the VIP hint resets.
                KuRingManagerService.onLogout(mActivity);
                
                refreshUserInfo();
                stopPlayer();
                
                ErrorReporter.cancelRequest(221);
                showHintLoginLayout();
            }

            @Override
            public void onClickCancel() {

            }
        });

        // The check keeps a second click from showing the dialog again while it is already up.
        if (!mLogoutDlg.isShowing()) {
            mLogoutDlg.show();
        }
    }

    private void onClickColorRingLayout() {
        ConfigInfo config = AppContext.getInstance().getConfigInfo();

        // Not logged in and no caller take the same route: onUnBindedCaller decides between login
        // and binding.
        if (!config.isLogin()) {
            onUnBindedCaller(CMD_SET_COLORRING);
        } else if (!config.hasCaller()) {
            onUnBindedCaller(CMD_SET_COLORRING);
        } else {
            // PLAY_TYPE_COLORRING is 0, the same value mSetType uses for the colour ring.
            mSetType = PLAY_TYPE_COLORRING;
            onSetRingtone();
        }
    }

    @Override
    protected void onPhoneLoginSuccess() {
        // CMD_LOGIN_REQUEST_LIKEWORK (stored lists) is handled on its own: it reopens the list and
        // skips the refresh below. CMD_OPEN_DIYRING refreshes first and then continues the open-VIP
        // flow.
        if (mBLIType == CMD_LOGIN_REQUEST_LIKEWORK) {
            mBLIType = -1;
            checkEnjoyedList();
        } else {
            // A login without a caller shows the generic ring label and does not query the colour
            // ring.
            if (hasCaller()) {
                refreshUserChangedInfo();
                refreshUserInfo();
                String caller = AppContext.getInstance().getConfigInfo().getCaller();
                mCallerTv.setText(getString(R.string.def_cr_tip, caller));

                UserBussnessInfo uBusnessInfo = AppContext.getInstance().getConfigInfo().getUserBussnessInfo();
                // For users who are not ringtone users, the play button is hidden and a none hint
                // is shown instead of sending a query.
                if (uBusnessInfo != null && uBusnessInfo.isRingtoneUser()) {
                    requestCurColorRing();
                } else {
                    mPlayColorRing.setVisibility(View.GONE);
                    mColorRingTv.setText(R.string.cr_none_tip);
                }
            } else {
                mCallerTv.setText(R.string.ring);
            }
            
            // Runs only after the refresh above, so the open-VIP queries start with the views
            // already up to date.
            if (mBLIType == CMD_OPEN_DIYRING) {
                mBLIType = -1;
                getCallerSuccessByOpenDiy();
            }
        }
    }

    @Override
    protected void bindCallerSuccess() {
        // Binding leaves the login in place, so only the caller label, VIP tag and colour ring are
        // refreshed here.
        String caller = AppContext.getInstance().getConfigInfo().getCaller();
        mCallerTv.setText(getString(R.string.def_cr_tip, caller));

        UserBussnessInfo uBusnessInfo = AppContext.getInstance().getConfigInfo().getUserBussnessInfo();

        refreshUserDiyStatus();
        if (uBusnessInfo != null && uBusnessInfo.isRingtoneUser()) {
            requestCurColorRing();
        }
        
        if (mBLIType == CMD_OPEN_DIYRING) {
            mBLIType = -1;
            getCallerSuccessByOpenDiy();
        }
    }

    /**
     * Does nothing when the user is logged in and already has a caller.
     */
    private void onUnBindedCaller(int type) {
        ConfigInfo config = AppContext.getInstance().getConfigInfo();

        if (config == null || !config.isLogin()) {
            loginWithCallerAtSetColorring(type);
        } else if (!config.hasCaller()) {
            bindCallerAtSetColorring(type);
        }
    }

    /**
     * Sends nothing when the caller is empty. Otherwise it shows the layout with a loading text;
     * replies from either callback path go through onQueryDefaultColorRingResult.
     */
    private void requestCurColorRing() {
        String caller = AppContext.getInstance().getConfigInfo().getCaller();

        if (!StringUtil.isEmpty(caller)) {
            HttpRequester.newRequest(new QueryCurColorRingRequest(caller), this).start();
            mCRingLayout.setVisibility(View.VISIBLE);
            mColorRingTv.setText("正在获取中...");
        }
    }

    /**
     * At most one label gets focus and MARQUEE scrolling, and the others are cut with an ending
     * ellipsis. -1 stops all four, and codes other than -1 to 3 change nothing.
     */
    private void setMarqueeStatus(int type) {
        switch (type) {
        case -1:
            mColorRingTv.setFocus(false);
            mColorRingTv.setEllipsize(TruncateAt.END);
            mDefaultRingTv.setFocus(false);
            mDefaultRingTv.setEllipsize(TruncateAt.END);
            mAlarmTv.setFocus(false);
            mAlarmTv.setEllipsize(TruncateAt.END);
            mSmsTv.setFocus(false);
            mSmsTv.setEllipsize(TruncateAt.END);
            break;
        case 0:
            mColorRingTv.setFocus(true);
            mColorRingTv.setEllipsize(TruncateAt.MARQUEE);
            mDefaultRingTv.setFocus(false);
            mDefaultRingTv.setEllipsize(TruncateAt.END);
            mAlarmTv.setFocus(false);
            mAlarmTv.setEllipsize(TruncateAt.END);
            mSmsTv.setFocus(false);
            mSmsTv.setEllipsize(TruncateAt.END);
            break;
        case 1:
            mColorRingTv.setFocus(false);
            mColorRingTv.setEllipsize(TruncateAt.END);
            mDefaultRingTv.setFocus(true);
            mDefaultRingTv.setEllipsize(TruncateAt.MARQUEE);
            mAlarmTv.setFocus(false);
            mAlarmTv.setEllipsize(TruncateAt.END);
            mSmsTv.setFocus(false);
            mSmsTv.setEllipsize(TruncateAt.END);
            break;
        case 2:
            mColorRingTv.setFocus(false);
            mColorRingTv.setEllipsize(TruncateAt.END);
            mDefaultRingTv.setFocus(false);
            mDefaultRingTv.setEllipsize(TruncateAt.END);
            mAlarmTv.setFocus(true);
            mAlarmTv.setEllipsize(TruncateAt.MARQUEE);
            mSmsTv.setFocus(false);
            mSmsTv.setEllipsize(TruncateAt.END);
            break;
        case 3:
            mColorRingTv.setFocus(false);
            mColorRingTv.setEllipsize(TruncateAt.END);
            mDefaultRingTv.setFocus(false);
            mDefaultRingTv.setEllipsize(TruncateAt.END);
            mAlarmTv.setFocus(false);
            mAlarmTv.setEllipsize(TruncateAt.END);
            mSmsTv.setFocus(true);
            mSmsTv.setEllipsize(TruncateAt.MARQUEE);
            break;
        }
    }

    /**
     * 查询用户的包月状态
     */
    private void queryUserPayMonthlyStatus(String caller) {
        // The reply arrives in onVolleyResponse as id 252, and a timeout for 252 in onTickTimeout
        // still sets the monthly bit.
        MonthRingStatusRequest request = new MonthRingStatusRequest(caller, "3");
        HttpRequester.newRequest(request, this).start();
        // 等待
        showWaitDialog(true, 0, request.getRequestTypeId());
    }

    /**
     * Type of the last DIY status query. The reply handlers use it to pick what to store: "3" both
     * statuses, "2" only DIY, "1" only the ring status.
     */
    private String mRingStatusQueryType = "3";

    private void queryDiyStatus(String type) {
        // Recorded before sending, so the reply handler reads the type of the most recent query.
        mRingStatusQueryType = type;
        ConfigInfo config = AppContext.getInstance().getConfigInfo();
        QueryUserRingStatusRequestV5 diyRingReq = new QueryUserRingStatusRequestV5(config.getCaller(), type);

        HttpRequester.newRequest(diyRingReq, this).start();

        // 等待
        showWaitDialog(true, 0, diyRingReq.getRequestTypeId());
    }

    /**
     * Logged-out or neutral state: privilege text with the arrow, without the open-now link.
     */
    private void showHintLoginLayout() {
        mVipPrivilegeTV.setText(R.string.vip_privilege);
        mOpenVIPNowTV.setVisibility(View.GONE);
        mRightArrow.setVisibility(View.VISIBLE);
    }

    private void showOpenVipLayout(String account) {
        // Whitespace is removed so the span length is the bare number's length. The first that
        // many characters of the formatted hint get the main colour, and the rest #1a1a1a.
        // Example: "138 0000 0000" gives 11 characters.
        String phoneNo = account.replaceAll("\\s+", "");
        phoneNo = phoneNo.trim();
        int highlightEnd = phoneNo.length();

        String hintText = mActivity.getResources().getString(R.string.vip_status_off_hint, phoneNo);

        SpannableString strFontStyle = new SpannableString(hintText);
        strFontStyle.setSpan(new ForegroundColorSpan(mActivity.getResources().getColor(
                R.color.text_main_color)), 0, highlightEnd, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

        // 设置高亮样式二
        strFontStyle.setSpan(new ForegroundColorSpan(Color.parseColor("#1a1a1a")), highlightEnd,
                hintText.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

        mVipPrivilegeTV.setText(strFontStyle);
        mOpenVIPNowTV.setVisibility(View.VISIBLE);
        mRightArrow.setVisibility(View.GONE);
    }

    /**
     * 主动刷新用户的彩铃、包月或者说是VIP获取按钮的显示状态
     */
    private void refreshUserInfo() {
        ConfigInfo config = AppContext.getInstance().getConfigInfo();

        if (config == null || config.isNotLogin()) {
            this.mOpenDiyBtn.setVisibility(View.VISIBLE);
            this.mDiyStatusIcon.setVisibility(View.GONE);
            this.mLogOutBtn.setVisibility(View.GONE);
        } else if (config.isLogin()) {
            refreshUserDiyStatus();

            this.mLogOutBtn.setVisibility(View.VISIBLE);
        }

        showCurColorRingLayout();
    }

    private void showCurColorRingLayout() {
        ConfigInfo config = AppContext.getInstance().getConfigInfo();
        boolean isLogin = config.isLogin();
        boolean hasCaller = config.hasCaller();
        String caller = config.getCaller();

        if (isLogin && hasCaller) {
            mCallerTv.setText(getString(R.string.def_cr_tip, caller));

            UserBussnessInfo uBusnessInfo = config.getUserBussnessInfo();
            if (uBusnessInfo != null && uBusnessInfo.isRingtoneUser()) {
                // Queries again only when the caller changed since the last request, or when a new
                // colour ring was chosen.
                if (!caller.equals(mCurCaller)) {
                    mCurCaller = caller;
                    mCRingLayout.setVisibility(View.VISIBLE);
                    requestCurColorRing();
                } else if (mCRingChanged) {
                    requestCurColorRing();
                }
            } else {
                mCRingLayout.setVisibility(View.VISIBLE);
                mColorRingTv.setText(R.string.not_open_base_ring);
            }
        } else {
            mCurCaller = null;
            mDefaultRingInfo = null;

            // 提示文字中需要登录或绑定的部分加下划线并标红
            String prefix = "查看彩铃需要";
            String tip = prefix + (!isLogin ? "登录" : "绑定手机号");
            SpannableString tipStyle = new SpannableString(tip);
            UnderlineSpan underlineSpan = new UnderlineSpan();
            ForegroundColorSpan colorSpan = new ForegroundColorSpan(mActivity.getResources()
                    .getColor(R.color.client_normal_red));
            tipStyle.setSpan(underlineSpan, prefix.length(), tip.length(),
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            tipStyle.setSpan(colorSpan, prefix.length(), tip.length(),
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

            mColorRingTv.setText(tipStyle);
            mCallerTv.setText(R.string.ring);
            mPlayColorRing.setVisibility(View.GONE);
        }
    }

    /**
     * 主动刷新用户的彩铃、包月或者说是VIP获取按钮的显示状态
     */
    private void refreshUserDiyStatus() {
        ConfigInfo config = AppContext.getInstance().getConfigInfo();
        int operator = config.getOperator();
        
        if (operator == 1) {
            refreshChinaMobileUserStatus(config);
        } else if (operator == 2
                || operator == 3) {
            refreshUnicomTelecomUserDiyStatus(config);
        }
    }

    /**
     * 刷新中国移动的业务状态
     */
    private void refreshChinaMobileUserStatus(ConfigInfo config) {
        // Checks run in order. No monthly offer hides both, and a monthly user gets the VIP tag.
        // Without DIY support, or for a non-DIY user, the grey tag, the open button and the number
        // hint are shown.
        if (!config.isCanOpenPayMonthly()) {
            this.mOpenDiyBtn.setVisibility(View.GONE);
            this.mDiyStatusIcon.setVisibility(View.GONE);
        } else if (config.isPayMonthlyUser()) {
            this.mDiyStatusIcon.setVisibility(View.VISIBLE);
            this.mDiyStatusIcon.setImageResource(R.drawable.tag_vip);
            // 已经开通
            this.mOpenDiyBtn.setVisibility(View.GONE);
        } else if (!AppConfig.SUPPORT_CM_DIYRING) {
            this.mDiyStatusIcon.setVisibility(View.VISIBLE);
            this.mDiyStatusIcon.setImageResource(R.drawable.tag_vip_grey);
            this.mOpenDiyBtn.setVisibility(View.VISIBLE);
            showOpenVipLayout(config.getAccountInfo().getCaller());
        } else if (config.isDiyRingUser2()) {
            this.mDiyStatusIcon.setVisibility(View.VISIBLE);
            this.mDiyStatusIcon.setImageResource(R.drawable.tag_vip);
            this.mOpenDiyBtn.setVisibility(View.GONE);
        } else {
            this.mDiyStatusIcon.setVisibility(View.VISIBLE);
            this.mDiyStatusIcon.setImageResource(R.drawable.tag_vip_grey);
            this.mOpenDiyBtn.setVisibility(View.VISIBLE);
            showOpenVipLayout(config.getAccountInfo().getCaller());
        }
    }
    
    private void refreshUnicomTelecomUserDiyStatus(ConfigInfo config) {
        // No DIY offer hides both. A valid status that is not DIY shows the grey tag, the open
        // button and a not-VIP text. An invalid status hides both, and the remaining case is an
        // opened DIY user.
        if (!config.isCanOpenDiyRing()) {
            this.mOpenDiyBtn.setVisibility(View.GONE);
            this.mDiyStatusIcon.setVisibility(View.GONE);
        } else if (!config.isDiyRingUser2() && config.isUserDiyRingStatusValid()) {
            // 未开通
            this.mDiyStatusIcon.setVisibility(View.VISIBLE);
            this.mDiyStatusIcon.setImageResource(R.drawable.tag_vip_grey);
            this.mOpenDiyBtn.setVisibility(View.VISIBLE);
            this.mColorRingTv.setText(R.string.not_vip_hint);
        } else if (!config.isUserDiyRingStatusValid()) {
            this.mOpenDiyBtn.setVisibility(View.GONE);
            this.mDiyStatusIcon.setVisibility(View.GONE);
        } else {
            this.mDiyStatusIcon.setVisibility(View.VISIBLE);
            this.mDiyStatusIcon.setImageResource(R.drawable.tag_vip);
            // 已经开通
            this.mOpenDiyBtn.setVisibility(View.GONE);
        }
    }

    @Override
    public void onHttpRequestError(int errorCode, final int requestTypeId, String errorMsg) {
        // Only request type 108 reacts, by drawing the colour ring failure state; other errors are
        // ignored here.
        mActivity.runOnUiThread(new Runnable() {

            @Override
            public void run() {
                if (requestTypeId == 108) {
                    onQueryDefaultColorRingResult(null);
                }
            }
        });
    }

    @Override
    public void onHttpRequestCompleted(final BaseResult result, final int requestTypeId) {
        mActivity.runOnUiThread(new Runnable() {

            @Override
            public void run() {

                // The wait dialog and the timer for this request type stop for every reply before
                // it is dispatched.
                dismissWaitDialog();
                stopTimer(requestTypeId);
                
                switch (requestTypeId) {
                case 108:
                    onQueryDefaultColorRingResult(result);
                    break;
                default:
                    break;
                }
            }
        });
    }

    private void onQueryDefaultColorRingResult(BaseResult baseResult) {
        mCRingLayout.setVisibility(View.VISIBLE);

        // On failure the last known ring stays on screen. A null reply clears mCRingChanged, while
        // a server failure leaves it set so the next refresh asks again.
        if (baseResult == null || !baseResult.requestSuccess()) {
            if (mDefaultRingInfo == null) {
                mColorRingTv.setText("获取失败");
                mPlayColorRing.setVisibility(View.GONE);
            }

            if (baseResult == null) {
                mCRingChanged = false;
            } else if (!baseResult.requestSuccess()){
                toast(baseResult.getReturnDesc());
            }
            return;
        }

        // After the success check, the reply is taken to be a DefColorRingResult.
        DefColorRingResult result = (DefColorRingResult) baseResult;

        QueryRingResListResult.RingResItem crItem = result.mDefColorRingItem;
        if (crItem != null) {
            mDefaultRingInfo = crItem;
            // The play button shows only for a non-empty audio URL and is not hidden here when the
            // URL is empty.
            if (StringUtil.isNotEmpty(mDefaultRingInfo.getAudioUrl())) {
                mPlayColorRing.setVisibility(View.VISIBLE);
            }

            mCRingChanged = false;

            mColorRingTv.setText(mDefaultRingInfo.getTitle());
        } else {
            // Code 200001 with no item clears the stored ring and shows the none hint. Other codes
            // keep any earlier ring and show failure only when none is stored.
            if ("200001".equals(result.getReturnCode())) {
                mDefaultRingInfo = null;
                mPlayColorRing.setVisibility(View.GONE);
                mColorRingTv.setText(R.string.cr_none_tip);
            } else if (mDefaultRingInfo == null) {
                mColorRingTv.setText("获取失败");
                mPlayColorRing.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Names are rewritten in place on the AudioInfo objects, then shown after the app-name suffix
     * is removed. Buttons for sounds without a path stay INVISIBLE.
     */
    private void onQueryRingsOK() {
        if (mCurRingtone != null) {
            String name = formatDisplayName(mCurRingtone.mName, mCurRingtone.mPath);
            mCurRingtone.mName = name;
        }

        if (mCurNoti != null) {
            String name = formatDisplayName(mCurNoti.mName, mCurNoti.mPath);
            mCurNoti.mName = name;
        }

        if (mCurAlarm != null) {
            String name = formatDisplayName(mCurAlarm.mName, mCurAlarm.mPath);
            mCurAlarm.mName = name;
        }

        if (mDefaultRingInfo == null || mDefaultRingInfo.getAudioUrl() == null) {
            mPlayColorRing.setVisibility(View.GONE);
        } else {
            mPlayColorRing.setVisibility(View.VISIBLE);
        }

        if (mCurAlarm == null || mCurAlarm.mPath == null) {
            mPlayAlarm.setVisibility(View.INVISIBLE);
        } else {
            mPlayAlarm.setVisibility(View.VISIBLE);
        }

        if (mCurNoti == null || mCurNoti.mPath == null) {
            mPlaySms.setVisibility(View.INVISIBLE);
        } else {
            mPlaySms.setVisibility(View.VISIBLE);
        }

        if (mCurRingtone == null || mCurRingtone.mPath == null) {
            mPlayRingTone.setVisibility(View.INVISIBLE);
        } else {
            mPlayRingTone.setVisibility(View.VISIBLE);
        }

        if (mCurAlarm != null) {
            String text = formatLocalRingName(mCurAlarm.mName);

            mAlarmTv.setText(text);
        }

        if (mCurNoti != null) {
            String text = formatLocalRingName(mCurNoti.mName);

            mSmsTv.setText(text);
        }

        if (mCurRingtone != null) {
            String text = formatLocalRingName(mCurRingtone.mName);

            mDefaultRingTv.setText(text);
        }
    }

    private void onQueryPayMonthlyStatusComplete(MonthRingStatusResult result) {
        // The bit is set before the result is checked, so a failed query still counts as finished
        // for the pair.
        mRequestStatus |= REQUEST_STATUS_MONTHLY_RING_COMPLETE;
        ConfigInfo config = AppContext.getInstance().getConfigInfo();

        if (result != null && result.requestSuccess()) {
            // Kept in the application so gotoCheckVip and the DIY reply path can reuse it; a
            // failure stores null.
            MyApplication.getInstance().setMonthRingStatusResult(result);

            if (config != null) {
                AccountInfo info = config.getAccountInfo();

                info.setUserPayMonthlyStatus(result.mMonthRingStatus, mActivity);
                info.setUserRingStatus2(result.mRingStatus, true);
            }
        } else {
            MyApplication.getInstance().setMonthRingStatusResult(null);
        }

        // Syncs only once the DIY bit is set too, by its reply, by its timeout, or because that
        // query was never sent.
        if ((mRequestStatus & REQUEST_STATUS_DIY_RING_COMPLETE) == REQUEST_STATUS_DIY_RING_COMPLETE
                && (mRequestStatus & REQUEST_STATUS_MONTHLY_RING_COMPLETE) == REQUEST_STATUS_MONTHLY_RING_COMPLETE) {
            syncOpenBtnStatus(result, config);
        }

    }

    /**
     * A null result is passed on and treated by the operator handlers as a failed query.
     */
    private void onQueryDiyStatusComplete(BaseResult result) {
        ConfigInfo config = AppContext.getInstance().getConfigInfo();
        if (config != null) {
            int operator = config.getOperator();
            if (operator == 1) {
                onCMMQueryUserRingStatusComplete((QueryUserRingStatusResultV5) result, config);
            } else if (operator == 2 || operator == 3) {
                onUNI_TELEQueryUserRingStatusComplete((QueryUserRingStatusResultV5) result, config);
            }
        }
    }

    /**
     * 中国电信和联通用户是否开通彩铃运营平台
     */
    private void onUNI_TELEQueryUserRingStatusComplete(QueryUserRingStatusResultV5 statusResult, ConfigInfo config) {
        // On success it stores the statuses picked by mRingStatusQueryType, then either hides the
        // open button or opens the VIP page. On failure it only hides the button.
        if (statusResult != null && statusResult.requestSuccess()) {
            if (config != null) {
                AccountInfo info = config.getAccountInfo();
                if ("3".equals(mRingStatusQueryType)) {
                    info.setUserDIYRingStatus2(statusResult.mDiyRingStatus, 
                            true, mActivity);
                    info.setUserRingStatus2(statusResult.mCRingStatus, true);
                } else if ("2".equals(mRingStatusQueryType)) {
                    info.setUserDIYRingStatus2(statusResult.mDiyRingStatus, 
                            true, mActivity);
                } else if ("1".equals(mRingStatusQueryType)) {
                    info.setUserRingStatus2(statusResult.mCRingStatus, true);
                }
                
                if (config.isDiyRingUser2()) {
                    mOpenDiyBtn.setVisibility(View.GONE);
                } else {
                    MonthRingStatusResult result = MyApplication.getInstance().getMonthRingStatusResult();
                    gotoCheckVip(result);
                }
            }
        } else {
            this.mOpenDiyBtn.setVisibility(View.GONE);
        }
    }

    /**
     * 中国移动用户，查询包月彩铃与运营彩铃是否成功
     */
    private void onCMMQueryUserRingStatusComplete(QueryUserRingStatusResultV5 statusResult, ConfigInfo config) {
        // Marks the DIY half done even when the reply failed, so the pair can complete.
        mRequestStatus |= REQUEST_STATUS_DIY_RING_COMPLETE;
        
        if (statusResult != null && statusResult.requestSuccess()) {
            AccountInfo info = config.getAccountInfo();
            if ("3".equals(mRingStatusQueryType)) {
                info.setUserDIYRingStatus2(statusResult.mDiyRingStatus, 
                        true, mActivity);
                info.setUserRingStatus2(statusResult.mCRingStatus, true);
            } else if ("2".equals(mRingStatusQueryType)) {
                info.setUserDIYRingStatus2(statusResult.mDiyRingStatus, 
                        true, mActivity);
            } else if ("1".equals(mRingStatusQueryType)) {
                info.setUserRingStatus2(statusResult.mCRingStatus, true);
            }
        }

        if ((mRequestStatus & REQUEST_STATUS_DIY_RING_COMPLETE) == REQUEST_STATUS_DIY_RING_COMPLETE
                && (mRequestStatus & REQUEST_STATUS_MONTHLY_RING_COMPLETE) == REQUEST_STATUS_MONTHLY_RING_COMPLETE) {
            // Uses the stored monthly result, not this reply, because the two queries return
            // separately.
            syncOpenBtnStatus(MyApplication.getInstance().getMonthRingStatusResult(), config);
        }
    }

    private void refreshUserChangedInfo() {
        // Logged in: changed when the id differs from the stored one. Logged out: the flag is
        // whether mUserID was already empty, and mUserID is then cleared.
        mIsUserChanged = false;
        ConfigInfo config = AppContext.getInstance().getConfigInfo();
        if (config != null && !config.isNotLogin()) {
            String uid = config.getUserId();

            mIsUserChanged = !uid.equals(mUserID);
            mUserID = uid;
        } else {
            mIsUserChanged = StringUtil.isEmpty(mUserID);
            mUserID = null;
        }
    }

    /**
     * A monthly user, or a DIY user when DIY is supported, only loses the open button. Anyone else
     * is sent to the VIP page with the given result, and a null config just hides the button.
     */
    private void syncOpenBtnStatus(MonthRingStatusResult result, ConfigInfo config) {
        if (config != null) {
            boolean isPayMonthlyUser = config.isPayMonthlyUser();
            boolean isDiyUser = AppConfig.SUPPORT_CM_DIYRING && config.isDiyRingUser2();

            if (isPayMonthlyUser) {
                mOpenDiyBtn.setVisibility(View.GONE);
            } else if (isDiyUser) {
                mOpenDiyBtn.setVisibility(View.GONE);
            } else {
                gotoCheckVip(result);
            }
        } else {
            mOpenDiyBtn.setVisibility(View.GONE);
        }
    }

    @Override
    public void onTimeout(LoadingDialog dialog, int requestTypeId) {
        super.onTimeout(dialog, requestTypeId);
    }

    @Override
    protected void onTickTimeout(int requestTypeId) {
        // Timeouts for 252 and 234 set the matching bit without syncing. A later reply to the
        // other query can still complete the pair, and other ids show a network timeout toast.
        switch (requestTypeId) {
        case 252:
            mRequestStatus |= REQUEST_STATUS_MONTHLY_RING_COMPLETE;
            break;
        case 234:
            mRequestStatus |= REQUEST_STATUS_DIY_RING_COMPLETE;
            break;
        default:
            toast(R.string.network_timeout, "CurrentRingtoneInfoEntity::1,id=" + requestTypeId);
            break;
        }
    }

    @Override
    public void onVolleyResponse(final BaseResult result, final int reqId, final boolean isCache) {
        // Cached responses count as no result, so only fresh network replies change the colour
        // ring or status state.
        switch (reqId) {
        case 221: {
            if (!isCache && result != null) {
                onQueryDefaultColorRingResult(result);
            } else {
                onQueryDefaultColorRingResult(null);
            }
            break;
        }
        case 252: {
            this.dismissWaitDialog();
            // The cast is skipped when cached, and a null result reaches the handler as a failure.
            onQueryPayMonthlyStatusComplete(isCache ? null : (MonthRingStatusResult) result);
            break;
        }
        case 234: {
            this.dismissWaitDialog();
            if (!isCache && result != null) {
                onQueryDiyStatusComplete(result);
            } else {
                onQueryDiyStatusComplete(null);
            }
            break;
        }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        // Recomputed on every resume so the size reflects cleaning or playback done elsewhere.
        calcCacheSizeinBg();

        super.onResume();
    }

    @Override
    public void onPageStart() {
        super.onPageStart();
        // Cleared first so play handlers ignore stale sounds until the background task posts
        // LOAD_INFO_FINISH.
        mCurRingtone = null;
        mCurNoti = null;
        mCurAlarm = null;

        CacheForEverHelper.execute(mLoadingRingsTask);
    }
}
