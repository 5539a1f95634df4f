/*
 * Drives MainActivity, the PIN pad, and the screens it leads to: the first run through PIN,
 * recovery mail and theme, unlocking, exit, changing the PIN, key sound and vibration, how the
 * theme dresses the pad, and the internet check. The helpers read the title, the digits typed so
 * far and the drawable a background was made from.
 */
package com.apps.tools.applock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Vibrator;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

public class PinTest extends AppTest {

	static String title(MainActivity pin) {
		return ((TextView) pin.findViewById(R.id.lblTitle)).getText().toString();
	}

	static String typed(MainActivity pin) {
		return ((TextView) pin.findViewById(R.id.txtPattern)).getText().toString();
	}

	/**
	 * Returns the resource id of the view's background, for example R.drawable.bg_2.
	 */
	static int background(android.app.Activity screen, int id) {
		return shadowOf(screen.findViewById(id).getBackground()).getCreatedFromResId();
	}

	@Test
	public void firstRunCreatesPinThenRecoveryMailThenTheme() {
		MainActivity pin = Robolectric.buildActivity(MainActivity.class).setup().get();
		// The fourth digit alone moves the pad from creating to re-entering, with no confirm
		// button.
		assertEquals("Create your 4 Digit PIN", title(pin));
		type(pin, "1234");
		assertEquals("Re-enter your 4 Digit PIN", title(pin));
		type(pin, "4321");
		assertEquals("Enter Correct PIN number", ShadowToast.getTextOfLatestToast());
		// After the mismatch, one more 1234 is enough for the PIN to be saved.
		type(pin, "1234");
		assertEquals("1234", settings.getPin());

		ActivityRecoveryOptions recovery = next(ActivityRecoveryOptions.class).get();
		// An empty address and one that is not a mail address are each refused with a toast;
		// spaces around a valid address are trimmed before saving.
		recovery.findViewById(R.id.btnSaveMailID).performClick();
		assertEquals("Enter your recovery Mail ID.", ShadowToast.getTextOfLatestToast());
		TextView mail = recovery.findViewById(R.id.txtGetRecoveryID);
		mail.setText("not a mail");
		recovery.findViewById(R.id.btnSaveMailID).performClick();
		assertEquals("Invalied Mail ID.", ShadowToast.getTextOfLatestToast());
		mail.setText(" owner@example.com ");
		recovery.findViewById(R.id.btnSaveMailID).performClick();
		assertEquals("owner@example.com", settings.getRecoveryMailId());

		ActivitySetTheme theme = next(ActivitySetTheme.class).get();
		// Starting on bg_1, next, next, previous lands on bg_2, which is saved as theme 1: the
		// theme number is one below the drawable's. Setting the theme also completes the first
		// run, with PIN status 3.
		assertEquals(R.drawable.bg_1, background(theme, R.id.llTheme));
		theme.findViewById(R.id.imgNext).performClick();
		theme.findViewById(R.id.imgNext).performClick();
		theme.findViewById(R.id.imgPrevious).performClick();
		assertEquals(R.drawable.bg_2, background(theme, R.id.llTheme));
		theme.findViewById(R.id.btnSetTheme).performClick();
		assertEquals(1, settings.getThemeNumber());
		assertEquals(3, settings.getPin_status());
		next(ActivityHome.class);
	}

	@Test
	public void unlockTakesOnlyTheRightPin() {
		pinSet();
		MainActivity pin = Robolectric.buildActivity(MainActivity.class).setup().get();
		assertEquals("Enter your 4 Digit PIN", title(pin));
		// A wrong PIN shows a toast and empties the typed field.
		type(pin, "1111");
		assertEquals("Enter Correct PIN number", ShadowToast.getTextOfLatestToast());
		assertEquals("", typed(pin));
		type(pin, "12");
		// Clear empties a partly typed PIN.
		pin.findViewById(R.id.btnPatternClear).performClick();
		assertEquals("", typed(pin));
		type(pin, "1234");
		assertTrue(pin.isFinishing());
		next(ActivityHome.class);
	}

