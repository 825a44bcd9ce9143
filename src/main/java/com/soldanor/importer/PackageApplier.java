/*
 * Applies a distribution package, a zip whose manifest lists namespaces and maps, to the node's
 * database and records the outcome on both the package row and the node state. The public
 * applyPackage opens one connection and loads each namespace's saved import progress. It then
 * checks status and validation, loads archive tables for every namespace from tab-delimited zip
 * entries, refreshes the live tables from them, and does the same for maps. Work is committed
 * batch by batch, and progress rows let an interrupted namespace resume at the file and line where
 * it stopped. The connection, the package and the parsed header columns live in instance fields
 * that the private steps read.
 */
package com.soldanor.importer;

import com.obvelin.SymedicalServer.EDISTRIBUTIONNODEAPPLICATIONSTATE;
import com.soldanor.distributionclient.PackageUpdateHandler;
import com.soldanor.utilities.DBType;
import com.soldanor.utilities.DBUtilities;
import com.soldanor.utilities.DTSStatus;
import com.soldanor.utilities.DataConversion;
import com.soldanor.utilities.TraceUtility;
import com.soldanor.utilities.ZipUtility;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.Charset;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.StringTokenizer;
import java.util.Vector;

import org.apache.axis.utils.StringUtils;

/**
 * Holds per-run state in instance fields; the private methods are only reached from the public
 * applyPackage after _conn is opened and _distPackage is set.
 */
public class PackageApplier {
	
	/**
	 * Opened at the start of each apply and closed in its finally block; every private step,
	 * including the index and analyze helpers, runs its SQL and commits on this connection.
	 */
	private Connection _conn;
	/**
	 * Import progress per manifest namespace, keyed "namespaceID|versionID", for example "12|3";
	 * filled by loadImportProcesses and read when deciding which namespaces and files to skip or
	 * resume.
	 */
	private Hashtable<String, DTSImportProcess> _importProcess = new Hashtable<String, DTSImportProcess>();
	private DistributionPackage _distPackage;
	/**
	 * When true, validation and the archive-table loads are skipped and only the live-table
	 * delete, update and insert steps run for each namespace and map.
	 */
	private boolean _liveDataUpdateOnly;
	/**
	 * Column separator for every data file line, used by both header and row parsing.
	 */
	private static String _delimiter = "\t";
	private static String _ls = System.getProperty("line.separator");
	/**
	 * Column name to type from the current file's header, for example "id[number]" maps "id" to
	 * "number"; importRow passes this type to DBUtilities when binding a value.
	 */
	private Hashtable<String, String> headerMap = new Hashtable<String, String>();
	/**
	 * Header column names in file order; its size fixes the length of the array parseRow returns,
	 * and position i gives the column bound at parameter i plus the revision offset plus 1.
	 */
	private Vector<String> headerVec = new Vector<String>();

	
	// Constructor
	
	public PackageApplier()
	{	
	}
	
	
	// Public Methods
	
	public DTSStatus applyPackage(DistributionNode distNode, DistributionPackage distributionPackage, boolean liveDataUpdateOnly, boolean forceApply)
	{

		// Checked before the try, so an unusable package returns without opening a connection or
		// changing any status.
		if (distributionPackage == null || distributionPackage.getPackageManifest() == null)
		{
			return new DTSStatus(false, "Invalid distribution package.");
		}
		
        // Stored in fields because the private helpers read the package and the live-only flag
        // instead of taking them as parameters.
        _distPackage = distributionPackage;
        _liveDataUpdateOnly = liveDataUpdateOnly;
        String packageName = _distPackage.getPackageFileName();
        TraceUtility.traceLog_Info(PackageApplier.class.getName(), "Starting package apply process for '" + packageName + "'.");
        
        try
        {
            // open database connection
            _conn = DBUtilities.getConnection(DistributionNode.DATABASE_CONFIG);
            
            // load import processes so completed namespaces are skipped and incomplete ones resumed
            boolean hasIncompleteNS = loadImportProcesses();
            
            // Progress is loaded before this check because an incomplete namespace lets a package
            // that is not APPROVED, such as one whose status an earlier run left at PROCESSING or
            // FAILED, be applied again; forceApply skips the status check entirely.
            if (!forceApply)
            {
                // check status
                PackageApplicationStatus packStatus = _distPackage.getApplyStatus();

    			if (!(packStatus == PackageApplicationStatus.APPROVED || hasIncompleteNS))
    			{
    			    return new DTSStatus(false, MessageFormat.format("Distribution package ''{0}'' with status of ''{1}'' is not valid to be applied.", packageName, packStatus.getValue()));
    			}
            }
			
			// validate the package
			DTSStatus status = validatePackage();
            // Validation failures block the apply only when no namespace is incomplete; a resumed
            // run carries on despite them.
            if (!(status.getIsValid() || hasIncompleteNS))
            {
                return status;
            }
			
			// set status to processing
			_distPackage.updateDBPackage(_conn, PackageApplicationStatus.PROCESSING, "");
			
			// run pre-processes
			GenericProcessManager.invokeProcesses("pre", DistributionNode.PRE_PROCESS_FILENAME);
   
			// populate package tables
			status = applyPackage();
            // Namespaces committed before a failure stay applied; the package and the node are
            // marked FAILED, as for an exception.
            if (!status.getIsValid())
            {
                _distPackage.updateDBPackage(_conn, PackageApplicationStatus.FAILED, status.getMessagesString());
                PackageUpdateHandler.setNodeState(distNode.getDistributionNodeUID(), _distPackage.getPackageUID(), _distPackage.getIsFullPackage(), EDISTRIBUTIONNODEAPPLICATIONSTATE.FAILED, status.getMessagesString());
                return status;
            }
            
            // run post-apply analyze SQL
            runPostAnalyze();

			// set status to applied
	        PackageUpdateHandler.setNodeState(distNode.getDistributionNodeUID(), _distPackage.getPackageUID(), _distPackage.getIsFullPackage(), EDISTRIBUTIONNODEAPPLICATIONSTATE.APPLIED, "");
			// The node state is written before the package row; if a post-process below throws,
			// the catch then marks both FAILED even though the data has been applied.
			_distPackage.updateDBPackage(_conn, PackageApplicationStatus.APPLIED, "");
			
			// run post-processes
			GenericProcessManager.invokeProcesses("post", DistributionNode.POST_PROCESS_FILENAME);
        }
        catch(Exception e)
        {
        	
        	// The catch records any exception raised from opening the connection through the
        	// post-processes as FAILED on the package row and the node, with the exception message
        	// as the reason.
        	if (_distPackage.getPackageManifest() != null)
        	{
    			_distPackage.updateDBPackage(_conn, PackageApplicationStatus.FAILED, e.getMessage());
    	        PackageUpdateHandler.setNodeState(distNode.getDistributionNodeUID(), _distPackage.getPackageManifest().getPackageUID(), _distPackage.getPackageManifest().getIsFullPackage(), EDISTRIBUTIONNODEAPPLICATIONSTATE.FAILED, e.getMessage());
        	}
        	
            TraceUtility.traceLog(PackageApplier.class.getName(), "Error processing package '" + packageName + "':", e);
			return new DTSStatus(false, "An erroroccurred processing distribution package '" + packageName + "':" + 
					_ls + _ls + e.getMessage() + _ls + _ls + "Review log for details.");
        }
        finally
        {
        	// Runs on every exit from the try, including the early status and validation returns,
        	// so the connection is closed however the apply ends.
        	DBUtilities.closeConnection(_conn);
        }
        // Reached only on success; every failure path has already returned its own status.
        TraceUtility.traceLog_Info(PackageApplier.class.getName(), "Finished package apply process for '" + packageName + "'.");
        return new DTSStatus(true);
	}
	
	
	// Private Methods
	
