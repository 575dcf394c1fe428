/*
 * Shows a dialog-styled screen that lets the user open the ring-back or DIY ring service, or tells
 * them they cannot. onCreate reads the configured account and the intent extras and turns the ring
 * registration type and config flags into one openState value. refreshViews then shows the single
 * matching layout and button text. onClick acts on that same openState: it starts the shared
 * DiyRingtoneTask through openRing, opens the dialer on the operator's number, or closes. On task
 * success the listener callback stores the new status in ConfigInfo and the cache, then finishes
 * with RESULT_OK.
 */
package com.iflytek.ui;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.iflytek.cache.CacheManager;
import com.iflytek.control.dialog.OfficeWebsiteDialog;
import com.iflytek.http.protocol.BaseResult;
import com.iflytek.http.protocol.ProtocolError;
import com.iflytek.http.protocol.loadconfig.ConfigInfo;
import com.iflytek.http.protocol.openring.OpenRingResult;
import com.iflytek.http.protocol.querydymlist.AccountInfo;
import com.iflytek.ringhelper.R;
import com.iflytek.ui.bussness.BussnessManager;
import com.iflytek.ui.bussness.DiyRingtoneTask;
import com.iflytek.ui.helper.AreaHelper;
import com.iflytek.utility.LogUtil;
import com.iflytek.utility.ScreenUtil;
import com.iflytek.utility.StatisticsHelper;

/**
 * 开通彩铃业务对话框
 */
