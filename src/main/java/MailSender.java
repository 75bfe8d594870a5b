/*
 * Sends plain-text error notification mails over SMTP, taking the login account from the static
 * CustomSetting fields, so a CustomSetting must have been constructed first for those fields to be
 * filled. Both methods build a new session from the given host and port, parse the sender and
 * recipients, prefix the body with a fixed heading line, and encode subject and body as
 * iso-2022-jp. send passes the message to Transport.send with an Authenticator. send2 first drops
 * mails in a night window, then turns on SMTP auth and STARTTLS and connects its own transport
 * with the account. Each failure is printed and swallowed, so callers get no result.
 */
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Properties;

import javax.mail.Authenticator;
import javax.mail.Message;
import javax.mail.PasswordAuthentication;
import javax.mail.Session;
import javax.mail.Transport;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeMessage;

public class MailSender {
	public static void send(String smtp_host_name, String smtp_port,
							 String from, String to, String subject, String body) {
	    try {
	        //プロパティの設定
	        Properties props = new Properties();

	        //SMTP サーバの設定
	        props.put("mail.smtp.host", smtp_host_name);
	        props.put("mail.smtp.port", smtp_port);

	        //デバッグの設定
	        props.put("mail.debug", "true");

            class PasswordAuthenticator extends Authenticator {
                private String username;
                private String password;

                PasswordAuthenticator(
                    String username, String password) {
                    this.username = username;
                    this.password = password;
                }

                public PasswordAuthentication getPasswordAuthentication() {
                    return new PasswordAuthentication(username, password);
                }
            };
            // A session of its own per call, so that the properties given here take effect.
            // The account comes from the err_mail_user / err_mail_password settings.
            Session session = Session.getInstance(props,
                    new PasswordAuthenticator(CustomSetting.err_mail_user, CustomSetting.err_mail_password));

	        //メッセージの作成
	        MimeMessage message = new MimeMessage(session);

	        //Fromヘッダの設定
	        message.addFrom(InternetAddress.parse(from));

	        //Toヘッダの設定
	        InternetAddress[] address = InternetAddress.parse(to);
	        // InternetAddress.parse takes a comma-separated list, so to may name several
	        // recipients.
	        message.setRecipients(Message.RecipientType.TO, address);

	        //Subjectヘッダの設定
	        message.setSubject(subject, "iso-2022-jp");

	        //Bodyの設定
			String bodyMessage = ""
									+"詳細内容\n";
	        // The caller's text follows the fixed heading line, so every mail starts with that
	        // line.
	        body = bodyMessage + body;
	        message.setText(body, "iso-2022-jp");

	        //送信日付の設定
	        message.setSentDate(new Date());

	        //送信
	        Transport.send(message);

	    } catch (Exception e) {
	        // Bad addresses and failed sends end here, and the method returns normally either way.
	        e.printStackTrace();
	    }
	}

	public static void send2(String smtp_host_name, String smtp_port,
							 String from, String to, String subject, String body) {
	    try {
	    	//23:00以降または5:00以前はメール通知しない
			Calendar cal = new GregorianCalendar();
			SimpleDateFormat simpleDf = new SimpleDateFormat("HHmm");
			String sNow = simpleDf.format(cal.getTime());

			System.out.println("エラー発生時刻です　　→" + sNow);
			// sNow is a 24-hour HHmm value, so 00:30 parses to 30 and returns. Both ends are
			// inclusive: 2300 and 0500 are skipped, while 2259 and 0501 are sent.
			if (Integer.parseInt(sNow) >= 2300 || Integer.parseInt(sNow) <= 500) {
				return;
			}

	        //プロパティの設定
	        Properties props = new Properties();

	        //SMTP サーバの設定
	        props.put("mail.smtp.host", smtp_host_name);
	        props.put("mail.smtp.port", smtp_port);
	        props.put("mail.smtp.auth", "true");
	        // With auth on, the connect call below logs in with the account; STARTTLS upgrades the
	        // connection first if the server offers it.
	        props.put("mail.smtp.starttls.enable", "true");	//安全な接続を有効化する

	        //デバッグの設定
	        props.put("mail.debug", "true");

	        Session session = Session.getInstance(props, null);

	        //メッセージの作成
	        MimeMessage message = new MimeMessage(session);

	        //Fromヘッダの設定
	        message.addFrom(InternetAddress.parse(from));

	        //Toヘッダの設定
	        InternetAddress[] address = InternetAddress.parse(to);
	        message.setRecipients(Message.RecipientType.TO, address);

	        //Subjectヘッダの設定
	        message.setSubject(subject, "iso-2022-jp");

	        //Bodyの設定
			String bodyMessage = ""
									+"詳細内容\n";
	        body = bodyMessage + body;
	        message.setText(body, "iso-2022-jp");

	        //送信日付の設定
	        message.setSentDate(new Date());

	        //送信
	        Transport transport = session.getTransport("smtp");
	        // connect(user, password) takes host and port from the session properties; the
	        // account comes from the err_mail_user / err_mail_password settings.
	        transport.connect(CustomSetting.err_mail_user, CustomSetting.err_mail_password);
	        transport.sendMessage(message, message.getAllRecipients());

	    } catch (Exception e) {
	        e.printStackTrace();
	    }
	}
}
