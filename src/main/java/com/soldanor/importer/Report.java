/*
 * Builds a tab-delimited change report that shows how an incoming distribution package affects
 * content in local namespaces. The loaders read entries from the package zip into three GID-keyed
 * maps of deleted, updated and new items. The deletions must be loaded before the updates, because
 * update loading moves a GID that appears in both files out of the deleted map. Superconcept rows
 * are then attached to items already held in any map. Query rows become result items in
 * `_results`, and `printResults` writes a header block, one line per result and a summary built
 * from counts gathered while the rows are written.
 */
package com.soldanor.importer;

import com.soldanor.utilities.DBUtilities;
import com.soldanor.utilities.FileSystemUtilities;
import com.soldanor.utilities.TraceUtility;
import com.soldanor.utilities.ZipUtility;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Hashtable;

import org.apache.axis.utils.StringUtils;

public abstract class Report {

	private static String LS = System.getProperty("line.separator");
	private static String DELIMITER = "\t";

	/**
	 * Column titles for the result rows. Each row that `printResults` writes has the same sixteen
	 * tab-separated fields in this order.
	 */
	private static String _HEADER = 
		// Update Info
        "Update Type" + DELIMITER +
        "Updated Object" + DELIMITER +
        "Updated Id" + DELIMITER +
        "Updated Code" + DELIMITER +
        "Updated Code in Source" + DELIMITER +
        "Updated Namespace" + DELIMITER +

        // Affected Relationship Info
        "Relationship Type" + DELIMITER +
        "Relationship Name" + DELIMITER +
        "Relationship Namespace" + DELIMITER + 
        "Relationship Namespace ID" + DELIMITER +

        // Local Object Info
        "Local Object" + DELIMITER +
        "Local Id" + DELIMITER +
        "Local Code" + DELIMITER +
        "Local Namespace" + DELIMITER +
        "Local Namespace Id" + DELIMITER +
        "Local Namespace Code" + LS;

	private static String _HLINE = 
        "-----------" + DELIMITER +
        "--------------" + DELIMITER +
        "--------------" + DELIMITER +
        "--------------" + DELIMITER +
        "----------------------" + DELIMITER +
        "-----------------" + DELIMITER +
        "-----------------" + DELIMITER +
        "--------------" + DELIMITER +
        "--------------" + DELIMITER +
        "--------------" + DELIMITER +
        "--------------" + DELIMITER +
        "--------------" + DELIMITER +
        "---------------" + DELIMITER +
        "------------------" + DELIMITER +
        "--------------------" + LS;
	
	/**
	 * `_packNSVersion` stays null when the package has no manifest. The header and summary then
	 * write nothing, but the loaders and the row writer still read it.
	 */
	public Report(File reportDirectory, DistributionPackage diffPackage, ReportSettings reportSettings, Connection conn) {
		_conn = conn;
		_reportDirectory = reportDirectory;
		_distributionPackage = diffPackage;
		_reportSettings = reportSettings;

		if (diffPackage.getPackageManifest() != null)
			_packNSVersion = diffPackage.getPackageManifest().getDefaultNamespaceInformation();

	}
	
	abstract void runReport(ArrayList<LocalNamespace> localNameSpaces) throws Exception ;

	abstract String getReportName(LocalNamespace ln);

	// helper methods

	// generate a deleted item list
	void loadDistPackDeletedItems(String delFileName) throws Exception {
		
		InputStream instream = null;
		
		try {

			String fileName = "data/" + _packNSVersion.getNameSpaceID() + "/" + delFileName + ".del";

			instream = ZipUtility.getZipEntryFileStream(_distributionPackage.getDistributionPackageFile(), fileName);

			BufferedReader reader = new BufferedReader(new InputStreamReader(instream, "UTF-8"));

			String sCurrentLine;

			int rowCount = 0;

			// Reading continues only while the reader reports buffered or ready input, and blank
			// lines do not count toward the header row.
			while ( reader.ready()) {

				sCurrentLine = reader.readLine();

				// skip null line if present in the text file
				if (StringUtils.isEmpty(sCurrentLine)) {
					continue;
				}

				// skip the header row
				if (++rowCount == 1) 
					continue;

				// note : creating a temp term item here with just the GID
				_deletedItems.put(sCurrentLine, new TermItem(sCurrentLine));

			} // end while

		} catch (IOException ex) {
			TraceUtility.traceLog(Report.class.getName(), 
					"An error occurred reading zip entry '" + delFileName + "' file stream while generating reports.", ex);
			// The failure is logged and rethrown, and the finally block still closes the zip entry
			// stream.
			throw ex;
		} finally {
			if (instream != null)
				instream.close();
		}

	}

