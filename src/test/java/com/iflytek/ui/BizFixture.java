package com.iflytek.ui;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.iflytek.http.protocol.loadconfig.ConfigInfo;
import com.iflytek.http.protocol.loadconfig.UserBussnessInfo;
import com.iflytek.http.protocol.querydymlist.AccountInfo;
import com.iflytek.ringhelper.R;
import com.iflytek.ringserver.RingServer;
import com.iflytek.ringserver.RingState;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/**
 * Test fixture: puts a ring-server user into the app's config as a finished login leaves it; reads a screen's views.
 */
public final class BizFixture {

	/** The user's account: id, phone and operator. */
	public static AccountInfo account(RingState.User u) {
		AccountInfo a = new AccountInfo();
		a.mUserId = u.userId;
		a.mCaller = u.phone;
		a.mOptType = u.operator;
		return a;
	}

	/** Stores a login as the app saves it, for screens that load it when they start. */
	public static void save(AccountInfo a, UserBussnessInfo b) throws Exception {
		ConfigInfo c = new ConfigInfo();
		c.setAccountInfo(a);
		c.setUserBussnessInfo(b);
		ConfigInfo.save(RuntimeEnvironment.getApplication(), c);
	}

	public static ConfigInfo login(RingState.User u) {
		ConfigInfo c = AppContext.getInstance().getConfigInfo();
		AccountInfo a = account(u);
		a.mRingStatus2 = u.ringStatus;
		a.mDiyRingStatus2 = u.diyStatus;
		a.mPayMonthlyStatus = u.monthStatus;
		c.setAccountInfo(a);
		UserBussnessInfo b = new UserBussnessInfo();
		b.mRingStatus = u.ringStatus;
		b.mDiyRingStatus = u.diyStatus;
		b.mCanSetRing = "1";
		b.mCanOpenDiy = "1";
		b.mCanOpenMonthly = u.operator == 1 ? "1" : "0";
		b.mOpenOnWebsite = "0";
		b.mFreeFlow = "0";
		b.mDiyFee = "5元/月";
		c.setUserBussnessInfo(b);
		return c;
	}

	static boolean shown(Activity a, int id) {
		return a.findViewById(id).getVisibility() == View.VISIBLE;
	}

	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** Logs the phone in through the login dialog on screen, with the SMS code the stand-in issued. */
	public static void loginInDialog(RingServer server, String phone) throws Exception {
		Dialog d = ShadowDialog.getLatestDialog();
		assertTrue(d.isShowing());
		((EditText) d.findViewById(R.id.input_caller_numedit)).setText(phone);
		d.findViewById(R.id.dlg_ok).performClick();
		RingServer.await(() -> d.findViewById(R.id.input_caller_codeedit_layout).getVisibility() == View.VISIBLE);
		((EditText) d.findViewById(R.id.input_caller_codeedit)).setText(server.state().smsCodes.get(phone));
		d.findViewById(R.id.dlg_ok).performClick();
		RingServer.await(() -> !d.isShowing());
	}
}
