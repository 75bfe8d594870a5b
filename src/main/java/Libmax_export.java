/*
 * Command-line tool that exports database tables as tab-separated text, zips the result, and can
 * also bundle, split or upload those archives. The mode depends on args[1]. main reads the
 * positional arguments and dispatches to one of three paths: a row exporter (Table_Export or
 * Table_Export_LimitOffset), the DDL script writer Table_Export_DDL, or the bundle, split and S3
 * steps. On any failure it mails the exception text. Each exporter builds SQL from the table name
 * and flags, appends rows to a file through WriteText in batches, puts the row count into the file
 * name and hands the file to doZip. Database and mail settings come from CustomSetting's static
 * fields, and cs is assigned once in main.
 */
import com.amazonaws.auth.AWSCredentials;
import com.amazonaws.auth.BasicAWSCredentials;
import com.amazonaws.services.s3.AmazonS3;
import com.amazonaws.services.s3.AmazonS3Client;
import com.amazonaws.services.s3.model.CannedAccessControlList;
import com.amazonaws.services.s3.model.PutObjectRequest;
import net.lingala.zip4j.core.ZipFile;
import net.lingala.zip4j.exception.ZipException;
import net.lingala.zip4j.model.ZipParameters;
import net.lingala.zip4j.util.Zip4jConstants;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.OutputStreamWriter;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.Statement;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Every member is static and main handles exactly one mode per run. Success shows as "All OK!!" on
 * standard output; failure shows as the error mail sent from main's catch.
 */
public class Libmax_export {

	/**
	 * Read buffer size in bytes for doFileSplit. The split limit counts reads of this buffer
	 * rather than bytes, so a limit of 1024 gives pieces of at most 1024 × 1024 bytes.
	 */
	static int BUF_SIZE_1KB = 1024;
	/**
	 * Digit count for sequence suffixes. It is spliced into FILE_SEQ_SUFFIX, giving "%03d", and
	 * into FILE_NAME_REP, giving "_[0-9]{3}$". doFileSplit pads its own piece numbers to three
	 * characters on its own, without this value.
	 */
	static String SEQ_LEN = "3";

	// サブファイルの場合_001 のように連番サフィックスを付きたい
	static String FILE_SEQ_SUFFIX = "%0" + SEQ_LEN +"d";
	// 追従の場合はファイル名リプレース文字列（Splitをした連番のファイルを対象とする）
	static String FILE_NAME_REP = "_[0-9]{" + SEQ_LEN + "}$";

	/**
	 * Assigned in main before any mode runs and passed to each exporter as its first argument. The
	 * exporters read connection, batch and option settings through CustomSetting's static fields
	 * instead.
	 */
	static CustomSetting cs;

	/**
	 * データエクスポート
	 *
	 * @param args コマンドライン引数（args[0]:出力ディレクトリ, args[1]:テーブル名または処理種別）
	 */
	public static void main(String[] args) {
		// Argument parsing, every export, zip, split and upload run inside this try. So "All OK!!"
		// is printed only when the chosen mode finished without throwing, and anything else ends
		// in the error mail below.
		try {
			System.out.println("Export Start!!");

			cs = new CustomSetting();
			// Backslashes become forward slashes because every output path is later joined with
			// "/"; e.g. "C:\out" becomes "C:/out" and files land at "C:/out/…".
			String sDir = args[0].replace("\\","/");
			// Either a mode keyword (DDL, LIMIT, SPLIT, SPLIT2, MATOME, MATOME2 or S3) or, for any
			// other value, the name of the table to export. LIMIT and DDL later take the real
			// table name from args[5].
			String sTBL = args[1];
			// args[4] is read for every mode, so fewer than five arguments throw here. The outer
			// catch then sends the error mail, without printing "All OK!!".
			String sSCNO = args[4];
			// Holds "+libmaxposs" when that marker was attached to args[4], otherwise empty. The
			// exporters append it to the sSCNO part of the file names.
			String sLibMaxPoss = "";
			// "-1" on the command line means no sSCNO. An empty sSCNO makes the exporters select
			// table columns only, without a leading sSCNO column in each row.
			if (sSCNO.equals("-1")) {
				sSCNO = "";
			}
			// "+libmaxposs" が付いている場合は取り除いてフラグとして保持する
			if (sSCNO.indexOf("+libmaxposs") > 0 ) {
				// The marker is removed only when indexOf is greater than zero, that is, when at
				// least one character precedes it. "12+libmaxposs" gives sSCNO "12" and
				// sLibMaxPoss "+libmaxposs". A bare "+libmaxposs" stays in sSCNO unchanged and
				// sets no flag.
				sSCNO = sSCNO.substring(0,sSCNO.indexOf("+libmaxposs"));
				sLibMaxPoss = "+libmaxposs";
			}
			// Any args[1] that is not a mode keyword is a plain table export. args[2] (WHERE text)
			// and args[3] (ORDER text) must be present. args[5] to args[12] are optional and keep
			// an empty default when missing.
			if (!sTBL.equals("DDL") && !sTBL.equals("LIMIT") && !sTBL.equals("SPLIT") && !sTBL.equals("MATOME") && !sTBL.equals("MATOME2")&& !sTBL.equals("SPLIT2") &&  !sTBL.equals("S3")) {
				String sWhere = args[2];
				String sOrder = args[3];
				String sWhereTable = "";
				// Each optional argument is read in its own try. A short args array therefore only
				// loses the indexes past its end: the ArrayIndexOutOfBoundsException is swallowed
				// and that value stays "".
				try {
				sWhereTable = args[5];
				} catch (Exception e) {}
				String sSendDB = "";
				try {
				sSendDB = args[6];
				} catch (Exception e) {}
				String sSendUser = "";
				try {
				sSendUser = args[7];
				} catch (Exception e) {}
				String sSendPass = "";
				try {
				sSendPass = args[8];
				} catch (Exception e) {}
				String sPSQL_OPT = "";
				try {
				// The output format comes from configuration, not the command line. "1" selects
				// CSV quoting with a header row; "0" selects backslash escaping with \N for NULL.
				sPSQL_OPT = CustomSetting.PSQL_OPT;
				} catch (Exception e) {}
				String sLibMaxVer = "";
				try {
				sLibMaxVer = args[9];
				} catch (Exception e) {}
				String sTablet_OPT = "";
				try {
				sTablet_OPT = args[10];
				} catch (Exception e) {}
				String sNO_ENCRIPT = "";
				try {
				sNO_ENCRIPT = args[11];
				} catch (Exception e) {}
				String sTEST = "";
				try {
				sTEST = args[12];
				} catch (Exception e) {}
				String sPSQL_OPT_COPYMOJI = "";
				// The COPY statement line before the header is wanted only for non-tablet exports
				// in CSV mode. PSQL_OPT "1" with args[10] "0" gives "1"; args[10] "1" gives "".
				// The exporters also force "0" on tablet runs.
				if (!sTablet_OPT.toUpperCase().equals("1") && sPSQL_OPT.equals("1")) {
					sPSQL_OPT_COPYMOJI = "1";
				}
				// The boolean result is ignored; a failed export shows up only as a thrown
				// exception reaching main's catch.
				Table_Export(cs, sDir, sTBL, sWhere, sOrder,sSCNO, sWhereTable, sSendDB, sSendUser, sSendPass, sPSQL_OPT,sPSQL_OPT_COPYMOJI,sLibMaxVer,sTablet_OPT,sLibMaxPoss,sNO_ENCRIPT, sTEST);
			}else if (sTBL.equals("MATOME")) {
				String sSendDB = "";
				try {
				sSendDB = args[6];
				} catch (Exception e) {}
				String sSendUser = "";
				try {
				sSendUser = args[7];
				} catch (Exception e) {}
				String sSendPass = "";
				try {
				sSendPass = args[8];
				} catch (Exception e) {}
				String sNO_ENCRIPT = "";
				try {
				sNO_ENCRIPT = args[11];
				} catch (Exception e) {}

				// Bundle name pattern: dir/db-user-pass-MATOME-<sSCNO>-<yyyyMMdd-HHmm>-ALLSOF.ZIP,
				// with minute precision. With args[6..8] missing the three leading parts are
				// empty, so the name starts "dir/---MATOME-".
				SimpleDateFormat D = new SimpleDateFormat("yyyyMMdd-HHmm");
				Date Now = new Date();
				String strWK = sDir + "/" + sSendDB + "-" + sSendUser + "-"+ sSendPass +"-" + "MATOME" + "-" + sSCNO + "-" + D.format(Now) + "-ALLSOF.ZIP" ;
				FileSearch search = new FileSearch();
				// The archive list is taken before the bundle exists, so the new bundle does not
				// pack itself. Every file FileSearch returns for *.ZIP goes into it, and doZipAll
				// deletes those sources once the bundle file is found.
				File[] files2 = search.listFiles(sDir + "/" , "*.ZIP");
				// doZipAll returns false only on a ZipException. That case is turned into an
				// exception here so main sends the error mail instead of printing "All OK!!".
				if (doZipAll(files2,strWK,sNO_ENCRIPT) == false) {
					throw new Exception("ZIP NG: " + strWK);
				}
				files2 = null;
			}else if (sTBL.equals("MATOME2")) {
				String sSendDB = "";
				try {
				sSendDB = args[6];
				} catch (Exception e) {}
				String sSendUser = "";
				try {
				sSendUser = args[7];
				} catch (Exception e) {}
				String sSendPass = "";
				try {
				sSendPass = args[8];
				} catch (Exception e) {}
				String sNO_ENCRIPT = "";
				try {
				sNO_ENCRIPT = args[11];
				} catch (Exception e) {}

				// Same as MATOME except the bundle ends in .FZP. It still gathers the *.ZIP
				// archives, and the resulting *-ALLSOF.FZP name is what SPLIT2 looks for.
				SimpleDateFormat D = new SimpleDateFormat("yyyyMMdd-HHmm");
				Date Now = new Date();
				String strWK = sDir + "/" + sSendDB + "-" + sSendUser + "-"+ sSendPass +"-" + "MATOME" + "-" + sSCNO + "-" + D.format(Now) + "-ALLSOF.FZP" ;
				FileSearch search = new FileSearch();
				File[] files2 = search.listFiles(sDir + "/" , "*.ZIP");
				if (doZipAll(files2,strWK,sNO_ENCRIPT) == false) {
					throw new Exception("ZIP NG: " + strWK);
				}
				files2 = null;
			}else if (sTBL.equals("SPLIT")) {

				// args[6] is a size code, "1" by default, mapped to the number of 1 KB reads per
				// piece: 1→1024, 2→2048, 500→512, 50→50, 5→5120, 10→10240. With any other code the
				// loop calls nothing, so the archives stay whole and are not deleted.
				String sSize = "1";
				try {
				sSize = args[6];
				} catch (Exception e) {}

				FileSearch search = new FileSearch();
				// Only archives matching *SOF.ZIP are split, which covers MATOME bundles ending in
				// -ALLSOF.ZIP. doFileSplit writes the pieces into the same directory and removes
				// the original.
				File[] files2 = search.listFiles(sDir + "/","*SOF.ZIP");
				String strWK = "";
				for (int i = 0; i < files2.length; i++) {
					strWK = files2[i].toPath().toString();
					if (sSize.equals("1")) {
						doFileSplit(strWK,sDir, 1024);
					} else if (sSize.equals("2")) {
						doFileSplit(strWK,sDir, 2048);
					} else if (sSize.equals("500")) {
						doFileSplit(strWK,sDir, 512);
					} else if (sSize.equals("50")) {
						doFileSplit(strWK,sDir, 50);
					} else if (sSize.equals("5")) {
						doFileSplit(strWK,sDir, 5120);
					} else if (sSize.equals("10")) {
						doFileSplit(strWK,sDir, 10240);
					}
				}
				files2 = null;
			}else if (sTBL.equals("SPLIT2")) {

				// Same size codes as SPLIT, applied to the *SOF.FZP bundles that MATOME2 produces.
				String sSize = "1";
				try {
				sSize = args[6];
				} catch (Exception e) {}

				FileSearch search = new FileSearch();
				// The pattern differs from SPLIT only in the extension, so a directory holding
				// both kinds of bundle needs both modes to split everything.
				File[] files2 = search.listFiles(sDir + "/","*SOF.FZP");
				String strWK = "";
				for (int i = 0; i < files2.length; i++) {
					strWK = files2[i].toPath().toString();
					if (sSize.equals("1")) {
						doFileSplit(strWK,sDir, 1024);
					} else if (sSize.equals("2")) {
						doFileSplit(strWK,sDir, 2048);
					} else if (sSize.equals("500")) {
						doFileSplit(strWK,sDir, 512);
					} else if (sSize.equals("50")) {
						doFileSplit(strWK,sDir, 50);
					} else if (sSize.equals("5")) {
						doFileSplit(strWK,sDir, 5120);
					} else if (sSize.equals("10")) {
						doFileSplit(strWK,sDir, 10240);
					}
				}
				files2 = null;
			}else if (sTBL.equals("LIMIT")) {
				// In LIMIT mode args[2] carries the LIMIT/OFFSET clause text rather than a WHERE.
				// sWhere is fixed to "1=1", so the run always counts as filtered and its file is
				// named DIF or REM, never ALL.
				String sLimitOffset = args[2];
				String sWhere = "1=1";
				String sOrder = args[3];
				String sWhereTable = "";
				try {
				// The real table name comes from args[5]. If it is missing, sTBL stays "LIMIT" and
				// the exporter queries a table of that name.
				sTBL = args[5];
				} catch (Exception e) {}
				String sSendDB = "";
				try {
				sSendDB = args[6];
				} catch (Exception e) {}
				String sSendUser = "";
				try {
				sSendUser = args[7];
				} catch (Exception e) {}
				String sSendPass = "";
				try {
				sSendPass = args[8];
				} catch (Exception e) {}

				String sPSQL_OPT = "";
				try {
				sPSQL_OPT = CustomSetting.PSQL_OPT;
				} catch (Exception e) {}
				String sLibMaxVer = "";
				try {
				sLibMaxVer = args[9];
				} catch (Exception e) {}
				String sTablet_OPT = "";
				try {
				sTablet_OPT = args[10];
				} catch (Exception e) {}
				String sNO_ENCRIPT = "";
				try {
				sNO_ENCRIPT = args[11];
				} catch (Exception e) {}
				String sTEST = "";
				try {
				sTEST = args[12];
				} catch (Exception e) {}
				String sPSQL_OPT_COPYMOJI = "";
				if (!sTablet_OPT.toUpperCase().equals("1") && sPSQL_OPT.equals("1")) {
					sPSQL_OPT_COPYMOJI = "1";
				}

				// sLimitOffset is passed last and ends up appended to most of the generated
				// queries; sWhereTable is always empty in this mode.
				Table_Export_LimitOffset(cs, sDir, sTBL, sWhere, sOrder,sSCNO, sWhereTable, sSendDB, sSendUser, sSendPass, sPSQL_OPT,sPSQL_OPT_COPYMOJI,sLibMaxVer,sTablet_OPT,sLibMaxPoss,sNO_ENCRIPT, sTEST,sLimitOffset);
			}else if (sTBL.equals("DDL")) {
				// DDL mode needs only the table name (args[5]), the send-database parts, args[9]
				// and args[11]. WHERE, ORDER and the CSV options are passed empty because
				// Table_Export_DDL writes a CREATE TABLE script instead of rows.
				String sLimitOffset = "";
				String sWhere = "1=1";
				String sOrder = "";
				String sWhereTable = "";
				try {
				sTBL = args[5];
				} catch (Exception e) {}
				String sSendDB = "";
				try {
				sSendDB = args[6];
				} catch (Exception e) {}
				String sSendUser = "";
				try {
				sSendUser = args[7];
				} catch (Exception e) {}
				String sSendPass = "";
				try {
				sSendPass = args[8];
				} catch (Exception e) {}

				String sPSQL_OPT = "";
				String sLibMaxVer = "";
				try {
				sLibMaxVer = args[9];
				} catch (Exception e) {}
				String sTablet_OPT = "";
				String sNO_ENCRIPT = "";
				try {
				sNO_ENCRIPT = args[11];
				} catch (Exception e) {}
				String sTEST = "";
				try {
				sTEST = args[12];
				} catch (Exception e) {}
				String sPSQL_OPT_COPYMOJI = "";

				Table_Export_DDL(cs, sDir, sTBL, sWhere, sOrder,sSCNO, sWhereTable, sSendDB, sSendUser, sSendPass, sPSQL_OPT,sPSQL_OPT_COPYMOJI,sLibMaxVer,sTablet_OPT,sLibMaxPoss,sNO_ENCRIPT, sTEST,sLimitOffset);
			}else if (sTBL.equals("S3")) {
				// Credentials and bucket are fixed strings in code. args[6] becomes the key prefix
				// and args[7] names the local file to send.
				final String amazon_accessKey = "YOUR_AWS_ACCESS_KEY";
				final String amazon_secretKey = "YOUR_AWS_SECRET_KEY";
				final String amazon_bucketName = "send-data";
				String sSendDB = "";
				try {
				sSendDB = args[6];
				} catch (Exception e) {}
				String fileName = "";
				String fileNameAmazon="";
				// The object key uses only the last "/"-separated part of args[7]. args[6] "lib1"
				// with args[7] "/data/out/a.ZIP" gives the key "lib1/a.ZIP". A path written with
				// backslashes is not split, because only "/" is used.
				try {
					fileName = args[7];
					String[] fileNameTmp = args[7].split("/");
					fileNameAmazon = fileNameTmp[fileNameTmp.length-1];
				} catch (Exception e) {}
				// An upload error goes on to the catch below main, which sends the error mail
				// instead of printing "All OK!!".
				try {
					AWSCredentials credentials = new BasicAWSCredentials(amazon_accessKey, amazon_secretKey);
			        AmazonS3 s3 = new AmazonS3Client(credentials);
			        // A non-empty s3_endpoint setting points the client at another S3-compatible
			        // endpoint; otherwise the SDK's default endpoint is used.
			        if (CustomSetting.s3_endpoint != null && !CustomSetting.s3_endpoint.equals("")) {
			        	s3.setEndpoint(CustomSetting.s3_endpoint);
			        }

			        File file = new File(fileName);
			        // PutObjectRequest reads the file from disk at upload time. A missing or empty
			        // args[7] therefore fails inside putObject and reaches the error mail.
			        final PutObjectRequest por = new PutObjectRequest(amazon_bucketName, sSendDB + "/" + fileNameAmazon, file);
			        // The uploaded object gets the PublicRead canned ACL.
			        por.setCannedAcl(CannedAccessControlList.PublicRead);
					s3.putObject(por);
					s3 = null;
				} catch (Exception e) {
					throw e;
				}
			}
			// Success marker on standard output. It is reached only when the selected branch
			// returned without an exception.
			System.out.println("All OK!!");
		} catch (Exception e) {
			// ｴﾗｰ時通知
			MailSender.send2(CustomSetting.err_mail_smtp, CustomSetting.err_mail_port, CustomSetting.err_mail_from, CustomSetting.err_mail_to,
					"Libmax_export NG: " + String.join(" ", args), e.toString());
		}
	}

