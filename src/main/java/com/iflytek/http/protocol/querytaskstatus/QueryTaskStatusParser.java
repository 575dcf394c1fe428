/*
 * Parses the task-status reply. The optional "result" block goes to parseResult, "stopquery" is
 * kept as a string, and each "tasks" entry becomes a TaskItem in server order. The stop flag and
 * each item's status then drive the checks in QueryTaskStatusResult.
 */
package com.iflytek.http.protocol.querytaskstatus;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.iflytek.http.protocol.BaseResult;
import com.iflytek.http.protocol.BaseResultParser;

/**
 * 任务状态回复："stopquery", "tasks":[{"taskid","caller","tasktype","taskstatus","desc"}]
 */
public class QueryTaskStatusParser extends BaseResultParser {

	@Override
	protected BaseResult parse(String content) {
		JSONObject json = JSON.parseObject(content);
		QueryTaskStatusResult result = new QueryTaskStatusResult();
		if (json.containsKey("result")) {
			parseResult(result, json.getJSONObject("result"));
		}
		result.mStopQuery = json.getString("stopquery");
		JSONArray tasks = json.getJSONArray("tasks");
		// A missing "tasks" array leaves the list empty, while mStopQuery may still be set.
		for (int i = 0; tasks != null && i < tasks.size(); i++) {
			JSONObject o = tasks.getJSONObject(i);
			QueryTaskStatusResult.TaskItem item = new QueryTaskStatusResult.TaskItem();
			item.mTaskId = o.getString("taskid");
			item.mCaller = o.getString("caller");
			item.mTaskType = o.getString("tasktype");
			item.mTaskStatus = o.getString("taskstatus");
			item.mDesc = o.getString("desc");
			result.mTaskList.add(item);
		}
		return result;
	}
}
