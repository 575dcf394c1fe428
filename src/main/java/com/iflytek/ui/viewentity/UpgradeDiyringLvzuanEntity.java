/*
 * Builds a membership page that shows either a member-info panel or an "open membership" panel,
 * chosen from bit flags derived from the shared ConfigInfo. createView binds the views and calls
 * initUserStatus, which sets the flags, fills one panel and asks the activity to refresh its title
 * from getTitle. The button runs startOpen, which branches on the operator. Operator 1 goes
 * through showRemindDialog, which needs a MonthRingStatusResult and fetches one over HTTP when
 * none is cached. Operators 2 and 3 start a DiyRingtoneTask, whose success callback writes the new
 * status into ConfigInfo, clears caches and runs initUserStatus again.
 */
package com.iflytek.ui.viewentity;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.iflytek.AppConfig;
import com.iflytek.control.LoadingDialog;
import com.iflytek.control.dialog.DescListAdapter;
import com.iflytek.control.dialog.NoBussnessDialog;
import com.iflytek.control.dialog.OfficeWebsiteDialog;
import com.iflytek.control.dialog.RemindOpenBizDialog;
import com.iflytek.control.dialog.TipDialog;
import com.iflytek.cache.CacheManager;
import com.iflytek.crPayMonthly.MyApplication;
import com.iflytek.http.protocol.BaseResult;
import com.iflytek.http.protocol.HttpRequester;
import com.iflytek.http.protocol.ProtocolError;
import com.iflytek.http.protocol.loadconfig.ConfigInfo;
import com.iflytek.http.protocol.openring.OpenRingResult;
import com.iflytek.http.protocol.q_monthring_status.MonthRingStatusRequest;
import com.iflytek.http.protocol.q_monthring_status.MonthRingStatusResult;
import com.iflytek.http.protocol.queryconfigs.QueryConfigsResult;
import com.iflytek.ringhelper.R;
import com.iflytek.ui.AnimationActivity;
import com.iflytek.ui.AppContext;
import com.iflytek.ui.BasePH20Activity;
import com.iflytek.ui.bussness.BussnessManager;
import com.iflytek.ui.bussness.DiyRingtoneTask;
import com.iflytek.ui.bussness.OrderIdGenerator;
import com.iflytek.ui.helper.DownloadUrlHelper;
import com.iflytek.utility.IdGenerator;
import com.iflytek.utility.LogUtil;
import com.iflytek.utility.NetworkUtil;
import com.iflytek.utility.StringUtil;

import edu.mit.mobile.android.imagecache.ImageCache;

import java.util.ArrayList;

/**
 * 开通会员 为 绿钻用户 view entity
 */
public class UpgradeDiyringLvzuanEntity extends BaseViewEntity implements View.OnClickListener, HttpRequester.ResponseListener, DiyRingtoneTask.DiyRingtoneListener, ImageCache.OnImageLoadListener {
    //彩铃用户
    private static final int STATUS_BASE_CR_USER = 0x01;
    //DIY彩铃用户
    private static final int STATUS_KU_YIN_DIY_USER = 0x02;
    //包月用户
    private static final int STATUS_PAY_MONTHLY_USER = 0x04;

    private final static int DLG_STATUS_NEEDBOTHOPEN = 0;
    private final static int DLG_STATUS_ISDIYUSER = 1;
    private final static int DLG_STATUS_ISRINGUSER = 2;

    @Deprecated
    private int mDialogStatus;

    /**
     * Bit set of the STATUS_* flags, only ever OR-ed in initUserStatus and never cleared here, so
     * a flag stays set for this entity's lifetime; e.g. a monthly user who also has the base
     * service holds 0x04 | 0x01 = 0x05.
     */
    private int mUserStatus = 0;


    /**
     * Views of the panel shown to users who still need to open a service.
     */
    private View mOpenLayout, mClickBtn;
    private TextView mVipFeeTv, mColorringFeeTv, mDescTv1, mDescTv2, mClickTitle;
    private ListView mDesListView;


    /**
     * Views of the member-info panel shown by showVipPrivilege.
     */
    private View mUserInfoLayout;
    private TextView mVipDesc, mServerQQ, mServerCaller;
    private ImageView mUserIcon;
    private ImageCache mImageCache;
    /**
     * Id of the latest avatar load; onImageLoaded compares against it so drawables from earlier,
     * superseded requests are dropped.
     */
    private Integer mMyIconID = null;