    // Table export routine: builds the SQL for a table, writes its rows to a CSV file and zips the result.
    private static boolean Table_Export(CustomSetting cs, String sDir, String sTBL, String sWhere,
            String sOrder, String sSCNO, String sWhereTable,
            String sSendDB, String sSendUser, String sSendPass,
            String sPSQL_OPT, String sPSQL_OPT_COPYMOJI, String sLibMaxVer, String sTablet_OPT,
            String sLibMaxPoss, String sNoEncript, String sTEST)  throws Exception {
		// The method either returns true or throws. Callers learn about failure only through the
		// exception, never through a false result.
		boolean ret = false;
		Connection con = null;
		ConnectionInfo coninfo = null;
		String SQL = "";
		// Counts the rows SQL will return on the whole-table path. Its result decides between one
		// streaming query and LIMIT/OFFSET paging.
		String COUNT_SQL = "";
		// Counts rows from 1 and is incremented after each one, so at the end it is one past the
		// number written. The final step subtracts 1 before putting the count into the file names.
		long lineCnt = 0;

		// File-name copy of sSCNO, kept separate because tablet runs replace an empty sSCNO with
		// the SQL value -1 but label the file "+1".
		String s_FileSCNO = sSCNO;
		boolean tablet_mst = false;
		// Rows buffered between writes, and the page size on the paged path. The setting is parsed
		// first, so a non-numeric write_file_cnt throws here for every table. After that, only
		// BOOK exported with its jpimage column keeps the configured value; every other case uses
		// 5000.
		int iWrite_file_cnt = Integer.parseInt(CustomSetting.write_file_cnt);
		if(sTBL.toLowerCase().equals("book") == true) {
			if(CustomSetting.no_jpimage.equals("1") == true) {
				iWrite_file_cnt = 5000;
			}
			else {
				try			{iWrite_file_cnt = Integer.parseInt(CustomSetting.write_file_cnt);}
				catch(Exception e) {}
			}
		}
		else {
			iWrite_file_cnt = 5000;
		}

		// ConnectionInfo builds the connection from CustomSetting. The inner finally closes it
		// whether the export succeeds or throws.
		try {
			coninfo = new ConnectionInfo(CustomSetting.Driver, CustomSetting.Server
					, CustomSetting.Port, CustomSetting.DB_Name
					, CustomSetting.User, CustomSetting.Password);
			con = coninfo.OpenConnection();

			try {
			    // Second-precision stamp for file names. Now is read once, so the ZIP and CSV
			    // names of one export share it, except where BOOK_LOCAL refreshes it below.
			    SimpleDateFormat D = new SimpleDateFormat("yyyyMMdd-HHmmss");
			    Date Now = new Date();
			    String strWK = "";
			    String strWK1 = "";
			    String v_sTBL = "";

			    String lowerTbl = sTBL.toLowerCase();
			    
			    // v_sTBL is the table name used in file names and COPY targets. A leading v_ or
			    // cust_, matched case-insensitively through lowerTbl, is dropped and the rest
			    // keeps its case: "V_BOOK" → "BOOK", "cust_rental" → "rental".
			    String regex = "^v_";
			    Pattern p = Pattern.compile(regex);
			    Matcher m = p.matcher(lowerTbl);
			    
			    String regex2 = "^cust_";
			    Pattern p2 = Pattern.compile(regex2);
			    Matcher m2 = p2.matcher(lowerTbl);
			    
			    if(m.find()) {
			    	v_sTBL = sTBL.substring(2, sTBL.length());
                } else if(m2.find()) {
                	v_sTBL = sTBL.substring(5, sTBL.length());
                } else {
                	v_sTBL = sTBL;
                }
			    
			    // Tablet runs prefix some outputs with XFIND_ and never emit the COPY line. They
			    // also substitute -1 for an empty sSCNO, so every query still gets a leading
			    // column, and the file label becomes "+1" in that case.
			    if(sTablet_OPT.equals("1") == true) {
    				if(sTBL.equals("BOOK_THEME_CT") || sTBL.equals("BOOK_THEME_DT") || sTBL.equals("CALEN")) {
    					v_sTBL = new StringBuffer("XFIND_").append(sTBL).toString();
    				}

    				if(sTBL.equals("KIND_BOOK1") || sTBL.equals("CONDITION") || sTBL.equals("KIND_BOOK2") || sTBL.equals("KIND_JW") 
    				|| sTBL.equals("KIND_USER") || sTBL.equals("POSSESS") || sTBL.equals("PUTPLACE")) {
    					v_sTBL = new StringBuffer("XFIND_").append(sTBL).toString();
    					tablet_mst = true;
    				}
    				if(sTBL.equals("ENV_SIGN") || sTBL.equals("PUTPLACE") || sTBL.equals("CONDITION") || sTBL.equals("POSSESS") 
    				|| sTBL.equals("ENV") || sTBL.equals("KIND_JW")|| sTBL.equals("KIND_REN") || sTBL.equals("KIND_USER")
    				|| sTBL.equals("KIND_BOOK1") || sTBL.equals("KIND_BOOK2")) {
    				}

    				// Overrides whatever main computed, so tablet files never start with a COPY
    				// statement even in CSV mode.
    				sPSQL_OPT_COPYMOJI = "0";

    				if(sSCNO.equals("") == true) {
    					sSCNO = "-1";
    					s_FileSCNO = "+1";
    				}
			    }

			    String strFileName = "";
			    String strFileNameZip = "";

			    // The marker from main is glued onto the label, e.g. s_FileSCNO "12" becomes
			    // "12+libmaxposs"; with no marker it stays "12".
			    s_FileSCNO = new StringBuffer(String.valueOf(s_FileSCNO)).append(sLibMaxPoss).toString();

			    // Without a send database, ZIP and CSV share one stem:
			    // dir/<KIND>-<label>-<yyyyMMdd-HHmmss>-<v_sTBL>. KIND is ALL for an empty WHERE,
			    // REM for the DEL_ tables listed below, and DIF for any other filtered export.
			    if(sSendDB.equals("") == true) {
    				if(sWhere.equals("") == true) {
    					strWK = new StringBuffer(String.valueOf(sDir)).append("/").append("ALL").append("-").append(s_FileSCNO).append("-").append(D.format(Now)).append("-").append(v_sTBL).toString();
    				} else {
    				    // Each of these deletion-list tables gets the REM kind when a WHERE is
    				    // present; a DEL_ table not listed here is named DIF.
    				    if(    sTBL.equals("DEL_BOOK")
    				        || sTBL.equals("DEL_BOOK_CONTENTS")
    				        || sTBL.equals("DEL_BOOK_CONTENTS_D")
    				        || sTBL.equals("DEL_BOOK_FIND")
    				        || sTBL.equals("DEL_BOOK_LOCAL")
    				        || sTBL.equals("DEL_BOOK_PRIZE")
    				        || sTBL.equals("DEL_BOOK_REVIEW")
    				        || sTBL.equals("DEL_BOOK_THEME_CT")
    				        || sTBL.equals("DEL_BOOK_THEME_DT")
    				        || sTBL.equals("DEL_MAGAZINE")
    				        || sTBL.equals("DEL_BOOK_OPTION")
    				        || sTBL.equals("DEL_BOOK_OPTION_LOCAL")
    				        || sTBL.equals("DEL_BOOK_SUBJECT_ST")
    				        || sTBL.equals("DEL_BOOK_DOCUMENT")
    				        || sTBL.equals("DEL_BOOK_ASSIGNMENT")
    				        || sTBL.equals("DEL_BOOK_MEDIA")
    				        || sTBL.equals("DEL_BOOK_WRITING")
    				        || sTBL.equals("DEL_BOOK_KEYWORD")
    				        || sTBL.equals("DEL_BOOK_TITLE_AREA")
    				        || sTBL.equals("DEL_BOOK_PUBLISHER_AREA")
    				       ){
    						strWK = new StringBuffer(String.valueOf(sDir)).append("/").append("REM").append("-").append(s_FileSCNO).append("-").append(D.format(Now)).append("-").append(v_sTBL).toString();
   				    	} else {
    						if(v_sTBL.equals("BOOK_LOCAL")) {
    	    					// BOOK_LOCAL waits two seconds and rereads the clock, so its file
    	    					// name carries a stamp at least two seconds later than the one
    	    					// taken when this method started.
    	    					Thread.sleep(2000);
    	    					Now = new Date();
    						}
    						strWK = new StringBuffer(String.valueOf(sDir)).append("/").append("DIF").append("-").append(s_FileSCNO).append("-").append(D.format(Now)).append("-").append(v_sTBL).toString();
    					}
    				}
    				// The ZIP and CSV names differ only in extension here; the count suffix is
    				// inserted before each extension at the end.
    				strFileNameZip = new StringBuffer(strWK).append(".ZIP").toString();
    				strFileName = new StringBuffer(strWK).append(".CSV").toString();
			    } else {
    				// With a send database only the ZIP name is prefixed with db-user-pass; the
    				// CSV name (strWK1) keeps the plain stem. CALEN and the two BOOK_THEME tables
    				// always take ALL here, even when a WHERE is given.
    				if(sTBL.equals("CALEN") || sTBL.equals("BOOK_THEME_CT") || sTBL.equals("BOOK_THEME_DT")){
    					strWK = new StringBuffer(String.valueOf(sDir)).append("/").append(sSendDB).append("-").append(sSendUser).append("-").append(sSendPass).append("-").append("ALL").append("-").append(s_FileSCNO).append("-").append(D.format(Now)).append("-").append(v_sTBL).toString();
	    				strWK1 = new StringBuffer(String.valueOf(sDir)).append("/").append("ALL").append("-").append(s_FileSCNO).append("-").append(D.format(Now)).append("-").append(v_sTBL).toString();
    				} else {
    				    // For every other table the kind follows the same ALL, REM and DIF rules
    				    // as the branch without a send database.
    				    if(sWhere.equals("") == true) {
    	    				strWK = new StringBuffer(String.valueOf(sDir)).append("/").append(sSendDB).append("-").append(sSendUser).append("-").append(sSendPass).append("-").append("ALL").append("-").append(s_FileSCNO).append("-").append(D.format(Now)).append("-").append(v_sTBL).toString();
    	    				strWK1 = new StringBuffer(String.valueOf(sDir)).append("/").append("ALL").append("-").append(s_FileSCNO).append("-").append(D.format(Now)).append("-").append(v_sTBL).toString();
    				    } else {
        				    if(    sTBL.equals("DEL_BOOK")
        				        || sTBL.equals("DEL_BOOK_CONTENTS")
        				        || sTBL.equals("DEL_BOOK_CONTENTS_D")
        				        || sTBL.equals("DEL_BOOK_FIND")
        				        || sTBL.equals("DEL_BOOK_LOCAL")
        				        || sTBL.equals("DEL_BOOK_PRIZE")
        				        || sTBL.equals("DEL_BOOK_REVIEW")
        				        || sTBL.equals("DEL_BOOK_THEME_CT")
        				        || sTBL.equals("DEL_BOOK_THEME_DT")
        				        || sTBL.equals("DEL_MAGAZINE")
        				        || sTBL.equals("DEL_BOOK_OPTION")
        				        || sTBL.equals("DEL_BOOK_OPTION_LOCAL")
        				        || sTBL.equals("DEL_BOOK_SUBJECT_ST")
        				        || sTBL.equals("DEL_BOOK_DOCUMENT")
        				        || sTBL.equals("DEL_BOOK_ASSIGNMENT")
        				        || sTBL.equals("DEL_BOOK_MEDIA")
        				        || sTBL.equals("DEL_BOOK_WRITING")
        				        || sTBL.equals("DEL_BOOK_KEYWORD")
        				        || sTBL.equals("DEL_BOOK_TITLE_AREA")
        				        || sTBL.equals("DEL_BOOK_PUBLISHER_AREA")
        				       ){
        	    					strWK = new StringBuffer(String.valueOf(sDir)).append("/").append(sSendDB).append("-").append(sSendUser).append("-").append(sSendPass).append("-").append("REM").append("-").append(s_FileSCNO).append("-").append(D.format(Now)).append("-").append(v_sTBL).toString();
        	    					strWK1 = new StringBuffer(String.valueOf(sDir)).append("/").append("REM").append("-").append(s_FileSCNO).append("-").append(D.format(Now)).append("-").append(v_sTBL).toString();
       				    	} else {
    							// Same two-second pause as above, so BOOK_LOCAL files get a later
    							// stamp in this naming branch too.
    							if(v_sTBL.equals("BOOK_LOCAL")) {
            	    				Thread.sleep(2000);
            	    				Now = new Date();
    							}
    		    				strWK = new StringBuffer(String.valueOf(sDir)).append("/").append(sSendDB).append("-").append(sSendUser).append("-").append(sSendPass).append("-").append("DIF").append("-").append(s_FileSCNO).append("-").append(D.format(Now)).append("-").append(v_sTBL).toString();
    		    				strWK1 = new StringBuffer(String.valueOf(sDir)).append("/").append("DIF").append("-").append(s_FileSCNO).append("-").append(D.format(Now)).append("-").append(v_sTBL).toString();
        				    }
    				    }
    				}
    				strFileNameZip = new StringBuffer(strWK).append(".ZIP").toString();
    				// The CSV uses strWK1, so it never carries the send-database parts while the
    				// ZIP does. doZip later stores that plain-named CSV inside the prefixed
    				// archive.
    				strFileName = new StringBuffer(strWK1).append(".CSV").toString();
			    }

			    // Everything except HIST goes through a query. The exception is DEL_BOOK_CONTENTS
			    // or DEL_BOOK_CONTENTS_D with no key table: those are written from the WHERE
			    // argument further down.
			    if(sTBL.equals("HIST") == false && !(sWhereTable.equals("") && (sTBL.equals("DEL_BOOK_CONTENTS") || sTBL.equals("DEL_BOOK_CONTENTS_D")))) {
			    	// An empty sWhereTable means whole-table export. Inside it, an empty sSCNO
			    	// selects only table columns; a non-empty sSCNO is placed first in the select
			    	// list as an expression, e.g. "12" gives SELECT 12,… on every row.
			    	if(sWhereTable.equals("") == true) {
			    		// Whole-table export: build the select and the count query
			    		if(sSCNO.equals("") == true) {
			    			// For BOOK_CONTENTS a non-empty WHERE switches to a comparison against
			    			// send_book_contents, and the WHERE text itself is not used.
			    			if(sTBL.equals("BOOK_CONTENTS")) {
			    				if(sWhere.equals("") == true) {
			    					SQL = new StringBuffer("SELECT ").append(sTBL).append(".* FROM ").append(sTBL).toString();
			    					COUNT_SQL = new StringBuffer("SELECT COUNT(").append(sTBL).append(".*) AS CNT FROM ").append(sTBL).toString();
			    				}
			    				else {
			    					// Rows differing in contents, contents_t, genreid or
			    					// contents_a are selected. COALESCE to '' makes NULL and empty
			    					// compare equal, so a row with no send_book_contents match is
			    					// picked only if one of those four columns is non-empty.
			    					SQL = "SELECT A.* FROM book_contents A LEFT JOIN send_book_contents B on (A.bookid = B.bookid) WHERE (COALESCE(A.contents,'') <> COALESCE(B.contents,''))   or  (COALESCE(A.contents_t,'') <> COALESCE(B.contents_t,''))   or  (COALESCE(A.genreid,'') <> COALESCE(B.genreid,''))   or  (COALESCE(A.contents_a,'') <> COALESCE(B.contents_a,'')) ";
			    					COUNT_SQL = "SELECT COUNT(A.bookid) AS CNT FROM book_contents A LEFT JOIN send_book_contents B on (A.bookid = B.bookid) WHERE (COALESCE(A.contents,'') <> COALESCE(B.contents,''))   or  (COALESCE(A.contents_t,'') <> COALESCE(B.contents_t,''))   or  (COALESCE(A.genreid,'') <> COALESCE(B.genreid,''))   or  (COALESCE(A.contents_a,'') <> COALESCE(B.contents_a,'')) ";
			    				}
			    			}
			    			else if(sTBL.equals("CALEN")) {
						        // A one-row probe supplies the column names. For CALEN every
						        // column except scno (case-insensitive) is exported in table
						        // order, and the WHERE, if any, goes on both queries.
						        Statement stmt1;
								stmt1 = con.createStatement();
								ResultSet rs_wk = stmt1.executeQuery("SELECT * FROM CALEN LIMIT 1");
						        ResultSetMetaData rsmd = rs_wk.getMetaData();
						        int colCount = rsmd.getColumnCount();
								String field1 = "";
								// every column except scno
								for (int i = 1; i <= colCount; i++) {
									if(!rsmd.getColumnName(i).toLowerCase().equals("scno")) {
		        		                if(!field1.equals("")) {
		        		                    field1 = new StringBuffer(field1).append(",").toString();
		        		                }
		        		                field1 = new StringBuffer(field1).append(rsmd.getColumnName(i)).toString();
									}
								}
								SQL = new StringBuffer("SELECT ").append(field1).append(" FROM ").append(sTBL).toString();
								if(sWhere.equals("") == false) {
									SQL = new StringBuffer(SQL).append(" WHERE ").append(sWhere).append(" ").toString();
								}
								COUNT_SQL = new StringBuffer("SELECT COUNT(").append(sTBL).append(".*) AS CNT FROM ").append(sTBL).toString();
								if(sWhere.equals("") == false) {
									COUNT_SQL = new StringBuffer(COUNT_SQL).append(" WHERE ").append(sWhere).append(" ").toString();
								}
			    			}
			    			else if(sTBL.equals("BOOK_THEME_CT")) {
						        // Same scno-free column list and WHERE handling as CALEN, taken
						        // from a BOOK_THEME_CT probe.
						        Statement stmt1;
								stmt1 = con.createStatement();
								ResultSet rs_wk = stmt1.executeQuery("SELECT * FROM BOOK_THEME_CT LIMIT 1");
						        ResultSetMetaData rsmd = rs_wk.getMetaData();
						        int colCount = rsmd.getColumnCount();
								String field1 = "";
								// every column except scno
								for (int i = 1; i <= colCount; i++) {
									if(!rsmd.getColumnName(i).toLowerCase().equals("scno")) {
		        		                if(!field1.equals("")) {
		        		                    field1 = new StringBuffer(field1).append(",").toString();
		        		                }
		        		                field1 = new StringBuffer(field1).append(rsmd.getColumnName(i)).toString();
									}
								}
								SQL = new StringBuffer("SELECT ").append(field1).append(" FROM ").append(sTBL).toString();
								if(sWhere.equals("") == false) {
									SQL = new StringBuffer(SQL).append(" WHERE ").append(sWhere).append(" ").toString();
								}
								COUNT_SQL = new StringBuffer("SELECT COUNT(").append(sTBL).append(".*) AS CNT FROM ").append(sTBL).toString();
								if(sWhere.equals("") == false) {
									COUNT_SQL = new StringBuffer(COUNT_SQL).append(" WHERE ").append(sWhere).append(" ").toString();
								}
			    			}
			    			else if(sTBL.equals("BOOK_THEME_DT")) {
						        // Same scno-free column list and WHERE handling as CALEN, taken
						        // from a BOOK_THEME_DT probe.
						        Statement stmt1;
								stmt1 = con.createStatement();
								ResultSet rs_wk = stmt1.executeQuery("SELECT * FROM BOOK_THEME_DT LIMIT 1");
						        ResultSetMetaData rsmd = rs_wk.getMetaData();
						        int colCount = rsmd.getColumnCount();
								String field1 = "";
								// every column except scno
								for (int i = 1; i <= colCount; i++) {
									if(!rsmd.getColumnName(i).toLowerCase().equals("scno")) {
		        		                if(!field1.equals("")) {
		        		                    field1 = new StringBuffer(field1).append(",").toString();
		        		                }
		        		                field1 = new StringBuffer(field1).append(rsmd.getColumnName(i)).toString();
									}
								}
								SQL = new StringBuffer("SELECT ").append(field1).append(" FROM ").append(sTBL).toString();
								if(sWhere.equals("") == false) {
									SQL = new StringBuffer(SQL).append(" WHERE ").append(sWhere).append(" ").toString();
								}
								COUNT_SQL = new StringBuffer("SELECT COUNT(").append(sTBL).append(".*) AS CNT FROM ").append(sTBL).toString();
								if(sWhere.equals("") == false) {
									COUNT_SQL = new StringBuffer(COUNT_SQL).append(" WHERE ").append(sWhere).append(" ").toString();
								}
			    			}
			    			else if(sTBL.equals("BOOK_CONTENTS_D")) {
			    				// Like BOOK_CONTENTS: a plain full export without a WHERE, and a
			    				// comparison query when one is given.
			    				if(sWhere.equals("") == true) {
			    					SQL = new StringBuffer("SELECT ").append(sTBL).append(".* FROM ").append(sTBL).toString();
			    					COUNT_SQL = new StringBuffer("SELECT COUNT(").append(sTBL).append(".*) AS CNT FROM ").append(sTBL).toString();
			    				}
			    				else {
			    					// Compares against send_book_contents_d matched on bookid and
			    					// id, checking title, auth, page, title_yomi and auth_yomi
			    					// with the same NULL-as-empty rule.
			    					SQL = "SELECT A.* FROM book_contents_d A LEFT JOIN send_book_contents_d B on (A.bookid = B.bookid AND A.id = B.id) WHERE (COALESCE(A.title,'') <> COALESCE(B.title,''))   or  (COALESCE(A.auth,'') <> COALESCE(B.auth,''))   or  (COALESCE(A.page,'') <> COALESCE(B.page,''))   or  (COALESCE(A.title_yomi,'') <> COALESCE(B.title_yomi,''))   or  (COALESCE(A.auth_yomi,'') <> COALESCE(B.auth_yomi,'')) ";
			    					COUNT_SQL = "SELECT COUNT(A.bookid) AS CNT FROM book_contents_d A LEFT JOIN send_book_contents_d B on (A.bookid = B.bookid AND A.id = B.id) WHERE (COALESCE(A.title,'') <> COALESCE(B.title,''))   or  (COALESCE(A.auth,'') <> COALESCE(B.auth,''))   or  (COALESCE(A.page,'') <> COALESCE(B.page,''))   or  (COALESCE(A.title_yomi,'') <> COALESCE(B.title_yomi,''))   or  (COALESCE(A.auth_yomi,'') <> COALESCE(B.auth_yomi,'')) ";
			    				}
			    			}
			    			else if(sTBL.equals("M_USER")) {
						        // Only nine columns keep their values: userid, user_kind,
						        // validate, email, email2, email3 and the three elibrary_ columns.
						        // Every other column becomes NULL under its own name, so the
						        // column count and order still match the table. No WHERE is
						        // appended, so all M_USER rows are exported.
						        Statement stmt1;
								stmt1 = con.createStatement();
								ResultSet rs_wk = stmt1.executeQuery("SELECT * FROM M_USER LIMIT 1");
						        ResultSetMetaData rsmd = rs_wk.getMetaData();
						        lineCnt = 1;
						        int colCount = rsmd.getColumnCount();
								String field1 = "";
								// only the listed columns are exported, the others as NULL
								for (int i = 1; i <= colCount; i++) {
			                        if(i > 1) {
			                            field1 = new StringBuffer(field1).append(",").toString();
			                        }
			                        if(rsmd.getColumnName(i).toLowerCase().equals("userid") == true || rsmd.getColumnName(i).toLowerCase().equals("user_kind") == true
			                        || rsmd.getColumnName(i).toLowerCase().equals("validate") == true || rsmd.getColumnName(i).toLowerCase().equals("email") == true
			                        || rsmd.getColumnName(i).toLowerCase().equals("email2") == true || rsmd.getColumnName(i).toLowerCase().equals("email3") == true
			                        || rsmd.getColumnName(i).toLowerCase().equals("elibrary_group_id") == true || rsmd.getColumnName(i).toLowerCase().equals("elibrary_date_st") == true
			                        || rsmd.getColumnName(i).toLowerCase().equals("elibrary_date_ed") == true) {
				                        field1 = new StringBuffer(field1).append(rsmd.getColumnName(i)).toString();
			                        }
			                        else {
			                            field1 = new StringBuffer(field1).append(" NULL AS ").append(rsmd.getColumnName(i)).toString();
			                        }
		                        }
								SQL = new StringBuffer("SELECT ").append(field1).append(" FROM ").append(sTBL).toString();
								COUNT_SQL = new StringBuffer("SELECT COUNT(").append(sTBL).append(".*) AS CNT FROM ").append(sTBL).toString();
			    			}
			    			else if(sTBL.equals("BOOK")) {
						        // BOOK keeps every column in table order. jpimage becomes NULL AS
						        // jpimage when no_jpimage is "1", keeping its position, and the
						        // WHERE applies to both queries.
						        Statement stmt1;
								stmt1 = con.createStatement();
								ResultSet rs_wk = stmt1.executeQuery("SELECT * FROM BOOK LIMIT 1");
						        ResultSetMetaData rsmd = rs_wk.getMetaData();
						        lineCnt = 1;
						        int colCount = rsmd.getColumnCount();
								String field1 = "";
								for (int i = 1; i <= colCount; i++) {
				    				if(i > 1) {
				                     	field1 = new StringBuffer(field1).append(",").toString();
				    				}
		    		            	// The jpimage name is compared in lower case, so a column
		    		            	// stored as JPIMAGE is masked as well.
		    		            	if(rsmd.getColumnName(i).toLowerCase().equals("jpimage")) {
		    		                	if(CustomSetting.no_jpimage.equals("1") == true) {
		    			                    field1 = new StringBuffer(field1).append(" NULL AS ").append(rsmd.getColumnName(i)).toString();
		    		                	}
		    		                	else {
		    			                    field1 = new StringBuffer(field1).append(rsmd.getColumnName(i)).toString();
		    		                	}
					        	    }
		    		            	else {
		    		                	field1 = new StringBuffer(field1).append(rsmd.getColumnName(i)).toString();
					        	    }
				                }
								SQL = new StringBuffer("SELECT ").append(field1).append(" FROM ").append(sTBL).toString();
								COUNT_SQL = new StringBuffer("SELECT COUNT(").append(sTBL).append(".*) AS CNT FROM ").append(sTBL).toString();
								if(sWhere.equals("") == false) {
									SQL = new StringBuffer(SQL).append(" WHERE ").append(sWhere).append(" ").toString();
									COUNT_SQL = new StringBuffer(COUNT_SQL).append(" WHERE ").append(sWhere).append(" ").toString();
								}
			    			}
			    			else if(sTBL.equals("MAGAZINE")) {
		    				    // MAGAZINE is exported with all of its columns named explicitly
		    				    // from the probe. No WHERE is appended here.
		    				    boolean upd_timestamp_exists = false;
		    				    SQL = "SELECT count(*) AS cnt "
		    				    	+ "FROM information_schema.columns " 
		    				    	+ " WHERE table_name = 'magazine' and column_name = 'upd_timestamp'";
		    				    Statement stmt = con.createStatement();
						        ResultSet rs = stmt.executeQuery(SQL);
						        while (rs.next()) {
		        					int cnt = rs.getInt("cnt");
		        					if (cnt > 0) {
		        					    upd_timestamp_exists = true;
		        					}
		        				}
						        rs.close();
						        stmt.close();

						        Statement stmt1;
								stmt1 = con.createStatement();
								ResultSet rs_wk = stmt1.executeQuery("SELECT * FROM MAGAZINE LIMIT 1");
						        ResultSetMetaData rsmd = rs_wk.getMetaData();
						        lineCnt = 1;
						        int colCount = rsmd.getColumnCount();
								String field1 = "";
								for (int i = 1; i <= colCount; i++) {
	        		                if(!field1.equals("")) {
	        		                    field1 = new StringBuffer(field1).append(",").toString();
	        		                }
	        		                field1 = new StringBuffer(field1).append(rsmd.getColumnName(i)).toString();
								}
								SQL = new StringBuffer("SELECT ").append(field1).append(" FROM ").append(sTBL).toString();
								COUNT_SQL = new StringBuffer("SELECT COUNT(").append(sTBL).append(".*) AS CNT FROM ").append(sTBL).toString();
			    			}
			    			else if(sTBL.equals("BOOK_LOCAL")) {
						        // BOOK_LOCAL lists every column from the probe in table order. The
						        // WHERE applies to both the select and the count.
						        Statement stmt1;
								stmt1 = con.createStatement();
								ResultSet rs_wk = stmt1.executeQuery("SELECT * FROM BOOK_LOCAL LIMIT 1");
						        ResultSetMetaData rsmd = rs_wk.getMetaData();
						        lineCnt = 1;
						        int colCount = rsmd.getColumnCount();
								String field1 = "";
								for (int i = 1; i <= colCount; i++) {
									if(rsmd.getColumnName(i).toLowerCase().equals("nac_flg")) {
	                    		        if(!field1.equals("")) {
	                    		            field1 = new StringBuffer(field1).append(",").toString();
	                    		        }
	                    		        field1 = new StringBuffer(field1).append(rsmd.getColumnName(i)).toString();
									}
									else {
	                    		        if(!field1.equals("")) {
	                    		            field1 = new StringBuffer(field1).append(",").toString();
	                    		        }
	                    		        field1 = new StringBuffer(field1).append(rsmd.getColumnName(i)).toString();
									}
								}
								SQL = new StringBuffer("SELECT ").append(field1).append(" FROM ").append(sTBL).toString();
								COUNT_SQL = new StringBuffer("SELECT COUNT(").append(sTBL).append(".*) AS CNT FROM ").append(sTBL).toString();
								if(sWhere.equals("") == false) {
									SQL = new StringBuffer(SQL).append(" WHERE ").append(sWhere).append(" ").toString();
									COUNT_SQL = new StringBuffer(COUNT_SQL).append(" WHERE ").append(sWhere).append(" ").toString();
								}
			    			}
			    			else {
			    				// Any other table: table.* with the optional WHERE on both the
			    				// select and the count, e.g. SELECT RENTAL.* FROM RENTAL WHERE
			    				// <text>.
			    				SQL = new StringBuffer("SELECT ").append(sTBL).append(".* FROM ").append(sTBL).toString();
			    				COUNT_SQL = new StringBuffer("SELECT COUNT(").append(sTBL).append(".*) AS CNT FROM ").append(sTBL).toString();
			    				if(sWhere.equals("") == false) {
			    					SQL = new StringBuffer(SQL).append(" WHERE ").append(sWhere).append(" ").toString();
			    					COUNT_SQL = new StringBuffer(COUNT_SQL).append(" WHERE ").append(sWhere).append(" ").toString();
			    				}
			    			}
			    		}
			    		else if(sTBL.equals("BOOK_LOCAL") && sTablet_OPT.equals("1")) {
							// Tablet BOOK_LOCAL puts the sSCNO value first, then all table
							// columns, then an empty call_number column. With sSCNO "-1" this is
							// SELECT -1,BOOK_LOCAL.*, '' AS call_number FROM BOOK_LOCAL.
							SQL = new StringBuffer("SELECT ").append(sSCNO).append(",").append(sTBL).append(".*, '' AS call_number FROM ").append(sTBL).toString();
							COUNT_SQL = new StringBuffer("SELECT COUNT(").append(sSCNO).append(") AS CNT FROM ").append(sTBL).toString();
							if(sWhere.equals("") == false) {
								SQL = new StringBuffer(SQL).append(" WHERE ").append(sWhere).append(" ").toString();
								COUNT_SQL = new StringBuffer(COUNT_SQL).append(" WHERE ").append(sWhere).append(" ").toString();
							}
			    		}
			    		else if(sTBL.equals("CONDITION") && sTablet_OPT.equals("1")) {
							// Fixed tablet layout for CONDITION: NULL kindname becomes '', NULL
							// flags become 0, and nb_show, ren_rank_chk and res_rank_chk are the
							// constant 1. COUNT over a non-null literal sSCNO such as -1 counts
							// every row.
							SQL = new StringBuffer("SELECT ").append(sSCNO).append(",kindid, COALESCE(kindname,'') AS kindname, COALESCE(rece_flg,0) AS rece_flg, COALESCE(search_flg,0) AS search_flg, 1 AS nb_show, 1 AS ren_rank_chk, 1 AS res_rank_chk, COALESCE(rece_keep_flg,0) AS rece_keep_flg FROM ").append(sTBL).toString();
							COUNT_SQL = new StringBuffer("SELECT COUNT(").append(sSCNO).append(") AS CNT FROM ").append(sTBL).toString();
							if(sWhere.equals("") == false) {
								SQL = new StringBuffer(SQL).append(" WHERE ").append(sWhere).append(" ").toString();
								COUNT_SQL = new StringBuffer(COUNT_SQL).append(" WHERE ").append(sWhere).append(" ").toString();
							}
			    		}
    				    else if(sTBL.equals("BOOK")) {
					        // Runs whenever sSCNO is set, tablet or not. Like the plain BOOK
					        // branch, jpimage follows no_jpimage, and the sSCNO value is put
					        // before all columns.
					        Statement stmt1;
							stmt1 = con.createStatement();
							ResultSet rs_wk = stmt1.executeQuery("SELECT * FROM BOOK LIMIT 1");
					        ResultSetMetaData rsmd = rs_wk.getMetaData();
					        lineCnt = 1;
					        int colCount = rsmd.getColumnCount();
							String field1 = "";
							for (int i = 1; i <= colCount; i++) {
    				    		if(i > 1) {
    		                    	field1 = new StringBuffer(field1).append(",").toString();
    				    		}
	    		                if(rsmd.getColumnName(i).toLowerCase().equals("jpimage") == true) {
	    			                if(CustomSetting.no_jpimage.equals("1") == true) {
	    	                    	    field1 = new StringBuffer(field1).append(" NULL AS ").append(rsmd.getColumnName(i)).toString();
	    			                }
	    			                else {
	    	                    	    field1 = new StringBuffer(field1).append(rsmd.getColumnName(i)).toString();
	    			                }
    					    	}
    		                	else {
    	                    	    field1 = new StringBuffer(field1).append(rsmd.getColumnName(i)).toString();
    					    	}
							}
    					    // The count uses BOOK.* rather than the sSCNO expression, so it is the
    					    // plain row count under the same WHERE.
    					    SQL = new StringBuffer("SELECT ").append(sSCNO).append(",").append(field1).append(" FROM ").append(sTBL).toString();
    					    COUNT_SQL = new StringBuffer("SELECT COUNT(").append(sTBL).append(".*) AS CNT FROM ").append(sTBL).toString();
    					    if(sWhere.equals("") == false) {
	    					    SQL = new StringBuffer(SQL).append(" WHERE ").append(sWhere).append(" ").toString();
	    					    COUNT_SQL = new StringBuffer(COUNT_SQL).append(" WHERE ").append(sWhere).append(" ").toString();
					        }
    				    }
    				    else if(sTBL.equals("KIND_BOOK1") == true && sTablet_OPT.equals("1") == true) {
    					    // Tablet KIND_BOOK1: kindid and kindname plus nb_show and the two rank
    					    // checks, each NULL replaced by 1.
    					    SQL = new StringBuffer("SELECT ").append(sSCNO).append(",kindid, COALESCE(kindname,'') AS kindname, COALESCE(nb_show,1) AS nb_show, COALESCE(ren_rank_chk,1) AS ren_rank_chk, COALESCE(res_rank_chk,1) AS res_rank_chk FROM ").append(sTBL).toString();
    					    COUNT_SQL = new StringBuffer("SELECT COUNT(").append(sSCNO).append(") AS CNT FROM ").append(sTBL).toString();
    					    if(sWhere.equals("") == false) {
    						    SQL = new StringBuffer(SQL).append(" WHERE ").append(sWhere).append(" ").toString();
							    COUNT_SQL = new StringBuffer(COUNT_SQL).append(" WHERE ").append(sWhere).append(" ").toString();
    					    }
    				    }
    				    else if(sTBL.equals("KIND_BOOK2") && sTablet_OPT.equals("1")) {
    					    // Tablet KIND_BOOK2 adds rentalday, rentalcnt and extendday with 0 for
    					    // NULL, and nb_show with 1.
    					    SQL = new StringBuffer("SELECT ").append(sSCNO).append(",kindid,COALESCE(kindname,'') AS kindname, COALESCE(rentalday,0) AS rentalday, COALESCE(rentalcnt,0) AS rentalcnt, COALESCE(nb_show,1) AS nb_show, COALESCE(extendday,0) AS extendday  FROM ").append(sTBL).toString();
    					    COUNT_SQL = new StringBuffer("SELECT COUNT(").append(sSCNO).append(") AS CNT FROM ").append(sTBL).toString();
    					    if(sWhere.equals("") == false) {
    						    SQL = new StringBuffer(SQL).append(" WHERE ").append(sWhere).append(" ").toString();
							    COUNT_SQL = new StringBuffer(COUNT_SQL).append(" WHERE ").append(sWhere).append(" ").toString();
    					    }
    				    }
    				    else if(sTBL.equals("KIND_THEME") == true && sTablet_OPT.equals("1") == true) {
    					    // Tablet KIND_THEME: sort_no and open_flg default to 0 and
    					    // genre_content to ''.
    					    SQL = new StringBuffer("SELECT ").append(sSCNO).append(",kindid,COALESCE(kindname,'') AS kindname, COALESCE(sort_no,0) AS sort_no, COALESCE(open_flg,0) AS open_flg, COALESCE(genre_content,'') AS genre_content  FROM ").append(sTBL).toString();
    					    COUNT_SQL = new StringBuffer("SELECT COUNT(").append(sSCNO).append(") AS CNT FROM ").append(sTBL).toString();
    					    if(sWhere.equals("") == false) {
		    					    SQL = new StringBuffer(SQL).append(" WHERE ").append(sWhere).append(" ").toString();
							    COUNT_SQL = new StringBuffer(COUNT_SQL).append(" WHERE ").append(sWhere).append(" ").toString();
    					    }
    				    }
    				    else if(sTBL.equals("KIND_JW") && sTablet_OPT.equals("1")) {
    					    // Tablet KIND_JW: the rank checks default to 1 and shoei to 0.
    					    SQL = new StringBuffer("SELECT ").append(sSCNO).append(",kindid,COALESCE(kindname,'') AS kindname, COALESCE(ren_rank_chk,1) AS ren_rank_chk, COALESCE(res_rank_chk,1) AS res_rank_chk, COALESCE(shoei,0) AS shoei  FROM ").append(sTBL).toString();
    					    COUNT_SQL = new StringBuffer("SELECT COUNT(").append(sSCNO).append(") AS CNT FROM ").append(sTBL).toString();
    					    if(sWhere.equals("") == false) {
	    						SQL = new StringBuffer(SQL).append(" WHERE ").append(sWhere).append(" ").toString();
							    COUNT_SQL = new StringBuffer(COUNT_SQL).append(" WHERE ").append(sWhere).append(" ").toString();
    					    }
    				    }
    				    else if(sTBL.equals("KIND_USER") && sTablet_OPT.equals("1")) {
    					    // Tablet KIND_USER: counts and flags default to 0, keisho to '', the
    					    // rank checks to 1, and both returndate and kaijodate to the text
    					    // '2099/12/31' when NULL.
    					    SQL = new StringBuffer("SELECT ").append(sSCNO).append(",kindid,COALESCE(kindname,'') AS kindname, COALESCE(rentalday,0) AS rentalday, COALESCE(rentalcnt,0) AS rentalcnt, COALESCE(extendcnt,0) AS extendcnt, COALESCE(returndate,'2099/12/31') AS returndate, ").append("  COALESCE(chk,0) AS chk, COALESCE(checkblock,0) AS checkblock, COALESCE(extendday,0) AS extendday, COALESCE(keisho,'') AS keisho, COALESCE(reservecnt,0) AS reservecnt, COALESCE(kaijodate,'2099/12/31') AS kaijodate, ").append("  COALESCE(ren_rank_chk,1) AS ren_rank_chk, COALESCE(res_rank_chk,1) AS res_rank_chk, COALESCE(checkblock2,0) AS checkblock2  FROM ").append(sTBL).toString();
    					    COUNT_SQL = new StringBuffer("SELECT COUNT(").append(sSCNO).append(") AS CNT FROM ").append(sTBL).toString();
    					    if(sWhere.equals("") == false) {
	    						SQL = new StringBuffer(SQL).append(" WHERE ").append(sWhere).append(" ").toString();
							    COUNT_SQL = new StringBuffer(COUNT_SQL).append(" WHERE ").append(sWhere).append(" ").toString();
    					    }
    				    }
    				    else if(sTBL.equals("POSSESS") && sTablet_OPT.equals("1")) {
    					    // Tablet POSSESS: default_flg, select_flg and the rank checks default
    					    // to 1, sort_no to 0, and nb_show is the constant 1.
    					    SQL = new StringBuffer("SELECT ").append(sSCNO).append(",kindid,COALESCE(kindname,'') AS kindname, COALESCE(default_flg,1) AS default_flg, COALESCE(ren_rank_chk,1) AS ren_rank_chk, COALESCE(res_rank_chk,1) AS res_rank_chk, COALESCE(sort_no,0) AS sort_no, COALESCE(select_flg,1) AS select_flg, 1 AS nb_show  FROM ").append(sTBL).toString();
    					    COUNT_SQL = new StringBuffer("SELECT COUNT(").append(sSCNO).append(") AS CNT FROM ").append(sTBL).toString();
    					    if(sWhere.equals("") == false) {
	    						SQL = new StringBuffer(SQL).append(" WHERE ").append(sWhere).append(" ").toString();
							    COUNT_SQL = new StringBuffer(COUNT_SQL).append(" WHERE ").append(sWhere).append(" ").toString();
    					    }
    				    }
    				    else if(sTBL.equals("PUTPLACE") && sTablet_OPT.equals("1")) {
    					    // Tablet PUTPLACE adds an empty image_path column after the flags.
    					    SQL = new StringBuffer("SELECT ").append(sSCNO).append(",kindid,COALESCE(kindname,'') AS kindname, COALESCE(nb_show,1) AS nb_show, COALESCE(search_flg,0) AS search_flg, COALESCE(retchk_flg,0) AS retchk_flg, '' AS image_path  FROM ").append(sTBL).toString();
    					    COUNT_SQL = new StringBuffer("SELECT COUNT(").append(sSCNO).append(") AS CNT FROM ").append(sTBL).toString();
    					    if(sWhere.equals("") == false) {
	    						SQL = new StringBuffer(SQL).append(" WHERE ").append(sWhere).append(" ").toString();
							    COUNT_SQL = new StringBuffer(COUNT_SQL).append(" WHERE ").append(sWhere).append(" ").toString();
    					    }
    				    }
    				    else if(sTBL.equals("CALEN") && sTablet_OPT.equals("1")) {
    					    // Tablet CALEN: every table column after the sSCNO value, plus two
    					    // NULL columns, select_color and fore_color.
    					    SQL = new StringBuffer("SELECT ").append(sSCNO).append(",").append(sTBL).append(".*, NULL AS select_color, NULL AS fore_color  FROM ").append(sTBL).toString();
    					    COUNT_SQL = new StringBuffer("SELECT COUNT(").append(sSCNO).append(") AS CNT FROM ").append(sTBL).toString();
    					    if(sWhere.equals("") == false) {
	    						SQL = new StringBuffer(SQL).append(" WHERE ").append(sWhere).append(" ").toString();
							    COUNT_SQL = new StringBuffer(COUNT_SQL).append(" WHERE ").append(sWhere).append(" ").toString();
    					    }
    				    }
    				    else if(sTBL.equals("BOOK_THEME_CT") && sTablet_OPT.equals("1")) {
    					    // Tablet BOOK_THEME_CT names the sSCNO value libcd and exports
    					    // inputdate twice, the second time as open_date.
    					    SQL = new StringBuffer("SELECT ").append(sSCNO).append(" AS libcd, theme_id, sort_no, theme_name, validate, theme_content, editdate, writer, open_flg, inputdate, inputdate AS open_date, theme_kind FROM ").append(sTBL).toString();
    					    COUNT_SQL = new StringBuffer("SELECT COUNT(").append(sSCNO).append(") AS CNT FROM ").append(sTBL).toString();
    					    if(sWhere.equals("") == false) {
		    					SQL = new StringBuffer(SQL).append(" WHERE ").append(sWhere).append(" ").toString();
							    COUNT_SQL = new StringBuffer(COUNT_SQL).append(" WHERE ").append(sWhere).append(" ").toString();
    					    }
    				    }
    				    else if(sTBL.equals("BOOK_THEME_DT") && sTablet_OPT.equals("1")) {
    					    // Tablet BOOK_THEME_DT: every column after the sSCNO value, plus a
    					    // NULL accn column.
    					    SQL = new StringBuffer("SELECT ").append(sSCNO).append(",").append(sTBL).append(".*, NULL AS accn FROM ").append(sTBL).toString();
    					    COUNT_SQL = new StringBuffer("SELECT COUNT(").append(sSCNO).append(") AS CNT FROM ").append(sTBL).toString();
    					    if(sWhere.equals("") == false) {
		    					    SQL = new StringBuffer(SQL).append(" WHERE ").append(sWhere).append(" ").toString();
							    COUNT_SQL = new StringBuffer(COUNT_SQL).append(" WHERE ").append(sWhere).append(" ").toString();
    					    }
    				    }
                        else if(sTBL.equals("BOOK_LOCAL")) {
    				        // Non-tablet BOOK_LOCAL with sSCNO: every probed column in table
    				        // order, with the sSCNO value first.
    				        Statement stmt1;
							stmt1 = con.createStatement();
							ResultSet rs_wk = stmt1.executeQuery("SELECT * FROM BOOK_LOCAL LIMIT 1");
		    		        ResultSetMetaData rsmd = rs_wk.getMetaData();
		    		        lineCnt = 1;
		    		        int colCount = rsmd.getColumnCount();
							String field1 = "";
							for (int i = 1; i <= colCount; i++) {
		            			if(!rsmd.getColumnName(i).toLowerCase().equals("nac_flg") && !rsmd.getColumnName(i).toLowerCase().equals("scno")) {
                		        	if(!field1.equals("")) {
                		        		field1 = new StringBuffer(field1).append(",").toString();
                		        	}
		                		    field1 = new StringBuffer(field1).append(rsmd.getColumnName(i)).toString();
	    					    }
								else {
                		        	if(!field1.equals("")) {
                		        		field1 = new StringBuffer(field1).append(",").toString();
                		        	}
                		        	field1 = new StringBuffer(field1).append(rsmd.getColumnName(i)).toString();
		    		        	}
							}
  					    	// The count again uses table.* under the same WHERE, so it does not
  					    	// depend on the sSCNO expression.
  					    	SQL = new StringBuffer("SELECT ").append(sSCNO).append(",").append(field1).append(" FROM ").append(sTBL).toString();
  					    	COUNT_SQL = new StringBuffer("SELECT COUNT(").append(sTBL).append(".*) AS CNT FROM ").append(sTBL).toString();
							if(sWhere.equals("") == false) {
								SQL = new StringBuffer(SQL).append(" WHERE ").append(sWhere).append(" ").toString();
								COUNT_SQL = new StringBuffer(COUNT_SQL).append(" WHERE ").append(sWhere).append(" ").toString();
							}
				    	}
			    		else {
					    	// Default with sSCNO: the value first, then table.*, with the WHERE on
					    	// both queries.
					    	SQL = new StringBuffer("SELECT ").append(sSCNO).append(",").append(sTBL).append(".* FROM ").append(sTBL).toString();
							COUNT_SQL = new StringBuffer("SELECT COUNT(").append(sSCNO).append(") AS CNT FROM ").append(sTBL).toString();
    						if(sWhere.equals("") == false) {
	    						SQL = new StringBuffer(SQL).append(" WHERE ").append(sWhere).append(" ").toString();
	    						COUNT_SQL = new StringBuffer(COUNT_SQL).append(" WHERE ").append(sWhere).append(" ").toString();
    		    			}
			    		}

						// This statement runs the count and is then reused for the data query on
						// the single-query path.
						Statement stmt = con.createStatement();
						ResultSet rs_cnt = stmt.executeQuery(COUNT_SQL);
					
						// A failing or empty count leaves rec_cnt at 0, which routes the export to
						// the single-query path.
						long rec_cnt = 0;
						try {
							if (rs_cnt.next()) {
								rec_cnt = rs_cnt.getLong("CNT");
							}
							rs_cnt.close();
						}catch (Exception e){}
						// Records the export in xtmp_explist. The table is created when
						// information_schema lists no columns for it; then the previous row for
						// sTBL is deleted and a new one stores now() and rec_cnt. Any failure in
						// this bookkeeping is swallowed and the export continues.
						try {
						    // Skipped when the export target is XTMP_EXPLIST itself.
						    if(sTBL.equals("XTMP_EXPLIST") == false) {
		                	 	String wkSQL = "SELECT count(*) AS cnt FROM information_schema.columns  WHERE table_name = 'xtmp_explist'";
								Statement stmt1;
								stmt1 = con.createStatement();
								ResultSet rs1 = stmt1.executeQuery(wkSQL);

		                        int cnt = 0;
								if (rs1.next()) {
								    cnt = rs1.getInt("cnt");
								}

								rs1.close();
								stmt1.close();

								// Zero listed columns means the table does not exist yet. A single
								// string carries both the CREATE TABLE and the ALTER that assigns
								// its owner role.
								if(cnt == 0) {
								    wkSQL = "";
								    wkSQL = new StringBuffer(wkSQL).append("CREATE TABLE xtmp_explist ( \n").toString();
								    wkSQL = new StringBuffer(wkSQL).append("  table_name character varying(120), \n").toString();
								    wkSQL = new StringBuffer(wkSQL).append("  exp_timestamp timestamp without time zone, \n").toString();
								    wkSQL = new StringBuffer(wkSQL).append("  cnt integer, \n").toString();
								    wkSQL = new StringBuffer(wkSQL).append("  kbn character varying(120) \n").toString();
								    wkSQL = new StringBuffer(wkSQL).append(") \n").toString();
								    wkSQL = new StringBuffer(wkSQL).append("; \n").toString();
								    wkSQL = new StringBuffer(wkSQL).append("ALTER TABLE xtmp_explist OWNER TO libmax_user; \n").toString();

								    Statement stmt_cre = con.createStatement();
								    stmt_cre.executeUpdate(wkSQL);
								    stmt_cre.close();
								}

		                        // Delete then insert keeps at most one row per table name from
		                        // this code, holding the latest count.
		                        wkSQL = "DELETE FROM xtmp_explist WHERE table_name='"+sTBL+"'";
								Statement stmt_del = con.createStatement();
								stmt_del.executeUpdate(wkSQL);
								stmt_del.close();

		                        wkSQL = "INSERT INTO xtmp_explist (table_name, exp_timestamp, cnt, kbn) VALUES('"+sTBL+"', now(), "+String.valueOf(rec_cnt)+",'')";
								Statement stmt_ins = con.createStatement();
								stmt_ins.executeUpdate(wkSQL);
								stmt_ins.close();
						    }
						}catch (Exception e){}

						// Up to 50,000 rows are read with one query; BOOK always goes to paging
						// whatever its count. E.g. 50,000 rows stream at once, while 50,001 rows
						// are fetched in pages.
						if(rec_cnt <= 50000 && sTBL.equals("BOOK") == false) {
							ResultSet rs = stmt.executeQuery(SQL);
							ResultSetMetaData rsmd = rs.getMetaData();
							StringBuffer buf_line = new StringBuffer();
							// Counting starts at 1 so the modulo test below fires after exactly
							// iWrite_file_cnt rows.
							lineCnt = 1;
							int colCount = rsmd.getColumnCount();
							String getdata = "";
							// In CSV mode a header of tab-joined column names goes first. When the
							// COPY line is wanted, a COPY tmp_<v_sTBL>(comma-joined columns) from
							// stdin statement with tab delimiter and CSV HEADER precedes it.
							if(sPSQL_OPT.equals("1") == true) {
								String field1 = "";
								String field2 = "";
								// Without sSCNO the header lists every result column under its
								// result-set name.
								if(sSCNO.equals("") == true) {
									for (int i = 1; i <= colCount; i++) {
										if(i > 1) {
											field1 = new StringBuffer(field1).append(",").toString();
											field2 = new StringBuffer(field2).append('\t').toString();
										}
	   			                        field1 = new StringBuffer(field1).append(rsmd.getColumnName(i)).toString();
			    		                field2 = new StringBuffer(field2).append(rsmd.getColumnName(i)).toString();
									}
			    	                field2 = new StringBuffer(field2).append('\n').toString();
			    					if(sPSQL_OPT_COPYMOJI.equals("1") == true) {
			    					    buf_line.append(new StringBuffer("COPY tmp_").append(v_sTBL).append("(").append(field1).append(")  from stdin  DELIMITER E'\\t' CSV HEADER;\n").toString());
			    					}
		    						buf_line.append(field2);
								}
								else {
									// the first column is the scno value, named libcd or scno in the header
									for (int i = 2; i <= colCount; i++) {
										if(i > 2) {
	    									field1 = new StringBuffer(field1).append(",").toString();
	    									field2 = new StringBuffer(field2).append('\t').toString();
    									}
    					                field1 = new StringBuffer(field1).append(rsmd.getColumnName(i)).toString();
		    	    	    		    field2 = new StringBuffer(field2).append(rsmd.getColumnName(i)).toString();
  									}
  									// With sSCNO the first header field is "libcd" on tablet runs
  									// and "scno" otherwise. E.g. a result of (-1, kindid,
  									// kindname) gives libcd\tkindid\tkindname on a tablet run.
  									if(sTablet_OPT.equals("1") == true) {
									    field1 = new StringBuffer("libcd,").append(field1).toString();
									    field2 = new StringBuffer("libcd\t").append(field2).toString();
  									}
  									else {
									    field1 = new StringBuffer("scno,").append(field1).toString();
									    field2 = new StringBuffer("scno\t").append(field2).toString();
  									}
			    	                field2 = new StringBuffer(field2).append('\n').toString();
			    					if(sPSQL_OPT_COPYMOJI.equals("1") == true) {
			    					    buf_line.append(new StringBuffer("COPY tmp_").append(v_sTBL).append("(").append(field1).append(")  from stdin  DELIMITER E'\\t' CSV HEADER;\n").toString());
			    					}
		    						buf_line.append(field2);
								}
							}

							// Each row becomes one line of tab-separated fields. The encoding
							// chosen below depends on PSQL_OPT and the column's JDBC type.
							while (rs.next()) {
								for (int i = 1; i <= colCount; i++) {
									if(i > 1) {
										buf_line.append('\t');
									}
									getdata = rs.getString(i);
									// NULL is written as \N in text mode ("0") and as an empty
									// field in CSV mode ("1"). An empty string in CSV mode is
									// written as "" so it stays distinct from NULL.
									if(getdata == null && sPSQL_OPT.equals("0") == true) {
										buf_line.append('\\'); buf_line.append('N');
									}
									else if(getdata == null && sPSQL_OPT.equals("1") == true) {
										buf_line.append("");
									}
									else if(getdata.equals("") && sPSQL_OPT.equals("1") == true) {
										buf_line.append('\"');buf_line.append('\"');
									}
									else if(rsmd.getColumnType(i) == java.sql.Types.LONGVARCHAR){
										// CSV mode quotes only when needed. A value holding a
										// double quote has each one doubled and the whole value
										// wrapped, e.g. say "hi" → "say ""hi""". Otherwise the
										// value is wrapped only if it contains a newline, carriage
										// return or tab.
										if(sPSQL_OPT.equals("1") == true) {
											if(getdata.indexOf('\"') >= 0) {
												getdata = getdata.replace("\"", "\"\"");
										        getdata = new StringBuffer("\"").append(getdata).append("\"").toString();
											}
											else if(getdata.indexOf('\n') >= 0) {
								        		getdata = new StringBuffer("\"").append(getdata).append("\"").toString();
											}
											else if(getdata.indexOf('\r') >= 0) {
							            		getdata = new StringBuffer("\"").append(getdata).append("\"").toString();
											}
											else if(getdata.indexOf('\t') >= 0) {
						                		getdata = new StringBuffer("\"").append(getdata).append("\"").toString();
											}
										}
										else {
											// Backslashes are doubled before control characters
											// are replaced; otherwise the backslashes those
											// replacements add would be doubled too. E.g. a\b
											// followed by a tab and c becomes a\\b\tc.
											getdata = getdata.replace("\\", "\\\\");
											getdata = getdata.replace("\r", "\\r");
											getdata = getdata.replace("\n", "\\n");
											getdata = getdata.replace("\t", "\\t");
										}

										buf_line.append(getdata);
									}
									else if(rsmd.getColumnType(i) == java.sql.Types.BINARY) {
										// Binary columns are written as getString returns them;
										// text mode adds one extra leading backslash.
										if(sPSQL_OPT.equals("1") == true) {
											buf_line.append(getdata);
										}
										else {
											getdata = new StringBuffer("\\").append(getdata).toString();
											buf_line.append(getdata);
										 }
									}
									else {
										// Every other column type gets the same CSV quoting or
										// text escaping as the LONGVARCHAR case.
										if(sPSQL_OPT.equals("1") == true) {
											if(getdata.indexOf('\"') >= 0) {
												getdata = getdata.replace("\"", "\"\"");
										        getdata = new StringBuffer("\"").append(getdata).append("\"").toString();
										    }
											else if(getdata.indexOf('\n') >= 0) {
								                getdata = new StringBuffer("\"").append(getdata).append("\"").toString();
											}
											else if(getdata.indexOf('\r') >= 0) {
							                    getdata = new StringBuffer("\"").append(getdata).append("\"").toString();
											}
											else if(getdata.indexOf('\t') >= 0) {
						                        getdata = new StringBuffer("\"").append(getdata).append("\"").toString();
											}
										}
										else {
											getdata = getdata.replace("\\", "\\\\");
											getdata = getdata.replace("\r", "\\r");
											getdata = getdata.replace("\n", "\\n");
											getdata = getdata.replace("\t", "\\t");
										}
										buf_line.append(getdata);
									}
		   						}
								buf_line.append('\n');

								// Every iWrite_file_cnt rows the buffer is appended to the CSV and
								// cleared, followed by a one-second pause. At 5000 per batch,
								// 12,000 rows are written after rows 5000 and 10000, and the last
								// 2000 are written below.
								if((lineCnt%iWrite_file_cnt)==0) {
								    WriteText(strFileName,buf_line.toString());
								    buf_line.setLength(0);
									Thread.sleep(1000);
								}

								lineCnt = lineCnt + 1;
							}

							// Whatever remains, possibly only a header, is written once more. When
							// nothing was buffered at all, no CSV is created and the final step
							// skips renaming and zipping.
							if(buf_line.toString().equals("") == false) {
								WriteText(strFileName,buf_line.toString());
								Thread.sleep(1000);
							}

							rs.close();
							stmt.close();
						}
						else {
							// large tables are read page by page
							int outCount = iWrite_file_cnt;
						    // Pages of iWrite_file_cnt rows are fetched with LIMIT/OFFSET until
						    // startPos reaches rec_cnt. rec_cnt 120,000 with 5000 per page runs 24
						    // queries at offsets 0 through 115,000.
						    String SQLWK = "";
						    long startPos = 0;
						    long offset = 0;
							while (startPos < rec_cnt) {
							    // OFFSET paging needs a fixed order. ORDER BY 1 sorts on the first
							    // column; with sSCNO present the second column is added, because
							    // the first then holds the sSCNO expression.
							    if(sSCNO.equals("") == true) {
								    SQLWK = new StringBuffer(SQL).append(" ORDER BY 1").append(" LIMIT ").append(String.valueOf(outCount)).append(" OFFSET ").append(String.valueOf(offset)).toString();
							    }
							    else {
								    SQLWK = new StringBuffer(SQL).append(" ORDER BY 1,2").append(" LIMIT ").append(String.valueOf(outCount)).append(" OFFSET ").append(String.valueOf(offset)).toString();
							    }

								Statement stmt_wk = con.createStatement();
								ResultSet rs_wk = stmt_wk.executeQuery(SQLWK);
								ResultSetMetaData rsmd = rs_wk.getMetaData();
								StringBuffer buf_line = new StringBuffer();
								// lineCnt restarts at 1 on every page, so the flush test counts
								// rows within the page, and a fresh buffer is used for each page.
								lineCnt = 1;
								int colCount = rsmd.getColumnCount();
								String getdata = "";
								// The header and optional COPY line are written only with the
								// first page, so the CSV has a single header.
								if(startPos == 0 && sPSQL_OPT.equals("1") == true) {
									String field1 = "";
									String field2 = "";
									if(sSCNO.equals("") == true) {
										for (int i = 1; i <= colCount; i++) {
											if(i > 1) {
												field1 = new StringBuffer(field1).append(",").toString();
												field2 = new StringBuffer(field2).append('\t').toString();
											}
	    						            field1 = new StringBuffer(field1).append(rsmd.getColumnName(i)).toString();
	    									field2 = new StringBuffer(field2).append(rsmd.getColumnName(i)).toString();
										}
	                    	            field2 = new StringBuffer(field2).append('\n').toString();
						                if(sPSQL_OPT_COPYMOJI.equals("1") == true) {
	    					                buf_line.append(new StringBuffer("COPY tmp_").append(v_sTBL).append("(").append(field1).append(")  from stdin  DELIMITER E'\\t' CSV HEADER;\n").toString());
						                }
								        buf_line.append(field2);
									}
									else {
										for (int i = 2; i <= colCount; i++) {
											if(i > 2) {
		    									field1 = new StringBuffer(field1).append(",").toString();
		    									field2 = new StringBuffer(field2).append('\t').toString();
	    									}
		    								field1 = new StringBuffer(field1).append(rsmd.getColumnName(i)).toString();
		    								field2 = new StringBuffer(field2).append(rsmd.getColumnName(i)).toString();
	  									}
	  									if(sTablet_OPT.equals("1") == true) {
										    field1 = new StringBuffer("libcd,").append(field1).toString();
										    field2 = new StringBuffer("libcd\t").append(field2).toString();
	  									}
	  									else {
										    field1 = new StringBuffer("scno,").append(field1).toString();
										    field2 = new StringBuffer("scno\t").append(field2).toString();
	  									}
				    	                field2 = new StringBuffer(field2).append('\n').toString();
				    					if(sPSQL_OPT_COPYMOJI.equals("1") == true) {
				    					    buf_line.append(new StringBuffer("COPY tmp_").append(v_sTBL).append("(").append(field1).append(")  from stdin  DELIMITER E'\\t' CSV HEADER;\n").toString());
				    					}
			    						buf_line.append(field2);
									}
								}

								// Rows are encoded exactly as on the single-query path.
								while (rs_wk.next()) {
									for (int i = 1; i <= colCount; i++) {
										if(i > 1) {
											buf_line.append('\t');
										}
										getdata = rs_wk.getString(i);
										if(getdata == null && sPSQL_OPT.equals("0") == true) {
											buf_line.append('\\'); buf_line.append('N');
										}
										else if(getdata == null && sPSQL_OPT.equals("1") == true) {
											buf_line.append("");
										}
										else if(getdata.equals("") && sPSQL_OPT.equals("1") == true) {
											buf_line.append('\"');buf_line.append('\"');
										}
										else if(rsmd.getColumnType(i) == java.sql.Types.LONGVARCHAR){
											if(sPSQL_OPT.equals("1") == true) {
												if(getdata.indexOf('\"') >= 0) {
													getdata = getdata.replace("\"", "\"\"");
											        getdata = new StringBuffer("\"").append(getdata).append("\"").toString();
											    }
												else if(getdata.indexOf('\n') >= 0) { 
													getdata = new StringBuffer("\"").append(getdata).append("\"").toString();
												}
												else if(getdata.indexOf('\r') >= 0) {
								            		getdata = new StringBuffer("\"").append(getdata).append("\"").toString();
												}
												else if(getdata.indexOf('\t') >= 0) {
							                		getdata = new StringBuffer("\"").append(getdata).append("\"").toString();
												}
											}
											else {
												getdata = getdata.replace("\\", "\\\\");
												getdata = getdata.replace("\r", "\\r");
												getdata = getdata.replace("\n", "\\n");
												getdata = getdata.replace("\t", "\\t");
											}
											buf_line.append(getdata);
										}
										else if(rsmd.getColumnType(i) == java.sql.Types.BINARY) {
											if(sPSQL_OPT.equals("1") == true) {
												buf_line.append(getdata);
											}
											else {
												getdata = "\\" + getdata;
												buf_line.append(getdata);
											 }
										}
										else {
											if(sPSQL_OPT.equals("1") == true) {
												if(getdata.indexOf('\"') >= 0) {
													getdata = getdata.replace("\"", "\"\"");
											        getdata = new StringBuffer("\"").append(getdata).append("\"").toString();
											    }
												else if(getdata.indexOf('\n') >= 0) { 
									                getdata = new StringBuffer("\"").append(getdata).append("\"").toString();
												}
												else if(getdata.indexOf('\r') >= 0) {
									                getdata = new StringBuffer("\"").append(getdata).append("\"").toString();
												}
												else if(getdata.indexOf('\t') >= 0) {
									                getdata = new StringBuffer("\"").append(getdata).append("\"").toString();
												}
											}
											else {
												getdata = getdata.replace("\\", "\\\\");
												getdata = getdata.replace("\r", "\\r");
												getdata = getdata.replace("\n", "\\n");
												getdata = getdata.replace("\t", "\\t");
											}
											buf_line.append(getdata);
										}
									}

									buf_line.append('\n');
									// A full page of iWrite_file_cnt rows is flushed here at its
									// last row, leaving the buffer empty for the final check
									// below.
									if((lineCnt%iWrite_file_cnt)==0) {
										WriteText(strFileName,buf_line.toString());
										buf_line.setLength(0);
										Thread.sleep(1000);
									}

									lineCnt = lineCnt + 1;
								}

								if(buf_line.toString().equals("") == false) {
									WriteText(strFileName,buf_line.toString());
									Thread.sleep(1000);
								}

								rs_wk.close();
								stmt_wk.close();
								stmt.close();

								// Offset and startPos advance together by one page, whatever
								// number of rows the page actually returned.
								offset = offset + outCount;
								startPos = startPos + outCount;
							}

							// The count that goes into the file name is rec_cnt from the count
							// query, not the number of rows actually read across the pages.
							lineCnt = rec_cnt + 1;
						}
			    	}
			    	else {
			    		// Export driven by a key list taken from sWhereTable
			    		String sUserFields = "";
			    		// "upd_timestamp" as key table selects change detection against the
			    		// xfind_send_<table> copy: a row is exported unless the copy holds one
			    		// with the same key and the same upd_timestamp. COALESCE(…, now()) on both
			    		// sides makes two NULL timestamps equal, since now() has one value per
			    		// statement. sWhere is not used here.
			    		if(sWhereTable.equals("upd_timestamp") == true) {
						    if(sTBL.equals("BOOK") == true || sTBL.equals("BOOK_CONTENTS") || sTBL.equals("BOOK_FIND") || sTBL.equals("BOOK_REVIEW")) {
		    					// These four tables are keyed by BOOKID alone.
		    					SQL = new StringBuffer("SELECT * FROM ").append(sTBL).append(" WHERE NOT EXISTS(SELECT * FROM xfind_send_").append(sTBL).append(" WHERE ").append(sTBL).append(".BOOKID = xfind_send_").append(sTBL).append(".BOOKID AND COALESCE(").append(sTBL).append(".upd_timestamp,now()) = COALESCE(xfind_send_").append(sTBL).append(".upd_timestamp,now()))").toString();
		    				} else if(sTBL.equals("BOOK_CONTENTS_D") == true || sTBL.equals("BOOK_PRIZE") || sTBL.equals("BOOK_OPTION") || sTBL.equals("BOOK_SUBJECT_ST") 
		    				|| sTBL.equals("BOOK_DOCUMENT") || sTBL.equals("BOOK_ASSIGNMENT") || sTBL.equals("BOOK_MEDIA") || sTBL.equals("BOOK_WRITING") 
		    				|| sTBL.equals("BOOK_KEYWORD") || sTBL.equals("BOOK_TITLE_AREA") || sTBL.equals("BOOK_PUBLISHER_AREA")) {
		    					// The detail tables are keyed by BOOKID and ID together.
		    					SQL = new StringBuffer("SELECT * FROM ").append(sTBL).append(" WHERE NOT EXISTS(SELECT * FROM xfind_send_").append(sTBL).append(" WHERE ").append(sTBL).append(".BOOKID = xfind_send_").append(sTBL).append(".BOOKID AND ").append(sTBL).append(".ID = xfind_send_").append(sTBL).append(".ID AND COALESCE(").append(sTBL).append(".upd_timestamp,now()) = COALESCE(xfind_send_").append(sTBL).append(".upd_timestamp,now()))").toString();
		    				} else if(sTBL.equals("BOOK_LOCAL") == true) {
		    					// BOOK_LOCAL is keyed by ACCN.
		    					SQL = new StringBuffer("SELECT * FROM ").append(sTBL).append(" WHERE NOT EXISTS(SELECT * FROM xfind_send_").append(sTBL).append(" WHERE ").append(sTBL).append(".ACCN = xfind_send_").append(sTBL).append(".ACCN AND COALESCE(").append(sTBL).append(".upd_timestamp,now()) = COALESCE(xfind_send_").append(sTBL).append(".upd_timestamp,now()))").toString();
		    				} else if(sTBL.equals("BOOK_OPTION_LOCAL") == true) {
		    					// BOOK_OPTION_LOCAL is keyed by ACCN and ID.
		    					SQL = new StringBuffer("SELECT * FROM ").append(sTBL).append(" WHERE NOT EXISTS(SELECT * FROM xfind_send_").append(sTBL).append(" WHERE ").append(sTBL).append(".ACCN = xfind_send_").append(sTBL).append(".ACCN AND ").append(sTBL).append(".ID = xfind_send_").append(sTBL).append(".ID AND COALESCE(").append(sTBL).append(".upd_timestamp,now()) = COALESCE(xfind_send_").append(sTBL).append(".upd_timestamp,now()))").toString();
		    				} else if(sTBL.equals("BOOK_THEME_CT") == true) {
		    					// BOOK_THEME_CT is keyed by THEME_ID, BOOK_THEME_DT below by
		    					// THEME_ID and ID.
		    					SQL = new StringBuffer("SELECT * FROM ").append(sTBL).append(" WHERE NOT EXISTS(SELECT * FROM xfind_send_").append(sTBL).append(" WHERE ").append(sTBL).append(".THEME_ID = xfind_send_").append(sTBL).append(".THEME_ID AND COALESCE(").append(sTBL).append(".upd_timestamp,now()) = COALESCE(xfind_send_").append(sTBL).append(".upd_timestamp,now()))").toString();
		    				} else if(sTBL.equals("BOOK_THEME_DT") == true) {
		    					SQL = new StringBuffer("SELECT * FROM ").append(sTBL).append(" WHERE NOT EXISTS(SELECT * FROM xfind_send_").append(sTBL).append(" WHERE ").append(sTBL).append(".THEME_ID = xfind_send_").append(sTBL).append(".THEME_ID AND ").append(sTBL).append(".ID = xfind_send_").append(sTBL).append(".ID AND COALESCE(").append(sTBL).append(".upd_timestamp,now()) = COALESCE(xfind_send_").append(sTBL).append(".upd_timestamp,now()))").toString();
		    				} else if(sTBL.equals("MAGAZINE") == true) {
		    				    // The information_schema lookup decides whether MAGAZINE can be
		    				    // compared by upd_timestamp; the choice of query follows from it.
		    				    boolean upd_timestamp_exists = false;
		    				    SQL = "SELECT count(*) AS cnt "
		    				    	+ "FROM information_schema.columns " 
		    				    	+ " WHERE table_name = 'magazine' and column_name = 'upd_timestamp'";
		    				    Statement stmt = con.createStatement();
						        ResultSet rs = stmt.executeQuery(SQL);

						        while (rs.next()) {
		        					int cnt = rs.getInt("cnt");
		        					if (cnt > 0) {
		        					    upd_timestamp_exists = true;
		        					}
		        				}
						        rs.close();
						        stmt.close();

						        Statement stmt1;
								stmt1 = con.createStatement();
								ResultSet rs_wk = stmt1.executeQuery("SELECT * FROM MAGAZINE LIMIT 1");
						        ResultSetMetaData rsmd = rs_wk.getMetaData();
						        lineCnt = 1;
						        int colCount = rsmd.getColumnCount();
								String field1 = "";
								for (int i = 1; i <= colCount; i++) {
	        		                if(!field1.equals("")) {
	        		                    field1 = new StringBuffer(field1).append(",").toString();
	        		                }
	        		                field1 = new StringBuffer(field1).append(rsmd.getColumnName(i)).toString();
							    }

								// without an upd_timestamp column every row is exported
								if(upd_timestamp_exists == false) {
								    SQL = new StringBuffer("SELECT ").append(field1).append(" FROM ").append(sTBL).append(" ").toString();
								}
								else {
								    // With the column present, MAGAZINE is compared on MAGAZINE_ID
								    // and upd_timestamp, using the explicit column list from the
								    // probe.
								    SQL = new StringBuffer("SELECT ").append(field1).append(" FROM ").append(sTBL).append(" WHERE NOT EXISTS(SELECT * FROM xfind_send_").append(sTBL).append(" WHERE ").append(sTBL).append(".MAGAZINE_ID = xfind_send_").append(sTBL).append(".MAGAZINE_ID AND COALESCE(").append(sTBL).append(".upd_timestamp,now()) = COALESCE(xfind_send_").append(sTBL).append(".upd_timestamp,now()))").toString();
								}
		    				} else if(sTBL.equals("M_ASSIGNMENT") == true) {
		    					SQL = new StringBuffer("SELECT * FROM ").append(sTBL).append(" WHERE NOT EXISTS(SELECT * FROM xfind_send_").append(sTBL).append(" WHERE ").append(sTBL).append(".AS_ID = xfind_send_").append(sTBL).append(".AS_ID AND COALESCE(").append(sTBL).append(".upd_timestamp,now()) = COALESCE(xfind_send_").append(sTBL).append(".upd_timestamp,now()))").toString();
		    				} else if(sTBL.equals("M_USER") == true) {
						        // Same nine-column mask as the whole-table M_USER export. The list
						        // is kept in sUserFields so the per-key query returns the same
						        // columns.
						        Statement stmt1;
								stmt1 = con.createStatement();
								ResultSet rs_wk = stmt1.executeQuery("SELECT * FROM M_USER LIMIT 1");
						        ResultSetMetaData rsmd = rs_wk.getMetaData();
						        lineCnt = 1;
						        int colCount = rsmd.getColumnCount();
								String field1 = "";
								for (int i = 1; i <= colCount; i++) {
			                        if(i > 1) {
			                            field1 = new StringBuffer(field1).append(",").toString();
			                        }
			                        if(rsmd.getColumnName(i).toLowerCase().equals("userid") == true || rsmd.getColumnName(i).toLowerCase().equals("user_kind") == true
			                        || rsmd.getColumnName(i).toLowerCase().equals("validate") == true || rsmd.getColumnName(i).toLowerCase().equals("email") == true
			                        || rsmd.getColumnName(i).toLowerCase().equals("email2") == true || rsmd.getColumnName(i).toLowerCase().equals("email3") == true
			                        || rsmd.getColumnName(i).toLowerCase().equals("elibrary_group_id") == true || rsmd.getColumnName(i).toLowerCase().equals("elibrary_date_st") == true
			                        || rsmd.getColumnName(i).toLowerCase().equals("elibrary_date_ed") == true) {
				                        field1 = new StringBuffer(field1).append(rsmd.getColumnName(i)).toString();
			                        }
			                        else {
			                            field1 = new StringBuffer(field1).append(" NULL AS ").append(rsmd.getColumnName(i)).toString();
			                        }
		                        }
		    					// sUserFields must be set before the key loop, because the per-key
		    					// M_USER query is built from it.
		    					sUserFields = field1;
		    					SQL = new StringBuffer("SELECT ").append(field1).append(" FROM ").append(sTBL).append(" WHERE NOT EXISTS(SELECT * FROM xfind_send_").append(sTBL).append(" WHERE ").append(sTBL).append(".USERID = xfind_send_").append(sTBL).append(".USERID AND COALESCE(").append(sTBL).append(".upd_timestamp,now()) = COALESCE(xfind_send_").append(sTBL).append(".upd_timestamp,now()))").toString();
		    				} else if(sTBL.equals("KIND_EXPRESSION") == true || sTBL.equals("KIND_REN") == true || sTBL.equals("KIND_THEME") == true) {
		    					// These kind tables are keyed by KINDID, PRIZE by PRIZE_ID, and
		    					// RENTAL and RESERVE by ID.
		    					SQL = new StringBuffer("SELECT * FROM ").append(sTBL).append(" WHERE NOT EXISTS(SELECT * FROM xfind_send_").append(sTBL).append(" WHERE ").append(sTBL).append(".KINDID = xfind_send_").append(sTBL).append(".KINDID AND COALESCE(").append(sTBL).append(".upd_timestamp,now()) = COALESCE(xfind_send_").append(sTBL).append(".upd_timestamp,now()))").toString();
		    				} else if(sTBL.equals("PRIZE") == true) {
		    					SQL = new StringBuffer("SELECT * FROM ").append(sTBL).append(" WHERE NOT EXISTS(SELECT * FROM xfind_send_").append(sTBL).append(" WHERE ").append(sTBL).append(".PRIZE_ID = xfind_send_").append(sTBL).append(".PRIZE_ID AND COALESCE(").append(sTBL).append(".upd_timestamp,now()) = COALESCE(xfind_send_").append(sTBL).append(".upd_timestamp,now()))").toString();
		    				} else if(sTBL.equals("RENTAL") == true || sTBL.equals("RESERVE") == true) {
		    					SQL = new StringBuffer("SELECT * FROM ").append(sTBL).append(" WHERE NOT EXISTS(SELECT * FROM xfind_send_").append(sTBL).append(" WHERE ").append(sTBL).append(".ID = xfind_send_").append(sTBL).append(".ID AND COALESCE(").append(sTBL).append(".upd_timestamp,now()) = COALESCE(xfind_send_").append(sTBL).append(".upd_timestamp,now()))").toString();
		    				} else if(sTBL.equals("DEL_BOOK") == true || sTBL.equals("DEL_BOOK_CONTENTS") == true || sTBL.equals("DEL_BOOK_FIND") == true || sTBL.equals("DEL_BOOK_REVIEW") == true) {
		    			    	// Deletion lists run the other way: keys still present in
		    			    	// xfind_send_<table> but gone from the live table. DEL_BOOK, for
		    			    	// instance, yields BOOKIDs found in xfind_send_BOOK with no BOOK
		    			    	// row; wkTBL is sTBL with "DEL_" removed.
		    			    	String wkTBL = sTBL.replace("DEL_", "");
		    					SQL = new StringBuffer("SELECT BOOKID FROM xfind_send_").append(wkTBL).append(" WHERE NOT EXISTS(SELECT * FROM ").append(wkTBL).append(" WHERE ").append("xfind_send_").append(wkTBL).append(".BOOKID = ").append(wkTBL).append(".BOOKID)").toString();
		    				} else if(sTBL.equals("DEL_BOOK_CONTENTS_D") == true || sTBL.equals("DEL_BOOK_PRIZE") == true || sTBL.equals("DEL_BOOK_OPTION") == true 
		    				|| sTBL.equals("DEL_BOOK_SUBJECT_ST") == true || sTBL.equals("DEL_BOOK_DOCUMENT") == true || sTBL.equals("DEL_BOOK_ASSIGNMENT") == true 
		    				|| sTBL.equals("DEL_BOOK_MEDIA") == true || sTBL.equals("DEL_BOOK_WRITING") == true || sTBL.equals("DEL_BOOK_KEYWORD") == true 
		    				|| sTBL.equals("DEL_BOOK_TITLE_AREA") == true || sTBL.equals("DEL_BOOK_PUBLISHER_AREA") == true) {
					    		// Two-column keys: a pair is listed only when the live table has
					    		// no row with both values.
					    		String wkTBL = sTBL.replace("DEL_", "");
		    					SQL = new StringBuffer("SELECT BOOKID, ID FROM xfind_send_").append(wkTBL).append(" WHERE NOT EXISTS(SELECT * FROM ").append(wkTBL).append(" WHERE ").append("xfind_send_").append(wkTBL).append(".BOOKID = ").append(wkTBL).append(".BOOKID AND ").append("xfind_send_").append(wkTBL).append(".ID = ").append(wkTBL).append(".ID )").toString();
		    				} else if(sTBL.equals("DEL_BOOK_LOCAL") == true) {
		    			    	String wkTBL = sTBL.replace("DEL_", "");
		    					SQL = new StringBuffer("SELECT ACCN FROM xfind_send_").append(wkTBL).append(" WHERE NOT EXISTS(SELECT * FROM ").append(wkTBL).append(" WHERE ").append("xfind_send_").append(wkTBL).append(".ACCN = ").append(wkTBL).append(".ACCN)").toString();
		    				} else if(sTBL.equals("DEL_BOOK_THEME_CT") == true) {
		    			    	String wkTBL = sTBL.replace("DEL_", "");
		    					SQL = new StringBuffer("SELECT THEME_ID FROM xfind_send_").append(wkTBL).append(" WHERE NOT EXISTS(SELECT * FROM ").append(wkTBL).append(" WHERE ").append("xfind_send_").append(wkTBL).append(".THEME_ID = ").append(wkTBL).append(".THEME_ID)").toString();
		    				} else if(sTBL.equals("DEL_BOOK_THEME_DT") == true) {
		    			    	String wkTBL = sTBL.replace("DEL_", "");
		    					SQL = new StringBuffer("SELECT THEME_ID, ID FROM xfind_send_").append(wkTBL).append(" WHERE NOT EXISTS(SELECT * FROM ").append(wkTBL).append(" WHERE ").append("xfind_send_").append(wkTBL).append(".THEME_ID = ").append(wkTBL).append(".THEME_ID AND ").append("xfind_send_").append(wkTBL).append(".ID = ").append(wkTBL).append(".ID)").toString();
		    				} else if(sTBL.equals("DEL_BOOK_OPTION_LOCAL") == true) {
		    			    	String wkTBL = sTBL.replace("DEL_", "");
		    					SQL = new StringBuffer("SELECT ACCN, ID FROM xfind_send_").append(wkTBL).append(" WHERE NOT EXISTS(SELECT * FROM ").append(wkTBL).append(" WHERE ").append("xfind_send_").append(wkTBL).append(".ACCN = ").append(wkTBL).append(".ACCN AND ").append("xfind_send_").append(wkTBL).append(".ID = ").append(wkTBL).append(".ID)").toString();
		    				} else if(sTBL.equals("DEL_MAGAZINE") == true) {
		    			    	String wkTBL = sTBL.replace("DEL_", "");
		    					SQL = new StringBuffer("SELECT MAGAZINE_ID FROM xfind_send_").append(wkTBL).append(" WHERE NOT EXISTS(SELECT * FROM ").append(wkTBL).append(" WHERE ").append("xfind_send_").append(wkTBL).append(".MAGAZINE_ID = ").append(wkTBL).append(".MAGAZINE_ID)").toString();
		        			}
			    		}
					    else if(sTBL.equals("RENTAL") == true) {
	    					// Outside upd_timestamp mode, sWhereTable names a table from which the
	    					// key column is read, filtered by sWhere: ID for RENTAL and RESERVE,
	    					// ACCN for BOOK_LOCAL, BOOKID otherwise.
	    					SQL = new StringBuffer("SELECT ").append(sWhereTable).append(".ID FROM ").append(sWhereTable).toString();
	    					if(sWhere.equals("") == false) {
	    						SQL = new StringBuffer(SQL).append(" WHERE ").append(sWhere).append(" ").toString();
	    					}
	    				}
					    else if(sTBL.equals("RESERVE") == true) {
	    					SQL = new StringBuffer("SELECT ").append(sWhereTable).append(".ID FROM ").append(sWhereTable).toString();
	    					if(sWhere.equals("") == false) {
	    						SQL = new StringBuffer(SQL).append(" WHERE ").append(sWhere).append(" ").toString();
	    					}
	    				}
	    				else if(sTBL.equals("BOOK_LOCAL")) {
	    					// DISTINCT makes each ACCN appear once even when several key-table
	    					// rows share it. The WHERE is parenthesised here.
	    					SQL = new StringBuffer("SELECT DISTINCT ").append(sWhereTable).append(".ACCN FROM ").append(sWhereTable).toString();
	    					if(sWhere.equals("") == false) {
	    						SQL = new StringBuffer(SQL).append(" WHERE (").append(sWhere).append(") ").toString();
	    					}
	    				}
					    else {
	    					SQL = new StringBuffer("SELECT ").append(sWhereTable).append(".BOOKID FROM ").append(sWhereTable).toString();
	    					if(sWhere.equals("") == false) {
	    						SQL = new StringBuffer(SQL).append(" WHERE ").append(sWhere).append(" ").toString();
	    					}
	    				}

						// A scroll-sensitive result is opened only to jump to the last row. getRow
						// then gives the number of keys, which is the count recorded in
						// xtmp_explist; an empty key list gives 0.
						Statement stmt_list = con.createStatement(ResultSet.TYPE_SCROLL_SENSITIVE, ResultSet.CONCUR_UPDATABLE);
						ResultSet rs_cnt = stmt_list.executeQuery(SQL);
						rs_cnt.last();
						long rec_cnt = rs_cnt.getRow();
						rs_cnt.close();
						stmt_list.close();
						try {
						    if(sTBL.equals("XTMP_EXPLIST") == false) {
		                	 	String wkSQL = "SELECT count(*) AS cnt FROM information_schema.columns  WHERE table_name = 'xtmp_explist'";
								Statement stmt1;
								stmt1 = con.createStatement();
								ResultSet rs1 = stmt1.executeQuery(wkSQL);

		                        int cnt = 0;
								if (rs1.next()) {
								    cnt = rs1.getInt("cnt");
								}

								rs1.close();
								stmt1.close();

								if(cnt == 0) {
								    wkSQL = "";
								    wkSQL = new StringBuffer(wkSQL).append("CREATE TABLE xtmp_explist ( \n").toString();
								    wkSQL = new StringBuffer(wkSQL).append("  table_name character varying(120), \n").toString();
								    wkSQL = new StringBuffer(wkSQL).append("  exp_timestamp timestamp without time zone, \n").toString();
								    wkSQL = new StringBuffer(wkSQL).append("  cnt integer, \n").toString();
								    wkSQL = new StringBuffer(wkSQL).append("  kbn character varying(120) \n").toString();
								    wkSQL = new StringBuffer(wkSQL).append(") \n").toString();
								    wkSQL = new StringBuffer(wkSQL).append("; \n").toString();
								    wkSQL = new StringBuffer(wkSQL).append("ALTER TABLE xtmp_explist OWNER TO libmax_user; \n").toString();

								    Statement stmt_cre = con.createStatement();
								    stmt_cre.executeUpdate(wkSQL);
								    stmt_cre.close();
								}

		                        wkSQL = "DELETE FROM xtmp_explist WHERE table_name='"+sTBL+"'";
								Statement stmt_del = con.createStatement();
								stmt_del.executeUpdate(wkSQL);
								stmt_del.close();

		                        wkSQL = "INSERT INTO xtmp_explist (table_name, exp_timestamp, cnt, kbn) VALUES('"+sTBL+"', now(), "+String.valueOf(rec_cnt)+",'')";
								Statement stmt_ins = con.createStatement();
								stmt_ins.executeUpdate(wkSQL);
								stmt_ins.close();
						    }
						}catch (Exception e){}

						// The key query runs a second time, now to iterate. In upd_timestamp mode
						// it returns full rows, whose key columns are read by name.
						Statement stmt = con.createStatement();
						ResultSet rs = stmt.executeQuery(SQL);
						StringBuffer buf_line = new StringBuffer();
						// Here lineCnt counts keys, not output lines.
						lineCnt = 1;
						while (rs.next()) {
							// build the query for the rows behind this key; sKeys names the key columns its "?" take
							String[] sKeys = {};
							// With no sSCNO each target gets its own key lookup. Most keys are
							// spliced into the SQL text; ACCN is quoted with its apostrophes
							// doubled, e.g. O'B becomes 'O''B'.
							if(sSCNO.equals("") == true) {
								if(sTBL.equals("RENTAL")) {
									SQL = new StringBuffer("SELECT ").append(sTBL).append(".* FROM ").append(sTBL).toString();
									SQL = new StringBuffer(SQL).append(" WHERE ID = ").append(rs.getString("ID")).append(" ").toString();
								}
								else if(sTBL.equals("RESERVE")) {
									SQL = new StringBuffer("SELECT ").append(sTBL).append(".* FROM ").append(sTBL).toString();
									SQL = new StringBuffer(SQL).append(" WHERE ID = ").append(rs.getString("ID")).append(" ").toString();
								}
								else if(sTBL.equals("BOOK_LOCAL")) {
							        // The BOOK_LOCAL column list is probed again for every key and
							        // the probe closed right away; it lists every column in table
							        // order.
							        Statement stmt1;
									stmt1 = con.createStatement();
									ResultSet rs_wk = stmt1.executeQuery("SELECT * FROM BOOK_LOCAL LIMIT 1");
							        ResultSetMetaData rsmd = rs_wk.getMetaData();
							        int colCount = rsmd.getColumnCount();
									String field1 = "";
									for (int i = 1; i <= colCount; i++) {
				            			if(!rsmd.getColumnName(i).toLowerCase().equals("nac_flg") && !rsmd.getColumnName(i).toLowerCase().equals("scno")) {
		                		        	if(!field1.equals("")) {
		                		        		field1 = new StringBuffer(field1).append(",").toString();
		                		        	}
				                		    field1 = new StringBuffer(field1).append(rsmd.getColumnName(i)).toString();
			    					    }
										else {
		                		        	if(!field1.equals("")) {
		                		        		field1 = new StringBuffer(field1).append(",").toString();
		                		        	}
		                		        	field1 = new StringBuffer(field1).append(rsmd.getColumnName(i)).toString();
				    		        	}
									}
									rs_wk.close();
									stmt1.close();
									SQL = new StringBuffer("SELECT ").append(field1).append(" FROM ").append(sTBL).toString();
									// String.valueOf turns a NULL ACCN into the text "null", so
									// such a key searches for that literal value.
									SQL = new StringBuffer(SQL).append(" WHERE ACCN = '").append(String.valueOf(rs.getString("ACCN")).replace("'", "''")).append("' ").toString();
								}
								else if(sTBL.equals("CALEN") == false) {
									// The BOOK_THEME tables are fetched by THEME_ID, the DT table
									// also by ID; both values are spliced in unquoted.
									if(sTBL.equals("BOOK_THEME_CT")) {
										SQL = new StringBuffer("SELECT ").append(sTBL).append(".* FROM ").append(sTBL).toString();
										SQL = new StringBuffer(SQL).append(" WHERE THEME_ID = ").append(rs.getString("THEME_ID")).append(" ").toString();
									}
									else if(sTBL.equals("BOOK_THEME_DT")) {
										SQL = new StringBuffer("SELECT ").append(sTBL).append(".* FROM ").append(sTBL).toString();
										SQL = new StringBuffer(SQL).append(" WHERE THEME_ID = ").append(rs.getString("THEME_ID")).append(" AND ID = ").append(rs.getString("ID")).toString();
									}
									else if(sTBL.equals("BOOK_CONTENTS_D") || sTBL.equals("BOOK_PRIZE") || sTBL.equals("BOOK_OPTION") || sTBL.equals("BOOK_SUBJECT_ST")
									|| sTBL.equals("BOOK_DOCUMENT") || sTBL.equals("BOOK_ASSIGNMENT") || sTBL.equals("BOOK_MEDIA") || sTBL.equals("BOOK_WRITING")
									|| sTBL.equals("BOOK_KEYWORD") || sTBL.equals("BOOK_TITLE_AREA") || sTBL.equals("BOOK_PUBLISHER_AREA")) {
										SQL = new StringBuffer("SELECT ").append(sTBL).append(".* FROM ").append(sTBL).toString();
										SQL = new StringBuffer(SQL).append(" WHERE BOOKID = ").append(rs.getString("BOOKID")).append(" AND ID = ").append(rs.getString("ID")).toString();
									}
									else if(sTBL.equals("BOOK_OPTION_LOCAL")) {
										SQL = new StringBuffer("SELECT ").append(sTBL).append(".* FROM ").append(sTBL).toString();
										SQL = new StringBuffer(SQL).append(" WHERE ACCN = '").append(String.valueOf(rs.getString("ACCN")).replace("'", "''")).append("' AND ID = ").append(rs.getString("ID")).toString();
									}
									else if(sTBL.equals("BOOK") || sTBL.equals("BOOK_CONTENTS") || sTBL.equals("BOOK_FIND") || sTBL.equals("BOOK_REVIEW")) {
										SQL = new StringBuffer("SELECT ").append(sTBL).append(".* FROM ").append(sTBL).toString();
										SQL = new StringBuffer(SQL).append(" WHERE BOOKID = ").append(rs.getString("BOOKID")).append(" ").toString();
									}
									else if(sTBL.equals("MAGAZINE")) {
										SQL = new StringBuffer("SELECT ").append(sTBL).append(".* FROM ").append(sTBL).toString();
										SQL = new StringBuffer(SQL).append(" WHERE MAGAZINE_ID = ").append(rs.getString("MAGAZINE_ID")).append(" ").toString();
									}
									else if(sTBL.equals("M_ASSIGNMENT")) {
										SQL = new StringBuffer("SELECT ").append(sTBL).append(".* FROM ").append(sTBL).toString();
										SQL = new StringBuffer(SQL).append(" WHERE AS_ID = ").append(rs.getString("AS_ID")).append(" ").toString();
									}
									else if(sTBL.equals("M_USER")) {
										// M_USER binds USERID as a parameter, taken from the key
										// row with getObject so its type carries over.
										SQL = new StringBuffer("SELECT ").append(sUserFields).append(" FROM ").append(sTBL).append(" WHERE USERID = ?").toString();
										sKeys = new String[] {"USERID"};
									}
									else if(sTBL.equals("KIND_EXPRESSION") || sTBL.equals("KIND_REN") || sTBL.equals("KIND_THEME")) {
										SQL = new StringBuffer("SELECT ").append(sTBL).append(".* FROM ").append(sTBL).toString();
										SQL = new StringBuffer(SQL).append(" WHERE KINDID = ").append(rs.getString("KINDID")).append(" ").toString();
									}
									else if(sTBL.equals("PRIZE")) {
										SQL = new StringBuffer("SELECT ").append(sTBL).append(".* FROM ").append(sTBL).toString();
										SQL = new StringBuffer(SQL).append(" WHERE PRIZE_ID = ").append(rs.getString("PRIZE_ID")).append(" ").toString();
									}
									else if(sTBL.equals("DEL_BOOK") || sTBL.equals("DEL_BOOK_CONTENTS") || sTBL.equals("DEL_BOOK_FIND") || sTBL.equals("DEL_BOOK_REVIEW")) {
				    			    	// For deletion targets the per-key query repeats the
				    			    	// not-in-live-table test and narrows it to this key
				    			    	// through bound parameters. A key that has reappeared in
				    			    	// the live table since the key query therefore yields no
				    			    	// line.
				    			    	String wkTBL = sTBL.replace("DEL_", "");
				    					SQL = new StringBuffer("SELECT BOOKID FROM xfind_send_").append(wkTBL).append(" WHERE NOT EXISTS(SELECT * FROM ").append(wkTBL).append(" WHERE ").append("xfind_send_").append(wkTBL).append(".BOOKID = ").append(wkTBL).append(".BOOKID)").append(" AND BOOKID = ?").toString();
				    					sKeys = new String[] {"BOOKID"};
									}
									else if(sTBL.equals("DEL_BOOK_CONTENTS_D") || sTBL.equals("DEL_BOOK_PRIZE") || sTBL.equals("DEL_BOOK_OPTION")
									|| sTBL.equals("DEL_BOOK_SUBJECT_ST") || sTBL.equals("DEL_BOOK_DOCUMENT") || sTBL.equals("DEL_BOOK_ASSIGNMENT")
									|| sTBL.equals("DEL_BOOK_MEDIA") || sTBL.equals("DEL_BOOK_WRITING") || sTBL.equals("DEL_BOOK_KEYWORD")
									|| sTBL.equals("DEL_BOOK_TITLE_AREA") || sTBL.equals("DEL_BOOK_PUBLISHER_AREA")) {
							    		String wkTBL = sTBL.replace("DEL_", "");
				    					SQL = new StringBuffer("SELECT BOOKID, ID FROM xfind_send_").append(wkTBL).append(" WHERE NOT EXISTS(SELECT * FROM ").append(wkTBL).append(" WHERE ").append("xfind_send_").append(wkTBL).append(".BOOKID = ").append(wkTBL).append(".BOOKID AND ").append("xfind_send_").append(wkTBL).append(".ID = ").append(wkTBL).append(".ID )").append(" AND BOOKID = ? AND ID = ?").toString();
				    					sKeys = new String[] {"BOOKID", "ID"};
									}
									else if(sTBL.equals("DEL_BOOK_LOCAL")) {
				    			    	String wkTBL = sTBL.replace("DEL_", "");
				    					SQL = new StringBuffer("SELECT ACCN FROM xfind_send_").append(wkTBL).append(" WHERE NOT EXISTS(SELECT * FROM ").append(wkTBL).append(" WHERE ").append("xfind_send_").append(wkTBL).append(".ACCN = ").append(wkTBL).append(".ACCN)").append(" AND ACCN = ?").toString();
				    					sKeys = new String[] {"ACCN"};
									}
									else if(sTBL.equals("DEL_BOOK_THEME_CT")) {
				    			    	String wkTBL = sTBL.replace("DEL_", "");
				    					SQL = new StringBuffer("SELECT THEME_ID FROM xfind_send_").append(wkTBL).append(" WHERE NOT EXISTS(SELECT * FROM ").append(wkTBL).append(" WHERE ").append("xfind_send_").append(wkTBL).append(".THEME_ID = ").append(wkTBL).append(".THEME_ID)").append(" AND THEME_ID = ?").toString();
				    					sKeys = new String[] {"THEME_ID"};
									}
									else if(sTBL.equals("DEL_BOOK_THEME_DT")) {
				    			    	String wkTBL = sTBL.replace("DEL_", "");
				    					SQL = new StringBuffer("SELECT THEME_ID, ID FROM xfind_send_").append(wkTBL).append(" WHERE NOT EXISTS(SELECT * FROM ").append(wkTBL).append(" WHERE ").append("xfind_send_").append(wkTBL).append(".THEME_ID = ").append(wkTBL).append(".THEME_ID AND ").append("xfind_send_").append(wkTBL).append(".ID = ").append(wkTBL).append(".ID)").append(" AND THEME_ID = ? AND ID = ?").toString();
				    					sKeys = new String[] {"THEME_ID", "ID"};
									}
									else if(sTBL.equals("DEL_BOOK_OPTION_LOCAL")) {
				    			    	String wkTBL = sTBL.replace("DEL_", "");
				    					SQL = new StringBuffer("SELECT ACCN, ID FROM xfind_send_").append(wkTBL).append(" WHERE NOT EXISTS(SELECT * FROM ").append(wkTBL).append(" WHERE ").append("xfind_send_").append(wkTBL).append(".ACCN = ").append(wkTBL).append(".ACCN AND ").append("xfind_send_").append(wkTBL).append(".ID = ").append(wkTBL).append(".ID)").append(" AND ACCN = ? AND ID = ?").toString();
				    					sKeys = new String[] {"ACCN", "ID"};
									}
									else if(sTBL.equals("DEL_MAGAZINE")) {
				    			    	String wkTBL = sTBL.replace("DEL_", "");
				    					SQL = new StringBuffer("SELECT MAGAZINE_ID FROM xfind_send_").append(wkTBL).append(" WHERE NOT EXISTS(SELECT * FROM ").append(wkTBL).append(" WHERE ").append("xfind_send_").append(wkTBL).append(".MAGAZINE_ID = ").append(wkTBL).append(".MAGAZINE_ID)").append(" AND MAGAZINE_ID = ?").toString();
				    					sKeys = new String[] {"MAGAZINE_ID"};
									}
									else {
										// Any other target is fetched by BOOKID spliced from the
										// key row.
										SQL = new StringBuffer("SELECT ").append(sTBL).append(".* FROM ").append(sTBL).toString();
										SQL = new StringBuffer(SQL).append(" WHERE BOOKID = ").append(rs.getString("BOOKID")).append(" ").toString();
									}
								}
								else {
									// CALEN は何もしない（SQL はまだキー一覧の問い合わせ）
									continue;
								}
							}
							else if(sTBL.equals("RENTAL")) {
								// With sSCNO only RENTAL, RESERVE and BOOK_LOCAL have their own
								// key; every other target is fetched by BOOKID, with the sSCNO
								// value as the first column.
								SQL = new StringBuffer("SELECT ").append(sSCNO).append(",").append(sTBL).append(".* FROM ").append(sTBL).toString();
								SQL = new StringBuffer(SQL).append(" WHERE ID = ").append(rs.getString("ID")).append(" ").toString();
							}
							else if(sTBL.equals("RESERVE")) {
								SQL = new StringBuffer("SELECT ").append(sSCNO).append(",").append(sTBL).append(".* FROM ").append(sTBL).toString();
								SQL = new StringBuffer(SQL).append(" WHERE ID = ").append(rs.getString("ID")).append(" ").toString();
							}
							else if(sTBL.equals("BOOK_LOCAL")) {
						        Statement stmt1;
								stmt1 = con.createStatement();
								ResultSet rs_wk = stmt1.executeQuery("SELECT * FROM BOOK_LOCAL LIMIT 1");
						        ResultSetMetaData rsmd = rs_wk.getMetaData();
						        int colCount = rsmd.getColumnCount();
								String field1 = "";
								for (int i = 1; i <= colCount; i++) {
			            			if(!rsmd.getColumnName(i).toLowerCase().equals("nac_flg") && !rsmd.getColumnName(i).toLowerCase().equals("scno")) {
	                		        	if(!field1.equals("")) {
	                		        		field1 = new StringBuffer(field1).append(",").toString();
	                		        	}
			                		    field1 = new StringBuffer(field1).append(rsmd.getColumnName(i)).toString();
		    					    }
									else {
	                		        	if(!field1.equals("")) {
	                		        		field1 = new StringBuffer(field1).append(",").toString();
	                		        	}
	                		        	field1 = new StringBuffer(field1).append(rsmd.getColumnName(i)).toString();
			    		        	}
								}
								rs_wk.close();
								stmt1.close();
								// Same per-key BOOK_LOCAL column list as the branch without sSCNO,
								// with the sSCNO value in front.
								SQL = new StringBuffer("SELECT ").append(sSCNO).append(",").append(field1).append(" FROM ").append(sTBL).toString();
								SQL = new StringBuffer(SQL).append(" WHERE ACCN = '").append(String.valueOf(rs.getString("ACCN")).replace("'", "''")).append("' ").toString();
							}
							else {
								SQL = new StringBuffer("SELECT ").append(sSCNO).append(",").append(sTBL).append(".* FROM ").append(sTBL).toString();
								SQL = new StringBuffer(SQL).append(" WHERE BOOKID = ").append(rs.getString("BOOKID")).append(" ").toString();
							}

							// sKeys is empty for spliced queries, so the loop binds nothing. For
							// M_USER and the DEL_ targets it fills each ? in order from the key
							// row's column of the same name.
							PreparedStatement stmt2 = con.prepareStatement(SQL);
							for (int k = 0; k < sKeys.length; k++) {
								stmt2.setObject(k + 1, rs.getObject(sKeys[k]));
							}
							ResultSet rs2 = stmt2.executeQuery();
							ResultSetMetaData rsmd2 = rs2.getMetaData();
							int colCount = rsmd2.getColumnCount();
							String getdata = "";
							// The header is written only before the first key's rows (lineCnt 1),
							// using that key's result metadata, even when that key returns no
							// rows.
							if(sPSQL_OPT.equals("1") == true && lineCnt == 1) {
								String field1 = "";
								String field2 = "";
								if(sSCNO.equals("") == true) {
									for (int i = 1; i <= colCount; i++) {
										if(i > 1) {
											field1 = new StringBuffer(field1).append(",").toString();
											field2 = new StringBuffer(field2).append('\t').toString();
										}
	   			                        field1 = new StringBuffer(field1).append(rsmd2.getColumnName(i)).toString();
			    		                field2 = new StringBuffer(field2).append(rsmd2.getColumnName(i)).toString();
									}
			    	                field2 = new StringBuffer(field2).append('\n').toString();
			    					if(sPSQL_OPT_COPYMOJI.equals("1") == true) {
			    					    buf_line.append(new StringBuffer("COPY tmp_").append(v_sTBL).append("(").append(field1).append(")  from stdin  DELIMITER E'\\t' CSV HEADER;\n").toString());
			    					}
		    						buf_line.append(field2);
								}
								else {
									for (int i = 2; i <= colCount; i++) {
										if(i > 2) {
	    									field1 = new StringBuffer(field1).append(",").toString();
	    									field2 = new StringBuffer(field2).append('\t').toString();
    									}
    					                field1 = new StringBuffer(field1).append(rsmd2.getColumnName(i)).toString();
		    	    	    		    field2 = new StringBuffer(field2).append(rsmd2.getColumnName(i)).toString();
  									}
  									if(sTablet_OPT.equals("1") == true) {
									    field1 = new StringBuffer("libcd,").append(field1).toString();
									    field2 = new StringBuffer("libcd\t").append(field2).toString();
  									}
  									else {
									    field1 = new StringBuffer("scno,").append(field1).toString();
									    field2 = new StringBuffer("scno\t").append(field2).toString();
  									}
			    	                field2 = new StringBuffer(field2).append('\n').toString();
			    					if(sPSQL_OPT_COPYMOJI.equals("1") == true) {
			    					    buf_line.append(new StringBuffer("COPY tmp_").append(v_sTBL).append("(").append(field1).append(")  from stdin  DELIMITER E'\\t' CSV HEADER;\n").toString());
			    					}
		    						buf_line.append(field2);
								}
							}

							// Each returned row is encoded the same way as on the whole-table
							// paths.
							while (rs2.next()) {
								for (int i = 1; i <= colCount; i++) {
									if(i > 1) {
										buf_line.append('\t');
									}
									getdata = rs2.getString(i);
									if(getdata == null && sPSQL_OPT.equals("0") == true) {
										buf_line.append('\\'); buf_line.append('N');
									}
									else if(getdata == null && sPSQL_OPT.equals("1") == true) {
										buf_line.append("");
									}
									else if(getdata.equals("") && sPSQL_OPT.equals("1") == true) {
										buf_line.append('\"');buf_line.append('\"');
									}
									else if(rsmd2.getColumnType(i) == java.sql.Types.LONGVARCHAR){
										if(sPSQL_OPT.equals("1") == true) {
											if(getdata.indexOf('\"') >= 0) {
												getdata = getdata.replace("\"", "\"\"");
										        getdata = new StringBuffer("\"").append(getdata).append("\"").toString();
											}
											else if(getdata.indexOf('\n') >= 0) {
								        		getdata = new StringBuffer("\"").append(getdata).append("\"").toString();
											}
											else if(getdata.indexOf('\r') >= 0) {
							            		getdata = new StringBuffer("\"").append(getdata).append("\"").toString();
											}
											else if(getdata.indexOf('\t') >= 0) {
						                		getdata = new StringBuffer("\"").append(getdata).append("\"").toString();
											}
										}
										else {
											getdata = getdata.replace("\\", "\\\\");
											getdata = getdata.replace("\r", "\\r");
											getdata = getdata.replace("\n", "\\n");
											getdata = getdata.replace("\t", "\\t");
										}
										buf_line.append(getdata);
									}
									else if(rsmd2.getColumnType(i) == java.sql.Types.BINARY) {
										if(sPSQL_OPT.equals("1") == true) {
											buf_line.append(getdata);
										}
										else {
											getdata = new StringBuffer("\\").append(getdata).toString();
											buf_line.append(getdata);
										 }
									}
									else {
										if(sPSQL_OPT.equals("1") == true) {
											if(getdata.indexOf('\"') >= 0) {
												getdata = getdata.replace("\"", "\"\"");
										        getdata = new StringBuffer("\"").append(getdata).append("\"").toString();
										    }
											else if(getdata.indexOf('\n') >= 0) {
								                getdata = new StringBuffer("\"").append(getdata).append("\"").toString();
											}
											else if(getdata.indexOf('\r') >= 0) {
							                    getdata = new StringBuffer("\"").append(getdata).append("\"").toString();
											}
											else if(getdata.indexOf('\t') >= 0) {
						                        getdata = new StringBuffer("\"").append(getdata).append("\"").toString();
											}
										}
										else {
											getdata = getdata.replace("\\", "\\\\");
											getdata = getdata.replace("\r", "\\r");
											getdata = getdata.replace("\n", "\\n");
											getdata = getdata.replace("\t", "\\t");
										}
										buf_line.append(getdata);
									}
								}
								buf_line.append('\n');
							}
							rs2.close();
							stmt2.close();

							// lineCnt counts keys, not rows. A BOOKID with three BOOK_CONTENTS_D
							// rows adds three lines but only one to the count, and flushing
							// happens every iWrite_file_cnt keys. The number in the file name is
							// therefore the number of keys processed; skipped CALEN keys are not
							// counted.
							if((lineCnt%iWrite_file_cnt)==0) {
							    WriteText(strFileName,buf_line.toString());
							    buf_line.setLength(0);
								Thread.sleep(1000);
							}

							lineCnt = lineCnt + 1;
						}

						// The last partial batch is written here. With no keys and no header
						// nothing is written, and no CSV exists for the final step.
						if(buf_line.toString().equals("") == false) {
							WriteText(strFileName,buf_line.toString());
							Thread.sleep(1000);
						}

						rs.close();
						stmt.close();
			    	}
			    }
			    else if(sTBL.equals("HIST")) {
    				// HIST writes the WHERE argument itself as the file body. The count is its
    				// number of lines: "a\nb" gives lineCnt 3 and the file suffix -2.
    				StringBuffer buf_line = new StringBuffer();

    				buf_line.append(sWhere);
    				buf_line.append('\n');

    				WriteText(strFileName,buf_line.toString());
    				lineCnt = sWhere.split("\n").length + 1;
			    }
				else if(sTBL.equals("DEL_BOOK") == false && (sTBL.equals("DEL_BOOK_CONTENTS") || sTBL.equals("DEL_BOOK_CONTENTS_D"))) {
    				StringBuffer buf_line = new StringBuffer();
    				// Without a key table these two deletion lists take their keys from sWhere,
    				// with "//" standing for a line break. "101//102//103" is written as three
    				// lines and counted as 3.
    				sWhere = sWhere.replaceAll("//", "\n");
    				buf_line.append(sWhere);
    				buf_line.append('\n');
    				WriteText(strFileName,buf_line.toString());
    				lineCnt = sWhere.split("\n").length + 1;
    				Thread.sleep(1000);
				}

				// Non-tablet CSV exports stop at the bare CSV: its path is printed and nothing is
				// renamed or zipped. Every other run gets the count suffix and is zipped.
				if(sTablet_OPT.equals("1") == false && sPSQL_OPT.equals("1") == true) {
		    		System.out.println(strFileName);
				}
				else {
					// the line count goes into the file names before zipping
					String strFileNameCnt = "";
					String strFileNameZipCnt = "";
					// lineCnt is one past the number written, so 1 is taken off. Three rows leave
					// lineCnt at 4 and produce …-BOOK-3.CSV inside …-BOOK-3.ZIP.
					lineCnt = lineCnt - 1;
				    // The anchored patterns change only the final extension, so the count is
				    // inserted just before .CSV and .ZIP.
				    strFileNameCnt = strFileName.replaceAll("\\.CSV$", "-" + String.valueOf(lineCnt) + ".CSV");
				    strFileNameZipCnt = strFileNameZip.replaceAll("\\.ZIP$", "-" + String.valueOf(lineCnt) + ".ZIP");

		    	    File fOld = new File(strFileName);
		    	    File fNew = new File(strFileNameCnt);

		    		// With no CSV on disk nothing is renamed, zipped or printed, and the method
		    		// still returns true.
		    		if(fOld.exists() == true) {
		                if(fOld.renameTo(fNew) == false) {
		                	throw new Exception("RENAME NG: " + strFileNameCnt);
		                }

		                fOld.delete();

		                // doZip removes the renamed CSV once it is inside the archive; a
		                // ZipException turns into this error.
		                if(doZip(strFileNameCnt, strFileNameZipCnt, sNoEncript) == false) {
		                	throw new Exception("ZIP NG: " + strFileNameZipCnt);
		                }
		                // The finished archive path is printed, one line per export.
		                System.out.println(strFileNameZipCnt);
				    }
				}
			}
			catch(Exception ex) {
				// The stack trace and "NG1 !!" go to standard output. The exception is rethrown so
				// main sends the error mail.
				ex.printStackTrace();
				System.out.println("NG1 !!");
				throw ex;
			}
			finally {
				// Runs once the connection is open, whatever the outcome. An exception from
				// OpenConnection skips it, because the open happens before this inner try.
				con.close();
			}
		}
		catch(Exception ex) {
			throw ex;
		}

		ret = true;
		return ret;
	}

