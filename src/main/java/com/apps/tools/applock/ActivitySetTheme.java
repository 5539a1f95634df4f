/*
 * Lets the user browse seven theme backgrounds, indexed 0 to 6, and save one. tmpThemeNumber holds
 * the index on screen; it starts at the saved theme and only the Set button writes it back. Every
 * click ends by redrawing the preview.
 */
package com.apps.tools.applock;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.apps.tools.common.Settings;
import com.apps.tools.common.Utils;

/**
 * Steps through theme previews and saves one. Without change_theme this is a setup step: saving
 * sets LOGIN_PIN and goes home. With change_theme true it only saves and stays open.
 */
public class ActivitySetTheme extends Activity implements View.OnClickListener {

	private LinearLayout ll;
	private ImageView imgPrevious;
	private ImageView imgNext;
	private Button btnSetTheme;

	private Settings mSetting;
	/**
	 * The theme index on screen, kept between 0 and 6 by the arrow limits in onClick.
	 */
	private int tmpThemeNumber = 0;
	private boolean changeTheme = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_theme_selector);

		mSetting = new Settings(getApplicationContext());

		ll = (LinearLayout) findViewById(R.id.llTheme);
		imgPrevious = (ImageView) findViewById(R.id.imgPrevious);
		imgNext = (ImageView) findViewById(R.id.imgNext);

		btnSetTheme = (Button) findViewById(R.id.btnSetTheme);

		btnSetTheme.setOnClickListener(this);
		imgPrevious.setOnClickListener(this);
		imgNext.setOnClickListener(this);

		tmpThemeNumber = Settings.getInstance(getApplicationContext())
				.getThemeNumber();

		if (getIntent().hasExtra("change_theme")) {
			changeTheme = getIntent().getExtras().getBoolean("change_theme");
		}

		Update_Theme_Preview();
	}

	private void Update_Theme_Preview() {
		// Sets the background only when i equals tmpThemeNumber, so an index outside 0 to 6 leaves
		// the current background unchanged.
		for (int i = 0; i < 7; i++) {
			if (i == tmpThemeNumber) {
				ll.setBackgroundResource(Settings
						.getInstance(getApplicationContext())
						.getThemeResourceID(i));
			}
		}
	}

	@Override
	public void onClick(View v) {
		if (v.equals(imgPrevious)) {

			// At index 0 Previous does nothing. At 6, Next does nothing because 6 is not at most
			// 5.
			if (tmpThemeNumber >= 1) {
				tmpThemeNumber--;
			}

		} else if (v.equals(imgNext)) {
			if (tmpThemeNumber <= 5) {
				tmpThemeNumber++;
			}

		} else if (v.equals(btnSetTheme)) {

			// The theme is saved through the shared getInstance object, while the PIN status below
			// goes through this activity's own Settings.
			Settings.getInstance(getApplicationContext()).setThemeNumber(
					tmpThemeNumber);

			if (!changeTheme) {
				mSetting.setPin_status(Utils.LOGIN_PIN);
				startActivity(new Intent(getApplicationContext(),
						ActivityHome.class));

				ActivitySetTheme.this.finish();
			} else {
				Toast.makeText(getApplicationContext(),
						"Theme Successfully Changed", Toast.LENGTH_LONG).show();
			}
		}

		// Runs after every click, including Set, so the preview always shows tmpThemeNumber.
		Update_Theme_Preview();
	}
}
