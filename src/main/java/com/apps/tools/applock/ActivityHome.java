/*
 * Lists the installed apps that have a launch intent, leaving out this app itself, and lets the
 * user lock or unlock each one in the lock list held by Settings. onCreate loads the saved lock
 * list, wires the select-all toggle and the menu button, then runs LoadApplications, which builds
 * the app list and adapter off the UI thread. Its onPostExecute sorts the rows by label, attaches
 * the adapter, syncs the select-all toggle and loads ads. Row clicks and the toggle change
 * Settings and then redraw the adapter from it. When the user confirms exit, and in onDestroy,
 * LockService is started if locking is on and at least one app is locked, and stopped otherwise.
 */
package com.apps.tools.applock;

import android.app.AlertDialog;
import android.app.ListActivity;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.ContextMenu;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.apps.tools.common.Settings;
import com.apps.tools.common.Utils;
import com.apps.tools.services.LockService;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import java.text.Collator;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

public class ActivityHome extends ListActivity {

	private PackageManager packageManager = null;
	/**
	 * Stays null until LoadApplications has run; CheckAll and onListItemClick read it, so they
	 * depend on loading having finished.
	 */
	private List<ApplicationInfo> applist = null;
	/**
	 * Built in the background task; Refresh(mSetting) redraws it after each change to the lock
	 * list.
	 */
	private ApplicationAdapter listadaptor = null;

	private Settings mSetting;

	Button btnOpenMenu;

	ToggleButton btnSelectAll;

	AdView adsView;