	/**
	 * 「テーブルダウンロードメイン」
	 * @param0 CustomSetting cs カスタムセッティングクラス
	 * @param1 String sDir 出力ディレクトリ
	 * @param2 String sTBL  対象テーブル名
	 * @param3 String sWhere  WHERE句
	 * @param4 String sOrder  ORDER句
	 */
	private static boolean Table_Export_LimitOffset(CustomSetting cs, String sDir, String sTBL, String sWhere, String sOrder, String sSCNO, String sWhereTable, String sSendDB, String sSendUser, String sSendPass, String sPSQL_OPT, String sPSQL_OPT_COPYMOJI, String sLibMaxVer, String sTablet_OPT,
			String sLibMaxPoss, String sNoEncript, String sTEST, String sOffsetLimit) throws Exception {
		// Same overall flow as Table_Export, but most generated queries end with the caller's
		// LIMIT/OFFSET text, so one run exports one slice of a table. Either it returns true or it
		// throws.
		boolean ret = false;

		Connection con = null;
		ConnectionInfo coninfo = null;

		String SQL = "";
		String COUNT_SQL = "";
		long lineCnt = 0;

		// Page size for the paged path; it is set from iWrite_file_cnt there.
		int outCount = 0;

		// As in Table_Export, this label becomes "+1" when a tablet run replaces an empty sSCNO
		// with -1.
		String s_FileSCNO = sSCNO;

		boolean tablet_mst = false;

		// この件数ごとにCSVファイルへ書き込む
		int iWrite_file_cnt = Integer.parseInt(CustomSetting.write_file_cnt);
		// Same batch-size rule as Table_Export: only BOOK with jpimage kept uses the configured
		// write_file_cnt, and a non-numeric setting throws before this test.
		if (sTBL.toLowerCase().equals("book") == true) {
			if (CustomSetting.no_jpimage.equals("1") == true) {
				iWrite_file_cnt = 5000;
			} else {
				try {
					iWrite_file_cnt = Integer.parseInt(CustomSetting.write_file_cnt);
				} catch (Exception e) {
				}
			}
		} else {
			iWrite_file_cnt = 5000;
		}

		// Connection settings come from CustomSetting. The finally below checks for null, so a
		// failed open is handled there too.
		try {
			coninfo = new ConnectionInfo(CustomSetting.Driver, CustomSetting.Server, CustomSetting.Port, CustomSetting.DB_Name, CustomSetting.User, CustomSetting.Password);
			con = coninfo.OpenConnection();

			try {
				// Second-precision stamp shared by the ZIP and CSV names, refreshed only for
				// BOOK_LOCAL.
				SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMdd-HHmmss");
				Date now = new Date();
				String strWK = "";
				String strWK1 = "";
				String v_sTBL = "";

				// 先頭の「v_」「cust_」を除いたテーブル名をファイル名に使う
				String lowerName = sTBL.toLowerCase();
				String regex = "^v_";
				Pattern pattern1 = Pattern.compile(regex);
				Matcher matcher1 = pattern1.matcher(lowerName);

				regex = "^cust_";
				Pattern pattern2 = Pattern.compile(regex);
				Matcher matcher2 = pattern2.matcher(lowerName);

				// A leading v_ (2 characters) or cust_ (5 characters) is cut from the
				// original-case name, e.g. "cust_BOOK" → "BOOK".
				if (matcher1.find() == true) {
					v_sTBL = sTBL.substring(2, sTBL.length());
				} else if (matcher2.find() == true) {
					v_sTBL = sTBL.substring(5, sTBL.length());
				} else {
					v_sTBL = sTBL;
				}

				// タブレット用機能
				if (sTablet_OPT.equals("1") == true) {
					// These three tables get the XFIND_ prefix on tablet runs, as in Table_Export.
					if ((sTBL.equals("BOOK_THEME_CT") == true) || (sTBL.equals("BOOK_THEME_DT") == true) || (sTBL.equals("CALEN") == true)) {
						v_sTBL = new StringBuffer("XFIND_").append(sTBL).toString();
					}
					if ((sTBL.equals("KIND_BOOK1") == true) || (sTBL.equals("CONDITION") == true) || (sTBL.equals("KIND_BOOK2") == true) || (sTBL.equals("KIND_JW") == true) || (sTBL.equals("KIND_USER") == true) || (sTBL.equals("POSSESS") == true)
							|| (sTBL.equals("PUTPLACE") == true)) {
						v_sTBL = new StringBuffer("XFIND_").append(sTBL).toString();
						tablet_mst = true;
					}
					if ((sTBL.equals("ENV_SIGN") == true) || (sTBL.equals("PUTPLACE") == true) || (sTBL.equals("CONDITION") == true) || (sTBL.equals("POSSESS") == true) || (sTBL.equals("ENV") == true) || (sTBL.equals("KIND_JW") == true) || (sTBL.equals("KIND_REN") == true)
							|| (sTBL.equals("KIND_USER") == true) || (sTBL.equals("KIND_BOOK1") == true) || (sTBL.equals("KIND_BOOK2") == true)) {
					}
					// Tablet runs never emit the COPY line in this mode either.
					sPSQL_OPT_COPYMOJI = "0";

					// An empty sSCNO becomes the SQL value -1 and the file label "+1", so tablet
					// slices always carry a leading column.
					if (sSCNO.equals("") == true) {
						sSCNO = "-1";
						s_FileSCNO = "+1";
					}
				}

				String strFileName = "";
				String strFileNameZip = "";

				// The optional "+libmaxposs" marker follows the label in every file name.
				s_FileSCNO = new StringBuffer(String.valueOf(s_FileSCNO)).append(sLibMaxPoss).toString();

				// Only DEL_BOOK and DEL_BOOK_LOCAL get REM here. Because main passes sWhere "1=1"
				// in LIMIT mode, every other table from main is named DIF.
				if (sSendDB.equals("") == true) {
					if (sWhere.equals("") == true) {
						strWK = new StringBuffer(String.valueOf(sDir)).append("/").append("ALL").append("-").append(s_FileSCNO).append("-").append(formatter.format(now)).append("-").append(v_sTBL)
								.toString();
					} else if ((sTBL.equals("DEL_BOOK") == true) || (sTBL.equals("DEL_BOOK_LOCAL") == true)) {
						strWK = new StringBuffer(String.valueOf(sDir)).append("/").append("REM").append("-").append(s_FileSCNO).append("-").append(formatter.format(now)).append("-").append(v_sTBL)
								.toString();
					} else {
						// BOOK_LOCAL waits one second here, not two, before rereading the clock.
						if (v_sTBL.equals("BOOK_LOCAL") == true) {
							Thread.sleep(1000);
							now = new Date();
						}
						strWK = new StringBuffer(String.valueOf(sDir)).append("/").append("DIF").append("-").append(s_FileSCNO).append("-").append(formatter.format(now)).append("-").append(v_sTBL)
								.toString();
					}

					// Without a send database the ZIP and CSV share the stem.
					strFileNameZip = new StringBuffer(String.valueOf(strWK)).append(".ZIP").toString();
					strFileName = new StringBuffer(String.valueOf(strWK)).append(".CSV").toString();

				} else {
					// With a send database, CALEN and the BOOK_THEME tables still take ALL, and
					// only the ZIP name carries db-user-pass.
					if ((sTBL.equals("CALEN") == true) || (sTBL.equals("BOOK_THEME_CT") == true) || (sTBL.equals("BOOK_THEME_DT") == true)) {
						strWK = new StringBuffer(String.valueOf(sDir)).append("/").append(sSendDB).append("-").append(sSendUser).append("-").append(sSendPass).append("-").append("ALL").append("-").append(s_FileSCNO).append("-")
								.append(formatter.format(now)).append("-").append(v_sTBL).toString();
						strWK1 = new StringBuffer(String.valueOf(sDir)).append("/").append("ALL").append("-").append(s_FileSCNO).append("-").append(formatter.format(now)).append("-").append(v_sTBL)
								.toString();
					} else if (sWhere.equals("") == true) {
						strWK = new StringBuffer(String.valueOf(sDir)).append("/").append(sSendDB).append("-").append(sSendUser).append("-").append(sSendPass).append("-").append("ALL").append("-").append(s_FileSCNO).append("-")
								.append(formatter.format(now)).append("-").append(v_sTBL).toString();
						strWK1 = new StringBuffer(String.valueOf(sDir)).append("/").append("ALL").append("-").append(s_FileSCNO).append("-").append(formatter.format(now)).append("-").append(v_sTBL)
								.toString();
					} else if ((sTBL.equals("DEL_BOOK") == true) || (sTBL.equals("DEL_BOOK_LOCAL") == true)) {
						strWK = new StringBuffer(String.valueOf(sDir)).append("/").append(sSendDB).append("-").append(sSendUser).append("-").append(sSendPass).append("-").append("REM").append("-").append(s_FileSCNO).append("-")
								.append(formatter.format(now)).append("-").append(v_sTBL).toString();
						strWK1 = new StringBuffer(String.valueOf(sDir)).append("/").append("REM").append("-").append(s_FileSCNO).append("-").append(formatter.format(now)).append("-").append(v_sTBL)
								.toString();
					} else {
						if (v_sTBL.equals("BOOK_LOCAL") == true) {
							Thread.sleep(1000);
							now = new Date();
						}
						strWK = new StringBuffer(String.valueOf(sDir)).append("/").append(sSendDB).append("-").append(sSendUser).append("-").append(sSendPass).append("-").append("DIF").append("-").append(s_FileSCNO).append("-")
								.append(formatter.format(now)).append("-").append(v_sTBL).toString();
						strWK1 = new StringBuffer(String.valueOf(sDir)).append("/").append("DIF").append("-").append(s_FileSCNO).append("-").append(formatter.format(now)).append("-").append(v_sTBL)
								.toString();
					}

					strFileNameZip = new StringBuffer(String.valueOf(strWK)).append(".ZIP").toString();
					// The CSV name never includes the send-database parts.
					strFileName = new StringBuffer(String.valueOf(strWK1)).append(".CSV").toString();
				}

				// 削除データならば、DEL_BOOK, DEL_BOOK_LOCAL, DEL_BOOK_CONTENTSとする
				if ((sTBL.equals("HIST") == true) || (sTBL.equals("DEL_BOOK") == true) || (sTBL.equals("DEL_BOOK_LOCAL") == true) || (sTBL.equals("DEL_BOOK_CONTENTS") == true) || (sTBL.equals("DEL_BOOK_CONTENTS_D") == true)) {
					// 何もしない

				} else if (sWhereTable.equals("") == true) {
					// Most branches append sOffsetLimit to both queries. A COUNT returns one row,
					// so an OFFSET of 1 or more leaves the count query without a row and rec_cnt
					// at 0. That sends the slice down the single-query path.
					if (sSCNO.equals("") == true) { // デフォルト機能
						// For BOOK_CONTENTS sWhere is not applied in this mode; only the slice
						// text is added.
						if (sTBL.equals("BOOK_CONTENTS") == true) {
							if (sWhere.equals("") == true) {
								SQL = new StringBuffer("SELECT ").append(sTBL).append(".* FROM ").append(sTBL).toString();
								COUNT_SQL = new StringBuffer("SELECT COUNT(").append(sTBL).append(".*) AS CNT FROM ").append(sTBL).toString();
							} else {
								SQL = new StringBuffer("SELECT ").append(sTBL).append(".* FROM ").append(sTBL).toString();
								COUNT_SQL = new StringBuffer("SELECT COUNT(").append(sTBL).append(".*) AS CNT FROM ").append(sTBL).toString();
							}
							// The slice text follows after a space, e.g. SELECT BOOK_CONTENTS.*
							// FROM BOOK_CONTENTS LIMIT 1000 OFFSET 0.
							SQL = new StringBuffer(String.valueOf(SQL)).append(" ").append(sOffsetLimit).toString();
							COUNT_SQL = new StringBuffer(String.valueOf(COUNT_SQL)).append(" ").append(sOffsetLimit).toString();

						} else if (sTBL.equals("CALEN") == true) {
							// The scno-free column list is probed as in Table_Export, the WHERE
							// added, then the slice, e.g. SELECT a,b FROM CALEN WHERE 1=1  LIMIT
							// 100 OFFSET 0.
							Statement stmt_wk = con.createStatement();
							ResultSet rs_wk = stmt_wk.executeQuery("SELECT * FROM CALEN LIMIT 1");
							ResultSetMetaData rsmd = rs_wk.getMetaData();
							int colCount = rsmd.getColumnCount();
							String field1 = "";
							int i = 1;
							for (i = 1; i <= colCount; i++) {
								if (rsmd.getColumnName(i).toLowerCase().equals("scno") == false) {
									if (field1.equals("") == false) {
										field1 = new StringBuffer(String.valueOf(field1)).append(",").toString();
									}
									field1 = new StringBuffer(String.valueOf(field1)).append(rsmd.getColumnName(i)).toString();
								}
							}

							SQL = new StringBuffer("SELECT ").append(field1).append(" FROM ").append(sTBL).toString();
							if (sWhere.equals("") == false) {
								SQL = new StringBuffer(String.valueOf(SQL)).append(" WHERE ").append(sWhere).append(" ").toString();
							}
							COUNT_SQL = new StringBuffer("SELECT COUNT(").append(sTBL).append(".*) AS CNT FROM ").append(sTBL).toString();
							if (sWhere.equals("") == false) {
								COUNT_SQL = new StringBuffer(String.valueOf(COUNT_SQL)).append(" WHERE ").append(sWhere).append(" ").toString();
							}
							SQL = new StringBuffer(String.valueOf(SQL)).append(" ").append(sOffsetLimit).toString();
							COUNT_SQL = new StringBuffer(String.valueOf(COUNT_SQL)).append(" ").append(sOffsetLimit).toString();

						} else if (sTBL.equals("BOOK_THEME_CT") == true) {
							// Same scno-free list, WHERE and slice as CALEN.
							Statement stmt_wk = con.createStatement();
							ResultSet rs_wk = stmt_wk.executeQuery("SELECT * FROM BOOK_THEME_CT LIMIT 1");
							ResultSetMetaData rsmd = rs_wk.getMetaData();
							int colCount = rsmd.getColumnCount();
							String field1 = "";
							int i = 1;
							for (i = 1; i <= colCount; i++) {
								if (rsmd.getColumnName(i).toLowerCase().equals("scno") == false) {
									if (field1.equals("") == false) {
										field1 = new StringBuffer(String.valueOf(field1)).append(",").toString();
									}
									field1 = new StringBuffer(String.valueOf(field1)).append(rsmd.getColumnName(i)).toString();
								}
							}

							SQL = new StringBuffer("SELECT ").append(field1).append(" FROM ").append(sTBL).toString();
							if (sWhere.equals("") == false) {
								SQL = new StringBuffer(String.valueOf(SQL)).append(" WHERE ").append(sWhere).append(" ").toString();
							}
							COUNT_SQL = new StringBuffer("SELECT COUNT(").append(sTBL).append(".*) AS CNT FROM ").append(sTBL).toString();
							if (sWhere.equals("") == false) {
								COUNT_SQL = new StringBuffer(String.valueOf(COUNT_SQL)).append(" WHERE ").append(sWhere).append(" ").toString();
							}
							SQL = new StringBuffer(String.valueOf(SQL)).append(" ").append(sOffsetLimit).toString();
							COUNT_SQL = new StringBuffer(String.valueOf(COUNT_SQL)).append(" ").append(sOffsetLimit).toString();

						} else if (sTBL.equals("BOOK_THEME_DT") == true) {
							// Same scno-free list, WHERE and slice as CALEN.
							Statement stmt_wk = con.createStatement();
							ResultSet rs_wk = stmt_wk.executeQuery("SELECT * FROM BOOK_THEME_DT LIMIT 1");
							ResultSetMetaData rsmd = rs_wk.getMetaData();
							int colCount = rsmd.getColumnCount();
							String field1 = "";
							int i = 1;
							for (i = 1; i <= colCount; i++) {
								if (rsmd.getColumnName(i).toLowerCase().equals("scno") == false) {
									if (field1.equals("") == false) {
										field1 = new StringBuffer(String.valueOf(field1)).append(",").toString();
									}
									field1 = new StringBuffer(String.valueOf(field1)).append(rsmd.getColumnName(i)).toString();
								}
							}

							SQL = new StringBuffer("SELECT ").append(field1).append(" FROM ").append(sTBL).toString();
							if (sWhere.equals("") == false) {
								SQL = new StringBuffer(String.valueOf(SQL)).append(" WHERE ").append(sWhere).append(" ").toString();
							}
							COUNT_SQL = new StringBuffer("SELECT COUNT(").append(sTBL).append(".*) AS CNT FROM ").append(sTBL).toString();
							if (sWhere.equals("") == false) {
								COUNT_SQL = new StringBuffer(String.valueOf(COUNT_SQL)).append(" WHERE ").append(sWhere).append(" ").toString();
							}
							SQL = new StringBuffer(String.valueOf(SQL)).append(" ").append(sOffsetLimit).toString();
							COUNT_SQL = new StringBuffer(String.valueOf(COUNT_SQL)).append(" ").append(sOffsetLimit).toString();

						} else if (sTBL.equals("BOOK_CONTENTS_D") == true) {
							// BOOK_CONTENTS_D is also exported as table.* plus the slice, without
							// the WHERE.
							if (sWhere.equals("") == true) {
								SQL = new StringBuffer("SELECT ").append(sTBL).append(".* FROM ").append(sTBL).toString();
								COUNT_SQL = new StringBuffer("SELECT COUNT(").append(sTBL).append(".*) AS CNT FROM ").append(sTBL).toString();
							} else {
								SQL = new StringBuffer("SELECT ").append(sTBL).append(".* FROM ").append(sTBL).toString();
								COUNT_SQL = new StringBuffer("SELECT COUNT(").append(sTBL).append(".*) AS CNT FROM ").append(sTBL).toString();
							}
							SQL = new StringBuffer(String.valueOf(SQL)).append(" ").append(sOffsetLimit).toString();
							COUNT_SQL = new StringBuffer(String.valueOf(COUNT_SQL)).append(" ").append(sOffsetLimit).toString();

						} else if (sTBL.equals("M_USER") == true) {
							// Same nine-column M_USER mask as Table_Export. No WHERE, only the
							// slice.
							Statement stmt_wk = con.createStatement();
							ResultSet rs_wk = stmt_wk.executeQuery("SELECT * FROM M_USER LIMIT 1");
							ResultSetMetaData rsmd = rs_wk.getMetaData();
							StringBuffer buf_line = new StringBuffer();
							lineCnt = 1;
							int colCount = rsmd.getColumnCount();
							String field1 = "";
							int i = 1;
							for (i = 1; i <= colCount; i++) {
								if (i > 1) {
									field1 = new StringBuffer(String.valueOf(field1)).append(",").toString();
								}
								if (rsmd.getColumnName(i).toLowerCase().equals("userid") || rsmd.getColumnName(i).toLowerCase().equals("user_kind") || rsmd.getColumnName(i).toLowerCase().equals("validate") || rsmd.getColumnName(i).toLowerCase().equals("email")
										|| rsmd.getColumnName(i).toLowerCase().equals("email2") || rsmd.getColumnName(i).toLowerCase().equals("email3") || rsmd.getColumnName(i).toLowerCase().equals("elibrary_group_id")
										|| rsmd.getColumnName(i).toLowerCase().equals("elibrary_date_st") || rsmd.getColumnName(i).toLowerCase().equals("elibrary_date_ed")) {
									field1 = new StringBuffer(String.valueOf(field1)).append(rsmd.getColumnName(i)).toString();
								} else {
									field1 = new StringBuffer(String.valueOf(field1)).append(" NULL AS ").append(rsmd.getColumnName(i)).toString();
								}
							}

							SQL = new StringBuffer("SELECT ").append(field1).append(" FROM ").append(sTBL).toString();
							COUNT_SQL = new StringBuffer("SELECT COUNT(").append(sTBL).append(".*) AS CNT FROM ").append(sTBL).toString();

							SQL = new StringBuffer(String.valueOf(SQL)).append(" ").append(sOffsetLimit).toString();
							COUNT_SQL = new StringBuffer(String.valueOf(COUNT_SQL)).append(" ").append(sOffsetLimit).toString();

						} else if (sTBL.equals("BOOK_LOCAL") == true) {
							// BOOK_LOCAL lists every probed column in table order and adds only
							// the slice, no WHERE.
							Statement stmt_wk = con.createStatement();
							ResultSet rs_wk = stmt_wk.executeQuery("SELECT * FROM BOOK_LOCAL LIMIT 1");
							ResultSetMetaData rsmd = rs_wk.getMetaData();
							StringBuffer buf_line = new StringBuffer();
							lineCnt = 1;
							int colCount = rsmd.getColumnCount();
							String field1 = "";
							int i = 1;
							for (i = 1; i <= colCount; i++) {
								if (rsmd.getColumnName(i).toLowerCase().equals("nac_flg") == true) {
									if (field1.equals("") == false) {
										field1 = new StringBuffer(String.valueOf(field1)).append(",").toString();
									}
									field1 = new StringBuffer(String.valueOf(field1)).append(rsmd.getColumnName(i)).toString();
								} else {
									if (field1.equals("") == false) {
										field1 = new StringBuffer(String.valueOf(field1)).append(",").toString();
									}
									field1 = new StringBuffer(String.valueOf(field1)).append(rsmd.getColumnName(i)).toString();
								}
							}

							SQL = new StringBuffer("SELECT ").append(field1).append(" FROM ").append(sTBL).toString();
							COUNT_SQL = new StringBuffer("SELECT COUNT(").append(sTBL).append(".*) AS CNT FROM ").append(sTBL).toString();

							SQL = new StringBuffer(String.valueOf(SQL)).append(" ").append(sOffsetLimit).toString();
							COUNT_SQL = new StringBuffer(String.valueOf(COUNT_SQL)).append(" ").append(sOffsetLimit).toString();

						} else if (sTBL.equals("BOOK") == true) { // デフォルト機能
							// BOOK gets the WHERE, the caller's ORDER BY and the slice. Its count
							// wraps the finished query and so counts the slice itself: 2500 rows
							// with LIMIT 1000 OFFSET 2000 give 500.
							Statement stmt_wk = con.createStatement();
							ResultSet rs_wk = stmt_wk.executeQuery("SELECT * FROM BOOK LIMIT 1");
							ResultSetMetaData rsmd = rs_wk.getMetaData();
							lineCnt = 1;
							int colCount = rsmd.getColumnCount();
							String field1 = "";
							int i = 1;

							// no_jpimage が "1" ならば jpimage 列を NULL で出力する
							if (CustomSetting.no_jpimage.equals("1") == true) {
								for (i = 1; i <= colCount; i++) {
									if (rsmd.getColumnName(i).toLowerCase().equals("jpimage") == true) {
										if (field1.equals("") == false) {
											field1 = new StringBuffer(String.valueOf(field1)).append(",").toString();
										}
										field1 = new StringBuffer(String.valueOf(field1)).append(" NULL AS ").append(rsmd.getColumnName(i)).toString();
									} else {
										if (field1.equals("") == false) {
											field1 = new StringBuffer(String.valueOf(field1)).append(",").toString();
										}
										field1 = new StringBuffer(String.valueOf(field1)).append(rsmd.getColumnName(i)).toString();
									}
								}
							} else {
								// With jpimage kept, "*" replaces the explicit column list.
								field1 = "*";
							}
							SQL = new StringBuffer("SELECT ").append(field1).append(" FROM ").append(sTBL).toString();
							if (sWhere.equals("") == false) {
								SQL = new StringBuffer(String.valueOf(SQL)).append(" WHERE ").append(sWhere).append(" ").toString();
							}
							if (sOrder.equals("") == false) {
								SQL = new StringBuffer(String.valueOf(SQL)).append(" ORDER BY ").append(sOrder).append(" ").toString();
							}
							// The ORDER BY from args[3] comes before the slice, so the slice
							// boundaries follow that order.
							SQL = new StringBuffer(String.valueOf(SQL)).append(" ").append(sOffsetLimit).toString();
							// 件数は LIMIT / OFFSET の範囲の行で数える（OFFSET 付きの COUNT は行を返さない）
							COUNT_SQL = new StringBuffer("SELECT COUNT(*) AS CNT FROM (").append(SQL).append(") AS wk").toString();

						} else if (sTBL.equals("XTMP_EXPLIST") == true) {
							// XTMP_EXPLIST is exported whole: no WHERE, ORDER or slice is added,
							// and the bookkeeping below skips it.
							Statement stmt_wk = con.createStatement();
							ResultSet rs_wk = stmt_wk.executeQuery("SELECT * FROM XTMP_EXPLIST LIMIT 1");
							ResultSetMetaData rsmd = rs_wk.getMetaData();
							lineCnt = 1;
							int colCount = rsmd.getColumnCount();
							String field1 = "";
							int i = 1;
							for (i = 1; i <= colCount; i++) {
								if (field1.equals("") == false) {
									field1 = new StringBuffer(String.valueOf(field1)).append(",").toString();
								}
								field1 = new StringBuffer(String.valueOf(field1)).append(rsmd.getColumnName(i)).toString();
							}

							SQL = new StringBuffer("SELECT ").append(field1).append(" FROM ").append(sTBL).append(" ").toString();
							COUNT_SQL = new StringBuffer("SELECT COUNT(").append(sTBL).append(".*) AS CNT FROM ").append(sTBL).append(" ").toString();
						} else if (sTBL.equals("MAGAZINE") == true) {

							String wkSQL = "";
							Statement stmt_wk = null;
							ResultSet rs_wk = null;

							boolean upd_timestamp_exists = false;
							wkSQL = "SELECT count(*) AS cnt FROM information_schema.columns  WHERE table_name = 'magazine' and column_name = 'upd_timestamp'";
							stmt_wk = con.createStatement();
							rs_wk = stmt_wk.executeQuery(wkSQL);
							while (rs_wk.next()) {
								int cnt = rs_wk.getInt("cnt");
								if (cnt > 0) {
									upd_timestamp_exists = true;
								}
							}
							rs_wk.close();
							stmt_wk.close();

							stmt_wk = con.createStatement();
							rs_wk = stmt_wk.executeQuery("SELECT * FROM MAGAZINE LIMIT 1");
							ResultSetMetaData rsmd = rs_wk.getMetaData();
							StringBuffer buf_line = new StringBuffer();
							lineCnt = 1;
							int colCount = rsmd.getColumnCount();
							String field1 = "";
							int i = 1;

							for (i = 1; i <= colCount; i++) {
								if (field1.equals("") == false) {
									field1 = new StringBuffer(String.valueOf(field1)).append(",").toString();
								}
								field1 = new StringBuffer(String.valueOf(field1)).append(rsmd.getColumnName(i)).toString();
							}

							// MAGAZINE gets its explicit column list and the slice, without a
							// WHERE.
							SQL = new StringBuffer("SELECT ").append(field1).append(" FROM ").append(sTBL).append(" ").append(sOffsetLimit).toString();
							COUNT_SQL = new StringBuffer("SELECT COUNT(").append(sTBL).append(".*) AS CNT FROM ").append(sTBL).append(" ").append(sOffsetLimit).toString();
						} else {
							// Default without sSCNO: the WHERE goes on both queries, the ORDER BY
							// on the select only, and the slice on both.
							SQL = new StringBuffer("SELECT ").append(sTBL).append(".* FROM ").append(sTBL).toString();
							COUNT_SQL = new StringBuffer("SELECT COUNT(").append(sTBL).append(".*) AS CNT FROM ").append(sTBL).toString();
							if (sWhere.equals("") == false) {
								SQL = new StringBuffer(String.valueOf(SQL)).append(" WHERE ").append(sWhere).append(" ").toString();
								COUNT_SQL = new StringBuffer(String.valueOf(COUNT_SQL)).append(" WHERE ").append(sWhere).append(" ").toString();
							}
							if (sOrder.equals("") == false) {
								SQL = new StringBuffer(String.valueOf(SQL)).append(" ORDER BY ").append(sOrder).append(" ").toString();
							}
							SQL = new StringBuffer(String.valueOf(SQL)).append(" ").append(sOffsetLimit).toString();
							COUNT_SQL = new StringBuffer(String.valueOf(COUNT_SQL)).append(" ").append(sOffsetLimit).toString();
						}
					} else { // LIBCD追加

						// The column sets under a non-empty sSCNO match Table_Export's, including
						// the tablet layouts with COALESCE defaults.
						if (sTBL.equals("BOOK_LOCAL") == true && sTablet_OPT.equals("1") == true) {
							SQL = new StringBuffer("SELECT ").append(sSCNO).append(",").append(sTBL).append(".*, '' AS call_number FROM ").append(sTBL).toString();
							COUNT_SQL = new StringBuffer("SELECT COUNT(").append(sSCNO).append(") AS CNT FROM ").append(sTBL).toString();
							if (sWhere.equals("") == false) {
								SQL = new StringBuffer(String.valueOf(SQL)).append(" WHERE ").append(sWhere).append(" ").toString();
								COUNT_SQL = new StringBuffer(String.valueOf(COUNT_SQL)).append(" WHERE ").append(sWhere).append(" ").toString();
							}
							if (sOrder.equals("") == false) {
							}
						} else if (sTBL.equals("CONDITION") == true && sTablet_OPT.equals("1") == true) {
							// Tablet CONDITION layout, as in Table_Export: constant 1 for nb_show
							// and the rank checks.
							SQL = new StringBuffer("SELECT ").append(sSCNO).append(",kindid, COALESCE(kindname,'') AS kindname, COALESCE(rece_flg,0) AS rece_flg, COALESCE(search_flg,0) AS search_flg, 1 AS nb_show, 1 AS ren_rank_chk, 1 AS res_rank_chk, COALESCE(rece_keep_flg,0) AS rece_keep_flg FROM ").append(sTBL)
									.toString();
							COUNT_SQL = new StringBuffer("SELECT COUNT(").append(sSCNO).append(") AS CNT FROM ").append(sTBL).toString();
							if (sWhere.equals("") == false) {
								SQL = new StringBuffer(String.valueOf(SQL)).append(" WHERE ").append(sWhere).append(" ").toString();
								COUNT_SQL = new StringBuffer(String.valueOf(COUNT_SQL)).append(" WHERE ").append(sWhere).append(" ").toString();
							}
							if (sOrder.equals("") == false) {
							}
						} else if (sTBL.equals("KIND_BOOK1") == true && sTablet_OPT.equals("1") == true) {
							// Tablet KIND_BOOK1 layout with 1 as default for nb_show and the rank
							// checks.
							SQL = new StringBuffer("SELECT ").append(sSCNO).append(",kindid, COALESCE(kindname,'') AS kindname, COALESCE(nb_show,1) AS nb_show, COALESCE(ren_rank_chk,1) AS ren_rank_chk, COALESCE(res_rank_chk,1) AS res_rank_chk FROM ").append(sTBL).toString();
							COUNT_SQL = new StringBuffer("SELECT COUNT(").append(sSCNO).append(") AS CNT FROM ").append(sTBL).toString();
							if (sWhere.equals("") == false) {
								SQL = new StringBuffer(String.valueOf(SQL)).append(" WHERE ").append(sWhere).append(" ").toString();
								COUNT_SQL = new StringBuffer(String.valueOf(COUNT_SQL)).append(" WHERE ").append(sWhere).append(" ").toString();
							}
							if (sOrder.equals("") == false) {
							}
						} else if (sTBL.equals("KIND_BOOK2") == true && sTablet_OPT.equals("1") == true) {
							SQL = new StringBuffer("SELECT ").append(sSCNO).append(",kindid,COALESCE(kindname,'') AS kindname, COALESCE(rentalday,0) AS rentalday, COALESCE(rentalcnt,0) AS rentalcnt, COALESCE(nb_show,1) AS nb_show, COALESCE(extendday,0) AS extendday  FROM ")
									.append(sTBL).toString();
							COUNT_SQL = new StringBuffer("SELECT COUNT(").append(sSCNO).append(") AS CNT FROM ").append(sTBL).toString();
							if (sWhere.equals("") == false) {
								SQL = new StringBuffer(String.valueOf(SQL)).append(" WHERE ").append(sWhere).append(" ").toString();
								COUNT_SQL = new StringBuffer(String.valueOf(COUNT_SQL)).append(" WHERE ").append(sWhere).append(" ").toString();
							}
							if (sOrder.equals("") == false) {
							}
						} else if (sTBL.equals("KIND_THEME") == true && sTablet_OPT.equals("1") == true) {
							SQL = new StringBuffer("SELECT ").append(sSCNO).append(",kindid,COALESCE(kindname,'') AS kindname, COALESCE(sort_no,0) AS sort_no, COALESCE(open_flg,0) AS open_flg, COALESCE(genre_content,'') AS genre_content  FROM ").append(sTBL).toString();
							COUNT_SQL = new StringBuffer("SELECT COUNT(").append(sSCNO).append(") AS CNT FROM ").append(sTBL).toString();
							if (sWhere.equals("") == false) {
								SQL = new StringBuffer(String.valueOf(SQL)).append(" WHERE ").append(sWhere).append(" ").toString();
								COUNT_SQL = new StringBuffer(String.valueOf(COUNT_SQL)).append(" WHERE ").append(sWhere).append(" ").toString();
							}
							if (sOrder.equals("") == false) {
							}
						} else if (sTBL.equals("KIND_JW") == true && sTablet_OPT.equals("1") == true) {
							SQL = new StringBuffer("SELECT ").append(sSCNO).append(",kindid,COALESCE(kindname,'') AS kindname, COALESCE(ren_rank_chk,1) AS ren_rank_chk, COALESCE(res_rank_chk,1) AS res_rank_chk, COALESCE(shoei,0) AS shoei  FROM ").append(sTBL).toString();
							COUNT_SQL = new StringBuffer("SELECT COUNT(").append(sSCNO).append(") AS CNT FROM ").append(sTBL).toString();
							if (sWhere.equals("") == false) {
								SQL = new StringBuffer(String.valueOf(SQL)).append(" WHERE ").append(sWhere).append(" ").toString();
								COUNT_SQL = new StringBuffer(String.valueOf(COUNT_SQL)).append(" WHERE ").append(sWhere).append(" ").toString();
							}
							if (sOrder.equals("") == false) {
							}
						} else if (sTBL.equals("KIND_USER") == true && sTablet_OPT.equals("1") == true) {
							// Tablet KIND_USER layout; both date columns fall back to the text
							// '2099/12/31'.
							SQL = new StringBuffer("SELECT ").append(sSCNO).append(",kindid,COALESCE(kindname,'') AS kindname, COALESCE(rentalday,0) AS rentalday, COALESCE(rentalcnt,0) AS rentalcnt, COALESCE(extendcnt,0) AS extendcnt, COALESCE(returndate,'2099/12/31') AS returndate, ")
									.append("  COALESCE(chk,0) AS chk, COALESCE(checkblock,0) AS checkblock, COALESCE(extendday,0) AS extendday, COALESCE(keisho,'') AS keisho, COALESCE(reservecnt,0) AS reservecnt, COALESCE(kaijodate,'2099/12/31') AS kaijodate, ")
									.append("  COALESCE(ren_rank_chk,1) AS ren_rank_chk, COALESCE(res_rank_chk,1) AS res_rank_chk, COALESCE(checkblock2,0) AS checkblock2  FROM ").append(sTBL).toString();
							COUNT_SQL = new StringBuffer("SELECT COUNT(").append(sSCNO).append(") AS CNT FROM ").append(sTBL).toString();
							if (sWhere.equals("") == false) {
								SQL = new StringBuffer(String.valueOf(SQL)).append(" WHERE ").append(sWhere).append(" ").toString();
								COUNT_SQL = new StringBuffer(String.valueOf(COUNT_SQL)).append(" WHERE ").append(sWhere).append(" ").toString();
							}
							if (sOrder.equals("") == false) {
							}
						} else if (sTBL.equals("POSSESS") == true && sTablet_OPT.equals("1") == true) {
							SQL = new StringBuffer("SELECT ").append(sSCNO).append(",kindid,COALESCE(kindname,'') AS kindname, COALESCE(default_flg,1) AS default_flg, COALESCE(ren_rank_chk,1) AS ren_rank_chk, COALESCE(res_rank_chk,1) AS res_rank_chk, COALESCE(sort_no,0) AS sort_no, COALESCE(select_flg,1) AS select_flg, 1 AS nb_show  FROM ").append(sTBL)
									.toString();
							COUNT_SQL = new StringBuffer("SELECT COUNT(").append(sSCNO).append(") AS CNT FROM ").append(sTBL).toString();
							if (sWhere.equals("") == false) {
								SQL = new StringBuffer(String.valueOf(SQL)).append(" WHERE ").append(sWhere).append(" ").toString();
								COUNT_SQL = new StringBuffer(String.valueOf(COUNT_SQL)).append(" WHERE ").append(sWhere).append(" ").toString();
							}
							if (sOrder.equals("") == false) {
							}
						} else if (sTBL.equals("PUTPLACE") == true && sTablet_OPT.equals("1") == true) {
							SQL = new StringBuffer("SELECT ").append(sSCNO).append(",kindid,COALESCE(kindname,'') AS kindname, COALESCE(nb_show,1) AS nb_show, COALESCE(search_flg,0) AS search_flg, COALESCE(retchk_flg,0) AS retchk_flg, '' AS image_path  FROM ")
									.append(sTBL).toString();
							COUNT_SQL = new StringBuffer("SELECT COUNT(").append(sSCNO).append(") AS CNT FROM ").append(sTBL).toString();
							if (sWhere.equals("") == false) {
								SQL = new StringBuffer(String.valueOf(SQL)).append(" WHERE ").append(sWhere).append(" ").toString();
								COUNT_SQL = new StringBuffer(String.valueOf(COUNT_SQL)).append(" WHERE ").append(sWhere).append(" ").toString();
							}
							if (sOrder.equals("") == false) {
							}
						} else if (sTBL.equals("CALEN") == true && sTablet_OPT.equals("1") == true) {
							SQL = new StringBuffer("SELECT ").append(sSCNO).append(",").append(sTBL).append(".*, NULL AS select_color, NULL AS fore_color  FROM ").append(sTBL).toString();
							COUNT_SQL = new StringBuffer("SELECT COUNT(").append(sSCNO).append(") AS CNT FROM ").append(sTBL).toString();
							if (sWhere.equals("") == false) {
								SQL = new StringBuffer(String.valueOf(SQL)).append(" WHERE ").append(sWhere).append(" ").toString();
								COUNT_SQL = new StringBuffer(String.valueOf(COUNT_SQL)).append(" WHERE ").append(sWhere).append(" ").toString();
							}
							if (sOrder.equals("") == false) {
							}
						} else if (sTBL.equals("BOOK_THEME_CT") == true && sTablet_OPT.equals("1") == true) {
							// The sSCNO value is named libcd, and inputdate is also exported as
							// open_date.
							SQL = new StringBuffer("SELECT ").append(sSCNO).append(" AS libcd, theme_id, sort_no, theme_name, validate, theme_content, editdate, writer, open_flg, inputdate, inputdate AS open_date, theme_kind FROM ").append(sTBL).toString();
							COUNT_SQL = new StringBuffer("SELECT COUNT(").append(sSCNO).append(") AS CNT FROM ").append(sTBL).toString();
							if (sWhere.equals("") == false) {
								SQL = new StringBuffer(String.valueOf(SQL)).append(" WHERE ").append(sWhere).append(" ").toString();
								COUNT_SQL = new StringBuffer(String.valueOf(COUNT_SQL)).append(" WHERE ").append(sWhere).append(" ").toString();
							}
							if (sOrder.equals("") == false) {
							}
						} else if (sTBL.equals("BOOK_THEME_DT") == true && sTablet_OPT.equals("1") == true) {
							SQL = new StringBuffer("SELECT ").append(sSCNO).append(",").append(sTBL).append(".*, NULL AS accn FROM ").append(sTBL).toString();
							COUNT_SQL = new StringBuffer("SELECT COUNT(").append(sSCNO).append(") AS CNT FROM ").append(sTBL).toString();
							if (sWhere.equals("") == false) {
								SQL = new StringBuffer(String.valueOf(SQL)).append(" WHERE ").append(sWhere).append(" ").toString();
								COUNT_SQL = new StringBuffer(String.valueOf(COUNT_SQL)).append(" WHERE ").append(sWhere).append(" ").toString();
							}
							if (sOrder.equals("") == false) {
							}
						} else if (sTBL.equals("BOOK_LOCAL") == true) {
							// Non-tablet BOOK_LOCAL with sSCNO: the value first, every probed
							// column, the WHERE, then the slice on both queries.
							Statement stmt_wk = con.createStatement();
							ResultSet rs_wk = stmt_wk.executeQuery("SELECT * FROM BOOK_LOCAL LIMIT 1");
							ResultSetMetaData rsmd = rs_wk.getMetaData();
							lineCnt = 1;
							int colCount = rsmd.getColumnCount();
							String field1 = "";
							int i = 1;
							for (i = 1; i <= colCount; i++) {
								if (rsmd.getColumnName(i).toLowerCase().equals("nac_flg") == false && rsmd.getColumnName(i).toLowerCase().equals("scno") == false) {
									if (field1.equals("") == false) {
										field1 = new StringBuffer(String.valueOf(field1)).append(",").toString();
									}
									field1 = new StringBuffer(String.valueOf(field1)).append(rsmd.getColumnName(i)).toString();
								} else {
									if (field1.equals("") == false) {
										field1 = new StringBuffer(String.valueOf(field1)).append(",").toString();
									}
									field1 = new StringBuffer(String.valueOf(field1)).append(rsmd.getColumnName(i)).toString();
								}
							}

							SQL = new StringBuffer("SELECT ").append(sSCNO).append(",").append(field1).append(" FROM ").append(sTBL).append(" ").toString();
							COUNT_SQL = new StringBuffer("SELECT COUNT(").append(sTBL).append(".*) AS CNT FROM ").append(sTBL).append(" ").toString();
							if (sWhere.equals("") == false) {
								SQL = new StringBuffer(String.valueOf(SQL)).append(" WHERE ").append(sWhere).append(" ").toString();
								COUNT_SQL = new StringBuffer(String.valueOf(COUNT_SQL)).append(" WHERE ").append(sWhere).append(" ").toString();
							}

							SQL = new StringBuffer(String.valueOf(SQL)).append(" ").append(sOffsetLimit).toString();
							COUNT_SQL = new StringBuffer(String.valueOf(COUNT_SQL)).append(" ").append(sOffsetLimit).toString();

						} else if (sTBL.equals("BOOK") == true) {
							// With sSCNO, jpimage is always exported as NULL, whatever no_jpimage
							// says; the WHERE and the slice apply.
							Statement stmt_wk = con.createStatement();
							ResultSet rs_wk = stmt_wk.executeQuery("SELECT * FROM BOOK LIMIT 1");
							ResultSetMetaData rsmd = rs_wk.getMetaData();
							lineCnt = 1;
							int colCount = rsmd.getColumnCount();
							String field1 = "";
							int i = 1;
							for (i = 1; i <= colCount; i++) {
								if (rsmd.getColumnName(i).toLowerCase().equals("jpimage")) {
									if (field1.equals("") == false) {
										field1 = new StringBuffer(String.valueOf(field1)).append(",").toString();
									}
									field1 = new StringBuffer(String.valueOf(field1)).append("NULL AS ").append(rsmd.getColumnName(i)).toString();
								} else {
									if (field1.equals("") == false) {
										field1 = new StringBuffer(String.valueOf(field1)).append(",").toString();
									}
									field1 = new StringBuffer(String.valueOf(field1)).append(rsmd.getColumnName(i)).toString();
								}
							}

							SQL = new StringBuffer("SELECT ").append(sSCNO).append(",").append(field1).append(" FROM ").append(sTBL).append(" ").toString();
							if (sWhere.equals("") == false) {
								SQL = new StringBuffer(String.valueOf(SQL)).append(" WHERE ").append(sWhere).append(" ").toString();
							}

							// As in the branch without sSCNO, the count wraps the finished slice
							// so it returns the slice's own row count.
							SQL = new StringBuffer(String.valueOf(SQL)).append(" ").append(sOffsetLimit).toString();
							// 件数は LIMIT / OFFSET の範囲の行で数える（OFFSET 付きの COUNT は行を返さない）
							COUNT_SQL = new StringBuffer("SELECT COUNT(*) AS CNT FROM (").append(SQL).append(") AS wk").toString();

						} else if (sTBL.equals("XTMP_EXPLIST") == true) {
							// XTMP_EXPLIST with the sSCNO value first, exported whole without a
							// WHERE or slice.
							Statement stmt_wk = con.createStatement();
							ResultSet rs_wk = stmt_wk.executeQuery("SELECT * FROM XTMP_EXPLIST LIMIT 1");
							ResultSetMetaData rsmd = rs_wk.getMetaData();
							lineCnt = 1;
							int colCount = rsmd.getColumnCount();
							String field1 = "";
							int i = 1;
							for (i = 1; i <= colCount; i++) {
								if (field1.equals("") == false) {
									field1 = new StringBuffer(String.valueOf(field1)).append(",").toString();
								}
								field1 = new StringBuffer(String.valueOf(field1)).append(rsmd.getColumnName(i)).toString();
							}

							SQL = new StringBuffer("SELECT ").append(sSCNO).append(",").append(field1).append(" FROM ").append(sTBL).append(" ").toString();
							COUNT_SQL = new StringBuffer("SELECT COUNT(").append(sTBL).append(".*) AS CNT FROM ").append(sTBL).append(" ").toString();

						} else {

							// Default with sSCNO: the value first, then table.*, the WHERE on both
							// queries, the ORDER BY on the select, and the slice on both.
							SQL = new StringBuffer("SELECT ").append(sSCNO).append(",").append(sTBL).append(".* FROM ").append(sTBL).toString();
							COUNT_SQL = new StringBuffer("SELECT COUNT(").append(sSCNO).append(") AS CNT FROM ").append(sTBL).toString();
							if (sWhere.equals("") == false) {
								SQL = new StringBuffer(String.valueOf(SQL)).append(" WHERE ").append(sWhere).append(" ").toString();
								COUNT_SQL = new StringBuffer(String.valueOf(COUNT_SQL)).append(" WHERE ").append(sWhere).append(" ").toString();
							}
							if (sOrder.equals("") == false) {
								SQL = new StringBuffer(String.valueOf(SQL)).append(" ORDER BY ").append(sOrder).append(" ").toString();
							}
							SQL = new StringBuffer(String.valueOf(SQL)).append(" ").append(sOffsetLimit).toString();
							COUNT_SQL = new StringBuffer(String.valueOf(COUNT_SQL)).append(" ").append(sOffsetLimit).toString();

						}

					}

					// DB総件数チェック
					Statement stmt = con.createStatement();
					ResultSet rs_cnt = stmt.executeQuery(COUNT_SQL);
					// Stays 0 when the count query fails or returns no row, as happens for a slice
					// whose OFFSET is 1 or more.
					long rec_cnt = 0;
					try {
						if (rs_cnt.next() == true) {
							rec_cnt = rs_cnt.getLong("CNT");
						}
						rs_cnt.close();
					} catch (Exception e) {
					}

					rs_cnt.close();
					try {
						// 出力件数を xtmp_explist に記録する
						if (sTBL.equals("XTMP_EXPLIST") == false) {
							String wkSQL = "";
							Statement stmt1 = null;
							ResultSet rs1 = null;
							Statement stmt_del = null;
							Statement stmt_ins = null;
							Statement stmt_cre = null;
							// A column count of zero for xtmp_explist in information_schema means
							// the table does not exist yet and is created below.
							wkSQL = "SELECT count(*) AS cnt FROM information_schema.columns  WHERE table_name = 'xtmp_explist'";
							stmt1 = con.createStatement();
							rs1 = stmt1.executeQuery(wkSQL);
							int cnt = 0;
							if (rs1.next() == true) {
								cnt = rs1.getInt("cnt");
							}
							rs1.close();
							stmt1.close();

							if (cnt == 0) {
								wkSQL = "";
								wkSQL = new StringBuffer(String.valueOf(wkSQL)).append("CREATE TABLE xtmp_explist ( \n").toString();
								wkSQL = new StringBuffer(String.valueOf(wkSQL)).append("  table_name character varying(120), \n").toString();
								wkSQL = new StringBuffer(String.valueOf(wkSQL)).append("  exp_timestamp timestamp without time zone, \n").toString();
								wkSQL = new StringBuffer(String.valueOf(wkSQL)).append("  cnt integer, \n").toString();
								wkSQL = new StringBuffer(String.valueOf(wkSQL)).append("  kbn character varying(120) \n").toString();
								wkSQL = new StringBuffer(String.valueOf(wkSQL)).append(") \n").toString();
								wkSQL = new StringBuffer(String.valueOf(wkSQL)).append("; \n").toString();
								wkSQL = new StringBuffer(String.valueOf(wkSQL)).append("ALTER TABLE xtmp_explist OWNER TO libmax_user; \n").toString();

								stmt_cre = con.createStatement();
								stmt_cre.executeUpdate(wkSQL);
								stmt_cre.close();
							}

							// The previous record for this table name is removed before the new
							// count is inserted, and any failure here is ignored.
							wkSQL = new StringBuffer("DELETE FROM xtmp_explist WHERE table_name='").append(sTBL).append("'").toString();
							stmt_del = con.createStatement();
							stmt_del.executeUpdate(wkSQL);
							stmt_del.close();

							wkSQL = new StringBuffer("INSERT INTO xtmp_explist (table_name, exp_timestamp, cnt, kbn) VALUES(").append("'").append(sTBL).append("'").append(", ").append("now(), ").append(String.valueOf(rec_cnt))
									.append(",").append("'')").toString();
							stmt_ins = con.createStatement();
							stmt_ins.executeUpdate(wkSQL);
							stmt_ins.close();

						}
					} catch (Exception e) {
					}


					// The same 50,000-row split as Table_Export decides the path. A zero or small
					// count uses one query, while BOOK always pages.
					if ((rec_cnt <= 50000) && (sTBL.equals("BOOK") == false)) {
						ResultSet rs = stmt.executeQuery(SQL);

						ResultSetMetaData rsmd = rs.getMetaData();
						StringBuffer buf_line = new StringBuffer();
						lineCnt = 1;
						int colCount = rsmd.getColumnCount();
						int i = 1;
						String getdata = "";

						// CSV-mode header as in Table_Export. Here the newline is appended
						// together with the scno or libcd prefix, which gives the same header
						// text.
						if (sPSQL_OPT.equals("1") == true) {
							String field1 = "";
							String field2 = "";
							if (sSCNO.equals("") == true) {

								for (i = 1; i <= colCount; i++) {
									if (i > 1) {
										field1 = new StringBuffer(String.valueOf(field1)).append(",").toString();
										field2 = new StringBuffer(String.valueOf(field2)).append("\t").toString();

									}
									field1 = new StringBuffer(String.valueOf(field1)).append(rsmd.getColumnName(i)).toString();
									field2 = new StringBuffer(String.valueOf(field2)).append(rsmd.getColumnName(i)).toString();

								}
								field2 = new StringBuffer(String.valueOf(field2)).append("\n").toString();

								if (sPSQL_OPT_COPYMOJI.equals("1") == true) {
									buf_line.append(new StringBuffer("COPY tmp_").append(v_sTBL).append("(").append(field1).append(")  from stdin  DELIMITER E'\\t' CSV HEADER;\n").toString());
								}
								buf_line.append(field2);

							} else {
								for (i = 2; i <= colCount; i++) {
									if (i > 2) {
										field1 = new StringBuffer(String.valueOf(field1)).append(",").toString();
										field2 = new StringBuffer(String.valueOf(field2)).append("\t").toString();

									}
									field1 = new StringBuffer(String.valueOf(field1)).append(rsmd.getColumnName(i)).toString();
									field2 = new StringBuffer(String.valueOf(field2)).append(rsmd.getColumnName(i)).toString();

								}

								if (sTablet_OPT.equals("1") == true) {
									field1 = new StringBuffer("libcd,").append(field1).toString();
									field2 = new StringBuffer("libcd\t").append(field2).append("\n").toString();
								} else {
									field1 = new StringBuffer("scno,").append(field1).toString();
									field2 = new StringBuffer("scno\t").append(field2).append("\n").toString();
								}
								if (sPSQL_OPT_COPYMOJI.equals("1") == true) {
									buf_line.append(new StringBuffer("COPY tmp_").append(v_sTBL).append("(").append(field1).append(")  from stdin  DELIMITER E'\\t' CSV HEADER;\n").toString());
								}
								buf_line.append(field2);
							}
						}

						// Field encoding is the same as Table_Export's: \N or empty for NULL, ""
						// for empty strings in CSV mode, then CSV quoting or backslash escaping by
						// PSQL_OPT.
						while (rs.next() == true) {
							for (i = 1; i <= colCount; i++) {
								if (i > 1) {
									buf_line.append("\t");
								}
								getdata = rs.getString(i);
								if ((getdata == null) && (sPSQL_OPT.equals("0") == true)) {
									buf_line.append("\\N");
								} else if ((getdata == null) && (sPSQL_OPT.equals("1") == true)) {
									buf_line.append("");
								} else if ((getdata.equals("") == true) && (sPSQL_OPT.equals("1") == true)) {
									buf_line.append("\"\"");
								} else if (rsmd.getColumnType(i) == java.sql.Types.LONGVARCHAR) {
									if (sPSQL_OPT.equals("1") == true) {
										if (getdata.indexOf("\"") >= 0) {
											getdata = getdata.replace("\"", "\"\"");
											getdata = new StringBuffer("\"").append(getdata).append("\"").toString();
										} else if (getdata.indexOf("\n") >= 0) {
											getdata = new StringBuffer("\"").append(getdata).append("\"").toString();
										} else if (getdata.indexOf("\r") >= 0) {
											getdata = new StringBuffer("\"").append(getdata).append("\"").toString();
										} else if (getdata.indexOf("\t") >= 0) {
											getdata = new StringBuffer("\"").append(getdata).append("\"").toString();
										}

									} else {
										// Backslashes are doubled first so the escapes added for
										// CR, LF and tab keep a single backslash.
										getdata = getdata.replace("\\", "\\\\");
										getdata = getdata.replace("\r", "\\r");
										getdata = getdata.replace("\n", "\\n");
										getdata = getdata.replace("\t", "\\t");
									}
									buf_line.append(getdata);
								} else if (rsmd.getColumnType(i) == java.sql.Types.BINARY) {
									if (sPSQL_OPT.equals("1") == true) {
										buf_line.append(getdata);
									} else {
										getdata = new StringBuffer("\\").append(getdata).toString();
										buf_line.append(getdata);
									}
								} else {
									if (sPSQL_OPT.equals("1") == true) {
										if (getdata.indexOf("\"") >= 0) {
											getdata = getdata.replace("\"", "\"\"");
											getdata = new StringBuffer("\"").append(getdata).append("\"").toString();
										} else if (getdata.indexOf("\n") >= 0) {
											getdata = new StringBuffer("\"").append(getdata).append("\"").toString();
										} else if (getdata.indexOf("\r") >= 0) {
											getdata = new StringBuffer("\"").append(getdata).append("\"").toString();
										} else if (getdata.indexOf("\t") >= 0) {
											getdata = new StringBuffer("\"").append(getdata).append("\"").toString();
										}

									} else {
										getdata = getdata.replace("\\", "\\\\");
										getdata = getdata.replace("\r", "\\r");
										getdata = getdata.replace("\n", "\\n");
										getdata = getdata.replace("\t", "\\t");
									}
									buf_line.append(getdata);
								}
							}

							buf_line.append("\n");

							// 書き込み件数ごとにファイルへ出力する
							if (lineCnt % iWrite_file_cnt == 0) {
								WriteText(strFileName, buf_line.toString());
								buf_line.setLength(0);
								Thread.sleep(1000);
							}

							lineCnt = lineCnt + 1;
						}
						// The remaining partial batch is written; with no header and no rows no
						// file is created.
						if (!(buf_line.toString().equals(""))) {
							WriteText(strFileName, buf_line.toString());
							Thread.sleep(1000);
						}
						rs.close();
						stmt.close();
					} else {
						outCount = 5000;
						outCount = iWrite_file_cnt;

						long startPos = 0;
						long offset = 0;
						String SQLWK = "";

						// 件数が多い場合は LIMIT / OFFSET で分割して取得する（呼び出し元の ORDER BY / LIMIT / OFFSET の範囲の中で）
						SQL = new StringBuffer("SELECT * FROM (").append(SQL).append(") AS wk").toString();

						// A BOOK slice of 12,000 rows at 5000 per page is read at offsets 0, 5000
						// and 10000 of the wrapped slice, the last page holding 2000 rows.
						while (startPos < rec_cnt) {
							// Ordering by the first column, and also the second when the first
							// holds the sSCNO expression, keeps the pages from overlapping as
							// OFFSET moves.
							if (sSCNO.equals("") == true) {
								SQLWK = new StringBuffer(String.valueOf(SQL)).append(" ORDER BY 1 LIMIT ").append(String.valueOf(outCount)).append(" OFFSET ").append(String.valueOf(offset)).toString();
							} else {
								SQLWK = new StringBuffer(String.valueOf(SQL)).append(" ORDER BY 1,2 LIMIT ").append(String.valueOf(outCount)).append(" OFFSET ").append(String.valueOf(offset)).toString();
							}
							Statement stmt_wk = con.createStatement();
							ResultSet rs_wk = stmt_wk.executeQuery(SQLWK);

							String getdata = "";
							ResultSetMetaData rsmd = rs_wk.getMetaData();
							StringBuffer buf_line = new StringBuffer();
							lineCnt = 1;
							int colCount = rsmd.getColumnCount();
							int i = 1;
							// The header is written with the first page only.
							if ((startPos == 0) && (sPSQL_OPT.equals("1") == true)) {
								String field1 = "";
								String field2 = "";

								if (sSCNO.equals("") == true) {
									for (i = 1; i <= colCount; i++) {
										if (i > 1) {
											field1 = new StringBuffer(String.valueOf(field1)).append(",").toString();
											field2 = new StringBuffer(String.valueOf(field2)).append("\t").toString();
										}
										field1 = new StringBuffer(String.valueOf(field1)).append(rsmd.getColumnName(i)).toString();
										field2 = new StringBuffer(String.valueOf(field2)).append(rsmd.getColumnName(i)).toString();
									}

									field2 = new StringBuffer(String.valueOf(field2)).append("\n").toString();

									if (sPSQL_OPT_COPYMOJI.equals("1") == true) {
										buf_line.append(new StringBuffer("COPY tmp_").append(v_sTBL).append("(").append(field1).append(")  from stdin  DELIMITER E'\\t' CSV HEADER;\n").toString());
									}
									buf_line.append(field2);
								} else {
									for (i = 2; i <= colCount; i++) {
										if (i > 2) {
											field1 = new StringBuffer(String.valueOf(field1)).append(",").toString();
											field2 = new StringBuffer(String.valueOf(field2)).append("\t").toString();
										}
										field1 = new StringBuffer(String.valueOf(field1)).append(rsmd.getColumnName(i)).toString();
										field2 = new StringBuffer(String.valueOf(field2)).append(rsmd.getColumnName(i)).toString();
									}

									if (sTablet_OPT.equals("1") == true) {
										field1 = new StringBuffer("libcd,").append(field1).toString();
										field2 = new StringBuffer("libcd\t").append(field2).append("\n").toString();
									} else {
										field1 = new StringBuffer("scno,").append(field1).toString();
										field2 = new StringBuffer("scno\t").append(field2).append("\n").toString();
									}

									if (sPSQL_OPT_COPYMOJI.equals("1") == true) {
										buf_line.append(new StringBuffer("COPY tmp_").append(v_sTBL).append("(").append(field1).append(")  from stdin  DELIMITER E'\\t' CSV HEADER;\n").toString());
									}
									buf_line.append(field2);
								}
							}

							while (rs_wk.next() == true) {
								for (i = 1; i <= colCount; i++) {
									if (i > 1) {
										buf_line.append("\t");
									}
									getdata = rs_wk.getString(i);
									if ((getdata == null) && (sPSQL_OPT.equals("0") == true)) {
										buf_line.append("\\N");
									} else if ((getdata == null) && (sPSQL_OPT.equals("1") == true)) {
										buf_line.append("");

									} else if ((getdata.equals("") == true) && (sPSQL_OPT.equals("1") == true)) {
										buf_line.append("\"\"");

									} else if (rsmd.getColumnType(i) == java.sql.Types.LONGVARCHAR) {
										if (sPSQL_OPT.equals("1") == true) {
											if (getdata.indexOf("\"") >= 0) {
												getdata = getdata.replace("\"", "\"\"");
												getdata = new StringBuffer("\"").append(getdata).append("\"").toString();
											} else if (getdata.indexOf("\n") >= 0) {
												getdata = new StringBuffer("\"").append(getdata).append("\"").toString();
											} else if (getdata.indexOf("\r") >= 0) {
												getdata = new StringBuffer("\"").append(getdata).append("\"").toString();
											} else if (getdata.indexOf("\t") >= 0) {
												getdata = new StringBuffer("\"").append(getdata).append("\"").toString();
											}

										} else {
											getdata = getdata.replace("\\", "\\\\");
											getdata = getdata.replace("\r", "\\r");
											getdata = getdata.replace("\n", "\\n");
											getdata = getdata.replace("\t", "\\t");
										}

										buf_line.append(getdata);
									} else if (rsmd.getColumnType(i) == java.sql.Types.BINARY) {
										if (sPSQL_OPT.equals("1") == true) {
											buf_line.append(getdata);
										} else {
											getdata = new StringBuffer("\\").append(getdata).toString();
											buf_line.append(getdata);
										}

									} else {
										if (sPSQL_OPT.equals("1") == true) {
											if (getdata.indexOf("\"") >= 0) {
												getdata = getdata.replace("\"", "\"\"");
												getdata = new StringBuffer("\"").append(getdata).append("\"").toString();
											} else if (getdata.indexOf("\n") >= 0) {
												getdata = new StringBuffer("\"").append(getdata).append("\"").toString();
											} else if (getdata.indexOf("\r") >= 0) {
												getdata = new StringBuffer("\"").append(getdata).append("\"").toString();
											} else if (getdata.indexOf("\t") >= 0) {
												getdata = new StringBuffer("\"").append(getdata).append("\"").toString();
											}

										} else {
											getdata = getdata.replace("\\", "\\\\");
											getdata = getdata.replace("\r", "\\r");
											getdata = getdata.replace("\n", "\\n");
											getdata = getdata.replace("\t", "\\t");
										}
										buf_line.append(getdata);
									}
								}

								buf_line.append("\n");

								// 書き込み件数ごとにファイルへ出力する
								if (lineCnt % iWrite_file_cnt == 0) {
									WriteText(strFileName, buf_line.toString());
									buf_line.setLength(0);
									Thread.sleep(1000);
								}

								lineCnt = lineCnt + 1;
							}

							if (!(buf_line.toString().equals(""))) {
								WriteText(strFileName, buf_line.toString());
								Thread.sleep(1000);
							}
							rs_wk.close();
							stmt_wk.close();
							stmt.close();
							// Offset and startPos advance by a full page each time, until startPos
							// reaches the slice count.
							startPos = startPos + outCount;
							offset = offset + outCount;
						}
						// The file-name count comes from the slice count query, not from rows
						// actually read.
						lineCnt = rec_cnt + 1;
					}
				} else { // whereTABLE
					// Key-table exports in this mode ignore the slice and have no upd_timestamp
					// variant. Each target's key is read from sWhereTable as in Table_Export.
					if (sTBL.equals("RENTAL") == true) {
						SQL = new StringBuffer("SELECT ").append(sWhereTable).append(".ID FROM ").append(sWhereTable).toString();
						if (sWhere.equals("") == false) {
							SQL = new StringBuffer(String.valueOf(SQL)).append(" WHERE ").append(sWhere).append(" ").toString();
						}
					} else if (sTBL.equals("RESERVE") == true) {
						SQL = new StringBuffer("SELECT ").append(sWhereTable).append(".ID FROM ").append(sWhereTable).toString();
						if (sWhere.equals("") == false) {
							SQL = new StringBuffer(String.valueOf(SQL)).append(" WHERE ").append(sWhere).append(" ").toString();
						}
					} else if (sTBL.equals("BOOK_LOCAL") == true) {
						SQL = new StringBuffer("SELECT DISTINCT ").append(sWhereTable).append(".ACCN FROM ").append(sWhereTable).toString();
						if (sWhere.equals("") == false) {
							SQL = new StringBuffer(String.valueOf(SQL)).append(" WHERE (").append(sWhere).append(") ").toString();
						}
					} else {
						SQL = new StringBuffer("SELECT ").append(sWhereTable).append(".BOOKID FROM ").append(sWhereTable).toString();
						if (sWhere.equals("") == false) {
							SQL = new StringBuffer(String.valueOf(SQL)).append(" WHERE ").append(sWhere).append(" ").toString();
						}
					}
					// The key list is iterated directly, without a separate count; nothing is
					// recorded in xtmp_explist on this path.
					Statement stmt = con.createStatement();
					ResultSet rs = stmt.executeQuery(SQL);

					// One plain Statement serves every per-key query and is closed with the key
					// statement at the end.
					Statement stmt2 = con.createStatement();
					ResultSet rs2;

					StringBuffer buf_line = new StringBuffer();
					// lineCnt counts keys here, as in Table_Export's key loop.
					lineCnt = 1;
					String getdata = "";

					while (rs.next() == true) {
						if (sSCNO.equals("") == true) {
							if (sTBL.equals("RENTAL") == true) {
								SQL = new StringBuffer("SELECT ").append(sTBL).append(".* FROM ").append(sTBL).toString();
								SQL = new StringBuffer(String.valueOf(SQL)).append(" WHERE ID = ").append(rs.getString("ID")).append(" ").toString();
							} else if (sTBL.equals("RESERVE") == true) {
								SQL = new StringBuffer("SELECT ").append(sTBL).append(".* FROM ").append(sTBL).toString();
								SQL = new StringBuffer(String.valueOf(SQL)).append(" WHERE ID = ").append(rs.getString("ID")).append(" ").toString();
							} else if (sTBL.equals("BOOK_LOCAL") == true) {
								Statement stmt_wk = con.createStatement();
								ResultSet rs_wk = stmt_wk.executeQuery("SELECT * FROM BOOK_LOCAL LIMIT 1");
								ResultSetMetaData rsmd = rs_wk.getMetaData();
								int colCount = rsmd.getColumnCount();
								String field1 = "";
								int i = 1;
								for (i = 1; i <= colCount; i++) {
									if (rsmd.getColumnName(i).toLowerCase().equals("nac_flg") == false && rsmd.getColumnName(i).toLowerCase().equals("scno") == false) {
										if (field1.equals("") == false) {
											field1 = new StringBuffer(String.valueOf(field1)).append(",").toString();
										}
										field1 = new StringBuffer(String.valueOf(field1)).append(rsmd.getColumnName(i)).toString();
									} else {
										if (field1.equals("") == false) {
											field1 = new StringBuffer(String.valueOf(field1)).append(",").toString();
										}
										field1 = new StringBuffer(String.valueOf(field1)).append(rsmd.getColumnName(i)).toString();
									}
								}

								rs_wk.close();
								stmt_wk.close();
								// BOOK_LOCAL rows are fetched by ACCN placed in single quotes,
								// using every probed column in table order.
								SQL = new StringBuffer("SELECT ").append(field1).append(" FROM ").append(sTBL).toString();
								SQL = new StringBuffer(String.valueOf(SQL)).append(" WHERE ACCN = \'").append(rs.getString("ACCN")).append("\' ").toString();
							} else if ((sTBL.equals("CALEN") == true) || (sTBL.equals("BOOK_THEME_CT") == true) || (sTBL.equals("BOOK_THEME_DT") == true)) {
								// 何もしない（SQL はまだキー一覧の問い合わせ）
								continue;
							} else {
								SQL = new StringBuffer("SELECT ").append(sTBL).append(".* FROM ").append(sTBL).toString();
								SQL = new StringBuffer(String.valueOf(SQL)).append(" WHERE BOOKID = ").append(rs.getString("BOOKID")).append(" ").toString();
							}
						} else {
							if (sTBL.equals("RENTAL") == true) {
								SQL = new StringBuffer("SELECT ").append(sSCNO).append(",").append(sTBL).append(".* FROM ").append(sTBL).toString();
								SQL = new StringBuffer(String.valueOf(SQL)).append(" WHERE ID = ").append(rs.getString("ID")).append(" ").toString();
							} else if (sTBL.equals("RESERVE") == true) {
								SQL = new StringBuffer("SELECT ").append(sSCNO).append(",").append(sTBL).append(".* FROM ").append(sTBL).toString();
								SQL = new StringBuffer(String.valueOf(SQL)).append(" WHERE ID = ").append(rs.getString("ID")).append(" ").toString();
							} else if (sTBL.equals("BOOK_LOCAL") == true) {
								Statement stmt_wk = con.createStatement();
								ResultSet rs_wk = stmt_wk.executeQuery("SELECT * FROM BOOK_LOCAL LIMIT 1");
								ResultSetMetaData rsmd = rs_wk.getMetaData();
								int colCount = rsmd.getColumnCount();
								String field1 = "";
								int i = 1;
								for (i = 1; i <= colCount; i++) {
									if (rsmd.getColumnName(i).toLowerCase().equals("nac_flg") == false && rsmd.getColumnName(i).toLowerCase().equals("scno") == false) {
										if (field1.equals("") == false) {
											field1 = new StringBuffer(String.valueOf(field1)).append(",").toString();
										}
										field1 = new StringBuffer(String.valueOf(field1)).append(rsmd.getColumnName(i)).toString();
									} else {
										if (field1.equals("") == false) {
											field1 = new StringBuffer(String.valueOf(field1)).append(",").toString();
										}
										field1 = new StringBuffer(String.valueOf(field1)).append(rsmd.getColumnName(i)).toString();
									}
								}

								rs_wk.close();
								stmt_wk.close();
								// With sSCNO the value is put before the probed BOOK_LOCAL
								// columns.
								SQL = new StringBuffer("SELECT ").append(sSCNO).append(",").append(field1).append(" FROM ").append(sTBL).toString();
								SQL = new StringBuffer(String.valueOf(SQL)).append(" WHERE ACCN = \'").append(rs.getString("ACCN")).append("\' ").toString();
							} else {
								// Any other target with sSCNO is fetched by BOOKID, with the sSCNO
								// value first.
								SQL = new StringBuffer("SELECT ").append(sSCNO).append(",").append(sTBL).append(".* FROM ").append(sTBL).toString();
								SQL = new StringBuffer(String.valueOf(SQL)).append(" WHERE BOOKID = ").append(rs.getString("BOOKID")).append(" ").toString();
							}
						}
						rs2 = stmt2.executeQuery(SQL);
						ResultSetMetaData rsmd2 = rs2.getMetaData();
						int colCount = rsmd2.getColumnCount();
						int i = 1;
						getdata = "";
						// The header comes from the first key's result metadata and is written
						// only while lineCnt is 1.
						if (sPSQL_OPT.equals("1") == true) {
							String field1 = "";
							String field2 = "";

							if (sSCNO.equals("") == true) {
								if (lineCnt == 1) {
									for (i = 1; i <= colCount; i++) {
										if (i > 1) {
											field1 = new StringBuffer(String.valueOf(field1)).append(",").toString();
											field2 = new StringBuffer(String.valueOf(field2)).append("\t").toString();

										}
										field1 = new StringBuffer(String.valueOf(field1)).append(rsmd2.getColumnName(i)).toString();
										field2 = new StringBuffer(String.valueOf(field2)).append(rsmd2.getColumnName(i)).toString();

									}

									field2 = new StringBuffer(String.valueOf(field2)).append("\n").toString();

									if (sPSQL_OPT_COPYMOJI.equals("1") == true) {
										buf_line.append(new StringBuffer("COPY tmp_").append(v_sTBL).append("(").append(field1).append(")  from stdin  DELIMITER E'\\t' CSV HEADER;\n").toString());
									}
									buf_line.append(field2);
								}

							} else {
								if (lineCnt == 1) {
									for (i = 2; i <= colCount; i++) {
										if (i > 2) {
											field1 = new StringBuffer(String.valueOf(field1)).append(",").toString();
											field2 = new StringBuffer(String.valueOf(field2)).append("\t").toString();

										}
										field1 = new StringBuffer(String.valueOf(field1)).append(rsmd2.getColumnName(i)).toString();
										field2 = new StringBuffer(String.valueOf(field2)).append(rsmd2.getColumnName(i)).toString();

									}

									if (sTablet_OPT.equals("1") == true) {
										field1 = new StringBuffer("libcd,").append(field1).toString();
										field2 = new StringBuffer("libcd\t").append(field2).append("\n").toString();
									} else {
										field1 = new StringBuffer("scno,").append(field1).toString();
										field2 = new StringBuffer("scno\t").append(field2).append("\n").toString();
									}
									if (sPSQL_OPT_COPYMOJI.equals("1") == true) {
										buf_line.append(new StringBuffer("COPY tmp_").append(v_sTBL).append("(").append(field1).append(")  from stdin  DELIMITER E'\\t' CSV HEADER;\n").toString());
									}
									buf_line.append(field2);
								}

							}
						}

						// Each row of this key is encoded with the same rules as the whole-table
						// paths.
						while (rs2.next() == true) {
							for (i = 1; i <= colCount; i++) {
								if (i > 1) {
									buf_line.append("\t");
								}
								getdata = rs2.getString(i);
								if ((getdata == null) && (sPSQL_OPT.equals("0") == true)) {
									buf_line.append("\\N");
								} else if ((getdata == null) && (sPSQL_OPT.equals("1") == true)) {
									buf_line.append("");
								} else if ((getdata.equals("") == true) && (sPSQL_OPT.equals("1") == true)) {
									buf_line.append("\"\"");
								} else if (rsmd2.getColumnType(i) == java.sql.Types.LONGVARCHAR) {
									if (sPSQL_OPT.equals("1") == true) {
										if (getdata.indexOf("\"") >= 0) {
											getdata = getdata.replace("\"", "\"\"");
											getdata = new StringBuffer("\"").append(getdata).append("\"").toString();
										} else if (getdata.indexOf("\n") >= 0) {
											getdata = new StringBuffer("\"").append(getdata).append("\"").toString();
										} else if (getdata.indexOf("\r") >= 0) {
											getdata = new StringBuffer("\"").append(getdata).append("\"").toString();
										} else if (getdata.indexOf("\t") >= 0) {
											getdata = new StringBuffer("\"").append(getdata).append("\"").toString();
										}

									} else {
										getdata = getdata.replace("\\", "\\\\");
										getdata = getdata.replace("\r", "\\r");
										getdata = getdata.replace("\n", "\\n");
										getdata = getdata.replace("\t", "\\t");
									}
									buf_line.append(getdata);
								} else if (rsmd2.getColumnType(i) == java.sql.Types.BINARY) {
									if (sPSQL_OPT.equals("1") == true) {
										buf_line.append(getdata);
									} else {
										getdata = new StringBuffer("\\").append(getdata).toString();
										buf_line.append(getdata);
									}
								} else {
									if (sPSQL_OPT.equals("1") == true) {
										if (getdata.indexOf("\"") >= 0) {
											getdata = getdata.replace("\"", "\"\"");
											getdata = new StringBuffer("\"").append(getdata).append("\"").toString();
										} else if (getdata.indexOf("\n") >= 0) {
											getdata = new StringBuffer("\"").append(getdata).append("\"").toString();
										} else if (getdata.indexOf("\r") >= 0) {
											getdata = new StringBuffer("\"").append(getdata).append("\"").toString();
										} else if (getdata.indexOf("\t") >= 0) {
											getdata = new StringBuffer("\"").append(getdata).append("\"").toString();
										}

									} else {
										getdata = getdata.replace("\\", "\\\\");
										getdata = getdata.replace("\r", "\\r");
										getdata = getdata.replace("\n", "\\n");
										getdata = getdata.replace("\t", "\\t");
									}
									buf_line.append(getdata);
								}
							}

							buf_line.append("\n");
						}
						rs2.close();

						// 書き込み件数ごとにファイルへ出力する
						if (lineCnt % iWrite_file_cnt == 0) {
							WriteText(strFileName, buf_line.toString());
							buf_line.setLength(0);
							Thread.sleep(1000);
						}

						// A key that produced several rows still advances the count by one, so the
						// file-name count is the number of keys.
						lineCnt = lineCnt + 1;
					}

					if (!(buf_line.toString().equals(""))) {
						WriteText(strFileName, buf_line.toString());
						Thread.sleep(1000);
					}
					rs.close();
					stmt.close();
					stmt2.close();
				}

				// HIST, DEL_BOOK and DEL_BOOK_LOCAL write sWhere unchanged as the body; the count
				// is its line count.
				if ((sTBL.equals("HIST") == true) || (sTBL.equals("DEL_BOOK") == true) || (sTBL.equals("DEL_BOOK_LOCAL") == true)) {
					StringBuffer buf_line = new StringBuffer();
					buf_line.append(sWhere);
					buf_line.append("\n");
					WriteText(strFileName, buf_line.toString());
					lineCnt = sWhere.split("\n").length + 1;
					Thread.sleep(1000);
				} else if ((sTBL.equals("DEL_BOOK_CONTENTS") == true) || (sTBL.equals("DEL_BOOK_CONTENTS_D") == true)) {
					StringBuffer buf_line = new StringBuffer();
					// "//" in the argument stands for a line break, e.g. "5//6" is written as two
					// lines and counted as 2.
					sWhere = sWhere.replaceAll("//", "\n");
					buf_line.append(sWhere);
					buf_line.append("\n");
					WriteText(strFileName, buf_line.toString());
					lineCnt = sWhere.split("\n").length + 1;
					Thread.sleep(1000);
				}

				// Non-tablet CSV runs end with the CSV path on standard output and no archive.
				if ((sTablet_OPT.equals("1") == false) && (sPSQL_OPT.equals("1") == true)) {
					// CSVファイル名のみを出力する
					System.out.println(strFileName);

				} else {

					// 出力した件数をファイル名に追記してZIPにする

					String strFileNameCnt = "";
					String strFileNameZipCnt = "";

					// lineCnt は1から数えているので1引いて件数にする
					lineCnt = lineCnt - 1;

					// E.g. …-DIF-12-<stamp>-BOOK.CSV with 500 rows becomes …-BOOK-500.CSV, and the
					// archive …-BOOK-500.ZIP.
					strFileNameCnt = strFileName.replaceAll("\\.CSV$", new StringBuffer("-").append(String.valueOf(lineCnt)).append(".CSV").toString());
					strFileNameZipCnt = strFileNameZip.replaceAll("\\.ZIP$", new StringBuffer("-").append(String.valueOf(lineCnt)).append(".ZIP").toString());

					File fOld = new File(strFileName);
					File fNew = new File(strFileNameCnt);

					// Without a CSV on disk nothing is zipped or printed.
					if (fOld.exists() == true) {
						if (fOld.renameTo(fNew) == false) {
							throw new Exception("RENAME NG: " + strFileNameCnt);
						}
						fOld.delete();

						// doZip removes the renamed CSV after packing it; failure becomes an
						// exception.
						if (doZip(strFileNameCnt, strFileNameZipCnt, sNoEncript) == false) {
							throw new Exception("ZIP NG: " + strFileNameZipCnt);
						}

						System.out.println(strFileNameZipCnt);
					}

				}

			} catch (Exception ex) {
				// The trace and "NG1 !!" are printed before rethrowing, so main still sends the
				// error mail.
				ex.printStackTrace();
				System.out.println("NG1 !!");
				throw ex;
			}
			// Set only after the inner block finished without throwing.
			ret = true;
		} catch (Exception ex) {
			throw ex;
		} finally {
			// The null check covers a failed open, where no connection was ever assigned.
			if (con != null) {
				con.close();
			}
		}
		return ret;
	}

