import java.io.File;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.Statement;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Libmax_export {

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
		boolean ret = false;

		Connection con = null;
		ConnectionInfo coninfo = null;

		String SQL = "";
		String COUNT_SQL = "";
		long lineCnt = 0;

		int outCount = 0;

		String s_FileSCNO = sSCNO;

		boolean tablet_mst = false;

		// この件数ごとにCSVファイルへ書き込む
		int iWrite_file_cnt = Integer.parseInt(CustomSetting.write_file_cnt);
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

		try {
			coninfo = new ConnectionInfo(CustomSetting.Driver, CustomSetting.Server, CustomSetting.Port, CustomSetting.DB_Name, CustomSetting.User, CustomSetting.Password);
			con = coninfo.OpenConnection();

			try {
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

				if (matcher1.find() == true) {
					v_sTBL = sTBL.substring(2, sTBL.length());
				} else if (matcher2.find() == true) {
					v_sTBL = sTBL.substring(5, sTBL.length());
				} else {
					v_sTBL = sTBL;
				}

				// タブレット用機能
				if (sTablet_OPT.equals("1") == true) {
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
					sPSQL_OPT_COPYMOJI = "0";

					if (sSCNO.equals("") == true) {
						sSCNO = "-1";
						s_FileSCNO = "+1";
					}
				}

				String strFileName = "";
				String strFileNameZip = "";

				s_FileSCNO = new StringBuffer(String.valueOf(s_FileSCNO)).append(sLibMaxPoss).toString();

				if (sSendDB.equals("") == true) {
					if (sWhere.equals("") == true) {
						strWK = new StringBuffer(String.valueOf(sDir)).append("/").append("ALL").append("-").append(s_FileSCNO).append("-").append(formatter.format(new Date(now.getTime()))).append("-").append(v_sTBL)
								.toString();
					} else if ((sTBL.equals("DEL_BOOK") == true) || (sTBL.equals("DEL_BOOK_LOCAL") == true)) {
						strWK = new StringBuffer(String.valueOf(sDir)).append("/").append("REM").append("-").append(s_FileSCNO).append("-").append(formatter.format(new Date(now.getTime()))).append("-").append(v_sTBL)
								.toString();
					} else {
						if (v_sTBL.equals("BOOK_LOCAL") == true) {
							Thread.sleep(1000);
							now = new Date();
						}
						strWK = new StringBuffer(String.valueOf(sDir)).append("/").append("DIF").append("-").append(s_FileSCNO).append("-").append(formatter.format(new Date(now.getTime()))).append("-").append(v_sTBL)
								.toString();
					}

					strFileNameZip = new StringBuffer(String.valueOf(strWK)).append(".ZIP").toString();
					strFileName = new StringBuffer(String.valueOf(strWK)).append(".CSV").toString();

				} else {
					if ((sTBL.equals("CALEN") == true) || (sTBL.equals("BOOK_THEME_CT") == true) || (sTBL.equals("BOOK_THEME_DT") == true)) {
						strWK = new StringBuffer(String.valueOf(sDir)).append("/").append(sSendDB).append("-").append(sSendUser).append("-").append(sSendPass).append("-").append("ALL").append("-").append(s_FileSCNO).append("-")
								.append(formatter.format(new Date(now.getTime()))).append("-").append(v_sTBL).toString();
						strWK1 = new StringBuffer(String.valueOf(sDir)).append("/").append("ALL").append("-").append(s_FileSCNO).append("-").append(formatter.format(new Date(now.getTime()))).append("-").append(v_sTBL)
								.toString();
					} else if (sWhere.equals("") == true) {
						strWK = new StringBuffer(String.valueOf(sDir)).append("/").append(sSendDB).append("-").append(sSendUser).append("-").append(sSendPass).append("-").append("ALL").append("-").append(s_FileSCNO).append("-")
								.append(formatter.format(new Date(now.getTime()))).append("-").append(v_sTBL).toString();
						strWK1 = new StringBuffer(String.valueOf(sDir)).append("/").append("ALL").append("-").append(s_FileSCNO).append("-").append(formatter.format(new Date(now.getTime()))).append("-").append(v_sTBL)
								.toString();
					} else if ((sTBL.equals("DEL_BOOK") == true) || (sTBL.equals("DEL_BOOK_LOCAL") == true)) {
						strWK = new StringBuffer(String.valueOf(sDir)).append("/").append(sSendDB).append("-").append(sSendUser).append("-").append(sSendPass).append("-").append("REM").append("-").append(s_FileSCNO).append("-")
								.append(formatter.format(new Date(now.getTime()))).append("-").append(v_sTBL).toString();
						strWK1 = new StringBuffer(String.valueOf(sDir)).append("/").append("REM").append("-").append(s_FileSCNO).append("-").append(formatter.format(new Date(now.getTime()))).append("-").append(v_sTBL)
								.toString();
					} else {
						if (v_sTBL.equals("BOOK_LOCAL") == true) {
							Thread.sleep(1000);
							now = new Date();
						}
						strWK = new StringBuffer(String.valueOf(sDir)).append("/").append(sSendDB).append("-").append(sSendUser).append("-").append(sSendPass).append("-").append("DIF").append("-").append(s_FileSCNO).append("-")
								.append(formatter.format(new Date(now.getTime()))).append("-").append(v_sTBL).toString();
						strWK1 = new StringBuffer(String.valueOf(sDir)).append("/").append("DIF").append("-").append(s_FileSCNO).append("-").append(formatter.format(new Date(now.getTime()))).append("-").append(v_sTBL)
								.toString();
					}

					strFileNameZip = new StringBuffer(String.valueOf(strWK)).append(".ZIP").toString();
					strFileName = new StringBuffer(String.valueOf(strWK1)).append(".CSV").toString();
				}

				// 削除データならば、DEL_BOOK, DEL_BOOK_LOCAL, DEL_BOOK_CONTENTSとする
				if ((sTBL.equals("HIST") == true) || (sTBL.equals("DEL_BOOK") == true) || (sTBL.equals("DEL_BOOK_LOCAL") == true) || (sTBL.equals("DEL_BOOK_CONTENTS") == true) || (sTBL.equals("DEL_BOOK_CONTENTS_D") == true)) {
					// 何もしない

				} else if (sWhereTable.equals("") == true) {
					if (sSCNO.equals("") == true) { // デフォルト機能
						if (sTBL.equals("BOOK_CONTENTS") == true) {
							if (sWhere.equals("") == true) {
								SQL = new StringBuffer("SELECT ").append(sTBL).append(".* FROM ").append(sTBL).toString();
								COUNT_SQL = new StringBuffer("SELECT COUNT(").append(sTBL).append(".*) AS CNT FROM ").append(sTBL).toString();
							} else {
								SQL = new StringBuffer("SELECT ").append(sTBL).append(".* FROM ").append(sTBL).toString();
								COUNT_SQL = new StringBuffer("SELECT COUNT(").append(sTBL).append(".*) AS CNT FROM ").append(sTBL).toString();
							}
							SQL = new StringBuffer(String.valueOf(SQL)).append(" ").append(sOffsetLimit).toString();
							COUNT_SQL = new StringBuffer(String.valueOf(COUNT_SQL)).append(" ").append(sOffsetLimit).toString();

						} else if (sTBL.equals("CALEN") == true) {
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
								field1 = "*";
							}
							SQL = new StringBuffer("SELECT ").append(field1).append(" FROM ").append(sTBL).toString();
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

						} else if (sTBL.equals("XTMP_EXPLIST") == true) {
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

							boolean table_exists = false;
							wkSQL = "SELECT count(*) AS cnt FROM information_schema.columns  WHERE table_name = 'magazine' and column_name = 'upd_timestamp'";
							stmt_wk = con.createStatement();
							rs_wk = stmt_wk.executeQuery(wkSQL);
							while (rs_wk.next()) {
								int cnt = rs_wk.getInt("cnt");
								if (cnt > 0) {
									table_exists = true;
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

							SQL = new StringBuffer("SELECT ").append(field1).append(" FROM ").append(sTBL).append(sOffsetLimit).toString();
							COUNT_SQL = new StringBuffer("SELECT COUNT(").append(sTBL).append(".*) AS CNT FROM ").append(sTBL).append(sOffsetLimit).toString();
						} else {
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
							COUNT_SQL = new StringBuffer("SELECT COUNT(").append(sTBL).append(".*) AS CNT FROM ").append(sTBL).append(" ").toString();
							if (sWhere.equals("") == false) {
								SQL = new StringBuffer(String.valueOf(SQL)).append(" WHERE ").append(sWhere).append(" ").toString();
								COUNT_SQL = new StringBuffer(String.valueOf(COUNT_SQL)).append(" WHERE ").append(sWhere).append(" ").toString();
							}

							SQL = new StringBuffer(String.valueOf(SQL)).append(" ").append(sOffsetLimit).toString();
							COUNT_SQL = new StringBuffer(String.valueOf(COUNT_SQL)).append(" ").append(sOffsetLimit).toString();

						} else if (sTBL.equals("XTMP_EXPLIST") == true) {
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

							wkSQL = new StringBuffer("DELETE FROM xtmp_explist WHERE table_name='").append(sTBL).append("'").toString();
							stmt_del = con.createStatement();
							stmt_del = con.createStatement();
							stmt_del.executeUpdate(wkSQL);
							stmt_del.close();

							wkSQL = new StringBuffer("INSERT INTO xtmp_explist (table_name, exp_timestamp, cnt, kbn) VALUES(").append("'").append(sTBL).append("'").append(", ").append("now(), ").append(String.valueOf(rec_cnt))
									.append(",").append("'')").toString();
							stmt_ins = con.createStatement();
							stmt_ins = con.createStatement();
							stmt_ins.executeUpdate(wkSQL);
							stmt_ins.close();

						}
					} catch (Exception e) {
					}


					if ((rec_cnt <= 50000) && (sTBL.equals("BOOK") == false)) {
						ResultSet rs = stmt.executeQuery(SQL);

						ResultSetMetaData rsmd = rs.getMetaData();
						StringBuffer buf_line = new StringBuffer();
						lineCnt = 1;
						int colCount = rsmd.getColumnCount();
						int i = 1;
						String getdata = "";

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
								} else if (rsmd.getColumnType(i) == -1) {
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
										getdata = getdata.replace("\r", "\\n");
										getdata = getdata.replace("\n", "\\n");
										getdata = getdata.replace("\t", "\\t");
									}
									buf_line.append(getdata);
								} else if (rsmd.getColumnType(i) == -2) {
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
										getdata = getdata.replace("\r", "\\n");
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
						rs.close();
						stmt.close();
					} else {
						outCount = 5000;
						outCount = iWrite_file_cnt;

						long startPos = 0;
						long offset = 0;
						String SQLWK = "";

						// 件数が多い場合は LIMIT / OFFSET で分割して取得する
						if (SQL.indexOf("ORDER BY") > 0) {
							SQL = SQL.substring(0, SQL.indexOf("ORDER BY"));
						}

						while (startPos < rec_cnt) {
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

									} else if (rsmd.getColumnType(i) == -1) {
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
											getdata = getdata.replace("\r", "\\n");
											getdata = getdata.replace("\n", "\\n");
											getdata = getdata.replace("\t", "\\t");
										}

										buf_line.append(getdata);
									} else if (rsmd.getColumnType(i) == -2) {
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
											getdata = getdata.replace("\r", "\\n");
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
							startPos = startPos + outCount;
							offset = offset + outCount;
						}
						lineCnt = rec_cnt + 1;
					}
				} else { // whereTABLE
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
					Statement stmt = con.createStatement();
					ResultSet rs = stmt.executeQuery(SQL);

					Statement stmt2 = con.createStatement();
					ResultSet rs2;

					StringBuffer buf_line = new StringBuffer();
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

								SQL = new StringBuffer("SELECT ").append(field1).append(" FROM ").append(sTBL).toString();
								SQL = new StringBuffer(String.valueOf(SQL)).append(" WHERE ACCN = \'").append(rs.getString("ACCN")).append("\' ").toString();
							} else if ((sTBL.equals("CALEN") == true) || (sTBL.equals("BOOK_THEME_CT") == true) || (sTBL.equals("BOOK_THEME_DT") == true)) {
								// 何もしない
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

								SQL = new StringBuffer("SELECT ").append(sSCNO).append(",").append(field1).append(" FROM ").append(sTBL).toString();
								SQL = new StringBuffer(String.valueOf(SQL)).append(" WHERE ACCN = \'").append(rs.getString("ACCN")).append("\' ").toString();
							} else {
								SQL = new StringBuffer("SELECT ").append(sSCNO).append(",").append(sTBL).append(".* FROM ").append(sTBL).toString();
								SQL = new StringBuffer(String.valueOf(SQL)).append(" WHERE BOOKID = ").append(rs.getString("BOOKID")).append(" ").toString();
							}
						}
						rs2 = stmt2.executeQuery(SQL);
						ResultSetMetaData rsmd2 = rs2.getMetaData();
						int colCount = rsmd2.getColumnCount();
						int i = 1;
						getdata = "";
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
								} else if (rsmd2.getColumnType(i) == -1) {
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
										getdata = getdata.replace("\r", "\\n");
										getdata = getdata.replace("\n", "\\n");
										getdata = getdata.replace("\t", "\\t");
									}
									buf_line.append(getdata);
								} else if (rsmd2.getColumnType(i) == -2) {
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
										getdata = getdata.replace("\r", "\\n");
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

				if ((sTBL.equals("HIST") == true) || (sTBL.equals("DEL_BOOK") == true) || (sTBL.equals("DEL_BOOK_LOCAL") == true)) {
					StringBuffer buf_line = new StringBuffer();
					buf_line.append(sWhere);
					buf_line.append("\n");
					WriteText(strFileName, buf_line.toString());
					Thread.sleep(1000);
				} else if ((sTBL.equals("DEL_BOOK_CONTENTS") == true) || (sTBL.equals("DEL_BOOK_CONTENTS_D") == true)) {
					StringBuffer buf_line = new StringBuffer();
					sWhere = sWhere.replaceAll("//", "\n");
					buf_line.append(sWhere);
					buf_line.append("\n");
					WriteText(strFileName, buf_line.toString());
					Thread.sleep(1000);
				}

				if ((sTablet_OPT.equals("1") == false) && (sPSQL_OPT.equals("1") == true)) {
					// CSVファイル名のみを出力する
					System.out.println(strFileName);

				} else {

					// 出力した件数をファイル名に追記してZIPにする

					String strFileNameCnt = "";
					String strFileNameZipCnt = "";

					// lineCnt は1から数えているので1引いて件数にする
					lineCnt = lineCnt - 1;

					strFileNameCnt = strFileName.replace(".CSV", new StringBuffer("-").append(String.valueOf(lineCnt)).append(".CSV").toString());
					strFileNameZipCnt = strFileNameZip.replace(".ZIP", new StringBuffer("-").append(String.valueOf(lineCnt)).append(".ZIP").toString());

					File fOld = new File(strFileName);
					File fNew = new File(strFileNameCnt);

					if (fOld.exists() == true) {
						fOld.renameTo(fNew);
						fOld.delete();

						doZip(strFileNameCnt, strFileNameZipCnt, sNoEncript);

						System.out.println(strFileNameZipCnt);
					}

				}

			} catch (Exception ex) {
				ex.printStackTrace();
				System.out.println("NG1 !!");
				throw ex;
			}
			ret = true;
		} catch (Exception ex) {
			throw ex;
		} finally {
			if (con != null) {
				con.close();
			}
		}
		return ret;
	}


}