	private boolean loadImportProcesses() throws Exception
	{
	    boolean rv = false;
	    // Loads one progress record per manifest namespace and reports whether any is INCOMPLETE;
	    // for example, 12 v3 COMPLETE and 14 v1 INCOMPLETE give two map entries and a result of
	    // true.
	    for (PackageNameSpace ns : _distPackage.getPackageManifest().getNamespaces())
	    {
	        // The record's status is read directly, so this relies on loadFromDatabase returning a
	        // record for each namespace, including one never imported.
	        DTSImportProcess ip = DTSImportProcess.loadFromDatabase(_conn, ns.getNameSpaceID(), ns.getVersionID());
	        if (ip.getStatus().equals(DTSImportProcess.IMPORT_STATUS_INCOMPLETE))
	        {
	            rv = true;
	        }
	        // The key is built from the record's IDs, while lookups build it from the manifest's
	        // IDs, so the two must agree for a namespace to be found.
	        _importProcess.put(ip.getNamespaceID() + "|" + ip.getVersionID(), ip);
	    }
	    return rv;
	}
	
	/**
	 * True only when a record exists with COMPLETE status; a namespace with no record counts as
	 * neither complete nor incomplete.
	 */
	private boolean isNamespaceProcessComplete(PackageNameSpace ns)
	{
	    return isNamespaceProcessStatus(ns, false);
	}
	
	private boolean isNamespaceProcessIncomplete(PackageNameSpace ns)
	{
	    return isNamespaceProcessStatus(ns, true);
	}
	
	/**
	 * Shared lookup: inComplete chooses which status to compare, and a missing key such as "12|3"
	 * gives false for both statuses.
	 */
	private boolean isNamespaceProcessStatus(PackageNameSpace ns, boolean inComplete)
	{
	    boolean rv = false;
	    
	    String status = DTSImportProcess.IMPORT_STATUS_COMPLETE;
	    if (inComplete)
	    {
	        status = DTSImportProcess.IMPORT_STATUS_INCOMPLETE;
	    }
	    
	    String key = ns.getNameSpaceID() + "|" + ns.getVersionID();
	    DTSImportProcess ip = _importProcess.get(key);
	    if (ip != null)
	    {
	        if (ip.getStatus().equals(status))
	        {
	            rv = true;
	        }
	    }
	    
	    return rv;
	}
	
	/**
	 * Runs every manifest validation and gathers all failures into one status rather than stopping
	 * at the first, so every namespace problem is reported together; live-only updates skip
	 * validation.
	 */
	private DTSStatus validatePackage()
	{
		DTSStatus rv = new DTSStatus(true);
		
		if (_liveDataUpdateOnly)
		{
			return rv;
		}
		
		// validate namespace information
		ArrayList<PackageValidation> validations = _distPackage.getPackageManifest().getValidations();
		for (PackageValidation val : validations)
		{
			DTSStatus valStatus = executeValidation(val);
			if (!valStatus.getIsValid())
			{
				rv.addMessages(false, valStatus.getMessages());
			}
		}
		
		return rv;
	}
	
	private DTSStatus executeValidation(PackageValidation validation)
	{
		DTSStatus rv = new DTSStatus(true);
		
		// Version 0 marks a namespace that must not exist yet and uses the full query; any other
		// version must already exist and uses the diff query.
		boolean shouldExist = (validation.getVersionID() != 0);
		
		String key = DTSSQL.KEY_VALIDATIONSQL_FULL;
		if (shouldExist)
		{
			key = DTSSQL.KEY_VALIDATIONSQL_DIFF;
		}
		String sql = DTSSQL.getSQLString(DistributionNode.DATABASE_CONFIG.getDBType(), key);
		// IDs are turned into strings first because MessageFormat would format numbers with
		// grouping, putting 1234 into the SQL as "1,234"; namespace 42 version 0 fills the query
		// with "42" and "0".
		sql = MessageFormat.format(sql, "" + validation.getNameSpaceID(), "" + validation.getVersionID());
		int count = DBUtilities.executeCountSQL(_conn, sql);
		
		// With version 0 a count of 1 means the namespace is already present; with a nonzero
		// version a count of 0 means that version is missing. Either case adds a failure message
		// and returns normally.
		if (!shouldExist && count == 1)
		{
			rv.addMessage(false, "Namespace '" + validation.getNameSpaceID() + "' already exists.  Distribution package cannot be applied.");
		}
		
		if (shouldExist && count == 0)
		{
			rv.addMessage(false, "Namespace '" + validation.getNameSpaceID() + "' version '" + validation.getVersionName() + "' does not exist.  Distribution package cannot be applied.");
		}
		
		return rv;
	}
	
	/**
	 * Drops the archive or live table indexes, chosen by liveData, before bulk loading; each drop
	 * commits on its own, so drops that succeed stay in effect even when later ones fail.
	 */
	private void dropIndexes(boolean liveData)
	{
	    // skip when index dropping is disabled
	    if (!DistributionNode.DROP_INDEXES)
	    {
	        return;
	    }
	    
        TraceUtility.traceLog_Info(PackageApplier.class.getName(), "Dropping table indexes.");
	    
        try
        {
            ArrayList<String> sqlStrings;
            if (liveData)
            {
                sqlStrings = DTSFileSQL_Indexes.getDropSQLString_LiveTables(DistributionNode.DATABASE_CONFIG.getDBType());
            }
            else
            {
                sqlStrings = DTSFileSQL_Indexes.getDropSQLString(DistributionNode.DATABASE_CONFIG.getDBType());
            }
            TraceUtility.traceLog_Info(PackageApplier.class.getName(), "Dropping " + sqlStrings.size() + " indexes.");
            // Only a failure in ps.execute is caught per statement and skipped; a failure from
            // prepareStatement reaches the outer catch and ends the loop, leaving the remaining
            // indexes in place.
            for (String sql : sqlStrings)
            {
                // in case the index doesn't exist
                PreparedStatement ps = _conn.prepareStatement(sql);
                TraceUtility.traceLog_Info(PackageApplier.class.getName(), "Index SQL: " + sql);
                try
                {
                    ps.execute();
                    _conn.commit();
                }
                catch(SQLException ex)
                {
                    TraceUtility.traceLog(PackageApplier.class.getName(), "Error occurred running drop statement:" + sql, ex);
                }
                finally
                {
                    DBUtilities.closeStatement(ps);
                }
            }
        }
        catch(SQLException ex)
        {
            TraceUtility.traceLog(PackageApplier.class.getName(), "Error occurred dropping database indexes.", ex);
        }
	}
	