	/**
	 * Writes a script that drops and recreates tmp_<table>_<ver_kaku> from the database catalog's
	 * column list, then zips it under a name with the count -1.
	 */
	private static boolean Table_Export_DDL(CustomSetting cs, String sDir, String sTBL,
			String sWhere, String sOrder, String sSCNO, String sWhereTable, String sSendDB,
			String sSendUser, String sSendPass, String sPSQL_OPT,
			String sPSQL_OPT_COPYMOJI, String sLibMaxVer, String sTablet_OPT, String sLibMaxPoss, String sNoEncript, String sTEST,String sOffsetLimit) throws Exception {

		boolean ret = false;

		Connection con = null;
		ConnectionInfo coninfo = null;
		String SQL = "";
		// Counts column definitions written, from 1; it decides where the trailing comma is
		// omitted and when to flush.
		long lineCnt = 0;

		String s_FileSCNO = sSCNO;
		// Unlike the row exporters, the configured write_file_cnt is used as is here, and it is
		// counted in columns.
		int iWrite_file_cnt = Integer.parseInt(CustomSetting.write_file_cnt);

		try {
			coninfo = new ConnectionInfo(CustomSetting.Driver, CustomSetting.Server, CustomSetting.Port,
					CustomSetting.DB_Name, CustomSetting.User, CustomSetting.Password);
			con = coninfo.OpenConnection();
			try {
				SimpleDateFormat D = new SimpleDateFormat("yyyyMMdd-HHmmss"); // 現在時刻の取得
				Date Now = new Date();
				// 出力ファイル名
				String strWK = "";
				String strWK1 = "";

				String v_sTBL = "";

				// v_ で始まるTBL
				String str = sTBL.toLowerCase();
				String regex = "^v_";
				Pattern p = Pattern.compile(regex);
				Matcher m = p.matcher(str);

				// cust_ で始まるTBL
				String regex2 = "^cust_";
				Pattern p2 = Pattern.compile(regex2);
				Matcher m2 = p2.matcher(str);

				// The same v_ and cust_ stripping as the row exporters gives the name used both
				// for the catalog lookup and the temp table.
				if (m.find()) {
					v_sTBL = sTBL.substring(2, sTBL.length());
				} else if (m2.find()) {
					v_sTBL = sTBL.substring(5, sTBL.length());
				} else {
					v_sTBL = sTBL;
				}

				String strFileName = ""; // SQL
				String strFileNameZip = ""; // ZIP

				// The label is sSCNO with any "+libmaxposs" marker, with no tablet substitution
				// here.
				s_FileSCNO = s_FileSCNO + sLibMaxPoss;

				// ADDL replaces ALL, DIF and REM. The script is a .SQL file whose stem matches the
				// ZIP when no send database is given.
				if (sSendDB.equals("")) {
					// 送信先DBが設定されていない場合
					strWK = sDir + "/" + "ADDL" + "-" + s_FileSCNO + "-"
							+ D.format(Now) + "-" + v_sTBL;
					strFileNameZip = strWK + ".ZIP";
					strFileName = strWK + ".SQL";

				} else {
					// wk1は送信先情報なし
					strWK = sDir + "/" + sSendDB + "-" + sSendUser + "-"
							+ sSendPass + "-" + "ADDL" + "-" + s_FileSCNO + "-" + D.format(Now)
							+ "-" + v_sTBL;
					strWK1 = sDir + "/" + "ADDL" + "-" + s_FileSCNO + "-"
							+ D.format(Now) + "-" + v_sTBL;
					strFileNameZip = strWK + ".ZIP";
					// With a send database only the ZIP name carries db-user-pass; the .SQL name
					// keeps the plain stem.
					strFileName = strWK1 + ".SQL";
				}

				// ENV's ver_kaku becomes the temp-table suffix. With several ENV rows the last one
				// read wins, and any failure leaves it empty, giving names like tmp_book_.
				String libmax_ver_kaku = "";

				try {

					SQL = "SELECT * FROM ENV";

					Statement stmt;
					stmt = con.createStatement();
					ResultSet rs = stmt.executeQuery(SQL);

					// Fetch each row from the result set
					while (rs.next()) {
						libmax_ver_kaku = rs.getString("ver_kaku");
					}
					rs.close();
					stmt.close();

				} catch (Exception e) {
				}

				SQL = "";
				// Returns one row per user column of the lower-cased table in the public schema,
				// in attnum order. Each row holds the name and a format text: the type, " not
				// null" when required, a space, then default(<expr>) when a default exists, with
				// the expression cut to 128 characters.
				SQL += "select";
				SQL += "  pa.attname";
				SQL += "  , pg_catalog.format_type(pa.atttypid, pa.atttypmod) || case ";
				SQL += "    when pa.attnotnull ";
				SQL += "    then ' not null' ";
				SQL += "    else '' ";
				SQL += "    end || ' ' || coalesce( ";
				SQL += "    ( ";
				SQL += "      select 'default(' || ";
				SQL += "        substring( ";
				SQL += "          pg_catalog.pg_get_expr(pd.adbin, pd.adrelid) for 128";
				SQL += "        ) || ')' ";
				SQL += "      from";
				SQL += "        pg_catalog.pg_attrdef pd ";
				SQL += "      where";
				SQL += "        pd.adrelid = pa.attrelid ";
				SQL += "        and pd.adnum = pa.attnum ";
				SQL += "        and pa.atthasdef";
				SQL += "    ) ";
				SQL += "    , ''";
				SQL += "  ) as format ";
				SQL += "from";
				SQL += "  pg_catalog.pg_attribute pa ";
				SQL += "  inner join pg_catalog.pg_class pc ";
				SQL += "    on pa.attrelid = pc.oid ";
				SQL += "  inner join pg_catalog.pg_namespace pn ";
				SQL += "    on pn.oid = pc.relnamespace ";
				SQL += "where";
				SQL += "  pn.nspname = 'public' ";
				SQL += "  and pc.relname = ? ";
				// attnum > 0 leaves out system columns, and the '-' test drops columns whose type
				// formats as '-'.
				SQL += "  and pa.attnum > 0 ";
				SQL += "  and pg_catalog.format_type(pa.atttypid, pa.atttypmod) <> '-' ";
				SQL += "order by";
				SQL += "  attnum;";

				// Run once on a scrollable result only to learn the column count. That count tells
				// the writer which column gets no trailing comma.
				PreparedStatement stmt_list = con.prepareStatement(SQL, ResultSet.TYPE_SCROLL_SENSITIVE, ResultSet.CONCUR_UPDATABLE);
				// The table is matched in lower case, so "V_BOOK" looks up "book".
				stmt_list.setString(1, v_sTBL.toLowerCase());
				ResultSet rs_cnt = stmt_list.executeQuery();
				
				// レコード数をカウント
				rs_cnt.last();
				long rec_cnt = rs_cnt.getRow();
				rs_cnt.close();
				stmt_list.close();

				PreparedStatement stmt;
				// The same catalog query runs again on a forward-only statement to read the
				// columns.
				stmt= con.prepareStatement(SQL);
				stmt.setString(1, v_sTBL.toLowerCase());
				ResultSet rs = stmt.executeQuery();
				ResultSetMetaData rsmd = rs.getMetaData();
				StringBuffer buf_line = new StringBuffer();
				// テーブル定義を取得
				lineCnt = 1;

				int colCount = rsmd.getColumnCount();
				String getdata = "";

				// The script first drops the temp table and then opens its CREATE; table book with
				// ver_kaku 7 gives DROP TABLE IF EXISTS tmp_book_7 followed by CREATE TABLE
				// tmp_book_7(.
				getdata += "DROP TABLE IF EXISTS tmp_" + v_sTBL.toLowerCase() + "_" + libmax_ver_kaku
						+ "; \n";

				getdata += "CREATE TABLE tmp_" + v_sTBL.toLowerCase() + "_" + libmax_ver_kaku
						+ "( \n";

				buf_line.append(getdata);
				
				// Fetch each row from the result set
				while (rs.next()) {
					// Each column row becomes "<name>   <format>". bookid typed integer not null
					// with no default gives "bookid   integer not null ", ending in a space
					// because no default follows.
					for (int i = 1; i <= colCount; i++) {
						if (i > 1)
							buf_line.append("   ");

						getdata = rs.getString(i);
						// A NULL field is written as \N, and a binary one gets a leading
						// backslash, as in the text-mode row export.
						if (getdata == null) {
							buf_line.append("\\N");
						} else if (rsmd.getColumnType(i) == java.sql.Types.BINARY) {
							getdata = new StringBuffer("\\").append(getdata)
									.toString();
							buf_line.append(getdata);
						} else {
							// The column and its type (with any default) are SQL text, written as read.
							buf_line.append(getdata);
						}
					}
					// Every column line but the last ends with a comma. lineCnt counts columns
					// from 1, so the column where it reaches rec_cnt closes the list: three
					// columns give commas after the first two only.
					if (rec_cnt <= lineCnt) {
						buf_line.append("\n");
					} else {
						buf_line.append(",\n");
					}

					// For very wide tables the buffer is flushed every write_file_cnt columns; the
					// rest goes out with the closing statements.
					if (lineCnt % iWrite_file_cnt == 0) {

						WriteText(strFileName, buf_line.toString());
						buf_line.setLength(0);

						Thread.sleep(1000);
					}
					lineCnt++;
				}
				rs.close();
				stmt.close();

				getdata = "";
				getdata += "); \n";
				// The script closes the column list and then assigns the new table to the fixed
				// owner role.
				getdata += "ALTER TABLE tmp_" + v_sTBL.toLowerCase() + "_" + libmax_ver_kaku
						+ "  OWNER TO libmax_user; \n";
				buf_line.append(getdata);

				WriteText(strFileName, buf_line.toString());
				Thread.sleep(1000);

				// レコードカウントファイル名の修正
				String strFileNameCnt = strFileName.replaceAll("\\.SQL$", "-1.SQL");
				// The count suffix is always -1, since each script defines one table, whatever its
				// number of columns.
				String strFileNameZipCnt = strFileNameZip.replaceAll("\\.ZIP$", "-1.ZIP");

				File fOld = new File(strFileName);
				File fNew = new File(strFileNameCnt);

				if (fOld.exists()) {

					// After a successful rename the old path no longer exists, so the delete that
					// follows does nothing. A failed rename keeps the SQL file and fails the export.
					if (fOld.renameTo(fNew) == false) {
						throw new Exception("RENAME NG: " + strFileNameCnt);
					}
					fOld.delete();

					// doZip packs the renamed script and deletes it, so only the ZIP remains.
					if (doZip(strFileNameCnt, strFileNameZipCnt, sNoEncript) == false) {
						throw new Exception("ZIP NG: " + strFileNameZipCnt);
					}

					// The archive path is printed as the run's result.
					System.out.println(strFileNameZipCnt);

				}

				ret = true;

			} catch (Exception ex) {
				ex.printStackTrace();
				System.out.println("NG1 !!");
				throw (ex);
			}

			finally {
				// Closed after the script is written or on any failure once the connection is
				// open.
				con.close();
			}
		} catch (Exception ex) {
			throw (ex);
		}
		return (ret);
	}

