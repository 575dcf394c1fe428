package com.iflytek.ui.bussness;

import android.content.Context;

import com.iflytek.control.dialog.OpenRingDialog;
import com.iflytek.control.dialog.RingOperationDialog;

/**
 * Shows the dialog that opens the business a colour ring needs: 1 the ring, 2 the DIY ring, 3
 * both.
 */
public class RingBussnessHelper {

	/**
	 * The open listener hears the open's progress and result; the work, task and operation
	 * arguments are those of the pending set, which the listener replays once the business is open.
	 */
	public static void showBussnessDialog(Context context, int type, String workId, String workType, String name,
			String taskType, boolean isUnCheck, RingOperationDialog.RingOperationListener opListener,
			OpenRingDialog.OpenRingListener openListener) {
		new OpenRingDialog(context, type, name, openListener).show();
	}
}
