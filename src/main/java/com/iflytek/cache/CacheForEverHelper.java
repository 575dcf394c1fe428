/*
 * Saves server results with Java serialization into a "forever" folder under the app files
 * directory, one file per key. Reading a key gives null when its file is missing or unreadable.
 * save and read are synchronized on the class, and CacheManager reuses writeObject and readObject.
 * Task items are kept as one map keyed by task id, which saveTaskItem reads, updates and writes
 * back whole. A single-thread executor runs submitted tasks one at a time, in the order they were
 * submitted.
 */
package com.iflytek.cache;

import com.iflytek.crPayMonthly.MyApplication;
import com.iflytek.http.protocol.queryconfigs.QueryConfigsResult;
import com.iflytek.http.protocol.queryrecordexamples.QueryRecordExamplesResult;
import com.iflytek.http.protocol.queryringreslist.QueryRingResListResult;
import com.iflytek.http.protocol.querytaskstatus.QueryTaskStatusResult.TaskItem;
import com.iflytek.http.protocol.queryvoicemodel.QueryVoiceModelResult;
import com.iflytek.http.protocol.revbs.QueryRevbsResult;
import com.iflytek.http.protocol.submitcolorringtask.SubmitColorringTaskResult;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.HashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 长期缓存: 服务端下发的数据按名字序列化保存在应用目录forever下, 不随清理缓存删除; 另有一个后台线程执行耗时任务
 */
public class CacheForEverHelper {
	private static final ExecutorService sExecutor = Executors.newSingleThreadExecutor();

	public static void execute(Runnable task) {
		sExecutor.execute(task);
	}

	private static File getFile(String key) {
		File dir = new File(MyApplication.getInstance().getFilesDir(), "forever");
		// mkdirs runs on every lookup so the folder exists before any write, and does nothing when
		// the folder is already there.
		dir.mkdirs();
		return new File(dir, key);
	}

	private static synchronized void save(String key, Object obj) {
		writeObject(getFile(key), obj);
	}

	/**
	 * 按名字读取缓存(queryconfigs, recordexamples, revbs, ringreslist, voicemodel, ...), 没有时为null
	 */
	public static synchronized Object read(String key) {
		return readObject(getFile(key));
	}

	/**
	 * 把obj序列化写入file(CacheManager也用)
	 */
	static void writeObject(File file, Object obj) {
		try {
			// Failures are printed and swallowed, so callers never learn whether the object was
			// stored.
			ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(file));
			try {
				out.writeObject(obj);
			} finally {
				out.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 读取file中序列化的对象, 没有或读不出时为null
	 */
	static Object readObject(File file) {
		// A missing file, an I/O error or a class that cannot be loaded all yield null, so callers
		// treat every failure as no cache.
		if (!file.exists()) {
			return null;
		}
		try {
			ObjectInputStream in = new ObjectInputStream(new FileInputStream(file));
			try {
				return in.readObject();
			} finally {
				in.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	public static void saveQueryConfigs(QueryConfigsResult result) {
		save("queryconfigs", result);
		// Also hands the result to the application object, so the in-memory config matches the
		// stored copy.
		MyApplication.getInstance().setQueryConfigsResult(result);
	}

	public static QueryConfigsResult getQueryConfigs() {
		return (QueryConfigsResult) read("queryconfigs");
	}

	public static void saveRecordExamples(QueryRecordExamplesResult result) {
		save("recordexamples", result);
	}

	public static void saveRevbs(QueryRevbsResult result) {
		save("revbs", result);
	}

	public static void saveRingResList(QueryRingResListResult result) {
		save("ringreslist", result);
	}

	public static void saveVoiceModel(QueryVoiceModelResult result) {
		save("voicemodel", result);
	}

	/**
	 * 提交开通任务的结果, 决定任务状态轮询的起始时间、间隔和次数
	 */
	public static SubmitColorringTaskResult getSubmitColorringTaskResult() {
		return (SubmitColorringTaskResult) read("submittask");
	}

	@SuppressWarnings("unchecked")
	private static HashMap<String, TaskItem> getTaskItems() {
		HashMap<String, TaskItem> items = (HashMap<String, TaskItem>) read("taskitems");
		// A missing or unreadable map starts empty, so the first saved task creates the file.
		return items == null ? new HashMap<String, TaskItem>() : items;
	}

	/**
	 * 按任务id保存
	 */
	public static synchronized void saveTaskItem(TaskItem item) {
		// Reads, modifies and rewrites the whole map under the class lock; a second item with the
		// same task id replaces the first.
		HashMap<String, TaskItem> items = getTaskItems();
		items.put(item.mTaskId, item);
		save("taskitems", items);
	}

	/**
	 * 与item同任务id的已保存任务
	 */
	public static TaskItem getTaskItem(TaskItem item) {
		return getTaskItems().get(item.mTaskId);
	}
}