	private LinearLayout llAds;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.layout_main);

		btnSelectAll = (ToggleButton) findViewById(R.id.tglSelectALL);

		llAds = (LinearLayout) findViewById(R.id.llMainAds);

		btnOpenMenu = (Button) findViewById(R.id.btnOpenMenu);

		mSetting = new Settings(getApplicationContext());

		// Loads the saved locks first, so the adapter and isLocked see the stored state.
		mSetting.LoadLockList();

		btnSelectAll.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Checked locks every listed app and saves the list; unchecked clears both the
				// select-all flag and every lock. Either way the rows are redrawn afterwards.
				if (btnSelectAll.isChecked()) {
					CheckAll();
				} else {
					mSetting.setCheckedAll(false);
					mSetting.remove_all();
				}

				listadaptor.Refresh(mSetting);
			}
		});

		btnOpenMenu.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Registering at click time ties the button to the menu built in
				// onCreateContextMenu, so a plain tap opens it.
				registerForContextMenu(btnOpenMenu);
				openContextMenu(btnOpenMenu);
			}
		});

		// Must be set before the task starts, because doInBackground, the sort comparator and
		// checkForLaunchIntent all use it.
		packageManager = getPackageManager();

		new LoadApplications().execute();
	}

	/**
	 * Sets the select-all flag, empties the stored list, adds the package of every app in applist,
	 * then persists the result.
	 */
	private void CheckAll() {
		mSetting.setCheckedAll(true);
		mSetting.getApplicationList().clear();

		for (ApplicationInfo info : this.applist) {
			mSetting.Add_Lock(info.packageName);
		}
		mSetting.SaveLockList();
	}

	private void LoadAd() {
		// The same request is used for both the banner and the interstitial.
		AdRequest ar = new AdRequest.Builder().build();
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);

		InterstitialAd interstitial = new InterstitialAd(this);

		params.setMargins(0, 5, 0, 5);
		adsView = new AdView(this);
		adsView.setAdSize(AdSize.BANNER);
		adsView.setAdUnitId("ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX");

		adsView.setLayoutParams(params);

		adsView.setAdListener(new AdListener() {
			@Override
			public void onAdLoaded() {
				super.onAdLoaded();
				// Both listeners set the ad-clicked flag: the banner when it loads, the
				// interstitial when it opens.
				mSetting.setAdClicked(true);
			}
		});

		interstitial.setAdUnitId("ca-app-pub-XXXXXXXXXXXXXXXX/YYYYYYYYYY");
		interstitial.setAdListener(new AdListener() {
			@Override
			public void onAdOpened() {
				super.onAdOpened();
				mSetting.setAdClicked(true);
			}

			@Override
			public void onAdLoaded() {
				// The interstitial is shown as soon as it finishes loading, without waiting for
				// any user action.
				interstitial.show();
			}

		});

		adsView.loadAd(ar);
		llAds.addView(adsView);
		interstitial.loadAd(ar);
	}

	/**
	 * Makes the toggle match the stored flag. When the flag is set, CheckAll runs again, so apps
	 * that now appear in applist are locked too. Calling setChecked does not fire the toggle's
	 * click listener.
	 */
	private void ToggleSelectALL() {
		if (mSetting.getCheckedAll()) {
			btnSelectAll.setChecked(true);
			CheckAll();
		} else {
			btnSelectAll.setChecked(false);
		}
	}

	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		super.onListItemClick(l, v, position, id);

		ApplicationInfo app = applist.get(position);

		// Flips the lock on the tapped package, redraws the rows, then resyncs the select-all
		// toggle with the stored flag.
		try {
			if (mSetting.isLocked(app.packageName)) {
				mSetting.remove_Lock(app.packageName);
			} else {
				mSetting.Add_Lock(app.packageName);
			}

			listadaptor.Refresh(mSetting);
			ToggleSelectALL();
		} catch (ActivityNotFoundException e) {
			Toast.makeText(ActivityHome.this, e.getMessage(), Toast.LENGTH_LONG)
					.show();
		} catch (Exception e) {
			Toast.makeText(ActivityHome.this, e.getMessage(), Toast.LENGTH_LONG)
					.show();
		}
	}

	@Override
	public void onCreateContextMenu(ContextMenu menu, View v,
			ContextMenu.ContextMenuInfo menuInfo) {

		// The item ids are the same ones the options menu uses; onContextItemSelected handles
		// them.
		menu.setHeaderTitle("Settings");

		menu.add(Menu.NONE, R.id.menu_settings, Menu.NONE, "Settings");
		menu.add(Menu.NONE, R.id.menu_ch_pin, Menu.NONE, "Change PIN");
		menu.add(Menu.NONE, R.id.menu_ch_theme, Menu.NONE, "Change Theme");
		menu.add(Menu.NONE, R.id.menu_rate, Menu.NONE, "Rate us");
		menu.add(Menu.NONE, R.id.menu_share, Menu.NONE, "Share");
		menu.add(Menu.NONE, R.id.menu_other_apps, Menu.NONE, "Other Apps");
		menu.add(Menu.NONE, R.id.menu_about, Menu.NONE, "About");

	}

	@Override
	public boolean onContextItemSelected(MenuItem item) {
		// Each handled id opens a screen or an outside intent and returns true; any other id goes
		// to super. Change PIN stores the CHANGE_PIN status before opening MainActivity with
		// change_pin set.
		switch (item.getItemId()) {
		case R.id.menu_settings:
			startActivity(new Intent(getApplicationContext(),
					ActivitySettings.class));
			break;
		case R.id.menu_ch_pin:
			mSetting.setPin_status(Utils.CHANGE_PIN);
			Intent iChangePin = new Intent(getApplicationContext(),
					MainActivity.class);
			iChangePin.putExtra("change_pin", true);
			startActivity(iChangePin);
			break;
		case R.id.menu_ch_theme:
			Intent iChangeTheme = new Intent(getApplicationContext(),
					ActivitySetTheme.class);
			iChangeTheme.putExtra("change_theme", true);
			startActivity(iChangeTheme);
			break;
		case R.id.menu_rate:
			// A device with no app that can open the market link gets a toast instead of a crash.
			Intent intent = new Intent(Intent.ACTION_VIEW);
			intent.setData(Uri
					.parse("market://details?id=com.apps.tools.applock"));
			try {
				startActivity(intent);
			} catch (ActivityNotFoundException e) {
				Toast.makeText(ActivityHome.this, "No app store found", Toast.LENGTH_LONG).show();
			}
			break;

		case R.id.menu_share:
			String mShareMessage = "Protect your all apps from others,";
			mShareMessage += "https://play.google.com/store/apps/details?id=com.apps.tools.applock";

			Intent sendIntent = new Intent();
			sendIntent.setAction(Intent.ACTION_SEND);
			sendIntent.putExtra(Intent.EXTRA_TEXT, mShareMessage);
			sendIntent.setType("text/plain");
			startActivity(sendIntent);

			break;
		case R.id.menu_other_apps:
			Intent otherApps = new Intent(Intent.ACTION_VIEW);
			otherApps
					.setData(Uri
							.parse("https://play.google.com/store/apps/developer?id=Sample+Developer"));
			startActivity(otherApps);
			break;
		case R.id.menu_about:
			startActivity(new Intent(getApplicationContext(),
					ActivityAbout.class));
		default:
			return super.onContextItemSelected(item);
		}

		return true;

	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.app_menu, menu);
		return true;
	}

	/**
	 * Code to handle action menu selection
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Handles the same ids in the same way as onContextItemSelected, this time for the
		// inflated action menu.
		switch (item.getItemId()) {
		case R.id.menu_settings:
			startActivity(new Intent(getApplicationContext(),
					ActivitySettings.class));
			break;
		case R.id.menu_ch_pin:
			mSetting.setPin_status(Utils.CHANGE_PIN);
			Intent iChangePin = new Intent(getApplicationContext(),
					MainActivity.class);
			iChangePin.putExtra("change_pin", true);
			startActivity(iChangePin);
			break;
		case R.id.menu_ch_theme:
			Intent iChangeTheme = new Intent(getApplicationContext(),
					ActivitySetTheme.class);
			iChangeTheme.putExtra("change_theme", true);
			startActivity(iChangeTheme);
			break;
		case R.id.menu_rate:
			Intent intent = new Intent(Intent.ACTION_VIEW);
			intent.setData(Uri
					.parse("market://details?id=com.apps.tools.applock"));
			try {
				startActivity(intent);
			} catch (ActivityNotFoundException e) {
				Toast.makeText(ActivityHome.this, "No app store found", Toast.LENGTH_LONG).show();
			}
			break;

		case R.id.menu_share:
			String mShareMessage = "Protect your all apps from others,";
			mShareMessage += "https://play.google.com/store/apps/details?id=com.apps.tools.applock";

			Intent sendIntent = new Intent();
			sendIntent.setAction(Intent.ACTION_SEND);
			sendIntent.putExtra(Intent.EXTRA_TEXT, mShareMessage);
			sendIntent.setType("text/plain");
			startActivity(sendIntent);
			break;
		case R.id.menu_other_apps:
			Intent otherApps = new Intent(Intent.ACTION_VIEW);
			otherApps
					.setData(Uri
							.parse("https://play.google.com/store/apps/developer?id=Sample+Developer"));
			startActivity(otherApps);
			break;
		case R.id.menu_about:
			startActivity(new Intent(getApplicationContext(),
					ActivityAbout.class));
		default:
			return super.onOptionsItemSelected(item);
		}

		return true;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		// Returning true consumes the Back key, so the activity closes only through the dialog's
		// Exit button.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			AlertDialog.Builder alert = new AlertDialog.Builder(this);

			alert.setIcon(R.drawable.applock_small).setTitle("AppLock")
					.setMessage("Are you sure you want to exit ?")
					.setPositiveButton("Exit", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							// Same service rule as in onDestroy: the service runs only if locking
							// is enabled and the lock list is not empty.
							if (mSetting.getLockStatus()
									&& mSetting.getApplicationList().size() > 0) {
								StartService();
							} else {
								stopService();
							}
							ActivityHome.this.finish();
						}
					}).setNegativeButton("Cancel", null).show();
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The list is saved before the service decision, so a service that starts reads the latest
		// locks.
		mSetting.SaveLockList();
		if (mSetting.getLockStatus()
				&& mSetting.getApplicationList().size() > 0) {
			StartService();
		} else {
			stopService();
		}
	}

	// Start Lock Service
	private void StartService() {
		Intent startService = new Intent(ActivityHome.this, LockService.class);
		startService(startService);
	}

	private void stopService() {
		stopService(new Intent(ActivityHome.this, LockService.class));
	}

	/**
	 * onPreExecute shows the progress dialog on the UI thread. doInBackground reads the packages
	 * and builds the adapter off it. onPostExecute, back on the UI thread, sorts, attaches the
	 * adapter and dismisses the dialog.
	 */
	private class LoadApplications extends AsyncTask<Void, Void, Void> {
		private ProgressDialog progress = null;

		@Override
		protected Void doInBackground(Void... params) {
			applist = checkForLaunchIntent(packageManager
					.getInstalledApplications(PackageManager.GET_META_DATA));
			listadaptor = new ApplicationAdapter(ActivityHome.this,
					R.layout.layout_row_template, applist, mSetting);

			return null;
		}

		@Override
		protected void onCancelled() {
			super.onCancelled();
		}

		@Override
		protected void onPostExecute(Void result) {
			// Collator compares labels using the current locale's rules instead of raw character
			// codes.
			Collator col = Collator.getInstance();

			listadaptor.sort(new Comparator<ApplicationInfo>() {
				@Override
				public int compare(ApplicationInfo lhs, ApplicationInfo rhs) {
					return col.compare(lhs.loadLabel(packageManager),
							rhs.loadLabel(packageManager));
				}
			});

			setListAdapter(listadaptor);

			if (progress != null) {
				progress.dismiss();
			}
			ToggleSelectALL();
			LoadAd();
			super.onPostExecute(result);
		}

		@Override
		protected void onPreExecute() {
			progress = ProgressDialog.show(ActivityHome.this, null,
					"Loading applications ...");
			super.onPreExecute();
		}

		@Override
		protected void onProgressUpdate(Void... values) {
			super.onProgressUpdate(values);
		}
	}

	/**
	 * Keeps only packages for which getLaunchIntentForPackage returns an intent, skipping this
	 * app's own package. If checking one package throws, it is logged and left out. An empty input
	 * gives an empty list.
	 */
	private List<ApplicationInfo> checkForLaunchIntent(
			List<ApplicationInfo> list) {
		List<ApplicationInfo> applist = new ArrayList<ApplicationInfo>();

		for (ApplicationInfo info : list) {
			try {
				if (null != packageManager
						.getLaunchIntentForPackage(info.packageName)) {
					// Leave this app itself out of the lockable list
					if (!info.packageName.equals(getPackageName()))
						applist.add(info);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		return applist;
	}
}
