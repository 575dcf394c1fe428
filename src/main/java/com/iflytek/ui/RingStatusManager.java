/*
 * Runs the app's background network work from action strings passed to handleIntent: login with a
 * bounded retry budget, alarm-driven polling of task status, business-status queries, and fetching
 * and caching of server configs, splash images, voice models and ring lists. Requests sent through
 * HttpRequestHelper report back to onHttpRequestCompleted or onHttpRequestError by task code.
 * Requests sent through HttpRequester report to the inner ResponseListener by request type. The
 * completion and error callbacks repost to mainHandler before touching state. The request handles,
 * timer, pending alarm intents, queryCount, lastCaller and ringType are shared across these paths,
 * and each cancel method clears the matching handle so a later send starts clean.
 */
package com.iflytek.ui;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.iflytek.cache.CacheForEverHelper;
import com.iflytek.cache.CacheManager;
import com.iflytek.crPayMonthly.MyApplication;
import com.iflytek.http.ImageDownloader;
import com.iflytek.http.protocol.BaseResult;
import com.iflytek.http.protocol.RequestHandle;
import com.iflytek.http.protocol.loadconfig.ConfigInfo;
import com.iflytek.http.protocol.HttpRequestHelper;
import com.iflytek.http.protocol.HttpRequestListener;
import com.iflytek.http.protocol.q_monthring_status.MonthRingStatusRequest;
import com.iflytek.http.protocol.q_monthring_status.MonthRingStatusResult;
import com.iflytek.http.protocol.queryconfigs.QueryConfigsRequest;
import com.iflytek.http.protocol.queryconfigs.QueryConfigsResult;
import com.iflytek.http.protocol.querydymlist.AccountInfo;
import com.iflytek.http.protocol.queryrecordexamples.QueryRecordExamplesRequest;
import com.iflytek.http.protocol.queryrecordexamples.QueryRecordExamplesResult;
import com.iflytek.http.protocol.queryringreslist.QueryRingResListRequest;
import com.iflytek.http.protocol.queryringreslist.QueryRingResListResult;
import com.iflytek.http.protocol.querysplashimages.QuerySplashImagesRequest;
import com.iflytek.http.protocol.querysplashimages.QuerySplashImagesResult;
import com.iflytek.http.protocol.querytaskstatus.QueryTaskStatusRequest;
import com.iflytek.http.protocol.querytaskstatus.QueryTaskStatusResult;
import com.iflytek.http.protocol.queryuserinfo.QueryUserInfoRequest;
import com.iflytek.http.protocol.queryuserinfo.QueryUserInfoResult;
import com.iflytek.http.protocol.queryuserringstatusv5.QueryUserRingStatusRequestV5;
import com.iflytek.http.protocol.queryuserringstatusv5.QueryUserRingStatusResultV5;
import com.iflytek.http.protocol.queryvoicemodel.QueryVoiceModelRequest;
import com.iflytek.http.protocol.queryvoicemodel.QueryVoiceModelResult;
import com.iflytek.http.protocol.revbs.QueryRevbsRequest;
import com.iflytek.http.protocol.revbs.QueryRevbsResult;
import com.iflytek.http.protocol.HttpRequester;
import com.iflytek.http.protocol.submitcolorringtask.SubmitColorringTaskResult;
import com.iflytek.http.protocol.takefreeusediyring.FreeTips;
import com.iflytek.http.protocol.updateuserdownloadringstatus.UpdateUserDownloadRingStatusRequest;
import com.iflytek.http.protocol.updateuserdownloadringstatus.UpdateUserDownloadRingStatusResult;
import com.iflytek.push.PushHelper;
import com.iflytek.ringhelper.R;
import com.iflytek.ui.data.TaskStatusHandler;
import com.iflytek.ui.helper.SplashImageHelper;
import com.iflytek.ui.helper.VoiceModelDownloader;
import com.iflytek.ui.helper.DownloadTaskManager;
import com.iflytek.ui.helper.RingPathHelper;
import com.iflytek.ui.helper.DownloadUrlHelper;
import com.iflytek.utility.LogUtil;
import com.iflytek.utility.FileNameUtil;
import com.iflytek.utility.NetworkUtil;

import java.io.File;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Acts as the HttpRequestListener for every request it sends through HttpRequestHelper, so one
 * callback pair must tell results apart by task code.
 */
public class RingStatusManager implements HttpRequestListener {
	private Context context;
	protected String callerId, secondaryKey;
	protected AlarmManager alarmManager;
	/**
	 * Holds only the delayed clearing of freeTips, so cancelFreeDiyRing can drop everything queued
	 * on it with a null token.
	 */
	private Handler freeTipsHandler = new Handler();
    /**
     * Static, so the value is shared by every instance; showFreeDiyRing sets it back to null 3000
     * ms after being asked.
     */
    public static FreeTips freeTips;
	/**
	 * Receives HttpRequester results keyed by request type rather than task code.
	 */
	private ResponseListener responseListener;
	/**
	 * Non-null only while a delayed login is waiting; cancelLoginRequest cancels it and clears it,
	 * so at most one delayed login is pending.
	 */
	private Timer timer;
	private TimerTask timerTask;

	/**
	 * 登录请求
	 */
	private RequestHandle loginRequest;
	/**
	 * 定时查询任务状态
	 */
	private PendingIntent queryStatusIntent;
	/**
	 * 任务状态查询
	 */
	private RequestHandle taskStatusRequest;
	/**
	 * 更新百度pushAccount
	 */
	private PendingIntent pushAccountIntent;
	/**
	 * 百度推送账号绑定
	 */
	private RequestHandle pushAccountRequest;
	/**
	 * 推荐彩铃请求
	 */
	private RequestHandle recommendRequest;
	/**
	 * Carries the timeout messages handled by dispatchMessage; queryTaskStatus arms message 156
	 * and cancelTaskStatusRequest removes it.
	 */
	private Handler messageHandler = new MessageHandler(this);
    /**
     * Replaced by the "loginorbind" extra on each query_user_info intent; a missing extra gives
     * null, and equalsIgnoreCase on the constant then returns false, so a plain login is sent.
     */
    private String loginOrBind = "login";
    /**
	 * 下载状态查询
	 */
	private RequestHandle downloadStatusRequest;
	/**
	 * 登录失败尝试次数
	 */
	private int attemptCount = 0;
	/**
	 * 用于投递定时任务和请求回调的Handler
	 */
	private Handler mainHandler = new Handler();

