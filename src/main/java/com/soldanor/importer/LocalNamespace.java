/*
 * Reads every namespace flagged local ('T') and pairs each with its newest published version.
 * loadAll first asks loadLocalNamespaceCurrentVersion for a map from namespace id to latest
 * version, using the same connection. It then walks the dts_namespace rows and looks each id up in
 * that map. A null connection makes loadAll open its own and close it afterwards; a supplied
 * connection is left open for the caller.
 */
package com.soldanor.importer;

import com.soldanor.utilities.DBUtilities;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Hashtable;

public final class LocalNamespace {
	
	public LocalNamespace() {
	}
	
	public static ArrayList<LocalNamespace> loadAll(Connection conn) throws Exception
	{
		ArrayList<LocalNamespace> rvs = new ArrayList<LocalNamespace>();
		// Tracks whether this method opened the connection, so the finally block closes only a
		// connection it owns.
		boolean closeConn = false;
		ResultSet res = null;
		PreparedStatement ps = null;
		try
		{
			if (conn == null)
			{
				conn = DBUtilities.getConnection(DistributionNode.DATABASE_CONFIG);
				closeConn = true;
			}
			
			// Loaded before the namespace query so each row is matched by id without a query per
			// namespace.
			Hashtable<Integer, LocalNamespaceVersion> nameSpaceCurrentVersions = LocalNamespace.loadLocalNamespaceCurrentVersion(conn);
			
			String sql = "SELECT lns.id, lns.name, lns.code " +
						 "FROM dts_namespace lns where lns.is_local = 'T'";
			
			ps = conn.prepareStatement(sql);
			res = ps.executeQuery();
			if (!res.isClosed())
			{
				while (res.next())
				{
					LocalNamespace lns = new LocalNamespace();
					lns.setNamespaceID(res.getInt(1));
					lns.setNamespaceDescription(res.getString(2));
					lns.setNamespaceCode(res.getString(3));
					// A namespace whose only version is excluded by the SQL filters, such as one
					// named 'Working', has no map entry and falls into the else branch.
					if (nameSpaceCurrentVersions.containsKey(lns.getNamespaceID()))
					{
						LocalNamespaceVersion version = nameSpaceCurrentVersions.get(lns.getNamespaceID());
						lns.setNamespaceVersionID(version.VersionID);
						lns.setNamespaceVersionName(version.VersionName);
					}
					else
					{
						// Zero and this label stand for a namespace with no published version.
						lns.setNamespaceVersionID(0);
						lns.setNamespaceVersionName("Not Published");
					}
					
					rvs.add(lns);
				}
			}
		}
		finally
		{
			// Closed in reverse order of opening: result set, then statement, then the connection
			// only if it was opened here.
			DBUtilities.closeResultset(res);
			DBUtilities.closeStatement(ps);
			if (closeConn)
				DBUtilities.closeConnection(conn);
			
		}
		return rvs;
	}
	
	// Called only by loadAll().
	private static Hashtable<Integer, LocalNamespaceVersion> loadLocalNamespaceCurrentVersion(Connection conn) throws Exception
	{
		Hashtable<Integer, LocalNamespaceVersion> rvs = new Hashtable<Integer, LocalNamespaceVersion>();
		
		ResultSet res = null;
		Statement stmt = null;
		try
		{
			// The WHERE test on lns.is_local drops versions whose namespace is missing or not
			// local, so the left join acts like an inner join; versions named 'Working' or
			// 'NOT_RETIRED' are never treated as current.
			String sql = "SELECT ver.namespace_id, ver.id, ver.name "+
						 " from dts_version ver "+ 
						 "  left join dts_namespace lns on ver.namespace_id = lns.id "+ 
						 "where lns.is_local = 'T' "+
						 "  and ver.name <> 'Working' "+ 
						 "  and ver.name <> 'NOT_RETIRED' "+
						 "order by ver.id desc";
			 
			// Rows come newest first, so only the first version seen per namespace is kept.
			stmt = conn.createStatement();
			res = stmt.executeQuery(sql);		
			
			if (res != null && !res.isClosed())
			{
				while(res.next())
				{
					int lnsid = res.getInt(1);
					// For example, if namespace 5 has versions 12 and 9, id 12 is read first and
					// stored, and 9 is skipped.
					if (!rvs.containsKey(lnsid))
					{
						LocalNamespaceVersion version = new LocalNamespaceVersion();
						version.VersionID = res.getInt(2);
						version.VersionName = res.getString(3);
						rvs.put(lnsid, version);
					}
				}
			}
		}
		finally
		{
			DBUtilities.closeResultset(res);
			DBUtilities.closeStatement(stmt);
		}
		
		return rvs;
	}
	
	private int _namespaceID;
	public int getNamespaceID() {
		return _namespaceID;
	}
	public void setNamespaceID(int namespaceID) {
		this._namespaceID = namespaceID;
	}

	private String _namespaceDescription;
	public String getNamespaceDescription() {
		return _namespaceDescription;
	}

	public void setNamespaceDescription(String namespaceDescription) {
		this._namespaceDescription = namespaceDescription;
	}
	
	private String _namespaceCode;
	public String getNamespaceCode() {
		return _namespaceCode;
	}
	public void setNamespaceCode(String namespaceCode) {
		this._namespaceCode = namespaceCode;
	}
	
	/**
	 * Zero when loadAll finds no published version.
	 */
	private int _namespaceVersionID;
	public int getNamespaceVersionID() {
		return _namespaceVersionID;
	}
	public void setNamespaceVersionID(int namespaceVersionID) {
		this._namespaceVersionID = namespaceVersionID;
	}
	
	private String _namespaceVersionName;
	public String getNamespaceVersionName() {
		return _namespaceVersionName;
	}
	public void setNamespaceVersionName(String namespaceVersionName) {
		this._namespaceVersionName = namespaceVersionName;
	}
}
