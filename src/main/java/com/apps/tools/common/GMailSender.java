package com.apps.tools.common;

import java.util.Properties;

import javax.mail.Authenticator;
import javax.mail.Message;
import javax.mail.MessagingException;
import javax.mail.PasswordAuthentication;
import javax.mail.Session;
import javax.mail.Transport;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeMessage;

/**
 * Sends mail over SMTP, logged in with the account it is given. The server is Gmail's unless the
 * system properties applock.smtp.host and applock.smtp.port point it at another.
 */
public class GMailSender extends Authenticator {
	private final String user, password;
	private final Session session;

	public GMailSender(String user, String password) {
		this.user = user;
		this.password = password;
		Properties props = new Properties();
		props.put("mail.smtp.host", System.getProperty("applock.smtp.host", "smtp.gmail.com"));
		props.put("mail.smtp.port", System.getProperty("applock.smtp.port", "587"));
		props.put("mail.smtp.auth", "true");
		props.put("mail.smtp.starttls.enable", "true");
		session = Session.getInstance(props, this);
	}

	@Override
	protected PasswordAuthentication getPasswordAuthentication() {
		return new PasswordAuthentication(user, password);
	}

	/**
	 * Only once the server has taken the mail is the recovery code recorded as sent in mSetting;
	 * a failed send throws and records nothing.
	 */
	public synchronized void sendMail(Settings mSetting, String subject, String body, String sender,
			String recipients) throws MessagingException {
		MimeMessage message = new MimeMessage(session);
		message.setFrom(new InternetAddress(sender));
		message.setRecipients(Message.RecipientType.TO, InternetAddress.parse(recipients));
		message.setSubject(subject);
		message.setText(body);
		Transport.send(message);
		mSetting.setRecoveryCodeStatus(true);
	}
}
