package com.iflytek.ui;

import com.iflytek.http.protocol.loadconfig.ConfigInfo;
import com.iflytek.http.protocol.loadconfig.UserBussnessInfo;
import com.iflytek.http.protocol.querydymlist.AccountInfo;
import com.iflytek.ringserver.RingState;

/**
 * Test fixture: puts a ring-server user into the app's config as a finished login leaves it.
 */
final class BizFixture {

	static ConfigInfo login(RingState.User u) {
		ConfigInfo c = AppContext.getInstance().getConfigInfo();
		AccountInfo a = new AccountInfo();
		a.mUserId = u.userId;
		a.mCaller = u.phone;
		a.mOptType = u.operator;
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
}