	/**
	 * Reads the `.new` entry and builds a TermItem from each data row, using the column positions
	 * in `newFileFieldIndexes`. This must run after `loadDistPackDeletedItems`, because deciding
	 * between a status change and an addition depends on `_deletedItems`. If `keepNewItems` is
	 * false, rows whose GID is not among the deletions are dropped.
	 */
	void loadDistPackUpdateItems(String newFileName, TermItemIndexes newFileFieldIndexes, boolean keepNewItems) throws Exception {

		InputStream instream = null;

		try {

			String fileName = "data/" + _packNSVersion.getNameSpaceID() + "/" + newFileName + ".new";

			instream = ZipUtility.getZipEntryFileStream(_distributionPackage.getDistributionPackageFile(), fileName);

			BufferedReader reader = new BufferedReader(new InputStreamReader(instream, "UTF-8"));

			String sCurrentLine;

			int rowCount = 0;

			while ( reader.ready()) {

				sCurrentLine = reader.readLine();

				// skip null line if present in the text file
				if (StringUtils.isEmpty(sCurrentLine)) {
					continue;
				}

				// skip the header row
				if (++rowCount == 1) 
					continue;

				String[] rowData = parseRow(sCurrentLine);

				TermItem termItem = new TermItem(rowData, newFileFieldIndexes);

				// check if the concept GID is present in a deleted context
				// if so, then report only the status update

				if (_deletedItems.containsKey( termItem.GID )) {

					if ( termItem.Status.equalsIgnoreCase("A") ) 
						termItem.ActionType = ReportActionType.Changed;
					else
						termItem.ActionType = ReportActionType.Inactivated;

					_deletedItems.remove( termItem.GID );
					_updatedItems.put(termItem.GID, termItem);

				} else if (keepNewItems){
					termItem.ActionType = ReportActionType.Added;
					_newItems.put(termItem.GID, termItem);
				}

			} // end while

		} catch (IOException ex) {
			TraceUtility.traceLog(Report.class.getName(), 
					"An error occurred reading zip entry '" + newFileName + "' file stream while generating reports.", ex);
			throw ex;
		} finally {
			if (instream != null)
				instream.close();
		}
	}

	/**
	 * Reads a superconcept difference file, the `.del` entry when `delFile` is true and the `.new`
	 * entry otherwise. Column 0 holds a concept GID and column 1 a superconcept GID. Column 1 is
	 * added to the removed or added superconcept list of whichever loaded item has that concept
	 * GID. Rows for concepts that are in none of the three maps are ignored, so this must run
	 * after the item loaders.
	 */
	void loadDistPackSuperConceptItems(String difFileName, boolean delFile) throws Exception {

		InputStream instream = null;

		try {

			String fileName = "data/" + _packNSVersion.getNameSpaceID() + "/" + difFileName + (delFile ? ".del" : ".new");

			instream = ZipUtility.getZipEntryFileStream(_distributionPackage.getDistributionPackageFile(), fileName);

			BufferedReader reader = new BufferedReader(new InputStreamReader(instream, "UTF-8"));

			String sCurrentLine;

			int rowCount = 0;

			while ( reader.ready()) {

				sCurrentLine = reader.readLine();

				// skip null line if present in the text file
				if (StringUtils.isEmpty(sCurrentLine)) {
					continue;
				}

				// skip the header row
				if (++rowCount == 1) 
					continue;

				String[] rowData = parseRow(sCurrentLine);
				
				String conceptGID = rowData[0]; 
				
				TermItem termItem = null;

				// Lookup order is deleted, then updated, then new. Because
				// `loadDistPackUpdateItems` keeps each GID in only one of these maps, at most one
				// match is expected.
				if (_deletedItems.containsKey( conceptGID )) {

					termItem = _deletedItems.get( conceptGID );

				} else if (_updatedItems.containsKey( conceptGID )) {

					termItem = _updatedItems.get( conceptGID );

				} else if (_newItems.containsKey(conceptGID)) {
					
					termItem = _newItems.get(conceptGID);
				
				} 
				
				if (termItem != null) {
					
					if (delFile) 
						termItem.DelSupGIDs.add( rowData[1] );
					else
						termItem.NewSupGIDs.add( rowData[1] );
					
				}

			} // end while

		} catch (IOException ex) {
			TraceUtility.traceLog(Report.class.getName(), 
					"An error occurred reading zip entry '" + difFileName + "' file stream while generating reports.", ex);
			throw ex;
		} finally {
			if (instream != null)
				instream.close();
		}
	}