	/**
	 * 启动图片下载器
	 */
	private ImageDownloader imageLoader = null;
	/**
	 * 启动背景图片查询
	 */
	private RequestHandle splashRequest;
	/**
	 * 启动背景图片处理器
	 */
	private Handler splashHandler = new Handler();
	/**
	 * 查询次数(60)
	 */
	private int queryCount = 60;
	
	/**
	 * Caller number captured when business-status requests go out; the status handlers drop a
	 * response if the current caller no longer matches it.
	 */
	private String lastCaller = null;
    /**
     * 当前查询的彩铃类型 2 为diy彩铃 3为通用彩铃
     */
    private String ringType = "3";
	/**
	 * 音色模型请求
	 */
	private RequestHandle voiceModelRequest;

	/**
	 * Only stores its arguments; no request or alarm starts until handleIntent is called.
	 */
	public RingStatusManager(Context context, String callerId,
			String secondaryKey, AlarmManager alarmManager) {
		this.context = context;
		this.callerId = callerId;
		this.secondaryKey = secondaryKey;
		this.alarmManager = alarmManager;
		this.responseListener = new ResponseListener();
	}

	/**
	 * The answer arrives at ResponseListener as type 245 and is cached only when it did not come
	 * from cache.
	 */
	private void queryConfigs() {
		QueryConfigsRequest request = new QueryConfigsRequest();
		HttpRequester.newRequest(request, responseListener).start();
	}

	/**
	 * Asks for the first page, index 0; the result comes back as task code 150 and is cached only
	 * on success.
	 */
	private void queryRecordExamples() {
		QueryRecordExamplesRequest request = new QueryRecordExamplesRequest();
		request.setIndex(0);
		HttpRequestHelper.sendRequest(request, this, request.buildRequestContent(),
				MyApplication.getInstance());
	}

	/**
	 * The answer arrives as type 249; it is stored only when it is fresh, successful and holds at
	 * least one entry.
	 */
	private void queryRevbs() {
		QueryRevbsRequest request = new QueryRevbsRequest();
		HttpRequester.newRequest(request, responseListener).start();
	}

	/**
	 * 删除Handler消息
	 * 
	 * @param what
	 *            what参数
	 */
	private void removeMessage(int what) {
		this.messageHandler.removeMessages(what);
	}

	/**
	 * 发送Handler消息（延迟）
	 * 
	 * @param what
	 *            what
	 * @param delay
	 *            超时时间(diff)
	 */
	private void sendDelayedMessage(int what, int delay) {
		// Zero selects the 30000 ms default, which is what queryTaskStatus relies on for its
		// timeout.
		if (delay == 0) {
			delay = 30000;
		}
		this.messageHandler.sendEmptyMessageDelayed(what, delay);
	}

	/**
	 * Any running login request and pending timer are cancelled first, so only one login attempt
	 * is pending. Passing resetAttempts true starts a fresh retry budget; retries pass false to keep
	 * counting.
	 */
	private void startTimer(int time, final boolean resetAttempts) {
		// Cancelling first drops both any in-flight login and any waiting timer, so a new schedule
		// always replaces the old one.
		cancelLoginRequest();
		if (resetAttempts)
			attemptCount = 0;
		// A non-positive delay logs in at once, on the calling thread.
		if (time <= 0) {
			requestLogin();
		} else {
			// TimerTask runs on the timer's own thread, so the login is posted to mainHandler and
			// all login state changes happen on mainHandler's thread.
			timer = new Timer();
			timerTask = new TimerTask() {
				@Override
				public void run() {
					mainHandler.post(new Runnable() {
						@Override
						public void run() {
							requestLogin();
							if (timer != null) {
								timer.cancel();
								timer = null;
							}
						}
					});

				}
			};
			// Fires once after time milliseconds, for example 3000 for a retry or 5000 from
			// query_user_info.
			timer.schedule(timerTask, time);
		}
	}

	/**
	 * 处理绑定推送账号接口返回结果
	 * 
	 * @param baseResult
	 *            返回结果
	 */
	private void handlePushAccountResult(BaseResult baseResult) {
		// On success the account is bound locally only when config says the user is logged in; a
		// null or failed result retries through the alarm 120 s later.
		if (baseResult != null && baseResult.requestSuccess()) {
			ConfigInfo configInfo = AppContext.getInstance().getConfigInfo();
			if (configInfo != null && configInfo.isLogin()) {
				PushHelper.bindAccount(this.context, configInfo.getUserId());
			}
		} else {
			schedulePushAccountUpdate(120);
		}
	}

	/**
	 * 处理包月用户订购状态返回结果
	 * 
	 * @param monthRingStatusResult
	 *            请求结果
	 */
	private void handleMonthRingStatus(
			MonthRingStatusResult monthRingStatusResult) {
		// A failed or missing result clears the application-wide month status so no earlier value
		// is shown.
		if (monthRingStatusResult == null
				|| !monthRingStatusResult.requestSuccess()) {
			MyApplication.getInstance().setMonthRingStatusResult(null);
			return;
		}
		ConfigInfo configInfo = AppContext.getInstance().getConfigInfo();
		if (configInfo == null)
			return;
		// A null lastCaller means this instance never sent a business-status query, so the
		// response is not applied.
		if (lastCaller == null) {
			return;
		}
		String caller = configInfo.getCaller();
		if (caller == null)
			return;
		// The caller changed while the request was out, so the result belongs to the old number; a
		// fresh query for the current caller is sent at once and lastCaller is updated.
		if (!caller.equals(lastCaller)) {
			queryBusinessStatusDelayed(0);
			return;
		}
		// Monthly pay status and ring status are written to config before the result is published
		// on the application.
		configInfo.setUserPayMonthlyStatus(monthRingStatusResult.mMonthRingStatus);
        configInfo.setUserRingStatus2(monthRingStatusResult.mRingStatus, true);
		MyApplication.getInstance().setMonthRingStatusResult(monthRingStatusResult);
	}

