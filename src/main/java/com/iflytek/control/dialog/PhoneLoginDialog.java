/*
 * Collects a phone number and an SMS code. The get-code button sends a random-code request and
 * stays disabled until that request completes or fails. Ok checks both fields. Type 5 then logs in
 * through PhoneLoginRequest and reports to the login listener; any other type binds the number to
 * the current user through LoginRequest and reports to the bind listener. Cancel dismisses the
 * dialog and tells both listeners, and a successful login or bind also dismisses it.
 */
package com.iflytek.control.dialog;

import android.content.Context;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.iflytek.http.protocol.BaseResult;
import com.iflytek.http.protocol.HttpRequestHelper;
import com.iflytek.http.protocol.HttpRequestListener;
import com.iflytek.http.protocol.login.LoginResult;
import com.iflytek.http.protocol.randomcode.RandomCodeRequest;
import com.iflytek.ringhelper.R;
import com.iflytek.ui.AppContext;
import com.iflytek.ui.login.LoginRequest;
import com.iflytek.ui.login.PhoneLoginRequest;

/**
 * 手机号登录/绑定框：type 5 登录，1、4 绑定；号码加短信验证码
 */
public class PhoneLoginDialog extends BaseDialog implements View.OnClickListener, HttpRequestListener
{
	private final int mType;
	private final PhoneLoginStatusListener mLoginListener;
	/**
	 * Optional and set through setBindListener; it is used only for types other than 5 and on
	 * cancel.
	 */
	private PhoneBindListener mBindListener;
	private final TextView mTipView;
	private final EditText mCallerEdit;
	private final EditText mCodeEdit;
	private final View mGetCodeBtn;

	public PhoneLoginDialog(Context context, int type, PhoneLoginStatusListener listener)
	{
		super(context);
		mType = type;
		mLoginListener = listener;
		setContentView(R.layout.input_caller_dialog_layout);
		mTipView = (TextView) findViewById(R.id.input_caller_title);
		mTipView.setText(R.string.phone_bind_setcoloringtitle);
		mCallerEdit = (EditText) findViewById(R.id.input_caller_numedit);
		mCodeEdit = (EditText) findViewById(R.id.input_caller_codeedit);
		mGetCodeBtn = findViewById(R.id.input_caller_get_code_again_btn);
		((TextView) mGetCodeBtn).setText(R.string.get_code_text);
		// The code row is forced visible and the clear button hidden, whatever the layout's
		// defaults are.
		findViewById(R.id.input_caller_codeedit_layout).setVisibility(View.VISIBLE);
		findViewById(R.id.clear_edit).setVisibility(View.GONE);
		mGetCodeBtn.setOnClickListener(this);
		findViewById(R.id.dlg_ok).setOnClickListener(this);
		findViewById(R.id.dlg_cancel).setOnClickListener(this);
	}

	public void setTip(String tip)
	{
		mTipView.setText(tip);
	}

	public void setCaller(String caller)
	{
		mCallerEdit.setText(caller);
	}

	public void setBindListener(PhoneBindListener l)
	{
		mBindListener = l;
	}

	private String getCaller()
	{
		String caller = mCallerEdit.getText().toString().trim();
		// Only the trimmed length is checked, so any 11 characters pass; anything else shows a
		// toast and returns null.
		if (caller.length() != 11)
		{
			Toast.makeText(getContext(), R.string.please_input_correct_phonenum, Toast.LENGTH_LONG).show();
			return null;
		}
		return caller;
	}