	/**
	 * Splits a row on tabs. An empty field keeps its slot, so for "a\t\tb" this gives
	 * ["a", "", "b"] and column indexes match the file's columns.
	 */
	private String[] parseRow(String row) throws Exception {

		// `String.split` takes a regular expression, and a plain tab matches only itself. Trailing
		// empty fields are dropped, so a row ending in tabs yields a shorter array; `TermItem`
		// guards against that with length checks.
		return row.split(DELIMITER);

	}

	/**
	 * Shorthand for the case where the query rows describe the updated object itself (target
	 * Self).
	 */
	void executeUpdateResultSQL(PreparedStatement ps, TermItem termItem, ReportRelationshipType relationShipType) throws Exception {
		executeUpdateResultSQL(ps, termItem, relationShipType, ReportActionTarget.Self);
	}
	
	/**
	 * Runs an already-bound query and adds one UpdateResultItem per returned row to `_results`,
	 * tagging each with the relationship type. The result set is closed in finally, but the
	 * statement is left open for the caller. Results accumulate across calls until the object is
	 * discarded.
	 */
	void executeUpdateResultSQL(PreparedStatement ps, TermItem termItem, 
			ReportRelationshipType relationShipType, ReportActionTarget target) throws Exception {

		ResultSet res  = null;    
		
		try {

			res = ps.executeQuery();

			if (!res.isClosed())
				while(res.next()) {
					UpdateResultItem item = new UpdateResultItem(res, termItem, target);
					item.RelationshipType = relationShipType;
					this._results.add( item );
				}

		} finally {
			
			DBUtilities.closeResultset(res);
			
		}

	}

	// ** report generation support
	void printResults(LocalNamespace localNamespace) throws Exception {
		
		if (!FileSystemUtilities.validateDirectory("DTSDistributionNode.properties", "REPORTS_PATH", _reportDirectory.toString()))
			throw new Exception("Reports directory does not exist: " + _reportDirectory.toString());
		
		File fileReport = new File(_reportDirectory, this.getReportName(localNamespace));
		
		FileWriter writer = null;
		
		try {
		
			writer = new FileWriter(fileReport);
		
			printHeader(writer, localNamespace);
			
			printResults(writer, localNamespace);
			
			printSummary(writer, localNamespace);
			
		} finally {
			
			FileSystemUtilities.closeFileWriter(writer);
			
		}
		
	}

	private void printHeader(FileWriter writer, LocalNamespace localNameSpace) throws IOException {

		if (writer == null || localNameSpace == null || _packNSVersion == null)
			return;

		String local = localNameSpace.getNamespaceDescription();
		String localVersionName;
		String localVersionId;

		// account for versionId of "0"
		if (localNameSpace.getNamespaceVersionID() == 0) {
			localVersionName = "-- NA --";
			localVersionId = "-- NA --";
		} else {
			localVersionName = localNameSpace.getNamespaceVersionName();
			localVersionId = localNameSpace.getNamespaceVersionID()+"";
		}

		String nonlocal = _packNSVersion.getNamespaceName();
		String nonlocalNewVersionName = _packNSVersion.getPackageVersionName();
		String nonlocalNewVersionId = _packNSVersion.getPackageVersionDate()+"";
		String nonlocalCurrVersionName = _packNSVersion.getAppliedVersionName();
		String nonlocalCurrVersionId = _packNSVersion.getAppliedVersionID()+"";

		Date currentDate = new Date();
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy");
		
		writer.write(
					"Content Change Management Report - Copyright (c) " + formatter.format(currentDate) + " Example Vendor." + LS + 
			        "------------------------------------------------------" + LS + new Date() + LS + LS +
			        "Source Namespace : " + LS +
			        "  Name          : " + local + LS +
			        "  Version Name  : " + localVersionName + LS +
			        "  Version Id    : " + localVersionId + LS + LS +
			        "Target (updated) Namespace      : " + LS +
			        "  Name                 : " + nonlocal + LS +
			        "  New Version Name     : " + nonlocalNewVersionName + LS +
			        "  New Version Id       : " + nonlocalNewVersionId + LS +
			        "  Current Version Name : " + nonlocalCurrVersionName + LS +
			        "  Current Version Id   : " + nonlocalCurrVersionId + LS + LS +
			        " Note : New version refers to target update to be installed and " + LS +
			        "        Current version refers to target content present in knowledgebase." + LS
				);

		writer.write(
			    LS + "@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@" +
			    "@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@" +
			    LS + LS
			    );

		writer.flush();

	}

