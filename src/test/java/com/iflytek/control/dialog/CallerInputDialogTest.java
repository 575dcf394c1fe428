/*
 * Drives CallerInputDialog against the in-process RingServer rule. A test opens the dialog in a
 * mode, types a phone number and presses OK to get an SMS code issued, then types the code the
 * server recorded and presses OK again. The login listener and the phone-bind listener bump the
 * same two counters, so tests assert on totals rather than on which path ran. The stored account
 * and the dialog's static last caller are reset before each test, and outcomes are read from
 * AppContext's ConfigInfo and from the server's state.
 */
package com.iflytek.control.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.EditText;

import com.iflytek.http.protocol.loadconfig.ConfigInfo;
import com.iflytek.http.protocol.querydymlist.AccountInfo;
import com.iflytek.http.protocol.login.LoginResult;
import com.iflytek.ringhelper.R;
import com.iflytek.ringserver.RingServer;
import com.iflytek.ui.AppContext;
import com.iflytek.utility.CaptchaGenerator;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class CallerInputDialogTest {

	/**
	 * Eleven digits; the wrong-length test types a ten-digit variant of it.
	 */
	private static final String PHONE = "13812345678";
	@Rule public final RingServer server = new RingServer();
	private Activity activity;
	private Dialog dialog;
	private int successes;
	private int failures;

	@Before
	public void setUp() {
		// Starts each test logged out; the bind test sets its own account afterwards.
		AppContext.getInstance().getConfigInfo().setAccountInfo(null);
		// lastCaller is static, so without this reset a phone typed in one test would prefill the
		// dialog in the next.
		CallerInputDialog.lastCaller = null;
		activity = Robolectric.buildActivity(Activity.class).setup().get();
	}

	private void open(int mode) {
		// Its counters are shared with the bind listener below, so a success or failure counts
		// once whichever listener the dialog calls.
		CallerInputDialog d = new CallerInputDialog(activity, mode, new DialogCallbacks.CallerLoginListener() {
			@Override
			public void onSuccess() {
				successes++;
			}

			@Override
			public void onFailed(LoginResult result) {
				failures++;
			}
		});
		d.setCallback(new DialogCallbacks.PhoneBindListener() {
			@Override
			public void onSuccess() {
				successes++;
			}

			@Override
			public void onFailed() {
				failures++;
			}
		});
		d.show();
		// Later helpers look views up in the most recently shown dialog, so open must run before
		// type or ok.
		dialog = ShadowDialog.getLatestDialog();
	}

	private void type(int id, String text) {
		((EditText) dialog.findViewById(id)).setText(text);
	}

	private void ok() {
		dialog.findViewById(R.id.dlg_ok).performClick();
		// Runs the work the click posted to the main thread, so toasts and visibility changes are
		// in place before the asserts.
		ShadowLooper.idleMainLooper();
	}

	private void askCode() throws Exception {
		open(0);
		askCode(PHONE);
	}

	private void askCode(String phone) throws Exception {
		type(R.id.input_caller_numedit, phone);
		ok();
		// The code field's layout turning visible marks the server's reply to the code request;
		// await polls until it does.
		RingServer.await(() -> dialog.findViewById(R.id.input_caller_codeedit_layout).getVisibility() == View.VISIBLE);
		assertEquals(View.VISIBLE, dialog.findViewById(R.id.input_caller_get_code_time).getVisibility());
	}

	@Test
	public void logsInWithTheIssuedSmsCode() throws Exception {
		askCode();
		// The server records each issued code per phone, so the test types the real code instead
		// of guessing it.
		String code = server.state().smsCodes.get(PHONE);
		type(R.id.input_caller_codeedit, code);
		ok();
		RingServer.await(() -> successes == 1);
		ConfigInfo config = AppContext.getInstance().getConfigInfo();
		assertEquals(PHONE, config.getCaller());
		assertEquals(server.state().user(PHONE).userId, config.getUserId());
		// A successful login also closes the dialog.
		assertTrue(!dialog.isShowing());
	}

	@Test
	public void reopenedDialogSendsTheCodeAgainToTheSamePhone() throws Exception {
		askCode();
		dialog.dismiss();
		// Dropping the recorded code lets the await below detect a fresh send rather than the
		// first one.
		server.state().smsCodes.remove(PHONE);
		open(0);
		// Reopening prefills the phone field from the static lastCaller set by the first dialog.
		assertEquals(PHONE, ((EditText) dialog.findViewById(R.id.input_caller_numedit)).getText().toString());
		dialog.findViewById(R.id.input_caller_get_code_again_btn).performClick();
		RingServer.await(() -> server.state().smsCodes.containsKey(PHONE));
	}

	@Test
	public void wrongSmsCodeFails() throws Exception {
		askCode();
		String code = server.state().smsCodes.get(PHONE);
		// Picks a code sure to differ from the issued one: 000000, or 111111 when 000000 happens
		// to be the real code.
		type(R.id.input_caller_codeedit, code.equals("000000") ? "111111" : "000000");
		ok();
		RingServer.await(() -> failures == 1);
		assertEquals(0, successes);
		// A failed login leaves no caller stored in ConfigInfo.
		assertNull(AppContext.getInstance().getConfigInfo().getCaller());
	}

	@Test
	public void bindingAPhoneOfAnotherAccountAsksThenForces() throws Exception {
		// Logs in as another account first, so the phone bound below belongs to a different user.
		AccountInfo me = new AccountInfo();
		me.mUserId = server.state().user("13900000001").userId;
		me.mCaller = "13900000001";
		AppContext.getInstance().getConfigInfo().setAccountInfo(me);
		// Creates the server-side user for PHONE, making it an existing account's number.
		server.state().user(PHONE);
		open(1);
		askCode(PHONE);
		type(R.id.input_caller_codeedit, server.state().smsCodes.get(PHONE));
		ok();
		// Instead of finishing, the dialog asks for confirmation in an AskDialog; the zero total
		// below shows no listener has fired yet.
		RingServer.await(() -> ShadowDialog.getLatestDialog() instanceof AskDialog);
		assertEquals(0, successes + failures);
		// Confirming forces the bind: afterwards the phone maps to the logged-in user id both in
		// ConfigInfo and on the server.
		ShadowDialog.getLatestDialog().findViewById(R.id.dlg_ok).performClick();
		RingServer.await(() -> successes == 1);
		assertEquals(PHONE, AppContext.getInstance().getConfigInfo().getCaller());
		assertEquals(me.mUserId, AppContext.getInstance().getConfigInfo().getUserId());
		assertEquals(me.mUserId, server.state().user(PHONE).userId);
	}

	@Test
	public void phoneOfWrongLengthIsRefused() {
		open(0);
		// Ten digits, one short: refused locally with a toast, and the empty code map shows no
		// code was requested.
		type(R.id.input_caller_numedit, "1381234567");
		ok();
		assertEquals(activity.getString(R.string.please_input_correct_phonenum), ShadowToast.getTextOfLatestToast());
		assertTrue(server.state().smsCodes.isEmpty());
	}

	@Test
	public void pictureCodeIsCheckedWhenTheOperatorNodeAsks() throws Exception {
		// Makes the server ask for a picture code, which makes the dialog show the captcha field.
		server.state().picCode = true;
		askCode();
		assertEquals(View.VISIBLE, dialog.findViewById(R.id.pic_code_layout).getVisibility());
		type(R.id.input_caller_codeedit, server.state().smsCodes.get(PHONE));
		// A wrong captcha is caught before anything is sent: the toast appears and no success is
		// counted.
		type(R.id.pic_code_et, "????");
		ok();
		assertEquals(activity.getString(R.string.input_correct_code), ShadowToast.getTextOfLatestToast());
		// The generator's current code is the one the dialog displays, so typing it passes the
		// check.
		type(R.id.pic_code_et, CaptchaGenerator.getInstance().getCode());
		ok();
		RingServer.await(() -> successes == 1);
		assertEquals(PHONE, AppContext.getInstance().getConfigInfo().getCaller());
	}
}