    /**
     * Recreates the index set that dropIndexes removes; both are gated on DROP_INDEXES, so when
     * dropping is off neither runs and the indexes are left as they are.
     */
    private void createIndexes(boolean liveData)
    {
        // skip when index dropping is disabled
        if (!DistributionNode.DROP_INDEXES)
        {
            return;
        }
        
        TraceUtility.traceLog_Info(PackageApplier.class.getName(), "Starting creation of table indexes.");
        
        try
        {
            ArrayList<String> sqlStrings;
            if (liveData)
            {
                sqlStrings = DTSFileSQL_Indexes.getCreateSQLString_LiveTables(DistributionNode.DATABASE_CONFIG.getDBType());
            }
            else
            {
                sqlStrings = DTSFileSQL_Indexes.getCreateSQLString(DistributionNode.DATABASE_CONFIG.getDBType());
            }
            
            for (String sql : sqlStrings)
            {
                PreparedStatement ps = _conn.prepareStatement(sql);
                try
                {
                    ps.execute();
                    _conn.commit();
                }
                catch(SQLException ex)
                {
                    TraceUtility.traceLog(PackageApplier.class.getName(), "Error occurred running create statement:" + sql, ex);
                }
                finally
                {
                    DBUtilities.closeStatement(ps);
                }
            }
        }
        catch(SQLException ex)
        {
            TraceUtility.traceLog(PackageApplier.class.getName(), "Error occurred creating database indexes.", ex);
            // The finished message is logged only when no prepareStatement failed; individual
            // create failures are logged but still reach it.
            return;
        }
        TraceUtility.traceLog_Info(PackageApplier.class.getName(), "Finished creation of table indexes.");
    }
	
	/**
	 * Applies namespaces first, in manifest order, then maps; the first namespace or map whose
	 * apply fails returns at once, leaving later namespaces and maps for a later run.
	 */
	private DTSStatus applyPackage()
	{
		DTSStatus rv = new DTSStatus(true);
		
	    if (DistributionNode.DATABASE_CONFIG.getDBType() == DBType.MYSQL)
	    {
            // call the set_ns_delete stored procedure before applying data
            DBUtilities.excuteStoredProcedure(_conn, "{call set_ns_delete (1)}");
	    }
		
		for (PackageNameSpace ns : _distPackage.getPackageManifest().getNamespaces())
		{
		    // Namespaces already COMPLETE from an earlier run are skipped; incomplete and
		    // unrecorded ones go through applyNameSpaceData, which handles the resume.
		    if (isNamespaceProcessComplete(ns))
		    {
		        continue;
		    }
		    
			DTSStatus valStatus = applyNameSpaceData(ns);
			if (!valStatus.getIsValid())
			{
				rv.addMessages(false, valStatus.getMessages());
				return rv;
			}
		}
		
		// Each map is loaded under the manifest namespace whose ID equals getMapNameSpaceID, found
		// by a linear scan.
		for (PackageMap map : _distPackage.getPackageManifest().getMaps())
		{
			PackageNameSpace mapNS = null;
		    for (PackageNameSpace ns : _distPackage.getPackageManifest().getNamespaces())
		    {
		        if (ns.getNameSpaceID() == map.getMapNameSpaceID())
		        {
		            mapNS = ns;
		            break;
		        }
		    }
			// A map whose namespace is not in the manifest marks the result failed but does not
			// stop the loop, so later maps are still applied before the failure is returned.
			if (mapNS == null)
			{
	            rv.addMessage(false, "Unable to find map namespace ID in manifest file.");
			}
			else
			{
    			DTSStatus valStatus = applyMapData(map, mapNS);
    			if (!valStatus.getIsValid())
    			{
    				rv.addMessages(false, valStatus.getMessages());
    				return rv;
    			}
			}
		}
		
		return rv;
	}
	
