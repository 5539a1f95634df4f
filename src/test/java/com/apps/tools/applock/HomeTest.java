/*
 * Exercises ActivityHome: the list of installed apps with their lock toggles and select-all, the
 * exit question that starts or stops LockService, both menus, and the ad rows on three screens.
 * Lock state is read by asking the adapter for a fresh row and checking which drawable resource
 * its toggle image was made from.
 */
package com.apps.tools.applock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.TextView;

import com.apps.tools.common.Settings;
import com.apps.tools.services.LockService;
import com.google.android.gms.ads.AdView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

public class HomeTest extends AppTest {

	/**
	 * Passing no view to recycle builds the row from the adapter's current state; returns the
	 * toggle's resource id, such as R.drawable.setting_on for a locked app.
	 */
	static int lockImage(ListView list, int row) {
		View view = list.getAdapter().getView(row, null, list);
		return shadowOf(((ImageView) view.findViewById(R.id.imgToggle)).getDrawable()).getCreatedFromResId();
	}

	@Test
	public void appListLocksAndUnlocksAndIsSaved() {
		install("com.example.zeta", "Zeta");
		install("com.example.alpha", "Alpha");
		ActivityController<ActivityHome> controller = Robolectric.buildActivity(ActivityHome.class).setup();
		ActivityHome home = controller.get();
		ListView list = home.getListView();
		// Alpha comes first although installed after Zeta, so the list is ordered, not kept in
		// install order.
		assertEquals(2, list.getAdapter().getCount());
		View row = list.getAdapter().getView(0, null, list);
		assertEquals("Alpha", ((TextView) row.findViewById(R.id.app_name)).getText().toString());
		assertEquals("com.example.alpha", ((TextView) row.findViewById(R.id.app_paackage)).getText().toString());
		assertTrue(((ImageView) row.findViewById(R.id.app_icon)).getDrawable() != null);
		// all apps are locked until the user says otherwise
		assertEquals(R.drawable.setting_on, lockImage(list, 0));

		// A tap flips only its own row, and select-all shows unchecked once any app is unlocked.
		shadowOf(list).performItemClick(0);
		assertEquals(R.drawable.setting_off, lockImage(list, 0));
		assertEquals(R.drawable.setting_on, lockImage(list, 1));
		assertFalse(home.btnSelectAll.isChecked());

		// The first click locks every app and the second unlocks every app; then tapping row 1
		// locks Zeta alone.
		home.btnSelectAll.performClick();
		assertEquals(R.drawable.setting_on, lockImage(list, 0));
		home.btnSelectAll.performClick();
		assertEquals(R.drawable.setting_off, lockImage(list, 1));
		shadowOf(list).performItemClick(1);
		// The choices are read back through a new Settings object, so they must be saved by the
		// time the screen is destroyed.
		controller.pause().stop().destroy();
		Settings saved = new Settings(app);
		assertTrue(saved.isLocked("com.example.zeta"));
		assertFalse(saved.isLocked("com.example.alpha"));
	}

	@Test
	public void backAsksThenStartsOrStopsTheLockService() {
		install("com.example.alpha", "Alpha");
		ActivityHome home = Robolectric.buildActivity(ActivityHome.class).setup().get();
		// With every app locked, answering Exit starts the service and finishes the screen.
		assertEquals("Are you sure you want to exit ?", exit(home));
		assertEquals(LockService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
		assertTrue(home.isFinishing());

		home = Robolectric.buildActivity(ActivityHome.class).setup().get();
		// Select-all on a fresh list, where all apps start locked, unlocks them all, and the same
		// exit then stops the service.
		home.btnSelectAll.performClick();
		exit(home);
		assertEquals(LockService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
	}

	@Test
	public void bothMenusOpenEachScreen() {
		ActivityHome home = Robolectric.buildActivity(ActivityHome.class).setup().get();
		// The PopupMenu only supplies an empty Menu for onCreateOptionsMenu to fill.
		Menu menu = new PopupMenu(home, home.btnOpenMenu).getMenu();
		assertTrue(home.onCreateOptionsMenu(menu));
		String[] titles = { "Settings", "Change PIN", "Change Theme", "Rate us", "Share", "Other Apps", "About" };
		assertEquals(titles.length, menu.size());
		for (int i = 0; i < titles.length; i++)
			assertEquals(titles[i], menu.getItem(i).getTitle().toString());
		// Parallel to titles: for each item, the class name, URI or action that what() should read
		// from the intent it starts.
		String[] opened = { ActivitySettings.class.getName(), MainActivity.class.getName(),
				ActivitySetTheme.class.getName(), "market://details?id=com.apps.tools.applock", Intent.ACTION_SEND,
				"https://play.google.com/store/apps/developer?id=Sample+Developer", ActivityAbout.class.getName() };

		for (int i = 0; i < titles.length; i++) {
			shadowOf(home).clickMenuItem(menu.getItem(i).getItemId());
			assertEquals(opened[i], what(shadowOf(app).getNextStartedActivity()));
		}
		// Opening Change PIN from the menu leaves the PIN status at 0.
		assertEquals(0, settings.getPin_status());

		for (int i = 0; i < titles.length; i++) {
			// The menu button shows the same items as a dialog list; idle lets the click on an
			// item run before the started intent is checked.
			home.btnOpenMenu.performClick();
			AlertDialog contextMenu = ShadowAlertDialog.getLatestAlertDialog();
			MenuItem item = (MenuItem) contextMenu.getListView().getAdapter().getItem(i);
			assertEquals(titles[i], item.getTitle().toString());
			shadowOf(contextMenu).clickOnItem(i);
			idle();
			assertEquals(opened[i], what(shadowOf(app).getNextStartedActivity()));
		}

		// with no app store, Rate us says so from either menu
		shadowOf(app).checkActivities(true);
		shadowOf(home).clickMenuItem(R.id.menu_rate);
		assertEquals("No app store found", ShadowToast.getTextOfLatestToast());
		home.btnOpenMenu.performClick();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(3);
		idle();
		// One toast from each menu makes two.
		assertEquals(2, ShadowToast.shownToastCount());
	}

	/**
	 * Reduces an intent to what tells it apart: the class of an explicit intent, otherwise its
	 * data URI, otherwise its action, as for Share.
	 */
	static String what(Intent intent) {
		if (intent.getComponent() != null)
			return intent.getComponent().getClassName();
		return intent.getData() != null ? intent.getData().toString() : intent.getAction();
	}

	@Test
	public void adRowsGetAnAdView() {
		pinSet();
		assertTrue(ad(Robolectric.buildActivity(MainActivity.class).setup().get(), R.id.cntPinAds));
		assertTrue(ad(Robolectric.buildActivity(ActivityHome.class).setup().get(), R.id.llMainAds));
		assertTrue(ad(Robolectric.buildActivity(ActivitySettings.class).setup().get(), R.id.llSettingAds));
	}

	/**
	 * Idles first so posted work can add the ad; the row must then hold exactly one child, an
	 * AdView.
	 */
	static boolean ad(android.app.Activity screen, int row) {
		idle();
		LinearLayout ads = screen.findViewById(row);
		return ads.getChildCount() == 1 && ads.getChildAt(0) instanceof AdView;
	}
}