    /**
     * Arguments saved when showRemindDialog has no status result yet, replayed by
     * onQueryStatusComplete after the query returns.
     */
    private int mBizType;
    private String mPhoneNumber;
    /**
     * Status result handed to RemindOpenBizDialog; may start null, in which case the app-wide
     * cached result or a fresh query fills it.
     */
    private MonthRingStatusResult mResult;
    private String mRingName;


    /**
     * Kept so a dialog that is still showing is dismissed before a new one replaces it.
     */
    RemindOpenBizDialog mRemindOpenBizDialog;


    /**
     * The result argument may be null; the ring name is read once here and reused in every panel
     * text.
     */
    public UpgradeDiyringLvzuanEntity(Context context, Application application, AnimationActivity activity, MonthRingStatusResult result) {
        super(context, application, activity);
        mResult = result;
        mRingName = AppContext.getInstance().getConfigInfo().getColoringStr(mContext);
    }


    /**
     * Fills the group and hotline labels from the server configs; when no configs result exists
     * neither label is touched and the layout text stays.
     */
    private void initQQAndCaller() {
        QueryConfigsResult configsResult = MyApplication.getInstance().getQueryConfigsResult();
        if (configsResult != null) {
            //官方QQ群
            ArrayList<String> qqList = configsResult.mQQList;
            if (qqList != null && !qqList.isEmpty()) {
                String qqStr = "";
                // Only the first two entries are shown; e.g. entries [a, b, c] with an empty
                // separator give "a、b", while a single entry is shown alone.
                if (qqList.size() >= 2) {
                    String sep = configsResult.mQQSep;
                    if (StringUtil.isEmpty(sep)) {
                        sep = "、";
                    }
                    qqStr = qqList.get(0) + sep + qqList.get(1);
                } else {
                    qqStr = qqList.get(0);
                }
                mServerQQ.setText(String.format("官方QQ群：%s", qqStr));
            } else {
                // A null or empty list falls back to the built-in string resource.
                String qqNumber = mContext.getString(R.string.official_qq);
                mServerQQ.setText(String.format("官方QQ群：%s", qqNumber));
            }

            //vip客服电话
            ArrayList<String> callerList = configsResult.mCallerList;
            if (callerList != null && !callerList.isEmpty()) {
                String callerStr = "";
                if (callerList.size() >= 2) {
                    String sep = configsResult.mCallerSep;
                    if (StringUtil.isEmpty(sep)) {
                        sep = "、";
                    }
                    callerStr = callerList.get(0) + sep + callerList.get(1);
                } else {
                    callerStr = callerList.get(0);
                }
                mServerCaller.setText(String.format("VIP客服电话：%s", callerStr));
            } else {
                // Same two-entry rule and fallback as the group list above.
                String callerStr = mContext.getString(R.string.open_kuyin_server_caller_num);
                mServerCaller.setText(String.format("VIP客服电话：%s", callerStr));
            }
        }
    }

    /**
     * Derives mUserStatus from ConfigInfo and shows the matching panel; the monthly flag is only
     * checked for operator 1.
     */
    private void initUserStatus() {
        ConfigInfo configInfo = AppContext.getInstance().getConfigInfo();

        int operator = configInfo.getOperator();
        //获取订购酷音状态
        if (operator == 1) {
            if (configInfo.isPayMonthlyUser()) {
                mUserStatus = mUserStatus | STATUS_PAY_MONTHLY_USER;
            }
        }
        //获取DIY彩铃状态
        if (configInfo.isDiyRingUser2()) {
            mUserStatus = mUserStatus | STATUS_KU_YIN_DIY_USER;
        }
        //获取彩铃状态
        if (configInfo.isRingUser2()) {
            mUserStatus = mUserStatus | STATUS_BASE_CR_USER;
        }

        // Priority is monthly, then DIY, then base service, then none. && binds tighter than ||,
        // so a DIY user gets the privilege panel for operator 2 or 3, or for operator 1 only when
        // AppConfig.isMonthlyOpen.
        if ((mUserStatus & STATUS_PAY_MONTHLY_USER) == STATUS_PAY_MONTHLY_USER) {
            //已开通酷音
            showVipPrivilege(configInfo);
        } else if ((mUserStatus & STATUS_KU_YIN_DIY_USER) == STATUS_KU_YIN_DIY_USER) {
            if (operator == 1 && AppConfig.isMonthlyOpen
                    || operator == 2 || operator == 3) {
                showVipPrivilege(configInfo);
            } else {
                //非会员
                remindOpenVip(configInfo);
            }
        } else if ((mUserStatus & STATUS_BASE_CR_USER) == STATUS_BASE_CR_USER) {
            //已开通彩铃
            remindOpenVip(configInfo);
        } else {
            //提示开通彩铃和会员
            remindOpenBaseAndVip(configInfo);
        }
        ((BasePH20Activity) mActivity).refreshTitle();
    }