	/**
	 * Loads one namespace in two phases: archive tables from the zip, skipped for live-only
	 * updates, then live tables refreshed with delete, update and insert SQL, skipped for
	 * graph-only namespaces. Any exception becomes a failed status after uncommitted work is
	 * rolled back.
	 */
	private DTSStatus applyNameSpaceData(PackageNameSpace ns)
	{
		DTSStatus rv = new DTSStatus(true);
		
		// get file path for data files (full and diff)
		String baseFilePath = "data/" + ns.getNameSpaceID() + "/";
		// For namespace 12, files are read from "data/12/" in the zip; fullUpdate chooses .full
		// entries over .del/.new ones and decides whether live rows are deleted and updated before
		// the insert.
		boolean fullUpdate = _distPackage.getIsFullPackage();
		// Each flag is true only while its index set is dropped, so the catch block knows which
		// set to recreate.
		boolean createArchIndexes = false;
		boolean createLiveIndexes = false;
		
		// get namespace level data
		try
		{
		    // processFile starts true for a fresh or finished namespace; for an INCOMPLETE one it
		    // starts false so files before the interrupted one are skipped.
		    boolean processFile = !isNamespaceProcessIncomplete(ns);
            DTSImportProcess ip = _importProcess.get(ns.getNameSpaceID() + "|" + ns.getVersionID());
            
            ArrayList<String> fileNamePrefixes = PackageType.NAMESPACE.getPackageFileNames();
            
            if (!_liveDataUpdateOnly)
            {
                createArchIndexes = true;
                dropIndexes(false);
    			
    			for (String fileNamePrefix : fileNamePrefixes)
    			{
    			    // record the file being processed so an interrupted import can resume from it
    			    if (processFile)
    			    {
    			        // For the file being resumed, processFile is still false at this point, so
    			        // its saved line count is not reset to 0; each later file is recorded with
    			        // 0 as it starts.
    			        ip.updateDatabase(_conn, fileNamePrefix, 0, DTSImportProcess.IMPORT_STATUS_INCOMPLETE);
    			    }
    
    			    // we track the file that was being processed before the failure, include all succeding files
    			    if (ip != null && (StringUtils.isEmpty(ip.getTableName()) || ip.getTableName().equalsIgnoreCase(fileNamePrefix)))
                    {
                        // Example: files A, B and C with the run interrupted in B. A is skipped, B
                        // matches the saved table name and is processed after its saved line
                        // count, and C is processed from the start. An empty saved table name
                        // turns processing on at the first file.
                        processFile = true;
                    }
    			    
    			    if (processFile)
    			    {
        				// add or update general namespace data
        				if ("DTS_CLASSIFIER_GRAPH".equals(fileNamePrefix))
        				{
        				    // only process this table if we have graph data
        				    if (ns.getHasGraph())
        				    {
        				        processGraphFile(baseFilePath, fileNamePrefix, fullUpdate, ns);
        				    }
        				}
        				else
        				{
        				    // if we process graph only, don't include normal namespace data
    				        if (!ns.getIsGraphOnly())
    				        {
                                applyARCHTableData(baseFilePath, fileNamePrefix, "", ns, ip, false);
    				        }
        				}
    			    }
    			}
    			
                // Reached only after every file has loaded; if a file throws, createArchIndexes is
                // still true and the catch recreates the archive indexes.
                createIndexes(false);
    			createArchIndexes = false;
            }
			
			// For graph-only namespaces the regular tables were not loaded above, so the live
			// refresh is skipped as well.
			if (!ns.getIsGraphOnly())
			{
			    createLiveIndexes = true;
			    dropIndexes(true);
			    ArrayList<String> fileNameDeletePrefixes = PackageType.NAMESPACE.getPackageFileNamesDelete();
    			// delete old live table data
    			for (String fileNamePrefix : fileNameDeletePrefixes)
    			{
    				// Full packages only insert; a diff package first runs the live delete for
    				// every delete-listed file, then updates and inserts file by file.
    				if (!fullUpdate)
    				{
    					deleteLiveTableData(fileNamePrefix, ns.getNameSpaceID());
    				}
    			}
    			
                for (String fileNamePrefix : fileNamePrefixes)
                {
                    // perform updates 
                    if (!fullUpdate)
                    {
                        // Updates run before the insert of the same file.
                        updateLiveTableData(fileNamePrefix, ns.getNameSpaceID(), ns.getVersionID());
                    }
                    
                    // and new data
                    insertLiveTableData(fileNamePrefix, ns.getNameSpaceID());
                }
                createIndexes(true);
                createLiveIndexes = false;
			}
			
            if (ip != null)
            {
                // Marking COMPLETE with no table and zero lines lets a later run skip this
                // namespace; this also happens for live-only updates.
                ip.updateDatabase(_conn, "", 0, DTSImportProcess.IMPORT_STATUS_COMPLETE);
            }
		}
		catch(Exception ex)
		{
		    // Earlier batches and steps were committed as they ran and stay in the database; the
		    // rollback discards only work since the last commit, and the progress record is not
		    // marked COMPLETE.
		    rv.addMessage(false, "An error occurred importing namespace data:" + _ls + _ls + ex.getMessage() + _ls + _ls + "Review log for details.");
		    TraceUtility.traceLog(PackageApplier.class.getName(), "Error occurred importing namespace data.", ex);
		    
            try
            {
                if (_conn != null && !_conn.isClosed())
                {
                    _conn.rollback();
                    // Index recreation follows the rollback so the tables are indexed again before
                    // the failure is reported.
                    if (createArchIndexes)
                    {
                        createIndexes(false);
                    }
                    if (createLiveIndexes)
                    {
                        createIndexes(true);
                    }
                }
            }
            catch(SQLException ex2)
            {
                // ignore any rollback error
            }
		}
		
		return rv;
	}
	
	/**
	 * Loads one namespace map: archive map tables unless live-only, then for each file the live
	 * rows are deleted (diff only), inserted and updated (diff only), all under the map
	 * namespace's ID. No progress record is passed, so map files never resume partway.
	 */
	private DTSStatus applyMapData(PackageMap map, PackageNameSpace mapNS)
	{
		DTSStatus rv = new DTSStatus(true);
		
		// get file path for data files (full and diff)
		String baseFilePath = "data/mapping/";
		// Source 5 and target 7 give "-5-7", so a full package reads
		// "data/mapping/<prefix>-5-7.map" and a diff reads the matching ".del" and ".new" entries.
		String fileNameSuffix = "-" + map.getSourceNameSpaceID() + "-" + map.getTargetNameSpaceID();
		boolean fullUpdate = _distPackage.getIsFullPackage();
		
		// get namespace map data
		try
		{
		    ArrayList<String> fileNamePrefixes = PackageType.MAP.getPackageFileNames();
		    
			// add or update arch namespace map data
            if (!_liveDataUpdateOnly)
            {
    			for (String fileNamePrefix : fileNamePrefixes)
    			{
    				applyARCHTableData(baseFilePath, fileNamePrefix, fileNameSuffix, mapNS, null, true);
    			}
            }
			
            // Unlike namespaces, maps insert before they update, and no indexes are dropped around
            // the map loads.
            for (String fileNamePrefix : fileNamePrefixes)
            {
				// delete old map data
				if (!fullUpdate)
				{
				    deleteLiveTableData(fileNamePrefix, map.getMapNameSpaceID());
				}
				
				// insert live map data
				insertLiveTableData(fileNamePrefix, map.getMapNameSpaceID());
				
				// update live map data
				if (!fullUpdate)
				{
					updateLiveTableData(fileNamePrefix, map.getMapNameSpaceID(), map.getMapNameSpaceVersionID());
				}
            }
		}
		catch(Exception ex)
		{
			rv.addMessage(false, "Error occurred importing namespace map data.  " + _ls + _ls + ex.getMessage() + _ls + _ls + "  Check log for details.");
		    TraceUtility.traceLog(PackageApplier.class.getName(), "Error occurred importing namespace map data.", ex);
            try
            {
                if (_conn != null && !_conn.isClosed())
                {
                    _conn.rollback();
                }
            }
            catch(SQLException ex2)
            {
                // ignore any rollback error
            }
		}
		
		return rv;
	}
	
	/**
	 * Stores the namespace's content license from the file's first data row: the second column is
	 * unescaped and saved as a UTF-8 byte stream. With no license row yet, FullSQL binds the
	 * namespace ID and the data; otherwise NewSQL has the ID formatted in and binds only the data.
	 */
	private void processLicenseFile(InputStream inputStream, DTSFileSQLItem tableSQL, String tableName, int nameSapceID) throws Exception
	{
        {
            String sql = "";
            int licenseCount = DBUtilities.executeCountSQL(_conn, "select count(*) from dts_content_license where namespace_id = " + nameSapceID);
            if (licenseCount == 0)
            {
                sql = tableSQL.FullSQL;
            }
            else
            {
                sql = MessageFormat.format(tableSQL.NewSQL, "" + nameSapceID);
            }

            BufferedReader buffer = new BufferedReader(new InputStreamReader(inputStream, Charset.forName("UTF-8")));
            String headerLine = buffer.readLine();
            // parseHeader adds this file's columns to headerVec so parseRow has an array size;
            // only the header and one data row are read before the reader is closed.
            parseHeader(headerLine);
            String dataLine = buffer.readLine();
            buffer.close();
            if (dataLine != null && dataLine.length() > 0)
            {
                String[] rowData = parseRow(dataLine);
                String data = rowData[1];
                // An empty license value writes nothing, leaving any stored license unchanged.
                if (StringUtils.isEmpty(data))
                {
                    return;
                }
                data = DataConversion.unescape(data);
                // Encoded as UTF-8, the encoding the file is read with.
                byte[] dataBytes = data.getBytes(Charset.forName("UTF-8"));
                ByteArrayInputStream bi = new ByteArrayInputStream(dataBytes);
                PreparedStatement ps = _conn.prepareStatement(sql);
                if (licenseCount == 0)
                {
                    ps.setLong(1, nameSapceID);
                    ps.setBinaryStream(2, bi, dataBytes.length);
                }
                else
                {
                    ps.setBinaryStream(1, bi, dataBytes.length);
                }
                // Closing a ByteArrayInputStream has no effect, so the statement can still read
                // its bytes during executeUpdate.
                bi.close();
                try
                {
                    ps.executeUpdate();
                    _conn.commit();
                }
                finally
                {
                    DBUtilities.closeStatement(ps);
                }
            }
        }
	}
	