	/**
	 * 缓存服务端配置
	 * 
	 * @param queryConfigsResult
	 *            请求结果
	 */
	private void cacheConfigs(QueryConfigsResult queryConfigsResult) {
		if (queryConfigsResult != null
				&& queryConfigsResult.requestSuccess())
			CacheForEverHelper.saveQueryConfigs(queryConfigsResult);
	}

	/**
	 * 缓存录制素材
	 * 
	 * @param recordExamplesResult
	 *            返回结果
	 */
	private void cacheRecordExamples(
			QueryRecordExamplesResult recordExamplesResult) {
		if (recordExamplesResult != null && recordExamplesResult.requestSuccess()) {
			CacheForEverHelper.saveRecordExamples(recordExamplesResult);
		}
	}

	/**
	 * 缓存彩铃资源列表
	 * 
	 * @param ringResListResult
	 *            返回结果
	 */
	private void cacheRingResList(
			QueryRingResListResult ringResListResult) {
		// An empty list is not saved, so any list cached earlier stays in place.
		if (ringResListResult != null
				&& ringResListResult.requestSuccess()) {
			int size = ringResListResult.getRingResListSize();
			if (size > 0) {
				CacheForEverHelper.saveRingResList(ringResListResult);
			}
		}
	}

	/**
	 * 处理启动背景图片返回结果
	 * 
	 * @param splashImagesResult
	 *            请求结果
	 */
	private void handleSplashImages(
			QuerySplashImagesResult splashImagesResult) {
		List<ImageDownloader.Item> imageItems;
		if (splashImagesResult != null
				&& splashImagesResult.requestSuccess()) {
			// The server list is saved first, then read back as download items through the same
			// helper.
			SplashImageHelper splashHelper = new SplashImageHelper(this.context);
			splashHelper.saveSplashImages(this.context, splashImagesResult);
			imageItems = splashHelper.getImageItems();
			if (imageItems != null && !imageItems.isEmpty()) {
				// Paths are rewritten in place into download URLs before the downloader sees them.
				resolveSplashImagePaths(imageItems);
				this.splashHandler.post(new Runnable() {
					@Override
					public void run() {
						imageLoader = new ImageDownloader(context);
						imageLoader.setItems(imageItems);
						imageLoader.start();
					}
				});
			}
		} else {
			// A failed or missing result falls back to the items saved earlier.
			loadLocalSplashImages();
		}
	}

	/**
	 * 处理任务状态返回结果
	 * 
	 * @param taskStatusResult
	 *            请求结果
	 */
	private void handleTaskStatus(
			QueryTaskStatusResult taskStatusResult) {
        // The timeout is cleared and the next alarm is armed before any check, so polling goes on
        // even when this result failed.
        removeMessage(156);
        scheduleTaskStatusQuery();
        if ((taskStatusResult == null) || (!taskStatusResult.requestSuccess())) {
            return;
        }

        ConfigInfo configInfo = AppContext.getInstance().getConfigInfo();
        if (configInfo == null) {
            return;
        }

        String caller = configInfo.getCaller();
        // A blank caller stops polling altogether, including the alarm just armed.
        if ((caller == null) || ("".equals(caller.trim()))) {
            cancelQueryBusinessStatus();
            return;
        }

        List<QueryTaskStatusResult.TaskItem> taskItems = taskStatusResult.getTaskList();
        int len = taskItems.size();
        if (len > 0) {
            // Only items with a task id whose caller equals the current caller are handled;
            // everything else is skipped.
            for (QueryTaskStatusResult.TaskItem taskItem : taskItems) {
                if (taskItem.mTaskId == null) {
                    continue;
                }
                if (taskItem.mCaller == null) {
                    continue;
                }
                if (!taskItem.mCaller.equals(caller)) {
                    continue;
                }
                // A task not yet cached is handled once and cached, so a later poll only reacts to
                // a status change.
                QueryTaskStatusResult.TaskItem cachedTaskItem = CacheForEverHelper.getTaskItem(taskItem);
                if (cachedTaskItem == null) {
                    TaskStatusHandler.handle(context, taskItem);
                    CacheForEverHelper.saveTaskItem(taskItem);
                    continue;
                }

                // For a known task, handling happens only when the cached copy is not stopped and
                // the status string differs; stopped tasks are never handled again.
                if (!cachedTaskItem.isStop()) {
                    if (taskItem.mTaskStatus == null) {
                        continue;
                    }
                    if (!taskItem.mTaskStatus.equals(cachedTaskItem.mTaskStatus)) {
                        TaskStatusHandler.handle(context, taskItem);
                        CacheForEverHelper.saveTaskItem(taskItem);
                    }
                }
            }

            // The last list entry is saved as the latest task and triggers a business-status
            // refresh, provided it has an id and a caller.
            QueryTaskStatusResult.TaskItem lastTaskItem = taskItems.get(len - 1);
            if ((lastTaskItem != null) && (lastTaskItem.mTaskId != null)
                    && (lastTaskItem.mCaller != null)) {
                CacheManager.saveLastTaskItem(lastTaskItem);
                queryBusinessStatus();
            }
        }
        // The server's stop flag cancels polling, which also cancels the alarm armed at the top.
        if (taskStatusResult.isStopQuery()) {
            cancelQueryBusinessStatus();
        }
	}

