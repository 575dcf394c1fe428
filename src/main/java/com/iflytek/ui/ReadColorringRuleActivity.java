/*
 * Shows the usually_qustion string resource in a WebViewEntity titled 常见问题, with hideRightBtns
 * applied after super.onCreate sets up BasePH20Activity; onResume and onPause pair the page
 * statistics.
 */
package com.iflytek.ui;

import android.os.Bundle;

import com.iflytek.ringhelper.R;
import com.iflytek.ui.viewentity.BaseViewEntity;
import com.iflytek.ui.viewentity.WebViewEntity;

public class ReadColorringRuleActivity extends BasePH20Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		hideRightBtns();
	}	
	
	@Override
	protected BaseViewEntity initViewEntity() {
		String ruleContent = getResources().getString(R.string.usually_qustion);
		
		return new WebViewEntity(this,getApplication(),this,ruleContent,"常见问题");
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
