package com.iflytek.ui.viewentity;

import com.iflytek.ui.BasePH20Activity;

/**
 * Hosts the example list page, as each list screen hosts its view entity.
 */
public class ExampleRingListActivity extends BasePH20Activity {

	@Override
	protected BaseViewEntity initViewEntity() {
		return new ExampleRingListEntity(this, getApplication(), this);
	}

	ExampleRingListEntity entity() {
		return (ExampleRingListEntity) mViewEntity;
	}
}
