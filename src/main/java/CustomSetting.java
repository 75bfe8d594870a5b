import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/**
 * Loads setting.properties into static fields shared by the whole program; every new instance
 * reads the file again and overwrites them.
 */
public class CustomSetting {

	public static String Driver = "";
	public static String Server = "";
	public static String Port = "";
	public static String User = "";
	public static String Password = "";
	public static String DB_Name = "";
	public static String DSN = "";
	public static String PSQL_OPT = "";
	public static String JBoxforward = "";		//1：JBoxforward
	public static String err_mail_from = "";		//ｴﾗｰ時通知用 MailFrom
	public static String err_mail_to = "";		//ｴﾗｰ時通知用 MailTo
	public static String err_mail_smtp = "";		//ｴﾗｰ時通知用 SMTP
	public static String err_mail_port = "";		//ｴﾗｰ時通知用 port
	public static String err_mail_user = "";		//ｴﾗｰ時通知用 SMTP ﾕｰｻﾞ
	public static String err_mail_password = "";		//ｴﾗｰ時通知用 SMTP ﾊﾟｽﾜｰﾄﾞ
	public static String write_file_cnt = "";
	public static String no_jpimage = "";
	public static String s3_endpoint = "";		//S3 接続先（空ならSDKの既定）

	/**
	 * コンストラクタ
	 */
	public CustomSetting() {
		Properties prop = new Properties();

		InputStream inStream = null;

		// Any failure, such as a missing file, is only printed; fields assigned before it keep
		// their new values, the rest keep earlier ones.
		try {
			//実行しているjarファイルのディレクトリを取得
			String wk=System.getProperty("java.class.path");
			// Takes the first class path entry (entries are joined by File.pathSeparator); if it
			// holds no separator, lastIndexOf gives -1, dirPath becomes "" and the file is read
			// from the working directory.
			String jarPath = wk.split(File.pathSeparator)[0];
			String dirPath = jarPath.substring(0, jarPath.lastIndexOf(File.separator)+1);

			//ｺﾝﾌｨｸﾞﾌｧｲﾙ読み込み
			inStream = new FileInputStream(new File(dirPath + "setting.properties"));	//ｺﾝﾌｨｸﾞﾌｧｲﾙ読み込み
			prop.load(inStream);

			// Keys absent from the file leave these fields null, unlike the keys given defaults
			// below.
			Driver = prop.getProperty("Driver");
			Server = prop.getProperty("Server");
			Port = prop.getProperty("Port");
			//ｺﾝﾌｨｸﾞ“User”, “Password”が省略可能
			User = "libmax_user";
			try {
				if (prop.getProperty("User") != null){
					User = prop.getProperty("User");		//ｺﾝﾌｨｸﾞ追加：DB接続ﾕｰｻﾞﾍﾟ
				}
			} catch (Exception e) { }
			Password = "YOUR_DB_PASSWORD";
			try {
				if (prop.getProperty("Password") != null){
					Password = prop.getProperty("Password");		//ｺﾝﾌｨｸﾞ追加：DB接続ﾊﾟｽﾜｰﾄﾞ
				}
			} catch (Exception e) { }

			//1：JBox用の接続ﾕｰｻﾞ/ﾊﾟｽﾜｰﾄﾞを使用
			try {
				JBoxforward = "0";
				if (prop.getProperty("JBoxforward") != null) {
					JBoxforward = prop.getProperty("JBoxforward");
				}
			} catch (Exception e) { }
			// JBoxforward "1" replaces User and Password even when the file sets them.
			if (JBoxforward.equals("1")) {
				User = "jboxuser";
				Password = "YOUR_JBOX_DB_PASSWORD";
			}

			DB_Name = prop.getProperty("DB_Name");
			DSN = prop.getProperty("DSN");
			PSQL_OPT = "0";
			if (prop.getProperty("PSQL_OPT") != null) {
				PSQL_OPT = prop.getProperty("PSQL_OPT");
			}
			if (PSQL_OPT.equals("")) {
				PSQL_OPT = "0";
			}
			err_mail_from = prop.getProperty("err_mail_from");		//ｴﾗｰ時通知用 MailFrom
			err_mail_to = prop.getProperty("err_mail_to");		//ｴﾗｰ時通知用 MailTo
			err_mail_smtp = prop.getProperty("err_mail_smtp");		//ｴﾗｰ時通知用 SMTP
			err_mail_port = prop.getProperty("err_mail_port");		//ｴﾗｰ時通知用 port
			err_mail_user = prop.getProperty("err_mail_user");		//ｴﾗｰ時通知用 SMTP ﾕｰｻﾞ
			err_mail_password = prop.getProperty("err_mail_password");		//ｴﾗｰ時通知用 SMTP ﾊﾟｽﾜｰﾄﾞ

			write_file_cnt = "1000";
			if (prop.getProperty("write_file_cnt") != null) {
				write_file_cnt = prop.getProperty("write_file_cnt");
			}
			if (write_file_cnt.equals("")) {
				write_file_cnt = "1000";
			}

			// A missing no_jpimage defaults to "1", but an empty one becomes "0".
			no_jpimage = "1";
			if (prop.getProperty("no_jpimage") != null) {
				no_jpimage = prop.getProperty("no_jpimage");
			}
			if (no_jpimage.equals("")) {
				no_jpimage = "0";
			}
			s3_endpoint = prop.getProperty("s3_endpoint");		//S3 接続先（空ならSDKの既定）
		} catch (Exception e) {
			// 例外処理
			e.printStackTrace();
		} finally {
			try {
				if ( inStream != null ) {
					inStream.close();
				}
			} catch (IOException ignored) {
			}
		}
	}

}
