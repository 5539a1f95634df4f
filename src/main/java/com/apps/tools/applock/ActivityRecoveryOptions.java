/*
 * Asks for a recovery email during setup, filling the field in advance from the device's accounts.
 * Saving a valid address records it, sets the theme step and hands over to ActivitySetTheme.
 */
package com.apps.tools.applock;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Patterns;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.apps.tools.common.Settings;
import com.apps.tools.common.Utils;

import java.util.regex.Pattern;

public class ActivityRecoveryOptions extends Activity {
	Settings mSetting;
	EditText txtRecoveryID;
	Button btnSaveMailID;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_recovery_options);

		mSetting = new Settings(getApplicationContext());

		txtRecoveryID = (EditText) findViewById(R.id.txtGetRecoveryID);
		btnSaveMailID = (Button) findViewById(R.id.btnSaveMailID);

		Pattern emailPattern = Patterns.EMAIL_ADDRESS;
		AccountManager accountManager = AccountManager
				.get(getApplicationContext());
		Account[] accounts = accountManager.getAccounts();
		// Every account whose name matches the email pattern overwrites the field, so the last
		// match wins. Names that are not addresses are skipped.
		for (Account account : accounts) {
			if (emailPattern.matcher(account.name).matches()) {
				txtRecoveryID.setText(account.name);
			}
		}

		btnSaveMailID.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Input is trimmed before checking. Empty input and non-matching input each get
				// their own message. Only a valid address sets SET_THEME, is saved, and opens
				// ActivitySetTheme.
				if (txtRecoveryID.getText().toString().trim().length() != 0) {
					if (Patterns.EMAIL_ADDRESS
							.matcher(txtRecoveryID.getText().toString().trim())
							.matches()) {
						mSetting.setPin_status(Utils.SET_THEME);
						mSetting.setRecoveryMailId(txtRecoveryID.getText()
								.toString().trim());
						startActivity(new Intent(getApplicationContext(),
								ActivitySetTheme.class));
						// Finishing removes this step from the back stack once the address is
						// saved.
						ActivityRecoveryOptions.this.finish();
					} else {
						Toast.makeText(getApplicationContext(),
								"Invalied Mail ID.", Toast.LENGTH_LONG).show();
					}
				} else {
					Toast.makeText(getApplicationContext(),
							"Enter your recovery Mail ID.", Toast.LENGTH_LONG)
							.show();
				}
			}
		});

	}
}
