/*
 * Base page with a title bar and a single content area filled by the BaseViewEntity a subclass
 * supplies. onCreate sets the layout, binds the title views, asks the subclass for the entity,
 * adds its view and takes the title from it. Pause, destroy and activity results are then
 * forwarded to the entity, and the back button closes the page.
 */
package com.iflytek.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.iflytek.ringhelper.R;
import com.iflytek.ui.viewentity.BaseViewEntity;

/**
 * 标题栏加一个BaseViewEntity内容的页面，生命周期转给内容
 */
public abstract class BasePH20Activity extends CustomBaseActivity implements View.OnClickListener
{
	protected BaseViewEntity mViewEntity;
	private TextView mTitleView;
	private View mRightBtns;

	/**
	 * Called once, from onCreate, after the layout is set. The entity it returns must not be null:
	 * its view is added at once, and the lifecycle methods use it without a check.
	 */
	protected abstract BaseViewEntity initViewEntity();

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ph20_activity_layout);
		mTitleView = (TextView) findViewById(R.id.title_tv);
		// Subclasses may hide these buttons only after super.onCreate, because this field is bound
		// here.
		mRightBtns = findViewById(R.id.title_right_btns);
		findViewById(R.id.title_back).setOnClickListener(this);
		// The entity is created before refreshTitle, so the title shown is the entity's own.
		// Calling refreshTitle again later picks up any change to that title.
		mViewEntity = initViewEntity();
		((FrameLayout) findViewById(R.id.content_layout)).addView(mViewEntity.getView());
		refreshTitle();
	}

	public void hideRightBtns()
	{
		mRightBtns.setVisibility(View.GONE);
	}

	public void refreshTitle()
	{
		if (mViewEntity != null)
		{
			mTitleView.setText(mViewEntity.getTitle());
		}
	}

	@Override
	public void onClick(View v)
	{
		if (v.getId() == R.id.title_back)
		{
			finish();
		}
	}

	@Override
	protected void onPause()
	{
		super.onPause();
		mViewEntity.onPause();
	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		mViewEntity.onDestroy();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		mViewEntity.onActivityResult(requestCode, resultCode, data);
	}
}
