/*
 * Builds a tab-separated text report of the subsets touched by a distribution package. It reads
 * the package's deleted and new concept rows from the zip, keeps the concepts that are removed,
 * changed or inactivated, and then finds which subsets name those concepts in their stored XML
 * definitions or hold them as members. runReport drives a fixed order: the deleted list must be
 * loaded before the new rows, because a new row is kept only when its GID is already in the
 * deleted list, and both must exist before subset definitions and members are matched against
 * them. The steps share two GID-keyed term maps, the subset map and the counts, which printResults
 * fills before printSummary reads them.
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
import java.sql.Statement;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Hashtable;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.apache.axis.utils.StringUtils;
import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public final class ReportSubset {
	
	/**
	 * Platform line separator, used for every line break written to the report.
	 */
	private static String LS = System.getProperty("line.separator");
	private static String DELIMITER = "\t";
	
	/**
	 * Column titles for the nine tab-separated columns that printResult writes in the same order.
	 */
	private static String _HEADER = 
			new StringBuilder("Updated Namespace").append(DELIMITER).append("Subset Name").append(DELIMITER).append("Reason").append(DELIMITER).append("Update Type").append(DELIMITER)
			.append("Concept Name").append(DELIMITER).append("Updated Code Name").append(DELIMITER).append("Updated Id").append(DELIMITER).append("Updated Code").append(DELIMITER).append("Updated Code in Source").append(LS)
		.toString();
	
	/**
	 * Dash underline with one group per header column, kept at the same nine columns as _HEADER.
	 */
	private static String _HLINE = 
			new StringBuilder("--------------").append(DELIMITER).append("--------------").append(DELIMITER).append("--------------").append(DELIMITER).append("----------------------").append(DELIMITER)
			.append("-----------------").append(DELIMITER).append("-----------------").append(DELIMITER).append("------------------").append(DELIMITER).append("------------------").append(DELIMITER).append("--------------------").append(LS)
		.toString();
	
	/**
	 * Open database connection supplied by the caller; this class creates statements on it but
	 * does not close it.
	 */
	Connection _conn = null;
	File _reportDirectory = null;
	DistributionPackage _distributionPackage = null;
	ReportSettings _reportSettings = null;
	
	/**
	 * Default namespace of the package manifest, set once in the constructor; it picks the zip
	 * entry paths, filters concepts by namespace ID and names the report.
	 */
	PackageNamepaceVersion _packNSVersion = null;	
	/**
	 * Subsets keyed by subset ID; only subsets that have an expression row are added, so members
	 * of other subsets are never reported.
	 */
	Hashtable<Integer, SubsetItem> _subsets = new Hashtable<Integer, SubsetItem>();
	
	/**
	 * Concepts listed in the .del entry and keyed by their GID line; after the .new entry is read,
	 * only GIDs with no matching new row remain, all with action Removed.
	 */
	Hashtable<String, SubsetTerm> _deletedItems = new Hashtable<String, SubsetTerm>();
	/**
	 * GIDs that appear in both the .del and .new entries, keyed by GID and marked Changed or
	 * Inactivated.
	 */
	Hashtable<String, SubsetTerm> _updatedItems = new Hashtable<String, SubsetTerm>();
	/**
	 * Totals for the summary; printResults replaces this object, so it holds real counts only
	 * after the rows have been written.
	 */
	UpdateResultCounts _reportCounts = new UpdateResultCounts();
	
	
	/**
	 * Keeps the arguments for later steps and reads the namespace once; a package whose manifest
	 * has no default namespace information makes later steps fail on _packNSVersion.
	 */
	public ReportSubset(File reportDirectory, DistributionPackage diffPackage, ReportSettings reportSettings, Connection conn) {
		_conn = conn;
		_reportDirectory = reportDirectory;
		_distributionPackage = diffPackage;
		_reportSettings = reportSettings;
				
		_packNSVersion = diffPackage.getPackageManifest().getDefaultNamespaceInformation();
	}
	
	/**
	 * The calls must keep this order: the update loader needs the deleted map, the definition
	 * parsing inside loadSubsetItems looks terms up in both maps, member loading attaches rows
	 * only to subsets already loaded, and printing comes last.
	 */
	void runReport() throws Exception{
		loadDistPackDeletedItems();
		loadDistPackUpdateItems();
		
		TraceUtility.traceLog_Info(ReportSubset.class.getName(), new StringBuilder("Starting subset report.").append("  Processing ").append(_deletedItems.size()).append(" deleted items and ").append(_updatedItems.size()).append(" updated items.").toString());
		
		loadSubsetItems();
		loadSubsetMembers();
		
		printResults();
		
		TraceUtility.traceLog_Info(ReportSubset.class.getName(), "Finished subset report.");		
	}	
	
	/**
	 * For a namespace named NS1 this returns "DTS_SUBSET-NS1.rep"; printResults uses it as the
	 * output file name inside the report directory.
	 */
	String getReportName() {
		return new StringBuilder("DTS_SUBSET-").append(_packNSVersion.getNamespaceName()).append(".rep").toString();
	}	
	
	/**
	 * Fills _deletedItems from the .del entry of the package zip, using each non-empty line after
	 * the first as the GID.
	 */
	private void loadDistPackDeletedItems() throws Exception {
		InputStream instream = null;		
		
		try {			
			// For namespace ID 12 the entry path is "data/12/DTS_CONCEPT_ARCH.del".
			String fileName = new StringBuilder("data/").append(_packNSVersion.getNameSpaceID()).append("/").append("DTS_CONCEPT_ARCH").append(".del").toString();
			instream = ZipUtility.getZipEntryFileStream(_distributionPackage.getDistributionPackageFile(), fileName);			
			BufferedReader reader = new BufferedReader(new InputStreamReader(instream, "UTF-8"));			
			
			int rowCount = 0;
			while(reader.ready()) {
				String sCurrentLine = reader.readLine();
				
				if(!StringUtils.isEmpty( sCurrentLine )) {
					// rowCount counts only non-empty lines, so the first non-empty line is skipped
					// as the header even when blank lines come before it.
					if(++rowCount == 1)
						continue;
					
					// A repeated GID line replaces the earlier entry, so each GID is kept once.
					_deletedItems.put(sCurrentLine, new SubsetTerm(sCurrentLine));
				}
			}
			
		} catch(IOException ex) {
			TraceUtility.traceLog(ReportSubset.class.getName(), "An error occurred reading zip entry 'DTS_CONCEPT_ARCH.del' file stream while generating reports." , ex);
			throw ex;
		} finally {
			if(instream != null)
				instream.close();
		}		
	}	
	
	/**
	 * Reads the .new entry and moves every GID found there out of _deletedItems into _updatedItems
	 * with its new row data; rows whose GID was not deleted are dropped.
	 */
	private void loadDistPackUpdateItems() throws Exception {
		InputStream instream = null;		
		
		try {			
			String fileName = new StringBuilder("data/").append(_packNSVersion.getNameSpaceID()).append("/").append("DTS_CONCEPT_ARCH").append(".new").toString();
			instream = ZipUtility.getZipEntryFileStream(_distributionPackage.getDistributionPackageFile(), fileName);			
			BufferedReader reader = new BufferedReader(new InputStreamReader(instream, "UTF-8"));
			
			int rowCount = 0;
			while(reader.ready()) {
				String sCurrentLine = reader.readLine();
				
				if(!StringUtils.isEmpty( sCurrentLine )) {
					if(++rowCount == 1)
						continue;
					
					// Splits on tabs into the columns that TermItemIndexes points at.
					String[] rowData = parseRow(sCurrentLine);
					SubsetTerm termItem = new SubsetTerm(rowData, new TermItemIndexes());
					// convert deleted to changed
					if(_deletedItems.containsKey(termItem.GID)){
						// A status of "A" in any case means the concept is still active, so it is
						// Changed. Any other value, including the empty default when the row has
						// fewer than eight columns, makes it Inactivated.
						if(termItem.Status.equalsIgnoreCase("A"))
							termItem.ActionType = ReportActionType.Changed;
						else						
							termItem.ActionType = ReportActionType.Inactivated;
						
						// Removing the GID here leaves _deletedItems with only true removals, so
						// one concept never shows up under two action types.
						_deletedItems.remove(termItem.GID);
						_updatedItems.put(termItem.GID, termItem);
					}					
				}
			}
			
		} catch(IOException ex) {
			TraceUtility.traceLog(ReportSubset.class.getName(), "An error occurred reading zip entry DTS_CONCEPT_ARCH.new' file stream while generating reports.", ex);
			throw ex;
		} finally {
			if(instream != null)
				instream.close();
		}		
	}	
	
	/**
	 * Tab is the only separator; quoting is not handled, so a tab inside a value shifts the later
	 * columns.
	 */
	private String[] parseRow(String row) throws Exception {
		// An empty column keeps its slot, so later fields stay at their own index.
		return row.split(DELIMITER);
	}	
	
	/**
	 * Loads each subset together with the concepts its stored definition expression names, limited
	 * to changed concepts of the package namespace.
	 */
	void loadSubsetItems() throws Exception {
		ResultSet res = null;
		Statement stmt = null;
		
		try {
			// load info for all subsets and their definition expressions
			String sql = "select a.subset_id, a.name, b.subset_expression from dts_subset a inner join dts_subset_expression b on a.subset_id = b.subset_id";		
			
			stmt = _conn.createStatement();
			res = stmt.executeQuery(sql);
			
			// The inner join drops subsets without an expression row, and a subset with several
			// expression rows keeps only the last one read, because put replaces by subset ID.
			if(!res.isClosed()) {
				while(res.next()) {
					SubsetItem newItem = new SubsetItem();
					
					newItem.ID = res.getInt(1);
					newItem.Name = res.getString(2);
					newItem.DefinitionItems = parseSubsetExpression(res.getBinaryStream(3));
					
					_subsets.put(newItem.ID, newItem);
				}
			}
		} finally {
			DBUtilities.closeResultset(res);
			DBUtilities.closeStatement(stmt);
		}
	}
	
	/**
	 * Parses one stored XML expression, collects concept IDs from both "concepts" and "concept"
	 * elements, and turns them into report terms for concepts changed by this package.
	 */
	private ArrayList<SubsetTerm> parseSubsetExpression(InputStream inputStream) throws Exception{
		ArrayList<Integer> conceptIDs = new ArrayList<Integer>();
		DocumentBuilderFactory dbFactory = DocumentBuilderFactory.newInstance();
		// do not resolve external entities in stored expressions
		dbFactory.setFeature("http://xml.org/sax/features/external-general-entities", false);
		dbFactory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		dbFactory.setXIncludeAware(false);
		dbFactory.setExpandEntityReferences(false);
		DocumentBuilder dBuilder = dbFactory.newDocumentBuilder();
		Document doc = dBuilder.parse(inputStream);
		
		NodeList concepts1 = doc.getElementsByTagName("concepts");
		// getElementsByTagName matches exact tag names, so the two calls find different elements
		// and their ID lists are joined; duplicates are removed only inside each call.
		conceptIDs.addAll( parseSubsetExpressionConcepts(concepts1) );
		
		NodeList concepts2 = doc.getElementsByTagName("concept");
		conceptIDs.addAll( parseSubsetExpressionConcepts(concepts2) );
		
		return loadSubsetTermsFromID(conceptIDs);
	}
	
	/**
	 * Returns the distinct concept IDs whose namespace ID equals the package namespace, in
	 * document order.
	 */
	private ArrayList<Integer> parseSubsetExpressionConcepts(NodeList concepts) {
		ArrayList<Integer> conceptIDs = new ArrayList<Integer>();
		
		for (int s = 0; s < concepts.getLength(); s++) {			 
			Node concept = concepts.item(s);
	 
			NodeList conceptProps = concept.getChildNodes();
			
			// Elements with four or fewer child nodes are skipped; otherwise the child at position
			// 1 gives the namespace ID and the child at position 3 gives the concept ID.
			if(conceptProps.getLength() > 4) {
				Node conceptNamespace = conceptProps.item(1);
				
				int namespaceID = -1;
				// A child text that is not an integer is logged and the element is skipped, so one
				// bad entry does not stop the rest.
				try{ namespaceID = Integer.parseInt(conceptNamespace.getTextContent()); } catch(Exception ex) {
					TraceUtility.traceLog(ReportSubset.class.getName(), "Error extracting namespace ID from subset expression:", ex);
					continue;
				}
				
				// if current node is from the namespace associated with the distpack
				if(_packNSVersion.getNameSpaceID() == namespaceID) {
					
					int conceptID = -1;
					try{ conceptID = Integer.parseInt(conceptProps.item(3).getTextContent()); } catch(Exception ex) {
						TraceUtility.traceLog(ReportSubset.class.getName(), "Error extracting concept ID from subset expression:", ex);
						continue;
					}
					
					if(!conceptIDs.contains(conceptID))
						conceptIDs.add(conceptID);
				}
			}				
		}
		
		return conceptIDs;
	}
	
	/**
	 * Looks up each concept ID in the package namespace, keeps only rows whose GID is in the
	 * updated or deleted map, and returns one copied term per matching row.
	 */
	private ArrayList<SubsetTerm> loadSubsetTermsFromID(ArrayList<Integer> conceptIDs) throws Exception{		
		ArrayList<SubsetTerm> rvs = new ArrayList<SubsetTerm>();
		
		TraceUtility.traceLog_Info(ReportSubset.class.getName(), "Starting subset definition processing.");
		
		String sql = 
			"SELECT   " + 
			"a.gid, " +
			" a.name as updated_object, " + 
			" a.id as updated_id, " + 
			" a.code as updated_code, " + 
			" (select x.value from dts_concept_property x, dts_property_type y WHERE x.type_gid = y.gid AND x.concept_gid = a.gid AND y.name = 'Code in Source') as updated_codeinsource FROM dts_concept a " + 
			"WHERE  a.id = ? " + 
			" and a.namespace_id = ?";		
		
		PreparedStatement ps = _conn.prepareStatement(sql);
		for(Integer conceptID : conceptIDs) {
	        // The statement is prepared once and its two parameters are reset for each ID,
	        // namespace ID included.
	        DBUtilities.preparedStatementSetData(ps, "number", 1, "" + conceptID);
	        DBUtilities.preparedStatementSetData(ps, "number", 2, "" + _packNSVersion.getNameSpaceID());
	        ResultSet res = null;
	        
	        try {
		        res = ps.executeQuery();
		        
		        if(!res.isClosed()) {
					while(res.next()) {
						String GID = res.getString(1);
						SubsetTerm difItem = null;
						
						// The updated map is checked first; after loading, a GID sits in only one
						// map, so the order only sets which map is read.
						if(_updatedItems.containsKey(GID))
							difItem = _updatedItems.get(GID);
						else if(_deletedItems.containsKey(GID))
							difItem = _deletedItems.get(GID);
						
						if(difItem != null) {
							// The term is copied so that the database name set below stays on this
							// report row and does not change the shared map entry.
							SubsetTerm updatedTerm = new SubsetTerm(difItem);
							
							updatedTerm.Name = res.getString(2);
							updatedTerm.UpdatedCodeInSource = res.getString(5);
							
							// For Removed or Inactivated terms, ID and Code come from the database
							// row. A Changed term keeps the ID and Code read from the .new row, so
							// for a Changed concept the report shows the package values.
							if(difItem.ActionType == ReportActionType.Removed || difItem.ActionType == ReportActionType.Inactivated) {
								updatedTerm.ID = res.getInt(3);
								updatedTerm.Code = res.getString(4);							
							}
							
							rvs.add(updatedTerm);
						}
						
					}
				}
	        } finally {
	        	DBUtilities.closeResultset(res);
	        }
		}
		// The statement is closed only after the loop completes; each result set is closed in its
		// own finally block.
		ps.close();		
		
		TraceUtility.traceLog_Info(ReportSubset.class.getName(), "Finished processing subset definitions.");		
		
		return rvs;
	}
	
	/**
	 * For each changed or removed concept, finds the subsets that hold it as a member and adds a
	 * copied term to each loaded subset.
	 */
	private void loadSubsetMembers() throws Exception {
		// combine deleted and updated terms into one list
		ArrayList<SubsetTerm> allChangedTerms = new ArrayList<SubsetTerm>();
		allChangedTerms.addAll(_deletedItems.values());
		allChangedTerms.addAll(_updatedItems.values());
		
		TraceUtility.traceLog_Info(ReportSubset.class.getName(), "Starting subset member processing.");
		
		String sql = 
		"SELECT a.subset_id, " + 
		"b.name as updated_object," + 
		"b.id as updated_id," +
		"b.code as updated_code," + 
		"(select x.value from dts_concept_property x, dts_property_type y WHERE x.type_gid = y.gid AND x.concept_gid = b.gid AND y.name = 'Code in Source') as updated_codeinsource " +
		"FROM dts_subset_concept a  " + 
		" inner join dts_concept b on a.concept_gid = b.gid " + 
		"WHERE   a.concept_gid = ?";		
		
		PreparedStatement ps = _conn.prepareStatement(sql);
		for(SubsetTerm termItem : allChangedTerms) {
	        // The GID string is bound as a number parameter, matching the concept_gid column it is
	        // compared against.
	        DBUtilities.preparedStatementSetData(ps, "number", 1, termItem.GID);
	        ResultSet res = null;
	        
	        try {
		        res = ps.executeQuery();
		        
		        if(!res.isClosed()) {
					while(res.next()) {
						int subsetID = res.getInt(1);
						
						// Membership rows for subsets not in _subsets, which are those without an
						// expression row, are ignored.
						if(_subsets.containsKey(subsetID)) {
							SubsetItem sub = _subsets.get(subsetID);
							// A new copy per membership row lets the same concept appear in
							// several subsets with its own row data.
							SubsetTerm updatedTerm = new SubsetTerm(termItem);
							
							updatedTerm.Name = res.getString(2);
							updatedTerm.UpdatedCodeInSource = res.getString(5);							

							if(updatedTerm.ActionType == ReportActionType.Removed || updatedTerm.ActionType == ReportActionType.Inactivated) {								
								updatedTerm.Name = res.getString(2);
								updatedTerm.ID = res.getInt(3);
								updatedTerm.Code = res.getString(4);
							}
							
							sub.MemberItems.add(updatedTerm);
						}
					}
				}
	        } finally {
	        	DBUtilities.closeResultset(res);
	        }
		}
		ps.close();		
		
		TraceUtility.traceLog_Info(ReportSubset.class.getName(), "Finished processing subset members.");		
	}	
	
	/**
	 * Writes the report file in three parts; the summary must follow the rows because the rows
	 * pass sets the counts it prints.
	 */
	void printResults() throws Exception {		
		// Stops with an exception before creating any file when the directory check returns false.
		if(!FileSystemUtilities.validateDirectory("DTSDistributionNode.properties", "REPORTS_PATH", _reportDirectory.toString())) {
			throw new Exception("Reports directory does not exist.");
		}
		
		File fileReport = new File(_reportDirectory, getReportName());
		FileWriter writer = null;
		try {
			// FileWriter replaces any existing report of the same name and writes in the platform
			// default charset.
			writer = new FileWriter(fileReport);
			printHeader(writer);
			
			printResults(writer);			
			
			printSummary(writer);
		} finally {
			FileSystemUtilities.closeFileWriter(writer);			
		}
	}
	
	/**
	 * Writes the title block with the namespace and version details; if there is no namespace
	 * information it returns without writing anything.
	 */
	private void printHeader(FileWriter writer) throws IOException {
		String namespaceName;
		String newVersionName;
		String newVersionId;
		String currentVersionName;
		String currentVersionId;
		
		if( writer == null || _packNSVersion == null)
			return;
		
		namespaceName = _packNSVersion.getNamespaceName();
		newVersionName = _packNSVersion.getPackageVersionName();
		// The version date and applied ID are turned into text by string concatenation, so a null
		// prints as "null".
		newVersionId = "" + _packNSVersion.getPackageVersionDate();
		currentVersionName = _packNSVersion.getAppliedVersionName();
		currentVersionId = "" + _packNSVersion.getAppliedVersionID();
		
		Date currentDate = new Date();
		// Only the four-digit year of the current date is put into the title line.
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy");  
		
		writer.write(
				new StringBuilder("Content Change Management Report-Subset").append(" - ")
				.append("Copyright (c) ").append(formatter.format(currentDate)).append(" Example Corp.").append(LS)
				.append("------------------------------------------------------").append(LS)
				.append(new Date()).append(LS).append(LS)
				.append("Namespace      : ").append(LS)
				.append("  Name                 : ").append(namespaceName).append(LS)
				.append("  New Version Name     : ").append(newVersionName).append(LS)
				.append("  New Version Id       : ").append(newVersionId).append(LS)
				.append("  Current Version Name : ").append(currentVersionName).append(LS)
				.append("  Current Version Id   : ").append(currentVersionId).append(LS)
				.append(LS)
				.append(" Note : New version refers to namespace update to be installed and ").append(LS)
				.append("        Current version refers to namespace content present in knowledgebase.").append(LS)
			.toString());
		
		writer.write(
				new StringBuilder(LS).append("@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@").append(LS).append(LS)
			.toString());
				
		writer.flush();
	}	
	
	/**
	 * Writes one row for each member term and each definition term of every subset and recounts
	 * the summary totals along the way. Rows follow Hashtable iteration order, so subsets are not
	 * sorted.
	 */
	private void printResults(FileWriter writer) throws IOException {		
		writer.write(_HEADER);
		writer.write(_HLINE);
		
		_reportCounts = new UpdateResultCounts();
		ArrayList<Integer> uniqueSubsetIDs = new ArrayList<Integer>();
		
		for(SubsetItem subset : _subsets.values()) {
			// Example: a subset with two member terms and one definition term adds 2 to the member
			// count, 1 to the definition count, and 1 to subsetsAffected.
			_reportCounts.subsetMemmbersAffected += subset.MemberItems.size();
			_reportCounts.subsetDefinitionsAffected += subset.DefinitionItems.size();
			
			for(SubsetTerm term : subset.MemberItems)
				printResult(writer, subset, "Member", term);
			
			for(SubsetTerm term : subset.DefinitionItems)
				printResult(writer, subset, "Definition", term);
			
			// count subset changed
			if(subset.MemberItems.size() > 0 || subset.DefinitionItems.size() > 0) {
				if(!uniqueSubsetIDs.contains(subset.ID))
					uniqueSubsetIDs.add(subset.ID);
			}				
		}
		
		_reportCounts.subsetsAffected = uniqueSubsetIDs.size();
		
		writer.flush();
	}
	
	/**
	 * Writes one tab-separated row with the same nine columns, in the same order, as _HEADER. Null
	 * values print as the text "null" through string concatenation.
	 */
	private void printResult(FileWriter writer, SubsetItem subset, String reason, SubsetTerm term) throws IOException {
		StringBuilder sb = new StringBuilder();
		
		sb.append(_packNSVersion.getNamespaceName() + DELIMITER);
		sb.append(subset.Name + DELIMITER);
		sb.append(reason + DELIMITER);
		sb.append(term.ActionType.toString() + DELIMITER);			
		sb.append(term.Name + DELIMITER);			
		// The updated-name column, taken from the .new row's name column, is filled only for
		// Changed terms; other action types leave it empty.
		sb.append((term.ActionType == ReportActionType.Changed ? term.UpdatedName : "") + DELIMITER);
		sb.append(term.ID + DELIMITER);
		sb.append(term.Code + DELIMITER);
		sb.append(term.UpdatedCodeInSource);
		sb.append(LS);
		
		writer.write(sb.toString());
	}	
	
	
	/**
	 * Writes the closing block with the three totals; it reads _reportCounts, so it prints zeros
	 * unless printResults(writer) ran first.
	 */
	private void printSummary(FileWriter writer) throws IOException {
		String nsName;
		
		if( writer == null || _packNSVersion == null)
			return;
		
		nsName = _packNSVersion.getNamespaceName();
		
		writer.write(
				new StringBuilder(LS).append(LS).append(LS).append("@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@").append(LS).append(LS)
			.toString());			
		
		writer.write(new StringBuilder("Report Summary").append(LS).toString());
		writer.write(new StringBuilder("--------------").append(LS).append(LS).toString());
		
				
		writer.write(
				new StringBuilder("* Total number of [ ").append(nsName).append(" ] subsets affected : ").append(_reportCounts.subsetsAffected).append(LS)
				.append("* Total number of [ ").append(nsName).append(" ] subset members affected : ").append(_reportCounts.subsetMemmbersAffected).append(LS)
				.append("* Total number of [ ").append(nsName).append(" ] subset definition concepts affected : ").append(_reportCounts.subsetDefinitionsAffected).append(LS)
			.toString());	
		
		writer.flush();
	}
	
	class UpdateResultCounts {
		public int subsetsAffected = 0;
		public int subsetMemmbersAffected = 0;
		public int subsetDefinitionsAffected = 0;
	}
	
	/**
	 * One concept change as it moves from the package files into a report row; the copy
	 * constructor makes a separate row per subset.
	 */
	class SubsetTerm {
        public String GID = "";
        public String Name = "";
        public String UpdatedCodeInSource = "";
        public String UpdatedName = "";
        public int ID = 0;  
        public String Code = "";
        public String Status = "";
        public ReportActionType ActionType = ReportActionType.Changed;
        
        SubsetTerm() {}
        
        /**
         * A term built from a .del line has only its GID, and its action is set to Removed.
         */
        SubsetTerm(String GID) {
        	this.GID = GID;
        	this.ActionType = ReportActionType.Removed;
        }
        
        /**
         * Reads only the columns that exist, so a short row keeps the empty defaults for missing
         * fields. Example: "x\tG1\t42\tC9\tNewName\t\t\tA" gives GID G1, ID 42, Code C9,
         * UpdatedName NewName and Status A.
         */
        SubsetTerm(String[] rowData, TermItemIndexes indexes) {
        	if(rowData.length > indexes.GIDIndex)
        		GID = rowData[indexes.GIDIndex];
        	
        	if(rowData.length > indexes.NameIndex)
        		UpdatedName = rowData[indexes.NameIndex];
        	
        	if(rowData.length > indexes.CodeIndex)
        		Code = rowData[indexes.CodeIndex];
        	
        	if(rowData.length > indexes.IDIndex)
        		this.setID(rowData[indexes.IDIndex]);
        	
        	if(rowData.length > indexes.StatusIndex)
        		Status = rowData[indexes.StatusIndex];
        	
        	this.ActionType = ReportActionType.Changed;        		
        }
        
        /**
         * Copies all eight fields, so a caller can change the copy's name, ID or code without
         * touching the original.
         */
        SubsetTerm(SubsetTerm copyFrom) {
        	this.GID = copyFrom.GID;
        	this.Name = copyFrom.Name;
        	this.UpdatedName = copyFrom.UpdatedName;
        	this.UpdatedCodeInSource = copyFrom.UpdatedCodeInSource;
        	this.ID = copyFrom.ID;
        	this.Code = copyFrom.Code;        	
        	this.ActionType = copyFrom.ActionType;
        	this.Status = copyFrom.Status;
        }
        
        /**
         * A value that is not an integer is logged and ID keeps its previous value, which is 0 for
         * a newly built term.
         */
        private void setID(String id) {
        	try {
				this.ID = Integer.parseInt(id);
			} catch (NumberFormatException ex) {
				TraceUtility.traceLog(ReportSubset.class.getName(), new StringBuilder("Unable to parse interger value from string '").append(id).append("'.").toString(), ex);
			}
        }
	}
	
	/**
	 * Zero-based column positions in the .new rows; column 0 and columns 5 and 6 are not read.
	 */
	class TermItemIndexes {
		public int GIDIndex = 1;
		public int IDIndex = 2;
		public int CodeIndex = 3;
		public int NameIndex = 4;
		public int StatusIndex = 7;
	}
	
	/**
	 * A subset and the report terms found for it: MemberItems come from membership rows and
	 * DefinitionItems from the stored expression.
	 */
	class SubsetItem {
		public int ID = 0;
        public String Name = "";
        public String Description = "";
        public String Status = "";
        public ArrayList<SubsetTerm> MemberItems = new ArrayList<SubsetTerm>();
        public ArrayList<SubsetTerm> DefinitionItems = new ArrayList<SubsetTerm>();
	}
}