	/**
	 * 用户彩铃业务状态
	 * 
	 * @param ringStatusResult
	 *            返回结果
	 */
	private void handleUserRingStatus(
			QueryUserRingStatusResultV5 ringStatusResult) {
		if (ringStatusResult == null
				|| !ringStatusResult.requestSuccess()) {
			return;
		}
		ConfigInfo configInfo = AppContext.getInstance().getConfigInfo();
		if (configInfo == null)
			return;
		if (lastCaller == null)
			return;
		String caller = configInfo.getCaller();
		if (caller == null)
			return;
		if (!caller.equals(lastCaller)) {
			queryBusinessStatusDelayed(0);
			return;
		}
        // ringType is the value set when the request was sent: "3" updates and caches both general
        // and DIY status, while "2" touches only DIY. For example, operator 1 sends "2", so the
        // general status comes from the month-ring response instead.
        if("3".equals(ringType)){//如果是通用彩铃，则查询diy彩铃和通用彩铃
            configInfo.setUserRingStatus2(ringStatusResult.mCRingStatus, true);
            CacheManager.saveRingStatus(ringStatusResult.mCRingStatus, configInfo.getUserId());
            configInfo.setUserDIYRingStatus2(ringStatusResult.mDiyRingStatus, true, context);
            CacheManager.saveDiyRingStatus(ringStatusResult.mDiyRingStatus, configInfo.getUserId());

        } else if("2".equals(ringType)){//如果是Diy彩铃，则只更新diy彩铃
            configInfo.setUserDIYRingStatus2(ringStatusResult.mDiyRingStatus, true, context);
            CacheManager.saveDiyRingStatus(ringStatusResult.mDiyRingStatus, configInfo.getUserId());

        } else if("1".equals(ringType)){//如果是通用彩铃，则只更新通用彩铃
            configInfo.setUserRingStatus2(ringStatusResult.mCRingStatus, true);
            CacheManager.saveRingStatus(ringStatusResult.mCRingStatus, configInfo.getUserId());

        }
	}

	/**
	 * 处理音色模板
	 * 
	 * @param voiceModelResult
	 *            请求结果
	 */
	private void handleVoiceModel(
			QueryVoiceModelResult voiceModelResult) {
		// The voice model has already been cached by handleVoiceModelResult before this check, so
		// off Wi-Fi only the audio download is skipped.
		if (!NetworkUtil.isWifi(context)) {
			LogUtil.debug("jsmith",
					"当前网络状态为非WiFi环境，不下载声音模板::HomeTabFragmentActivity>>line575");
			return;
		}

		if (voiceModelResult != null && voiceModelResult.getRoleCount() != 0) {
			List<QueryVoiceModelResult.VoiceModelRole> roleItems = voiceModelResult
					.getRoleList();
			for (int i = 0; i < roleItems.size(); i++) {
				QueryVoiceModelResult.VoiceModelRole voiceModelRole = roleItems.get(i);
				List<QueryVoiceModelResult.VoiceModelItem> modelItems = voiceModelRole.mParams;
				downloadVoiceModelFiles(modelItems);
			}
			// The service starts only when the shared download manager holds at least one task
			// after queuing.
			if (DownloadTaskManager.getInstance().getTaskCount() > 0) {
				KuRingManagerService.start();
			}
		}
	}

	/**
	 * 处理用户下载彩铃状态返回结果
	 * 
	 * @param downloadStatusResult
	 *            请求返回结果
	 */
	private void handleDownloadStatus(
			UpdateUserDownloadRingStatusResult downloadStatusResult) {
		// On success the three counters are copied to the application and saved; otherwise nothing
		// changes.
		if (downloadStatusResult != null
				&& downloadStatusResult.requestSuccess()) {
			MyApplication.getInstance().setDownloadTimes(
					downloadStatusResult.mDownloadTimes);
			MyApplication.getInstance().setCancelTimes(
					downloadStatusResult.mCancelTimes);
			MyApplication.getInstance().setColorRingRecent(downloadStatusResult.mIsSetColorRingRecent);
			MyApplication.getInstance().saveDownloadStatus();
		}
	}

	private void onLoginFailed(String desc, String returnCode) {
		// attemptCount counts requests already sent. Failures seen at counts 1 to 4 retry after
		// 3000 ms without resetting the count, so the failure at count 5 is the last: it shows a
		// toast and broadcasts the failure with its code and description.
		if (attemptCount >= 5) {
			loginRequest = null;
			Toast.makeText(this.context, desc, Toast.LENGTH_SHORT).show();

			Intent failedIntent = new Intent("com.iflytek.ringdiyclient.login.failed");
			failedIntent.putExtra("com.iflytek.ringdiyclient.login.returncode",
					returnCode);
			failedIntent.putExtra("com.iflytek.ringdiyclient.login.returndesc",
					desc);
			this.context.sendBroadcast(failedIntent);
		} else {
			// Passing false keeps the count, so retries are bounded by the check above.
			startTimer(3000, false);
		}
	}

	/**
	 * 转换splash图片地址
	 * 
	 * @param items
	 *            图片Item
	 */
	private void resolveSplashImagePaths(List<ImageDownloader.Item> items) {
		// Null items are skipped, and each remaining path is replaced by its download URL in
		// place.
		if (items != null) {
			int size = items.size();
			if (size > 0) {
				for (ImageDownloader.Item item : items) {
					if (item != null) {
						item.path = DownloadUrlHelper.getDownloadUrl(this.context, item.path);
					}
				}
			}
		}
	}

	/**
	 * 处理消息
	 * 
	 * @param what
	 *            what参数
	 */
	private void dispatchMessage(int what) {
		switch (what) {
		// The task-status timeout cancels the pending request and arms the next alarm, just as an
		// error would.
		case 156:// 任务状态超时
			cancelTaskStatusRequest();
			scheduleTaskStatusQuery();
			break;
		case 172:// 百度推送绑定登陆
			// Rebinding is scheduled immediately only when no account is bound yet.
			if (!PushHelper.isAccountBound(this.context)) {
				schedulePushAccountUpdate(0);
			}
			break;
		}
	}

	/**
	 * 处理和缓存音色模板
	 * 
	 * @param baseResult
	 *            请求结果
	 */
	private void handleVoiceModelResult(BaseResult baseResult) {
		// Only task code 142 routes here, which makes the cast hold; a null result from the error
		// path is ignored.
		if (baseResult != null && baseResult.requestSuccess()) {
			QueryVoiceModelResult voiceModelResult = (QueryVoiceModelResult) baseResult;
			CacheForEverHelper.saveVoiceModel(voiceModelResult);
			handleVoiceModel(voiceModelResult);
		}
	}