	/**
	 * Writes every accumulated result as one line and rebuilds `_reportCounts` from scratch.
	 * Because of that, the summary reflects only the rows written in this pass.
	 */
	private void printResults(FileWriter writer, LocalNamespace lns) throws IOException {
		
		// include the header columns
		writer.write(_HEADER);
		writer.write(_HLINE);
		
		ArrayList<String> uniqueLocalObjectGIDs = new ArrayList<String>();
		ArrayList<String> uniqueUpdatedObjectGIDs = new ArrayList<String>();
		
		_reportCounts = new UpdateResultCounts();

		// include each update item as a row delimited report line
		StringBuilder sb = new StringBuilder();
		
		for (UpdateResultItem result : _results) {

			// unless multiple relative actions are allowed, report each local object of a relative result only once
			if (!result.IsSelfResult && !this._reportSettings.getAllowMultipleRelativeActions()) 
				if (uniqueLocalObjectGIDs.contains(result.LocalObject.GID))
					continue;
				else
					uniqueLocalObjectGIDs.add(result.LocalObject.GID);
			
			_reportCounts.incrementCount(result);

			sb = new StringBuilder();
			
			// update info
			sb.append(result.UpdateType + DELIMITER);

			sb.append(result.UpdatedObject.Name + DELIMITER);
			sb.append(result.UpdatedObject.ID + DELIMITER);
			sb.append(result.UpdatedObject.Code + DELIMITER);
			sb.append(result.UpdatedCodeInSource + DELIMITER);
			sb.append(_packNSVersion.getNamespaceName() + DELIMITER); 
			
			// affected relationship info
			sb.append(result.RelationshipType.toString() + DELIMITER);
			sb.append(result.RelationshipName + DELIMITER);

			sb.append(lns.getNamespaceDescription() + DELIMITER);
			sb.append(lns.getNamespaceID() + DELIMITER);

			// local object info
			sb.append(result.LocalObject.Name + DELIMITER);
			// `getInt` gives 0 for a SQL NULL, so an ID of 0 or less is printed as an empty field.
			sb.append((result.LocalObject.ID > 0 ? result.LocalObject.ID : "") + DELIMITER);
			sb.append(result.LocalObject.Code + DELIMITER);
			
			sb.append(lns.getNamespaceDescription() + DELIMITER);
			sb.append(lns.getNamespaceID() + DELIMITER);
			sb.append(lns.getNamespaceCode());		

			// write the row to file
			writer.write(sb.toString() + LS);
			
			// Tracks distinct updated-object GIDs over all written rows, self and relative, and
			// that total becomes `objectCounter`.
			if (!uniqueUpdatedObjectGIDs.contains(result.UpdatedObject.GID))
				uniqueUpdatedObjectGIDs.add(result.UpdatedObject.GID);
			
		}

		_reportCounts.objectCounter = uniqueUpdatedObjectGIDs.size();
		
		writer.flush();

	}

	/**
	 * The first total is the sum of the six relationship counters, and each counter's line is
	 * printed only when it is above zero. `objectCounter` is reported on its own and is not part
	 * of that total.
	 */
	private void printSummary(FileWriter writer, LocalNamespace localNameSpace) throws IOException {

		if (writer == null || localNameSpace == null || _packNSVersion == null)
			return;

		String localNspName = localNameSpace.getNamespaceDescription();
		String nonLocalNspName = _packNSVersion.getNamespaceName();
		
		writer.write(
				LS + LS + 
				"@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@" +
				"@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@" +
				LS + LS);

		writer.write("Report Summary" + LS);
		writer.write("--------------" + LS + LS);
	    
		writer.write("* Total number of [ " + localNspName + " ] relationships affected : " + _reportCounts.totalUpdateCount() + LS);

		if (_reportCounts.superCounter > 0)
			writer.write(" * Number of [ " + localNspName + " ] subconcepts affected : " + _reportCounts.superCounter + LS);
		
		if (_reportCounts.roleCounter > 0)
			writer.write(" * Number of [ " + localNspName + " ] roles affected : " + _reportCounts.roleCounter + LS);
		
		if (_reportCounts.associationCounter > 0)
			writer.write(" * Number of [ " + localNspName + " ] concept associations affected : " + _reportCounts.associationCounter + LS);
		
		if (_reportCounts.synonymCounter > 0)
			writer.write(" * Number of [ " + localNspName + " ] synonyms affected : " + _reportCounts.synonymCounter + LS);

		if (_reportCounts.termAssociationCounter > 0)
			writer.write(" * Number of [ " + localNspName + " ] term associations affected : " + _reportCounts.termAssociationCounter + LS);

		if (_reportCounts.propertyCounter > 0)
			writer.write(" * Number of [ " + localNspName + " ] properties affected : " + _reportCounts.propertyCounter + LS + LS);

		writer.write("* Total number of [ " + nonLocalNspName + " ] object updates : " + _reportCounts.objectCounter + LS);
		
        writer.flush();

	}

	
	