	/* テキストファイル書き込み */
	private static boolean WriteText(String sFileName, String sLine) throws Exception {

		boolean ret = false;

		try {
			// Opens in append mode, so the batches of one export accumulate in one file; a file
			// already on disk under the same name would be extended. Text is written as UTF-8, and
			// the file is opened and closed on every call.
			FileOutputStream fos = new FileOutputStream(sFileName, true);
			OutputStreamWriter osw = new OutputStreamWriter(fos, "UTF-8"); // writerに文字コード指定してWriterクラスを作成
			BufferedWriter fp = new BufferedWriter(osw); // BufferedWriterに変換

			fp.write(sLine);
			fp.flush();
			fp.close();
			fos.close();

			sLine = "";
			System.gc();

		} catch (Exception ex) {
			// A write failure prints "NG15 !!" and propagates, ending the export and reaching
			// main's error mail.
			System.out.println("NG15 !!");
			throw (ex);
		}
		return (ret);
	}

	/**
	 * Packs one file into outFile with deflate at normal level. Unless sNoEncript is "1" the entry
	 * is AES-256 encrypted with a fixed password. The source file is deleted after packing, and
	 * only a ZipException makes the method return false.
	 */
	private static boolean doZip(String inFile, String outFile, String sNoEncript) {
		try {
			ZipParameters parameters = new ZipParameters();
			parameters.setCompressionMethod(Zip4jConstants.COMP_DEFLATE);
			parameters.setCompressionLevel(Zip4jConstants.DEFLATE_LEVEL_NORMAL);

			// "1" disables encryption; any other value, including "", encrypts.
			if (sNoEncript.equals("1")) {
				parameters.setEncryptFiles(false);
			} else {
				parameters.setEncryptFiles(true);
				parameters.setEncryptionMethod(Zip4jConstants.ENC_METHOD_AES);
				parameters.setAesKeyStrength(Zip4jConstants.AES_STRENGTH_256);
				parameters.setPassword("ZIP_PASSWORD_PLACEHOLDER");
			}

			ZipFile zipFile = new ZipFile(outFile);
			// The file is stored under its own name, so the archive holds the count-suffixed CSV
			// or SQL name.
			zipFile.addFile(new File(inFile), parameters);

			// 出力ファイル削除
			File fileDel = new File(inFile);
			// The source is removed only after addFile returned, and a failed delete is not
			// reported.
			fileDel.delete();

			return true;
		} catch (ZipException e) {
			e.printStackTrace();
		}
		return false;
	}