	/**
	 * 下载音色模板音频
	 * 
	 * @param items
	 *            音色模板Item
	 */
	private void downloadVoiceModelFiles(
			List<QueryVoiceModelResult.VoiceModelItem> items) {
		// Items with no audio URL or an unknown action are skipped. Background items go to the
		// background directory, while prefix and tail items share another directory.
		int size = items != null ? items.size() : 0;
		if (items != null && size > 0) {
			VoiceModelDownloader downloader = null;
			for (int j = 0; j < size; j++) {
				String dirPath;
				QueryVoiceModelResult.VoiceModelItem voiceModelItem = items
						.get(j);
				if (voiceModelItem == null) continue;
				String audioUrl = voiceModelItem.mAudioUrl;
				if (audioUrl == null) continue;
				if (QueryVoiceModelResult.ACTION_ADD_BACKGROUND
						.equals(voiceModelItem.mAction)) {
					dirPath = RingPathHelper.getInstance().getBackgroundDir();
				} else if (QueryVoiceModelResult.ACTION_ADD_PREFIX
						.equals(voiceModelItem.mAction)
						|| QueryVoiceModelResult.ACTION_ADD_TAIL
								.equals(voiceModelItem.mAction)) {
					dirPath = RingPathHelper.getInstance().getPrefixTailDir();
				} else {
					continue;
				}
                // The PCM name is the URL-derived name plus ".pcm", so a name x becomes x.pcm.
                String fileName = FileNameUtil.fromUrl(audioUrl);
                String pcmName = fileName + ".pcm";
				File localFile = new File(dirPath + fileName);
				// Files already on disk are not downloaded again; one downloader is created on
				// first need and reused for the rest of the list.
				if (!localFile.exists()) {
					if (downloader == null) {
						downloader = new VoiceModelDownloader(this.context);
					}
					downloader.download(audioUrl, fileName, pcmName, dirPath);
				}
			}
		}
	}

	/**
	 * 延迟发起登录请求
	 * 
	 * @param delay
	 *            延迟时间
	 */
	private void scheduleLoginAfter(int delay) {
		// A scheduled login always starts a fresh budget of five attempts.
		startTimer(delay, true);
	}

	/**
	 * 定时查询任务状态
	 * 
	 * @param seconds
	 *            间隔时间
	 */
	private void scheduleTaskStatusAlarm(int seconds) {
		// Cancelling first removes the earlier alarm and any in-flight task request, so only one
		// poll is pending at a time.
		cancelQueryBusinessStatus();
		Intent alarmIntent = new Intent();
		alarmIntent.setAction("query_business_status_task");
		this.queryStatusIntent = PendingIntent.getBroadcast(this.context, 0,
				alarmIntent, 0);
		// A one-shot alarm on wall-clock time. Seconds become milliseconds, so 30 gives
		// now + 30000 ms.
		this.alarmManager.set(AlarmManager.RTC_WAKEUP,
				System.currentTimeMillis() + 1000 * seconds,
				this.queryStatusIntent);
	}

	/**
	 * 登陆请求
	 */
	private void requestLogin() {
		// Any previous login is cancelled first. Without config nothing is sent and attemptCount
		// is not raised, so no callback comes back.
		cancelLoginRequest();
		ConfigInfo configInfo = AppContext.getInstance().getConfigInfo();
		if (configInfo != null) {
			QueryUserInfoRequest request = new QueryUserInfoRequest();
			if (this.callerId == null) {
				LogUtil.debug("mdoe", "不应该到这里");
			}
			request.setCaller(callerId);
			request.setSupportFreeUse(this.context.getString(R.string.support_free_use));
			// A forced bind also sends the stored user id and bind type "2"; a plain login sends
			// only the caller.
			if ("bind_force".equalsIgnoreCase(loginOrBind)) {
				request.setUserId(configInfo.getUserId());
				request.setBindType("2");
			}
			this.loginRequest = HttpRequestHelper.sendRequest(request, this,
					request.buildRequestContent(this.context, configInfo),
					this.context);
			// The count rises after sending, so the first request makes it 1.
			this.attemptCount += 1;
		}
	}

	private void queryBusinessStatusDelayed(int seconds) {
		// Zero or less queries on the calling thread; otherwise the query is posted on mainHandler
		// after seconds times 1000 ms.
		if (seconds <= 0) {
			queryBusinessStatus();
		} else {
			Runnable queryTask = new Runnable() {
				@Override
				public void run() {
					queryBusinessStatus();
				}
			};
			this.mainHandler.postDelayed(queryTask, seconds * 1000);
		}
	}

	private void requestSplashImages() {
		// Splash images are requested only on Wi-Fi; the result returns as task code 143.
		if (!NetworkUtil.isWifi(this.context)) {
			LogUtil.debug("jsmith",
					"当前状态为非WiFi环境，不下载splash背景图片::KuringBgHttpRequestManager>>Line449");
			return;
		}

		QuerySplashImagesRequest request = new QuerySplashImagesRequest();
		this.splashRequest = HttpRequestHelper.sendRequest(request, this,
				request.buildRequestContent(), this.context);
	}

	/**
	 * Cancels the earlier alarm and any in-flight bind request, then arms one wall-clock alarm;
	 * 120 gives now plus 120000 ms, and 0 fires almost at once.
	 */
	private void schedulePushAccountUpdate(int delaySeconds) {
		cancelPushAccountUpdate();
		Intent alarmIntent = new Intent();
		alarmIntent.setAction("update_baidu_push_account");
		this.pushAccountIntent = PendingIntent.getBroadcast(this.context, 0,
				alarmIntent, 0);
		this.alarmManager.set(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + delaySeconds * 1000,
				this.pushAccountIntent);
	}

	/**
	 * Reuses items saved by an earlier successful query; with none saved, nothing is downloaded.
	 */
	private void loadLocalSplashImages() {
		SplashImageHelper splashHelper = new SplashImageHelper(this.context);
		List<ImageDownloader.Item> imageItems = splashHelper.getImageItems();
		if (imageItems != null && !imageItems.isEmpty()) {
			resolveSplashImagePaths(imageItems);
			this.imageLoader = new ImageDownloader(this.context);
			this.imageLoader.setItems(imageItems);
			this.splashHandler.post(new Runnable() {
				@Override
				public void run() {
					// cancelAll may have dropped the loader before this runs.
					if (imageLoader != null) {
						imageLoader.start();
					}
				}
			});
		}
	}

