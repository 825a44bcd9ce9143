package com.soldanor.importer;

import com.soldanor.utilities.DBUtilities;
import com.soldanor.utilities.TraceUtility;

import java.io.File;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.util.ArrayList;

/**
 * The report of local namespace items related to changed terms.
 */
public final class ReportTerms extends Report {

	/**
	 * Constructor
	 * @param reportDirectory The directory where the reports are written.
	 * @param diffPackage     Differences package from namespace/version comparison in DIFF directory.
	 * @param reportSettings  The report settings.
	 * @param conn            The local database connection for reports.
	 */
	public ReportTerms(File reportDirectory, DistributionPackage diffPackage, ReportSettings reportSettings, Connection conn) {
		super(reportDirectory, diffPackage, reportSettings, conn);
	}

	/**
	 * Get the formatted DTS_TERM_ARCHIVE report file name.
	 * @param lns The local user namespace to associate to the report.
	 * @return The DTS_TERM_ARCHIVE report file name.
	 */
	String getReportName(LocalNamespace lns) {
		// For example, description "Local", version "2" and package namespace "Core" give
		// "DTS_TERM_ARCHIVE-Local-2-Core.rep".
		return "DTS_TERM_ARCHIVE-" + lns.getNamespaceDescription() + "-" + lns.getNamespaceVersionName() + "-" + _packNSVersion.getNamespaceName() + ".rep"; 
	}
		
	/**
	 * Run the root Term report.
	 * @param listLocalNamespaces List of namespaces to report against. 
	 * @throws Exception.
	 */
	void runReport(ArrayList<LocalNamespace> listLocalNamespaces) throws Exception {
			
		// get all of the deleted terms.
		loadDistPackDeletedItems( "DTS_TERM_ARCH" );
		
		// get all of the updated terms with the pre-update values. Term rows hold archive_iid, gid,
		// id, code, name, status, so the status sits at index 5.
		TermItemIndexes termIndexes = new TermItemIndexes();
		termIndexes.StatusIndex = 5;
		loadDistPackUpdateItems( "DTS_TERM_ARCH" , termIndexes, false );
		
		// load all of the changed terms into one ArrayList.
		ArrayList<TermItem> listAllChangedTerms = new ArrayList<TermItem>();
		// Deleted and updated terms are loaded once and shared by every namespace pass. Deleted
		// terms come first, so each query handles them before the updated ones.
		listAllChangedTerms.addAll(_deletedItems.values()); listAllChangedTerms.addAll(_updatedItems.values());
		
		// _results is replaced for each namespace, so each report holds only the rows found in
		// that namespace.
		for(LocalNamespace lns : listLocalNamespaces) {
			
			// setup the environment for processing.
			_results = new ArrayList<>();
			
			TraceUtility.traceLog_Info( ReportTerms.class.getName(), new StringBuilder("Starting DTS_TERM_ARCH term report for local namespace '").append(lns.getNamespaceDescription()).append("'.  Processing ")
					.append(_deletedItems.size()).append(" deleted items and ").append(_updatedItems.size()).append(" updated items.").toString());
							
			// The three lookups append to _results in this order, which is the order the rows
			// reach printResults.
			getSynynomResults( lns , listAllChangedTerms );
			getAssociationResults( lns , listAllChangedTerms );
			getPropertyResults( lns , listAllChangedTerms );

			printResults( lns );
			
			TraceUtility.traceLog_Info( ReportTerms.class.getName(), "Finished DTS_TERM_ARCH term report.");
		}	
	}
   
    /**
     * See which terms have changed synonyms.
     * @throws Exception
     */
	private void getSynynomResults( LocalNamespace lns , ArrayList<TermItem> listAllChangedTerms ) throws Exception {
		
		// Progress is logged every DATABASE_COMMIT_SIZE terms. With a size of 500, lines appear
		// after terms 500, 1000 and so on, each showing seconds elapsed since beg.
		int termCounter = 0;
		long beg = System.currentTimeMillis();
		
		TraceUtility.traceLog_Info( ReportTerms.class.getName(), "Starting DTS_TERM_ARCH synonyms.");
		
		// The SQL for processing Synonym items.
		String sql = "SELECT b.name as rel_name, c.name as local_object,c.id as local_id,c.code as local_code," + 
		             "d.name as updated_object,d.id as updated_id,d.code as updated_code,null as updated_codeinsource " +
			         "FROM dts_synonym a " +
		             "  inner join dts_association_type b on a.type_gid = b.gid " +
			         "  inner join dts_concept c on a.concept_gid = c.gid " +
		             "  inner join dts_term d on a.term_gid = d.gid " +
			         "WHERE a.term_gid = ? AND a.namespace_id = ?";
	
		// One statement is prepared and reused for every term; only the two parameters are rebound
		// on each pass.
		PreparedStatement ps = _conn.prepareStatement( sql );
		
		for( TermItem termItem : listAllChangedTerms ) {
			
			termCounter++;
			DBUtilities.preparedStatementSetData(ps, "number", 1, termItem.GID);
			// The namespace ID is bound as its string form, typed as "number" like the GID.
			DBUtilities.preparedStatementSetData(ps, "number", 2, "" + lns.getNamespaceID());		
			executeUpdateResultSQL(ps, termItem, ReportRelationshipType.Synonym );
			
			if( (termCounter % DistributionNode.DATABASE_COMMIT_SIZE) == 0 )
				TraceUtility.traceLog_Info( ReportTerms.class.getName(), new StringBuilder("Processed ").append(termCounter).append(" changes in ")
						      .append(((System.currentTimeMillis() - beg) / 1000.0)).append(" secs").toString());
		}	
		
		ps.close();

		TraceUtility.traceLog_Info( ReportTerms.class.getName(), "Finished processing DTS_TERM_ARCH synonyms.");
	}
	
