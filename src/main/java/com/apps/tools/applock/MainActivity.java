/*
 * Shows a four-digit PIN pad that serves several flows from one PIN status stored in Settings:
 * logging in, checking the old PIN before a change, and creating then confirming a new PIN.
 * onCreate picks a layout by theme and starts or stops LockService. When a locked app opened the
 * screen, onCreate also shows that app's icon and label. onClick appends a digit per key. On the
 * fourth digit the current status decides whether to compare, store or advance, and SetTitle
 * relabels the screen. Passing the check for a locked app broadcasts ACTION_APPLICATION_PASSED,
 * and onStop rolls an abandoned change back to LOGIN_PIN.
 */
package com.apps.tools.applock;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Vibrator;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.apps.tools.common.Settings;
import com.apps.tools.common.Utils;
import com.apps.tools.services.LockService;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import org.json.JSONObject;

public class MainActivity extends Activity implements View.OnClickListener {

	private TextView txtPatternView, lblTitle, lblBlockedName;
	private Button btnOne, btnTwo, btnThree, btnFour, btnFive, btnSix, btnSeven, btnEight, btnNine, btnZero, btnExit,
			btnForget;
	private LinearLayout ll, llAds;
	/**
	 * Holds the first entry during creation: set on the fourth digit in CREATE_PIN and compared in
	 * CREATE_CONFIRM_PIN; it lives only in this instance.
	 */
	private String tempPin;
	private Button btnClear;
	Settings mSettings;
	/**
	 * The action and EXTRA_PACKAGE_NAME build the broadcast sent by test_passed. Of the two name
	 * keys, only BlockedPackageName is read here, and its presence marks a launch for a locked
	 * app.
	 */
	public static final String EXTRA_PACKAGE_NAME = "com.gueei.applocker.extra.package.name",
			ACTION_APPLICATION_PASSED = "com.gueei.applocker.applicationpassedtest",
			BlockedActivityName = "locked activity name", BlockedPackageName = "locked package name";

	/**
	 * Read from the change_pin extra. When true, Back skips the home-screen intent, test_passed
	 * does not finish, and onStop resets any unfinished PIN flow to LOGIN_PIN.
	 */
	private boolean change_pin = false;
	private MediaPlayer mPlayer;
	private Vibrator mVibration;
	private String pkgName;
	PackageManager pm;

	private String appLabel;

	private ImageView imgBlockedIcon;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		mSettings = new Settings(getApplicationContext());
		// SetTheme calls setContentView, so it must run before the findViewById lookups below,
		// which would otherwise return null.
		SetTheme();
		mPlayer = MediaPlayer.create(this, R.raw.button_sound);

		pm = getApplicationContext().getPackageManager();
		mVibration = (Vibrator) getSystemService(VIBRATOR_SERVICE);

		// The lock service runs only when locking is enabled and at least one app is listed; in
		// every other case it is stopped.
		if (mSettings.getLockStatus() && mSettings.getApplicationList().size() > 0)
			StartService();
		else
			stopService();

		ll = (LinearLayout) findViewById(R.id.llPin);

		btnOne = (Button) findViewById(R.id.btnPatternOne);
		btnTwo = (Button) findViewById(R.id.btnPatternTwo);
		btnThree = (Button) findViewById(R.id.btnPatternThree);
		btnFour = (Button) findViewById(R.id.btnPatternFour);
		btnFive = (Button) findViewById(R.id.btnPatternFive);
		btnSix = (Button) findViewById(R.id.btnPatternSix);
		btnSeven = (Button) findViewById(R.id.btnPatternSeven);
		btnEight = (Button) findViewById(R.id.btnPatternEight);
		btnNine = (Button) findViewById(R.id.btnPatternNine);
		btnZero = (Button) findViewById(R.id.btnPatternZero);
		btnClear = (Button) findViewById(R.id.btnPatternClear);
		btnExit = (Button) findViewById(R.id.btnPatternExit);
		txtPatternView = (TextView) findViewById(R.id.txtPattern);

		lblTitle = (TextView) findViewById(R.id.lblTitle);
		imgBlockedIcon = (ImageView) findViewById(R.id.imgBlockedIcon);
		lblBlockedName = (TextView) findViewById(R.id.lblBlockedName);
		llAds = (LinearLayout) findViewById(R.id.cntPinAds);
		btnForget = (Button) findViewById(R.id.btnForghetPIN);