	/**
	 * Packs every given file into one archive with the same compression and encryption rules as
	 * doZip, then deletes the sources once the archive file exists.
	 */
	private static boolean doZipAll(File targetFile[], String outFile, String sNoEncript) {
		try {
			ZipParameters parameters = new ZipParameters();
			parameters.setCompressionMethod(Zip4jConstants.COMP_DEFLATE);
			parameters.setCompressionLevel(Zip4jConstants.DEFLATE_LEVEL_NORMAL);

			if (sNoEncript.equals("1")) {
				parameters.setEncryptFiles(false);
			} else {
				parameters.setEncryptFiles(true);
				parameters.setEncryptionMethod(Zip4jConstants.ENC_METHOD_AES);
				parameters.setAesKeyStrength(Zip4jConstants.AES_STRENGTH_256);
				parameters.setPassword("ZIP_PASSWORD_PLACEHOLDER");
			}

			// Up to ten rounds, one second apart, wait for the archive to appear, and each round
			// adds all files again. Only a ZipException makes the method return false.
			int tryCnt = 0;
			int tryLimit = 10;

			do {

				ZipFile zipFile = new ZipFile(outFile);
				for (int i = 0; i <= targetFile.length - 1; i++) {
					zipFile.addFile(targetFile[i], parameters);
				}

				// ファイルが存在するかチェック（1秒単位でリトライ）
				File chk_file = new File(outFile);

				// Once the archive exists, each source file is deleted and the method returns at
				// once.
				if (chk_file.exists()) {

					for (int i = 0; i <= targetFile.length - 1; i++) {
						// 出力ファイル削除
						File fileDel = targetFile[i];
						fileDel.delete();
					}
					return true;
				}

				try {
					Thread.sleep(1000);
				} catch (InterruptedException e) {
				}

			} while (++tryCnt < tryLimit);

			return true;
		} catch (ZipException e) {
			e.printStackTrace();
		}
		return false;
	}