	private void cancelSplashRequest() {
		if (this.splashRequest != null) {
			this.splashRequest.cancel();
			splashRequest = null;
		}
	}

	private void cancelImageLoader() {
		if (imageLoader != null) {
			imageLoader.cancel();
			imageLoader = null;
		}
	}

	/**
	 * With no tips set, nothing happens. Otherwise any earlier clearing is dropped and a new one
	 * runs 3000 ms later, so repeated calls push the clearing back.
	 */
	private void showFreeDiyRing() {
		if (freeTips != null) {
			cancelFreeDiyRing();
			freeTipsHandler.postDelayed(new Runnable() {
				public void run() {
                    freeTips = null;
				}
			}, 3000);
		}
	}

	/**
	 * Removing every callback keeps freeTips set until showFreeDiyRing runs again.
	 */
	private void cancelFreeDiyRing() {
		if (this.freeTipsHandler != null) {
			this.freeTipsHandler.removeCallbacksAndMessages(null);
		}
	}

	/**
	 * 开始定时查询业务状态
	 */
	private void startQueryBusinessStatus() {
		// Polling starts only for a non-blank caller.
		ConfigInfo configInfo = AppContext.getInstance().getConfigInfo();
		if (configInfo == null) {
			return;
		}
		String caller = configInfo.getCaller();
		if (caller == null || "".equals(caller.trim())) {
			return;
		}
		// Defaults to a first alarm after 30 s and 60 polls; a cached submit-task result supplies
		// its own start time and query count instead.
		int schedule = 30, count = 60;
		SubmitColorringTaskResult taskResult = CacheForEverHelper.getSubmitColorringTaskResult();
		if (taskResult != null) {
			schedule = taskResult.getStartTime();
			count = taskResult.getQueryCount();
		}
		queryCount = count;
		this.scheduleTaskStatusAlarm(schedule);
	}

	/**
	 * 取消定时查询业务状态
	 */
	private void cancelQueryBusinessStatus() {
		// Stops the pending alarm and any in-flight task request but leaves queryCount as it is.
		if (queryStatusIntent != null) {
			alarmManager.cancel(queryStatusIntent);
			queryStatusIntent = null;
		}
		cancelTaskStatusRequest();
	}

	/**
	 * 请求查询用户业务状态
	 */
	private void queryBusinessStatus() {
		// Only a null caller stops the query; a blank caller is still sent.
		ConfigInfo configInfo = AppContext.getInstance().getConfigInfo();
		LogUtil.debug("mdoe", "正在查询用户业务状态1");
		if (configInfo == null)
			return;
		String caller = configInfo.getCaller();
		LogUtil.debug("mdoe", "正在查询用户业务状态2");
		if (caller == null)
			return;
		LogUtil.debug("mdoe", "正在查询用户业务状态3");
		// Recorded before sending so both status handlers can detect a caller change when the
		// answer arrives.
		lastCaller = caller;
		int operator = configInfo.getOperator();
		// Operator 1 sends a month-ring request plus a DIY-only ring status request; any other
		// operator sends one request covering both kinds. Results return as types 252 and 234.
		if (operator == 1) {
			MonthRingStatusRequest monthRingStatusRequest = new MonthRingStatusRequest(
					caller, "3");
			HttpRequester.newRequest(monthRingStatusRequest, responseListener).start();
            ringType = "2" ;
            QueryUserRingStatusRequestV5 ringStatusRequestV5 = new QueryUserRingStatusRequestV5(
                    configInfo.getCaller(), ringType);
            HttpRequester.newRequest(ringStatusRequestV5, responseListener).start();
		} else {
            ringType = "3" ;
			QueryUserRingStatusRequestV5 ringStatusRequestV5 = new QueryUserRingStatusRequestV5(
					configInfo.getCaller(), ringType);
			HttpRequester.newRequest(ringStatusRequestV5, responseListener).start();
		}
	}

	/**
	 * 查询推荐彩铃信息
	 */
	private void queryRecommendRingRes() {
		// Asks for page "0" with up to 200 entries; the result returns as task code 120 and is
		// cached only when it is not empty.
		QueryRingResListRequest request = new QueryRingResListRequest("0");
		request.setPageSize("200");
		request.setCategoryId("Download2SetDIYRingCategoryID");
		request.setType("1");
		this.recommendRequest = HttpRequestHelper.sendRequest(request, this,
				request.buildRequestContent(), this.context);
	}

	/**
	 * 取消推荐彩铃信息请求
	 */
	private void cancelRecommendRequest() {
		if (this.recommendRequest != null) {
			this.recommendRequest.cancel();
			this.recommendRequest = null;
		}
	}

	/**
	 * The Handler is created on the calling thread, so that thread needs a Looper; the update with
	 * flag false goes out 2000 ms later and returns as task code 167.
	 */
	private void updateUserDownloadStatus() {
		new Handler() {
			public void handleMessage(Message message) {

				// getConfigInfo is dereferenced without a check, so config must already be loaded.
				String userid = AppContext.getInstance().getConfigInfo().getUserId();
				UpdateUserDownloadRingStatusRequest request = new UpdateUserDownloadRingStatusRequest(
						false, userid);
				downloadStatusRequest = HttpRequestHelper.sendRequest(request,
						RingStatusManager.this,
						request.buildRequestContent(), context);
				super.handleMessage(message);
			}
		}.sendEmptyMessageDelayed(0, 2000L);
	}

	/**
	 * Sends at once with flag true, unlike the delayed update; the response shares task code 167
	 * and the downloadStatusRequest handle.
	 */
	private void queryUserDownloadStatus() {
		String userid = AppContext.getInstance().getConfigInfo().getUserId();
		UpdateUserDownloadRingStatusRequest request = new UpdateUserDownloadRingStatusRequest(
				true, userid);
		this.downloadStatusRequest = HttpRequestHelper.sendRequest(request,
				this, request.buildRequestContent(), this.context);
	}

