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
    // Table export routine: builds the SQL for a table, writes its rows to a CSV file and zips the result.
    private static boolean Table_Export(CustomSetting cs, String sDir, String sTBL, String sWhere,
            String sOrder, String sSCNO, String sWhereTable,
            String sSendDB, String sSendUser, String sSendPass,
            String sPSQL_OPT, String sPSQL_OPT_COPYMOJI, String sLibMaxVer, String sTablet_OPT,
            String sLibMaxPoss, String sNoEncript, String sTEST)  throws Exception {
		boolean ret = false;
		Connection con = null;
		ConnectionInfo coninfo = null;
		String SQL = "";
		String COUNT_SQL = "";
		long lineCnt = 0;

		String s_FileSCNO = sSCNO;
		boolean tablet_mst = false;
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

		try {
			coninfo = new ConnectionInfo(CustomSetting.Driver, CustomSetting.Server
					, CustomSetting.Port, CustomSetting.DB_Name
					, CustomSetting.User, CustomSetting.Password);
			con = coninfo.OpenConnection();

			try {
			    SimpleDateFormat D = new SimpleDateFormat("yyyyMMdd-HHmmss");
			    Date Now = new Date();
			    String strWK = "";
			    String strWK1 = "";
			    String v_sTBL = "";

			    String lowerTbl = sTBL.toLowerCase();
			    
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

    				sPSQL_OPT_COPYMOJI = "0";

    				if(sSCNO.equals("") == true) {
    					sSCNO = "-1";
    					s_FileSCNO = "+1";
    				}
			    }

			    String strFileName = "";
			    String strFileNameZip = "";

			    s_FileSCNO = new StringBuffer(String.valueOf(s_FileSCNO)).append(sLibMaxPoss).toString();

			    if(sSendDB.equals("") == true) {
    				if(sWhere.equals("") == true) {
    					strWK = new StringBuffer(String.valueOf(sDir)).append("/").append("ALL").append("-").append(s_FileSCNO).append("-").append(D.format(new Date(Now.getTime()))).append("-").append(v_sTBL).toString();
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
    						strWK = new StringBuffer(String.valueOf(sDir)).append("/").append("REM").append("-").append(s_FileSCNO).append("-").append(D.format(new Date(Now.getTime()))).append("-").append(v_sTBL).toString();
   				    	} else {
    						if(v_sTBL.equals("BOOK_LOCAL")) {
    	    					Thread.sleep(2000);
    	    					Now = new Date();
    						}
    						strWK = new StringBuffer(String.valueOf(sDir)).append("/").append("DIF").append("-").append(s_FileSCNO).append("-").append(D.format(new Date(Now.getTime()))).append("-").append(v_sTBL).toString();
    					}
    				}
    				strFileNameZip = new StringBuffer(strWK).append(".ZIP").toString();
    				strFileName = new StringBuffer(strWK).append(".CSV").toString();
			    } else {
    				if(sTBL.equals("CALEN") || sTBL.equals("BOOK_THEME_CT") || sTBL.equals("BOOK_THEME_DT")){
    					strWK = new StringBuffer(String.valueOf(sDir)).append("/").append(sSendDB).append("-").append(sSendUser).append("-").append(sSendPass).append("-").append("ALL").append("-").append(s_FileSCNO).append("-").append(D.format(new Date(Now.getTime()))).append("-").append(v_sTBL).toString();
	    				strWK1 = new StringBuffer(String.valueOf(sDir)).append("/").append("ALL").append("-").append(s_FileSCNO).append("-").append(D.format(new Date(Now.getTime()))).append("-").append(v_sTBL).toString();
    				} else {
    				    if(sWhere.equals("") == true) {
    	    				strWK = new StringBuffer(String.valueOf(sDir)).append("/").append(sSendDB).append("-").append(sSendUser).append("-").append(sSendPass).append("-").append("ALL").append("-").append(s_FileSCNO).append("-").append(D.format(new Date(Now.getTime()))).append("-").append(v_sTBL).toString();
    	    				strWK1 = new StringBuffer(String.valueOf(sDir)).append("/").append("ALL").append("-").append(s_FileSCNO).append("-").append(D.format(new Date(Now.getTime()))).append("-").append(v_sTBL).toString();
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
        	    					strWK = new StringBuffer(String.valueOf(sDir)).append("/").append(sSendDB).append("-").append(sSendUser).append("-").append(sSendPass).append("-").append("REM").append("-").append(s_FileSCNO).append("-").append(D.format(new Date(Now.getTime()))).append("-").append(v_sTBL).toString();
        	    					strWK1 = new StringBuffer(String.valueOf(sDir)).append("/").append("REM").append("-").append(s_FileSCNO).append("-").append(D.format(new Date(Now.getTime()))).append("-").append(v_sTBL).toString();
       				    	} else {
    							if(v_sTBL.equals("BOOK_LOCAL")) {
            	    				Thread.sleep(2000);
            	    				Now = new Date();
    							}
    		    				strWK = new StringBuffer(String.valueOf(sDir)).append("/").append(sSendDB).append("-").append(sSendUser).append("-").append(sSendPass).append("-").append("DIF").append("-").append(s_FileSCNO).append("-").append(D.format(new Date(Now.getTime()))).append("-").append(v_sTBL).toString();
    		    				strWK1 = new StringBuffer(String.valueOf(sDir)).append("/").append("DIF").append("-").append(s_FileSCNO).append("-").append(D.format(new Date(Now.getTime()))).append("-").append(v_sTBL).toString();
        				    }
    				    }
    				}
    				strFileNameZip = new StringBuffer(strWK).append(".ZIP").toString();
    				strFileName = new StringBuffer(strWK1).append(".CSV").toString();
			    }

			    if(sTBL.equals("HIST") == false) {
			    	if(sWhereTable.equals("") == true) {
			    		// Whole-table export: build the select and the count query
			    		if(sSCNO.equals("") == true) {
			    			if(sTBL.equals("BOOK_CONTENTS")) {
			    				if(sWhere.equals("") == true) {
			    					SQL = new StringBuffer("SELECT ").append(sTBL).append(".* FROM ").append(sTBL).toString();
			    					COUNT_SQL = new StringBuffer("SELECT COUNT(").append(sTBL).append(".*) AS CNT FROM ").append(sTBL).toString();
			    				}
			    				else {
			    					SQL = "SELECT A.* FROM book_contents A LEFT JOIN send_book_contents B on (A.bookid = B.bookid) WHERE (COALESCE(A.contents,'') <> COALESCE(B.contents,''))   or  (COALESCE(A.contents_t,'') <> COALESCE(B.contents_t,''))   or  (COALESCE(A.genreid,'') <> COALESCE(B.genreid,''))   or  (COALESCE(A.contents_a,'') <> COALESCE(B.contents_a,'')) ";
			    					COUNT_SQL = "SELECT COUNT(A.bookid) AS CNT FROM book_contents A LEFT JOIN send_book_contents B on (A.bookid = B.bookid) WHERE (COALESCE(A.contents,'') <> COALESCE(B.contents,''))   or  (COALESCE(A.contents_t,'') <> COALESCE(B.contents_t,''))   or  (COALESCE(A.genreid,'') <> COALESCE(B.genreid,''))   or  (COALESCE(A.contents_a,'') <> COALESCE(B.contents_a,'')) ";
			    				}
			    			}
			    			else if(sTBL.equals("CALEN")) {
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
			    				if(sWhere.equals("") == true) {
			    					SQL = new StringBuffer("SELECT ").append(sTBL).append(".* FROM ").append(sTBL).toString();
			    					COUNT_SQL = new StringBuffer("SELECT COUNT(").append(sTBL).append(".*) AS CNT FROM ").append(sTBL).toString();
			    				}
			    				else {
			    					SQL = "SELECT A.* FROM book_contents_d A LEFT JOIN send_book_contents_d B on (A.bookid = B.bookid AND A.id = B.id) WHERE (COALESCE(A.title,'') <> COALESCE(B.title,''))   or  (COALESCE(A.auth,'') <> COALESCE(B.auth,''))   or  (COALESCE(A.page,'') <> COALESCE(B.page,''))   or  (COALESCE(A.title_yomi,'') <> COALESCE(B.title_yomi,''))   or  (COALESCE(A.auth_yomi,'') <> COALESCE(B.auth_yomi,'')) ";
			    					COUNT_SQL = "SELECT COUNT(A.bookid) AS CNT FROM book_contents_d A LEFT JOIN send_book_contents_d B on (A.bookid = B.bookid AND A.id = B.id) WHERE (COALESCE(A.title,'') <> COALESCE(B.title,''))   or  (COALESCE(A.auth,'') <> COALESCE(B.auth,''))   or  (COALESCE(A.page,'') <> COALESCE(B.page,''))   or  (COALESCE(A.title_yomi,'') <> COALESCE(B.title_yomi,''))   or  (COALESCE(A.auth_yomi,'') <> COALESCE(B.auth_yomi,'')) ";
			    				}
			    			}
			    			else if(sTBL.equals("M_USER")) {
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
		    				    boolean table_exists = false;
		    				    SQL = "SELECT count(*) AS cnt "
		    				    	+ "FROM information_schema.columns " 
		    				    	+ " WHERE table_name = 'magazine' and column_name = 'upd_timestamp'";
		    				    Statement stmt = con.createStatement();
						        ResultSet rs = stmt.executeQuery(SQL);
						        while (rs.next()) {
		        					int cnt = rs.getInt("cnt");
		        					if (cnt > 0) {
		        					    table_exists = true;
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
			    				SQL = new StringBuffer("SELECT ").append(sTBL).append(".* FROM ").append(sTBL).toString();
			    				COUNT_SQL = new StringBuffer("SELECT COUNT(").append(sTBL).append(".*) AS CNT FROM ").append(sTBL).toString();
			    				if(sWhere.equals("") == false) {
			    					SQL = new StringBuffer(SQL).append(" WHERE ").append(sWhere).append(" ").toString();
			    					COUNT_SQL = new StringBuffer(COUNT_SQL).append(" WHERE ").append(sWhere).append(" ").toString();
			    				}
			    			}
			    		}
			    		else if(sTBL.equals("BOOK_LOCAL") && sTablet_OPT.equals("1")) {
							SQL = new StringBuffer("SELECT ").append(sSCNO).append(",").append(sTBL).append(".*, '' AS call_number FROM ").append(sTBL).toString();
							COUNT_SQL = new StringBuffer("SELECT COUNT(").append(sSCNO).append(") AS CNT FROM ").append(sTBL).toString();
							if(sWhere.equals("") == false) {
								SQL = new StringBuffer(SQL).append(" WHERE ").append(sWhere).append(" ").toString();
								COUNT_SQL = new StringBuffer(COUNT_SQL).append(" WHERE ").append(sWhere).append(" ").toString();
							}
			    		}
			    		else if(sTBL.equals("CONDITION") && sTablet_OPT.equals("1")) {
							SQL = new StringBuffer("SELECT ").append(sSCNO).append(",kindid, COALESCE(kindname,'') AS kindname, COALESCE(rece_flg,0) AS rece_flg, COALESCE(search_flg,0) AS search_flg, 1 AS nb_show, 1 AS ren_rank_chk, 1 AS res_rank_chk, COALESCE(rece_keep_flg,0) AS rece_keep_flg FROM ").append(sTBL).toString();
							COUNT_SQL = new StringBuffer("SELECT COUNT(").append(sSCNO).append(") AS CNT FROM ").append(sTBL).toString();
							if(sWhere.equals("") == false) {
								SQL = new StringBuffer(SQL).append(" WHERE ").append(sWhere).append(" ").toString();
								COUNT_SQL = new StringBuffer(COUNT_SQL).append(" WHERE ").append(sWhere).append(" ").toString();
							}
			    		}
    				    else if(sTBL.equals("BOOK")) {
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
    					    SQL = new StringBuffer("SELECT ").append(sSCNO).append(",").append(field1).append(" FROM ").append(sTBL).toString();
    					    COUNT_SQL = new StringBuffer("SELECT COUNT(").append(sTBL).append(".*) AS CNT FROM ").append(sTBL).toString();
    					    if(sWhere.equals("") == false) {
	    					    SQL = new StringBuffer(SQL).append(" WHERE ").append(sWhere).append(" ").toString();
	    					    COUNT_SQL = new StringBuffer(COUNT_SQL).append(" WHERE ").append(sWhere).append(" ").toString();
					        }
    				    }
    				    else if(sTBL.equals("KIND_BOOK1") == true && sTablet_OPT.equals("1") == true) {
    					    SQL = new StringBuffer("SELECT ").append(sSCNO).append(",kindid, COALESCE(kindname,'') AS kindname, COALESCE(nb_show,1) AS nb_show, COALESCE(ren_rank_chk,1) AS ren_rank_chk, COALESCE(res_rank_chk,1) AS res_rank_chk FROM ").append(sTBL).toString();
    					    COUNT_SQL = new StringBuffer("SELECT COUNT(").append(sSCNO).append(") AS CNT FROM ").append(sTBL).toString();
    					    if(sWhere.equals("") == false) {
    						    SQL = new StringBuffer(SQL).append(" WHERE ").append(sWhere).append(" ").toString();
							    COUNT_SQL = new StringBuffer(COUNT_SQL).append(" WHERE ").append(sWhere).append(" ").toString();
    					    }
    				    }
    				    else if(sTBL.equals("KIND_BOOK2") && sTablet_OPT.equals("1")) {
    					    SQL = new StringBuffer("SELECT ").append(sSCNO).append(",kindid,COALESCE(kindname,'') AS kindname, COALESCE(rentalday,0) AS rentalday, COALESCE(rentalcnt,0) AS rentalcnt, COALESCE(nb_show,1) AS nb_show, COALESCE(extendday,0) AS extendday  FROM ").append(sTBL).toString();
    					    COUNT_SQL = new StringBuffer("SELECT COUNT(").append(sSCNO).append(") AS CNT FROM ").append(sTBL).toString();
    					    if(sWhere.equals("") == false) {
    						    SQL = new StringBuffer(SQL).append(" WHERE ").append(sWhere).append(" ").toString();
							    COUNT_SQL = new StringBuffer(COUNT_SQL).append(" WHERE ").append(sWhere).append(" ").toString();
    					    }
    				    }
    				    else if(sTBL.equals("KIND_THEME") == true && sTablet_OPT.equals("1") == true) {
    					    SQL = new StringBuffer("SELECT ").append(sSCNO).append(",kindid,COALESCE(kindname,'') AS kindname, COALESCE(sort_no,0) AS sort_no, COALESCE(open_flg,0) AS open_flg, COALESCE(genre_content,'') AS genre_content  FROM ").append(sTBL).toString();
    					    COUNT_SQL = new StringBuffer("SELECT COUNT(").append(sSCNO).append(") AS CNT FROM ").append(sTBL).toString();
    					    if(sWhere.equals("") == false) {
		    					    SQL = new StringBuffer(SQL).append(" WHERE ").append(sWhere).append(" ").toString();
							    COUNT_SQL = new StringBuffer(COUNT_SQL).append(" WHERE ").append(sWhere).append(" ").toString();
    					    }
    				    }
    				    else if(sTBL.equals("KIND_JW") && sTablet_OPT.equals("1")) {
    					    SQL = new StringBuffer("SELECT ").append(sSCNO).append(",kindid,COALESCE(kindname,'') AS kindname, COALESCE(ren_rank_chk,1) AS ren_rank_chk, COALESCE(res_rank_chk,1) AS res_rank_chk, COALESCE(shoei,0) AS shoei  FROM ").append(sTBL).toString();
    					    COUNT_SQL = new StringBuffer("SELECT COUNT(").append(sSCNO).append(") AS CNT FROM ").append(sTBL).toString();
    					    if(sWhere.equals("") == false) {
	    						SQL = new StringBuffer(SQL).append(" WHERE ").append(sWhere).append(" ").toString();
							    COUNT_SQL = new StringBuffer(COUNT_SQL).append(" WHERE ").append(sWhere).append(" ").toString();
    					    }
    				    }
    				    else if(sTBL.equals("KIND_USER") && sTablet_OPT.equals("1")) {
    					    SQL = new StringBuffer("SELECT ").append(sSCNO).append(",kindid,COALESCE(kindname,'') AS kindname, COALESCE(rentalday,0) AS rentalday, COALESCE(rentalcnt,0) AS rentalcnt, COALESCE(extendcnt,0) AS extendcnt, COALESCE(returndate,'2099/12/31') AS returndate, ").append("  COALESCE(chk,0) AS chk, COALESCE(checkblock,0) AS checkblock, COALESCE(extendday,0) AS extendday, COALESCE(keisho,'') AS keisho, COALESCE(reservecnt,0) AS reservecnt, COALESCE(kaijodate,'2099/12/31') AS kaijodate, ").append("  COALESCE(ren_rank_chk,1) AS ren_rank_chk, COALESCE(res_rank_chk,1) AS res_rank_chk, COALESCE(checkblock2,0) AS checkblock2  FROM ").append(sTBL).toString();
    					    COUNT_SQL = new StringBuffer("SELECT COUNT(").append(sSCNO).append(") AS CNT FROM ").append(sTBL).toString();
    					    if(sWhere.equals("") == false) {
	    						SQL = new StringBuffer(SQL).append(" WHERE ").append(sWhere).append(" ").toString();
							    COUNT_SQL = new StringBuffer(COUNT_SQL).append(" WHERE ").append(sWhere).append(" ").toString();
    					    }
    				    }
    				    else if(sTBL.equals("POSSESS") && sTablet_OPT.equals("1")) {
    					    SQL = new StringBuffer("SELECT ").append(sSCNO).append(",kindid,COALESCE(kindname,'') AS kindname, COALESCE(default_flg,1) AS default_flg, COALESCE(ren_rank_chk,1) AS ren_rank_chk, COALESCE(res_rank_chk,1) AS res_rank_chk, COALESCE(sort_no,0) AS sort_no, COALESCE(select_flg,1) AS select_flg, 1 AS nb_show  FROM ").append(sTBL).toString();
    					    COUNT_SQL = new StringBuffer("SELECT COUNT(").append(sSCNO).append(") AS CNT FROM ").append(sTBL).toString();
    					    if(sWhere.equals("") == false) {
	    						SQL = new StringBuffer(SQL).append(" WHERE ").append(sWhere).append(" ").toString();
							    COUNT_SQL = new StringBuffer(COUNT_SQL).append(" WHERE ").append(sWhere).append(" ").toString();
    					    }
    				    }
    				    else if(sTBL.equals("PUTPLACE") && sTablet_OPT.equals("1")) {
    					    SQL = new StringBuffer("SELECT ").append(sSCNO).append(",kindid,COALESCE(kindname,'') AS kindname, COALESCE(nb_show,1) AS nb_show, COALESCE(search_flg,0) AS search_flg, COALESCE(retchk_flg,0) AS retchk_flg, '' AS image_path  FROM ").append(sTBL).toString();
    					    COUNT_SQL = new StringBuffer("SELECT COUNT(").append(sSCNO).append(") AS CNT FROM ").append(sTBL).toString();
    					    if(sWhere.equals("") == false) {
	    						SQL = new StringBuffer(SQL).append(" WHERE ").append(sWhere).append(" ").toString();
							    COUNT_SQL = new StringBuffer(COUNT_SQL).append(" WHERE ").append(sWhere).append(" ").toString();
    					    }
    				    }
    				    else if(sTBL.equals("CALEN") && sTablet_OPT.equals("1")) {
    					    SQL = new StringBuffer("SELECT ").append(sSCNO).append(",").append(sTBL).append(".*, NULL AS select_color, NULL AS fore_color  FROM ").append(sTBL).toString();
    					    COUNT_SQL = new StringBuffer("SELECT COUNT(").append(sSCNO).append(") AS CNT FROM ").append(sTBL).toString();
    					    if(sWhere.equals("") == false) {
	    						SQL = new StringBuffer(SQL).append(" WHERE ").append(sWhere).append(" ").toString();
							    COUNT_SQL = new StringBuffer(COUNT_SQL).append(" WHERE ").append(sWhere).append(" ").toString();
    					    }
    				    }
    				    else if(sTBL.equals("BOOK_THEME_CT") && sTablet_OPT.equals("1")) {
    					    SQL = new StringBuffer("SELECT ").append(sSCNO).append(" AS libcd, theme_id, sort_no, theme_name, validate, theme_content, editdate, writer, open_flg, inputdate, inputdate AS open_date, theme_kind FROM ").append(sTBL).toString();
    					    COUNT_SQL = new StringBuffer("SELECT COUNT(").append(sSCNO).append(") AS CNT FROM ").append(sTBL).toString();
    					    if(sWhere.equals("") == false) {
		    					SQL = new StringBuffer(SQL).append(" WHERE ").append(sWhere).append(" ").toString();
							    COUNT_SQL = new StringBuffer(COUNT_SQL).append(" WHERE ").append(sWhere).append(" ").toString();
    					    }
    				    }
    				    else if(sTBL.equals("BOOK_THEME_DT") && sTablet_OPT.equals("1")) {
    					    SQL = new StringBuffer("SELECT ").append(sSCNO).append(",").append(sTBL).append(".*, NULL AS accn FROM ").append(sTBL).toString();
    					    COUNT_SQL = new StringBuffer("SELECT COUNT(").append(sSCNO).append(") AS CNT FROM ").append(sTBL).toString();
    					    if(sWhere.equals("") == false) {
		    					    SQL = new StringBuffer(SQL).append(" WHERE ").append(sWhere).append(" ").toString();
							    COUNT_SQL = new StringBuffer(COUNT_SQL).append(" WHERE ").append(sWhere).append(" ").toString();
    					    }
    				    }
                        else if(sTBL.equals("BOOK_LOCAL")) {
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
  					    	SQL = new StringBuffer("SELECT ").append(sSCNO).append(",").append(field1).append(" FROM ").append(sTBL).toString();
  					    	COUNT_SQL = new StringBuffer("SELECT COUNT(").append(sTBL).append(".*) AS CNT FROM ").append(sTBL).toString();
							if(sWhere.equals("") == false) {
								SQL = new StringBuffer(SQL).append(" WHERE ").append(sWhere).append(" ").toString();
								COUNT_SQL = new StringBuffer(COUNT_SQL).append(" WHERE ").append(sWhere).append(" ").toString();
							}
				    	}
			    		else {
					    	SQL = new StringBuffer("SELECT ").append(sSCNO).append(",").append(sTBL).append(".* FROM ").append(sTBL).toString();
							COUNT_SQL = new StringBuffer("SELECT COUNT(").append(sSCNO).append(") AS CNT FROM ").append(sTBL).toString();
    						if(sWhere.equals("") == false) {
	    						SQL = new StringBuffer(SQL).append(" WHERE ").append(sWhere).append(" ").toString();
	    						COUNT_SQL = new StringBuffer(COUNT_SQL).append(" WHERE ").append(sWhere).append(" ").toString();
    		    			}
			    		}

						Statement stmt = con.createStatement();
						ResultSet rs_cnt = stmt.executeQuery(COUNT_SQL);
					
						long rec_cnt = 0;
						try {
							if (rs_cnt.next()) {
								rec_cnt = rs_cnt.getLong("CNT");
							}
							rs_cnt.close();
						}catch (Exception e){}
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
								stmt_del = con.createStatement();
								stmt_del.executeUpdate(wkSQL);
								stmt_del.close();

		                        wkSQL = "INSERT INTO xtmp_explist (table_name, exp_timestamp, cnt, kbn) VALUES('"+sTBL+"', now(), "+String.valueOf(rec_cnt)+",'')";
								Statement stmt_ins = con.createStatement();
								stmt_ins = con.createStatement();
								stmt_ins.executeUpdate(wkSQL);
								stmt_ins.close();
						    }
						}catch (Exception e){}

						if(rec_cnt <= 50000 && sTBL.equals("BOOK") == false) {
							ResultSet rs = stmt.executeQuery(SQL);
							ResultSetMetaData rsmd = rs.getMetaData();
							StringBuffer buf_line = null;
							buf_line = new StringBuffer();
							lineCnt = 1;
							int colCount = rsmd.getColumnCount();
							String getdata = "";
							if(sPSQL_OPT.equals("1") == true) {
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
									// the first column is the scno value, named libcd or scno in the header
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

							while (rs.next()) {
								for (int i = 1; i <= colCount; i++) {
									if(i > 1) {
										buf_line.append('\t');
									}
									getdata = rs.getString(i);
									if(getdata == null && sPSQL_OPT.equals("0") == true) {
										buf_line.append('\\'); buf_line.append('N');
									}
									else if(getdata == null && sPSQL_OPT.equals("1") == true) {
										buf_line.append("");
									}
									else if(getdata.equals("") && sPSQL_OPT.equals("1") == true) {
										buf_line.append('\"');buf_line.append('\"');
									}
									else if(rsmd.getColumnType(i) == -1){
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
											getdata = getdata.replace("\r", "\\n");
											getdata = getdata.replace("\n", "\\n");
											getdata = getdata.replace("\t", "\\t");
										}

										buf_line.append(getdata);
									}
									else if(rsmd.getColumnType(i) == -2) {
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
											getdata = getdata.replace("\r", "\\n");
											getdata = getdata.replace("\n", "\\n");
											getdata = getdata.replace("\t", "\\t");
										}
										buf_line.append(getdata);
									}
		   						}
								buf_line.append('\n');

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

							rs.close();
							stmt.close();
						}
						else {
							// large tables are read page by page
							int outCount = 5000;
							outCount = iWrite_file_cnt;
						    String SQLWK = "";
						    long startPos = 0;
						    long offset = 0;
							while (startPos < rec_cnt) {
							    if(sSCNO.equals("") == true) {
								    SQLWK = new StringBuffer(SQL).append(" ORDER BY 1").append(" LIMIT ").append(String.valueOf(outCount)).append(" OFFSET ").append(String.valueOf(offset)).toString();
							    }
							    else {
								    SQLWK = new StringBuffer(SQL).append(" ORDER BY 1,2").append(" LIMIT ").append(String.valueOf(outCount)).append(" OFFSET ").append(String.valueOf(offset)).toString();
							    }

								Statement stmt_wk = con.createStatement();
								ResultSet rs_wk = stmt_wk.executeQuery(SQLWK);
								ResultSetMetaData rsmd = rs_wk.getMetaData();
								StringBuffer buf_line = null;
								buf_line = new StringBuffer();
								lineCnt = 1;
								int colCount = rsmd.getColumnCount();
								String getdata = "";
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
										else if(rsmd.getColumnType(i) == -1){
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
												getdata = getdata.replace("\r", "\\n");
												getdata = getdata.replace("\n", "\\n");
												getdata = getdata.replace("\t", "\\t");
											}
											buf_line.append(getdata);
										}
										else if(rsmd.getColumnType(i) == -2) {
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
												getdata = getdata.replace("\r", "\\n");
												getdata = getdata.replace("\n", "\\n");
												getdata = getdata.replace("\t", "\\t");
											}
											buf_line.append(getdata);
										}
									}

									buf_line.append('\n');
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

								offset = offset + outCount;
								startPos = startPos + outCount;
							}

							lineCnt = rec_cnt + 1;
						}
			    	}
			    	else {
			    		// Export driven by a key list taken from sWhereTable
			    		if(sWhereTable.equals("upd_timestamp") == true) {
						    if(sTBL.equals("BOOK") == true || sTBL.equals("BOOK_CONTENTS") || sTBL.equals("BOOK_FIND") || sTBL.equals("BOOK_REVIEW")) {
		    					SQL = new StringBuffer("SELECT * FROM ").append(sTBL).append(" WHERE NOT EXISTS(SELECT * FROM xfind_send_").append(sTBL).append(" WHERE ").append(sTBL).append(".BOOKID = xfind_send_").append(sTBL).append(".BOOKID AND COALESCE(").append(sTBL).append(".upd_timestamp,now()) = COALESCE(xfind_send_").append(sTBL).append(".upd_timestamp,now()))").toString();
		    				} else if(sTBL.equals("BOOK_CONTENTS_D") == true || sTBL.equals("BOOK_PRIZE") || sTBL.equals("BOOK_OPTION") || sTBL.equals("BOOK_SUBJECT_ST") 
		    				|| sTBL.equals("BOOK_DOCUMENT") || sTBL.equals("BOOK_ASSIGNMENT") || sTBL.equals("BOOK_MEDIA") || sTBL.equals("BOOK_WRITING") 
		    				|| sTBL.equals("BOOK_KEYWORD") || sTBL.equals("BOOK_TITLE_AREA") || sTBL.equals("BOOK_PUBLISHER_AREA")) {
		    					SQL = new StringBuffer("SELECT * FROM ").append(sTBL).append(" WHERE NOT EXISTS(SELECT * FROM xfind_send_").append(sTBL).append(" WHERE ").append(sTBL).append(".BOOKID = xfind_send_").append(sTBL).append(".BOOKID AND ").append(sTBL).append(".ID = xfind_send_").append(sTBL).append(".ID AND COALESCE(").append(sTBL).append(".upd_timestamp,now()) = COALESCE(xfind_send_").append(sTBL).append(".upd_timestamp,now()))").toString();
		    				} else if(sTBL.equals("BOOK_LOCAL") == true) {
		    					SQL = new StringBuffer("SELECT * FROM ").append(sTBL).append(" WHERE NOT EXISTS(SELECT * FROM xfind_send_").append(sTBL).append(" WHERE ").append(sTBL).append(".ACCN = xfind_send_").append(sTBL).append(".ACCN AND COALESCE(").append(sTBL).append(".upd_timestamp,now()) = COALESCE(xfind_send_").append(sTBL).append(".upd_timestamp,now()))").toString();
		    				} else if(sTBL.equals("BOOK_OPTION_LOCAL") == true) {
		    					SQL = new StringBuffer("SELECT * FROM ").append(sTBL).append(" WHERE NOT EXISTS(SELECT * FROM xfind_send_").append(sTBL).append(" WHERE ").append(sTBL).append(".ACCN = xfind_send_").append(sTBL).append(".ACCN AND ").append(sTBL).append(".ID = xfind_send_").append(sTBL).append(".ID AND COALESCE(").append(sTBL).append(".upd_timestamp,now()) = COALESCE(xfind_send_").append(sTBL).append(".upd_timestamp,now()))").toString();
		    				} else if(sTBL.equals("BOOK_THEME_CT") == true) {
		    					SQL = new StringBuffer("SELECT * FROM ").append(sTBL).append(" WHERE NOT EXISTS(SELECT * FROM xfind_send_").append(sTBL).append(" WHERE ").append(sTBL).append(".THEME_ID = xfind_send_").append(sTBL).append(".THEME_ID AND COALESCE(").append(sTBL).append(".upd_timestamp,now()) = COALESCE(xfind_send_").append(sTBL).append(".upd_timestamp,now()))").toString();
		    				} else if(sTBL.equals("BOOK_THEME_DT") == true) {
		    					SQL = new StringBuffer("SELECT * FROM ").append(sTBL).append(" WHERE NOT EXISTS(SELECT * FROM xfind_send_").append(sTBL).append(" WHERE ").append(sTBL).append(".THEME_ID = xfind_send_").append(sTBL).append(".THEME_ID AND ").append(sTBL).append(".ID = xfind_send_").append(sTBL).append(".ID AND COALESCE(").append(sTBL).append(".upd_timestamp,now()) = COALESCE(xfind_send_").append(sTBL).append(".upd_timestamp,now()))").toString();
		    				} else if(sTBL.equals("MAGAZINE") == true) {
		    				    boolean table_exists = false;
		    				    SQL = "SELECT count(*) AS cnt "
		    				    	+ "FROM information_schema.columns " 
		    				    	+ " WHERE table_name = 'magazine' and column_name = 'upd_timestamp'";
		    				    Statement stmt = con.createStatement();
						        ResultSet rs = stmt.executeQuery(SQL);

						        while (rs.next()) {
		        					int cnt = rs.getInt("cnt");
		        					if (cnt > 0) {
		        					    table_exists = true;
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
								if(table_exists == false) {
								    SQL = new StringBuffer("SELECT ").append(field1).append(" FROM ").append(sTBL).append(" ").toString();
								}
								else {
								    SQL = new StringBuffer("SELECT ").append(field1).append(" FROM ").append(sTBL).append(" WHERE NOT EXISTS(SELECT * FROM xfind_send_").append(sTBL).append(" WHERE ").append(sTBL).append(".MAGAZINE_ID = xfind_send_").append(sTBL).append(".MAGAZINE_ID AND COALESCE(").append(sTBL).append(".upd_timestamp,now()) = COALESCE(xfind_send_").append(sTBL).append(".upd_timestamp,now()))").toString();
								}
		    				} else if(sTBL.equals("M_ASSIGNMENT") == true) {
		    					SQL = new StringBuffer("SELECT * FROM ").append(sTBL).append(" WHERE NOT EXISTS(SELECT * FROM xfind_send_").append(sTBL).append(" WHERE ").append(sTBL).append(".AS_ID = xfind_send_").append(sTBL).append(".AS_ID AND COALESCE(").append(sTBL).append(".upd_timestamp,now()) = COALESCE(xfind_send_").append(sTBL).append(".upd_timestamp,now()))").toString();
		    				} else if(sTBL.equals("M_USER") == true) {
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
		    					SQL = new StringBuffer("SELECT ").append(field1).append(" FROM ").append(sTBL).append(" WHERE NOT EXISTS(SELECT * FROM xfind_send_").append(sTBL).append(" WHERE ").append(sTBL).append(".USERID = xfind_send_").append(sTBL).append(".USERID AND COALESCE(").append(sTBL).append(".upd_timestamp,now()) = COALESCE(xfind_send_").append(sTBL).append(".upd_timestamp,now()))").toString();
		    				} else if(sTBL.equals("KIND_EXPRESSION") == true || sTBL.equals("KIND_REN") == true || sTBL.equals("KIND_THEME") == true) {
		    					SQL = new StringBuffer("SELECT * FROM ").append(sTBL).append(" WHERE NOT EXISTS(SELECT * FROM xfind_send_").append(sTBL).append(" WHERE ").append(sTBL).append(".KINDID = xfind_send_").append(sTBL).append(".AS_ID AND COALESCE(").append(sTBL).append(".upd_timestamp,now()) = COALESCE(xfind_send_").append(sTBL).append(".upd_timestamp,now()))").toString();
		    				} else if(sTBL.equals("PRIZE") == true) {
		    					SQL = new StringBuffer("SELECT * FROM ").append(sTBL).append(" WHERE NOT EXISTS(SELECT * FROM xfind_send_").append(sTBL).append(" WHERE ").append(sTBL).append(".PRIZE_ID = xfind_send_").append(sTBL).append(".PRIZE_ID AND COALESCE(").append(sTBL).append(".upd_timestamp,now()) = COALESCE(xfind_send_").append(sTBL).append(".upd_timestamp,now()))").toString();
		    				} else if(sTBL.equals("RENTAL") == true || sTBL.equals("RESERVE") == true) {
		    					SQL = new StringBuffer("SELECT * FROM ").append(sTBL).append(" WHERE NOT EXISTS(SELECT * FROM xfind_send_").append(sTBL).append(" WHERE ").append(sTBL).append(".ID = xfind_send_").append(sTBL).append(".ID AND COALESCE(").append(sTBL).append(".upd_timestamp,now()) = COALESCE(xfind_send_").append(sTBL).append(".upd_timestamp,now()))").toString();
		    				} else if(sTBL.equals("DEL_BOOK") == true || sTBL.equals("DEL_BOOK_CONTENTS") == true || sTBL.equals("DEL_BOOK_FIND") == true || sTBL.equals("DEL_BOOK_REVIEW") == true) {
		    			    	String wkTBL = sTBL.replace("DEL_", "");
		    					SQL = new StringBuffer("SELECT BOOKID FROM xfind_send_").append(wkTBL).append(" WHERE NOT EXISTS(SELECT * FROM ").append(wkTBL).append(" WHERE ").append("xfind_send_").append(wkTBL).append(".BOOKID = ").append(wkTBL).append(".BOOKID)").toString();
		    				} else if(sTBL.equals("DEL_BOOK_CONTENTS_D") == true || sTBL.equals("DEL_BOOK_PRIZE") == true || sTBL.equals("DEL_BOOK_OPTION") == true 
		    				|| sTBL.equals("DEL_BOOK_SUBJECT_ST") == true || sTBL.equals("DEL_BOOK_DOCUMENT") == true || sTBL.equals("DEL_BOOK_ASSIGNMENT") == true 
		    				|| sTBL.equals("DEL_BOOK_MEDIA") == true || sTBL.equals("DEL_BOOK_WRITING") == true || sTBL.equals("DEL_BOOK_KEYWORD") == true 
		    				|| sTBL.equals("DEL_BOOK_TITLE_AREA") == true || sTBL.equals("DEL_BOOK_PUBLISHER_AREA") == true) {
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

						Statement stmt_list = con.createStatement(ResultSet.TYPE_SCROLL_SENSITIVE, ResultSet.CONCUR_UPDATABLE);
						ResultSet rs_cnt = stmt_list.executeQuery(SQL);
						rs_cnt.last();
						long rec_cnt = rs_cnt.getRow();
						rs_cnt.close();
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
								stmt_del = con.createStatement();
								stmt_del.executeUpdate(wkSQL);
								stmt_del.close();

		                        wkSQL = "INSERT INTO xtmp_explist (table_name, exp_timestamp, cnt, kbn) VALUES('"+sTBL+"', now(), "+String.valueOf(rec_cnt)+",'')";
								Statement stmt_ins = con.createStatement();
								stmt_ins = con.createStatement();
								stmt_ins.executeUpdate(wkSQL);
								stmt_ins.close();
						    }
						}catch (Exception e){}

						Statement stmt = con.createStatement();
						ResultSet rs = stmt.executeQuery(SQL);
						Statement stmt2 = con.createStatement();
						StringBuffer buf_line = null;
						buf_line = new StringBuffer();
						lineCnt = 1;
						while (rs.next()) {
							// build the query for the rows behind this key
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
									SQL = new StringBuffer("SELECT ").append(field1).append(" FROM ").append(sTBL).toString();
									SQL = new StringBuffer(SQL).append(" WHERE ACCN = '").append(String.valueOf(rs.getString("ACCN")).replace("'", "''")).append("' ").toString();
								}
								else if(sTBL.equals("CALEN") == false) {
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
									else if(sTBL.equals("KIND_EXPRESSION") || sTBL.equals("KIND_REN") || sTBL.equals("KIND_THEME")) {
										SQL = new StringBuffer("SELECT ").append(sTBL).append(".* FROM ").append(sTBL).toString();
										SQL = new StringBuffer(SQL).append(" WHERE KINDID = ").append(rs.getString("KINDID")).append(" ").toString();
									}
									else if(sTBL.equals("PRIZE")) {
										SQL = new StringBuffer("SELECT ").append(sTBL).append(".* FROM ").append(sTBL).toString();
										SQL = new StringBuffer(SQL).append(" WHERE PRIZE_ID = ").append(rs.getString("PRIZE_ID")).append(" ").toString();
									}
									else if(sTBL.equals("DEL_BOOK") || sTBL.equals("DEL_BOOK_CONTENTS") || sTBL.equals("DEL_BOOK_FIND") || sTBL.equals("DEL_BOOK_REVIEW")) {
				    			    	String wkTBL = sTBL.replace("DEL_", "");
				    					SQL = new StringBuffer("SELECT BOOKID FROM xfind_send_").append(wkTBL).append(" WHERE NOT EXISTS(SELECT * FROM ").append(wkTBL).append(" WHERE ").append("xfind_send_").append(wkTBL).append(".BOOKID = ").append(wkTBL).append(".BOOKID)").toString();
									}
									else if(sTBL.equals("DEL_BOOK_CONTENTS_D") || sTBL.equals("DEL_BOOK_PRIZE") || sTBL.equals("DEL_BOOK_OPTION")
									|| sTBL.equals("DEL_BOOK_SUBJECT_ST") || sTBL.equals("DEL_BOOK_DOCUMENT") || sTBL.equals("DEL_BOOK_ASSIGNMENT")
									|| sTBL.equals("DEL_BOOK_MEDIA") || sTBL.equals("DEL_BOOK_WRITING") || sTBL.equals("DEL_BOOK_KEYWORD")
									|| sTBL.equals("DEL_BOOK_TITLE_AREA") || sTBL.equals("DEL_BOOK_PUBLISHER_AREA")) {
							    		String wkTBL = sTBL.replace("DEL_", "");
				    					SQL = new StringBuffer("SELECT BOOKID, ID FROM xfind_send_").append(wkTBL).append(" WHERE NOT EXISTS(SELECT * FROM ").append(wkTBL).append(" WHERE ").append("xfind_send_").append(wkTBL).append(".BOOKID = ").append(wkTBL).append(".BOOKID AND ").append("xfind_send_").append(wkTBL).append(".ID = ").append(wkTBL).append(".ID )").toString();
									}
									else if(sTBL.equals("DEL_BOOK_LOCAL")) {
				    			    	String wkTBL = sTBL.replace("DEL_", "");
				    					SQL = new StringBuffer("SELECT ACCN FROM xfind_send_").append(wkTBL).append(" WHERE NOT EXISTS(SELECT * FROM ").append(wkTBL).append(" WHERE ").append("xfind_send_").append(wkTBL).append(".ACCN = ").append(wkTBL).append(".ACCN)").toString();
									}
									else if(sTBL.equals("DEL_BOOK_THEME_CT")) {
				    			    	String wkTBL = sTBL.replace("DEL_", "");
				    					SQL = new StringBuffer("SELECT THEME_ID FROM xfind_send_").append(wkTBL).append(" WHERE NOT EXISTS(SELECT * FROM ").append(wkTBL).append(" WHERE ").append("xfind_send_").append(wkTBL).append(".THEME_ID = ").append(wkTBL).append(".THEME_ID)").toString();
									}
									else if(sTBL.equals("DEL_BOOK_THEME_DT")) {
				    			    	String wkTBL = sTBL.replace("DEL_", "");
				    					SQL = new StringBuffer("SELECT THEME_ID, ID FROM xfind_send_").append(wkTBL).append(" WHERE NOT EXISTS(SELECT * FROM ").append(wkTBL).append(" WHERE ").append("xfind_send_").append(wkTBL).append(".THEME_ID = ").append(wkTBL).append(".THEME_ID AND ").append("xfind_send_").append(wkTBL).append(".ID = ").append(wkTBL).append(".ID)").toString();
									}
									else if(sTBL.equals("DEL_BOOK_OPTION_LOCAL")) {
				    			    	String wkTBL = sTBL.replace("DEL_", "");
				    					SQL = new StringBuffer("SELECT ACCN, ID FROM xfind_send_").append(wkTBL).append(" WHERE NOT EXISTS(SELECT * FROM ").append(wkTBL).append(" WHERE ").append("xfind_send_").append(wkTBL).append(".ACCN = ").append(wkTBL).append(".ACCN AND ").append("xfind_send_").append(wkTBL).append(".ID = ").append(wkTBL).append(".ID)").toString();
									}
									else if(sTBL.equals("DEL_MAGAZINE")) {
				    			    	String wkTBL = sTBL.replace("DEL_", "");
				    					SQL = new StringBuffer("SELECT MAGAZINE_ID FROM xfind_send_").append(wkTBL).append(" WHERE NOT EXISTS(SELECT * FROM ").append(wkTBL).append(" WHERE ").append("xfind_send_").append(wkTBL).append(".MAGAZINE_ID = ").append(wkTBL).append(".MAGAZINE_ID)").toString();
									}
									else {
										SQL = new StringBuffer("SELECT ").append(sTBL).append(".* FROM ").append(sTBL).toString();
										SQL = new StringBuffer(SQL).append(" WHERE BOOKID = ").append(rs.getString("BOOKID")).append(" ").toString();
									}
								}
							}
							else if(sTBL.equals("RENTAL")) {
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
								SQL = new StringBuffer("SELECT ").append(sSCNO).append(",").append(field1).append(" FROM ").append(sTBL).toString();
								SQL = new StringBuffer(SQL).append(" WHERE ACCN = '").append(String.valueOf(rs.getString("ACCN")).replace("'", "''")).append("' ").toString();
							}
							else {
								SQL = new StringBuffer("SELECT ").append(sSCNO).append(",").append(sTBL).append(".* FROM ").append(sTBL).toString();
								SQL = new StringBuffer(SQL).append(" WHERE BOOKID = ").append(rs.getString("BOOKID")).append(" ").toString();
							}

							ResultSet rs2 = stmt2.executeQuery(SQL);
							ResultSetMetaData rsmd2 = rs2.getMetaData();
							int colCount = rsmd2.getColumnCount();
							String getdata = "";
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
									else if(rsmd2.getColumnType(i) == -1){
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
											getdata = getdata.replace("\r", "\\n");
											getdata = getdata.replace("\n", "\\n");
											getdata = getdata.replace("\t", "\\t");
										}
										buf_line.append(getdata);
									}
									else if(rsmd2.getColumnType(i) == -2) {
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
											getdata = getdata.replace("\r", "\\n");
											getdata = getdata.replace("\n", "\\n");
											getdata = getdata.replace("\t", "\\t");
										}
										buf_line.append(getdata);
									}
								}
								buf_line.append('\n');
							}
							rs2.close();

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

						rs.close();
						stmt.close();
						stmt2.close();
			    	}
			    }
			    else if(sTBL.equals("HIST")) {
    				StringBuffer buf_line = null;
    				buf_line = new StringBuffer();

    				buf_line.append(sWhere);
    				buf_line.append('\n');

    				WriteText(strFileName,buf_line.toString());
			    }
				else if(sTBL.equals("DEL_BOOK") == false && (sTBL.equals("DEL_BOOK_CONTENTS") || sTBL.equals("DEL_BOOK_CONTENTS_D"))) {
    				StringBuffer buf_line = null;
    				buf_line = new StringBuffer();
    				sWhere = sWhere.replaceAll("//", "\n");
    				buf_line.append(sWhere);
    				buf_line.append('\n');
    				WriteText(strFileName,buf_line.toString());
    				Thread.sleep(1000);
				}

				if(sTablet_OPT.equals("1") == false && sPSQL_OPT.equals("1") == true) {
		    		System.out.println(strFileName);
				}
				else {
					// the line count goes into the file names before zipping
					String strFileNameCnt = "";
					String strFileNameZipCnt = "";
					lineCnt = lineCnt - 1;
				    strFileNameCnt = strFileName.replace(".CSV", "-" + String.valueOf(lineCnt) + ".CSV");
				    strFileNameZipCnt = strFileNameZip.replaceAll(".ZIP", "-" + String.valueOf(lineCnt) + ".ZIP");

		    	    File fOld = new File(strFileName);
		    	    File fNew = new File(strFileNameCnt);

		    		if(fOld.exists() == true) {
		                fOld.renameTo(fNew);

		                fOld.delete();

		                doZip(strFileNameCnt, strFileNameZipCnt, sNoEncript);
		                System.out.println(strFileNameZipCnt);
				    }
				}
			}
			catch(Exception ex) {
				ex.printStackTrace();
				System.out.println("NG1 !!");
				throw ex;
			}
			finally {
				con.close();
			}
		}
		catch(Exception ex) {
			throw ex;
		}

		ret = true;
		return ret;
	}
}