	/**
	 * Cuts inFile into pieces of at most sizeKb reads of up to 1 KB, written to outDir as
	 * <name>_S_001, _S_002 and so on, then deletes the original. A 2500 KB file with sizeKb 1024
	 * gives pieces of 1024, 1024 and 452 KB when every read fills the buffer.
	 */
	private static void doFileSplit(String inFile, String outDir, int sizeKb) throws Exception {
		// The output directory is created if missing, so pieces can go to a fresh location.
		File od = createDir(outDir);

		byte[] buf = new byte[BUF_SIZE_1KB];
		// A missing input file throws FileNotFoundException here, before any piece exists.
		BufferedInputStream is = getBufferedInputStream(inFile);
		BufferedOutputStream os = null;
		int sizeLimit = sizeKb;
		int sizeCnt = 0;
		int idx = 1;
		int ret = -1;
		boolean isFirstCreateFlg = true;
		String newFileName = "";
		String newFileNo = "";

		// A new piece starts before the first write and whenever the limit of reads was reached,
		// so no piece holds more than sizeKb buffers. An empty input never enters the loop: no
		// piece is made, yet the original is still deleted below.
		while ((ret = is.read(buf)) > 0) {
			if (sizeCnt >= sizeLimit || isFirstCreateFlg) {
				// Closes the previous piece; on the first pass os is still null and nothing
				// happens.
				closeBufferedOutputStream(os);

				// The number is built by left-padding with zeros and keeping the last three
				// characters: idx 7 → "0007" → "007", idx 12 → "00012" → "012".
				newFileNo = new StringBuffer("000").append(String.valueOf(idx)).toString();

				// 連番を3桁に揃える
				newFileNo = newFileNo.substring(newFileNo.length() - 3);

				// The piece keeps the full original name with its extension, e.g.
				// A-ALLSOF.ZIP_S_001.
				newFileName = new StringBuffer(new File(inFile).getName()).append("_S_").append(newFileNo).toString();

				os = getBufferedOutputStream(absolutePath(od, newFileName));
				isFirstCreateFlg = false;
				idx++;
				sizeCnt = 0;
			}
			 // Only the bytes actually read are written, so a short final read does not copy stale
			 // buffer contents.
			 os.write(buf, 0, ret);
			 os.flush();
			// Counts reads, not bytes, which is why the limit is expressed in buffers of
			// BUF_SIZE_1KB.
			sizeCnt++;
		}

		closeBufferedOutputStream(os);
		closeBufferedInputStream(is);

		// 分割前ファイル削除
		File file1 = new File(inFile);

		// The original is removed only after every piece has been written and closed.
		if (file1.exists()) {
			file1.delete();
		}
	}

