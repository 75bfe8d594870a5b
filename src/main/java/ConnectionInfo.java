import java.io.PrintWriter;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;

/**
 * This class stores information about Connection.
 */
public class ConnectionInfo {

    /**
	 * Serial Version ID
	 */
	private static final long serialVersionUID = 4397090446309650381L;
	/** ClassName of JDBCDriver*/
    public String m_sClassName;
    /** URL to be passed to DriverManager.getConnection(URL, user, password) */
    public String m_sUrl;
    /** User to be passed to DriverManager.getConnection(URL, user, password) */
    public String m_sUser;
    /** Password to be passed to DriverManager.getConnection(URL, user, password) */
    public String m_sPass;
    /** Data Source Name */
    public String m_dsn;

	private  String sENV_URL = "";
	private String sENV_DB = "";
	private  String sENV_US = "";
	private  String sENV_PS = "";

	PrintWriter mOut;

    public ConnectionInfo(){
    	sENV_URL = "localhost:3306";
    	sENV_DB = "LibMax";
    	sENV_US = "libmax_user";
    	sENV_PS = "YOUR_DB_PASSWORD";

    	m_sClassName = "org.postgresql.Driver";
    	m_sUrl = new StringBuffer().
    	      append("jdbc:postgresql://").
    	      append(sENV_URL).
    	      append("/").
    	      append(sENV_DB).toString();

    	m_sUser = sENV_US;
    	m_sPass = sENV_PS;
    }

    /**
     * Creates instance of ConnectionInfo.
     * @param sClassName JDBCDriver ClassName.
     * @param sDsn Data Source Name
     */
    public ConnectionInfo(String sClassName, String sDsn) {
        // Only the driver class and DSN are set here; m_sUrl, m_sUser and m_sPass stay null.
        m_sClassName = sClassName;
        m_dsn = sDsn;
    }

    /**
     * Creates instance of ConnectionInfo.
     * @param sClassName JDBCDriver ClassName
     * @param sServer Server name
     * @param sPort Server port
     * @param sDB DB Name
     * @param User User name
     * @param Pass Password
     */
    public ConnectionInfo (String sClassName,
    String sServer, String sPort, String sDB, String User, String Pass) {

    	sENV_URL = new StringBuffer().
    			append(sServer).
    			append(":").
    			append(sPort).toString();

    	sENV_DB = sDB;
    	sENV_US = User;
    	sENV_PS = Pass;

    	m_sClassName = sClassName;
    	m_sUrl = new StringBuffer().
    	      append("jdbc:postgresql://").
    	      append(sENV_URL).
    	      append("/").
    	      append(sENV_DB).toString();

    	m_sUser = sENV_US;
    	m_sPass = sENV_PS;
    }


    /**
     * This method opens connection and return it.
     * @return connection's
     * @throws ClassNotFoundException
     * @throws SQLException
     */
    public Connection OpenConnection()  throws ClassNotFoundException, SQLException {
        Connection conn = null;
        try {
			// Loading the driver class registers it with DriverManager before getConnection picks
			// a driver for the URL.
			Class.forName(m_sClassName);
			    conn = DriverManager.getConnection(
			  m_sUrl,
			  m_sUser,
			  m_sPass);
		} catch (ClassNotFoundException e) {
			// Failures are printed, then thrown on to the caller.
			System.out.println("OPEN NG!!");

			e.printStackTrace();
			throw e;
		} catch (SQLException e) {
			System.out.println("OPEN NG!!");

			e.printStackTrace();
			throw e;
		}

        return conn;
    }

    /**
     * This method closes connection.
     * @param conn connection closes
     * @return boolean processing result
     */
    public boolean CloseConnection (Connection conn) {
        boolean ret = true;
        // A null connection counts as success; false only when close throws.
        if (conn != null) {
            try {
                conn.close();
            } catch (SQLException e) {
                ret = false;
            }
        }
        return ret;
    }
}
