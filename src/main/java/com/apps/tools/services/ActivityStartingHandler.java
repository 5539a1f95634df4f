/*
 * Decides, for each activity-start event, whether to put the lock screen in front of the starting
 * app. onActivityStarting ignores a repeat of the last package and ignores this app itself, then
 * reloads the locked list from preferences. A locked package launches MainActivity with the
 * blocked names, except store and browser packages while the ad-click flag is set. A receiver for
 * MainActivity's pass broadcast sets lastRunningPackage, so an unlocked app is not blocked again
 * until another package starts. The constructor registers that receiver, so the owner must call
 * unregister.
 */
package com.apps.tools.services;

import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Handler;
import android.util.Log;

import com.apps.tools.applock.MainActivity;
import com.apps.tools.common.Settings;

import java.util.Hashtable;
import java.util.List;

public class ActivityStartingHandler implements ActivityStartingListener 
{
	private Context mContext;
	/**
	 * Maps package names to timeout runnables; log prints its keys and RemoveFromTempRunnable
	 * removes entries.
	 */
	private Hashtable<String, Runnable> tempAllowedPackages = new Hashtable<String, Runnable>();
	private Handler handler;
	/**
	 * Package let through most recently; it is seeded from the top task and is null if none is
	 * reported, in which case equals never matches it.
	 */
	private String lastRunningPackage;
	private Settings mSettings;
	/**
	 * The previous package, or the store or browser package let through after an ad click; it
	 * decides whether the ad-click flag survives the next unlocked start.
	 */
	private String adApps="";
	private ActivityManager mAm;

	private String lockScreenActivityName;
	private BroadcastReceiver passedReceiver;

	public ActivityStartingHandler(Context context) 
	{
		this.mContext = context;
		handler = new Handler();
		// A separate instance from getInstance, with its own list copy; the ad-click flag is still
		// shared through preferences.
		mSettings=new Settings(mContext);
		mAm=(ActivityManager) mContext.getSystemService(Context.ACTIVITY_SERVICE);
		lastRunningPackage = getRunningPackage();
		
		passedReceiver = new BroadcastReceiver() {
			
			@Override
			public void onReceive(Context context, Intent intent) {
				String packagename = intent.getStringExtra(MainActivity.EXTRA_PACKAGE_NAME);
				// The next start event for the package that passed returns early at the first
				// check.
				lastRunningPackage = packagename;
			}
		};
		IntentFilter passedFilter = new IntentFilter(MainActivity.ACTION_APPLICATION_PASSED);
		// From Android 13, a runtime receiver must declare its exported state;
		// RECEIVER_NOT_EXPORTED limits it to this app's broadcasts. Before that, a signature
		// permission that only this app holds does the same.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			context.registerReceiver(passedReceiver, passedFilter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			context.registerReceiver(passedReceiver, passedFilter,
					"com.apps.tools.applock.permission.APPLICATION_PASSED", null);
		}
		
		lockScreenActivityName = ".MainActivity";
	}
	
	/** Stops listening for passed tests; the owner calls it when it is destroyed. */
	public void unregister() {
		mContext.unregisterReceiver(passedReceiver);
	}

	private void log()
	{
		String output="temp allowed: ";
		for (String p : tempAllowedPackages.keySet()) {
			output += p + ", ";
		}
		Log.d("Detector", output);
	}
	
	
	@SuppressWarnings("deprecation")
	private String getRunningPackage() {
		// Asks only for the top task and returns null when none is listed.
		List<ActivityManager.RunningTaskInfo> infos = mAm.getRunningTasks(1);
		if (infos.size()< 1) {
			return null;
		}
		return infos.get(0).topActivity.getPackageName();
		
	}


	@Override
	public void onActivityStarting(String packageName, String activityName) 
	{	
		// Serializes events so that lastRunningPackage and adApps are read and updated together.
		synchronized (this) {
			if (packageName.equals(lastRunningPackage)) {
				return;
			}
			 if (packageName.equals(mContext.getPackageName()))
			 {
				 if (packageName.equals(mContext.getPackageName()))
					 return;
				 blockActivity(packageName, activityName);
			 }
		
		
		
		
		
		Log.e("TESt","Previous : "+adApps);
		Settings mSetting = Settings.getInstance(mContext);
		// getStringArray reloads from preferences, so a list saved by any Settings instance is
		// seen.
		String[] list = mSetting.getStringArray();

		for (int i = 0; i < list.length; i++)
		{
			if (list[i].equals(packageName))
			{
				// Example: with the flag set, a locked "com.android.chrome" is let through and
				// recorded in adApps instead of being blocked.
				if (mSettings.isAdClicked()
						&& (packageName.equals("com.android.vending") || packageName
								.equals("com.android.browser") || packageName
								.equals("com.android.chrome"))) {
					adApps = packageName;
					return;
				}
				// lastRunningPackage is not updated here, so each start of the locked package
				// blocks again until the pass broadcast arrives.
				blockActivity(packageName, activityName);
				return;
			}
		}
		// Example: after an ad let chrome through, the next unlocked app keeps the flag and
		// becomes adApps, and the unlocked app after that clears it.
		if (adApps.equals("com.android.vending")
				|| adApps.equals("com.android.browser")
				|| adApps.equals("com.android.chrome")) {
			// previous app was opened from an ad: keep the ad click flag
		} else mSettings.setAdClicked(false);
		adApps = packageName;
		
		
		lastRunningPackage = packageName;
		}
	}
	

	private void blockActivity(String packageName ,String activityName) 
	{
		Intent lockIntent = new Intent(mContext, MainActivity.class);
    	// Starting an activity from a non-Activity context such as a service requires
    	// FLAG_ACTIVITY_NEW_TASK.
    	lockIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    	lockIntent.putExtra(MainActivity.BlockedActivityName, activityName).
    			   putExtra(MainActivity.BlockedPackageName, packageName);
    	mContext.startActivity(lockIntent);
	}

	/**
	 * When run, logs the expiry and drops its package from tempAllowedPackages.
	 */
	private class RemoveFromTempRunnable implements Runnable
	{
		private String mPackageName;
		
		public RemoveFromTempRunnable(String pname) {
			mPackageName = pname;
		}
		
		@Override
		public void run() {
			Log.d("Detector", "Lock timeout Expires: " + mPackageName);
			tempAllowedPackages.remove(mPackageName);
		}
	}
}
