package com.soldanor.importer;

import com.soldanor.utilities.DBUtilities;
import com.soldanor.utilities.DataConversion;
import com.soldanor.utilities.TraceUtility;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.apache.axis.utils.StringUtils;

/**
 * Tracks one row of dts_import_status, keyed by namespace and version. Each database method opens
 * and closes its own connection when passed null, and commits whichever connection it uses,
 * including one supplied by the caller.
 */
public final class DTSImportProcess
{
	//Status values
	public static String IMPORT_STATUS_COMPLETE = "COMPLETED";
	public static String IMPORT_STATUS_INCOMPLETE = "INCOMPLETE";
	private int _namespaceID = 0;
	private int _versionID = 0;
	private String _tableName = "";
	private String _loadStatus = "";
	private int _numLinesImported = 0;
	
	//Properties
	public int getNamespaceID() { return _namespaceID; }
	public int getVersionID() { return _versionID; }
	public String getTableName() { return _tableName; }
	public String getStatus() { return _loadStatus; }
	public int getNumLinesImported() { return _numLinesImported; }
	
	/**
	 * Constructor
	 */
	public DTSImportProcess(int namespaceID, int versionID)
	{
		_namespaceID = namespaceID;
		_versionID = versionID;
	}

	/**
	 * Loads the current status from the database, creating an empty status row if none exists
	 */
	public static DTSImportProcess loadFromDatabase(Connection conn,
		int namespaceID, int versionID)	throws Exception
	{
		// This load throws on failure, unlike updateDatabase and deleteStatusFromDatabase, which
		// log the error and return false.
		DTSImportProcess rv = new DTSImportProcess(namespaceID, versionID);
		boolean closeConn = false;
		ResultSet res = null;
		PreparedStatement ps = null;
		
		try
		{
			//Get the connection if it wasn't originally passed in.  Indicate later that this connection
			//was generated internally for closure.
			if (conn == null)
			{
				conn = DBUtilities.getConnection(DistributionNode.DATABASE_CONFIG);
				closeConn = true;
			}
			//Check dts_import_status
			String currentStatus = "";
			
			ps = conn.prepareStatement("select load_status " +
				"from dts_import_status where namespace_id = ? and version_id = ?");
			DBUtilities.preparedStatementSetData(ps, "number", 1, "" + namespaceID);
			DBUtilities.preparedStatementSetData(ps, "number", 2, "" + versionID);
	
			res = ps.executeQuery();
			if (res.isClosed() == false)
			{
				// If several rows match, the last one read wins.
				while (res.next())
				{
					currentStatus = res.getString(1);
				}
			}
			//Close local objects
			DBUtilities.closeResultset(res);
			DBUtilities.closeStatement(ps);
			//Perform the actions
			if (StringUtils.isEmpty(currentStatus))
			{
				//Status doesn't exist
				ps = conn.prepareStatement("insert into dts_import_status (namespace_id, " +
					"version_id, table_name, load_status, import_type, file_location, total_file_lines, " +
					"lines_imported, import_version_id, import_name) values (?,?,?,?,?,?,?,?,?,?)");
				DBUtilities.preparedStatementSetData(ps, "number", 1, "" + namespaceID);
				DBUtilities.preparedStatementSetData(ps, "number", 2, "" + versionID);
				// A single space stands in for empty text; values are trimmed when read back.
				DBUtilities.preparedStatementSetData(ps, "string", 3, " ");
				DBUtilities.preparedStatementSetData(ps, "string", 4, " ");
				DBUtilities.preparedStatementSetData(ps, "string", 5, " ");
				DBUtilities.preparedStatementSetData(ps, "string", 6, " ");
				DBUtilities.preparedStatementSetData(ps, "number", 7, "0");
				DBUtilities.preparedStatementSetData(ps, "number", 8, "0");
				// import_version_id starts out equal to versionID.
				DBUtilities.preparedStatementSetData(ps, "number", 9, "" + versionID);
				DBUtilities.preparedStatementSetData(ps, "string", 10, " ");
				ps.executeUpdate();
				conn.commit();
			}
			else
			{
				//Status exists
				ps = conn.prepareStatement("select table_name, load_status, lines_imported from dts_import_status where namespace_id = ? and version_id = ?");
				DBUtilities.preparedStatementSetData(ps, "number", 1, "" + namespaceID);
				DBUtilities.preparedStatementSetData(ps, "number", 2, "" + versionID);
				res = ps.executeQuery();
				if (res.isClosed() == false)
				{
					while (res.next())
					{
						// Trimming turns the stored single space back into an empty string.
						rv._tableName = res.getString(1).trim();
						rv._loadStatus = res.getString(2).trim();
						rv._numLinesImported = res.getInt(3);
					}
				}
			}
		}
		finally
		{
			//Close resultset and statement, if applicable
			DBUtilities.closeResultset(res);
			DBUtilities.closeStatement(ps);
			//Close the database connection, if applicable
			if (closeConn)
			{
				DBUtilities.closeConnection(conn);
			}
		}
		
		return rv;
	}
	
