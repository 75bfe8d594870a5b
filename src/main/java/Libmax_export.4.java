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

import net.lingala.zip4j.core.ZipFile;
import net.lingala.zip4j.exception.ZipException;
import net.lingala.zip4j.model.ZipParameters;
import net.lingala.zip4j.util.Zip4jConstants;

public class Libmax_export {

	/**
	 * Reads use this buffer, so the split size is counted in kilobytes.
	 */
	static int BUF_SIZE_1KB = 1 * 1024;

	private static boolean Table_Export_DDL(CustomSetting cs, String sDir, String sTBL,
			String sWhere, String sOrder, String sSCNO, String sWhereTable, String sSendDB,
			String sSendUser, String sSendPass, String sPSQL_OPT,
			String sPSQL_OPT_COPYMOJI, String sLibMaxVer, String sTablet_OPT, String sLibMaxPoss, String sNoEncript, String sTEST,String sOffsetLimit) throws Exception {

		boolean ret = false;

		Connection con = null;
		ConnectionInfo coninfo = null;
		String SQL = "";
		long lineCnt = 0;

		String s_FileSCNO = sSCNO;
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

				// The match runs on the lower-cased name, so "V_ITEM" becomes "ITEM" and
				// "cust_order" becomes "order". The v_ check wins if both could apply.
				if (m.find()) {
					v_sTBL = sTBL.substring(2, sTBL.length());
				} else if (m2.find()) {
					v_sTBL = sTBL.substring(5, sTBL.length());
				} else {
					v_sTBL = sTBL;
				}

				String strFileName = ""; // SQL
				String strFileNameZip = ""; // ZIP

				s_FileSCNO = s_FileSCNO + sLibMaxPoss;

				if (sSendDB.equals("")) {
					// 送信先DBが設定されていない場合
					strWK = sDir + "/" + "ADDL" + "-" + s_FileSCNO + "-"
							+ D.format(new Date(Now.getTime())) + "-" + v_sTBL;
					strFileNameZip = strWK + ".ZIP";
					strFileName = strWK + ".SQL";

				} else {
					// wk1は送信先情報なし
					strWK = sDir + "/" + sSendDB + "-" + sSendUser + "-"
							+ sSendPass + "-" + "ADDL" + "-" + s_FileSCNO + "-" + D.format(new Date(Now.getTime()))
							+ "-" + v_sTBL;
					// The SQL file name leaves out the send-target fields, but the ZIP name keeps
					// them.
					strWK1 = sDir + "/" + "ADDL" + "-" + s_FileSCNO + "-"
							+ D.format(new Date(Now.getTime())) + "-" + v_sTBL;
					strFileNameZip = strWK + ".ZIP";
					strFileName = strWK1 + ".SQL";
				}

				String libmax_ver_kaku = "";

				// Any failure reading ENV is ignored and ver_kaku stays "", giving a table name
				// such as tmp_item_. If ENV has several rows, the last one wins.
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
				SQL += "  and pa.attnum > 0 ";
				SQL += "  and pg_catalog.format_type(pa.atttypid, pa.atttypmod) <> '-' ";
				SQL += "order by";
				SQL += "  attnum;";

				// This scrollable query is used only to count rows with last() and getRow(). The
				// count lets the loop below leave the trailing comma off the final column line.
				PreparedStatement stmt_list = con.prepareStatement(SQL, ResultSet.TYPE_SCROLL_SENSITIVE, ResultSet.CONCUR_UPDATABLE);
				stmt_list.setString(1, v_sTBL.toLowerCase());
				ResultSet rs_cnt = stmt_list.executeQuery();
				
				// レコード数をカウント
				rs_cnt.last();
				long rec_cnt = rs_cnt.getRow();
				rs_cnt.close();

				PreparedStatement stmt;
				stmt= con.prepareStatement(SQL);
				stmt.setString(1, v_sTBL.toLowerCase());
				ResultSet rs = stmt.executeQuery();
				ResultSetMetaData rsmd = rs.getMetaData();
				StringBuffer buf_line = new StringBuffer();
				// テーブル定義を取得
				lineCnt = 1;

				int colCount = rsmd.getColumnCount();
				String getdata = "";

				getdata += "DROP TABLE IF EXISTS tmp_" + v_sTBL.toLowerCase() + "_" + libmax_ver_kaku
						+ "; \n";

				getdata += "CREATE TABLE tmp_" + v_sTBL.toLowerCase() + "_" + libmax_ver_kaku
						+ "( \n";

				buf_line.append(getdata);
				
				// Fetch each row from the result set
				while (rs.next()) {
					// Each row holds the column name and its formatted type, joined by three
					// spaces, e.g. "id   integer not null ".
					for (int i = 1; i <= colCount; i++) {
						if (i > 1)
							buf_line.append("   ");

						getdata = rs.getString(i);
						if (getdata == null) {
							// A null value is written as the \N marker.
							buf_line.append("\\N");
						} else if (rsmd.getColumnType(i) == java.sql.Types.LONGVARCHAR) {
							getdata = getdata.replace("\\", "\\\\");
							// A carriage return is also escaped as \n, so CRLF becomes two \n
							// escapes.
							getdata = getdata.replace("\r", "\\n");
							getdata = getdata.replace("\n", "\\n");
							getdata = getdata.replace("\t", "\\t");
							buf_line.append(getdata);
						} else if (rsmd.getColumnType(i) == java.sql.Types.BINARY) {
							getdata = new StringBuffer("\\").append(getdata)
									.toString();
							buf_line.append(getdata);
						} else {
							getdata = getdata.replace("\\", "\\\\");
							getdata = getdata.replace("\r", "\\n");
							getdata = getdata.replace("\n", "\\n");
							getdata = getdata.replace("\t", "\\t");
							buf_line.append(getdata);
						}
					}
					// The last column definition ends without a comma, so the generated CREATE
					// TABLE stays valid. With zero rows the loop never runs and the table body is
					// empty.
					if (rec_cnt <= lineCnt) {
						buf_line.append("\n");
					} else {
						buf_line.append(",\n");
					}

					// Every write_file_cnt lines the buffer is appended to the file and cleared. A
					// value of 0 makes this modulo throw ArithmeticException, and a non-numeric
					// setting already fails at the parseInt above.
					if (lineCnt % iWrite_file_cnt == 0) {

						WriteText(strFileName, buf_line.toString());
						buf_line.setLength(0);

						// The export pauses one second after each flush.
						Thread.sleep(1000);
					}
					lineCnt++;
				}
				rs.close();
				stmt.close();

				getdata = "";
				getdata += "); \n";
				getdata += "ALTER TABLE tmp_" + v_sTBL.toLowerCase() + "_" + libmax_ver_kaku
						+ "  OWNER TO libmax_user; \n";
				buf_line.append(getdata);

				WriteText(strFileName, buf_line.toString());
				Thread.sleep(1000);

				// レコードカウントファイル名の修正
				String strFileNameCnt = strFileName.replace(".SQL", "-1.SQL");
				// replaceAll takes a regex, so "." matches any character, while the replace on the
				// line above matches ".SQL" literally.
				String strFileNameZipCnt = strFileNameZip.replaceAll(".ZIP", "-1.ZIP");

				File fOld = new File(strFileName);
				File fNew = new File(strFileNameCnt);

				if (fOld.exists()) {

					// After a successful rename the old path no longer exists, so the delete that
					// follows does nothing.
					fOld.renameTo(fNew);
					fOld.delete();

					// doZip removes the renamed SQL file after adding it to the archive.
					doZip(strFileNameCnt, strFileNameZipCnt, sNoEncript);

					System.out.println(strFileNameZipCnt);

				}

				ret = true;

			} catch (Exception ex) {
				ex.printStackTrace();
				System.out.println("NG1 !!");
				throw (ex);
			}

