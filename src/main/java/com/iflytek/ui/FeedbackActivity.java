/*
 * Collects feedback text and sends it, together with the user id and caller from the saved config.
 * A tap on submit checks the text, disables the button and starts the request. The reply
 * re-enables the button and either shows an error or reports success and closes the page.
 */
package com.iflytek.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.iflytek.http.protocol.BaseResult;
import com.iflytek.http.protocol.HttpRequester;
import com.iflytek.http.protocol.feedback.FeedbackRequest;
import com.iflytek.http.protocol.loadconfig.ConfigInfo;
import com.iflytek.ringhelper.R;

/**
 * Sends the user's feedback text to the server.
 */
public class FeedbackActivity extends AnimationActivity implements View.OnClickListener,
		HttpRequester.ResponseListener {
	private EditText mContentEt;
	private View mSubmitBtn;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.feedback_layout);
		mContentEt = (EditText) findViewById(R.id.feedback_content);
		mSubmitBtn = findViewById(R.id.feedback_submit);
		mSubmitBtn.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		String content = mContentEt.getText().toString().trim();
		// Text made only of whitespace trims to empty and is rejected before any request is sent.
		if (content.length() == 0) {
			Toast.makeText(this, R.string.feedback_empty, Toast.LENGTH_SHORT).show();
			return;
		}
		ConfigInfo config = AppContext.getInstance().getConfigInfo();
		String userId = config == null ? null : config.getUserId();
		String caller = config == null ? null : config.getCaller();
		// The button stays disabled while the request runs, so repeated taps cannot send duplicate
		// feedback. It is enabled again on every reply.
		mSubmitBtn.setEnabled(false);
		HttpRequester.newRequest(new FeedbackRequest(userId, caller, content), this).start();
	}

	@Override
	public void onVolleyResponse(BaseResult result, int requestTypeId, boolean isError) {
		mSubmitBtn.setEnabled(true);
		// Three outcomes are possible. A transport error or missing result shows a generic
		// failure. A result the server marked failed shows the server's description. Otherwise the
		// page confirms and finishes.
		if (isError || result == null) {
			Toast.makeText(this, R.string.feedback_failed, Toast.LENGTH_SHORT).show();
		} else if (result.requestFailed()) {
			Toast.makeText(this, result.getReturnDesc(), Toast.LENGTH_SHORT).show();
		} else {
			Toast.makeText(this, R.string.feedback_success, Toast.LENGTH_SHORT).show();
			finish();
		}
	}
}