	@Override
	public void onClick(View v)
	{
		if (v == mGetCodeBtn)
		{
			String caller = getCaller();
			if (caller != null)
			{
				RandomCodeRequest request = new RandomCodeRequest();
				request.setCaller(caller);
				request.setModule("login");
				request.setAction("getsm");
				// Disabled to block repeat requests; both completion callbacks below enable it
				// again.
				mGetCodeBtn.setEnabled(false);
				// This dialog is the listener, so the result arrives in onHttpRequestCompleted or
				// onHttpRequestError.
				HttpRequestHelper.sendRequest(request, this, null, getContext());
			}
		}
		else if (v.getId() == R.id.dlg_ok)
		{
			submit();
		}
		else
		{
			// Any other click, such as cancel, dismisses the dialog and notifies each listener
			// that is set.
			dismiss();
			if (mLoginListener != null)
			{
				mLoginListener.onCancel();
			}
			if (mBindListener != null)
			{
				mBindListener.onCancel();
			}
		}
	}

	private void submit()
	{
		String caller = getCaller();
		String code = mCodeEdit.getText().toString().trim();
		// The number is checked before the code, so when both are empty only the number toast
		// appears.
		if (caller == null)
		{
			return;
		}
		if (code.length() == 0)
		{
			Toast.makeText(getContext(), R.string.please_input_correct_randomcode, Toast.LENGTH_SHORT).show();
			return;
		}
		// Type 5 is a plain login; every other type, such as 1 or 4, binds the number to the
		// config's user id.
		if (mType == 5)
		{
			new PhoneLoginRequest().login(getContext(), "1", caller, null, null, code, new PhoneLoginRequest.Listener()
			{
				@Override
				public void onLoginStart()
				{
				}

				@Override
				public void onLoginSuccess(LoginResult result, String message)
				{
					// Dismisses only on success; on failure the dialog stays open so the user can
					// try again.
					dismiss();
					if (mLoginListener != null)
					{
						mLoginListener.onSuccess();
					}
				}

				@Override
				public void onLoginFailed(LoginResult result)
				{
					if (mLoginListener != null)
					{
						mLoginListener.onFailed(result);
					}
				}

				@Override
				public void onLoginEnd()
				{
				}
			});
		}
		else
		{
			// Reads the user id from the current config, which must already be loaded when
			// binding.
			new LoginRequest().login(getContext(), AppContext.getInstance().getConfigInfo().getUserId(), code, "1", caller, null, null, "1",
					new LoginRequest.Listener()
					{
						@Override
						public void onLoginStart()
						{
						}

						@Override
						public void onLoginSuccess(LoginResult result, String message)
						{
							dismiss();
							if (mBindListener != null)
							{
								mBindListener.onSuccess();
							}
						}

						@Override
						public void onLoginFailed(LoginResult result, String message)
						{
							// With a null result no toast is shown, but the bind listener is still
							// told of the failure.
							if (result != null)
							{
								Toast.makeText(getContext(), result.getReturnDesc(), Toast.LENGTH_LONG).show();
							}
							if (mBindListener != null)
							{
								mBindListener.onFailed();
							}
						}

						@Override
						public void onLoginEnd()
						{
						}
					});
		}
	}

	@Override
	public void onHttpRequestCompleted(BaseResult result, int requestTypeId)
	{
		mGetCodeBtn.setEnabled(true);
		// A null result takes the else branch and shows the generic network message instead of a
		// server description.
		if (result != null && result.requestSuccess())
		{
			Toast.makeText(getContext(), R.string.get_randomcode_success, Toast.LENGTH_SHORT).show();
		}
		else
		{
			Toast.makeText(getContext(), result == null ? getContext().getString(R.string.network_exception_retry_later) : result.getReturnDesc(),
					Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	public void onHttpRequestError(int errorCode, int requestTypeId, String desc)
	{
		mGetCodeBtn.setEnabled(true);
		Toast.makeText(getContext(), R.string.network_exception_retry_later, Toast.LENGTH_SHORT).show();
	}

	/**
	 * Adds cancel to the login callbacks, so a listener hears success, failure or cancel.
	 */
	public interface PhoneLoginStatusListener extends DialogCallbacks.CallerLoginListener
	{
		void onCancel();
	}

	public interface PhoneBindListener extends DialogCallbacks.PhoneBindListener
	{
		void onCancel();
	}
}