	// helper classes

	class UpdateResultCounts {

		/**
		 * Keys made of relationship type text plus updated GID, used to count each pair once.
		 */
		private ArrayList<String> uniqueUpdatedItems = new ArrayList<String>();

		public int superCounter = 0;
		public int roleCounter = 0;
		public int associationCounter = 0;
		public int synonymCounter = 0;
		public int termAssociationCounter = 0;
		public int propertyCounter = 0;
		public int objectCounter = 0;
		
		/**
		 * Only self results are counted. A result whose type-and-GID key was seen before adds
		 * nothing. For example, two RoleStated rows for GID X raise `roleCounter` by 1, but a
		 * RoleInferred row for X has a different key and raises it again, to 2. Relationship types
		 * outside the listed ones pass the duplicate check but raise no counter.
		 */
		public void incrementCount(UpdateResultItem result) {
			
			if (!result.IsSelfResult)
				return;
			
			String key = result.RelationshipType.toString() + result.UpdatedObject.GID;
			
			if (uniqueUpdatedItems.contains(key))
				return;
			else
				uniqueUpdatedItems.add(key);
			
			if (result.RelationshipType == ReportRelationshipType.SuperconceptInferred ||
					result.RelationshipType == ReportRelationshipType.SuperconceptStated)
				superCounter++;

			else if (result.RelationshipType == ReportRelationshipType.RoleInferred ||
					result.RelationshipType == ReportRelationshipType.RoleStated)
				roleCounter++;

			else if (result.RelationshipType == ReportRelationshipType.Association)
				associationCounter++;

			else if (result.RelationshipType == ReportRelationshipType.Synonym)
				synonymCounter++;

			else if (result.RelationshipType == ReportRelationshipType.TermAssociation)
				termAssociationCounter++;

			else if (result.RelationshipType == ReportRelationshipType.LocalProperty)
				propertyCounter++;
			
		}

		public int totalUpdateCount() {
			return superCounter + roleCounter + associationCounter +
			synonymCounter + termAssociationCounter + propertyCounter;
		}
		
	}

	
	
	/**
	 * One report row combining the updated package object, the affected local object and the
	 * relationship between them, filled from a query row. The columns read are 1 for the
	 * relationship name, 2 to 4 for the local object's name, ID and code, 5 and 7 for the updated
	 * object's name and code, and 8 for its code in the source.
	 */
	class UpdateResultItem {

		public String UpdateType = "";
		public TermItem UpdatedObject;
		public String UpdatedCodeInSource;
		public ReportRelationshipType RelationshipType;
		public String RelationshipName;
		public TermItem LocalObject;
		public boolean IsSelfResult;
		
		UpdateResultItem(ResultSet rs, TermItem updatedObject, ReportActionTarget actionTarget) throws Exception {

			UpdatedCodeInSource = "";
			RelationshipType = null;
			RelationshipName = "";
			IsSelfResult = true;

			// The copy constructor does not carry over the superconcept lists, so the stored copy
			// starts with empty lists.
			UpdatedObject = new TermItem(updatedObject);
			LocalObject = new TermItem();

			// For a non-Self target, the update type is the target's text, a space and the action,
			// such as "<target> Changed". The name and code then stay as loaded from the package
			// file.
			if (actionTarget != ReportActionTarget.Self) {
				this.UpdateType = actionTarget.toString() + " " + updatedObject.ActionType.toString();
				IsSelfResult = false;
			} else {
				this.UpdateType = updatedObject.ActionType.toString();
				this.UpdatedObject.Name = rs.getString(5);
				this.UpdatedObject.Code = rs.getString(7);
			}
			
			// Removed items hold only a GID from the `.del` file, so their name and code always
			// come from the query, whatever the target.
			if (updatedObject.ActionType == ReportActionType.Removed) {
				this.UpdatedObject.Name = rs.getString(5);
				this.UpdatedObject.Code = rs.getString(7);
			}
			
			// use resultset to set local object values
			this.RelationshipName = rs.getString(1);

			this.LocalObject.Name = rs.getString(2);
			this.LocalObject.ID = rs.getInt(3);
			this.LocalObject.Code = rs.getString(4);
			
			String temp = rs.getString(8);

			// A null or empty column 8 leaves `UpdatedCodeInSource` as "".
			if (!StringUtils.isEmpty(temp))
				this.UpdatedCodeInSource = temp;
			
		}

	}

