/*
 * Checks MailSender against a GreenMail server that needs no login. One test sends to two
 * comma-separated recipients and checks that each one's inbox holds a single ISO-2022-JP message
 * with a heading line before the body. The other checks that send2, called after send, delivers to
 * the host and port it is given rather than to the ones used by the earlier call.
 */
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.extension.RegisterExtension;

import com.icegreen.greenmail.configuration.GreenMailConfiguration;
import com.icegreen.greenmail.junit5.GreenMailExtension;
import com.icegreen.greenmail.store.MailFolder;
import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.ServerSetupTest;

import jakarta.mail.internet.MimeMessage;

/** MailSender.send, and send2 after it. */
class MailSenderTest {

	@RegisterExtension
	static GreenMailExtension greenMail = new GreenMailExtension(ServerSetupTest.SMTP.dynamicPort())
			.withConfiguration(GreenMailConfiguration.aConfig().withDisabledAuthentication());

	@Test
	void sendDeliversToEachRecipientWithTheHeadingLineBeforeTheBody() throws Exception {
		MailSender.send("127.0.0.1", String.valueOf(greenMail.getSmtp().getPort()),
				"libmax@example.com", "a@one.example,b@two.example", "エクスポート異常", "BOOK: NG");
		// One address list separated by a comma yields two received messages, one per recipient.
		assertEquals(2, greenMail.getReceivedMessages().length);
		for (String to : new String[] {"a@one.example", "b@two.example"}) {
			// Reading each recipient's own inbox shows that every address got its copy, not that
			// one address got both.
			MailFolder inbox = greenMail.getManagers().getImapHostManager().getInbox(greenMail.getUserManager().getUserByEmail(to));
			assertEquals(1, inbox.getMessageCount(), to);
			MimeMessage got = inbox.getMessages().get(0).getMimeMessage();
			assertEquals("エクスポート異常", got.getSubject());
			// The raw Subject header must be a MIME encoded-word in ISO-2022-JP, while
			// getSubject() above decodes it back to the Japanese text.
			assertTrue(got.getHeader("Subject")[0].toLowerCase().startsWith("=?iso-2022-jp?"), got.getHeader("Subject")[0]);
			assertTrue(got.getContentType().toLowerCase().contains("charset=iso-2022-jp"), got.getContentType());
			assertEquals("詳細内容\nBOOK: NG", ((String) got.getContent()).replace("\r\n", "\n"));
		}
	}

	@Test
	void send2AfterSendGoesToItsOwnServer() throws Exception {
		GreenMail other = new GreenMail(ServerSetupTest.SMTP.dynamicPort());
		other.withConfiguration(GreenMailConfiguration.aConfig().withDisabledAuthentication()).start();
		try {
			// Quiet hours are decided before sending; during them send2 sends nothing, so the
			// second server expects 0 messages.
			boolean quiet = ErrorMailTest.quietHours();
			MailSender.send("127.0.0.1", String.valueOf(greenMail.getSmtp().getPort()), "libmax@example.com", "a@one.example", "1", "send");
			MailSender.send2("127.0.0.1", String.valueOf(other.getSmtp().getPort()), "libmax@example.com", "a@one.example", "2", "send2");
			// Only the second server is counted, which proves send2 did not reuse the first server
			// from the send call.
			assertEquals(quiet ? 0 : 1, other.getReceivedMessages().length);
		} finally {
			other.stop();
		}
	}
}
