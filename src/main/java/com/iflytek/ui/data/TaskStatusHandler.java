package com.iflytek.ui.data;

import android.content.Context;
import android.widget.Toast;

import com.iflytek.http.protocol.loadconfig.ConfigInfo;
import com.iflytek.http.protocol.querytaskstatus.QueryTaskStatusResult.TaskItem;
import com.iflytek.ui.AppContext;
import com.iflytek.utility.StringUtil;

import java.io.IOException;

/**
 * 开通任务有结果时: 成功则更新并保存业务状态, 成功或失败都提示用户
 */
public class TaskStatusHandler {
	public static void handle(Context context, TaskItem item) {
		if (!item.isStop()) {
			return;
		}
		boolean success = "1".equals(item.mTaskStatus);
		if (success) {
			ConfigInfo config = AppContext.getInstance().getConfigInfo();
			config.setUserRingStatus2("1", true);
			if ("2".equals(item.mTaskType)) {
				config.setUserDIYRingStatus2("1", true, context);
			}
			try {
				ConfigInfo.save(context, config);
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		String tip = item.mDesc;
		if (StringUtil.isEmpty(tip)) {
			tip = success ? "业务开通成功" : "业务开通失败，请稍后再试";
		}
		Toast.makeText(context, tip, Toast.LENGTH_LONG).show();
	}
}
