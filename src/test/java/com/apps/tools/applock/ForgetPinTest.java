/*
 * Drives forgotten-PIN recovery against a local GreenMail SMTP server: mailing a code, a send that
 * fails, and wrong codes. Each test starts as a user with PIN 1234 and a recovery address. The
 * system properties point GMailSender at the local server and are cleared after each test, so
 * later tests fall back to the default host.
 */
package com.apps.tools.applock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.GreenMailUtil;
import com.icegreen.greenmail.util.ServerSetupTest;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import jakarta.mail.internet.MimeMessage;

import java.net.ServerSocket;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ForgetPinTest extends AppTest {
	/**
	 * dynamicPort takes a free port, which is read back through getSmtp().getPort() when the
	 * property is set.
	 */
	GreenMail smtp = new GreenMail(ServerSetupTest.SMTP.dynamicPort());

	@Before
	public void mailServer() {
		smtp.start();
		// The account is the one in the app's own strings, so the login GMailSender makes is
		// accepted.
		smtp.setUser(app.getString(R.string.service_mail), app.getString(R.string.service_pw));
		System.setProperty("applock.smtp.host", "localhost");
		System.setProperty("applock.smtp.port", String.valueOf(smtp.getSmtp().getPort()));
		pinSet();
		settings.setRecoveryMailId("owner@example.com");
	}

	@After
	public void stopMailServer() {
		smtp.stop();
		System.clearProperty("applock.smtp.host");
		System.clearProperty("applock.smtp.port");
	}

	static void enter(Activity_ForgetPIN screen, String code) {
		((TextView) screen.findViewById(R.id.txtRecoveryCode)).setText(code);
		screen.findViewById(R.id.btnCheck).performClick();
	}

	@Test
	public void mailedCodeLeadsBackToCreatingAPin() throws Exception {
		ActivityController<MainActivity> pin = Robolectric.buildActivity(MainActivity.class).setup();
		pin.get().findViewById(R.id.btnForghetPIN).performClick();
		Activity_ForgetPIN screen = next(Activity_ForgetPIN.class).get();
		assertEquals("owner@example.com", ((TextView) screen.findViewById(R.id.txtrecoveryID)).getText().toString());
		screen.findViewById(R.id.btnSendCode).performClick();
		idle();

		MimeMessage mail = smtp.getReceivedMessages()[0];
		assertEquals("owner@example.com", mail.getAllRecipients()[0].toString());
		// Takes the first run of four digits in the body as the code.
		Matcher code = Pattern.compile("\\d{4}").matcher(GreenMailUtil.getBody(mail));
		assertTrue(code.find());
		// the screen opened again goes straight to the code
		screen = Robolectric.buildActivity(Activity_ForgetPIN.class).setup().get();
		assertEquals(View.VISIBLE, screen.findViewById(R.id.txtRecoveryCode).getVisibility());
		assertEquals(View.GONE, screen.findViewById(R.id.btnSendCode).getVisibility());

		// Three digits are turned away as invalid, while "0999" has the right length and is turned
		// away as wrong.
		enter(screen, "123");
		assertEquals("Enter Valied Code", ShadowToast.getTextOfLatestToast());
		enter(screen, "0999");
		assertEquals("Wrong Code Entered.", ShadowToast.getTextOfLatestToast());
		enter(screen, code.group());
		assertTrue(screen.isFinishing());
		// Pausing and resuming the first PIN screen makes it show the state left by the accepted
		// code: back to creating a PIN.
		pin.pause().resume();
		assertEquals("Create your 4 Digit PIN", PinTest.title(pin.get()));
	}

	@Test
	public void failedSendRecordsNothing() throws Exception {
		// Binding port 0 yields a free port; closing the socket leaves nothing listening there, so
		// the send is refused.
		try (ServerSocket closed = new ServerSocket(0)) {
			System.setProperty("applock.smtp.port", String.valueOf(closed.getLocalPort()));
		}
		Activity_ForgetPIN screen = Robolectric.buildActivity(Activity_ForgetPIN.class).setup().get();
		screen.findViewById(R.id.btnSendCode).performClick();
		idle();
		assertEquals("Email Sending Failed", ShadowToast.getTextOfLatestToast());
		assertEquals(View.VISIBLE, screen.findViewById(R.id.btnSendCode).getVisibility());
		assertEquals(View.GONE, screen.findViewById(R.id.txtRecoveryCode).getVisibility());
		// GMailSender records the code as sent only after Transport.send returns, so a refused
		// send leaves it unset.
		assertFalse(settings.isRecoveryCodeSent());
		screen = Robolectric.buildActivity(Activity_ForgetPIN.class).setup().get();
		assertEquals(View.VISIBLE, screen.findViewById(R.id.btnSendCode).getVisibility());
	}

	@Test
	public void threeWrongCodesVoidTheCode() {
		settings.setRecoveryCode("4321");
		settings.setRecoveryCodeStatus(true);
		Activity_ForgetPIN screen = Robolectric.buildActivity(Activity_ForgetPIN.class).setup().get();
		enter(screen, "1111");
		enter(screen, "2222");
		assertFalse(screen.isFinishing());
		// The third wrong code finishes the screen; two are not enough.
		enter(screen, "3333");
		assertTrue(screen.isFinishing());
		// The right code typed after that changes nothing: the PIN status stays 3 and the code is
		// no longer marked as sent.
		enter(screen, "4321");
		assertEquals(3, settings.getPin_status());
		assertFalse(settings.isRecoveryCodeSent());
	}
}
