/*
 * Shows the settings screen and keeps each toggle in step with stored preferences, the
 * device-admin state and the lock service. onCreate binds the views and the click handler, then
 * LoadAd builds a banner and LoadSettings copies the stored flags into the toggles. Every click
 * goes through onClick, which saves the new state to Settings and, for the lock toggle, starts or
 * stops LockService at once. onDestroy repeats that start-or-stop from the stored lock flag, so
 * leaving the screen leaves the service matching the setting.
 */
package com.apps.tools.applock;

import android.app.Activity;
import android.app.NotificationManager;
import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ToggleButton;

import com.apps.tools.common.Settings;
import com.apps.tools.services.LockService;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

public class ActivitySettings extends Activity implements View.OnClickListener {

	private ToggleButton tglLock, tglDeviceAdmin, tglNotification, tglSound, tglVibrate;
	private Settings mSetting;
	private DevicePolicyManager dpm;
	private ComponentName devAdminReceiver;
	private ImageView imgStars;
	private Button btnUninstall;
	private LinearLayout llAds;
	/**
	 * Null until LoadAd's onPreExecute creates it; onPostExecute then loads it and adds it to
	 * llAds.
	 */
	AdView adsView;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_settings);
		mSetting=new Settings(getApplicationContext());
		tglLock=(ToggleButton) findViewById(R.id.tglAppLock);
		tglDeviceAdmin=(ToggleButton) findViewById(R.id.tglDeviceAdmin);
		tglNotification=(ToggleButton) findViewById(R.id.tglNotification);
		tglSound=(ToggleButton) findViewById(R.id.tglPadSound);
		tglVibrate=(ToggleButton) findViewById(R.id.tglPadVibration);
		imgStars=(ImageView) findViewById(R.id.imgStars);
		btnUninstall=(Button) findViewById(R.id.btnUninstall);
		llAds=(LinearLayout) findViewById(R.id.llSettingAds);
		tglLock.setOnClickListener(this);
		tglDeviceAdmin.setOnClickListener(this);
		tglNotification.setOnClickListener(this);
		tglSound.setOnClickListener(this);
		tglVibrate.setOnClickListener(this);
		imgStars.setOnClickListener(this);
		btnUninstall.setOnClickListener(this);
		// Names the MyAdmin receiver used in every DevicePolicyManager call here, both the
		// isAdminActive checks and the add-admin request.
		devAdminReceiver = new ComponentName(this, MyAdmin.class);
		dpm=(DevicePolicyManager) getSystemService(Context.DEVICE_POLICY_SERVICE);
		// Both calls need the views above to be found first; llAds must be set before the task's
		// onPostExecute adds the banner.
		LoadAd();
		LoadSettings();
	}
	private void LoadAd(){
		new AsyncTask<Void, Void, Void>(){
			// These fields are set when the task object is built, on the thread that calls LoadAd;
			// setMargins later takes pixels, 5 above and 5 below.
			LinearLayout.LayoutParams params=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT);
			AdRequest ar=new AdRequest.Builder().build();
			InterstitialAd interstitial;
			protected void onPreExecute() {
				params.setMargins(0, 5, 0, 5);
				adsView=new AdView(ActivitySettings.this);
				adsView.setAdSize(AdSize.BANNER);
				adsView.setAdUnitId("ca-app-pub-0000000000000000/0000000000");
				adsView.setLayoutParams(params);
				interstitial = new InterstitialAd(ActivitySettings.this);
				interstitial.setAdUnitId("ca-app-pub-0000000000000000/1111111111");
			};
			@Override
			protected Void doInBackground(Void... params) {
				return null;
			}
			// Runs on the UI thread after the empty background step, so the banner is loaded and
			// added to the layout on the thread that owns the views.
			protected void onPostExecute(Void result) {
				adsView.loadAd(ar);
				llAds.addView(adsView);
			};
		}.execute();		
	}
	private void LoadSettings(){
		tglLock.setChecked(mSetting.getLockStatus());
		tglSound.setChecked(mSetting.getSoundStatus());
		tglVibrate.setChecked(mSetting.getVibrateStatus());
		// The admin toggle shows the system's live admin state, not a stored flag.
		if(dpm.isAdminActive(devAdminReceiver)){
			tglDeviceAdmin.setChecked(true);
		}
		else
		{
			tglDeviceAdmin.setChecked(false);
		}
		if(mSetting.getNotificationStatus())
		{
			tglNotification.setChecked(true);
		}
		else
		{
			tglNotification.setChecked(false);
		}
		// Only the image depends on this flag; it is set when the image is tapped, so the full
		// image appears the next time this screen is created.
		if(mSetting.getStarsStatus())
		{
			imgStars.setImageResource(R.drawable.full_stars);
		}
		else
		{
			imgStars.setImageResource(R.drawable.empty_stars);
		}
	}
	
	@Override
	public void onClick(View v) {
		// A ToggleButton flips its own checked state before the click listener runs, so
		// isChecked() here is the new state the user chose.
		switch (v.getId()) {
		case R.id.tglAppLock:
			if(tglLock.isChecked())
			{
				mSetting.setLockStatus(true);
				StartService();
			}
			else
			{
				mSetting.setLockStatus(false);
				stopService();
			}
			break;
		case R.id.tglDeviceAdmin:
			if(tglDeviceAdmin.isChecked())
			{
				// Turning the toggle on only asks the system through AddAppToDeviceAdmin; if admin
				// is already active nothing happens.
				if(!dpm.isAdminActive(devAdminReceiver))
				{
					AddAppToDeviceAdmin();
				}
			}
			else
			{
				if(dpm.isAdminActive(devAdminReceiver))
				{
					dpm.removeActiveAdmin(devAdminReceiver);
				}
			}
			break;
		case R.id.tglNotification:
		    if(tglNotification.isChecked())
			{
				mSetting.setNotificationStatus(true);
			}
			else
			{
				// Switching off also removes any notification posted under the id
				// R.string.service_running, then stores the flag.
				NotificationManager notificationManager = (NotificationManager)getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE);
				notificationManager.cancel(R.string.service_running);			
				mSetting.setNotificationStatus(false);
			}
			break;
		case R.id.tglPadSound:
			if(tglSound.isChecked())
			{
				mSetting.setSoundStatus(true);
			}
			else
			{
				mSetting.setSoundStatus(false);
			}
			break;
		case R.id.tglPadVibration:
			if(tglVibrate.isChecked())
			{
				mSetting.setVibrateStatus(true);
			}
			else
			{
				mSetting.setVibrateStatus(false);
			}
			break;
		case R.id.imgStars:
			mSetting.setStarsStatus(true);
			Intent starsIntent = new Intent(Intent.ACTION_VIEW);
			// Opens this package's store page through the market: scheme; startActivity throws
			// ActivityNotFoundException if no app handles that URI.
			starsIntent.setData(Uri.parse("market://details?id="
					+ "com.apps.tools.applock"));
			startActivity(starsIntent);
			break;
		case R.id.btnUninstall:
			// ACTION_DELETE with a package: URI asks the system to show the uninstall prompt for
			// this app.
			Intent intent = new Intent(Intent.ACTION_DELETE);
			intent.setData(Uri.parse("package:" + getPackageName()));
			startActivity(intent);
			break;
		default:
			break;
		}				
	}
	private void AddAppToDeviceAdmin()
	{
		Intent intent=new Intent(DevicePolicyManager.ACTION_ADD_DEVICE_ADMIN);
		intent.putExtra(DevicePolicyManager.EXTRA_DEVICE_ADMIN, devAdminReceiver);
		intent.putExtra(DevicePolicyManager.EXTRA_ADD_EXPLANATION, "Protect your all apps and private moments with AppLock.");
		// Request code 15 tags the result of the system add-admin screen.
		startActivityForResult(intent, 15);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (mSetting.getLockStatus()) {
			//If lock is start then make it always running
			StartService();
		}
		else{
			stopService();
		}
	}
	/**
	 * Starting a service that is already running only delivers a new start request; it does not
	 * create a second instance.
	 */
	private void StartService()
	{
		Intent startService=new Intent(ActivitySettings.this,LockService.class);
		startService(startService);
	}
	private void stopService()
	{
		Intent serviceIntent=new Intent(ActivitySettings.this, LockService.class);
		stopService(serviceIntent);
	}

}
