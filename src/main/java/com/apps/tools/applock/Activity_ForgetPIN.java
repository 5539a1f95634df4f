/*
 * Lets a user who forgot the PIN get a four-digit code by email and, with the right code, reset
 * the PIN so it must be created again. The screen has two stages that swap visibility: first the
 * mail field with its send button, then the code field with its check button. onCreate picks the
 * stage from the stored sent flag. sendEmail runs SendCodeTask, which stores a fresh code, resets
 * the attempt count and mails it, and whose onPostExecute falls back to the first stage when the
 * flag is false. A correct code clears the recovery state and sets the PIN status to CREATE_PIN.
 */
package com.apps.tools.applock;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.StrictMode;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.apps.tools.common.GMailSender;
import com.apps.tools.common.Settings;
import com.apps.tools.common.Utils;

import java.security.SecureRandom;

public class Activity_ForgetPIN extends Activity implements View.OnClickListener {

	EditText txtMailID, txtConfirmCode;
	Button btnChangePin,btnSendCode;
	Settings mSetting;
	GMailSender sender;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_forgetpin);
		mSetting=new Settings(getApplicationContext());
		txtMailID=(EditText) findViewById(R.id.txtrecoveryID);
		txtConfirmCode=(EditText) findViewById(R.id.txtRecoveryCode);
		btnSendCode=(Button) findViewById(R.id.btnSendCode);
		btnChangePin=(Button) findViewById(R.id.btnCheck);
		btnChangePin.setOnClickListener(this);
		btnSendCode.setOnClickListener(this);

		// Filled from the stored recovery address, which is also the address SendCodeTask mails
		// the code to.
		txtMailID.setText(mSetting.getRecoveryMailId());
		
		if(mSetting.isRecoveryCodeSent()){
			txtConfirmCode.setVisibility(View.VISIBLE);
			btnChangePin.setVisibility(View.VISIBLE);
			txtMailID.setVisibility(View.GONE);
			btnSendCode.setVisibility(View.GONE);
		}
		else
		{
			txtConfirmCode.setVisibility(View.GONE);
			btnChangePin.setVisibility(View.GONE);
			txtMailID.setVisibility(View.VISIBLE);
			btnSendCode.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btnSendCode:
			sendEmail();
			// The code stage is shown at once, before the mail result is known; onPostExecute
			// switches back if sending failed.
			txtConfirmCode.setVisibility(View.VISIBLE);
			btnChangePin.setVisibility(View.VISIBLE);
			txtMailID.setVisibility(View.GONE);
			btnSendCode.setVisibility(View.GONE);
			break;
		case R.id.btnCheck:
			// Codes are always four digits (see SendCodeTask), so input of any other length is
			// rejected without counting as an attempt.
			if(txtConfirmCode.getText().toString().trim().length()==4)
			{
				if(txtConfirmCode.getText().toString().trim().equals(mSetting.getRecoveryCode()))
				{
					mSetting.setRecoveryCodeStatus(false);
					mSetting.setPin_status(Utils.CREATE_PIN);
					mSetting.setRecoveryCode("");
					finish();
				}
				else
				{
					Toast.makeText(getApplicationContext(), "Wrong Code Entered.", Toast.LENGTH_LONG).show();
					// after three wrong codes this one is void, and a new one must be sent
					mSetting.setCodeAttempts(mSetting.getCodeAttempts() + 1);
					if (mSetting.getCodeAttempts() >= 3) {
						mSetting.setRecoveryCodeStatus(false);
						mSetting.setRecoveryCode("");
						finish();
					}
				}
			}
			else
			{
				Toast.makeText(getApplicationContext(), "Enter Valied Code", Toast.LENGTH_LONG).show();
			}
			break;

		default:
			break;
		}

	}
	protected void sendEmail() {
		sender=new GMailSender(getString(R.string.service_mail), getString(R.string.service_pw));
		StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
		StrictMode.setThreadPolicy(policy);
		try {
			new SendCodeTask().execute();
		} catch (Exception e) {
		}
	}
	class SendCodeTask extends AsyncTask<Void, Void, Void> {
		ProgressDialog pDialog;
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			pDialog = new ProgressDialog(Activity_ForgetPIN.this);
			pDialog.setMessage("Please wait...");
			pDialog.show();
		}
		@Override
		protected Void doInBackground(Void... params) {
			try {
				// nextInt(9000) gives 0 to 8999, so adding 1000 yields 1000 to 9999: 0 becomes
				// 1000 and 8999 becomes 9999, always four digits.
				String mCode=String.valueOf(new SecureRandom().nextInt(9000) + 1000);
				mSetting.setRecoveryCode(mCode);
				// The attempt counter restarts with each new code, so every code gets three tries.
				mSetting.setCodeAttempts(0);
				sender.sendMail(mSetting,"AppLock PIN Recovery Code", "Your AppLock Verification Code for Change PIN : "+mCode, getString(R.string.service_mail), mSetting.getRecoveryMailId().trim());
			} catch (Exception e) {
			}
			return null;
		}
		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			pDialog.cancel();
			// GMailSender records the code as sent only when the mail went out
			if (mSetting.isRecoveryCodeSent()) {
				Toast.makeText(getApplicationContext(), "Email send",
						Toast.LENGTH_LONG).show();
			} else {
				Toast.makeText(getApplicationContext(), "Email Sending Failed", Toast.LENGTH_LONG).show();
				txtConfirmCode.setVisibility(View.GONE);
				btnChangePin.setVisibility(View.GONE);
				txtMailID.setVisibility(View.VISIBLE);
				btnSendCode.setVisibility(View.VISIBLE);
			}
		}
	}
}