    /**
     * Formats the membership tip with company name and caller, then colors it red from fixed
     * offset 7 to the end when a caller exists; the offset is not computed from where the caller
     * lands in the text.
     */
    private void initVipFeeView(ConfigInfo configInfo) {
        String companyName = configInfo.getOptSimpCompanyName();
        String caller = configInfo.getCaller();
        String vipDesc1 = String.format(mContext.getString(R.string.open_kuyin_vip_user_tip1)
                , companyName, caller);
        SpannableString spannable = new SpannableString(vipDesc1);
        if (caller != null) {
            int start = 7;
            int end = vipDesc1.length();

            int colorRes = R.color.client_normal_red;
            int color = mContext.getResources().getColor(colorRes);

            ForegroundColorSpan colorSpan = new ForegroundColorSpan(color);
            int flag = Spannable.SPAN_INCLUSIVE_INCLUSIVE;
            spannable.setSpan(colorSpan, start, end, flag);
        }
        mDescTv1.setText(spannable);
        mVipFeeTv.setText(String.format(mContext.getString(R.string.open_kuyin_vip_fee), configInfo.getDiyFee()));
    }


    /**
     * Cancels the previous load recorded in the view tag, then tags the view with a new id and URI
     * before requesting a 120x120 image.
     */
    private void loadUserImage(String imageUrl) {
        Integer lastImageId = (Integer) mUserIcon.getTag(R.id.ic__load_id);
        if (lastImageId != null) {
            mImageCache.cancel(lastImageId);
        }
        String downUrl = DownloadUrlHelper.getDownloadUrl(mActivity, imageUrl);
        LogUtil.info("loadimage", "MyPageTabFragment: " + downUrl);

        mMyIconID = IdGenerator.getInstance().nextId();
        Uri uri = Uri.parse(downUrl);
        mUserIcon.setTag(R.id.ic__load_id, mMyIconID);
        mUserIcon.setTag(R.id.ic__uri, uri);

        try {
            Drawable drawable = mImageCache.loadImage(mMyIconID, uri, 120, 120);
            // A null drawable shows the placeholder; a drawable that arrives later for the same id
            // is applied in onImageLoaded.
            if (drawable != null) {
                mUserIcon.setImageDrawable(drawable);
            } else {
                mUserIcon.setImageResource(R.drawable.auther_img);
            }
        } catch (Exception e) {
            e.printStackTrace();
            mUserIcon.setImageResource(R.drawable.auther_img);
        }
    }

    /**
     * Reached on the UI thread after a DIY open of type 104; the result is cast to OpenRingResult.
     * The DIY and ring statuses are set to "1" before initUserStatus runs, so the page switches
     * panels and the title refreshes.
     */
    private void onHttpRequestSucc(BaseResult result, int requestTypeId) {
        String tipMsg = mContext.getString(R.string.open_kuyin_vip_success_tip);
        boolean isSuccess = true;
        boolean isMonthlyUser = false;
        ConfigInfo configInfo = AppContext.getInstance().getConfigInfo();
        configInfo.setUserBussnessInfo(((OpenRingResult) result).getUserBussnessInfo());
        configInfo.setUserDIYRingStatus2("1", true, mContext);
        configInfo.setUserRingStatus2("1", true);

        //清除我的铃声和酷音铃声列表缓存
        String uid = configInfo.getUserId();
        // Clears the user's cached ring lists so they are reloaded with the new status.
        CacheManager.clearCache("1", uid);
        CacheManager.clearUserCache("1", uid);

        initUserStatus();

        TipDialog tipDialog = new TipDialog(mContext, tipMsg, isSuccess, isMonthlyUser);
        tipDialog.setOkListener(new TipDialog.OkListener() {
            @Override
            public void onTipOk() {
            }
        });
        tipDialog.show();
    }

