/*
 * Polls the foreground task every half second on the main looper and passes each newly seen top
 * activity's package and class name to an ActivityStartingHandler. onCreate starts the polling and
 * onStartCommand posts an ongoing notification when Settings has it switched on. onDestroy stops
 * the polling, unregisters the handler and removes the notification. lastTopActivity holds the
 * last component passed on, so an activity that stays in front is reported once, not on every
 * poll.
 */
package com.apps.tools.services;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import com.apps.tools.applock.R;
import com.apps.tools.common.Settings;

import java.util.List;

/**
 * Looks at the foreground activity at a short interval and hands each change to an
 * ActivityStartingHandler, which decides whether to lock it. While it runs it shows a
 * notification, if that is switched on in Settings.
 */
public class LockService extends Service {
	/**
	 * Delay between two runs of watcher, so a switch of app is seen at most about half a second
	 * after it happens.
	 */
	private static final long INTERVAL_MS = 500;
	private static final String CHANNEL_ID = "lock_service";

	private ActivityStartingHandler detector;
	private ActivityManager mAm;
	private NotificationManager mNm;
	private Handler handler;
	/**
	 * Null until the first report; equals(null) is false, so the first top activity seen is always
	 * passed on.
	 */
	private ComponentName lastTopActivity;

	private final Runnable watcher = new Runnable() {
		@SuppressWarnings("deprecation")
		@Override
		public void run() {
			List<ActivityManager.RunningTaskInfo> infos = mAm.getRunningTasks(1);
			// Only a change of package or class is reported; for example clock, mail, mail gives
			// two reports. An empty task list is skipped, but polling still goes on.
			if (infos.size() > 0 && !infos.get(0).topActivity.equals(lastTopActivity)) {
				lastTopActivity = infos.get(0).topActivity;
				detector.onActivityStarting(lastTopActivity.getPackageName(), lastTopActivity.getClassName());
			}
			// Reposted on every run, changed or not, so the loop lives until onDestroy removes the
			// callback.
			handler.postDelayed(this, INTERVAL_MS);
		}
	};

	@Override
	public void onCreate() {
		super.onCreate();
		mAm = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
		mNm = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
		detector = new ActivityStartingHandler(this);
		// On the main looper, watcher runs on the same thread as the lifecycle callbacks, so
		// lastTopActivity and detector are never touched from two threads.
		handler = new Handler(Looper.getMainLooper());
		handler.post(watcher);
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// Settings are read again on each start command, so switching the notification on shows it
		// from the next start.
		if (new Settings(this).getNotificationStatus()) {
			mNm.createNotificationChannel(new NotificationChannel(CHANNEL_ID, getString(R.string.app_name),
					NotificationManager.IMPORTANCE_LOW));
			// The notification id is the string resource id, which onDestroy uses again to cancel
			// it.
			mNm.notify(R.string.service_running, new Notification.Builder(this, CHANNEL_ID)
					.setSmallIcon(R.drawable.applock_small).setContentTitle(getString(R.string.app_name))
					.setContentText(getString(R.string.service_running)).setOngoing(true).build());
		}
		return START_STICKY;
	}

	@Override
	public void onDestroy() {
		// Polling stops before the handler is unregistered, so no queued watcher run reaches an
		// unregistered detector.
		handler.removeCallbacks(watcher);
		detector.unregister();
		mNm.cancel(R.string.service_running);
		super.onDestroy();
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}
