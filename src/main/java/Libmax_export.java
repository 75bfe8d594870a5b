import com.amazonaws.auth.AWSCredentials;
import com.amazonaws.auth.BasicAWSCredentials;
import com.amazonaws.services.s3.AmazonS3;
import com.amazonaws.services.s3.AmazonS3Client;
import com.amazonaws.services.s3.model.CannedAccessControlList;
import com.amazonaws.services.s3.model.PutObjectRequest;
import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

public class Libmax_export {

	static int BUF_SIZE_1KB = 1024;
	static String SEQ_LEN = "3";

	// サブファイルの場合_001 のように連番サフィックスを付きたい
	static String FILE_SEQ_SUFFIX = "%0" + SEQ_LEN +"d";
	// 追従の場合はファイル名リプレース文字列（Splitをした連番のファイルを対象とする）
	static String FILE_NAME_REP = "_[0-9]{" + SEQ_LEN + "}$";

	static CustomSetting cs;

	/**
	 * データエクスポート
	 *
	 * @param args コマンドライン引数（args[0]:出力ディレクトリ, args[1]:テーブル名または処理種別）
	 */
	public static void main(String[] args) {
		try {
			System.out.println("Export Start!!");

			cs = new CustomSetting();
			// Backslashes become "/" so that the later sDir + "/" joins produce one separator
			// style.
			String sDir = args[0].replace("\\","/");
			String sTBL = args[1];
			// args[4] is read for every mode, so fewer than five arguments throw here. The outer
			// catch then ends the run silently, without printing "All OK!!".
			String sSCNO = args[4];
			String sLibMaxPoss = "";
			if (sSCNO.equals("-1")) {
				sSCNO = "";
			}
			// "+libmaxposs" が付いている場合は取り除いてフラグとして保持する
			if (sSCNO.indexOf("+libmaxposs") > 0 ) {
				sSCNO = sSCNO.substring(0,sSCNO.indexOf("+libmaxposs"));
				sLibMaxPoss = "+libmaxposs";
			}
			// Any value other than the listed mode keywords is taken as a table name.
			if (!sTBL.equals("DDL") && !sTBL.equals("LIMIT") && !sTBL.equals("SPLIT") && !sTBL.equals("MATOME") && !sTBL.equals("MATOME2")&& !sTBL.equals("SPLIT2") &&  !sTBL.equals("S3")) {
				String sWhere = args[2];
				String sOrder = args[3];
				String sWhereTable = "";
				// Trailing arguments are optional; a missing index leaves the default "".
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
				// COPYMOJI is "1" only when the configured PSQL option is "1" and the tablet
				// option is not "1".
				if (!sTablet_OPT.toUpperCase().equals("1") && sPSQL_OPT.equals("1")) {
					sPSQL_OPT_COPYMOJI = "1";
				}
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

				SimpleDateFormat D = new SimpleDateFormat("yyyyMMdd-HHmm");
				Date Now = new Date();
				// The timestamp has minute precision, so two runs in the same minute with the same
				// arguments build the same archive name.
				String strWK = sDir + "/" + sSendDB + "-" + sSendUser + "-"+ sSendPass +"-" + "MATOME" + "-" + sSCNO + "-" + D.format(new Date(Now.getTime())) + "-ALLSOF.ZIP" ;
				FileSearch search = new FileSearch();
				File[] files2 = search.listFiles(sDir + "/" , "*.ZIP");
				doZipAll(files2,strWK,sNO_ENCRIPT);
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

				SimpleDateFormat D = new SimpleDateFormat("yyyyMMdd-HHmm");
				Date Now = new Date();
				// MATOME2 differs from MATOME only in the ".FZP" output extension; it still
				// gathers "*.ZIP".
				String strWK = sDir + "/" + sSendDB + "-" + sSendUser + "-"+ sSendPass +"-" + "MATOME" + "-" + sSCNO + "-" + D.format(new Date(Now.getTime())) + "-ALLSOF.FZP" ;
				FileSearch search = new FileSearch();
				File[] files2 = search.listFiles(sDir + "/" , "*.ZIP");
				doZipAll(files2,strWK,sNO_ENCRIPT);
				files2 = null;
			}else if (sTBL.equals("SPLIT")) {

				String sSize = "1";
				try {
				sSize = args[6];
				} catch (Exception e) {}

				FileSearch search = new FileSearch();
				// Only names ending in "SOF.ZIP" are split, which matches the "-ALLSOF.ZIP" name
				// built by MATOME; SPLIT2 does the same for MATOME2's ".FZP".
				File[] files2 = search.listFiles(sDir + "/","*SOF.ZIP");
				String strWK = "";
				for (int i = 0; i < files2.length; i++) {
					strWK = files2[i].toPath().toString();
					// Size codes map to doFileSplit's third argument: "1"→1024, "2"→2048,
					// "500"→512, "50"→50, "5"→5120, "10"→10240. Any other code skips the file
					// without output.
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

				String sSize = "1";
				try {
				sSize = args[6];
				} catch (Exception e) {}

				FileSearch search = new FileSearch();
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
				String sLimitOffset = args[2];
				String sWhere = "1=1";
				String sOrder = args[3];
				String sWhereTable = "";
				// LIMIT takes the table name from args[5] and the limit/offset from args[2]. If
				// args[5] is absent, sTBL stays "LIMIT".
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

				Table_Export_LimitOffset(cs, sDir, sTBL, sWhere, sOrder,sSCNO, sWhereTable, sSendDB, sSendUser, sSendPass, sPSQL_OPT,sPSQL_OPT_COPYMOJI,sLibMaxVer,sTablet_OPT,sLibMaxPoss,sNO_ENCRIPT, sTEST,sLimitOffset);
			}else if (sTBL.equals("DDL")) {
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

				// DDL forces the PSQL and tablet options empty, so COPYMOJI always stays "".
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
				final String amazon_accessKey = "YOUR_AWS_ACCESS_KEY";
				final String amazon_secretKey = "YOUR_AWS_SECRET_KEY";
				final String amazon_bucketName = "send-data";
				String sSendDB = "";
				try {
				sSendDB = args[6];
				} catch (Exception e) {}
				String fileName = "";
				String fileNameAmazon="";
				try {
					fileName = args[7];
					// The object key is the DB name plus the last "/" segment of args[7]:
					// "out/a/X.ZIP" with DB "db1" gives "db1/X.ZIP".
					String[] fileNameTmp = args[7].split("/");
					fileNameAmazon = fileNameTmp[fileNameTmp.length-1];
				} catch (Exception e) {}
				// Upload errors are swallowed here, so "All OK!!" still prints after a failed
				// upload.
				try {
					AWSCredentials credentials = new BasicAWSCredentials(amazon_accessKey, amazon_secretKey);
			        AmazonS3 s3 = new AmazonS3Client(credentials);

			        File file = new File(fileName);
			        final PutObjectRequest por = new PutObjectRequest(amazon_bucketName, sSendDB + "/" + fileNameAmazon, file);
			        por.setCannedAcl(CannedAccessControlList.PublicRead);
					s3.putObject(por);
					s3 = null;
				} catch (Exception e) {
				}
			}
			System.out.println("All OK!!");
		} catch (Exception e) {}
	}

}