    /**
     * Runs after the activity returns RESULT_OK for request code 2; it only recomputes from
     * ConfigInfo as it stands and writes nothing to it.
     */
    private void onOpenPayMonthlySuccess() {
        initUserStatus();
        String tipMsg = mContext.getString(R.string.open_kuyin_vip_success_tip);
        boolean isSuccess = true;
        boolean isMonthlyUser = false;
        TipDialog tipDialog = new TipDialog(mContext, tipMsg, isSuccess, isMonthlyUser);
        tipDialog.setOkListener(new TipDialog.OkListener() {
            @Override
            public void onTipOk() {
            }
        });
        tipDialog.show();
    }

    /**
     * On success the result is stored locally and app-wide, then the saved biz type and phone are
     * replayed, which now finds mResult set and shows the dialog. Any failure only toasts.
     */
    private void onQueryStatusComplete(MonthRingStatusResult result, boolean error) {
        if (result != null && !error && result.requestSuccess()) {
            mResult = result;
            MyApplication.getInstance().setMonthRingStatusResult(mResult);
            showRemindDialog(mBizType, mPhoneNumber);
        } else {
            toast("参数校验失败");
        }
    }

    /**
     * The query uses the caller number and type "3"; its reply comes back through onVolleyResponse
     * under request id 252.
     */
    private void reQueryMonthRingStatus() {
        if (!NetworkUtil.isNetworkAvailable(mActivity)) {
            toast(R.string.network_disable_please_check_it);
            return;
        }
        String phoneNumber = AppContext.getInstance().getConfigInfo().getCaller();
        if (StringUtil.isNotEmpty(phoneNumber)) {
            HttpRequester.newRequest(new MonthRingStatusRequest(phoneNumber, "3"), this).start();
        } else {
            toast("参数校验失败");
        }
    }


    /**
     * Open panel for users with neither service: both fee lines are shown and the texts include
     * the ring name.
     */
    private void remindOpenBaseAndVip(ConfigInfo configInfo) {
        mUserInfoLayout.setVisibility(View.GONE);
        mOpenLayout.setVisibility(View.VISIBLE);
        //提示开通彩铃和酷音会员
        initVipFeeView(configInfo);
        String baseCrFee = String.format(mContext.getString(R.string.open_colorring_fee), mRingName);
        mColorringFeeTv.setText(baseCrFee);
        mColorringFeeTv.setVisibility(View.VISIBLE);
        String clickDesc1 = String.format(mContext.getString(R.string.open_kuyin_vip_click_desc1), mRingName);
        mClickTitle.setText(clickDesc1);
        String desc2 = String.format(mContext.getString(R.string.open_kuyin_vip_user_tip5), mRingName);
        mDescTv2.setText(desc2);
    }

    /**
     * Open panel for users who only lack membership: the base-service fee line is hidden.
     */
    private void remindOpenVip(ConfigInfo configInfo) {
        mUserInfoLayout.setVisibility(View.GONE);
        mOpenLayout.setVisibility(View.VISIBLE);
        //提示开通酷音会员
        initVipFeeView(configInfo);
        mColorringFeeTv.setVisibility(View.GONE);
        mClickTitle.setText(R.string.open_kuyin_vip_click_desc);
        mDescTv2.setText(R.string.open_kuyin_vip_user_tip4);
    }

    /**
     * Uses mResult, else the app-wide cached result; with neither, the arguments are stored and a
     * status query is started, and showRemindDialog is called again once it succeeds.
     */
    private void showRemindDialog(int bizType, String phoneNumber) {
        if (mResult == null) {
            mResult = MyApplication.getInstance().getMonthRingStatusResult();
        }

        if (mResult != null) {
            if (mRemindOpenBizDialog != null && mRemindOpenBizDialog.isShowing()) {
                mRemindOpenBizDialog.dismiss();
            }
            mRemindOpenBizDialog = new RemindOpenBizDialog(mActivity, null, bizType, phoneNumber, mResult, null);
            mRemindOpenBizDialog.show();
        } else {
            mBizType = bizType;
            mPhoneNumber = phoneNumber;
            reQueryMonthRingStatus();
        }
    }