public class OpenBizActivity extends CustomBaseActivity implements
        View.OnClickListener, DiyRingtoneTask.DiyRingtoneListener {
    /**
     * Event codes handed to logShow and logClick for the open button, the dialog itself and its
     * closing.
     */
    private static final String OPEN_CR_BTN_CODE = "26";
    private static final String OPEN_CR_DLG_CODE = "27";
    private static final String CLOSE_DLG_CODE = "28";

    private String fromPageType;
    /**
     * Registration type from the tag_ring_reg_type extra; onCreate maps only 1, 2 and 3, so the
     * default -1 leaves openState at -1.
     */
    private int ringRegType;

    /**
     * Display names picked in onCreate by getRingTypeName and getBusinessName and filled into the
     * format strings of refreshViews.
     */
    private String ringTypeName = null;
    private String businessName = null;
    private String ringName;

    private static final int CAN_OPEN_STATUS = 3;
    private static final int CANNOT_OPEN_STATUS = 4;// 不能开通
    /**
     * Chosen once in onCreate and read by refreshViews and onClick: 1 means dial the operator,
     * OPEN_BIZ_STATUS (2) and CAN_OPEN_STATUS (3) offer opening, 4 means not supported, 5 offers
     * opening the plain ring only; -1 matches no branch in either method.
     */
    private int openState = -1;

    private TextView titleView = null;
    private TextView permissionDesc1View = null;
    private TextView permissionDesc2View = null;
    private TextView permissionDesc3View = null;
    private TextView permissionDesc4View = null;
    // 可以开通
    private LinearLayout canOpenTipLayout = null;
    private TextView openFeeView = null;
    // 不能开通
    private LinearLayout cannotOpenRingLayout = null;
    private TextView cannotOpenRingDescView = null;
    // 不支持开通炫铃
    private LinearLayout unsupportOpenDiyRingLayout = null;
    private TextView unsupportDiyRingDesc1View = null;
    private TextView unsupportDiyRingDesc2View = null;
    // 仅开通彩铃
    private LinearLayout openRingOnlyLayout = null;
    private TextView openRingOnlyDescView = null;
    private TextView openFee1View = null;
    // 正常操作所在布局
    private View normalOperatorLayout = null;
    private TextView dlgOkView = null;
    private View dlgCancelView = null;
    // 免流量操作所在布局
    private View freeflowOperatorLayout;
    /**
     * Buttons of the free-flow row: upgradeFreeFlowBtn opens with tone type 0002, upgradeNormalBtn
     * takes the same path as dlgOkView.
     */
    private View upgradeFreeFlowBtn;
    private View upgradeNormalBtn;
    private View dlgCancel2View;

    /**
     * Returns the xuanling string for an account whose mOptType is 2, and the ring string
     * otherwise, including when no config or no account is loaded.
     */
    public static String getRingTypeName(Context context) {
        ConfigInfo configInfo = AppContext.getInstance().getConfigInfo();
        if (configInfo != null) {
            AccountInfo accountInfo = configInfo.getAccountInfo();
            // 2：联通用户
            if (accountInfo != null
                    && accountInfo.mOptType == 2) {
                return context.getResources().getString(R.string.xuanling);
            } else
                return context.getResources().getString(R.string.ring);
        }

        return context.getResources().getString(R.string.ring);
    }

    /**
     * 获取开通彩铃的业务名称
     */
    public static String getBusinessName(Context context) {
        // Same account check as getRingTypeName; every other case, including a missing config or
        // account, gives business_name.
        ConfigInfo configInfo = AppContext.getInstance().getConfigInfo();
        if (configInfo != null) {
            AccountInfo accountInfo = configInfo.getAccountInfo();
            if (accountInfo != null
                    && accountInfo.mOptType == 2) {
                return context.getString(R.string.unicom_business_name);
            }
        }

        return context.getString(R.string.business_name);
    }

    private void logShow(final String clickCode) {
    }

    private void logClick(String clickCode) {
    }

    /**
     * 根据请求流程当前状态进行必要的初始化操作
     */
    private void refreshViews() {
        // The four permission descriptions are filled in every state, before the branches; desc2
        // and desc4 use append, adding to the layout's text, which works because refreshViews is
        // called only once, from onCreate.
        String s = String.format(getString(R.string.open_diyring_permisson_tip2), ringName, ringTypeName);
        permissionDesc1View.setText(s);

        permissionDesc2View.append(getString(R.string.open_diyring_tip1));
        permissionDesc2View.append(AreaHelper
                .getInstance().getAreaText(this));
        permissionDesc2View.append(String.format(
                getString(R.string.open_diyring_tip2), ringTypeName));

        s = String.format(getString(R.string.diyring_permission_tip), ringTypeName);
        permissionDesc3View.setText(s);

        permissionDesc4View.append(getString(R.string.open_diyring_tip3));
        permissionDesc4View.append(AreaHelper
                .getInstance().getAreaText(this));
        permissionDesc4View.append(ringTypeName);

        // The branches that show the normal button row set this weight: 3 in the dial state, 2 in
        // the others.
        LinearLayout.LayoutParams dlgOkParams = (LinearLayout.LayoutParams) dlgOkView.getLayoutParams();

        ConfigInfo configInfo = AppContext.getInstance().getConfigInfo();
        // Each handled state makes exactly one of the four content layouts visible and exactly one
        // of the two button rows.
        if (openState == CAN_OPEN_STATUS) {
            canOpenTipLayout.setVisibility(View.VISIBLE);
            cannotOpenRingLayout.setVisibility(View.GONE);
            unsupportOpenDiyRingLayout.setVisibility(View.GONE);
            openRingOnlyLayout.setVisibility(View.GONE);

            titleView.setText(String.format(
                    getString(R.string.open_diyring_title), businessName));
            // Screens narrower than 720 by ScreenUtil's width get a 16sp title.
            if(ScreenUtil.getScreenWidth(this)<720){
            	titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP,16);
            }
			CharSequence openFeeDesc = null;
            // With free-flow fees supported, the free-flow row with its two upgrade buttons
            // replaces the normal row, and the fee text comes from the free-flow variant.
            if (configInfo.isSupportFreeFlowFee()) {
            	freeflowOperatorLayout.setVisibility(View.VISIBLE);
            	normalOperatorLayout.setVisibility(View.GONE);

            	openFeeDesc = OfficeWebsiteDialog.getFreeFlowOpenFeeDesc(this);
            } else {
            	freeflowOperatorLayout.setVisibility(View.GONE);
            	normalOperatorLayout.setVisibility(View.VISIBLE);
            	
            	openFeeDesc = OfficeWebsiteDialog.getOpenFeeDesc(this);
                String btnTip = "霸气升级！";
                dlgOkView.setText(btnTip);
                dlgOkParams.weight = 2f;
            }
            
            // A null fee description hides the fee line instead of leaving it empty.
            if (openFeeDesc != null) {
				openFeeView.setText(openFeeDesc);
			} else {
				openFeeView.setVisibility(View.GONE);
			}
            
            logShow(OPEN_CR_DLG_CODE);
        } else if (openState == OPEN_BIZ_STATUS) {
            canOpenTipLayout.setVisibility(View.VISIBLE);
            cannotOpenRingLayout.setVisibility(View.GONE);
            unsupportOpenDiyRingLayout.setVisibility(View.GONE);
            openRingOnlyLayout.setVisibility(View.GONE);

            titleView.setText(String.format(
                    getString(R.string.open_diyring_title), businessName));
            if(ScreenUtil.getScreenWidth(this)<720){
                titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP,16);
            }
            CharSequence openFeeDesc = null;
            if (configInfo.isSupportFreeFlowFee()) {
            	freeflowOperatorLayout.setVisibility(View.VISIBLE);
            	normalOperatorLayout.setVisibility(View.GONE);
            	
            	openFeeDesc = OfficeWebsiteDialog.getFreeFlowBizFeeDesc(this);
            } else {
            	freeflowOperatorLayout.setVisibility(View.GONE);
            	normalOperatorLayout.setVisibility(View.VISIBLE);
            	
            	openFeeDesc = OfficeWebsiteDialog.getBizFeeDesc(this);
                String btnTip = "霸气升级！";
                dlgOkView.setText(btnTip);
                dlgOkParams.weight = 2f;
            }

            if (openFeeDesc != null) {
				openFeeView.setText(openFeeDesc);
            } else {
                openFeeView.setVisibility(View.GONE);
            }
            
            logShow(OPEN_CR_DLG_CODE);
        } else if (openState == 1) {
            canOpenTipLayout.setVisibility(View.GONE);
            cannotOpenRingLayout.setVisibility(View.VISIBLE);
            unsupportOpenDiyRingLayout.setVisibility(View.GONE);
            openRingOnlyLayout.setVisibility(View.GONE);

            titleView.setText(String.format(getString(R.string.open_ring_title),
                    ringTypeName));

            // Type 3 gets open_ring_desc2 with just the type name; other types get open_ring_desc
            // filled with type name, ringName and type name again.
            if(ringRegType==3){
                cannotOpenRingDescView.setText(String.format(
                        getString(R.string.open_ring_desc2),
                        ringTypeName));
            }else {
                cannotOpenRingDescView.setText(String.format(
                        getString(R.string.open_ring_desc),
                        ringTypeName, ringName, ringTypeName));
            }

            freeflowOperatorLayout.setVisibility(View.GONE);
            normalOperatorLayout.setVisibility(View.VISIBLE);
            
            String btnTip = String.format(getString(R.string.open_ring_by_caller_btn_tip),
            		AppContext.getInstance().getConfigInfo().getOptCompanyCaller(),ringTypeName);
            dlgOkView.setText(btnTip);
            // Larger text and weight 3, rather than the 2 used in the other states, give this
            // longer label more room.
            dlgOkView.setTextSize(17f);
            dlgOkParams.weight = 3f;
        } else if (openState == CANNOT_OPEN_STATUS) {
            canOpenTipLayout.setVisibility(View.GONE);
            cannotOpenRingLayout.setVisibility(View.GONE);
            unsupportOpenDiyRingLayout.setVisibility(View.VISIBLE);
            openRingOnlyLayout.setVisibility(View.GONE);

			titleView.setText("抱歉~好像不能设置");
			
            unsupportDiyRingDesc1View.append(getString(R.string.unsupport_diyring_desc1));
            unsupportDiyRingDesc1View.append(AreaHelper
                    .getInstance().getAreaText(this));
			unsupportDiyRingDesc1View.append(getString(R.string.unsupport_diyring_desc2));

            unsupportDiyRingDesc2View.setText(String.format(
                    getString(R.string.unsupport_diyring_desc3),
                    ringTypeName));

            freeflowOperatorLayout.setVisibility(View.GONE);
            normalOperatorLayout.setVisibility(View.VISIBLE);
            
            dlgOkView.setText("知道了");
            dlgOkParams.weight = 2f;
        } else if (openState == 5) {
            canOpenTipLayout.setVisibility(View.GONE);
            cannotOpenRingLayout.setVisibility(View.GONE);
            unsupportOpenDiyRingLayout.setVisibility(View.GONE);
            openRingOnlyLayout.setVisibility(View.VISIBLE);

            titleView.setText(String.format(getString(R.string.open_ring_title),
                    ringTypeName));

            openRingOnlyDescView.setText(String.format(
                    getString(R.string.open_ring_desc),
                    ringTypeName, ringName, ringTypeName));
            openFee1View.setText("资费：详询当地运营商");

            freeflowOperatorLayout.setVisibility(View.GONE);
            normalOperatorLayout.setVisibility(View.VISIBLE);
            
            dlgOkView.setText("愉快滴开通");
            dlgOkParams.weight = 2f;
        }
    }

    private static final int OPEN_BIZ_STATUS = 2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // 获取彩铃的类型名称，如彩铃，炫铃等
        ringTypeName = getRingTypeName(this);
        businessName = getBusinessName(this);

        ConfigInfo configInfo = AppContext.getInstance().getConfigInfo();

        // A null or empty caller finishes the activity; openRing later sends this same caller to
        // the task.
        String caller = configInfo.getCaller();
        if (caller == null || "".equalsIgnoreCase(caller)) {
            finish();
        }

        fromPageType = getIntent().getStringExtra(
                "tag_from_pagetype");
        ringRegType = getIntent().getIntExtra(
            "tag_ring_reg_type", -1);
        // -1 is the default when the extra is absent; it is only logged here, and it leaves
        // openState at -1, so no layout branch or OK action applies.
        if(-1 == ringRegType){
            LogUtil.debug("RegisterDiyRingActivity", "出错");
        }
        Intent intent = getIntent();
        if (intent != null) {
            ringName = intent.getStringExtra("tag_name");
        }

        // The content view must be set before the findViewById lookups below and before
        // refreshViews uses them.
        setContentView(R.layout.open_ring_diyring_dialog);

        titleView = (TextView) findViewById(R.id.title);
        permissionDesc1View = (TextView) findViewById(R.id.permission_desc1);
        permissionDesc2View = (TextView) findViewById(R.id.permission_desc2);
        permissionDesc3View = (TextView) findViewById(R.id.permission_desc3);
        permissionDesc4View = (TextView) findViewById(R.id.permission_desc4);

        canOpenTipLayout = (LinearLayout) findViewById(R.id.canopen_tip_layout);
        openFeeView = (TextView) findViewById(R.id.open_fee);

        cannotOpenRingLayout = (LinearLayout) findViewById(R.id.cannot_open_ring_layout);
        cannotOpenRingDescView = (TextView) findViewById(R.id.cannot_open_ring_desc);

        unsupportOpenDiyRingLayout = (LinearLayout) findViewById(R.id.unsupport_open_diyring_layout);
        unsupportDiyRingDesc1View = (TextView) findViewById(R.id.unsupport_diyring_desc1);
        unsupportDiyRingDesc2View = (TextView) findViewById(R.id.unsupport_diyring_desc2);

        openRingOnlyLayout = (LinearLayout) findViewById(R.id.open_ring_only_layout);
        openRingOnlyDescView = (TextView) findViewById(R.id.open_ring_only_desc);
        openFee1View = (TextView)findViewById(R.id.open_fee1);

        normalOperatorLayout = findViewById(R.id.normal_operator_layout);
        dlgOkView = (TextView) findViewById(R.id.dlg_ok);
        dlgCancelView = findViewById(R.id.dlg_cancel);

        freeflowOperatorLayout = findViewById(R.id.freeflow_operator_layout);
        upgradeFreeFlowBtn = findViewById(R.id.upgrade_free_flow_btn);
        upgradeNormalBtn = findViewById(R.id.upgrade_normal_btn);
        dlgCancel2View = findViewById(R.id.dlg_cancel2);

        // 设置所有按钮的点击事件
        dlgOkView.setOnClickListener(this);
        dlgCancelView.setOnClickListener(this);

        upgradeFreeFlowBtn.setOnClickListener(this);
        upgradeNormalBtn.setOnClickListener(this);
        dlgCancel2View.setOnClickListener(this);
        
        // Example of the mapping: type 3 with both flags true and no office-website requirement
        // gives OPEN_BIZ_STATUS, and with either flag false gives CANNOT_OPEN_STATUS; type 1
        // ignores both flags and gives 1 or 5.
        boolean isRingtoneSetable = configInfo.isRingtoneSetable();
        boolean canOpenDiyRing = configInfo.isCanOpenDiyRing();

        if (ringRegType == 3) {
        	if (isRingtoneSetable && canOpenDiyRing) {
        		if (configInfo.isNeedOpenOnOfficeWebsite()) {
        			openState = 1;
        		} else {
        			openState = OPEN_BIZ_STATUS;
        		}
        	} else {
        		openState = CANNOT_OPEN_STATUS;// 不能开通
        	}
        }else if (ringRegType == 1){
			if (configInfo.isNeedOpenOnOfficeWebsite()) {
				openState = 1;
			} else {
				openState = 5;
			}
        }else if (ringRegType == 2) {
            if (isRingtoneSetable && canOpenDiyRing) {
                openState = CAN_OPEN_STATUS;
            }else {
                openState = CANNOT_OPEN_STATUS;// 不能开通
            }
        }

        // Must run after openState is set, since it picks the layout from it.
        refreshViews();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Page start here and page end in onPause keep each visit's statistics paired.
        flowerCollectorPageStart();
    }

    @Override
    protected void onPause() {
        super.onPause();
        flowerCollectorPageEnd();
    }

    @Override
    public void onClick(View v) {
         // upgradeNormalBtn shares the OK path, so in the free-flow row it acts as dlgOkView would
         // for the current state.
         if (v == dlgOkView || v == upgradeNormalBtn) {
            switch (openState) {
            case CAN_OPEN_STATUS:
            case OPEN_BIZ_STATUS:
            case 5:
            	// Tone type 0001 here versus 0002 from upgradeFreeFlowBtn is the only difference
            	// between the two opening paths.
            	openRing("0001");
            	
                logClick(OPEN_CR_BTN_CODE);
				break;
            case 1:
                // 拨打运营商电话
                Intent callIntent = new Intent();
                // ACTION_DIAL opens the dialer with the number filled in; the user still places
                // the call, and no call permission is needed.
                callIntent.setAction(Intent.ACTION_DIAL);

                callIntent.setData(Uri.parse("tel:"
                        + AppContext.getInstance().getConfigInfo().getOptCompanyCaller()));
                startActivity(callIntent);
				break;
            case CANNOT_OPEN_STATUS:
				toast("很抱歉，你所在的地市暂不支持");
            	finish();
				break;
            default:
				break;
            }
        } else if (v == upgradeFreeFlowBtn) {
        	// Skips the openState switch and always opens with 0002; its row is made visible only
        	// in states 3 and 2.
        	openRing("0002");
        } else if (v == dlgCancelView || v == dlgCancel2View) {
            logClick(OPEN_CR_DLG_CODE);
            finish();
            
            // The cancel statistic is recorded only when an offer to open is closed, i.e. type 2
            // or 3 in state 3 or 2; finish() above only schedules closing, so these lines still
            // run.
            if ((ringRegType == 3||ringRegType == 2)
					&& (CAN_OPEN_STATUS == openState || OPEN_BIZ_STATUS == openState)) {
  	    	    StatisticsHelper.onEvent(this, "click_lvzuan_open_lvzuan_cancel");
                logShow(CLOSE_DLG_CODE);
            }
            
        }
    }

    /**
     * Uses the shared DiyRingtoneTask from BussnessManager with this activity as listener; the
     * outcome arrives through onDiyRingtoneSuccess or onDiyTipError.
     */
    private void openRing(String toneType) {
        ConfigInfo configInfo = AppContext.getInstance().getConfigInfo();
        
        String caller = configInfo.getCaller();
        DiyRingtoneTask diyRingtoneTask = BussnessManager.getInstance().getDiyRingtoneTask();
        diyRingtoneTask.setListener(this);
        diyRingtoneTask.execute(this, caller, null, ringRegType, toneType,"");
    }
    
    private void openRingSuccessed() {
        // RESULT_OK tells the launching screen the service is now open.
        setResult(RESULT_OK);
        finish();
    }

    @Override
    public void onDiyRingtoneSuccess(int taskId, ProtocolError error, BaseResult result) {
        // The result is cast to OpenRingResult, so the task must deliver that type here.
        OpenRingResult openRingResult = (OpenRingResult) result;
        
        ConfigInfo configInfo = AppContext.getInstance().getConfigInfo();
        
        configInfo.setUserBussnessInfo(openRingResult.getUserBussnessInfo());
        // The DIY ring and plain ring statuses are both set to 1, in ConfigInfo and in the cache
        // keyed by the user id.
        configInfo.setUserDIYRingStatus2("1", true,this);
        configInfo.setUserRingStatus2("1", true);
        CacheManager.saveRingStatus("1", configInfo.getUserId());
        CacheManager.saveDiyRingStatus("1", configInfo.getUserId());

        openRingSuccessed();
    }
    
    @Override
    public void onDiyTipError(String msg) {
    	// Errors only show the message; the screen stays open so the user can retry or cancel.
    	Toast.makeText(this, msg, Toast.LENGTH_LONG).show();
    }
    
    @Override
    public void onNeedRegRingtoneUser(int loginUserType, String loginUserComeFrom) {
    }
}