	/**
	 * Loads the namespace's .graph entry as one binary value. Existing graph rows for the
	 * namespace select NewSQL and none select FullSQL; both bind the stream, version name and
	 * namespace ID as parameters 1 to 3. Namespace 12 reads "data/12/12.graph"; when it is absent
	 * nothing is written but the finish is still logged.
	 */
	private void processGraphFile(String baseFilePath, String fileNamePrefix, boolean fullUpdate, PackageNameSpace ns) throws Exception
	{
        TraceUtility.traceLog_Info(PackageApplier.class.getName(), "Importing graph file for namespace '" + ns.getNamespaceName() + ".");

	    DTSFileSQLItem tableSQL = DTSFileSQL.getSQLString(DistributionNode.DATABASE_CONFIG.getDBType(), fileNamePrefix);
        if (tableSQL == null)
        {
            throw new IllegalArgumentException("Unknown file name: " + fileNamePrefix);
        }
        
        String sql = "";
        int classifierCount = DBUtilities.executeCountSQL(_conn, "select count(*) from dts_classifier_graph where namespace_id = " + ns.getNameSpaceID());
        if (classifierCount == 0)
        {
            sql = tableSQL.FullSQL;
        }
        else
        {
            sql = tableSQL.NewSQL;
        }
        
        // Prepared before the try so the finally closes it; it is created even when the zip has no
        // graph entry.
        PreparedStatement ps = _conn.prepareStatement(sql);

        String graphFileName = baseFilePath + ns.getNameSpaceID() + ".graph";
        InputStream instream = null;
        try
        {
            if (ZipUtility.getIsValidZipEntry(_distPackage.getDistributionPackageFile(), graphFileName))
            {
                instream = ZipUtility.getZipEntryFileStream(_distPackage.getDistributionPackageFile(), graphFileName);
                ps.setBinaryStream(1, instream);
                DBUtilities.preparedStatementSetData(ps, "string", 2, ns.getVersionName());
                DBUtilities.preparedStatementSetData(ps, "number", 3, "" + ns.getNameSpaceID());
                ps.executeUpdate();
                _conn.commit();
            }
            TraceUtility.traceLog_Info(PackageApplier.class.getName(), "Finished importing graph file for namespace '" + ns.getNamespaceName() + "'.");
        }
        catch(IOException ex)
        {
            TraceUtility.traceLog(PackageApplier.class.getName(), "An error occurred reading graph file '" + graphFileName + "' file stream.", ex);
            throw ex;
        }
        finally
        {
            DBUtilities.closeStatement(ps);
            if (instream != null)
            {
                instream.close();
            }
        }
	}
	
    /**
     * Reads an authority ID and description from the first data row and inserts or updates by
     * whether that ID exists; both statements bind the description and then the ID. A blank ID or
     * description writes nothing, and a non-numeric ID makes Long.parseLong throw
     * NumberFormatException.
     */
    private void processAuthorityFile(InputStream inputStream, DTSFileSQLItem tableSQL, String tableName) throws Exception
    {
        BufferedReader buffer = new BufferedReader(new InputStreamReader(inputStream, Charset.forName("UTF-8")));
        String headerLine = buffer.readLine();
        parseHeader(headerLine);
        String dataLine = buffer.readLine();
        buffer.close();
        String[] rowData = parseRow(dataLine);
        String authorityID = rowData[0];
        String authorityDesc = rowData[1];
        if (StringUtils.isEmpty(authorityID) || StringUtils.isEmpty(authorityDesc))
        {
            return;
        }
        String sql = "";
        int count = DBUtilities.executeCountSQL(_conn, "select count(*) from dts_authority where id = " + Long.parseLong(authorityID));
        if (count == 0)
        {
            sql = tableSQL.FullSQL;
        }
        else
        {
            sql = tableSQL.NewSQL;
        }
        PreparedStatement ps = _conn.prepareStatement(sql);
        try
        {
            ps.setNString(1, authorityDesc);
            ps.setLong(2, Long.parseLong(authorityID));
            ps.executeUpdate();
            _conn.commit();
        }
        finally
        {
            DBUtilities.closeStatement(ps);
        }
    }
    