    /**
     * Shows the member panel. The image listener is registered on each call, and onDestroy removes
     * it. The description is colored red from fixed offset 8 to the end when a caller exists.
     */
    private void showVipPrivilege(ConfigInfo configInfo) {
        mUserInfoLayout.setVisibility(View.VISIBLE);
        mOpenLayout.setVisibility(View.GONE);

        mImageCache = MyApplication.getInstance().getImageCache();
        mImageCache.registerOnImageLoadListener(this);

        String imgUrl = configInfo.getAccountInfo().mHeadPicUrl;
        if (!StringUtil.isEmpty(imgUrl)) {
            //加载用户头像
            loadUserImage(imgUrl);
        }
        String caller = configInfo.getCaller();
        String userDesc = String.format(mContext.getString(R.string.open_kuyin_vip_desc), caller);
        SpannableString spannable = new SpannableString(userDesc);
        if (caller != null) {
            int start = 8;
            int end = userDesc.length();

            int colorRes = R.color.client_normal_red;
            int color = mContext.getResources().getColor(colorRes);

            ForegroundColorSpan colorSpan = new ForegroundColorSpan(color);
            int flag = Spannable.SPAN_INCLUSIVE_INCLUSIVE;
            spannable.setSpan(colorSpan, start, end, flag);
        }
        mVipDesc.setText(spannable);

        //初始化QQ群和客服电话
        initQQAndCaller();
    }

    /**
     * Chooses the biz type to open. For operator 1: 3 when neither monthly nor base is set, 2 when
     * base is set without monthly, and 1 when monthly is set without base. E.g. 0x04 leads to
     * showRemindDialog(1), while 0x05 does nothing. Operator 1 never reads the DIY flag.
     */
    private void startOpen() {
        ConfigInfo configInfo = AppContext.getInstance().getConfigInfo();
        boolean isRingtoneSetable = configInfo.isRingtoneSetable();
        boolean canOpenDiyRing = configInfo.isCanOpenDiyRing();
        int operator = configInfo.getOperator();

        if (operator == 1) {
            if (((mUserStatus & STATUS_PAY_MONTHLY_USER) != STATUS_PAY_MONTHLY_USER)
                    && (mUserStatus & STATUS_BASE_CR_USER) != STATUS_BASE_CR_USER) {
                //开通彩铃和酷音
                if (!configInfo.isCanOpenPayMonthly()) {
                    NoBussnessDialog dialog = new NoBussnessDialog(mContext);
                    dialog.show();
                } else {
                    // When the flags lack both monthly and base, showRemindDialog receives biz
                    // type 3.
                    showRemindDialog(3, configInfo.getCaller());
                }
            } else if ((mUserStatus & STATUS_PAY_MONTHLY_USER) != STATUS_PAY_MONTHLY_USER) {
                //非酷音会员
                if (!configInfo.isCanOpenPayMonthly()) {
                    NoBussnessDialog dialog = new NoBussnessDialog(mContext);
                    dialog.show();
                } else {
                    showRemindDialog(2, configInfo.getCaller());
                }
            } else if ((mUserStatus & STATUS_BASE_CR_USER) != STATUS_BASE_CR_USER) {
                showRemindDialog(1, configInfo.getCaller());
            }
            return;
        }

        // Operators 2 and 3 use the DIY flag instead. Biz type 3 applies when neither DIY nor base
        // is set, 2 when only base is set, and nothing happens for DIY users; other operators get
        // no action.
        if (operator == 2 || operator == 3) {
            if (!((mUserStatus & STATUS_KU_YIN_DIY_USER) == STATUS_KU_YIN_DIY_USER)
                    && !((mUserStatus & STATUS_BASE_CR_USER) == STATUS_BASE_CR_USER)) {
                if (!canOpenDiyRing) {
                    NoBussnessDialog dialog = new NoBussnessDialog(mContext);
                    dialog.show();
                    return;
                }
                // A user who must open on the official website sees a dialog instead, and no task
                // starts.
                if (configInfo.isNeedOpenOnOfficeWebsite()) {
                    //需在官网开通
                    OfficeWebsiteDialog officeDialog = new OfficeWebsiteDialog(mActivity, null);
                    officeDialog.show();
                    return;
                }
                startOpenDiyRing(3);
            } else if ((mUserStatus & STATUS_KU_YIN_DIY_USER) != STATUS_KU_YIN_DIY_USER) {
                if (isRingtoneSetable && canOpenDiyRing) {
                    startOpenDiyRing(2);
                } else {
                    NoBussnessDialog dialog = new NoBussnessDialog(mContext);
                    dialog.show();
                }
            }
        }
    }

    /**
     * Does nothing when the caller number is empty. It uses the shared task from BussnessManager
     * and points its listener here, so results arrive in onDiyRingtoneSuccess or onDiyTipError;
     * each call gets a new order id.
     */
    private void startOpenDiyRing(int bizType) {
        ConfigInfo configInfo = AppContext.getInstance().getConfigInfo();
        String caller = configInfo.getCaller();
        if (!StringUtil.isEmpty(caller)) {
            DiyRingtoneTask diyRingtoneTask = BussnessManager.getInstance().getDiyRingtoneTask();
            diyRingtoneTask.setListener(this);
            diyRingtoneTask.execute(mContext, caller, null, bizType, "0001", OrderIdGenerator.generateOrderId());
        }
    }