	private void cancelUserDownloadStatus() {
		if (this.downloadStatusRequest != null) {
			this.downloadStatusRequest.cancel();
			this.downloadStatusRequest = null;
		}
	}

	/**
	 * Repeat polls use the cached interval, not the start time, falling back to 30 s; a blank
	 * caller cancels polling instead.
	 */
	private void scheduleTaskStatusQuery() {
		ConfigInfo configInfo = AppContext.getInstance().getConfigInfo();
		if (configInfo == null) {
			return;
		}
		String caller = configInfo.getCaller();
		if (caller == null || "".equals(caller.trim())) {
			cancelQueryBusinessStatus();
			return;
		}
		int schedule = 30;
		SubmitColorringTaskResult taskResult = CacheForEverHelper
				.getSubmitColorringTaskResult();
		if (taskResult != null) {
			schedule = taskResult.getTimeInterval();
		}
		this.scheduleTaskStatusAlarm(schedule);
	}

	/**
	 * 任务状态查询
	 */
	private void queryTaskStatus() {
		// Each poll replaces the previous request and arms a 30000 ms timeout as message 156.
		// Whichever comes first, the response or the timeout, clears the other and arms the next
		// alarm.
		ConfigInfo configInfo = AppContext.getInstance().getConfigInfo();
		if (configInfo == null) {
			return;
		}
		String caller = configInfo.getCaller();
		if (caller == null || "".equals(caller.trim())) {
			cancelQueryBusinessStatus();
			return;
		}
		cancelTaskStatusRequest();
		QueryTaskStatusRequest request = new QueryTaskStatusRequest(
				caller);
		this.taskStatusRequest = HttpRequestHelper.sendRequest(request, this,
				request.buildRequestContent(), this.context);
		sendDelayedMessage(156, 0);
	}

	/**
	 * The timeout message is removed only while a request is outstanding.
	 */
	private void cancelTaskStatusRequest() {
		if (this.taskStatusRequest != null) {
			this.taskStatusRequest.cancel();
			taskStatusRequest = null;
			this.removeMessage(156);
		}
	}

	/**
	 * Clears both the pending alarm and any in-flight bind request so a reschedule does not leave
	 * duplicates.
	 */
	private void cancelPushAccountUpdate() {
		if (this.pushAccountIntent != null) {
			this.alarmManager.cancel(this.pushAccountIntent);
			this.pushAccountIntent = null;
		}
		if (this.pushAccountRequest != null) {
			this.pushAccountRequest.cancel();
			this.pushAccountRequest = null;
		}
	}

	private void initMiguSdk() {
		Runnable initTask = new Runnable() {
			@Override
			public void run() {
			}
		};
		new Thread(initTask).start();
	}

	/**
	 * 查询音色模板
	 */
	private void queryVoiceModel() {
		// The result returns as task code 142, on success or on error.
		QueryVoiceModelRequest request = new QueryVoiceModelRequest();
		voiceModelRequest = HttpRequestHelper.sendRequest(request, this,
				request.buildRequestContent(), context);
	}

	/**
	 * 取消音色模板请求
	 */
	private void cancelVoiceModelRequest() {
		if (this.voiceModelRequest != null) {
			this.voiceModelRequest.cancel();
			this.voiceModelRequest = null;
		}
	}

	/**
	 * Cancels login with its timer, splash, image loading, task status, recommend and voice model
	 * requests; alarms, the bind request, the download-status request and freeTips clearing are
	 * left as they are.
	 */
	public void cancelAll() {
		cancelLoginRequest();
		cancelSplashRequest();
		cancelImageLoader();
		cancelTaskStatusRequest();
		cancelRecommendRequest();
		cancelVoiceModelRequest();
	}

	public void handleIntent(Intent intent, String action) {
		// A login request reads its mode from the intent and logs in after 5000 ms with a fresh
		// attempt budget.
		if ("query_user_info".equals(action)) {
            loginOrBind = intent.getStringExtra("loginorbind");
			scheduleLoginAfter(5000);
		} else if ("splash".equals(action)) {
			requestSplashImages();
		} else if ("show_freediyring_activity".equals(action)) {
			showFreeDiyRing();
		} else if ("cancel_freediyring_activity".equals(action)) {
			cancelFreeDiyRing();
		} else if ("start_query_business_status".equals(action)) {
			startQueryBusinessStatus();
		} else if ("cancel_query_business_status".equals(action)) {
			cancelQueryBusinessStatus();
		} else if ("start_update_friends_dynamic".equals(action)) {
			ConfigInfo configInfo = (ConfigInfo) intent
					.getSerializableExtra("config");
		} else if ("cancel_update_friends_dynamic".equals(action)) {
		} else if ("query_bli_status".equals(action)) {
			queryBusinessStatus();
		} else if ("query_recommend_ringres".equals(action)) {
			queryRecommendRingRes();
		} else if ("query_user_download_status".equals(action)) {
			queryUserDownloadStatus();
		} else if ("cancel_user_download_status".equals(action)) {
			cancelUserDownloadStatus();
		} else if ("update_user_download_status".equals(action)) {
			updateUserDownloadStatus();
		} else if ("update_baidu_push_account".equals(action)) {
			// Arms the bind alarm 30 s ahead, replacing any pending one.
			schedulePushAccountUpdate(30);
		} else if ("init_migu_sdk".equals(action)) {
			initMiguSdk();
		} else if ("voice_model".equals(action)) {
			queryVoiceModel();
		} else if ("freesend_themes".equals(action)) {
		} else if ("query_server_configs".equals(action)) {
			// Both requests go out together, and each is cached through ResponseListener by its
			// own type.
			queryConfigs();
			queryRevbs();
		} else if ("query_ttstemplate".equals(action)) {
		} else if ("record_examples".equals(action)) {
			queryRecordExamples();
		}
	}

	/**
	 * Clears the request handle and the timer but not attemptCount, so cancelling does not grant
	 * new retries.
	 */
	public void cancelLoginRequest() {
		if (loginRequest != null) {
			loginRequest.cancel();
			loginRequest = null;
		}

		if (timer != null) {
			timer.cancel();
			timer = null;
		}
	}

