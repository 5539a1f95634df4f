/*
 * Starts LockService on any received broadcast while the stored lock status is true, which is the
 * default. On boot with the status off it stores false again; other actions with the status off do
 * nothing.
 */
package com.apps.tools.services;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.apps.tools.common.Settings;

public class StartServiceReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		// start the lock service if locking is enabled
		if (intent.getAction().equals(Intent.ACTION_BOOT_COMPLETED)) {
			if (Settings.getInstance(context).getLockStatus()) {
				Intent service = new Intent(context, LockService.class);
				context.startService(service);
				
			} else {
				Settings.getInstance(context).setLockStatus(false);
			}
		} else {
			if (Settings.getInstance(context).getLockStatus()) {
				Intent service = new Intent(context, LockService.class);
				context.startService(service);
				
			} 
		}
	}
}