	/**
	 * Joins the directory's absolute path and the name with the platform separator, so a relative
	 * outDir resolves against the working directory.
	 */
	private static String absolutePath(File dir, String filename) {
		return new StringBuffer(dir.getAbsolutePath()).append(File.separator).append(filename).toString();
	}

	private static BufferedInputStream getBufferedInputStream(String inputFilename) throws FileNotFoundException {
		BufferedInputStream ips = new BufferedInputStream(new FileInputStream(new File(inputFilename)));
		return ips;
	}

	/**
	 * Null-safe, because doFileSplit calls it before the first piece has been opened.
	 */
	private static void closeBufferedOutputStream(BufferedOutputStream os) throws Exception {
		if (os != null) {
			os.flush();
			os.close();
		}
	}

	private static void closeBufferedInputStream(BufferedInputStream is) throws Exception {
		if (is != null) {
			is.close();
		}
	}

	/**
	 * createNewFile does nothing when the file exists. The FileOutputStream then truncates it, so
	 * a rerun overwrites pieces with the same name.
	 */
	private static BufferedOutputStream getBufferedOutputStream(String fileName) throws Exception {
		File f = new File(fileName);
		f.createNewFile();

		BufferedOutputStream ops = new BufferedOutputStream(new FileOutputStream(f));
		return ops;
	}

	/**
	 * mkdir creates only the last path element and its result is not checked. An existing
	 * directory is returned unchanged.
	 */
	private static File createDir(String dirName) {
		File od = new File(dirName);

		if (!od.exists()) {
			od.mkdir();
		}
		return od;
	}

	private static void printUsage() {
		StringBuilder buf = new StringBuilder();
		buf.append("java split mode target_file output_dir [output_filesize(kb)]\n");
		buf.append("\tmode:-s split file, -c concatinate files\n");
		buf.append("\ttarget_file:target file to split.\n");
		buf.append("\toutput_dir:target directory for output splitted files.\n");
		buf.append("\toutput_filesize(kb):output file size as KB.\n");
		System.out.println(buf.toString());
	}
}
