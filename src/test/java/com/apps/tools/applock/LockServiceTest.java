/*
 * Runs LockService against a faked task list. A locked app brings up MainActivity as the PIN
 * screen; once its PIN passes, the app may stay in front until another app has come between, and a
 * destroyed service locks nothing. The notification and the boot start, which hang on settings,
 * are checked too.
 */
package com.apps.tools.applock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.widget.ImageView;
import android.widget.TextView;

import com.apps.tools.services.LockService;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowLooper;

import java.util.Collections;
import java.util.concurrent.TimeUnit;

public class LockServiceTest extends AppTest {

	/** Puts this package's activity in front and lets the service look. */
	void toFront(String packageName) {
		// The top activity matches the ".Main" component that install() registers.
		ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
		task.topActivity = new ComponentName(packageName, packageName + ".Main");
		ActivityManager am = (ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE);
		shadowOf(am).setTasks(Collections.singletonList(task));
		// One second of main-looper time runs the 500 ms watcher about twice, enough for it to see
		// the new top activity.
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
	}

	@Test
	public void lockedAppOpensThePinScreenUntilItsPinPasses() {
		pinSet();
		install("com.example.mail", "Mail");
		install("com.example.clock", "Clock");
		// the user unlocks the clock, leaving the mail locked, and leaves: the service starts
		ActivityController<ActivityHome> controller = Robolectric.buildActivity(ActivityHome.class).setup();
		ActivityHome home = controller.get();
		// Row 0 is Clock, which sorts before Mail, so this tap unlocks the clock alone.
		shadowOf(home.getListView()).performItemClick(0);
		exit(home);
		controller.pause().stop().destroy();
		// Built from the intent the exit started; create begins polling and startCommand reads the
		// settings.
		ServiceController<LockService> service = Robolectric.buildService(LockService.class,
				shadowOf(app).getNextStartedService()).create().startCommand(0, 1);

		toFront("com.example.clock");
		assertNull(shadowOf(app).getNextStartedActivity());

		toFront("com.example.mail");
		Intent lock = shadowOf(app).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), lock.getComponent().getClassName());
		MainActivity pin = Robolectric.buildActivity(MainActivity.class, lock).setup().get();
		assertEquals("Mail", ((TextView) pin.findViewById(R.id.lblBlockedName)).getText().toString());
		assertTrue(((ImageView) pin.findViewById(R.id.imgBlockedIcon)).getDrawable() != null);
		// The PIN screen's own package comes to the front, as it would on a device, so that Mail
		// coming back later counts as a change.
		toFront(app.getPackageName());
		type(pin, "1234");
		idle();
		// Passing the PIN broadcasts the passed action, naming the package it was asked for.
		Intent passed = shadowOf(app).getBroadcastIntents().get(0);
		assertEquals(MainActivity.ACTION_APPLICATION_PASSED, passed.getAction());
		assertEquals("com.example.mail", passed.getStringExtra(MainActivity.EXTRA_PACKAGE_NAME));

		// Right after passing, Mail in front again opens nothing; only after the clock has been in
		// front between does Mail lock again.
		toFront("com.example.mail");
		assertNull(shadowOf(app).getNextStartedActivity());
		toFront("com.example.clock");
		toFront("com.example.mail");
		assertEquals(MainActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());

		// Destroying the service removes the watcher, so later switches open nothing.
		service.destroy();
		toFront("com.example.clock");
		toFront("com.example.mail");
		assertNull(shadowOf(app).getNextStartedActivity());
	}

	@Test
	public void notificationShowsOnlyWhenSwitchedOn() {
		NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		// The notification is off by default, so the first start shows none.
		ServiceController<LockService> service = Robolectric.buildService(LockService.class).create().startCommand(0, 1);
		assertNull(shadowOf(nm).getNotification(R.string.service_running));

		settings.setNotificationStatus(true);
		// The second start command reads the switched-on setting and posts the notification.
		service.startCommand(0, 2);
		Notification shown = shadowOf(nm).getNotification(R.string.service_running);
		assertEquals(app.getString(R.string.service_running), shadowOf(shown).getContentText().toString());
		service.destroy();
		assertNull(shadowOf(nm).getNotification(R.string.service_running));
	}

	@Test
	public void bootStartsTheServiceOnlyWhenLockIsOn() {
		// The lock is on by default, so boot starts the service; once it is switched off, boot
		// starts nothing.
		app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
		idle();
		assertEquals(LockService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());

		settings.setLockStatus(false);
		app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
		idle();
		assertNull(shadowOf(app).getNextStartedService());
	}
}
