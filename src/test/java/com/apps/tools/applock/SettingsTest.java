/*
 * Drives ActivitySettings: the switches for lock, notification, key sound and vibration, which are
 * written to Settings; the device admin switch; the rating stars; and the uninstall button.
 * Switching the lock also starts or stops LockService.
 */
package com.apps.tools.applock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.widget.ImageView;

import com.apps.tools.services.LockService;

import org.junit.Test;
import org.robolectric.Robolectric;

public class SettingsTest extends AppTest {

	@Test
	public void togglesKeepTheSettingsAndTheLockService() {
		ActivitySettings screen = Robolectric.buildActivity(ActivitySettings.class).setup().get();
		// The lock is on by default, so the first click turns it off and stops the service, and
		// the second turns it on and starts it again.
		screen.findViewById(R.id.tglAppLock).performClick();
		assertFalse(settings.getLockStatus());
		assertEquals(LockService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
		screen.findViewById(R.id.tglAppLock).performClick();
		assertTrue(settings.getLockStatus());
		assertEquals(LockService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());

		// Single clicks show the defaults: notification and vibration off, key sound on.
		screen.findViewById(R.id.tglNotification).performClick();
		assertTrue(settings.getNotificationStatus());
		screen.findViewById(R.id.tglNotification).performClick();
		assertFalse(settings.getNotificationStatus());
		screen.findViewById(R.id.tglPadSound).performClick();
		assertFalse(settings.getSoundStatus());
		screen.findViewById(R.id.tglPadVibration).performClick();
		assertTrue(settings.getVibrateStatus());
	}

	@Test
	public void deviceAdminStarsAndUninstallLeadOut() {
		DevicePolicyManager dpm = (DevicePolicyManager) app.getSystemService(Context.DEVICE_POLICY_SERVICE);
		ComponentName myAdmin = new ComponentName(app, MyAdmin.class);
		// The admin is made active before the screen is built, so the switch starts on and the
		// click removes the admin.
		shadowOf(dpm).setActiveAdmin(myAdmin);
		ActivitySettings screen = Robolectric.buildActivity(ActivitySettings.class).setup().get();
		screen.findViewById(R.id.tglDeviceAdmin).performClick();
		assertFalse(dpm.isAdminActive(myAdmin));

		ImageView stars = screen.findViewById(R.id.imgStars);
		// The stars stay empty until the user has rated.
		assertEquals(R.drawable.empty_stars, shadowOf(stars.getDrawable()).getCreatedFromResId());

		screen.findViewById(R.id.tglDeviceAdmin).performClick();
		// Turning admin on cannot be done directly: the screen asks the system through an activity
		// for result that names MyAdmin.
		Intent admin = shadowOf(screen).getNextStartedActivityForResult().intent;
		assertEquals(DevicePolicyManager.ACTION_ADD_DEVICE_ADMIN, admin.getAction());
		assertEquals(myAdmin, admin.getParcelableExtra(DevicePolicyManager.EXTRA_DEVICE_ADMIN, ComponentName.class));

		// Tapping the stars records the rating and opens the app's market page.
		stars.performClick();
		assertTrue(settings.getStarsStatus());
		assertEquals("market://details?id=com.apps.tools.applock", shadowOf(app).getNextStartedActivity().getDataString());
		screen.findViewById(R.id.btnUninstall).performClick();
		// Uninstall starts a delete intent whose data is this app's package URI.
		Intent uninstall = shadowOf(app).getNextStartedActivity();
		assertEquals(Intent.ACTION_DELETE, uninstall.getAction());
		assertEquals("package:com.apps.tools.applock", uninstall.getDataString());

		// A new screen reads the stored rating and shows full stars.
		screen = Robolectric.buildActivity(ActivitySettings.class).setup().get();
		stars = screen.findViewById(R.id.imgStars);
		assertEquals(R.drawable.full_stars, shadowOf(stars.getDrawable()).getCreatedFromResId());
	}
}
