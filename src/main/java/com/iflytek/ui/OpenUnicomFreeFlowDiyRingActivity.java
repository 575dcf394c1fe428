/*
 * Screen whose content comes from OpenUnicomFreeFlowDiyRingViewEntity, supplied to
 * BasePH20Activity by initViewEntity, with hideRightBtns applied after setup and page statistics
 * paired in onResume and onPause.
 */
package com.iflytek.ui;

import android.os.Bundle;

import com.iflytek.crPayMonthly.MyApplication;
import com.iflytek.ui.viewentity.BaseViewEntity;
import com.iflytek.ui.viewentity.OpenUnicomFreeFlowDiyRingViewEntity;

public class OpenUnicomFreeFlowDiyRingActivity extends BasePH20Activity{

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		hideRightBtns();
	}	
	
	@Override
	protected BaseViewEntity initViewEntity() {
		return new OpenUnicomFreeFlowDiyRingViewEntity(this,MyApplication.getInstance(),this);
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
}