	@Test
	public void exitLeavesForTheHomeScreen() {
		pinSet();
		MainActivity pin = Robolectric.buildActivity(MainActivity.class).setup().get();
		// Exit sends the user to the home screen and finishes the pad.
		pin.findViewById(R.id.btnPatternExit).performClick();
		assertTrue(shadowOf(app).getNextStartedActivity().hasCategory(Intent.CATEGORY_HOME));
		assertTrue(pin.isFinishing());
	}

	@Test
	public void keysSoundAndVibrateAsSet() {
		pinSet();
		List<ShadowMediaPlayer> players = new ArrayList<>();
		ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
		Vibrator vibrator = (Vibrator) app.getSystemService(Context.VIBRATOR_SERVICE);
		MainActivity pin = Robolectric.buildActivity(MainActivity.class).setup().get();
		// as on a device, a call the player's state does not allow puts it in error
		players.get(0).setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.EMULATE);
		// the second key comes while the first click still plays
		type(pin, "12");
		assertEquals(ShadowMediaPlayer.State.STARTED, players.get(0).getState());
		assertFalse(shadowOf(vibrator).isVibrating());

		settings.setSoundStatus(false);
		settings.setVibrateStatus(true);
		type(Robolectric.buildActivity(MainActivity.class).setup().get(), "1");
		// With sound off and vibration on, the new pad's player is only prepared, never started,
		// and the key vibrates.
		assertEquals(ShadowMediaPlayer.State.PREPARED, players.get(1).getState());
		assertTrue(shadowOf(vibrator).isVibrating());
	}

	@Test
	public void changePinAsksTheOldOneFirst() {
		pinSet();
		// Status 0 with the change_pin extra makes the pad ask for the old PIN before any new one.
		settings.setPin_status(0);
		MainActivity pin = Robolectric.buildActivity(MainActivity.class,
				new Intent(app, MainActivity.class).putExtra("change_pin", true)).setup().get();
		assertEquals("Enter your Old PIN number", title(pin));
		type(pin, "9999");
		assertEquals("Wrong PIN Entered", ShadowToast.getTextOfLatestToast());
		// Old PIN, then the new one twice; success saves it and sets the status back to 3.
		type(pin, "1234");
		type(pin, "5678");
		type(pin, "5678");
		assertEquals("PIN Successfully Changed", ShadowToast.getTextOfLatestToast());
		assertEquals("5678", settings.getPin());
		assertEquals(3, settings.getPin_status());
	}

	@Test
	public void changedThemeDressesThePinScreen() {
		pinSet();
		ActivitySetTheme theme = Robolectric.buildActivity(ActivitySetTheme.class,
				new Intent(app, ActivitySetTheme.class).putExtra("change_theme", true)).setup().get();
		// Nine steps forward end on the theme whose background is bg_7.
		for (int i = 0; i < 9; i++)
			theme.findViewById(R.id.imgNext).performClick();
		theme.findViewById(R.id.btnSetTheme).performClick();
		assertEquals("Theme Successfully Changed", ShadowToast.getTextOfLatestToast());
		// When changing the theme, setting it shows a toast and keeps the screen open.
		assertFalse(theme.isFinishing());

		MainActivity pin = Robolectric.buildActivity(MainActivity.class).setup().get();
		assertEquals(R.drawable.bg_7, background(pin, R.id.llPin));
		// theme 7 takes the white layout: dark text
		assertTrue(Color.luminance(((TextView) pin.findViewById(R.id.lblTitle)).getCurrentTextColor()) < 0.5);

		settings.setThemeNumber(3);
		pin = Robolectric.buildActivity(MainActivity.class).setup().get();
		assertEquals(R.drawable.bg_4, background(pin, R.id.llPin));
		assertTrue(Color.luminance(((TextView) pin.findViewById(R.id.lblTitle)).getCurrentTextColor()) > 0.5);
	}

	@Test
	public void internetCountsWhileConnecting() {
		ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		// A network still connecting already counts as internet and shows no toast; no active
		// network returns false and shows one.
		shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTING,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTING));
		assertTrue(MainActivity.hasInternet(app));
		assertEquals(null, ShadowToast.getTextOfLatestToast());

		shadowOf(cm).setActiveNetworkInfo(null);
		assertFalse(MainActivity.hasInternet(app));
		assertEquals("No Internet Available", ShadowToast.getTextOfLatestToast());
	}
}
