/*
 * Stores per-user data with Java serialization in a "usercache" folder under the app cache
 * directory, using CacheForEverHelper's write and read helpers. Each key joins a type and a user
 * or number, such as "task_" plus the caller. The clear methods delete every file whose name
 * starts with a given prefix.
 */
package com.iflytek.cache;

import com.iflytek.crPayMonthly.MyApplication;
import com.iflytek.http.protocol.querydymlist.WeiboFriends;
import com.iflytek.http.protocol.querytaskstatus.QueryTaskStatusResult.TaskItem;

import java.io.File;

/**
 * 用户相关的缓存: 最近的开通任务、彩铃状态、好友列表, 保存在缓存目录usercache下, 文件名为"类型_用户"
 */
public class CacheManager {
	private static File getFile(String key) {
		File dir = new File(MyApplication.getInstance().getCacheDir(), "usercache");
		dir.mkdirs();
		return new File(dir, key);
	}

	private static synchronized void save(String key, Object obj) {
		CacheForEverHelper.writeObject(getFile(key), obj);
	}

	/**
	 * 没有时为null
	 */
	public static synchronized Object read(String key) {
		return CacheForEverHelper.readObject(getFile(key));
	}

	/**
	 * 按号码保存最近的任务
	 */
	public static void saveLastTaskItem(TaskItem item) {
		save("task_" + item.mCaller, item);
	}

	public static TaskItem getTaskItem(String caller) {
		return (TaskItem) read("task_" + caller);
	}

	public static void saveRingStatus(String status, String userId) {
		save("ringstatus_" + userId, status);
	}

	public static void saveDiyRingStatus(String status, String userId) {
		save("diyringstatus_" + userId, status);
	}

	public static void saveFriends(WeiboFriends friends, String listType) {
		// listType is used as the whole file name, with no user part added.
		save(listType, friends);
	}

	/**
	 * 删除用户type类铃声列表的缓存(文件名以"type_userId"开头)
	 */
	public static void clearCache(String type, String userId) {
		// Matching is by prefix, so for type ring and user 42 the prefix "ring_42" also removes a
		// file named "ring_42_page1".
		deleteByPrefix(type + "_" + userId);
	}

	/**
	 * 删除用户的彩铃状态缓存, 以便重新查询
	 */
	public static void clearUserCache(String type, String userId) {
		deleteByPrefix("ringstatus_" + userId);
		deleteByPrefix("diyringstatus_" + userId);
	}

	private static synchronized void deleteByPrefix(String prefix) {
		// Builds a dummy file name only to reach the usercache folder, which getFile also creates.
		File[] files = getFile("x").getParentFile().listFiles();
		if (files != null) {
			for (File f : files) {
				if (f.getName().startsWith(prefix)) {
					f.delete();
				}
			}
		}
	}
}
