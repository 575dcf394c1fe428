/*
 * Drives a dialog that signs a user in by phone number and SMS code. The first confirm cleans up
 * the number and asks the server which check applies (request type 251). The answer decides
 * whether a locally drawn picture code is also needed, and then an SMS code is requested while a
 * 60-second countdown runs. Once the code field is showing, confirm logs in through
 * PhoneLoginRequest or LoginRequest, depending on the mode. A shared LoadingDialog's timeout type
 * (0 SMS request, 1 login, 2 query) tells cancel and timeout which request to stop. The static
 * lastCaller and opInfoFlag carry the pending number and check level over to a rebuilt dialog.
 */
package com.iflytek.control.dialog;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.iflytek.control.LoadingDialog;
import com.iflytek.crPayMonthly.MyApplication;
import com.iflytek.http.RequestManager;
import com.iflytek.http.protocol.BaseResult;
import com.iflytek.http.protocol.HttpRequestHelper;
import com.iflytek.http.protocol.HttpRequestListener;
import com.iflytek.http.protocol.HttpRequester;
import com.iflytek.http.protocol.RequestHandle;
import com.iflytek.http.protocol.loadconfig.ConfigInfo;
import com.iflytek.http.protocol.login.LoginResult;
import com.iflytek.http.protocol.queryopinfo.OptInfoResult;
import com.iflytek.http.protocol.queryopinfo.QueryOptInfoProtocol;
import com.iflytek.http.protocol.randomcode.RandomCodeRequest;
import com.iflytek.ringhelper.R;
import com.iflytek.ui.AppContext;
import com.iflytek.ui.helper.UiHelper;
import com.iflytek.ui.login.LoginRequest;
import com.iflytek.ui.login.PhoneLoginRequest;
import com.iflytek.utility.ActivityTracker;
import com.iflytek.utility.CaptchaGenerator;
import com.iflytek.utility.DensityUtils;
import com.iflytek.utility.StringUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class CallerInputDialog implements DialogInterface.OnCancelListener, DialogInterface.OnDismissListener, View.OnClickListener,
LoadingDialog.TimeoutListener, HttpRequestListener, UiHelper.Callback
{
	/**
	 * Mode value that selects the PhoneLoginRequest path and the callerCallback in login(); any
	 * other mode uses LoginRequest and the bindCallback.
	 */
	private static final int	MODE_INPUT			= 0;																		/** 输入模式 */
	private String					phone				= null;
	private String					code				= null;
	/**
	 * Static, so it outlives the instance: it is set after an SMS code is sent and read by
	 * restoreCallerState so a rebuilt view reopens with that number and the code field showing. It
	 * is cleared on login success, when the user cancels the ask dialog, or when the number field
	 * is emptied.
	 */
	public static String		lastCaller			= null;
	private List<String>		oldCallers			= new ArrayList<String>();										/** 旧号码 */
	private Context				context				= null;
	private LayoutInflater		inflater			= null;
	private BaseDialog			dialog;
	private RequestHandle		requestHandle		= null;																/** 操作句柄 */
	private boolean				codeVisible			= false;
	private int					mode;																				/** 操作模式 */
	/**
	 * Static check level taken from the server's ctCode: 1 means the picture code must also be
	 * entered and matched in login(). It is reset to 0 when no pending number exists.
	 */
	private static int			opInfoFlag = 0;																			/** 操作信息标志位 */
	private Timer				countdownTimer;
	private TimerTask			countdownTask;
	private String				loginType			= "1";
	private LoadingDialog		loadingDialog		= null;
	/** 标题 */
	private TextView			titleView;
	/** 帐号编辑框 */
	private AutoCompleteTextView	phoneEdit			= null;
	private View				clearButton;
	/** 验证码编辑区域，包括验证码文本框、倒计时、动画等 */
	private RelativeLayout		codeEditLayout;
	/** 验证码编辑框 */
	private EditText			codeEdit			= null;
	/** 重新获取按钮 */
	private TextView			getCodeAgainButton;
	/** 验证码获取倒计时 */
	private TextView			getCodeTimeView;
	private View				picCodeLayout;
	private View				changePicButton;
	private ImageView			randomCodeImage;
	private EditText			picCodeEdit;
	private Bitmap				randomCodeBitmap;
	/** 随机验证码，用于校验 */
	private String				randomCodeText;
	private CaptchaGenerator	codeGenerator;
	private LinearLayout		rootLayout;
	/** 中心布局 */
	private View				centerLayout;
	/** 确定按钮 */
	private View				okButton;
	/** 取消按钮 */
	private View				cancelButton;
	private int					codeWidth			= 0;
	private int					codeHeight			= 0;
	/** 验证码倒计时剩余秒数 */
	private int					countdown			= 60;
	private Handler				handler				= new Handler();
	private DialogCallbacks.CallerLoginListener	callerCallback;
	private DialogCallbacks.PhoneBindListener	bindCallback;
	private HttpRequester.ResponseListener		responseListener;
	/**
	 * 登录请求
	 */
	private PhoneLoginRequest	phoneLoginRequest;
	private LoginRequest 		loginRequest;
	
	/**
	 * Loads saved numbers before initView so the autocomplete adapter has them. It then pads the
	 * top by a fifth of the screen height, for example 1920 px gives 384 px.
	 */
	public CallerInputDialog(Context context,int mode,DialogCallbacks.CallerLoginListener callback)
	{
		this.context = context;
		inflater = LayoutInflater.from(this.context);
		this.mode = mode;
		this.callerCallback = callback;
		// 加载旧号码
		loadOldCallers();
		initView();
		// 添加顶端外边距
		int topSpace = MyApplication.getInstance().getDisplayInfo().height;
		rootLayout.setPadding(0, topSpace / 5, 0, 0);
		ActivityTracker.track( this.context );
		/** 添加透传消息监听 */
		UiHelper.getInstance().stopListening();
		UiHelper.getInstance().setCallback( this );
	}
	
	private void showLoading(int timeout, boolean cancelable, int timeoutType)
	{
		// Reuses a loading dialog that is already visible, so a chain of requests keeps one
		// spinner instead of stacking new ones.
		if(loadingDialog == null || (loadingDialog != null && !loadingDialog.isShowing()))
		{
			loadingDialog = new LoadingDialog(context, timeout);
			loadingDialog.setTimeoutType( timeoutType );
			loadingDialog.setCancelable( cancelable );
			loadingDialog.setOnCancelListener( this );
			loadingDialog.setTimeoutListener( this );
			loadingDialog.show();
		}
	}
	
	private void handleOpInfo(OptInfoResult result)
	{
		// ctCode 0 or a missing node is an error that closes the dialog. Value 1 shows a fresh
		// picture code and sends the SMS. Any other value only sends the SMS. The loading dialog
		// from the query is left open on purpose, so sendCode can take it over.
		if( null == result.mOperateNode )
		{
			showServerError( result );
		}
		else
		{
			opInfoFlag = result.mOperateNode.ctCode;
			if( 0 == opInfoFlag )
			{
				showServerError( result );
			}
			else if( 1 == opInfoFlag )
			{
				// 显示验证码
				refreshPicCode();
				sendCode();
			}
			else
			{
				// 发送验证码
				sendCode();
			}
		}
	}
	
	/**
	 * 服务器错误
	 * 
	 * @param result
	 */
	private void showServerError(OptInfoResult result)
	{
		Toast.makeText( context, R.string.server_error, Toast.LENGTH_SHORT )
		.show();
		dismissLoading();
		dismiss();
	}
	
	/**
	 * 隐藏手机号的中间四位
	 * @param string
	 * @return
	 */
	private String maskPhone(String string)
	{
		// Keeps the first three and the chars from index 7 on, for example 12345678901 becomes
		// 123****8901. It needs at least 7 chars, which the 11-digit check in login gives.
		return string.substring(0,3) + "****" + string.substring(7);
	}
	
	/**
	 * 添加号码到缓存中
	 * @param caller
	 * @return
	 */
	private boolean addCaller(String caller)
	{
		// Rejects null, lengths other than 11 after trimming, and exact duplicates. On a new
		// number it saves the whole list, and a true result tells the caller to rebuild the
		// adapter.
		if( null == caller || caller.trim().length() != 11 )
		{
			return false;
		}
		int size = oldCallers.size();
		for(int i = 0; i < size; i++ )
		{
			if( oldCallers.get( i ).equals( caller ) )
			{
				return false;
			}
		}
		oldCallers.add(caller);
		// 缓存号码
		saveCallers();
		return true;
	}
	
	private void initView()
	{
		dialog = null;
		View view = inflater.inflate(R.layout.input_caller_dialog_layout,
				null);
		titleView = (TextView) view.findViewById( R.id.input_caller_title );
		titleView.setText(R.string.phone_bind_setcoloringtitle);
		
		rootLayout = (LinearLayout)view.findViewById(R.id.input_caller_root_layout);
		centerLayout = view.findViewById(R.id.input_caller_center_layout);
		phoneEdit = (AutoCompleteTextView) view.findViewById(R.id.input_caller_numedit);
		phoneEdit.setThreshold( 1 );// 输入一个字符开始提示
		// The clear button only shows while the field has focus and holds text.
		phoneEdit.setOnFocusChangeListener( new View.OnFocusChangeListener()
		{
			@Override
			public void onFocusChange(View v, boolean hasFocus)
			{
				Editable text = phoneEdit.getText();
                if (hasFocus) {
                    if (text != null && !text.toString().equalsIgnoreCase("")) {
                        clearButton.setVisibility(View.VISIBLE);
                    }
                } else {
                    clearButton.setVisibility(View.GONE);
                }
			}
			
		});
		clearButton = view.findViewById( R.id.clear_edit );
		phoneEdit.addTextChangedListener( new TextWatcher()
		{
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count)
			{
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after)
			{
			}
			
			@Override
			public void afterTextChanged(Editable s)
			{
				if (s != null && !s.toString().equalsIgnoreCase("")) {
					clearButton.setVisibility(View.VISIBLE);
				} else {
					// Emptying the number resets the whole flow: the next confirm queries again
					// instead of logging in, and the pending number and check level are forgotten.
					clearButton.setVisibility(View.INVISIBLE);
					// 清除
					codeVisible = false;
					lastCaller = null;
					opInfoFlag = 0;
					codeEditLayout.setVisibility(View.GONE);
					picCodeLayout.setVisibility( View.GONE );
				}
			}
		});
		codeEditLayout = (RelativeLayout) view.findViewById(R.id.input_caller_codeedit_layout);
		codeEdit = (EditText) view.findViewById(R.id.input_caller_codeedit);
		getCodeAgainButton = (TextView) view.findViewById(R.id.input_caller_get_code_again_btn);
		getCodeTimeView = (TextView) view.findViewById(R.id.input_caller_get_code_time);
		getCodeTimeView.setVisibility(View.INVISIBLE);
		getCodeAgainButton.setOnClickListener(this);
		
		// ok
		okButton = view.findViewById(R.id.dlg_ok);
		// cancel
		cancelButton = view.findViewById(R.id.dlg_cancel);
		okButton.setOnClickListener(this);
		cancelButton.setOnClickListener(this);
		clearButton.setOnClickListener(this);
		
		picCodeLayout = view.findViewById( R.id.pic_code_layout );
		changePicButton = view.findViewById( R.id.change_pic_random_code );
		randomCodeImage = (ImageView) view.findViewById(R.id.ran_code_pic);
		picCodeEdit = (EditText) view.findViewById(R.id.pic_code_et);
		changePicButton.setOnClickListener(this);
		randomCodeImage.setOnClickListener(this);
		
		// Must run after all views are found, since it reads the static state and shows or hides
		// the code and picture layouts.
		restoreCallerState();
		
		// Cancel and dismiss both come back to this object; dismiss() also drops this reference,
		// so the next show() rebuilds the view.
		dialog = new BaseDialog(context);
		dialog.setContentView(view);
		dialog.setCancelable(true);
		dialog.setOnCancelListener(this);
		dialog.setOnDismissListener(this);
		
		refreshCallerAdapter();
	}
	
	private void restoreCallerState()
	{
		// With a pending number from an earlier SMS request, it restores the number, shows the
		// code field and sets codeVisible, so confirm goes straight to login. A picture code is
		// drawn again if the check level needs one.
		if(null == lastCaller || "".equals(lastCaller.trim()))
		{
			codeEditLayout.setVisibility(View.GONE);
			clearButton.setVisibility( View.INVISIBLE );
			opInfoFlag = 0;
		}
		else
		{
			codeEditLayout.setVisibility(View.VISIBLE);
			phoneEdit.setText( lastCaller );
			phone = lastCaller;
			clearButton.setVisibility(View.VISIBLE);
			codeEdit.requestFocus();
			codeVisible = true;
			if( opInfoFlag == 1 )
			{
				refreshPicCode();
			}
		}
	}
	
	private void sendCode()
	{
		// Starts the countdown at once: the task fires right away and then each second. It shows
		// 60 down to 1, and on the tick after reaching 0 it resets the button and stops the timer.
		codeEdit.setText( "" );
		countdown = 60;
		countdownTimer = new Timer();
		countdownTask = new TimerTask()
		{
			@Override
			public void run()
			{
				tickCountdown();
			}
			
		};
		// Timer ticks run on a background thread, so tickCountdown hands the UI update to the
		// main-thread handler.
		countdownTimer.schedule( countdownTask, 0, 1000 );
		getCodeTimeView.setVisibility( View.VISIBLE );
		getCodeAgainButton.setVisibility(View.INVISIBLE);
		// Starts listening for the incoming SMS so fillCode can fill the code field automatically.
		UiHelper.getInstance().startListening();
		if( addCaller(phone) )
		{
			refreshCallerAdapter();
		}
		RandomCodeRequest request = new RandomCodeRequest();
		request.setCaller(phone);
		request.setModule("login");
		request.setAction("getsm");
		requestHandle = HttpRequestHelper.sendRequest(request,this, request.getUrl() ,context);
		// If the query's spinner is still up, it is switched to type 0 with a fresh timeout, so
		// cancel or timeout now stops this SMS request and no longer the finished query.
		if(loadingDialog != null && loadingDialog.isShowing())
		{
			loadingDialog.setTimeout( LoadingDialog.getDefaultTimeout() );
			loadingDialog.setTimeoutType( 0 );
		}
		else
		{
			showLoading( LoadingDialog.getDefaultTimeout() ,true, 0 );
		}
	}
	
	private void queryOpInfo()
	{
		if( responseListener == null )
		{
			responseListener = new VolleyResponseHandler();
		}
		// Removes all whitespace, so a number typed as 123 4567 8901 counts as 11 digits.
		phone = phoneEdit.getText().toString().trim().replaceAll("\\s+", "");
		if( phone.length() != 11 )
		{
			Toast.makeText( context, R.string.please_input_correct_phonenum, Toast.LENGTH_LONG ).show();
		}
		else
		{
			showLoading( LoadingDialog.getDefaultTimeout(),  true,  2 );
			HttpRequester.newRequest(
					new QueryOptInfoProtocol( phone ,false, "3" ),responseListener).start();
		}
	}
	
	// 登录
	private void login()
	{
		// Only trims the ends; inner spaces remain, and the 11-char check below applies to the
		// trimmed text.
		phone = phoneEdit.getText().toString().trim();
		code	= codeEdit.getText().toString().trim();
		if( phone == null || phone.length() != 11 )
		{
			Toast.makeText(context, R.string.please_input_correct_phonenum, Toast.LENGTH_LONG).show();
			return;
		}
		else if (1 == CallerInputDialog.opInfoFlag)
		{
			// The picture code is checked locally against the text drawn by refreshPicCode,
			// ignoring case.
			String picCode = picCodeEdit.getText().toString().trim();
			if(TextUtils.isEmpty(picCode))
			{
				//请填入图形验证码
				Toast.makeText( context, R.string.input_pic_random_code, Toast.LENGTH_SHORT ).show();
				return;
			}
			else if(!picCode.equalsIgnoreCase(randomCodeText))
			{
				//请输入正确的图形验证码
				Toast.makeText(context,R.string.input_correct_code,Toast.LENGTH_SHORT).show();
				return;
			}
		}
		
		// An empty SMS code ends in the invalid-code toast without any request.
		if( code != null   && !"".equalsIgnoreCase(code) ){
			ConfigInfo info = AppContext.getInstance().getConfigInfo();
			// A login with the number that is already signed in is refused with a toast showing
			// the masked number.
			if( info.isLogin() && phone.equals(info.getCaller()) )
			{
				//当前帐号已经登录
				String text = String.format(context.getString(R.string.login_with_the_same_phone_no),maskPhone(AppContext.getInstance().getConfigInfo().getCaller()));
				Toast.makeText( context, text, Toast.LENGTH_LONG )
				.show();
			}
			else
			{
				// Each attempt makes a new request object and keeps it in a field, so onCancel and
				// onTimeout can stop it.
				if( mode == MODE_INPUT )
				{
					phoneLoginRequest = new PhoneLoginRequest();
					phoneLoginRequest.login(context, "1",
							phone, null, null, code, new PhoneLoginListener());
				}
				else
				{
					loginRequest = new LoginRequest();
					loginRequest.login(context, info.getUserId(), this.code,"1" ,
							phone, null, null, loginType,new LoginListener());
				}
			}
		}
		else
		{
			//验证码不正确，请重新输入
			Toast.makeText(context, R.string.please_input_correct_randomcode, Toast.LENGTH_SHORT).show();
		}
	}
	
	/**
	 * 更新号码
	 */
	private void refreshCallerAdapter()
	{
		// A new adapter is built over the live list, so numbers added by addCaller show up in the
		// suggestions.
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(
				context,
				R.layout.textsearchitem, oldCallers);
		phoneEdit.setAdapter(adapter);
	}
	
	/**
	 * 读取缓存的号码
	 */
	private void loadOldCallers()
	{
		// Reads SIZE entries under CALLER0, CALLER1 and so on, as saveCallers writes them, keeping
		// only 11-char values.
		SharedPreferences sp = context.getSharedPreferences("com.iflytek.ui.oldcallers",0);
		int size = sp.getInt("SIZE", 0);
		String caller = null;
		for(int i = 0; i < size; i++)
		{
			caller = sp.getString("CALLER"+i, "");
			if( null != caller && caller.trim().length() == 11 )
			{
				oldCallers.add(caller);
			}
		}
	}
	
	private void showCodeLayout()
	{
		// Animates only on the first reveal; a repeat call does nothing, so a second successful
		// SMS response does not replay it.
		if(codeEditLayout.getVisibility() != View.VISIBLE)
		{
			Animation anim = AnimationUtils.loadAnimation(context, R.anim.input_caller_anim);
			codeEditLayout.startAnimation(anim);
			codeEditLayout.setVisibility(View.VISIBLE);
			codeEdit.requestFocus();
			codeVisible = true;
		}
	}
	
	private void dismissLoading()
	{
		if( loadingDialog != null )
		{
			loadingDialog.dismiss();
			loadingDialog = null;
		}
	}
	
	/**
	 * 刷新验证码
	 */
	private void refreshPicCode()
	{
		// Width 68 dp and height 32 dp are turned into pixels once and then reused. The old bitmap
		// is recycled before a new one replaces it.
		if(picCodeLayout.getVisibility() != View.VISIBLE)
		{
			picCodeLayout.setVisibility(View.VISIBLE);
		}
		
		if (codeWidth <= 0 || codeHeight <= 0)
		{
			codeWidth = DensityUtils.dip2px(68.0F, MyApplication.getInstance());
			codeHeight = DensityUtils.dip2px(32.0F, MyApplication.getInstance());
		}
		
		if (null != randomCodeBitmap && !randomCodeBitmap.isRecycled())
		{
			randomCodeBitmap.recycle();
		}
		
		if (null == codeGenerator)
		{
			codeGenerator = CaptchaGenerator.getInstance();
		}
		
		picCodeEdit.setText("");
		randomCodeBitmap = codeGenerator.createBitmap(codeWidth, codeHeight);
		// The generator's current code is stored for the compare in login(), so it must be read
		// right after the new bitmap is drawn.
		randomCodeText = codeGenerator.getCode();
		randomCodeImage.setImageBitmap(randomCodeBitmap);
	}

	//确认
	private void onConfirm()
	{
		// codeVisible picks the step: false means query the check level and request a code, true
		// means log in.
		if (codeVisible)
		{
			// 登录
			login();
		}
		else
		{
			// 获取短信验证码
			queryOpInfo();
		}
	}
	
	private void tickCountdown()
	{
		handler.post( new Runnable()
		{
			@Override
			public void run()
			{
				// The count goes down only here on the main thread. A tick that finds 0 calls
				// resetCodeButton, and that call stops the timer.
				if ( countdown > 0 )
				{
					getCodeTimeView.setText( countdown+"" );
					countdown--;
				}
				else if ( countdown == 0 )
				{
					resetCodeButton();
				}
			}
		} );
	}
	
	/**
	 * Cancels both the task and the timer so the timer's thread ends. A new sendCode makes fresh
	 * ones.
	 */
	private void stopCountdown()
	{
		if( countdownTask != null )
		{
			countdownTask.cancel();
		}
		if( countdownTimer != null )
		{
			countdownTimer.cancel();
		}
	}
	
	public void show()
	{
		if(dialog == null)
		{
			initView();
		}
		// onDismiss clears the SMS code callback, so each showing sets it again
		UiHelper.getInstance().setCallback( this );
		dialog.show();
	}
	
	public void setCallback(DialogCallbacks.PhoneBindListener callback)
	{
		this.bindCallback = callback;
	}
	
	/**
	 * 设定标题
	 * @param title
	 */
	public void setTitle(String title)
	{
		// An empty title keeps the default title set in initView.
		if(StringUtil.isNotEmpty(title))
		{
			titleView.setText( title );
		}
	}
	
	/**
	 * 关闭窗体
	 */
	public void dismiss()
	{
		// Dropping the dialog reference makes show() rebuild the whole view through initView.
		if( null != dialog )
		{
			dialog.dismiss();
			dialog = null;
		}
	}
	
	/**
	 * Called back through UiHelper while listening is active, with the code taken from the
	 * incoming SMS.
	 */
	@Override
	public void fillCode(String code)
	{
		codeEdit.setText( code );// 填充验证码
	}
	
	/**
	 * 缓存号码
	 */
	public void saveCallers()
	{
		SharedPreferences preference = context.getSharedPreferences("com.iflytek.ui.oldcallers",0);
		SharedPreferences.Editor editor = preference.edit();
		int size = oldCallers.size();
		// SIZE counts every entry, but CALLERi is written only for 11-char entries; loadOldCallers
		// skips any missing or invalid key.
		editor.putInt("SIZE", size);
		String caller = null;
		for(int i = 0; i < size; i++)
		{
			caller = oldCallers.get( i );
			if( null != caller && caller.trim().length() == 11 )
			{
				editor.putString("CALLER" + i, caller );
			}
		}
		editor.commit();
	}
	
	/**
	 * Shows the get-again button in place of the countdown and stops the timer, so the user can
	 * ask for a new code.
	 */
	protected void resetCodeButton()
	{
		getCodeAgainButton.setEnabled( true );
		getCodeAgainButton.setVisibility( View.VISIBLE );
		getCodeTimeView.setVisibility( View.GONE );
		stopCountdown();
	}
	
	@Override
	public void onCancel(DialogInterface dialog)
	{
		// Picks the request to stop from the spinner's timeout type: 0 the SMS code handle, 1 both
		// kinds of login request, 2 every request tagged 251 (the check-level query).
		if( loadingDialog != null )
		{
			if( loadingDialog.getTimeoutType() == 0 )
			{
				if( requestHandle != null )
				{
					requestHandle.cancel();
					requestHandle = null;
				}
			}
			else if( loadingDialog.getTimeoutType() == 1 )
			{
				if( phoneLoginRequest != null )
				{
					phoneLoginRequest.cancel();
				}
				if( loginRequest != null )
				{
					loginRequest.cancel();
				}
			}
			else if( loadingDialog.getTimeoutType() == 2 )
			{
				RequestManager.cancelAll( Integer.valueOf( 251 ) );
			}
		}
		
	}
	
	@Override
	public void onClick(View view)
	{
		if(view == getCodeAgainButton)
		{
			sendCode();
		}
		else if(view == okButton)
		{
			onConfirm();
		}
		else if(view == cancelButton)
		{
			dismiss();
		}
		else if(view == clearButton)
		{
			// Emptying the number field also triggers the text watcher's full reset.
			phoneEdit.setText( "" );
			codeEdit.setText( "" );
		}
		else if(view == changePicButton || view == randomCodeImage)
		{
			refreshPicCode();
		}
	}
	
	
	/**
	 * Stops SMS listening and clears the callback so an incoming code is not written into a closed
	 * dialog.
	 */
	@Override
	public void onDismiss(DialogInterface dialog)
	{
		UiHelper.getInstance().stopListening();
		UiHelper.getInstance().setCallback( null );// 取消透传监听
	}
	
	/**
	 * Callbacks may arrive off the main thread, so the work is posted to the UI thread. This needs
	 * context to be an Activity.
	 */
	@Override
	public void onHttpRequestCompleted(final BaseResult result, int requestTypeId)
	{
		((Activity)context).runOnUiThread( new Runnable()
		{
			@Override
			public void run()
			{
				dismissLoading();
				if( result != null )
				{
					// On failure the countdown is stopped and the button comes back. On success
					// lastCaller is recorded, so a rebuilt dialog resumes at the code step.
					if( !result.requestSuccess() )
					{
						resetCodeButton();
						stopCountdown();
						Toast.makeText( context, result.getReturnDesc(), Toast.LENGTH_SHORT ).show();
					
					}
					else
					{
						showCodeLayout();
						lastCaller = phone;
						Toast.makeText( context, R.string.get_randomcode_success, Toast.LENGTH_SHORT ).show();
					}
				}
				else
				{
					resetCodeButton();
					stopCountdown();
					Toast.makeText( context, R.string.network_exception_retry_later, Toast.LENGTH_SHORT ).show();
				}
			}
		} );
	}
	
	/**
	 * Any transport error treats the SMS request as failed and lets the user retry at once.
	 */
	@Override
	public void onHttpRequestError(int errorCode ,int requestTypeId, String desc)
	{
		((Activity)context).runOnUiThread( new Runnable()
		{
			@Override
			public void run()
			{
				resetCodeButton();
				stopCountdown();
				dismissLoading();
				Toast.makeText( context, R.string.network_exception_retry_later, Toast.LENGTH_SHORT ).show();
			}
		} );
	}
	
	/**
	 * Closes the spinner and stops the request for its type. Type 1 here cancels only
	 * phoneLoginRequest.
	 */
	@Override
	public void onTimeout(LoadingDialog dialog, int timeoutType)
	{
		if( dialog != null )
		{
			dialog.cancel();
		}
		// 按等待框类型取消对应请求
		if( timeoutType == 1 )
		{
			if( phoneLoginRequest != null )
			{
				phoneLoginRequest.cancel();
			}
		}
		else if( timeoutType == 0 )
		{
			if( requestHandle != null )
			{
				requestHandle.cancel();
				requestHandle = null;
			}
		}
		else if( timeoutType == 2 )
		{
			RequestManager.cancelAll( Integer.valueOf( 251 ) );
		}
		Toast.makeText( context, R.string.network_timeout, Toast.LENGTH_SHORT ).show();
	}
	
	/**
	 * Handles login events in MODE_INPUT. On success it closes both dialogs, tells callerCallback
	 * and forgets the pending number.
	 */
	private class PhoneLoginListener implements PhoneLoginRequest.Listener
	{
		@Override
		public void onLoginStart()
		{
			showLoading(LoadingDialog.getDefaultTimeout(),true,1);
		}

		/**
		 * 登录成功
		 * 
		 * @param result
		 * @param message
		 */
		@Override
		public void onLoginSuccess(LoginResult result, String message)
		{
			dismissLoading();
			dismiss();
			if( null != callerCallback )
			{
				callerCallback.onSuccess();
			}
			lastCaller = null;
		}

		@Override
		public void onLoginFailed(LoginResult result)
		{
			dismissLoading();
			if( null != callerCallback )
			{
				callerCallback.onFailed(result);
			}
		}

		@Override
		public void onLoginEnd()
		{
			dismissLoading();
		}
	}
	
	/**
	 * Only request type 251 is handled. An error response, a null result or a failed result closes
	 * the dialog through showServerError.
	 */
	private class VolleyResponseHandler implements HttpRequester.ResponseListener
	{
		@Override
		public void onVolleyResponse( final BaseResult result,int requestTypeId ,boolean isErrorResponse)
		{
			// 处理请求
			switch( requestTypeId )
			{
				case 251:
				{
					if( !isErrorResponse && result != null && result.requestSuccess() )
					{
						handleOpInfo( (OptInfoResult)result );
					}
					else
					{
						showServerError( (OptInfoResult)result );
					}
				}
				break;
			}
		}
	}
	
	/**
	 * Handles login events in the non-input mode and reports to bindCallback. Return code 2108
	 * opens an AskDialog with the server's text instead of failing at once.
	 */
	private class LoginListener implements AskDialog.Listener ,LoginRequest.Listener
	{
		/**
		 * 登录成功
		 * 
		 * @param result
		 * @param message
		 */
		@Override
		public void onLoginSuccess(LoginResult result, String message)
		{
			dismissLoading();
			dismiss();
			if( null != bindCallback )
			{
				bindCallback.onSuccess();
			}
			lastCaller = null;
		}
		
		@Override
		public void onLoginEnd()
		{
			dismissLoading();
		}

		@Override
		public void onLoginStart()
		{
			showLoading(LoadingDialog.getDefaultTimeout(),true,1);
		}

		@Override
		public void onLoginFailed(LoginResult result, String message)
		{
			dismissLoading();
			String returnCode = null;
			if( result!=null){
				returnCode = result.getReturnCode();
			}
			// Other failures show the server's text, if there is a result, and report onFailed to
			// bindCallback.
			if( returnCode != null && "2108".equals(returnCode))
			{
				AskDialog dialog = new AskDialog( context , context.getString(R.string.app_name) ,  result.getReturnDesc() );
				dialog.setListener( this );
				dialog.show();
			}
			else
			{
				if( result != null )
				{
					Toast.makeText(context, result.getReturnDesc(), Toast.LENGTH_LONG).show();
				}
				if( null != bindCallback )
				{
					bindCallback.onFailed();
				}
			}
		}

		/**
		 * Retries the same number and code with loginType 2, but only while a user is signed in.
		 * This reuses the phone and code fields from the last login() call.
		 */
		@Override
		public void onAskDialogConfirm()
		{
			ConfigInfo info = AppContext.getInstance().getConfigInfo();
			if( info != null  && !info.isNotLogin() )
			{
				loginType = "2";
				loginRequest = new LoginRequest();
				loginRequest.login(context, info.getUserId(), code,"1" ,
						phone, null, null, loginType,new LoginListener());
			}
		}

		@Override
		public void onAskDialogCancel()
		{
			lastCaller = null;
		}
	}

}