    /**
     * Writes the namespace row from the first data row, choosing insert or update by whether the
     * ID in column 0 exists. Columns 1 to 8 bind as national strings except column 4, which is
     * parsed as a long; column 9 is an optional number, and the ID is parameter 10.
     */
    private void processNamespaceFile(InputStream inputStream, DTSFileSQLItem tableSQL, String tableName) throws Exception
    {
        BufferedReader buffer = new BufferedReader(new InputStreamReader(inputStream, Charset.forName("UTF-8")));
        String headerLine = buffer.readLine();
        parseHeader(headerLine);
        String dataLine = buffer.readLine();
        buffer.close();
        String[] rowData = parseRow(dataLine);
        String namespaceID = rowData[0];
        if (StringUtils.isEmpty(namespaceID))
        {
            return;
        }
        String sql = "";
        int count = DBUtilities.executeCountSQL(_conn, "select count(*) from dts_namespace where id = " + Long.parseLong(namespaceID));
        if (count == 0)
        {
            sql = tableSQL.FullSQL;
        }
        else
        {
            sql = tableSQL.NewSQL;
        }
        
        PreparedStatement ps = _conn.prepareStatement(sql);
        ps.setNString(1, rowData[1]);
        ps.setNString(2, rowData[2]);
        ps.setNString(3, rowData[3]);
        // A non-numeric value in column 4, including the null marker, makes parseLong throw and
        // fails the namespace.
        ps.setLong(4, Long.parseLong(rowData[4]));
        ps.setNString(5, rowData[5]);
        ps.setNString(6, rowData[6]);
        ps.setNString(7, rowData[7]);         
        ps.setNString(8, rowData[8]);
        // NULL_STR is the files' null marker, as in importRow.
        if (rowData[9] != null && (!rowData[9].equals(DataConversion.NULL_STR)))
        {
            ps.setLong(9, Long.parseLong(rowData[9])); 
        }
        else
        {
            ps.setNull(9, java.sql.Types.NUMERIC);
        }
        ps.setLong(10, Long.parseLong(namespaceID)); 
        ps.executeUpdate();
        _conn.commit();
        ps.close();
    }
    
	
	/**
	 * Runs the table's live delete SQL for one namespace, only for archive-tracked tables;
	 * untracked tables are left alone. The name with _ARCH or _arch removed is used only in log
	 * messages.
	 */
	private void deleteLiveTableData(String fileNamePrefix, int namespaceID)
			throws Exception {
		DTSFileSQLItem tableSQL = DTSFileSQL.getSQLString(DistributionNode.DATABASE_CONFIG.getDBType(), fileNamePrefix);

		if (tableSQL == null) {
			throw new IllegalArgumentException("Unknown file name: "
					+ fileNamePrefix);
		}

		// only do at ARCH table tracking of file
		if (tableSQL.IsArchTable) {

			// remove _arch or _ARCH from name if it's there
			String fileName = fileNamePrefix.replace("_ARCH", "");
			fileName = fileName.replace("_arch", "");

			TraceUtility.traceLog_Info(PackageApplier.class.getName(),
					"Starting '" + fileName + "' data deletes.");
			// The whole delete runs as one statement and one commit, and its elapsed time is
			// logged in seconds.
			long beg = System.currentTimeMillis();

			String sql = tableSQL.LiveDeleteSQL;
			sql = MessageFormat.format(sql, "" + namespaceID);
			PreparedStatement ps = _conn.prepareStatement(sql);
			try
			{
			    ps.execute();
			    _conn.commit();
			}
			finally
			{
			    DBUtilities.closeStatement(ps);
			}

			TraceUtility.traceLog_Info(PackageApplier.class.getName(),
					"Finished '" + fileName + "' data deletes in "
							+ ((System.currentTimeMillis() - beg) / 1000.0)
							+ " secs");
		}
	}
	
	/**
	 * Copies a namespace's rows into the live table with the table's live insert SQL, with {0} set
	 * to the namespace ID; like the delete, it runs only for tracked tables and commits once.
	 */
	private void insertLiveTableData(String fileNamePrefix, int namespaceID) throws Exception
	{
		DTSFileSQLItem tableSQL = DTSFileSQL.getSQLString(DistributionNode.DATABASE_CONFIG.getDBType(), fileNamePrefix);

		if (tableSQL == null)
		{
			throw new IllegalArgumentException("Unknown file name: " + fileNamePrefix);
		}
		
		// only do at ARCH table tracking of file
		if (tableSQL.IsArchTable)
		{
			
			// remove _arch or _ARCH from name if it's there
			String fileName = fileNamePrefix.replace("_ARCH", "");
			fileName = fileName.replace("_arch", "");
            
            TraceUtility.traceLog_Info(PackageApplier.class.getName(), "Starting '" + fileName + "' new data insert.");
            long beg = System.currentTimeMillis();
			
            String sql = tableSQL.LiveInsertSQL;
            sql = MessageFormat.format(sql, "" + namespaceID);
            PreparedStatement ps = _conn.prepareStatement(sql);
            try
            {
                ps.execute();
                _conn.commit();
            }
            finally
            {
                DBUtilities.closeStatement(ps);
            }
            
            TraceUtility.traceLog_Info(PackageApplier.class.getName(), "Finished '" + fileName + "' new data insert in " + ((System.currentTimeMillis() - beg) / 1000.0) + " secs");
		}
	}
	
	
	/**
	 * Needs both a tracked table and HasUpdateSQL; the database-specific SQL gets the namespace ID
	 * as {0} and the version as {1}, so namespace 12 version 3 fills them with "12" and "3".
	 */
	private void updateLiveTableData(String fileNamePrefix, int namespaceID, int versionID) throws Exception
	{
		DTSFileSQLItem tableSQL = DTSFileSQL.getSQLString(DistributionNode.DATABASE_CONFIG.getDBType(), fileNamePrefix);

		if (tableSQL == null)
		{
			throw new IllegalArgumentException("Unknown file name: " + fileNamePrefix);
		}
		
		// only do at ARCH table tracking of file
		if (tableSQL.IsArchTable && tableSQL.HasUpdateSQL)
		{
			// remove _arch or _ARCH from name if it's there
			String fileName = fileNamePrefix.replace("_ARCH", "");
			fileName = fileName.replace("_arch", "");
            
            TraceUtility.traceLog_Info(PackageApplier.class.getName(), "Starting '" + fileName + "' data updates.");
            long beg = System.currentTimeMillis();
            
            DBType dbType = DistributionNode.DATABASE_CONFIG.getDBType();
            String sql = tableSQL.getLiveUpdateSQL(dbType);
            sql = MessageFormat.format(sql, "" + namespaceID, "" + versionID);
            PreparedStatement ps = _conn.prepareStatement(sql);
            try
            {
                ps.execute();
                _conn.commit();
            }
            finally
            {
                DBUtilities.closeStatement(ps);
            }
            
            TraceUtility.traceLog_Info(PackageApplier.class.getName(), "Finished '" + fileName + "' data updates in " + ((System.currentTimeMillis() - beg) / 1000.0) + " secs");
		}
	}
	
