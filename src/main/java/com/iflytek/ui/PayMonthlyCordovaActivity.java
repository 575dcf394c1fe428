/*
 * Hosts a Cordova web page that opens ring-back and monthly-payment services for the phone number
 * passed in the intent. onCreate checks the extras, sets the user agent, builds the web view and
 * loads the open_biz_h5_url page. When onJsPageLoaded is called, the handler runs
 * startOpenBizByJS, which calls the page's JavaScript with the escaped extras. The outcome comes
 * back through onOpenBizResult, which updates the account and finishes, or shows a dialog whose
 * dismissal finishes. onMessage tracks load progress for loadSuccess.
 */
package com.iflytek.ui;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.widget.Toast;

import com.iflytek.bli.ClientInfo;
import com.iflytek.control.dialog.TipDialog2;
import com.iflytek.crPayMonthly.MyApplication;
import com.iflytek.http.protocol.loadconfig.ConfigInfo;
import com.iflytek.http.protocol.q_monthring_status.OpenBizResult;
import com.iflytek.http.protocol.querydymlist.AccountInfo;
import com.iflytek.ringhelper.R;
import com.iflytek.sunflower.FlowerCollector;
import com.iflytek.utility.StringUtil;

import java.lang.ref.WeakReference;

import org.apache.cordova.CordovaActivity;
import org.apache.cordova.CordovaWebViewImpl;
import org.json.JSONException;
import org.json.JSONObject;

public class PayMonthlyCordovaActivity extends CordovaActivity implements DialogInterface.OnDismissListener{
    /**
     * Message id the handler maps to startOpenBizByJS.
     */
    private static final int MSG_LOAD_JS_METHOD = 1024;
	public static final String EXTRA_PHONE_NUMBER = "extra_phone_number";
	public static final String EXTRA_OPEN_PWD = "extra_open_pwd";
	public static final String EXTRA_OPEN_TOKEN = "extra_open_token";
	public static final String EXTRA_CARRIOR_CHANNEL = "extra_carrior_channel";
	public static final String EXTRA_CARRIOR_ID = "extra_carrior_id";
	/**
	 * Intent extra keys; EXTRA_BIZ_TYPE carries a bit mask, and 0 or a missing value makes
	 * onCreate finish.
	 */
	public static final String EXTRA_BIZ_TYPE = "extra_biz_type";
	
	/**
	 * Return code that, on a failed monthly opening, shows a confirmation dialog instead of a
	 * toast.
	 */
	private static final String RETURN_NEED_USER_CONFIRM = "H1000";

	private String mPhoneNumber;
	private String mPwd;
	private String mToken;
	private String mCarriorChannel;
	private String mChargeId;
	private int mBizType;
	private String mLinkUrl;
	private MyHandler mHandler;
	/**
	 * Set in onMessage: mLoadFinish on onPageFinished, mLoadError when the main URL fails;
	 * loadSuccess needs finished and no error.
	 */
	private boolean mLoadFinish = false;
	private boolean mLoadError = false;
	private TipDialog2 mTipDialog;
	
	private void parserUrl(){
		if(StringUtil.isNotEmpty(mLinkUrl)){
			// Only a URL containing webtype=cdv passes false to setKeyBackFinish on the web view.
			if(mLinkUrl.indexOf("webtype=cdv")>=0){
				CordovaWebViewImpl webViewImpl = (CordovaWebViewImpl)appView;
				webViewImpl.setKeyBackFinish(false);
			}
		}
	}
	
