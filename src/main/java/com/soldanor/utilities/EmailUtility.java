/*
 * Sends one plain-text email over SMTP using settings from an EmailConfiguration, tagging the
 * subject and body with the distribution group and node mnemonics. A null configuration and every
 * MessagingException are logged through TraceUtility and never reach the caller.
 */
package com.soldanor.utilities;

import java.util.Properties;

import javax.mail.Message;
import javax.mail.MessagingException;
import javax.mail.Session;
import javax.mail.Transport;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeMessage;

public final class EmailUtility
{
	/**
	 * Sends the mail through the configured SMTP server. A null configuration means email is not
	 * configured: a warning is logged and nothing is sent. Failures are logged, never thrown.
	 */
	public static void sendEmail(EmailConfiguration cfg, String subject, String body, String groupMnemonic, String nodeMnemonic)
	{
		if (cfg == null)
		{
			TraceUtility.traceLog_Warning(EmailUtility.class.getName(), "Email is not configured. Not sending: " + subject);
			return;
		}
		// Host, port, authentication and SSL switch are passed to a fresh JavaMail session for
		// each call; nothing is cached between sends.
		Properties props = new Properties();
		props.put("mail.smtp.host", cfg.getEmailServer());
		props.put("mail.smtp.port", cfg.getEmailServerPort());
		// Authentication is always requested, so the login name and password passed to
		// Transport.send below are used on every send.
		props.put("mail.smtp.auth", "true");
		props.put("mail.smtp.ssl.enable", String.valueOf(cfg.getEmailServerUseSSL()));
		try
		{
			Session session = Session.getInstance(props);
			MimeMessage message = new MimeMessage(session);
			message.setFrom(new InternetAddress(cfg.getEmailAddressFrom()));
			// InternetAddress.parse splits on commas, so a semicolon-separated list such as
			// a@x;b@y becomes a@x,b@y and yields two recipients. A malformed address throws
			// AddressException, which is a MessagingException and is logged by the catch below.
			message.setRecipients(Message.RecipientType.TO, InternetAddress.parse(cfg.getEmailAddressTo().replace(';', ',')));
			// For subject "Test", group "G1" and node "N1" the sent subject is "Test [G1/N1]".
			message.setSubject(new StringBuilder(subject).append(" [").append(groupMnemonic).append("/").append(nodeMnemonic).append("]").toString());
			// Two line separators leave a blank line between the caller's body and the trailing
			// "Distribution group: G1, distribution node: N1" line.
			message.setText(new StringBuilder(body).append(System.getProperty("line.separator")).append(System.getProperty("line.separator"))
				.append("Distribution group: ").append(groupMnemonic).append(", distribution node: ").append(nodeMnemonic).toString());
			// The static send opens and closes its own connection using the given login.
			Transport.send(message, cfg.getEmailLoginName(), cfg.getEmailLoginPassword());
			TraceUtility.traceLog_Info(EmailUtility.class.getName(), "Email sent: " + subject);
		}
		catch (MessagingException ex)
		{
			// Only the failure is logged; the caller gets no signal that the mail was not sent.
			TraceUtility.traceLog(EmailUtility.class.getName(), "Unable to send email '" + subject + "'.", ex);
		}
	}
}