	/**
	 * Picks the zip entry for one table and loads it. Full packages, and untracked tables in a
	 * diff package, load a whole file; tracked tables in a diff package apply a .del file and then
	 * a .new file. Entries missing from the zip are skipped without error, and license, authority
	 * and namespace files go to their own single-row handlers.
	 */
	private void applyARCHTableData(String baseFilePath, String fileNamePrefix, String fileNameSuffix, PackageNameSpace ns, DTSImportProcess ip, boolean isMap) throws Exception
	{
		DTSFileSQLItem tableSQL = DTSFileSQL.getSQLString(DistributionNode.DATABASE_CONFIG.getDBType(), fileNamePrefix);
        if (tableSQL == null)
        {
            throw new IllegalArgumentException("Unknown file name: " + fileNamePrefix);
        }

        boolean isLicenseFile = "DTS_CONTENT_LICENSE".equals(fileNamePrefix);
        boolean isAuthorityFile = "DTS_AUTHORITY".equals(fileNamePrefix);
        boolean isNamespaceFile = "DTS_NAMESPACE".equals(fileNamePrefix);
        
		String fileName = "";
		InputStream instream = null;
		try
		{
		    // import the full package, or the entire file if this table is not tracked
			if (_distPackage.getIsFullPackage() || !tableSQL.IsArchTable)
			{
				// Base "data/12/" with prefix "DTS_X" in a full package gives
				// "data/12/DTS_X.full", and a full-package map gives "data/mapping/DTS_X-5-7.map";
				// the suffix is appended only for full-package maps.
				fileName = baseFilePath + fileNamePrefix;

				if (_distPackage.getIsFullPackage())
				{
				    if (!isMap)
				    {
				        fileName += ".full";
				    }
				    else
				    {
				        fileName += fileNameSuffix + ".map";
				    }
				}
				else
				{
				    // the revision table is read from the new file rather than the full one
					if ("DTS_REVISION".equals(fileNamePrefix))
					{
						fileName += ".new";
					}
					else
					{
						fileName += ".full";
					}
				}
			
		        if (ZipUtility.getIsValidZipEntry(_distPackage.getDistributionPackageFile(), fileName))
		        {
		            instream = ZipUtility.getZipEntryFileStream(_distPackage.getDistributionPackageFile(), fileName);
		            if (isLicenseFile)
		            {
		                processLicenseFile(instream, tableSQL, fileNamePrefix, ns.getNameSpaceID());
		            }
		            else if (isAuthorityFile)
		            {
		                processAuthorityFile(instream, tableSQL, fileNamePrefix);
            		}
		            else if (isNamespaceFile)
		            {
		                processNamespaceFile(instream, tableSQL, fileNamePrefix);
		            }
		            else
		            {
                        // get the full sql string
                        String sql = tableSQL.FullSQL;
                        // replace {0}'s with empty strings to denote no changes
                        if (!tableSQL.IsArchTable)
                        {
                            // Oracle needs FROM DUAL in the NewData select
                            if (sql.contains("{0}) NewData") && DistributionNode.DATABASE_CONFIG.getDBType() == DBType.ORACLE)
                            {
                                sql = MessageFormat.format(sql, "FROM DUAL"); 
                            }
                            else
                            {
                                sql = MessageFormat.format(sql, "");
                            }
                        }
                        // Tracked tables in a full package use FullSQL as it stands and untracked
                        // tables have {0} filled; in both cases no revision parameters are bound,
                        // so data columns start at parameter 1.
                        processStreamData(instream, sql, fileNamePrefix, false, false, ns, ip);
	                }
		        }
			}
			else
			{
			    if (isLicenseFile)
			    {
			        // don't allow updates to license
			        return;
			    }

			    // do delta processing
				if (tableSQL.IsArchTable)
				{
					// process deletes
					fileName = baseFilePath + fileNamePrefix + fileNameSuffix + ".del";
                    if (ZipUtility.getIsValidZipEntry(_distPackage.getDistributionPackageFile(), fileName))
                    {
        				instream = ZipUtility.getZipEntryFileStream(_distPackage.getDistributionPackageFile(), fileName);
        				// Delete rows bind revision parameters and get no progress record, so the
        				// whole .del file is replayed on every run that reaches it.
        				processStreamData(instream, tableSQL.DeleteSQL, fileNamePrefix, true, true, ns, null);
                    }
					
		            // process "new" data
					fileName = baseFilePath + fileNamePrefix + fileNameSuffix + ".new";
                    if (ZipUtility.getIsValidZipEntry(_distPackage.getDistributionPackageFile(), fileName))
                    {
        				instream = ZipUtility.getZipEntryFileStream(_distPackage.getDistributionPackageFile(), fileName);
                        String sql = tableSQL.NewSQL;
                        // replace {0}'s with empty strings to denote no changes
                        if (sql.contains("{0}) NewData") && DistributionNode.DATABASE_CONFIG.getDBType() == DBType.ORACLE)
                        {
                            sql = MessageFormat.format(sql, "FROM DUAL"); 
                        }
                        else
                        {
                            sql = MessageFormat.format(sql, "");
                        }
        				// Map .new files bind no revision parameters, so their data starts at
        				// parameter 1; namespace .new files reserve parameters 1 to 3.
        				processStreamData(instream, sql, fileNamePrefix, !isMap, false, ns, null);
                    }
				}
			}
		}
		catch(IOException ex)
		{
			TraceUtility.traceLog(PackageApplier.class.getName(), "An error occurred reading zip entry '" + fileName + "' file stream.", ex);
				throw ex;
		}
		finally
		{
			if (instream != null)
			{
				instream.close();
			}
		}
	}
	
	/**
	 * Streams one tab-delimited file into batched executions of SQL. The first line is the header
	 * that sets column names and types, and each later line becomes one batched row. Batches
	 * execute and commit every DATABASE_COMMIT_SIZE lines, and the line count is saved to the
	 * progress record so a rerun skips lines already loaded.
	 */
	private int processStreamData(InputStream inputStream, String SQL, String tableName, boolean addRevisionFields, boolean doingDelete, PackageNameSpace ns, DTSImportProcess ip) throws Exception
	{
		int updatedCount = 0;
        int rowCount = 0;
        long beg = System.currentTimeMillis();
        long start = System.currentTimeMillis();
        String descStart = "full import.";
        String descFinished = "Imported ";
        if (addRevisionFields)
        {
            descStart = doingDelete ? "deletes." : "new import.";
            descFinished = doingDelete ? "Deleted " : "Imported ";
        }

        TraceUtility.traceLog_Info(PackageApplier.class.getName(), "Starting " + tableName + " " + descStart);
        
        PreparedStatement ps = _conn.prepareStatement(SQL);
        BufferedReader reader = null;
        String sCurrentLine = "";
        boolean useNString = DistributionNode.DATABASE_CONFIG.getDBType().useNString();
        try
        {
            int startLine = 0;
            if (ip != null && ip.getNumLinesImported() > 0) 
            {
                startLine = ip.getNumLinesImported();
            }
            
            // 2 to the 14th gives a 16384-character read buffer.
            int bufferSize = (int)Math.pow(2, 14);
            reader = new BufferedReader(new InputStreamReader(inputStream, Charset.forName("UTF-8")), bufferSize);
            // Reading stops at end of file or at the first empty line; anything after an empty
            // line is not read.
            while (((sCurrentLine = reader.readLine()) != null) && !StringUtils.isEmpty(sCurrentLine)) 
            {
                rowCount++;
                
                // check first line
                if (rowCount == 1)
                {
                    // Revision parameters are set once on the first line because JDBC keeps
                    // parameter values across addBatch until they are changed. Deletes bind the
                    // version date twice and then a fixed literal date; new rows bind the version
                    // date, the literal date and the namespace ID.
                    if (addRevisionFields)
                    {
                        if (doingDelete)
                        {
                            DBUtilities.preparedStatementSetData(ps, 
                                    "date", 
                                    1,
                                    ns.getVersionDate());
                            DBUtilities.preparedStatementSetData(ps, 
                                    "date", 
                                    2,
                                    ns.getVersionDate());
                            DBUtilities.preparedStatementSetData(ps, 
                                    "date", 
                                    3,
                                    "2050-01-01 12:00:00.000");
                        }
                        else
                        {
                            DBUtilities.preparedStatementSetData(ps, 
                                    "date", 
                                    1,
                                    ns.getVersionDate());
                            DBUtilities.preparedStatementSetData(ps, 
                                    "date", 
                                    2,
                                    "2050-01-01 12:00:00.000");
                            DBUtilities.preparedStatementSetData(ps, 
                                    "number", 
                                    3,
                                    "" + ns.getNameSpaceID());
                        }
                    }
                                        
                    // parse header to for import information
                    if (!getHeaders(sCurrentLine, tableName))
                    {
                        break;
                    }
                }
                // process data
                else
                {
                    // process lines following a partial import
                    if (rowCount > startLine)
                    {
                        importRow(ps, useNString, sCurrentLine, tableName, addRevisionFields ? 3 : 0);
                        
                        // commit batches at specified size
                        if ((rowCount % DistributionNode.DATABASE_COMMIT_SIZE) == 0)
                        {
                            ps.executeBatch();
                            if (ip != null)
                            {
                                // update with current line count
                                ip.updateDatabase(_conn, tableName, rowCount, DTSImportProcess.IMPORT_STATUS_INCOMPLETE);
                            }
                            _conn.commit();
                            TraceUtility.traceLog_Info(PackageApplier.class.getName(), descFinished + tableName + " rows: # " + rowCount + " in " + ((System.currentTimeMillis() - beg) / 1000.0) + " secs");
                            beg = System.currentTimeMillis();
                        }
                    }
                }
                
                // log every xxx row to show activity
                if ((rowCount % 100000) == 0)
                {
                    TraceUtility.traceLog_Info(PackageApplier.class.getName(), "Processed " + rowCount + " rows.");
                }
            }
            
            ps.executeBatch();
            _conn.commit();
        }
        catch(Exception ex)
        {
            TraceUtility.traceLog_Error(PackageApplier.class.getName(), "Error processing stream data: " + ex.getMessage());
            throw ex;
        }
        finally
        {
            if (reader != null)
            {
                reader.close();
            }
            if (ps != null)
            {
                ps.close();
            }
        }
        
        // update import process
        if (rowCount > 0 && ip != null)
        {
            // Records the final line count for this table; the next file's record update in
            // applyNameSpaceData replaces it with that file's name and 0.
            ip.updateDatabase(_conn, tableName, rowCount, DTSImportProcess.IMPORT_STATUS_INCOMPLETE);
        }
        
        // The summary is logged only for empty files and files longer than one batch; files that
        // fit in one batch log only their start.
        if (rowCount == 0 || rowCount > DistributionNode.DATABASE_COMMIT_SIZE)
        {
            TraceUtility.traceLog_Info(PackageApplier.class.getName(), "Finished " + tableName + " rows: " + rowCount + " in " + ((System.currentTimeMillis() - start) / 1000.0) + " secs");
        }
        
		return updatedCount;
	}
	