	private void startOpenBizByJS(){
		if(appView!=null){
			String openCr = "0";
			String openMonthly = "0";
			String openRing = "0";
			// Each bit of mBizType becomes a 1 or 0 argument, e.g. mBizType 5 (0x01|0x04) gives
			// openCr 1, openMonthly 0, openRing 1.
			if((mBizType &0x01)==0x01){
				openCr = "1";
			}
			if((mBizType &0x02)==0x02){
				openMonthly = "1";
			}
			if((mBizType &0x04)==0x04){
				openRing = "1";
			}
			String urlTemplate = "javascript:KuYin.ine.openAndSetMonthRing('%s','%s','%s','7080','%s','%s','ringNo','%s','%s','%s')";
			// Each string value is escaped before going into the single-quoted JavaScript
			// literals, so a quote or backslash in an extra cannot end the literal.
			String url = String.format(urlTemplate, escapeJsString(mPhoneNumber),escapeJsString(mPwd),escapeJsString(mToken),escapeJsString(mCarriorChannel),escapeJsString(mChargeId),openCr,openMonthly,openRing);
			appView.loadUrl(url);
		}
	}
	
	private static String escapeJsString(String value){
		String s = String.valueOf(value);
		StringBuilder sb = new StringBuilder(s.length());
		for(int i=0;i<s.length();i++){
			char c = s.charAt(i);
			if((c>='a'&&c<='z')||(c>='A'&&c<='Z')||(c>='0'&&c<='9')){
				sb.append(c);
			}else{
				sb.append(String.format("\\u%04x", (int)c));
			}
		}
		return sb.toString();
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		mHandler = new MyHandler(this);
		mLinkUrl = getString(R.string.open_biz_h5_url);
		Intent intent = getIntent();
		if(intent==null){
			Toast.makeText(this, "参数校验失败", Toast.LENGTH_SHORT).show();
			finish();
			return;
		}
		mPhoneNumber = intent.getStringExtra(EXTRA_PHONE_NUMBER);
		mPwd = intent.getStringExtra(EXTRA_OPEN_PWD);
		mToken = intent.getStringExtra(EXTRA_OPEN_TOKEN);
		mCarriorChannel = intent.getStringExtra(EXTRA_CARRIOR_CHANNEL);
		mChargeId = intent.getStringExtra(EXTRA_CARRIOR_ID);
		mBizType = intent.getIntExtra(EXTRA_BIZ_TYPE, 0);
		if(mBizType==0){
			Toast.makeText(this, "参数校验失败", Toast.LENGTH_SHORT).show();
			finish();
			return;
		}
		// Set before init(), which builds appView from these preferences; it carries the app code
		// and version.
		preferences.set("AppendUserAgent", getString(R.string.h5_useragent)+" appcode:"+ClientInfo.getInstance().getAppCode()+" kyversion:"+ClientInfo.getInstance().getVersion());
		if(appView==null){
			init();
		}
		// With appView still null after init() there is nothing to show, so the activity closes.
		if(appView==null){
			finish();
			return;
		}
		setContentView(appView.getView());
		loadUrl(mLinkUrl);
		// Runs after appView exists, since parserUrl casts and configures it.
		parserUrl();
	}

	public void flowerCollectorPageEnd(){
		FlowerCollector.onPageEnd(this.getClass().getName());
	    FlowerCollector.onPause(this);
	}
	
	public void flowerCollectorPageStart(){
		FlowerCollector.onResume(this);
		FlowerCollector.onPageStart(this.getClass().getName());
	}

	@Override
	protected void onResume() {
		super.onResume();
		flowerCollectorPageStart();
	}

	@Override
	protected void onPause() {
		super.onPause();
		flowerCollectorPageEnd();
	}
	
	public boolean loadSuccess(){
		return (!mLoadError)&&mLoadFinish;
	}
	
	@Override
	public void onBackPressed(){
		super.onBackPressed();
	}