    @Override
    protected View createView() {
        final LayoutInflater inflater = LayoutInflater.from(mContext);
        View view = inflater.inflate(R.layout.open_diyring_layout_at_mine, null);

        //需开通彩铃和会员
        mOpenLayout = view.findViewById(R.id.click_open_layout);
        mDescTv1 = (TextView) view.findViewById(R.id.desc1);
        mDescTv2 = (TextView) view.findViewById(R.id.desc2);
        mClickBtn = view.findViewById(R.id.click_btn);
        mClickTitle = (TextView) view.findViewById(R.id.click_title);
        mVipFeeTv = (TextView) view.findViewById(R.id.kuyin_vip_fee);
        mColorringFeeTv = (TextView) view.findViewById(R.id.colorring_fee);
        mDesListView = (ListView) view.findViewById(R.id.desc_list);

        //会员信息
        mUserInfoLayout = view.findViewById(R.id.userinfo_layout);
        mServerQQ = (TextView) view.findViewById(R.id.kuyin_server_qq);
        mServerCaller = (TextView) view.findViewById(R.id.kuyin_server_caller);
        mUserIcon = (ImageView) view.findViewById(R.id.user_icon);
        mVipDesc = (TextView) view.findViewById(R.id.kuyin_vip_desc);

        mClickBtn.setOnClickListener(this);
        mDesListView.setAdapter(new DescListAdapter(mContext));

        initUserStatus();

        return view;
    }

    @Override
    public CharSequence getTitle() {
        if ((mUserStatus & STATUS_PAY_MONTHLY_USER) == STATUS_PAY_MONTHLY_USER) {
            //已开通绿钻
            return mContext.getString(R.string.mypage_open_lvzuan);
        } else if ((mUserStatus & STATUS_KU_YIN_DIY_USER) == STATUS_KU_YIN_DIY_USER) {
            int operator = AppContext.getInstance().getConfigInfo().getOperator();
            if (operator == 1 && AppConfig.isMonthlyOpen
                    || operator == 2 || operator == 3) {
                return mContext.getString(R.string.mypage_open_lvzuan);
            }
            return mContext.getString(R.string.open_kuyin_vip_title);
        }

        return mContext.getString(R.string.open_kuyin_vip_title);
    }

    @Override
    public void onVolleyResponse(BaseResult result, int requestId, boolean error) {
        switch (requestId) {
            case 252:
                onQueryStatusComplete((MonthRingStatusResult) result, error);
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Non-OK results are ignored; request code 2 is treated as a successful monthly opening.
        if (resultCode != Activity.RESULT_OK) return;
        switch (requestCode) {
            case 2:
                onOpenPayMonthlySuccess();
                break;
            default:
                break;
        }
    }

    @Override
    public void onCancel(DialogInterface dialog) {

    }

    @Override
    public void onClick(View v) {
        // Only the open button is wired to this listener.
        if (v == mClickBtn) {
            startOpen();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Null when the privilege panel was never shown, since only showVipPrivilege assigns the
        // cache.
        if (mImageCache != null) {
            mImageCache.unregisterOnImageLoadListener(this);
        }
    }

    public void onDiyNeedLogin(String loginType) {

    }

    @Override
    public void onDiyRingtoneSuccess(int type, ProtocolError protocolError, BaseResult result) {
        // Only type 104 is handled; the work is posted to the UI thread because it updates views,
        // which requires mContext to be an Activity.
        if (type == 104) {
            ((Activity) mContext).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    onHttpRequestSucc(result, type);
                }
            });
        }
    }

    @Override
    public void onDiyTipError(final String errorInfo) {
        ((Activity) mContext).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(mContext, errorInfo, Toast.LENGTH_LONG).show();
            }
        });
    }

    @Override
    public void onImageLoaded(int id, Uri uri, Drawable drawable) {
        // Ignores loads for any id other than the latest avatar request.
        if (mMyIconID != null && mMyIconID == id) {
            mUserIcon.setImageDrawable(drawable);
        }
    }

    @Override
    public void onNeedRegRingtoneUser(int type, String errorTip) {

    }

    public void onStartUpload(String errorInfo) {

    }

    @Override
    public void onTimeout(LoadingDialog loadingDialog, int requestId) {

    }
}
