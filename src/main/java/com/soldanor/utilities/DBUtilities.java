/*
 * Static JDBC helpers. They open a connection from a DBConfiguration with auto-commit off and log
 * the server details once per URL. They close resources, run count, update and stored-procedure
 * SQL, and bind string data to prepared-statement parameters by the type names from
 * DataConversion. Most helpers log an SQLException through TraceUtility and do not throw it,
 * returning a fallback value instead. Because auto-commit is off, the caller must commit or roll
 * back on each connection it gets here.
 */
package com.soldanor.utilities;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Timestamp;
import java.sql.Types;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * This is the class to create a data connection depending on the database specifications
 */

public class DBUtilities
{
	
	/**
	 * Return the Connection object based on the database specifications
	 */
	public static Connection getConnection(DBConfiguration dbConfiguration)
		throws Exception, SQLException
	{
		Connection connection = null;
		if (dbConfiguration == null)
		{
			throw new Exception("Error initializing database connection.  Database configuration is not set.");
		}
		if (dbConfiguration.getDBType() == null)
		{
			throw new Exception("Error initializing database connection.  Database configuration database type is not set.");
		}
		
		String URL = dbConfiguration.getDBURL();
		// Each of the three driver classes must be on the classpath whatever type is configured,
		// since Class.forName throws ClassNotFoundException for any that is missing.
		Class.forName("oracle.jdbc.driver.OracleDriver");
		Class.forName("com.mysql.cj.jdbc.Driver");
		Class.forName("com.microsoft.sqlserver.jdbc.SQLServerDriver");
		try
		{
			connection = DriverManager.getConnection(URL,
				dbConfiguration.getUserName(), dbConfiguration.getPassword());
			//disable auto commit
			connection.setAutoCommit(false);
			//log the connection info
			logConnectionInfo(connection);
		}
		catch(NullPointerException e)
		{
			// A NullPointerException raised while connecting, switching off auto-commit or logging
			// is rethrown as an SQLException carrying its message.
			throw new SQLException("Invalid connection parameters:"+e.getMessage());
		}
		return connection;
	}

	/**
	 * Close the given connection
	 */
	public static void closeConnection( Connection conn )
	{
		// A null argument is skipped, and a close failure is only logged, so this can sit in a
		// finally block without masking an earlier exception.
		try
		{
			if ( conn != null )
			conn.close();
			conn = null;
		}
		catch ( SQLException ex )
		{
			TraceUtility.traceLog(DBUtilities.class.getName(),
				"Error closing connection: ", ex);
		}
	}

	public static void closeStatement( Statement statement )
	{
		try
		{
			if ( statement != null )
			statement.close();
			statement = null;
		}
		catch ( SQLException ex )
		{
			TraceUtility.traceLog(DBUtilities.class.getName(),
				"Error closing statement: ", ex);
		}
	}

	public static void closeResultset( ResultSet res )
	{
		try
		{
			if ( res != null )
			res.close();
			res = null;
		}
		catch ( SQLException ex )
		{
			TraceUtility.traceLog(DBUtilities.class.getName(),
				"Error closing resultset: ", ex);
		}
	}

	/**
	 * Failures while preparing or running the call are logged, not thrown, so the caller cannot
	 * tell whether the procedure ran.
	 */
	public static void excuteStoredProcedure(Connection conn, String storedProcSQL)
	{
		CallableStatement cstmt = null;
		try
		{
			cstmt = conn.prepareCall(storedProcSQL);
			cstmt.execute();
		}
		catch (SQLException ex)
		{
			TraceUtility.traceLog(DBUtilities.class.getName(),
				"SQL Exception occurred:", ex);
		}
		finally
		{
			if (cstmt != null)
			{
				try
				{
					cstmt.close();
				}
				catch (SQLException ex)
				{
					TraceUtility.traceLog(DBUtilities.class.getName(),
						"SQL Exception occurred getting sql count:",ex);
				}
			}        
		}
	}

	/**
	 * Returns 0 when the query fails or yields no rows.
	 */
	public static int executeCountSQL(Connection conn, String sql)
	{
		int rv = 0;
		ResultSet rs = null;
		Statement stmt = null;
		try
		{
			stmt = conn.createStatement();
			rs = stmt.executeQuery(sql);
			// Keeps the first column of the last row read. For a single-row COUNT(*) query that is
			// the count; for rows holding 3 and 5 it returns 5.
			while(rs.next()) {rv = rs.getInt(1);}
		}
		catch (SQLException ex)
		{
			TraceUtility.traceLog(DBUtilities.class.getName(),
				"SQL Exception occurred:", ex);
		}
		finally
		{
			if (stmt != null)
			{
				try
				{
					stmt.close();
				}
				catch (SQLException ex)
				{
					TraceUtility.traceLog(DBUtilities.class.getName(),
						"SQL Exception occurred getting sql count:",ex);
				}
			}        
		}
		return rv;
	}

	/**
	 * Returns the statement's update count, or -1 when the statement could not be created or run.
	 */
	public static int executeUpdateSQL(Connection conn, String sql)
	{
		int rv = -1;
		Statement stmt = null;
		try
		{
			stmt = conn.createStatement();
			rv = stmt.executeUpdate(sql);
		}
		catch (SQLException ex)
		{
			TraceUtility.traceLog(DBUtilities.class.getName(),
				"SQL Exception occurred executing update SQL:", ex);
		}
		finally
		{
			if (stmt != null)
			{
				try
				{
					stmt.close();
				}
				catch (SQLException ex)
				{
					TraceUtility.traceLog(DBUtilities.class.getName(),
						"SQL Exception occurred closing update SQL statement:",ex);
				}
			}        
		}
		return rv;
	}
	
