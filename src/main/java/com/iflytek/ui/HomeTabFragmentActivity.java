/*
 * Launcher page that hosts the Mine tab fragment and, on a fresh launch, asks the background
 * service to run its startup actions.
 */
package com.iflytek.ui;

import android.os.Bundle;

import com.iflytek.ringhelper.R;
import com.iflytek.ui.fragment.MineTabFragment;
import com.iflytek.utility.StringUtil;

/**
 * The launcher: hosts the Mine tab.
 */
public class HomeTabFragmentActivity extends AnimationActivity {
	/**
	 * Set when the app is closing (a forced upgrade was cancelled).
	 */
	public static boolean sExiting = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// A new launch clears any earlier exit flag.
		sExiting = false;
		setContentView(R.layout.home_tab_layout);
		// After recreation the fragment manager restores the fragment itself. Adding it again
		// would stack a second copy.
		if (getSupportFragmentManager().findFragmentById(R.id.home_tab_content) == null) {
			getSupportFragmentManager().beginTransaction()
					.add(R.id.home_tab_content, new MineTabFragment()).commit();
		}
		// These actions run only on a fresh start, not when the page is rebuilt from saved state.
		if (savedInstanceState == null) {
			for (String action : new String[] { "query_server_configs", "record_examples", "splash", "voice_model" }) {
				KuRingManagerService.start(this, action);
			}
			// User-specific actions run only when the saved config holds a caller.
			if (StringUtil.isNotEmpty(AppContext.getInstance().getConfigInfo().getCaller())) {
				KuRingManagerService.start(this, "query_user_info");
				KuRingManagerService.start(this, "update_baidu_push_account");
			}
		}
	}
}
