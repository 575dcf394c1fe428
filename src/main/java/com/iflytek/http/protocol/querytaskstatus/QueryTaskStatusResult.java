/*
 * Holds the task list and stop flag of a task-status reply. Each TaskItem classifies itself as
 * finished, or as still opening a ring or DIY ring, from its type and status strings.
 */
package com.iflytek.http.protocol.querytaskstatus;

import com.iflytek.http.protocol.BaseResult;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 开通业务任务状态列表；mStopQuery "1" 表示不必再查询
 */
public class QueryTaskStatusResult extends BaseResult {
	private static final long serialVersionUID = 1L;

	public ArrayList<TaskItem> mTaskList = new ArrayList<TaskItem>();
	public String mStopQuery;

	public List<TaskItem> getTaskList() {
		return mTaskList;
	}

	public boolean isStopQuery() {
		// Only "1" means no further query is needed; null or any other value does not.
		return "1".equals(mStopQuery);
	}

	/**
	 * 一个开通任务<br>
	 * mTaskType: "1"开通彩铃, "2"开通DIY彩铃; mTaskStatus: "0"处理中, "1"成功, "2"失败
	 */
	public static class TaskItem implements Serializable {
		private static final long serialVersionUID = 1L;

		public String mTaskId;
		public String mCaller;
		public String mTaskType;
		public String mTaskStatus;
		public String mDesc;

		public boolean isStop() {
			// Anything but "0" counts as stopped, including null or an unknown status. So
			// openingRing and openingDiyRing are true only for status "0" with type "1" or "2".
			return !"0".equals(mTaskStatus);
		}

		public boolean openingRing() {
			return "1".equals(mTaskType) && !isStop();
		}

		public boolean openingDiyRing() {
			return "2".equals(mTaskType) && !isStop();
		}
	}
}