	/**
	 * One package concept. Superconcept GIDs added or removed by the package are collected in
	 * `NewSupGIDs` and `DelSupGIDs`.
	 */
	class TermItem {
		public String GID = "";
		public String Name = "";
		public int ID = 0;
		public String Code = "";
		public String Status = "";
		public ReportActionType ActionType = ReportActionType.Added;
		
		public ArrayList<String> NewSupGIDs = new ArrayList<String>();
		public ArrayList<String> DelSupGIDs = new ArrayList<String>();
		
		TermItem () {		
		}
		
		// use this constructor for deleted items list
		TermItem (String GID) {
			this.GID = GID;
			this.ActionType = ReportActionType.Removed;
		}
		
		// reads the fields from a parsed row, skipping indexes beyond the row length
		TermItem(String[] rowData, TermItemIndexes indexes) {

			if (rowData.length > indexes.GIDIndex)
				this.GID = rowData[indexes.GIDIndex];

			if (rowData.length > indexes.NameIndex)
				this.Name = rowData[indexes.NameIndex];
				
			if (rowData.length > indexes.CodeIndex)
				this.Code = rowData[indexes.CodeIndex];
				
			if (rowData.length > indexes.IDIndex)
				this.setID( rowData[indexes.IDIndex] );
				
			if (rowData.length > indexes.StatusIndex)
				this.Status = rowData[indexes.StatusIndex];
				
			ActionType = ReportActionType.Changed;
			
		}
		
		TermItem(TermItem copyFrom) {

			this.GID = copyFrom.GID;
			this.Name = copyFrom.Name;
			this.ID = copyFrom.ID;
			this.Code = copyFrom.Code;
			this.ActionType = copyFrom.ActionType;
			this.Status = copyFrom.Status;

		}

		/**
		 * A value that is not a valid integer is logged and leaves ID at its previous value, which
		 * is 0 for a newly parsed row.
		 */
		private void setID(String id) {

			try {
				this.ID = Integer.parseInt(id);
			} catch (NumberFormatException ex) {
				TraceUtility.traceLog(Report.class.getName(), 
						"Unable to parse interger value from string '" + id + "'.", ex);
			}

		}

	}

	/**
	 * Zero-based column positions in a split `.new` row. A new instance uses these defaults, and
	 * the fields can be changed before it is passed to `loadDistPackUpdateItems`.
	 */
	class TermItemIndexes {
		public int GIDIndex = 1;
		public int IDIndex = 2;
		public int CodeIndex = 3;
		public int NameIndex = 4;
		public int StatusIndex = 7;
	}

	
	Connection _conn = null;
	File _reportDirectory = null;
	DistributionPackage _distributionPackage = null;
	ReportSettings _reportSettings = null;
	
	PackageNamepaceVersion _packNSVersion = null;
	
	/**
	 * Keyed by GID. Items only in the `.new` file, kept when `keepNewItems` is true.
	 */
	Hashtable<String, TermItem> _newItems = new Hashtable<String, TermItem>();
	/**
	 * Keyed by GID. GIDs from the `.del` file that were not re-added by the `.new` file, each
	 * marked Removed.
	 */
	Hashtable<String, TermItem> _deletedItems = new Hashtable<String, TermItem>();
	/**
	 * Keyed by GID. Items found in both files, marked Changed or Inactivated according to their
	 * status.
	 */
	Hashtable<String, TermItem> _updatedItems = new Hashtable<String, TermItem>();

	/**
	 * Filled by `executeUpdateResultSQL` and never cleared here, so every printed report includes
	 * all rows collected so far.
	 */
	ArrayList<UpdateResultItem> _results = new ArrayList<UpdateResultItem>();
	
	UpdateResultCounts _reportCounts = new UpdateResultCounts();
	
}
