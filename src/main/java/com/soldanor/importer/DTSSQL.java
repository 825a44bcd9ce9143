/*
 * Keeps SQL text in static maps, one generic and one per database type, filled by static
 * initializers when the class loads. getSQLString looks up a key in the map for the given database
 * type and then falls back to the generic map. getAnalyzeStatements gathers every statistics
 * statement for one database type. Both reach the per-type maps only through getDBTypeDictionary.
 */
package com.soldanor.importer;

import com.soldanor.utilities.DBType;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class DTSSQL
{
	//Dictionaries
	private static HashMap<String, String> _sqlGeneric = new HashMap<String, String>();
	/**
	 * Per-type maps hold overrides and statistics statements; a key found here shadows the same
	 * key in _sqlGeneric.
	 */
	private static HashMap<String, String> _sqlSQLServer = new HashMap<String, String>();
	private static HashMap<String, String> _sqlOracle = new HashMap<String, String>();
	private static HashMap<String, String> _sqlMySQL = new HashMap<String, String>();

	//Keys
	public static String KEY_VALIDATIONSQL_FULL = "VAL_FULL";
	/**
	 * The generic statements under these keys carry {0} and {1} placeholders, which getSQLString
	 * returns unfilled for the caller to substitute.
	 */
	public static String KEY_VALIDATIONSQL_DIFF = "VAL_DIFF";
	
	//Generic SQL
	static
	{
		//Validation by: Namespace
		//PARAMS = 1:namespaceId
		_sqlGeneric.put(KEY_VALIDATIONSQL_FULL, "select count(*) from dts_namespace where id = {0}");
		//Validation by: Namespace and Version
		//PARAMS = 1:namespaceId 2:versionId
		_sqlGeneric.put(KEY_VALIDATIONSQL_DIFF, "select count(*) from dts_version where namespace_id = {0} and id = {1}");
	}
	
	//SQL Server specific SQL
	static
	{
		// SQL Server has only this one entry, so getAnalyzeStatements returns a single
		// whole-database statistics call for it.
		_sqlSQLServer.put("analyzedts_all_tables", "sp_updatestats");
	}
	
	//MySql specific SQL
	static
	{
		// MySQL needs one analyze statement per table, so each base table and its _arch table get
		// their own entry.
		_sqlMySQL.put("analyzedts_concept", "analyze table dts_concept");
		_sqlMySQL.put("analyzedts_concept_arch", "analyze table dts_concept_arch");
		_sqlMySQL.put("analyzedts_term", "analyze table dts_term");
		_sqlMySQL.put("analyzedts_term_arch", "analyze table dts_term_arch");
		// These keys differ in case from the rest, but getAnalyzeStatements lowercases keys before
		// matching, so they are still included.
		_sqlMySQL.put("analyzeDTS_Synonym", "analyze table dts_synonym");
		_sqlMySQL.put("analyzeDTS_Synonym_Arch", "analyze table dts_synonym_Arch");
		_sqlMySQL.put("analyzedts_complete_role_con", "analyze table dts_complete_role_con");
		_sqlMySQL.put("analyzedts_complete_role_con_arch", "analyze table dts_complete_role_con_arch");
		_sqlMySQL.put("analyzedts_concept_association", "analyze table dts_concept_association");
		_sqlMySQL.put("analyzedts_concept_assn_arch", "analyze table dts_concept_assn_arch");
		_sqlMySQL.put("analyzedts_direct_sups", "analyze table dts_direct_sups");
		_sqlMySQL.put("analyzedts_direct_sups_arch", "analyze table dts_direct_sups_arch");
		_sqlMySQL.put("analyzedts_defining_concept", "analyze table dts_defining_concept");
		_sqlMySQL.put("analyzedts_defining_concept_arch", "analyze table dts_defining_concept_arch");
		_sqlMySQL.put("analyzedts_defining_role", "analyze table dts_defining_role");
		_sqlMySQL.put("analyzedts_defining_role_arch", "analyze table dts_defining_role_arch");
		_sqlMySQL.put("analyzedts_term_property", "analyze table dts_term_property");
		_sqlMySQL.put("analyzedts_term_property_arch", "analyze table dts_term_property_arch");
		_sqlMySQL.put("analyzedts_concept_property", "analyze table dts_concept_property");
		_sqlMySQL.put("analyzedts_concept_property_arch", "analyze table dts_concept_property_arch");
		_sqlMySQL.put("analyzedts_direct_sups_plus", "analyze table dts_direct_sups_plus");
		_sqlMySQL.put("analyzedts_direct_sups_plus_arch", "analyze table dts_direct_sups_plus_arch");
		_sqlMySQL.put("analyzedts_con_assn_qualifier", "analyze table dts_con_assn_qualifier");
		_sqlMySQL.put("analyzedts_con_assn_qual_arch", "analyze table dts_con_assn_qual_arch");
		_sqlMySQL.put("analyzedts_association_type", "analyze table dts_association_type");
		_sqlMySQL.put("analyzedts_association_type_arch", "analyze table dts_association_type_arch");
		_sqlMySQL.put("analyzedts_property_type", "analyze table dts_property_type");
		_sqlMySQL.put("analyzedts_property_type_arch", "analyze table dts_property_type_arch");
		_sqlMySQL.put("analyzedts_qualifier_type", "analyze table dts_qualifier_type");
		_sqlMySQL.put("analyzedts_qualifier_type_arch", "analyze table dts_qualifier_type_arch");
		_sqlMySQL.put("analyzedts_role_type", "analyze table dts_role_type");
		_sqlMySQL.put("analyzedts_role_type_arch", "analyze table dts_role_type_arch");
		_sqlMySQL.put("analyzedts_kind", "analyze table dts_kind");
		_sqlMySQL.put("analyzedts_kind_arch", "analyze table dts_kind_arch");
	}
	
	//Oracle specific SQL
	static
	{
		// The ? binds the schema owner name, and the call uses JDBC escape syntax, so the caller
		// must run it as a callable statement with that parameter set.
		_sqlOracle.put("analyzedts_schema", "{call dbms_stats.gather_schema_stats (ownname => ?, options => 'GATHER AUTO')}");
	}
	
	/**
	 * Get SQL string, giving priority to a db-specific lookup first and falling back
	 * on more generic SQL
	 */
	public static String getSQLString(DBType dbType, String key)
	{
		String rv = null;
		
		//First, search for the SQL in the database-specific action group
		HashMap<String, String> dbSpecificSQL = getDBTypeDictionary(dbType);
		// With a null dictionary rv stays null and the lookup goes straight to the generic map.
		// For example, getSQLString(MYSQL, "VAL_FULL") misses the MySQL map and returns the
		// namespace count query.
		if (dbSpecificSQL != null) { rv = dbSpecificSQL.get(key); }
		//Fall back on more generic SQL
		if (rv == null)
		{
			rv = _sqlGeneric.get(key);
		}
		// Null when neither map holds the key.
		return rv;
	}
	
	/**
	 * Get the list of analyze functions specific for the specified dbtype
	 */
	public static ArrayList<String> getAnalyzeStatements(DBType dbType)
	{
		ArrayList<String> rv = new ArrayList<String>();
		
		HashMap<String, String> dbSpecificSQL = getDBTypeDictionary(dbType);
		if (dbSpecificSQL != null)
		{
			// HashMap iteration order is unspecified, so the returned statements come in no fixed
			// order.
			for (Map.Entry<String, String> e : dbSpecificSQL.entrySet())
			{
				//Key prefixes differ in case (e.g. analyzeDTS_Synonym)
				if (e.getKey().toLowerCase().startsWith("analyzedts")) { rv.add(e.getValue()); }
			}
		}
		// Empty rather than null for database types without a dictionary.
		return rv;
	}
	
	/**
	 * Get the database-specific dictionary
	 */
	private static HashMap<String, String> getDBTypeDictionary(DBType dbType)
	{
		// Returns null for any other type, and callers must check for that; a null dbType throws
		// here.
		if (dbType.equals(DBType.SQLSERVER)) { return _sqlSQLServer; }
		else if (dbType.equals(DBType.ORACLE)) { return _sqlOracle; }
		else if (dbType.equals(DBType.MYSQL)) { return _sqlMySQL; }
		else { return null; }
	}
}