			finally {
				// The connection is closed even when the export fails.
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
			System.out.println("NG15 !!");
			throw (ex);
		}
		return (ret);
	}

	private static boolean doZip(String inFile, String outFile, String sNoEncript) {
		try {
			ZipParameters parameters = new ZipParameters();
			parameters.setCompressionMethod(Zip4jConstants.COMP_DEFLATE);
			parameters.setCompressionLevel(Zip4jConstants.DEFLATE_LEVEL_NORMAL);

			// Only "1" turns encryption off; every other value gives AES-256. A null value throws
			// here.
			if (sNoEncript.equals("1")) {
				parameters.setEncryptFiles(false);
			} else {
				parameters.setEncryptFiles(true);
				parameters.setEncryptionMethod(Zip4jConstants.ENC_METHOD_AES);
				parameters.setAesKeyStrength(Zip4jConstants.AES_STRENGTH_256);
				parameters.setPassword("ZIP_PASSWORD_PLACEHOLDER");
			}

			ZipFile zipFile = new ZipFile(outFile);
			zipFile.addFile(new File(inFile), parameters);

			// 出力ファイル削除
			File fileDel = new File(inFile);
			fileDel.delete();

			return true;
		} catch (ZipException e) {
			e.printStackTrace();
		}
		return false;
	}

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

			int tryCnt = 0;
			int tryLimit = 10;

			// The archive is rebuilt up to ten times, one second apart, until the output file
			// exists. Source files are deleted only once it does, and the method returns true even
			// after ten misses.
			do {

				ZipFile zipFile = new ZipFile(outFile);
				for (int i = 0; i <= targetFile.length - 1; i++) {
					zipFile.addFile(targetFile[i], parameters);
				}

				// ファイルが存在するかチェック（1秒単位でリトライ）
				File chk_file = new File(outFile);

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
		}
		return false;
	}

	private static void doFileSplit(String inFile, String outDir, int sizeKb) throws Exception {
		File od = createDir(outDir);

		byte[] buf = new byte[BUF_SIZE_1KB];
		BufferedInputStream is = getBufferedInputStream(inFile);
		BufferedOutputStream os = null;
		int sizeLimit = sizeKb;
		int sizeCnt = 0;
		int idx = 1;
		int ret = -1;
		boolean isFirstCreateFlg = true;
		String newFileName = "";
		String newFileNo = "";

		// sizeCnt counts reads of up to 1 KB each, so a part holds about sizeKb KB. A 2500 KB file
		// with sizeKb 1000 gives parts _S_001 to _S_003. With sizeKb 0 every read starts a new
		// part, and an empty input creates no part before it is deleted.
		while ((ret = is.read(buf)) > 0) {
			if (sizeCnt >= sizeLimit || isFirstCreateFlg) {
				closeBufferdOutputStream(os);

				newFileNo = new StringBuffer("000").append(String.valueOf(idx)).toString();

				// 連番を3桁に揃える
				newFileNo = newFileNo.substring(newFileNo.length() - 3);

				newFileName = new StringBuffer(new File(inFile).getName()).append("_S_").append(newFileNo).toString();

				os = getBufferedOutputStream(absolutePath(od, newFileName));
				isFirstCreateFlg = false;
				idx++;
				sizeCnt = 0;
			}
			 os.write(buf, 0, ret);
			 os.flush();
			sizeCnt++;
		}

		closeBufferdOutputStream(os);
		closeBufferdInputStream(is);

		// 分割前ファイル削除
		File file1 = new File(inFile);

		if (file1.exists()) {
			file1.delete();
		}
	}

	private static String absolutePath(File dir, String filename) {
		return new StringBuffer(dir.getAbsolutePath()).append(File.separator).append(filename).toString();
	}

	private static BufferedInputStream getBufferedInputStream(String inputFilename) throws FileNotFoundException {
		BufferedInputStream ips = new BufferedInputStream(new FileInputStream(new File(inputFilename)));
		return ips;
	}

	private static void closeBufferdOutputStream(BufferedOutputStream os) throws Exception {
		if (os != null) {
			os.flush();
			os.close();
		}
	}

	private static void closeBufferdInputStream(BufferedInputStream is) throws Exception {
		if (is != null) {
			is.close();
		}
	}

	private static BufferedOutputStream getBufferedOutputStream(String fineName) throws Exception {
		File f = new File(fineName);
		f.createNewFile();

		BufferedOutputStream ops = new BufferedOutputStream(new FileOutputStream(f));
		return ops;
	}

	private static File createDir(String dirName) {
		File od = new File(dirName);

		if (!od.exists()) {
			// mkdir creates only the last directory level.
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
