/*
 * Ring detail page that shows a work id and its source, both read from the launching intent.
 */
package com.iflytek.ui;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

import com.iflytek.ringhelper.R;

/**
 * 铃声详情页：显示作品(workid)及来源
 */
public class RingDetailActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ring_detail_layout);
		String workId = getIntent().getStringExtra("workid");
		String from = getIntent().getStringExtra("from_actname");
		// from_actname is preferred; from_type is used only when it is absent. If both are
		// missing, an empty source is shown.
		if (from == null) {
			from = getIntent().getStringExtra("from_type");
		}
		((TextView) findViewById(R.id.ring_detail_workid)).setText(getString(R.string.ring_detail_workid, workId));
		((TextView) findViewById(R.id.ring_detail_from)).setText(from == null ? "" : from);
		// The playing state is shown only when the caller sets is_play; it defaults to false.
		if (getIntent().getBooleanExtra("is_play", false)) {
			((TextView) findViewById(R.id.ring_detail_state)).setText(R.string.ring_detail_playing);
		}
		// With reqforcomment set, the page opens with focus on the comment view.
		if (getIntent().getBooleanExtra("reqforcomment", false)) {
			findViewById(R.id.ring_detail_comment).requestFocus();
		}
	}
}