	@Override
	public Object onMessage(String id, Object data) {
		if("onPageStarted".equals(id)){
		}else if("onPageFinished".equals(id)){
			mLoadFinish = true;
		}else if("onReceivedError".equals(id)){
			// Only an error for mLinkUrl itself marks the load failed, so errors for other URLs
			// are ignored; with no link URL any error counts.
			if(StringUtil.isNotEmpty(mLinkUrl)){
				try {
					if(data!=null){
						JSONObject object = (JSONObject)data;
						String url = object.getString("url");
						if(mLinkUrl.equals(url)){
							mLoadError = true;
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}else{
				mLoadError = true;
			}
		}
		return super.onMessage(id, data);
	}

	/**
	 * Holds the activity weakly, so a message handled after the activity is gone does nothing.
	 */
	private static class MyHandler extends Handler{
		WeakReference<PayMonthlyCordovaActivity> weakReference;
		
		private MyHandler(PayMonthlyCordovaActivity activity){
			weakReference = new WeakReference<PayMonthlyCordovaActivity>(activity);
		}
		
		@Override
		public void handleMessage(Message msg){
			if(weakReference==null || weakReference.get()==null){
				return;
			}
			switch(msg.what){
			case MSG_LOAD_JS_METHOD:
				weakReference.get().startOpenBizByJS();
				break;
			default:
				break;
			}
		}
	}

	/**
	 * Posts instead of calling directly, so the JavaScript call runs on the thread that built the
	 * handler in onCreate, the main thread.
	 */
	public void onJsPageLoaded(){
		mHandler.sendEmptyMessage(MSG_LOAD_JS_METHOD);
	}

	
	/**
	 * Success sets the account status by the bits of mBizCode, 0x01 for the ring and 0x02 for
	 * monthly payment, and returns RESULT_OK; each failure code shows its own toast and finishes,
	 * except the H1000 monthly case.
	 */
	public void onOpenBizResult(OpenBizResult result){
		if(result.mOpenResultCode==OpenBizResult.OPEN_BIZ_SUCCESS){
			ConfigInfo configInfo = AppContext.getInstance().getConfigInfo();
			AccountInfo accountInfo = configInfo.getAccountInfo();
				if((result.mBizCode&0x01)==0x01){
					accountInfo.setUserRingStatus2("1", true);
				}
				if((result.mBizCode&0x02)==0x02){
					accountInfo.setUserPayMonthlyStatus("1", this);
				}
			setResult(RESULT_OK);
			finish();
		}else if(result.mOpenResultCode==OpenBizResult.OPEN_BASE_CR_FAILED){
			Toast.makeText(MyApplication.getInstance(), R.string.open_base_cr_failed, Toast.LENGTH_SHORT).show();
			finish();
		}else if(result.mOpenResultCode==OpenBizResult.OPEN_PAY_MONTHLY_FAILED){
			if(RETURN_NEED_USER_CONFIRM.equals(result.mCmmRetCode)){
				if(mTipDialog!=null && mTipDialog.isShowing()){
					// the old dialog's dismissal must not finish the page
					mTipDialog.setOnDismissListener(null);
					mTipDialog.dismiss();
					mTipDialog = null;
				}
				// Dismissing this dialog calls onDismiss, which finishes the activity.
				mTipDialog = new TipDialog2(this, getString(R.string.submit_cr_set_success), getString(R.string.submit_cr_set_detail), Gravity.CENTER);
				mTipDialog.setOnDismissListener(this);
				mTipDialog.show();
			}else{
				Toast.makeText(MyApplication.getInstance(), R.string.open_pay_monthly_failed, Toast.LENGTH_SHORT).show();
				finish();
			}
		}else if(result.mOpenResultCode==OpenBizResult.ORDER_CR_FAILED){
			Toast.makeText(MyApplication.getInstance(), R.string.order_cr_failed, Toast.LENGTH_SHORT).show();
			finish();
		}else if(result.mOpenResultCode==OpenBizResult.LOGIN_MIGU_FAILED){
			Toast.makeText(MyApplication.getInstance(), R.string.login_migu_failed, Toast.LENGTH_SHORT).show();
			finish();
		}else{
			finish();
		}
	}

	@Override
	public void onDismiss(DialogInterface dialog) {
		finish();
	}
}
