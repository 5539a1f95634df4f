package com.apps.tools.applock;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.KeyEvent;

import com.apps.tools.common.Settings;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.lang.reflect.Field;

/** What every test of the app shares: a fresh app, and ways to drive it as a user would. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
	static final int[] DIGITS = { R.id.btnPatternZero, R.id.btnPatternOne, R.id.btnPatternTwo,
			R.id.btnPatternThree, R.id.btnPatternFour, R.id.btnPatternFive, R.id.btnPatternSix,
			R.id.btnPatternSeven, R.id.btnPatternEight, R.id.btnPatternNine };

	Application app;
	Settings settings;

	@Before
	public void freshApp() throws Exception {
		app = RuntimeEnvironment.getApplication();
		// the shared Settings would still hold the previous test's preferences
		Field shared = Settings.class.getDeclaredField("mSetting");
		shared.setAccessible(true);
		shared.set(null, null);
		settings = new Settings(app);
		// AsyncTask work runs at once, on the calling thread
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		// the host plays no sound: any source is taken as a playable clip
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo());
	}

	/** A user who has been through the first run, with PIN 1234. */
	void pinSet() {
		settings.setPin("1234");
		settings.setPin_status(3);
		settings.setNewUser(false);
	}

	/** Installs a launchable app. */
	void install(String packageName, String label) {
		PackageInfo info = new PackageInfo();
		info.packageName = packageName;
		info.applicationInfo = new ApplicationInfo();
		info.applicationInfo.packageName = packageName;
		info.applicationInfo.nonLocalizedLabel = label;
		ShadowPackageManager pm = shadowOf(app.getPackageManager());
		pm.installPackage(info);
		pm.setApplicationIcon(packageName, new ColorDrawable(Color.RED));
		ComponentName main = new ComponentName(packageName, packageName + ".Main");
		pm.addActivityIfNotPresent(main);
		IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
		launcher.addCategory(Intent.CATEGORY_LAUNCHER);
		pm.addIntentFilterForActivity(main, launcher);
	}

	static void type(Activity pin, String digits) {
		for (char c : digits.toCharArray())
			pin.findViewById(DIGITS[c - '0']).performClick();
	}

	/** Back on the app list, answered with Exit: returns the question asked. */
	static String exit(ActivityHome home) {
		home.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		String question = shadowOf(dialog).getMessage().toString();
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		return question;
	}

	static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The activity the app started last must be of this class: start it as the app asked. */
	<T extends Activity> ActivityController<T> next(Class<T> screen) {
		Intent intent = shadowOf(app).getNextStartedActivity();
		assertEquals(screen.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(screen, intent).setup();
	}
}
