/*
 * Background service that owns one RingStatusManager. Each start intent's action is passed to
 * handleIntent, after the manager's caller is refreshed from the current config. A receiver
 * registered in onCreate handles the alarm broadcasts: it polls task status, or sends the
 * push-account update with the manager as listener. onLogout reaches the running instance through
 * a static field to cancel its work. onDestroy unregisters the receiver and cancels the manager's
 * requests.
 */
package com.iflytek.ui;

import android.app.AlarmManager;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.IBinder;

import com.iflytek.crPayMonthly.MyApplication;
import com.iflytek.http.protocol.HttpRequestHelper;
import com.iflytek.http.protocol.loadconfig.ConfigInfo;
import com.iflytek.push.PushAccountRequest;

/**
 * 后台服务: 持有RingStatusManager, 启动intent的action交给handleIntent, 它设的闹钟广播(任务状态轮询、推送账号更新)也回到这里
 */
public class KuRingManagerService extends Service {
	/**
	 * The running instance, or null when the service is not running. onLogout depends on it.
	 */
	private static KuRingManagerService sService;
	private RingStatusManager mManager;

	private final BroadcastReceiver mAlarmReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if ("query_business_status_task".equals(intent.getAction())) {
				mManager.pollTaskStatus();
			} else if ("update_baidu_push_account".equals(intent.getAction())) {
				// The update carries the user id current at the moment the alarm fires, not the
				// one current at registration.
				PushAccountRequest request = new PushAccountRequest(AppContext.getInstance().getConfigInfo().getUserId());
				HttpRequestHelper.sendRequest(request, mManager, null, getApplicationContext());
			}
		}
	};

	/**
	 * 启动服务(没有action)
	 */
	public static void start() {
		MyApplication app = MyApplication.getInstance();
		app.startService(new Intent(app, KuRingManagerService.class));
	}

	/**
	 * 启动服务, 交给RingStatusManager.handleIntent处理action
	 */
	public static void start(Context context, String action) {
		context.startService(new Intent(context, KuRingManagerService.class).setAction(action));
	}

	/**
	 * 退出登录: 停止正在进行的请求和业务状态轮询
	 */
	public static void onLogout(Context context) {
		// When the service is not running there is nothing to cancel, but the monthly status
		// result is still cleared.
		if (sService != null) {
			sService.mManager.cancelAll();
			sService.mManager.handleIntent(new Intent(), "cancel_query_business_status");
			sService.mManager.handleIntent(new Intent(), "cancel_user_download_status");
		}
		MyApplication.getInstance().setMonthRingStatusResult(null);
	}

	@Override
	public void onCreate() {
		super.onCreate();
		sService = this;
		// The caller given here is only the value at creation; onStartCommand overwrites it before
		// each action.
		mManager = new RingStatusManager(getApplicationContext(), AppContext.getInstance().getConfigInfo().getCaller(),
				null, (AlarmManager) getSystemService(Context.ALARM_SERVICE));
		IntentFilter filter = new IntentFilter();
		filter.addAction("query_business_status_task");
		filter.addAction("update_baidu_push_account");
		// From API 33 the export flag can be passed explicitly; the receiver is registered as
		// exported.
		if (Build.VERSION.SDK_INT >= 33) {
			registerReceiver(mAlarmReceiver, filter, Context.RECEIVER_EXPORTED);
		} else {
			registerReceiver(mAlarmReceiver, filter);
		}
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// A start without an action, such as start(), and the null intent of a sticky restart only
		// keep the service alive.
		if (intent != null && intent.getAction() != null) {
			ConfigInfo config = AppContext.getInstance().getConfigInfo();
			// 登录后号码可能已改变
			mManager.callerId = config.getCaller();
			mManager.handleIntent(intent, intent.getAction());
		}
		// START_STICKY has the system restart the service after it is killed, with a null intent,
		// which the check above handles.
		return START_STICKY;
	}

	@Override
	public void onDestroy() {
		// The receiver is removed before the manager's requests are cancelled, so no alarm can
		// reach the manager after that.
		unregisterReceiver(mAlarmReceiver);
		mManager.cancelAll();
		sService = null;
		super.onDestroy();
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}