	/**
	 * Binds with setString rather than setNString for string types.
	 */
	public static void preparedStatementSetData(PreparedStatement ps, String type, int colNum, String data) 
	throws SQLException, ParseException, IOException
	{
		preparedStatementSetData(ps, type, false, colNum, data);
	}

	/**
	 * The type is matched by equals against the DataConversion names, so a null type throws
	 * NullPointerException. A name with no branch here, such as "array", "file", "null" or
	 * "longvarchar", binds nothing. A null data value binds SQL NULL with the SQL type matching
	 * the branch.
	 */
	public static void preparedStatementSetData(PreparedStatement ps, String type, boolean useNString, int colNum, String data) 
	throws SQLException, ParseException, IOException
	{
		if (type.equals(DataConversion.NUMBER))
		{
			if (data == null)
			{
				ps.setNull(colNum, Types.NUMERIC);
			}
			else
			{
				// Only whole numbers parse: "42" binds 42, while "1.5" throws
				// NumberFormatException.
				ps.setLong(colNum, Long.parseLong(data));
			}
		}
		else if (type.equals(DataConversion.DOUBLE))
		{
			if (data == null)
			{
				ps.setNull(colNum, Types.DOUBLE);
			}
			else
			{
				ps.setDouble(colNum, Double.parseDouble(data));
			}
		}
		else if (type.equals(DataConversion.STRING))
		{
			if (data == null)
			{
				ps.setNull(colNum, Types.VARCHAR);
			}
			else
			{
				// Restores the tab and line-break characters that DataConversion.escape replaced
				// with markers.
				data = DataConversion.unescape(data);
				if (useNString)
					ps.setNString(colNum, data);
				else
					ps.setString(colNum, data);
			}
		}
		else if (type.equals(DataConversion.DATE))
		{
			if (data == null)
			{
				ps.setNull(colNum, Types.DATE);
			}
			else
			{
				// The text must match DataConversion.DATE_FORMAT or a ParseException is thrown. It
				// is bound as a Timestamp, so the time of day is kept.
				Date d = (new SimpleDateFormat(DataConversion.DATE_FORMAT)).parse(data);
				Timestamp ts = new Timestamp(d.getTime());
				ps.setTimestamp(colNum, ts);
			}
		}
		else if (type.equals(DataConversion.CLOB))
		{
			if (data == null)
			{
				ps.setNull(colNum, Types.CLOB);
			}
			else
			{
				data = DataConversion.unescape(data);
				// The bytes use the encoding named by file.encoding. An unsupported name throws
				// UnsupportedEncodingException, which is an IOException.
				ps.setBytes(colNum, data.getBytes(System.getProperty("file.encoding")));
			}
		}
		else if (type.equals(DataConversion.OTHER))
		{
			if (data == null)
			{
				ps.setNull(colNum, Types.VARBINARY);
			}
			else
			{
				data = DataConversion.unescape(data);
				ps.setBytes(colNum, data.getBytes(System.getProperty("file.encoding")));
			}
		}
		else if (type.equals(DataConversion.BLOB))
		{
			if (data == null)
			{
				ps.setNull(colNum, Types.BLOB);
			}
			else
			{
				data = DataConversion.unescape(data);
				byte dataBytes[] = data.getBytes(System.getProperty("file.encoding"));

				ByteArrayInputStream bi = new ByteArrayInputStream(dataBytes);
				ps.setBinaryStream(colNum, bi, dataBytes.length);
				// Closing a ByteArrayInputStream has no effect, so the stream still holds its
				// bytes when the statement later runs.
				bi.close();
			}
		}
		else if (type.equals(DataConversion.TIMESTAMP))
		{
			if (data == null)
			{
				ps.setNull(colNum, Types.TIMESTAMP);
			}
			else
			{
				Date d = (new SimpleDateFormat(DataConversion.DATE_FORMAT)).parse(data);
				Timestamp ts = new Timestamp(d.getTime());
				ps.setTimestamp(colNum, ts);
			}
		}
		else if (type.equals(DataConversion.BINARY))
		{
			if (data == null)
			{
				ps.setNull(colNum, Types.BINARY);
			}
			else
			{
				data = DataConversion.unescape(data);
				byte dataBytes[] = data.getBytes(System.getProperty("file.encoding"));

				ByteArrayInputStream bi = new ByteArrayInputStream(dataBytes);
				ps.setBinaryStream(colNum, bi, dataBytes.length);
				bi.close();
			}
		}
	}
	
	/**
	 * Shared static record of the URL logged last. Info is logged again only when a connection's
	 * URL differs from the previous one, so alternating between two URLs logs on every switch.
	 */
	private static String loggedConnURL = "";
	public static void logConnectionInfo(Connection conn)
		throws SQLException
	{
		if (conn == null)
			return;

		DatabaseMetaData dmd = conn.getMetaData();
		String url = dmd.getURL();
		if (loggedConnURL.equals(url))
		{
			//already logged the info
			return;
		}
		loggedConnURL = url;
		
		String msg = new StringBuilder("Connected to URL [").append(url).append("], ")
			.append("Database[Name[").append(dmd.getDatabaseProductName()).append("], Version[")
				.append(dmd.getDatabaseProductVersion()).append("]], ")
			.append("Driver[Name[").append(dmd.getDriverName()).append("], Version[")
				.append(dmd.getDriverVersion()).append("]]")
			.toString();
			
		TraceUtility.traceLog_Info(DBUtilities.class.getName(), msg);
	}
}