	/**
	 * Update the dts_import_status table for this process
	 */
	public boolean updateDatabase(Connection conn, String tableName, int linesImported, String loadStatus)
	{
		// The fields change before the write, so they keep the new values even when the update
		// fails and false is returned.
		_tableName = tableName;
		_numLinesImported = linesImported;
		_loadStatus = loadStatus;
		boolean closeConn = false;
		ResultSet res = null;
		PreparedStatement ps = null;
        // Local time of this JVM with a millisecond field, passed as text to be bound as a
        // timestamp.
        SimpleDateFormat f = new SimpleDateFormat(DataConversion.DATE_FORMAT); 
        String dateNow = f.format(new Date()); 

		try
		{
			//Get the connection if it wasn't originally passed in.  Indicate later that this connection
			//was generated internally for closure.
			if (conn == null)
			{
				conn = DBUtilities.getConnection(DistributionNode.DATABASE_CONFIG);
				closeConn = true;
			}

			//Update the information
			ps = conn.prepareStatement("update dts_import_status set table_name = ?, lines_imported = ?, " +
				"load_status = ?, import_time = ? where namespace_id = ? and version_id = ?");
			// An empty or null table name is stored as a single space, matching the placeholder
			// written on insert.
			DBUtilities.preparedStatementSetData(ps, "string", 1, StringUtils.isEmpty(tableName) ? " " : tableName);
			DBUtilities.preparedStatementSetData(ps, "number", 2, "" + linesImported);
			DBUtilities.preparedStatementSetData(ps, "string", 3, loadStatus);
			DBUtilities.preparedStatementSetData(ps, "timestamp", 4, dateNow);
			DBUtilities.preparedStatementSetData(ps, "number", 5, "" + _namespaceID);
			DBUtilities.preparedStatementSetData(ps, "number", 6, "" + _versionID);
			// If no row exists for this namespace and version, nothing is updated and true is
			// still returned.
			ps.executeUpdate();
			conn.commit();
		}
		catch (Exception ex)
		{
			TraceUtility.traceLog(DTSImportProcess.class.getName(), "An error occurred updating dts_import_status value:", ex);
			return false;
		}
		finally
		{
			//Close resultset and statement, if applicable
			DBUtilities.closeResultset(res);
			DBUtilities.closeStatement(ps);
			//Close the database connection, if applicable
			if (closeConn)
			{
				DBUtilities.closeConnection(conn);
			}
		}
		return true;
	}
	
	/**
	 * Remove the corresponding row from dts_import_status
	 */
	public boolean deleteStatusFromDatabase(Connection conn)
	{
		boolean closeConn = false;
		ResultSet res = null;
		PreparedStatement ps = null;

		try
		{
			//Get the connection if it wasn't originally passed in.  Indicate later that this connection
			//was generated internally for closure.
			if (conn == null)
			{
				conn = DBUtilities.getConnection(DistributionNode.DATABASE_CONFIG);
				closeConn = true;
			}

			ps = conn.prepareStatement("delete dts_import_status where namespace_id = ? and version_id = ?");
			DBUtilities.preparedStatementSetData(ps, "number", 1, "" + _namespaceID);
			DBUtilities.preparedStatementSetData(ps, "number", 2, "" + _versionID);
			ps.executeUpdate();
			conn.commit();
		}
		catch (Exception ex)
		{
			TraceUtility.traceLog(DTSImportProcess.class.getName(), "An error occurred deleting dts_import_status value:", ex);
			return false;
		}
		finally
		{
			//Close resultset and statement, if applicable
			DBUtilities.closeResultset(res);
			DBUtilities.closeStatement(ps);
			//Close the database connection, if applicable
			if (closeConn)
			{
				DBUtilities.closeConnection(conn);
			}
		}
		return true;
	}
}