	/**
	 * Get the list of changes to the Associations.
	 * @throws Exception
	 */
	private void getAssociationResults( LocalNamespace lns , ArrayList<TermItem> listAllChangedTerms ) throws Exception {
		
		int termCounter = 0;
		long beg = System.currentTimeMillis();
		
		TraceUtility.traceLog_Info( ReportTerms.class.getName(), "Starting DTS_TERM_ARCH associations.");
		
		// The SQL for processing term association items.
		String sql = "SELECT b.name as rel_name,c.name as local_object,c.id as local_id,c.code as local_code," +
		             "d.name as updated_object,d.id as updated_id,d.code as updated_code,null as updated_codeinsource " +
			         "FROM dts_term_association a " +
		             "  inner join dts_association_type b on a.type_gid = b.gid " +
			         "  inner join dts_term c on a.to_term_gid = c.gid " +
		             "  inner join dts_term d on a.from_term_gid = d.gid " +
			         "WHERE a.from_term_gid = ? AND a.namespace_id = ?";
		
		// From side: the changed term is d, and local_object is the term it points to.
		PreparedStatement ps = _conn.prepareStatement( sql );
		
		for( TermItem termItem : listAllChangedTerms ) {
			
			termCounter++;
			DBUtilities.preparedStatementSetData(ps, "number", 1, termItem.GID);
			DBUtilities.preparedStatementSetData(ps, "number", 2, "" + lns.getNamespaceID());		
			executeUpdateResultSQL(ps, termItem, ReportRelationshipType.TermAssociation );
			
			if( (termCounter % DistributionNode.DATABASE_COMMIT_SIZE) == 0 )
				TraceUtility.traceLog_Info( ReportTerms.class.getName(), new StringBuilder("Processed ").append(termCounter).append(" changes in ")
						      .append(((System.currentTimeMillis() - beg) / 1000.0)).append(" secs").toString());
		}	
		
		ps.close();
			
		/************************************* 
		 *  Similar update but on the "to_term" side.
		 ************************************/
		
		// The SQL for processing term association items.
		sql = "SELECT b.name as rel_name,c.name as local_object,c.id as local_id,c.code as local_code," +
              "d.name as updated_object,d.id as updated_id,d.code as updated_code,null as updated_codeinsource " +
			  "FROM dts_term_association a " +
              "  inner join dts_association_type b on a.type_gid = b.gid " +
			  "  inner join dts_term c on a.from_term_gid = c.gid "  +
              "  inner join dts_term d on a.to_term_gid = d.gid "  +
			  "WHERE a.to_term_gid = ? AND a.namespace_id = ?";

		// To side: the changed term is now d on the to end, so associations that point at it are
		// also reported. Both passes tag rows as TermAssociation.
		ps = _conn.prepareStatement( sql );
		
		// Reset so the second pass logs its own count and time from zero.
		termCounter = 0;
		beg = System.currentTimeMillis();
		
		for( TermItem termItem : listAllChangedTerms ) {
			
			termCounter++;
			DBUtilities.preparedStatementSetData(ps, "number", 1, termItem.GID);
			DBUtilities.preparedStatementSetData(ps, "number", 2, "" + lns.getNamespaceID());		
			executeUpdateResultSQL(ps, termItem, ReportRelationshipType.TermAssociation );
			
			if( (termCounter % DistributionNode.DATABASE_COMMIT_SIZE) == 0 )
				TraceUtility.traceLog_Info( ReportTerms.class.getName(), new StringBuilder("Processed ").append(termCounter).append(" changes in ")
						      .append(((System.currentTimeMillis() - beg) / 1000.0)).append(" secs").toString());
		}	
		
		ps.close();

		TraceUtility.traceLog_Info( ReportTerms.class.getName(), "Finished DTS_TERM_ARCH associations.");
	}
	
	/**
	 * Get the list of changes to the local properties.
	 * @throws Exception
	 */
	private void getPropertyResults( LocalNamespace lns , ArrayList<TermItem> listAllChangedTerms ) throws Exception {
		
		int termCounter = 0;
		long beg = System.currentTimeMillis();
		
		TraceUtility.traceLog_Info( ReportTerms.class.getName(), "Starting DTS_TERM_ARCH local properties.");
		
		// The SQL for processing local properties.
		String sql = "SELECT b.name as rel_name,a.value as local_object,null as local_id,null as local_code," +
		             "c.name as updated_object,c.id as updated_id,c.code as updated_code,null as updated_codeinsource " +
		             "FROM dts_term_property a " +  
		             "  inner join dts_property_type b on a.type_gid = b.gid " + 
		             "  inner join dts_term c on a.term_gid = c.gid " +
		             "WHERE a.term_gid = ? AND a.namespace_id = ?";
		
		PreparedStatement ps = _conn.prepareStatement( sql );
		
		for( TermItem termItem : listAllChangedTerms ) {
			
			termCounter++;
			DBUtilities.preparedStatementSetData(ps, "number", 1, termItem.GID);
			DBUtilities.preparedStatementSetData(ps, "number", 2, "" + lns.getNamespaceID());		
			executeUpdateResultSQL(ps, termItem, ReportRelationshipType.LocalProperty );
			
			if( (termCounter % DistributionNode.DATABASE_COMMIT_SIZE) == 0 )
				TraceUtility.traceLog_Info( ReportTerms.class.getName(), new StringBuilder("Processed terms: # ").append(termCounter).append(" in ")
						      .append(((System.currentTimeMillis() - beg) / 1000.0)).append(" secs").toString());
		}

		ps.close();
		
		TraceUtility.traceLog_Info( ReportTerms.class.getName(), "Finished DTS_TERM_ARCH local properties.");
	}
}