	/**
	 * Resets the header state before parsing so columns from a previous file do not carry over;
	 * returns false when no column was found.
	 */
	private boolean getHeaders(String buffer, String fileName) throws Exception
	{
		headerMap = new Hashtable<String, String>();
		headerVec = new Vector<String>();
		parseHeader(buffer);
		if (headerVec.size() == 0)
		{
			TraceUtility.traceLog_Error(PackageApplier.class.getName(), "No header information present in the data file '" + fileName + "'. Cannot import without headers.");			
			return false;
		}
		
		return true;
	}
	
	private void parseHeader(String header) throws Exception
	{
		// Header "id[number]\tname[string]\tnote" gives headerVec [id, name] with types number and
		// string; "note" has no bracket and is dropped. The type is the text between "[" and the
		// last character, and StringTokenizer skips empty tokens between adjacent tabs.
		StringTokenizer st = new StringTokenizer(header, _delimiter);
		while( st.hasMoreTokens() ) {
			String head = st.nextToken();
			int index = head.indexOf( "[" );
			if( index != -1 ) {
				String headerName = head.substring(0, index);
				String type = head.substring(index+1, head.length()-1);
				headerMap.put( headerName, type );
				headerVec.addElement( headerName );				
			}			
		}			
	}
	
	/**
	 * The array length is the number of header columns. An empty field keeps its slot as an empty
	 * value; an absent value is written as <<[NULL]>>. Missing trailing columns stay null, and
	 * more values than headers throws ArrayIndexOutOfBoundsException.
	 */
	private String[] parseRow(String row) throws Exception
	{
	    String[] rowData = new String[headerVec.size()];
        int i = 0;
        // split takes the delimiter as a regular expression; a tab has no special meaning there.
        for( String colData : row.split(_delimiter) ) {
            rowData[i++] = colData;
        }   
        return rowData;
	}
	
	/**
	 * Binds one data line to ps and adds it to the batch. Column i goes to parameter i +
	 * revisionFieldCount + 1, so with 3 revision fields column 0 binds to parameter 4; null and
	 * NULL_STR values are bound as nulls of the header's type.
	 */
	private void importRow(PreparedStatement ps, boolean useNString, String buffer, String tableName, int revisionFieldCount) throws SQLException, Exception 
	{
		String head = "";
		String type = "";
		String[] rowData = parseRow(buffer);		
		
		for( int i = 0; i < rowData.length; i++ ) {
			head = headerVec.elementAt( i );
			type = headerMap.get( head );
			
			if( rowData[i] != null && !rowData[i].equals(DataConversion.NULL_STR) ) {					
				// Only non-null values take the useNString flag; the null overload needs just the
				// type.
				DBUtilities.preparedStatementSetData(ps, type, useNString, i + revisionFieldCount + 1, rowData[i]);
			}
			else {
				DBUtilities.preparedStatementSetData(ps, type, i + revisionFieldCount + 1, null);
			}			
		}
		
		ps.addBatch();
	}
	
    /**
     * Runs the database's analyze statements after a successful apply when RUN_POST_ANALYZE is
     * set, with the owner name as parameter 1 for Oracle. A failing statement is logged and the
     * rest still run; nothing is committed here.
     */
    private void runPostAnalyze()
	{
	    if (!DistributionNode.RUN_POST_ANALYZE)
	    {
	        return;
	    }
	    
        TraceUtility.traceLog_Info(PackageApplier.class.getName(), "Running post-apply analyze SQL.");
        ArrayList<String> analyzeStatements = DTSSQL.getAnalyzeStatements(DistributionNode.DATABASE_CONFIG.getDBType());
        for (String analyzeSQL : analyzeStatements)
        {
            PreparedStatement ps = null;
            try
            {
            ps = _conn.prepareStatement(analyzeSQL);
                if (DistributionNode.DATABASE_CONFIG.getDBType() == DBType.ORACLE)
                {
                    DBUtilities.preparedStatementSetData(ps, "string", 1, DistributionNode.DATABASE_CONFIG.getOwnerName());
                }
            ps.execute();
            }
            catch (Exception ex)
            {
                TraceUtility.traceLog(PackageApplier.class.getName(), "An error occurred executing analyze statement '" + analyzeSQL + "'.", ex);
            }
            finally
            {
                DBUtilities.closeStatement(ps);
            }
            
        }
        TraceUtility.traceLog_Info(PackageApplier.class.getName(), "Completed post-apply analyze SQL.");
	}
}
