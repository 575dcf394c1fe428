/*
 * Membership upgrade page built on the title-bar page. Its content entity receives the monthly
 * status result from the intent, the right title buttons are hidden, and page statistics follow
 * resume and pause.
 */
package com.iflytek.ui;

import android.os.Bundle;

import com.iflytek.http.protocol.q_monthring_status.MonthRingStatusResult;
import com.iflytek.ui.viewentity.BaseViewEntity;
import com.iflytek.ui.viewentity.UpgradeDiyringLvzuanEntity;

/**
 * 开通会员页面，内容由 UpgradeDiyringLvzuanEntity 构建；extra pay_monthly_status_result 为包月状态查询结果
 */
public class UpgradeDiyringLvZuanActivity extends BasePH20Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// This must follow super.onCreate, which binds the title buttons.
		hideRightBtns();
	}

	@Override
	protected BaseViewEntity initViewEntity() {
		// If the extra is absent, the entity receives null.
		MonthRingStatusResult result = (MonthRingStatusResult) getIntent().getSerializableExtra("pay_monthly_status_result");
		return new UpgradeDiyringLvzuanEntity(this, getApplication(), this, result);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The page start recorded here is paired with the page end in onPause.
		flowerCollectorPageStart();
	}

	@Override
	protected void onPause() {
		super.onPause();
		flowerCollectorPageEnd();
	}
}
