/*
 * Checks two command-line options of Main end to end: -EmailTest must deliver one test mail to a
 * local GreenMail SMTP server that the test settings point at, and -? must print an options list
 * naming each main option.
 */
package com.soldanor.importer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.GreenMailUtil;
import com.icegreen.greenmail.util.ServerSetup;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import javax.mail.internet.MimeMessage;

import org.junit.Test;

public class EmailTestJobTest {

	/** The test settings name an SMTP server on localhost:3025 with login dts-node. */
	@Test
	public void emailTestOptionSendsTheTestMail() throws Exception {
		// Plain SMTP on port 3025, matching the host and port named in the test settings.
		GreenMail smtp = new GreenMail(new ServerSetup(3025, "localhost", ServerSetup.PROTOCOL_SMTP));
		// Mailbox address, login and password as the test settings give them, so the authenticated
		// send succeeds.
		smtp.setUser("dts-admin@localhost", "dts-node", "dts-node");
		smtp.start();
		try {
			// Runs in this thread; the assertions read the server straight after it returns.
			Main.main(new String[] { "-EmailTest" });
			MimeMessage[] received = smtp.getReceivedMessages();
			assertEquals(1, received.length);
			// Checked with startsWith because EmailUtility appends " [group/node]" to the subject.
			assertTrue(received[0].getSubject().startsWith("Distribution Client Email Test"));
			// The body also ends with the group and node lines, so only the message text is
			// matched.
			assertTrue(GreenMailUtil.getBody(received[0]).contains("Email configuation is valid."));
			assertEquals("dts-admin@localhost", received[0].getAllRecipients()[0].toString());
		} finally {
			smtp.stop();
		}
	}

	@Test
	public void questionMarkOptionListsTheOptions() throws Exception {
		PrintStream console = System.out;
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		// Output is captured and the console is restored in finally, even if main throws.
		System.setOut(new PrintStream(printed, true));
		try {
			Main.main(new String[] { "-?" });
		} finally {
			System.setOut(console);
		}
		String list = printed.toString();
		assertTrue(list.contains("Options:"));
		for (String option : new String[] { "-DistClient", "-EmailTest", "-Register", "-Portal", "-DistPack" }) {
			// Each option has to be followed by a space in the list; the option name is the
			// assertion message.
			assertTrue(option, list.contains(option + " "));
		}
	}
}