		btnOne.setOnClickListener(this);
		btnTwo.setOnClickListener(this);
		btnThree.setOnClickListener(this);
		btnFour.setOnClickListener(this);
		btnFive.setOnClickListener(this);
		btnSix.setOnClickListener(this);
		btnSeven.setOnClickListener(this);
		btnEight.setOnClickListener(this);
		btnNine.setOnClickListener(this);
		btnZero.setOnClickListener(this);
		btnClear.setOnClickListener(this);
		btnExit.setOnClickListener(this);
		btnForget.setOnClickListener(this);

		// The same theme number indexes both the layout array in SetTheme and this background
		// resource.
		ll.setBackgroundResource(mSettings.getThemeResourceID(mSettings.getThemeNumber()));

		if (getIntent().hasExtra("change_pin")) {
			Bundle bundle = getIntent().getExtras();
			change_pin = bundle.getBoolean("change_pin");
		}
		
		// an unfinished re-entry starts over at PIN creation
		if(mSettings.getPin_status()==Utils.CREATE_CONFIRM_PIN)
			mSettings.setPin_status(Utils.CREATE_PIN);
		
		LoadAd();
		// SetTitle runs here and again in onResume; for RECOVERY_OPTIONS or SET_THEME it opens
		// another screen and finishes this one.
		SetTitle();
		if (getIntent().hasExtra(BlockedPackageName)) {
			Bundle bundle = getIntent().getExtras();
			pkgName = bundle.getString(BlockedPackageName);

			try {

				// If the package is missing, NameNotFoundException skips both lookups and appLabel
				// stays null, so the label shows empty.
				Drawable icon = pm.getApplicationIcon(pkgName);

				imgBlockedIcon.setImageDrawable(icon);

				ApplicationInfo applicationInformation = pm.getApplicationInfo(pkgName, 0);
				appLabel = (String) pm.getApplicationLabel(applicationInformation);

			} catch (PackageManager.NameNotFoundException e) {
				e.printStackTrace();
			}
			lblBlockedName.setText(appLabel);
		}

	}

	private void SetTheme() {

		int i = mSettings.getThemeNumber();
		// Seven entries for theme numbers 0 to 6: themes 0 and 3 use the dark layout, the rest the
		// white one. A number outside 0 to 6 throws ArrayIndexOutOfBoundsException.
		int[] bgs = { R.layout.layout_pin, R.layout.layout_pin_white, R.layout.layout_pin_white,
				R.layout.layout_pin, R.layout.layout_pin_white, R.layout.layout_pin_white,
				R.layout.layout_pin_white };
		setContentView(bgs[i]);
	}

	private void LoadAd() {
		// Both ads are built on the UI thread in onPreExecute and loaded and attached in
		// onPostExecute; the background step returns null and the result is ignored.
		new AsyncTask<Void, Void, JSONObject>() {

			InterstitialAd interstitial;
			AdRequest ar;

			LinearLayout.LayoutParams l_params = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);

			@Override
			protected void onPreExecute() {
				ar = new AdRequest.Builder().build();
				l_params.setMargins(0, 5, 0, 5);
				adsView = new AdView(MainActivity.this);
				adsView.setAdSize(AdSize.BANNER);
				adsView.setLayoutParams(l_params);
				adsView.setAdListener(new AdListener() {
					@Override
					public void onAdOpened() {
						mSettings.setAdClicked(true);
					}
				});
				interstitial = new InterstitialAd(MainActivity.this);
				interstitial.setAdListener(new AdListener() {
					@Override
					public void onAdOpened() {
						mSettings.setAdClicked(true);
					}

					// The interstitial shows as soon as it loads. Setting isadopened makes the
					// next Back press received here only clear the flag instead of leaving the
					// screen.
					@Override
					public void onAdLoaded() {
						interstitial.show();
						isadopened = true;
					}
				});
			}

			@Override
			protected JSONObject doInBackground(Void... args) {

				return null;
			}

			@Override
			protected void onPostExecute(JSONObject result) {

				adsView.setAdUnitId("YOUR_BANNER_AD_UNIT_ID");
				interstitial.setAdUnitId("YOUR_INTERSTITIAL_AD_UNIT_ID");

				adsView.loadAd(ar);
				interstitial.loadAd(ar);
				// The banner joins llAds only after its unit ID is set and its load has started.
				llAds.addView(adsView);

			}

		}.execute();

	}

	private void SetTitle() {
		switch (mSettings.getPin_status()) {
		case Utils.CHANGE_PIN:
			lblTitle.setText("Enter your Old PIN number");
			break;
		case Utils.CREATE_PIN:
			lblTitle.setText("Create your 4 Digit PIN");
			break;
		case Utils.CREATE_CONFIRM_PIN:
			lblTitle.setText("Re-enter your 4 Digit PIN");
			break;
		case Utils.LOGIN_PIN:
			lblTitle.setText("Enter your 4 Digit PIN");
			break;
		case Utils.RECOVERY_OPTIONS:
			// These two have no PIN step here; they hand off to another screen and close
			// this one.
			startActivity(new Intent(getApplicationContext(), ActivityRecoveryOptions.class));
			finish();
			break;
		case Utils.SET_THEME:
			startActivity(new Intent(getApplicationContext(), ActivitySetTheme.class));
			finish();
			break;
		default:
			break;
		}
		// Every status change clears the typed digits, so each step starts from an empty field.
		txtPatternView.setText("");
	}

	AdView adsView;

	@Override
	public void onClick(View v) {
		// Sound and vibration run before the key is handled, so Clear, Exit and Forgot also give
		// feedback.
		if (mSettings.getSoundStatus())// Play the click audio
		{
			// Rewinding a sound that is still playing makes rapid presses restart it from the
			// start.
			if (mPlayer.isPlaying())
				mPlayer.seekTo(0);

			mPlayer.setLooping(false);
			mPlayer.setVolume(100, 100);

			mPlayer.start();
		}
		if (mSettings.getVibrateStatus())
			mVibration.vibrate(100);

		switch (v.getId()) {
		case R.id.btnPatternOne:
			txtPatternView.append("1");
			break;
		case R.id.btnPatternTwo:
			txtPatternView.append("2");
			break;
		case R.id.btnPatternThree:
			txtPatternView.append("3");
			break;
		case R.id.btnPatternFour:
			txtPatternView.append("4");
			break;
		case R.id.btnPatternFive:
			txtPatternView.append("5");
			break;
		case R.id.btnPatternSix:
			txtPatternView.append("6");
			break;
		case R.id.btnPatternSeven:
			txtPatternView.append("7");
			break;

		case R.id.btnForghetPIN: {
			Intent i = new Intent(getApplicationContext(), Activity_ForgetPIN.class);
			startActivity(i);
		}
			break;

		case R.id.btnPatternEight:
			txtPatternView.append("8");
			break;
		case R.id.btnPatternNine:
			txtPatternView.append("9");
			break;
		case R.id.btnPatternExit:
			SendIntent();
			finish();
			break;
		case R.id.btnPatternZero:
			txtPatternView.append("0");
			break;
		case R.id.btnPatternClear:
			txtPatternView.setText("");
			break;
		default:
			break;
		}
		// The length check runs after every press, so the fourth digit acts at once. Keys other
		// than digits leave the length unchanged. Each branch that rejects the entry clears the
		// field for the next try.
		if (txtPatternView.length() == 4) {

			switch (mSettings.getPin_status()) {
			case Utils.LOGIN_PIN:
				// Example: with a stored PIN of 1234, typing 1234 passes; typing 1243 shows a
				// toast and clears the field.
				if (mSettings.getPin().equals(txtPatternView.getText().toString().trim())) {

					// The first successful login of a new user goes to theme selection, and the
					// flag is cleared so this happens only once.
					if (mSettings.isNewUser()) {
						mSettings.setNewUser(false);
						Intent i = new Intent(getApplicationContext(), ActivitySetTheme.class);
						startActivity(i);
						finish();
					} else {
						// true only when a locked app opened this screen
						if (getIntent().hasExtra(BlockedPackageName)) {
							test_passed();
						} else {
							Intent i = new Intent(getApplicationContext(), ActivityHome.class);
							startActivity(i);
						}
						finish();
					}
				} else {
					Toast.makeText(
							getApplicationContext(), "Enter Correct PIN number", Toast.LENGTH_LONG).show();
					txtPatternView.setText("");
				}
				break;
			case Utils.CHANGE_PIN:
				if (txtPatternView.getText().toString().trim().equals(
						mSettings.getPin())) {
					// Once the old PIN matches, the flow continues as a fresh creation, so the
					// next four digits become tempPin.
					mSettings.setPin_status(Utils.CREATE_PIN);
					SetTitle();
				} else {
					txtPatternView.setText("");
					Toast.makeText(
							getApplicationContext(), "Wrong PIN Entered", Toast.LENGTH_LONG).show();

				}
				break;
			case Utils.CREATE_PIN:
				// Nothing is saved yet; the PIN is stored only after the confirmation matches.
				tempPin = txtPatternView.getText().toString().trim();
				mSettings.setPin_status(Utils.CREATE_CONFIRM_PIN);
				SetTitle();
				break;
			// tempPin is set only by CREATE_PIN in this instance. onCreate turns a stored
			// CREATE_CONFIRM_PIN back into CREATE_PIN, so a recreated screen never compares against
			// an unset tempPin.
			case Utils.CREATE_CONFIRM_PIN:
				if (tempPin.equals(txtPatternView.getText().toString())) {
					// Example: 5678 then 5678 saves the PIN. 5678 then 5687 shows a toast, clears
					// the field and stays in CREATE_CONFIRM_PIN for another try.
					mSettings.setPin(tempPin);
					if (mSettings.isNewUser()) {
						mSettings.setNewUser(false);
						// A new user moves on to recovery setup, and the status is set so that
						// screen is shown on the next visit as well.
						mSettings.setPin_status(Utils.RECOVERY_OPTIONS);
						startActivity(new Intent(getApplicationContext(), ActivityRecoveryOptions.class));
						finish();
					} else {
						mSettings.setPin_status(Utils.LOGIN_PIN);
						// A change started with change_pin ends with a toast and returns to the
						// caller; otherwise the home screen opens.
						if (!change_pin) {
							Intent i = new Intent(getApplicationContext(), ActivityHome.class);
							startActivity(i);
						} else
							Toast.makeText(getApplicationContext(), "PIN Successfully Changed", Toast.LENGTH_LONG).show();
						finish();
					}
				} else {
					Toast.makeText(getApplicationContext(), "Enter Correct PIN number", Toast.LENGTH_LONG).show();
					txtPatternView.setText("");
				}
				break;
			default:
				break;
			}
		}
	}

	@Override
	protected void onStart() {
		super.onStart();

	}

	private void test_passed() {
		// The broadcast is limited to this app's own package and carries the locked package name
		// from the launch intent.
		sendBroadcast(new Intent()
				.setAction(ACTION_APPLICATION_PASSED).setPackage(getPackageName()).putExtra(EXTRA_PACKAGE_NAME,
						getIntent().getStringExtra(BlockedPackageName)));
		if (!change_pin)
			finish();
	}

	@Override
	protected void onStop() {
		super.onStop();
		// Leaving during the old-PIN check, or mid-way through a PIN change, falls back to
		// LOGIN_PIN. The next visit then asks for the current PIN instead of resuming the flow.
		// First-time creation (CREATE_PIN or CREATE_CONFIRM_PIN without change_pin) is kept.
		if (mSettings.getPin_status() == Utils.CHANGE_PIN)
			mSettings.setPin_status(Utils.LOGIN_PIN);

		if (change_pin && (mSettings.getPin_status() == Utils.CHANGE_PIN || mSettings.getPin_status() == Utils.CREATE_PIN || mSettings.getPin_status() == Utils.CREATE_CONFIRM_PIN)) {
			mSettings.setPin_status(Utils.LOGIN_PIN);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// MediaPlayer.create returns null when it cannot create the player, so release is guarded.
		if (mPlayer != null)
			mPlayer.release();
	}

	@Override
	protected void onResume() {
		super.onResume();
		SetTitle();
	}

	@Override
	public void onBackPressed() {

		// While the flag is set, this press only clears it; the next one leaves. Outside a PIN
		// change, leaving also sends the device home.
		if (!isadopened) {
			if (!change_pin)
				SendIntent();
			finish();
		} else
			isadopened = false;

	}

	private void SendIntent() {
		Intent mIntent = new Intent();
		// The home intent brings the launcher forward, so the locked app is not shown after
		// leaving.
		mIntent.setAction(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME).addFlags(
				Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(mIntent);
	}

	boolean isadopened = false;

	private void StartService() {
		Intent s_intent = new Intent(MainActivity.this, LockService.class);
		startService(s_intent);
	}

	private void stopService() {
		stopService(new Intent(MainActivity.this, LockService.class));
	}

	/**
	 * Returns false and shows a toast when there is no active network or it is neither connected
	 * nor connecting; otherwise it returns true.
	 */
	public static boolean hasInternet(Context mContext) {
		boolean isConnected = true;
		ConnectivityManager check = (ConnectivityManager) mContext.getSystemService(CONNECTIVITY_SERVICE);
		NetworkInfo info = check.getActiveNetworkInfo();
		if (info == null || !info.isConnectedOrConnecting()) {
			isConnected = false;
			Toast.makeText(mContext, "No Internet Available", Toast.LENGTH_LONG).show();
		}
		return isConnected;
	}


}
