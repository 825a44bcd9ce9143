/*
 * Bundles the SQL strings for one table as package-visible fields, with an arch-table flag and a
 * has-update flag; getLiveUpdateSQL picks the live-update statement matching the database type.
 */
package com.soldanor.importer;

import com.soldanor.utilities.DBType;

final class DTSFileSQLItem
{
	DTSFileSQLItem(boolean isArchTable, String fullSQL, String newSQL, String deleteSQL)
	{
		IsArchTable = isArchTable;
		FullSQL = fullSQL;
		NewSQL = newSQL;
		DeleteSQL = deleteSQL;
	}
	
	DTSFileSQLItem(boolean isArchTable, boolean hasUpdate, String fullSQL, 
		String newSQL, String deleteSQL, String liveInsertSQL,
		String liveDeleteSQL, String liveUpdateSQL, String liveUpdateOracle, String liveUpdateMySQL)
	{
		// Chains to the four-argument constructor so the arch flag and the full, new and delete
		// SQL are set the same way in both.
		this(isArchTable, fullSQL, newSQL, deleteSQL);
		HasUpdateSQL = hasUpdate;
		LiveInsertSQL = liveInsertSQL;
		LiveDeleteSQL = liveDeleteSQL;
		LiveUpdate_SQL = liveUpdateSQL;
		LiveUpdate_Oracle = liveUpdateOracle;
		LiveUpdate_MySQL = liveUpdateMySQL;
	}
	
	boolean IsArchTable = true;
	boolean HasUpdateSQL = false;
	String FullSQL = "";
	String DeleteSQL = "";
	String NewSQL = "";
	String LiveInsertSQL = "";
	String LiveDeleteSQL = "";
	String LiveUpdate_SQL = "";
	String LiveUpdate_Oracle = "";
	String LiveUpdate_MySQL = "";
	
	public String getLiveUpdateSQL(DBType dbType)
	{
		String rv = "";
		// Oracle and MySQL get their own variants, and every other type falls back to
		// LiveUpdate_SQL; a null dbType throws here.
		if (dbType.equals(DBType.ORACLE))
			rv = LiveUpdate_Oracle;
		else if (dbType.equals(DBType.MYSQL))
			rv = LiveUpdate_MySQL;
		else
			rv = LiveUpdate_SQL;
		return rv;
	}
}