    public void pollTaskStatus() {
        // Each call spends one poll. Starting from 60, calls 1 to 60 query and call 61 cancels
        // polling.
        if (queryCount <= 0) {
            cancelQueryBusinessStatus();
        } else {
            queryCount--;
            queryTaskStatus();
        }
    }

    public void onEmpty() {
    }

    @Override
	public void onHttpRequestCompleted(final BaseResult result, final int taskCode) {
		// Callbacks may arrive on any thread; reposting to mainHandler keeps every state change on
		// one thread.
		mainHandler.post(new Runnable() {
			@Override
			public void run() {
				switch (taskCode) {
				case 118:// 用户信息
					// A null result counts as a failed attempt with a generic message and an empty
					// code.
					if (result == null) {
						onLoginFailed(
								context.getString(R.string.network_exception_retry_later),
								"");
					} else if (result.requestSuccess()) {
						cancelLoginRequest();
						QueryUserInfoResult queryUserInfoResult = (QueryUserInfoResult) result;
						ConfigInfo configInfo = AppContext.getInstance().getConfigInfo();
						if (configInfo != null) {
							// Statuses held in config are copied onto the new account info before
							// it replaces the old one, so login does not overwrite them.
							String diyRingStatus = configInfo.getUserDiyRingStatus2();
							String userRingStatus = configInfo.getUserRingStatus2();
							AccountInfo accountInfo = queryUserInfoResult.getAccountInfo();
							if (accountInfo != null) {
								accountInfo.setUserDIYRingStatus2(diyRingStatus, true, context);
								accountInfo.setUserRingStatus2(userRingStatus, true);
							}
							configInfo.setAccountInfo(accountInfo);
							configInfo.setUserBussnessInfo(queryUserInfoResult.getUserBussnessInfo());
                            configInfo.setFreeTips(queryUserInfoResult.getFreeTips());
							// A save failure is only printed; both broadcasts are still sent.
							try {
								ConfigInfo.save(context, configInfo);
							} catch (IOException e) {
								e.printStackTrace();
							}
							loginRequest = null;
							// Listeners get the return code and business info on the success
							// broadcast, followed by a separate "broadcast_login" broadcast.
							Intent intent = new Intent(
									"com.iflytek.ringdiyclient.login.success");
							intent.putExtra(
									"com.iflytek.ringdiyclient.login.returncode",
									queryUserInfoResult.getReturnCode());
                            intent.putExtra(
                                    "com.iflytek.ringdiyclient.login.return_info",
                                    queryUserInfoResult.getUserBussnessInfo());
							context.sendBroadcast(intent);
							Intent loginIntent = new Intent("broadcast_login");
							context.sendBroadcast(loginIntent);
						}
					} else {
						onLoginFailed(result.getReturnDesc(), result.getReturnCode());
					}
					break;
				case 143:// 启动图片
					handleSplashImages((QuerySplashImagesResult) result);
					break;
				case 156:// 异步任务状态
					handleTaskStatus((QueryTaskStatusResult) result);
					break;
				case 120:// 推荐彩铃
					cacheRingResList((QueryRingResListResult) result);
					break;
				case 167:// 用户彩铃下载记录
					handleDownloadStatus((UpdateUserDownloadRingStatusResult) result);
					break;
				case 150:// 录制素材
					cacheRecordExamples((QueryRecordExamplesResult) result);
					break;
				case 142: // 查询音色
					handleVoiceModelResult(result);
					break;
				case 172: //登录（更新推送百度账户）
					handlePushAccountResult(result);
					break;
				default:
					break;
				}
			}
		});

	}

	@Override
	public void onHttpRequestError(int errorCode, final int taskCode,
			final String errorMessage) {
		mainHandler.post(new Runnable() {
			@Override
			public void run() {
				// Error paths mirror success handling: bind retries in 120 s, splash falls back to
				// local items, task status re-arms its alarm, voice model is ignored, and login
				// counts as a failed attempt.
				switch (taskCode) {
				case 172:// 百度推送绑定
					handlePushAccountResult(null);
					break;
				case 143://启动图片
					loadLocalSplashImages();
					break;
				case 156:// 状态请求异常或超时
					removeMessage(156);
					scheduleTaskStatusQuery();
					break;
				case 142:// 音色模板
					handleVoiceModelResult(null);
					break;
				case 118: //登录
					onLoginFailed(
							context.getString(R.string.network_exception_retry_later), "");
					break;
				}
			}
		});
	}

	/**
	 * 处理Volley请求返回结果
	 */
	private class ResponseListener implements HttpRequester.ResponseListener{
		@Override
		public void onVolleyResponse(BaseResult baseResult, int requestType,
				boolean fromCache) {
			// Configs and revbs ignore cached responses, while the two status types below are
			// handled whether or not the response came from cache.
			if (requestType == 245) {
				if (fromCache || baseResult == null) {
				} else {
					cacheConfigs((QueryConfigsResult) baseResult);
				}
			} else if (requestType == 249) {
				if (fromCache || baseResult == null
						|| !baseResult.requestSuccess()) {
				} else {
					QueryRevbsResult revbsResult = (QueryRevbsResult) baseResult;
					int size = revbsResult.size();
					if (size <= 0) {
					} else {
						CacheForEverHelper
								.saveRevbs(revbsResult);
					}
				}
			} else if (requestType == 252) {//包月用户状态
				handleMonthRingStatus((MonthRingStatusResult) baseResult);
				return;
			} else if (requestType == 234) {
				handleUserRingStatus((QueryUserRingStatusResultV5) baseResult);
				return;
			}
		}
	}

	/**
	 * Holds the manager only weakly, so pending delayed messages do not keep it alive; once it is
	 * collected, messages are dropped.
	 */
	public static class MessageHandler extends Handler{
        //弱引用持有管理器
		private WeakReference<RingStatusManager> ref;

		public MessageHandler(RingStatusManager statusManager) {
			this.ref = new WeakReference<RingStatusManager>(statusManager);
		}

		@Override
		public final void handleMessage(Message message) {
			super.handleMessage(message);
            RingStatusManager manager = ref.get();
            if(manager == null){
                return;
            } else {
                manager.dispatchMessage(message.what);
            }
		}
	}
}
