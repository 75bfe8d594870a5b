/*
 * Sends error notices through a GreenMail SMTP server that accepts only the login configured for
 * it, and checks whether a message arrives depending on the clock. The server lives for the whole
 * class, so purge() empties every mailbox before each test. Expected counts come from
 * quietHours(), which the tests evaluate just before sending.
 */
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.extension.RegisterExtension;
import org.junit.jupiter.api.io.TempDir;

import com.icegreen.greenmail.configuration.GreenMailConfiguration;
import com.icegreen.greenmail.junit5.GreenMailExtension;
import com.icegreen.greenmail.util.ServerSetupTest;

import jakarta.mail.internet.MimeMessage;

/** MailSender.send2 and the error notice of a failed export, logging in with the err_mail_user / err_mail_password settings. */
class ErrorMailTest extends ExportTestSupport {

	/**
	 * The account's login and password match the values written as err_mail_user and
	 * err_mail_password, so a delivery also shows that send2 and the failing export authenticate
	 * with those settings.
	 */
	@RegisterExtension
	static GreenMailExtension greenMail = new GreenMailExtension(ServerSetupTest.SMTP.dynamicPort())
			.withConfiguration(GreenMailConfiguration.aConfig().withUser("ops@example.com", "notice", "secret")).withPerMethodLifecycle(false);

	@TempDir
	Path tmp;

	@BeforeEach
	void purge() throws Exception {
		greenMail.purgeEmailFromAllMailboxes();
	}

	/** send2 stays quiet from 23:00 to 05:00. */
	static boolean quietHours() {
		// The time is read as an HHmm number, so 23:00 is 2300 and 05:00 is 500; both ends count
		// as quiet, and 00:01 gives 1, which is quiet too.
		int now = Integer.parseInt(new SimpleDateFormat("HHmm").format(new Date()));
		return now >= 2300 || now <= 500;
	}

	@Test
	void send2DeliversOrStaysQuietByTheHour() throws Exception {
		settings(tmp, "err_mail_user", "notice", "err_mail_password", "secret");
		new CustomSetting();
		boolean quiet = quietHours();
		MailSender.send2("127.0.0.1", String.valueOf(greenMail.getSmtp().getPort()), "libmax@example.com", "ops@example.com", "エラー", "detail");
		MimeMessage[] got = greenMail.getReceivedMessagesForDomain("ops@example.com");
		assertEquals(quiet ? 0 : 1, got.length);
		if (!quiet) {
			assertEquals("エラー", got[0].getSubject());
			// CRLF is turned into LF before comparing; the body is a fixed heading line followed
			// by the detail text.
			assertEquals("詳細内容\ndetail", ((String) got[0].getContent()).replace("\r\n", "\n"));
		}
	}

	@Test
	void aFailedExportSendsTheNoticeToErrMailTo() throws Exception {
		settings(tmp, "err_mail_smtp", "127.0.0.1", "err_mail_port", String.valueOf(greenMail.getSmtp().getPort()),
				"err_mail_from", "libmax@example.com", "err_mail_to", "ops@example.com", "err_mail_user", "notice", "err_mail_password", "secret");
		boolean quiet = quietHours();
		// A table that does not exist makes the export fail, so the notice must arrive with the
		// table name in its subject and the database's error text, which names the table in lower
		// case, in its body.
		String out = run(tmp.toString(), "NO_SUCH_TABLE", "", "", "-1");
		assertFalse(out.contains("All OK!!"), out);
		MimeMessage[] got = greenMail.getReceivedMessagesForDomain("ops@example.com");
		assertEquals(quiet ? 0 : 1, got.length);
		if (!quiet) {
			assertTrue(got[0].getSubject().contains("NO_SUCH_TABLE"), got[0].getSubject());
			assertTrue(((String) got[0].getContent()).contains("\"no_such_table\" does not exist"), (String) got[0].getContent());
		}
	}
}
