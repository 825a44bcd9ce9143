/*
 * Builds the concept archive report for a distribution package by looking up local rows in the DTS
 * tables that point at concepts the package deletes, changes or adds. runReport loads the deleted
 * and updated items from DTS_CONCEPT_ARCH and runs five self passes over them: properties,
 * associations, superconcepts, roles and synonyms. When relatives are checked,
 * getFilteredTermItems narrows the item list for each setting group, and the child and sibling
 * passes search around each item's direct superconcepts and around the superconcept GIDs the item
 * carries. Each pass prepares one statement, rebinds it per item, hands it to the inherited
 * executeUpdateResultSQL and closes it. _results is reset at the start of each namespace pass, and
 * printResults ends that pass.
 */
package com.soldanor.importer;

import com.soldanor.utilities.DBUtilities;
import com.soldanor.utilities.TraceUtility;

import java.io.File;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.util.ArrayList;

/**
 * Final subclass of Report; the connection, settings, package namespace and the deleted, updated
 * and new item maps used below are inherited members, not fields declared here.
 */
public final class ReportConcepts extends Report {

	public ReportConcepts(File reportDirectory, DistributionPackage diffPackage,
			ReportSettings reportSettings, Connection conn) {
		// Only forwards to Report; this class keeps no state of its own beyond what the base class
		// holds.
		super(reportDirectory, diffPackage, reportSettings, conn);
	}

	@Override
	String getReportName(LocalNamespace localNamespace) {
		// The name is four parts joined by dashes plus ".rep", e.g. description "Local", version
		// name "v2" and package namespace name "Core" give
		// "DTS_CONCEPT_ARCHIVE-Local-v2-Core.rep".
		return new StringBuilder("DTS_CONCEPT_ARCHIVE").append("-")
				.append(localNamespace.getNamespaceDescription()).append("-")
				.append(localNamespace.getNamespaceVersionName()).append("-")
				.append(this._packNSVersion.getNamespaceName()).append(".rep")
				.toString();
	}

	@Override
	void runReport(ArrayList<LocalNamespace> localNamespaces) throws Exception {

		// Loads the deleted items of the DTS_CONCEPT_ARCH archive into the inherited _deletedItems
		// map, which changedItems and getFilteredTermItems read below.
		this.loadDistPackDeletedItems("DTS_CONCEPT_ARCH");
		// Loads the updated items from the same archive with a fresh TermItemIndexes; the
		// superconcept flag from the settings is passed through unchanged.
		this.loadDistPackUpdateItems("DTS_CONCEPT_ARCH", new Report.TermItemIndexes(),
				this._reportSettings.getHasSomeSuperconceptSettingSelected());

		// changedItems is built once, before the namespace loop, and is shared by every namespace
		// pass.
		ArrayList<Report.TermItem> changedItems = new ArrayList<>();
		// Deleted items go first, then updated ones; _newItems is not added, so the five self
		// passes never see added concepts.
		changedItems.addAll(this._deletedItems.values());
		changedItems.addAll(this._updatedItems.values());

		for (LocalNamespace lns : localNamespaces) {

			// Starts as the shared list; the later reassignments point at new lists returned by
			// getFilteredTermItems, so changedItems itself is never altered.
			ArrayList<Report.TermItem> itemsToProcess = changedItems;
			// A new empty list for each namespace, created before any pass runs and before
			// printResults is called for that namespace.
			this._results = new ArrayList<>();

			// The message counts new items too, although only deleted and updated items feed the
			// self passes that follow.
			TraceUtility.traceLog_Info(ReportConcepts.class.getName(), new StringBuilder(
					"Starting DTS_CONCEPT_ARCHIVE report for local namespace '")
					.append(lns.getNamespaceDescription()).append("'.  Processing ").append(_deletedItems.size())
					.append(" deleted items, ").append(_updatedItems.size()).append(" updated items and ")
					.append(this._newItems.size()).append(" new items.").toString());

			// The five self passes take the whole changed list; unlike the relative passes, no
			// setting filters which items they see.
			this.getSelfLocalProperties(lns, itemsToProcess);
			this.getSelfAsscociations(lns, itemsToProcess);
			this.getSelfSuperConcepts(lns, itemsToProcess);
			this.getSelfRoles(lns, itemsToProcess);
			this.getSelfSynonyms(lns, itemsToProcess);

			// Child and sibling passes run only when relatives are checked; otherwise each
			// namespace gets the self results alone.
			if (_reportSettings.getCheckRelatives()) {

				// includeAddes is false here, so these two direct-superconcept passes see only
				// updated and deleted items allowed by the association settings.
				itemsToProcess = getFilteredTermItems(_reportSettings.getAssociationSettings(),
						ReportActionTarget.Child, false);
				this.getChildrenAsscociations(lns, itemsToProcess);
				itemsToProcess = getFilteredTermItems(_reportSettings.getAssociationSettings(),
						ReportActionTarget.Sibling, false);
				this.getSiblingAsscociations(lns, itemsToProcess);

				// The superconcept-based passes below run only when at least one superconcept
				// setting is selected, the same flag passed to loadDistPackUpdateItems.
				if (this._reportSettings.getHasSomeSuperconceptSettingSelected()) {
					// Called with true and then false, once per namespace because it sits inside
					// the loop, and always before the passes below read each item's NewSupGIDs or
					// DelSupGIDs.
					this.loadDistPackSuperConceptItems("DTS_DIRECT_SUPS_ARCH", true);

					this.loadDistPackSuperConceptItems("DTS_DIRECT_SUPS_ARCH", false);
					// From here includeAddes is true, so new items join the list whenever the
					// setting group does not ignore adds.
					itemsToProcess = getFilteredTermItems(_reportSettings.getAssociationSettings(),
							ReportActionTarget.Child, true);
					this.getSupChildrenAsscociations(lns, itemsToProcess);
					itemsToProcess = getFilteredTermItems(_reportSettings.getAssociationSettings(),
							ReportActionTarget.Sibling, true);
					this.getSupSiblingAsscociations(lns, itemsToProcess);

					// Defining-concept settings govern the stated superconcept pair, just as
					// association settings govern the pair above.
					itemsToProcess = getFilteredTermItems(_reportSettings.getDefiningConceptSettings(),
							ReportActionTarget.Child, true);
					this.getSupChildrenStatedSuperConcepts(lns, itemsToProcess);
					itemsToProcess = getFilteredTermItems(_reportSettings.getDefiningConceptSettings(),
							ReportActionTarget.Sibling, true);
					this.getSupSiblingStatedSuperConcepts(lns, itemsToProcess);

					// Inferred is-a settings govern the inferred superconcept pair.
					itemsToProcess = getFilteredTermItems(_reportSettings.getInferredIsaSettings(),
							ReportActionTarget.Child, true);
					this.getSupChildrenInferredSuperConcepts(lns, itemsToProcess);
					itemsToProcess = getFilteredTermItems(_reportSettings.getInferredIsaSettings(),
							ReportActionTarget.Sibling, true);
					this.getSupSiblingInferredSuperConcepts(lns, itemsToProcess);

					// Defining-role settings govern the stated role pair.
					itemsToProcess = getFilteredTermItems(_reportSettings.getDefiningRoleSettings(),
							ReportActionTarget.Child, true);
					this.getSupChildrenStatedRoles(lns, itemsToProcess);
					itemsToProcess = getFilteredTermItems(_reportSettings.getDefiningRoleSettings(),
							ReportActionTarget.Sibling, true);
					this.getSupSiblingStatedRoles(lns, itemsToProcess);

					// Inferred-role settings govern the inferred role pair.
					itemsToProcess = getFilteredTermItems(_reportSettings.getInferredRoleSettings(),
							ReportActionTarget.Child, true);
					this.getSupChildrenInferredRoles(lns, itemsToProcess);
					itemsToProcess = getFilteredTermItems(_reportSettings.getInferredRoleSettings(),
							ReportActionTarget.Sibling, true);
					this.getSupSiblingInferredRoles(lns, itemsToProcess);
				}
			}

			// Runs after every pass has been given its items, once per namespace, while _results
			// still holds only this namespace's pass.
			this.printResults(lns);
			TraceUtility.traceLog_Info(ReportConcepts.class.getName(), "Finished DTS_CONCEPT_ARCHIVE report.");

		}// END of localnamespace loop

	}// END of method

	// Collects the changed items that the given setting allows for the given kind of relative.
	private ArrayList<Report.TermItem> getFilteredTermItems(ReportSettingsItem reportSetting,
			ReportActionTarget actionTarget, boolean includeAddes) {
		// Always a new list, so callers can reassign it without touching the inherited maps; an
		// empty list makes the caller's pass run no query.
		ArrayList<Report.TermItem> rvs = new ArrayList<Report.TermItem>();

		// Ignoring all or ignoring relatives empties the result whatever the target or the add
		// flag.
		if (reportSetting.isIgnoreAll() || reportSetting.isIgnoreRelatives()) {
			return rvs;
		}

		// Target-specific switches: a setting may block children but still allow siblings, or the
		// reverse.
		if (actionTarget == ReportActionTarget.Child && reportSetting.isIgnoreChildren()) {
			return rvs;
		}

		if (actionTarget == ReportActionTarget.Sibling && reportSetting.isIgnoreSiblings()) {
			return rvs;
		}

		// Both conditions are needed: new items come in only when the caller asks for them and the
		// setting does not ignore adds.
		if (!reportSetting.isIgnoreAdds() && includeAddes) {
			rvs.addAll(this._newItems.values());
		}
		// Order of the result is new, then updated, then deleted items, each group in the
		// iteration order of its map.
		if (!reportSetting.isIgnoreChanges()) {
			rvs.addAll(this._updatedItems.values());
		}
		if (!reportSetting.isIgnoreDeletes()) {
			rvs.addAll(this._deletedItems.values());
		}
		// Example: a setting that ignores only deletes, called for Sibling with includeAddes
		// false, returns just the updated items; with includeAddes true it returns new items
		// followed by updated ones.
		return rvs;
	}

	private void getSelfLocalProperties(LocalNamespace lns, ArrayList<Report.TermItem> allChangedTerms)
			throws Exception {
		// Counts processed items so progress can be logged at regular intervals.
		int termCounter = 0;
		// Start time for the elapsed seconds in the progress messages.
		long beg = System.currentTimeMillis();

		TraceUtility.traceLog_Info(ReportConcepts.class.getName(), "Starting DTS_CONCEPT local properties.");
		// Selects each property row of the changed concept in this namespace: rel_name is the
		// property type name, local_object is the property value, local_id and local_code are
		// null, and the updated columns describe the concept itself. The scalar subquery gives the
		// concept's "Code in Source" property value, or null when it has none.
		String sql = new StringBuffer("select b.name as rel_name ")
				.append(", a.value as local_object, null as local_id, null as local_code ").append(", c.name as updated_object, c.id as updated_id, c.code as updated_code ")
				.append(", (select x.value from dts_concept_property x, dts_property_type y ")
				.append("WHERE x.type_gid = y.gid AND x.concept_gid = c.gid AND y.name = 'Code in Source') as updated_codeinsource ")
				.append(" from dts_concept_property a ").append(" inner join dts_property_type b on a.type_gid = b.gid ")
				.append(" inner join dts_concept c on a.concept_gid = c.gid ").append(" where ")
				.append("  a.concept_gid = ? ").append("   and a.namespace_id = ?")
				.toString();
		
		// Prepared once and reused for every item; only the two parameters change per iteration.
		PreparedStatement ps = this._conn.prepareStatement(sql);

		
		for (Report.TermItem termItem : allChangedTerms) {

			termCounter++;
			
			// Parameter 1 is the concept GID, passed with the "number" tag like every binding in
			// this class.
			DBUtilities.preparedStatementSetData(ps, "number", 1, termItem.GID);			
			// The namespace ID is turned into a string by concatenation before binding as
			// parameter 2.
			DBUtilities.preparedStatementSetData(ps, "number", 2, "" + lns.getNamespaceID());
			// Executes the bound statement for this item under the LocalProperty relationship
			// type.
			this.executeUpdateResultSQL(ps, termItem, ReportRelationshipType.LocalProperty);
			// DATABASE_COMMIT_SIZE sets only the logging interval here; no commit happens in this
			// loop. With a size of 1000, messages appear after the 1000th, 2000th item and so on,
			// showing elapsed seconds as a decimal.
			if (termCounter % DistributionNode.DATABASE_COMMIT_SIZE == 0) {
				TraceUtility.traceLog_Info(ReportConcepts.class.getName(), new StringBuilder("Processed ")
						.append(termCounter).append(" changes in ").append((System.currentTimeMillis() - beg) / 1000.0)
						.append(" secs").toString());
			}
		}
		// Closed after the loop, so a failure inside the loop leaves the method through the
		// exception before this line runs.
		ps.close();

		TraceUtility.traceLog_Info(ReportConcepts.class.getName(), "Finished processing DTS_CONCEPT local properties.");
		
	}

	private void getSelfAsscociations(LocalNamespace lns, ArrayList<Report.TermItem> allChangedTerms) throws Exception {
		int termCounter = 0;
		long beg = System.currentTimeMillis();

		TraceUtility.traceLog_Info(ReportConcepts.class.getName(), "Starting DTS_CONCEPT associations.");
		// First pass: associations leaving the changed concept. local_* describes the target
		// concept (to_concept_gid) and updated_* the changed concept itself, with rel_name taken
		// from the association type.
		String sql = "SELECT b.name as rel_name"
				+ ",c.name as local_object,c.id as local_id,c.code as local_code"
				+ ",d.name as updated_object,d.id as updated_id,d.code as updated_code"
				+ ",(select x.value from dts_concept_property x, dts_property_type y WHERE x.type_gid = y.gid AND x.concept_gid = d.gid AND y.name = 'Code in Source') as updated_codeinsource"
				+ " FROM dts_concept_association a " + " inner join dts_association_type b on a.type_gid = b.gid "
				+ " inner join dts_concept c on a.to_concept_gid = c.gid "
				+ " inner join dts_concept d on a.from_concept_gid = d.gid " + " WHERE a.from_concept_gid = ?"
				+ " AND a.namespace_id = ?";
		// Every query in this class returns the same eight aliases in the same order, from
		// rel_name to updated_codeinsource.
		PreparedStatement ps = this._conn.prepareStatement(sql);

		for (Report.TermItem termItem : allChangedTerms) {
			termCounter++;
			
			DBUtilities.preparedStatementSetData(ps, "number", 1, termItem.GID);			
			DBUtilities.preparedStatementSetData(ps, "number", 2, "" + lns.getNamespaceID());
			// Outgoing and incoming associations are both reported as Association; only the side
			// the changed concept sits on differs.
			this.executeUpdateResultSQL(ps, termItem, ReportRelationshipType.Association);

			if (termCounter % DistributionNode.DATABASE_COMMIT_SIZE == 0) {
				TraceUtility.traceLog_Info(ReportConcepts.class.getName(), new StringBuilder("Processed ")
						.append(termCounter).append(" changes in ").append((System.currentTimeMillis() - beg) / 1000.0)
						.append(" secs").toString());
			}
		}// END OF for loop

		// Must close before ps is reassigned below, or the first statement would no longer be
		// reachable.
		ps.close();

		// Second pass reverses the join: associations arriving at the changed concept, with
		// local_* now the source concept and updated_* the changed concept.
		sql = "SELECT b.name as rel_name"
			+ ",c.name as local_object,c.id as local_id,c.code as local_code"
			+ ",d.name as updated_object,d.id as updated_id,d.code as updated_code"
			+ ",(select x.value from dts_concept_property x, dts_property_type y WHERE x.type_gid = y.gid AND x.concept_gid = d.gid AND y.name = 'Code in Source') as updated_codeinsource"
			+ " FROM dts_concept_association a " + " inner join dts_association_type b on a.type_gid = b.gid "
			+ " inner join dts_concept c on a.from_concept_gid = c.gid "
			+ " inner join dts_concept d on a.to_concept_gid = d.gid " + " WHERE a.to_concept_gid = ?"
			+ " AND a.namespace_id = ?";
		ps = this._conn.prepareStatement(sql);

		// The counter and timer restart so progress messages of the second pass count only its own
		// items.
		termCounter = 0;
		beg = System.currentTimeMillis();

		for (Report.TermItem termItem : allChangedTerms) {
			
			termCounter++;

			DBUtilities.preparedStatementSetData(ps, "number", 1, termItem.GID);			
			DBUtilities.preparedStatementSetData(ps, "number", 2, "" + lns.getNamespaceID());
			this.executeUpdateResultSQL(ps, termItem, ReportRelationshipType.Association);

			if (termCounter % DistributionNode.DATABASE_COMMIT_SIZE == 0) {
				TraceUtility.traceLog_Info(ReportConcepts.class.getName(), new StringBuilder("Processed ")
						.append(termCounter).append(" changes in ").append((System.currentTimeMillis() - beg) / 1000.0)
						.append(" secs").toString());
			}
		}// END OF for loop

		ps.close();

		TraceUtility.traceLog_Info(ReportConcepts.class.getName(), "Finished DTS_CONCEPT associations.");
	}// END OF method

	private void getSelfSuperConcepts(LocalNamespace lns, ArrayList<Report.TermItem> allChangedTerms) throws Exception {

		int termCounter = 0;
		long beg = System.currentTimeMillis();

		TraceUtility.traceLog_Info(ReportConcepts.class.getName(), "Starting DTS_CONCEPT superconcept.");
		// First pass: stated subconcepts of the changed concept, i.e. dts_defining_concept rows
		// whose superconcept is the item. local_* is the subconcept, updated_* the changed
		// concept; rel_name is null because this table is joined to no type.
		String sql = "SELECT null as rel_name"
				+ ",b.name as local_object,b.id as local_id,b.code as local_code"
				+ ",c.name as updated_object,c.id as updated_id,c.code as updated_code"
				+ ",(select x.value from dts_concept_property x, dts_property_type y WHERE x.type_gid = y.gid AND x.concept_gid = c.gid AND y.name = 'Code in Source') as updated_codeinsource"
				+ " FROM dts_defining_concept a" + " inner join dts_concept b on a.concept_gid = b.gid"
				+ " inner join dts_concept c on a.superconcept_gid = c.gid" + " WHERE a.superconcept_gid = ?"
				+ " AND a.namespace_id = ?";
		PreparedStatement ps = this._conn.prepareStatement(sql);

		for (Report.TermItem termItem : allChangedTerms) {
			termCounter++;
			
			DBUtilities.preparedStatementSetData(ps, "number", 1, termItem.GID);			
			DBUtilities.preparedStatementSetData(ps, "number", 2, "" + lns.getNamespaceID());
			// Rows from dts_defining_concept are reported as SuperconceptStated.
			this.executeUpdateResultSQL(ps, termItem, ReportRelationshipType.SuperconceptStated);

			if (termCounter % DistributionNode.DATABASE_COMMIT_SIZE == 0) {
				TraceUtility.traceLog_Info(ReportConcepts.class.getName(), new StringBuilder("Processed ")
						.append(termCounter).append(" changes in ").append((System.currentTimeMillis() - beg) / 1000.0)
						.append(" secs").toString());
			}
		}// END OF for loop

		ps.close();

		// Second pass asks the same question of dts_direct_sups and reports its rows as
		// SuperconceptInferred.
		sql = "SELECT null as rel_name"
			+ ",b.name as local_object,b.id as local_id,b.code as local_code"
			+ ",c.name as updated_object,c.id as updated_id,c.code as updated_code"
			+ ",(select x.value from dts_concept_property x, dts_property_type y WHERE x.type_gid = y.gid AND x.concept_gid = c.gid AND y.name = 'Code in Source') as updated_codeinsource"
			+ " FROM dts_direct_sups a" + " inner join dts_concept b on a.concept_gid = b.gid"
			+ " inner join dts_concept c on a.superconcept_gid = c.gid" + " WHERE a.superconcept_gid = ?"
			+ " AND a.namespace_id = ?";
		
		ps = this._conn.prepareStatement(sql);

		// Counter and timer restart for the second pass.
		termCounter = 0;
		beg = System.currentTimeMillis();

		for (Report.TermItem termItem : allChangedTerms) {
			
			termCounter++;

			DBUtilities.preparedStatementSetData(ps, "number", 1, termItem.GID);			
			DBUtilities.preparedStatementSetData(ps, "number", 2, "" + lns.getNamespaceID());
			this.executeUpdateResultSQL(ps, termItem, ReportRelationshipType.SuperconceptInferred);

			if (termCounter % DistributionNode.DATABASE_COMMIT_SIZE == 0) {
				TraceUtility.traceLog_Info(ReportConcepts.class.getName(), new StringBuilder("Processed ")
						.append(termCounter).append(" changes in ").append((System.currentTimeMillis() - beg) / 1000.0)
						.append(" secs").toString());
			}
		}// END OF for loop

		ps.close();

		TraceUtility.traceLog_Info(ReportConcepts.class.getName(), "Finished DTS_CONCEPT superconcept.");
	}// END OF method

	private void getSelfRoles(LocalNamespace lns, ArrayList<Report.TermItem> allChangedTerms) throws Exception {

		int termCounter = 0;
		long beg = System.currentTimeMillis();

		TraceUtility.traceLog_Info(ReportConcepts.class.getName(), "Starting DTS_CONCEPT role.");
		// First pass: dts_defining_role rows whose value concept is the changed item. local_* is
		// the concept holding the role, updated_* the changed value concept, and rel_name the role
		// type name.
		String sql = "SELECT b.name as rel_name"
			+ ",c.name as local_object,c.id as local_id,c.code as local_code"
			+ ",d.name as updated_object,d.id as updated_id,d.code as updated_code"
			+ ",(select x.value from dts_concept_property x, dts_property_type y WHERE x.type_gid = y.gid AND x.concept_gid = d.gid AND y.name = 'Code in Source') as updated_codeinsource"
			+ " FROM dts_defining_role a" + " inner join dts_role_type b on a.type_gid = b.gid"
			+ " inner join dts_concept c on a.concept_gid = c.gid"
			+ " inner join dts_concept d on a.value_concept_gid = d.gid" + " WHERE a.value_concept_gid = ?"
			+ " AND a.namespace_id = ?";
		
		PreparedStatement ps = this._conn.prepareStatement(sql);

		for (Report.TermItem termItem : allChangedTerms) {

			termCounter++;

			DBUtilities.preparedStatementSetData(ps, "number", 1, termItem.GID);			
			DBUtilities.preparedStatementSetData(ps, "number", 2, "" + lns.getNamespaceID());
			// Defining roles are reported as RoleStated.
			this.executeUpdateResultSQL(ps, termItem, ReportRelationshipType.RoleStated);

			if (termCounter % DistributionNode.DATABASE_COMMIT_SIZE == 0) {
				TraceUtility.traceLog_Info(ReportConcepts.class.getName(), new StringBuilder("Processed ")
						.append(termCounter).append(" changes in ").append((System.currentTimeMillis() - beg) / 1000.0)
						.append(" secs").toString());
			}
		}// END OF for loop

		ps.close();

		// Second pass reads dts_complete_role_con with the same joins and filter, and its rows are
		// reported as RoleInferred.
		sql = "SELECT b.name as rel_name"
			+ ",c.name as local_object,c.id as local_id,c.code as local_code"
			+ ",d.name as updated_object,d.id as updated_id,d.code as updated_code"
			+ ",(select x.value from dts_concept_property x, dts_property_type y WHERE x.type_gid = y.gid AND x.concept_gid = d.gid AND y.name = 'Code in Source') as updated_codeinsource"
			+ " FROM dts_complete_role_con a" + " inner join dts_role_type b on a.type_gid = b.gid"
			+ " inner join dts_concept c on a.concept_gid = c.gid"
			+ " inner join dts_concept d on a.value_concept_gid = d.gid" + " WHERE a.value_concept_gid = ?"
			+ " AND a.namespace_id = ?";
		ps = this._conn.prepareStatement(sql);

		// Counter and timer restart for the second pass.
		termCounter = 0;
		beg = System.currentTimeMillis();

		for (Report.TermItem termItem : allChangedTerms) {

			termCounter++;

			DBUtilities.preparedStatementSetData(ps, "number", 1, termItem.GID);			
			DBUtilities.preparedStatementSetData(ps, "number", 2, "" + lns.getNamespaceID());
			this.executeUpdateResultSQL(ps, termItem, ReportRelationshipType.RoleInferred);

			if (termCounter % DistributionNode.DATABASE_COMMIT_SIZE == 0) {
				TraceUtility.traceLog_Info(ReportConcepts.class.getName(), new StringBuilder("Processed ")
						.append(termCounter).append(" changes in ").append((System.currentTimeMillis() - beg) / 1000.0)
						.append(" secs").toString());
			}
		}// END OF for loop

		ps.close();

		TraceUtility.traceLog_Info(ReportConcepts.class.getName(), "Finished DTS_CONCEPT role.");
	}// END OF method

	private void getSelfSynonyms(LocalNamespace lns, ArrayList<Report.TermItem> allChangedTerms) throws Exception {
		int termCounter = 0;
		long beg = System.currentTimeMillis();

		TraceUtility.traceLog_Info(ReportConcepts.class.getName(), "Starting DTS_CONCEPT synonym.");
		// Synonym rows of the changed concept in this namespace: local_* describes the term from
		// dts_term, updated_* the concept, and the type name comes from dts_association_type.
		String sql = new StringBuffer("select b.name as rel_name").append(", c.name as local_object").append(", c.id as local_id, c.code as local_code").append(", d.name as updated_object, d.id as updated_id, d.code as updated_code")
				.append(", (select x.value from dts_concept_property x, dts_property_type y ")
				.append("WHERE x.type_gid = y.gid AND x.concept_gid = d.gid AND y.name = 'Code in Source') as updated_codeinsource ")
				.append(" from ")
				.append("  dts_synonym a ")
				.append("  inner join dts_association_type b on a.type_gid = b.gid ")
				.append("  inner join dts_term c on a.term_gid = c.gid ")
				.append("  inner join dts_concept d on a.concept_gid = d.gid ")
				.append(" where ")
				.append("  a.concept_gid = ? ")
				.append("   and a.namespace_id = ?")
				.toString();
				
		PreparedStatement ps = this._conn.prepareStatement(sql);
		for (Report.TermItem termItem : allChangedTerms) {
			termCounter++;

			DBUtilities.preparedStatementSetData(ps, "number", 1, termItem.GID);			
			DBUtilities.preparedStatementSetData(ps, "number", 2, "" + lns.getNamespaceID());
			// Each item's synonyms are reported under the Synonym relationship type.
			this.executeUpdateResultSQL(ps, termItem, ReportRelationshipType.Synonym);
			if (termCounter % DistributionNode.DATABASE_COMMIT_SIZE == 0) {
				TraceUtility.traceLog_Info(ReportConcepts.class.getName(), new StringBuilder("Processed ")
						.append(termCounter).append(" changes in ").append((System.currentTimeMillis() - beg) / 1000.0)
						.append(" secs").toString());
			}
		}
		// A single statement serves the whole pass, so one close after the loop suffices.
		ps.close();

		TraceUtility.traceLog_Info(ReportConcepts.class.getName(), "Finished processing DTS_CONCEPT synonym.");
	}

	private void getChildrenAsscociations(LocalNamespace lns, ArrayList<Report.TermItem> allChangedTerms)
			throws Exception {
		int termCounter = 0;
		long beg = System.currentTimeMillis();

		TraceUtility.traceLog_Info(ReportConcepts.class.getName(), "Starting DTS_CONCEPT child associations.");

		// First pass: dts_direct_sups rows with the item as concept_gid give its direct
		// superconcepts, and the query returns associations leaving those superconcepts. updated_*
		// is the superconcept, local_* the association target. DISTINCT removes repeated rows.
		String sql = "SELECT DISTINCT c.name as rel_name"
				+ ",d.name as local_object,d.id as local_id,d.code as local_code"
				+ ",e.name as updated_object,e.id as updated_id,e.code as updated_code"
				+ ",(select x.value from dts_concept_property x, dts_property_type y WHERE x.type_gid = y.gid AND x.concept_gid = e.gid AND y.name = 'Code in Source') as updated_codeinsource"
				+ " FROM dts_concept_association a" + " inner join dts_direct_sups b on b.superconcept_gid = a.from_concept_gid"
				+ " inner join dts_association_type c on a.type_gid = c.gid"
				+ " inner join dts_concept d on a.to_concept_gid = d.gid"
				+ " inner join dts_concept e on a.from_concept_gid = e.gid"
				+ " WHERE b.concept_gid = ?" + " AND a.namespace_id = ?";
		PreparedStatement ps = this._conn.prepareStatement(sql);

		for (Report.TermItem termItem : allChangedTerms) {

			termCounter++;

			DBUtilities.preparedStatementSetData(ps, "number", 1, termItem.GID);			
			DBUtilities.preparedStatementSetData(ps, "number", 2, "" + lns.getNamespaceID());
			// Reported with target Child, unlike the self pass that uses the three-argument form.
			this.executeUpdateResultSQL(ps, termItem, ReportRelationshipType.Association, ReportActionTarget.Child);

			if (termCounter % DistributionNode.DATABASE_COMMIT_SIZE == 0) {
				TraceUtility.traceLog_Info(ReportConcepts.class.getName(), new StringBuilder("Processed ")
						.append(termCounter).append(" changes in ").append((System.currentTimeMillis() - beg) / 1000.0)
						.append(" secs").toString());
			}
		}// END OF for loop

		ps.close();

		// Second pass: associations arriving at a direct superconcept of the item; local_* is now
		// the association source and updated_* the superconcept.
		sql = "SELECT DISTINCT c.name as rel_name"
			+ ",d.name as local_object,d.id as local_id,d.code as local_code"
			+ ",e.name as updated_object,e.id as updated_id,e.code as updated_code"
			+ ",(select x.value from dts_concept_property x, dts_property_type y WHERE x.type_gid = y.gid AND x.concept_gid = e.gid AND y.name = 'Code in Source') as updated_codeinsource"
			+ " FROM dts_concept_association a"
			+ " inner join dts_direct_sups b on b.superconcept_gid = a.to_concept_gid"
			+ " inner join dts_association_type c on a.type_gid = c.gid"
			+ " inner join dts_concept d on a.from_concept_gid = d.gid"
			+ " inner join dts_concept e on a.to_concept_gid = e.gid" + " WHERE b.concept_gid = ?"
			+ " AND a.namespace_id = ?";
		
		ps = this._conn.prepareStatement(sql);

		// Counter and timer restart for the second pass.
		termCounter = 0;
		beg = System.currentTimeMillis();

		for (Report.TermItem termItem : allChangedTerms) {

			termCounter++;

			DBUtilities.preparedStatementSetData(ps, "number", 1, termItem.GID);			
			DBUtilities.preparedStatementSetData(ps, "number", 2, "" + lns.getNamespaceID());
			this.executeUpdateResultSQL(ps, termItem, ReportRelationshipType.Association, ReportActionTarget.Child);

			if (termCounter % DistributionNode.DATABASE_COMMIT_SIZE == 0) {
				TraceUtility.traceLog_Info(ReportConcepts.class.getName(), new StringBuilder("Processed ")
						.append(termCounter).append(" changes in ").append((System.currentTimeMillis() - beg) / 1000.0)
						.append(" secs").toString());
			}
		}// END OF for loop

		ps.close();

		TraceUtility.traceLog_Info(ReportConcepts.class.getName(), "Finished DTS_CONCEPT child associations.");
	}// END OF method

	private void getSiblingAsscociations(LocalNamespace lns, ArrayList<Report.TermItem> allChangedTerms)
			throws Exception {

		int termCounter = 0;
		long beg = System.currentTimeMillis();

		TraceUtility.traceLog_Info(ReportConcepts.class.getName(), "Starting DTS_CONCEPT Sibling associations.");

		// Sibling search: b finds the item's direct superconcepts, a the other concepts sharing
		// one of them, and c the associations leaving those siblings. updated_* describes the
		// sibling f, while the "Code in Source" subquery reads b.concept_gid, the changed item
		// itself. Only the association row is filtered by namespace.
		String sql = "SELECT DISTINCT d.name as rel_name"
				+ ",e.name as local_object,e.id as local_id,e.code as local_code"
				+ ",f.name as updated_object,f.id as updated_id,f.code as updated_code"
				+ ",(select x.value from dts_concept_property x, dts_property_type y WHERE x.type_gid = y.gid AND x.concept_gid = b.concept_gid AND y.name = 'Code in Source') as updated_codeinsource"
				+ " FROM dts_direct_sups a" + " inner join dts_direct_sups b on a.superconcept_gid = b.superconcept_gid"
				+ " inner join dts_concept_association c on a.concept_gid = c.from_concept_gid"
				+ " inner join dts_association_type d on c.type_gid = d.gid"
				+ " inner join dts_concept e on c.to_concept_gid = e.gid"
				+ " inner join dts_concept f on c.from_concept_gid = f.gid"
				+ " WHERE b.concept_gid = ?" + " AND a.concept_gid != ?" + " AND c.namespace_id = ?";
		
		PreparedStatement ps = this._conn.prepareStatement(sql);

		for (Report.TermItem termItem : allChangedTerms) {
			
			termCounter++;

			// The item GID is bound twice: parameter 1 picks the item's own direct_sups rows and
			// parameter 2 excludes the item from the siblings.
			DBUtilities.preparedStatementSetData(ps, "number", 1, termItem.GID);			
			DBUtilities.preparedStatementSetData(ps, "number", 2, termItem.GID);
			// Namespace is the third parameter here, unlike the two-parameter queries above.
			DBUtilities.preparedStatementSetData(ps, "number", 3, "" + lns.getNamespaceID());
			// A sibling reached through two shared superconcepts would produce the same row twice
			// without the DISTINCT in the query.
			this.executeUpdateResultSQL(ps, termItem, ReportRelationshipType.Association, ReportActionTarget.Sibling);

			if (termCounter % DistributionNode.DATABASE_COMMIT_SIZE == 0) {
				TraceUtility.traceLog_Info(ReportConcepts.class.getName(), new StringBuilder("Processed ")
						.append(termCounter).append(" changes in ").append((System.currentTimeMillis() - beg) / 1000.0)
						.append(" secs").toString());
			}
		}// END OF for loop

		ps.close();

		// Second pass: associations arriving at a sibling, with local_* the association source and
		// updated_* the sibling.
		sql = "SELECT DISTINCT d.name as rel_name"
			+ ",e.name as local_object,e.id as local_id,e.code as local_code"
			+ ",f.name as updated_object,f.id as updated_id,f.code as updated_code"
			+ ",(select x.value from dts_concept_property x, dts_property_type y WHERE x.type_gid = y.gid AND x.concept_gid = b.concept_gid AND y.name = 'Code in Source') as updated_codeinsource"
			+ " FROM dts_direct_sups a" + " inner join dts_direct_sups b on a.superconcept_gid = b.superconcept_gid"
			+ " inner join dts_concept_association c on a.concept_gid = c.to_concept_gid"
			+ " inner join dts_association_type d on c.type_gid = d.gid"
			+ " inner join dts_concept e on c.from_concept_gid = e.gid"
			+ " inner join dts_concept f on c.to_concept_gid = f.gid"
			+ " WHERE b.concept_gid = ?" + " AND a.concept_gid != ?" + " AND c.namespace_id = ?";
		ps = this._conn.prepareStatement(sql);

		// Counter and timer restart for the second pass.
		termCounter = 0;
		beg = System.currentTimeMillis();

		for (Report.TermItem termItem : allChangedTerms) {

			termCounter++;

			DBUtilities.preparedStatementSetData(ps, "number", 1, termItem.GID);			
			DBUtilities.preparedStatementSetData(ps, "number", 2, termItem.GID);
			DBUtilities.preparedStatementSetData(ps, "number", 3, "" + lns.getNamespaceID());
			this.executeUpdateResultSQL(ps, termItem, ReportRelationshipType.Association, ReportActionTarget.Sibling);

			if (termCounter % DistributionNode.DATABASE_COMMIT_SIZE == 0) {
				TraceUtility.traceLog_Info(ReportConcepts.class.getName(), new StringBuilder("Processed ")
						.append(termCounter).append(" changes in ").append((System.currentTimeMillis() - beg) / 1000.0)
						.append(" secs").toString());
			}
		}// END OF for loop

		ps.close();

		TraceUtility.traceLog_Info(ReportConcepts.class.getName(), "Finished DTS_CONCEPT Sibling associations.");
	}// END OF method

	private void getSupChildrenAsscociations(LocalNamespace lns, ArrayList<Report.TermItem> allChangedTerms)
			throws Exception {

		TraceUtility.traceLog_Info(ReportConcepts.class.getName(),
				"Starting DTS_CONCEPT super concept child associations.");

		// Associations pointing at a given superconcept GID that has at least one stated
		// subconcept. The join to dts_defining_concept yields one row per such subconcept, so
		// DISTINCT collapses them to one row per association. local_* is the source, updated_* the
		// superconcept.
		String sql = "SELECT DISTINCT c.name as rel_name"
				+ ",d.name as local_object,d.id as local_id,d.code as local_code"
				+ ",e.name as updated_object,e.id as updated_id,e.code as updated_code"
				+ ",(select x.value from dts_concept_property x, dts_property_type y WHERE x.type_gid = y.gid AND x.concept_gid = e.gid AND y.name = 'Code in Source') as updated_codeinsource"
				+ " FROM dts_concept_association a"
				+ " inner join dts_defining_concept b on a.to_concept_gid = b.superconcept_gid"
				+ " inner join dts_association_type c on a.type_gid = c.gid"
				+ " inner join dts_concept d on a.from_concept_gid = d.gid"
				+ " inner join dts_concept e on a.to_concept_gid = e.gid" + " WHERE a.namespace_id = ?"
				+ " AND b.superconcept_gid = ?";
		PreparedStatement ps = this._conn.prepareStatement(sql);

		for (Report.TermItem termItem : allChangedTerms) {

			// The empty list is replaced on both branches; it never reaches the loop.
			ArrayList<String> supConceptIDs = new ArrayList<String>();
			// Added and changed items use the superconcepts they gain, any other action uses those
			// they lose; an empty list runs no query for that item.
			if (termItem.ActionType == ReportActionType.Added || termItem.ActionType == ReportActionType.Changed) {
				supConceptIDs = termItem.NewSupGIDs;
			} else {
				supConceptIDs = termItem.DelSupGIDs;
			}

			for (String supConceptID : supConceptIDs) {
				// Here the namespace is parameter 1 and the superconcept GID parameter 2, the
				// reverse of the self passes.
				DBUtilities.preparedStatementSetData(ps, "number", 1, "" + lns.getNamespaceID());
			    DBUtilities.preparedStatementSetData(ps, "number", 2, supConceptID);
				// One execution per superconcept GID, all credited to the same term item under
				// target Child; these passes log no periodic progress.
				this.executeUpdateResultSQL(ps, termItem, ReportRelationshipType.Association, ReportActionTarget.Child);
			}
		}// END OF for loop

		ps.close();

		TraceUtility.traceLog_Info(ReportConcepts.class.getName(),
				"Finished DTS_CONCEPT super concept child associations.");
	}// END OF method

	private void getSupSiblingAsscociations(LocalNamespace lns, ArrayList<Report.TermItem> allChangedTerms)
			throws Exception {

		TraceUtility.traceLog_Info(ReportConcepts.class.getName(),
				"Starting DTS_CONCEPT super concept Sibling associations.");

		// Associations pointing at the other stated subconcepts of a given superconcept, i.e. the
		// item's siblings under it. updated_* is the sibling, local_* the association source.
		String sql = "SELECT DISTINCT c.name as rel_name"
				+ ",d.name as local_object,d.id as local_id,d.code as local_code"
				+ ",e.name as updated_object,e.id as updated_id,e.code as updated_code"
				+ ",(select x.value from dts_concept_property x, dts_property_type y WHERE x.type_gid = y.gid AND x.concept_gid = e.gid AND y.name = 'Code in Source') as updated_codeinsource"
				+ " FROM dts_concept_association a"
				+ " inner join dts_defining_concept b on a.to_concept_gid = b.concept_gid"
				+ " inner join dts_association_type c on a.type_gid = c.gid"
				+ " inner join dts_concept d on a.from_concept_gid = d.gid"
				+ " inner join dts_concept e on a.to_concept_gid = e.gid" + " WHERE a.namespace_id = ?"
				+ " AND b.superconcept_gid = ?" + " AND b.concept_gid != ?";
		
		PreparedStatement ps = this._conn.prepareStatement(sql);

		for (Report.TermItem termItem : allChangedTerms) {

			// Same choice as in the child pass: the gained list for added or changed items, the
			// lost list otherwise.
			ArrayList<String> supConceptIDs = new ArrayList<String>();
			if (termItem.ActionType == ReportActionType.Added || termItem.ActionType == ReportActionType.Changed) {
				supConceptIDs = termItem.NewSupGIDs;
			} else {
				supConceptIDs = termItem.DelSupGIDs;
			}

			for (String supConceptID : supConceptIDs) {
			    
				DBUtilities.preparedStatementSetData(ps, "number", 1, "" + lns.getNamespaceID());
				DBUtilities.preparedStatementSetData(ps, "number", 2, supConceptID);
				// Parameter 3 excludes the item itself from the siblings.
				DBUtilities.preparedStatementSetData(ps, "number", 3, termItem.GID);
				// Reported as Association with target Sibling for the item whose superconcept list
				// was used.
				this.executeUpdateResultSQL(ps, termItem, ReportRelationshipType.Association,
						ReportActionTarget.Sibling);
			}
		}// END OF for loop

		ps.close();

		TraceUtility.traceLog_Info(ReportConcepts.class.getName(),
				"Finished DTS_CONCEPT super concept Sibling associations.");
	}// END OF method

	private void getSupChildrenStatedSuperConcepts(LocalNamespace lns, ArrayList<Report.TermItem> allChangedTerms)
			throws Exception {

		TraceUtility.traceLog_Info(ReportConcepts.class.getName(),
				"Starting DTS_CONCEPT super concept child superconcept(stated).");

		// Stated subconcepts of a given superconcept: a rows share their superconcept with b rows,
		// and b is restricted to that superconcept, so every a row names a child. local_* is the
		// child, updated_* the superconcept. The self-join repeats each child once per b row,
		// which DISTINCT removes.
		String sql = "SELECT DISTINCT null as rel_name"
				+ ",c.name as local_object,c.id as local_id,c.code as local_code"
				+ ",d.name as updated_object,d.id as updated_id,d.code as updated_code"
				+ ",(select x.value from dts_concept_property x, dts_property_type y WHERE x.type_gid = y.gid AND x.concept_gid = d.gid AND y.name = 'Code in Source') as updated_codeinsource"
				+ " FROM dts_defining_concept a" + " inner join dts_defining_concept b on a.superconcept_gid = b.superconcept_gid"
				+ " inner join dts_concept c on a.concept_gid = c.gid"
				+ " inner join dts_concept d on a.superconcept_gid = d.gid" + " WHERE a.namespace_id = ?"
				+ " AND b.superconcept_gid = ?";
		PreparedStatement ps = this._conn.prepareStatement(sql);

		for (Report.TermItem termItem : allChangedTerms) {

			ArrayList<String> supConceptIDs = new ArrayList<String>();
			// The gained superconcepts apply to added and changed items, the lost ones to all
			// other action types.
			if (termItem.ActionType == ReportActionType.Added || termItem.ActionType == ReportActionType.Changed) {
				supConceptIDs = termItem.NewSupGIDs;
			} else {
				supConceptIDs = termItem.DelSupGIDs;
			}

			for (String supConceptID : supConceptIDs) {
				
				DBUtilities.preparedStatementSetData(ps, "number", 1, "" + lns.getNamespaceID());
				// Binding order is namespace, then superconcept GID, matching the WHERE clause
				// order.
				DBUtilities.preparedStatementSetData(ps, "number", 2, supConceptID);
				// Reported as SuperconceptStated with target Child.
				this.executeUpdateResultSQL(ps, termItem, ReportRelationshipType.SuperconceptStated,
						ReportActionTarget.Child);
			}
		}// END OF for loop

		ps.close();

		TraceUtility.traceLog_Info(ReportConcepts.class.getName(),
				"Finished DTS_CONCEPT super concept child superconcept(stated).");
	}// END OF method

	private void getSupSiblingStatedSuperConcepts(LocalNamespace lns, ArrayList<Report.TermItem> allChangedTerms)
			throws Exception {

		TraceUtility.traceLog_Info(ReportConcepts.class.getName(),
				"Starting DTS_CONCEPT super concept Sibling superconcept(stated).");

		// Here b's concept is a sibling under the given superconcept, and a lists that sibling's
		// stated subconcepts. local_* is the sibling's child and updated_* the sibling itself.
		String sql = "SELECT DISTINCT null as rel_name"
				+ ",c.name as local_object,c.id as local_id,c.code as local_code"
				+ ",d.name as updated_object,d.id as updated_id,d.code as updated_code"
				+ ",(select x.value from dts_concept_property x, dts_property_type y WHERE x.type_gid = y.gid AND x.concept_gid = d.gid AND y.name = 'Code in Source') as updated_codeinsource"
				+ " FROM dts_defining_concept a" + " inner join dts_defining_concept b on a.superconcept_gid = b.concept_gid"
				+ " inner join dts_concept c on a.concept_gid = c.gid"
				+ " inner join dts_concept d on a.superconcept_gid = d.gid" + " WHERE a.namespace_id = ?"
				+ " AND b.superconcept_gid = ?" + " AND b.concept_gid != ?";
		
		PreparedStatement ps = this._conn.prepareStatement(sql);

		for (Report.TermItem termItem : allChangedTerms) {

			// Gained or lost superconcepts are chosen by action type, as in the other superconcept
			// passes.
			ArrayList<String> supConceptIDs = new ArrayList<String>();
			if (termItem.ActionType == ReportActionType.Added || termItem.ActionType == ReportActionType.Changed) {
				supConceptIDs = termItem.NewSupGIDs;
			} else {
				supConceptIDs = termItem.DelSupGIDs;
			}

			for (String supConceptID : supConceptIDs) {
				
				DBUtilities.preparedStatementSetData(ps, "number", 1, "" + lns.getNamespaceID());
				DBUtilities.preparedStatementSetData(ps, "number", 2, supConceptID);
				// Parameter 3 keeps the item out of the sibling set.
				DBUtilities.preparedStatementSetData(ps, "number", 3, termItem.GID);
				// Reported as SuperconceptStated with target Sibling.
				this.executeUpdateResultSQL(ps, termItem, ReportRelationshipType.SuperconceptStated,
						ReportActionTarget.Sibling);
			}
		}// END OF for loop

		ps.close();

		TraceUtility.traceLog_Info(ReportConcepts.class.getName(),
				"Finished DTS_CONCEPT super concept Sibling superconcept(stated).");
	}// END OF method

	private void getSupChildrenInferredSuperConcepts(LocalNamespace lns, ArrayList<Report.TermItem> allChangedTerms)
			throws Exception {

		TraceUtility.traceLog_Info(ReportConcepts.class.getName(),
				"Starting DTS_CONCEPT super concept child superconcept(inferred).");

		// Same shape as the stated child pass but over dts_direct_sups: every direct subconcept of
		// the given superconcept, one row each after DISTINCT, with updated_* the superconcept.
		String sql = "SELECT DISTINCT null as rel_name"
				+ ",c.name as local_object,c.id as local_id,c.code as local_code"
				+ ",d.name as updated_object,d.id as updated_id,d.code as updated_code"
				+ ",(select x.value from dts_concept_property x, dts_property_type y WHERE x.type_gid = y.gid AND x.concept_gid = d.gid AND y.name = 'Code in Source') as updated_codeinsource"
				+ " FROM dts_direct_sups a" + " inner join dts_direct_sups b on a.superconcept_gid = b.superconcept_gid"
				+ " inner join dts_concept c on a.concept_gid = c.gid"
				+ " inner join dts_concept d on a.superconcept_gid = d.gid" + " WHERE a.namespace_id = ?"
				+ " AND b.superconcept_gid = ?";
		PreparedStatement ps = this._conn.prepareStatement(sql);

		for (Report.TermItem termItem : allChangedTerms) {

			ArrayList<String> supConceptIDs = new ArrayList<String>();
			// Choice of the gained or lost list follows the item's action type.
			if (termItem.ActionType == ReportActionType.Added || termItem.ActionType == ReportActionType.Changed) {
				supConceptIDs = termItem.NewSupGIDs;
			} else {
				supConceptIDs = termItem.DelSupGIDs;
			}

			for (String supConceptID : supConceptIDs) {
				
				// Namespace first, superconcept GID second.
				DBUtilities.preparedStatementSetData(ps, "number", 1, "" + lns.getNamespaceID());
				DBUtilities.preparedStatementSetData(ps, "number", 2, supConceptID);
				// Reported as SuperconceptInferred with target Child.
				this.executeUpdateResultSQL(ps, termItem, ReportRelationshipType.SuperconceptInferred,
						ReportActionTarget.Child);
			}
		}// END OF for loop

		ps.close();

		TraceUtility.traceLog_Info(ReportConcepts.class.getName(),
				"Finished DTS_CONCEPT super concept child superconcept(inferred).");
	}// END OF method

	private void getSupSiblingInferredSuperConcepts(LocalNamespace lns, ArrayList<Report.TermItem> allChangedTerms)
			throws Exception {

		TraceUtility.traceLog_Info(ReportConcepts.class.getName(),
				"Starting DTS_CONCEPT super concept Sibling superconcept(inferred).");

		// Siblings come from dts_direct_sups rows under the given superconcept, and a lists each
		// sibling's direct subconcepts; local_* is that subconcept, updated_* the sibling.
		String sql = "SELECT DISTINCT null as rel_name"
				+ ",c.name as local_object,c.id as local_id,c.code as local_code"
				+ ",d.name as updated_object,d.id as updated_id,d.code as updated_code"
				+ ",(select x.value from dts_concept_property x, dts_property_type y WHERE x.type_gid = y.gid AND x.concept_gid = d.gid AND y.name = 'Code in Source') as updated_codeinsource"
				+ " FROM dts_direct_sups a" + " inner join dts_direct_sups b on a.superconcept_gid = b.concept_gid"
				+ " inner join dts_concept c on a.concept_gid = c.gid"
				+ " inner join dts_concept d on a.superconcept_gid = d.gid" + " WHERE a.namespace_id = ?"
				+ " AND b.superconcept_gid = ?" + " AND b.concept_gid != ?";
		
		PreparedStatement ps = this._conn.prepareStatement(sql);

		for (Report.TermItem termItem : allChangedTerms) {

			// Action type decides between the gained and lost superconcept lists.
			ArrayList<String> supConceptIDs = new ArrayList<String>();
			if (termItem.ActionType == ReportActionType.Added || termItem.ActionType == ReportActionType.Changed) {
				supConceptIDs = termItem.NewSupGIDs;
			} else {
				supConceptIDs = termItem.DelSupGIDs;
			}

			for (String supConceptID : supConceptIDs) {
				
				DBUtilities.preparedStatementSetData(ps, "number", 1, "" + lns.getNamespaceID());
				DBUtilities.preparedStatementSetData(ps, "number", 2, supConceptID);
				// Parameter 3 excludes the item from the sibling set.
				DBUtilities.preparedStatementSetData(ps, "number", 3, termItem.GID);
				// Reported as SuperconceptInferred with target Sibling.
				this.executeUpdateResultSQL(ps, termItem, ReportRelationshipType.SuperconceptInferred,
						ReportActionTarget.Sibling);
			}
		}// END OF for loop

		ps.close();

		TraceUtility.traceLog_Info(ReportConcepts.class.getName(),
				"Finished DTS_CONCEPT super concept Sibling superconcept(inferred).");
	}// END OF method

	private void getSupChildrenStatedRoles(LocalNamespace lns, ArrayList<Report.TermItem> allChangedTerms)
			throws Exception {

		TraceUtility.traceLog_Info(ReportConcepts.class.getName(),
				"Starting DTS_CONCEPT super concept child role(stated).");

		// Defining roles whose value concept is a given superconcept that has stated subconcepts;
		// the join to dts_defining_concept repeats each role per subconcept, and DISTINCT folds
		// them. local_* is the concept holding the role, updated_* the value concept.
		String sql = "SELECT DISTINCT c.name as rel_name"
				+ ",d.name as local_object,d.id as local_id,d.code as local_code"
				+ ",e.name as updated_object,e.id as updated_id,e.code as updated_code"
				+ ",(select x.value from dts_concept_property x, dts_property_type y WHERE x.type_gid = y.gid AND x.concept_gid = e.gid AND y.name = 'Code in Source') as updated_codeinsource"
				+ " FROM dts_defining_role a" + " inner join dts_defining_concept b on a.value_concept_gid = b.superconcept_gid"
				+ " inner join dts_role_type c on a.type_gid = c.gid"
				+ " inner join dts_concept d on a.concept_gid = d.gid"
				+ " inner join dts_concept e on a.value_concept_gid = e.gid" + " WHERE a.namespace_id = ?"
				+ " AND b.superconcept_gid = ?";
		
		PreparedStatement ps = this._conn.prepareStatement(sql);

		for (Report.TermItem termItem : allChangedTerms) {

			// Action type picks the gained or lost superconcept list.
			ArrayList<String> supConceptIDs = new ArrayList<String>();
			if (termItem.ActionType == ReportActionType.Added || termItem.ActionType == ReportActionType.Changed) {
				supConceptIDs = termItem.NewSupGIDs;
			} else {
				supConceptIDs = termItem.DelSupGIDs;
			}

			for (String supConceptID : supConceptIDs) {
				
				// Namespace first, superconcept GID second.
				DBUtilities.preparedStatementSetData(ps, "number", 1, "" + lns.getNamespaceID());
				DBUtilities.preparedStatementSetData(ps, "number", 2, supConceptID);
				// Reported as RoleStated with target Child.
				this.executeUpdateResultSQL(ps, termItem, ReportRelationshipType.RoleStated, ReportActionTarget.Child);
			}
		}// END OF for loop

		ps.close();

		TraceUtility.traceLog_Info(ReportConcepts.class.getName(),
				"Finished DTS_CONCEPT super concept child role(stated).");
	}// END OF method

	private void getSupSiblingStatedRoles(LocalNamespace lns, ArrayList<Report.TermItem> allChangedTerms)
			throws Exception {

		TraceUtility.traceLog_Info(ReportConcepts.class.getName(),
				"Starting DTS_CONCEPT super concept Sibling role(stated).");

		// Defining roles whose value is a stated sibling of the item under the given superconcept;
		// updated_* is that sibling and local_* the concept holding the role.
		String sql = "SELECT DISTINCT c.name as rel_name"
				+ ",d.name as local_object,d.id as local_id,d.code as local_code"
				+ ",e.name as updated_object,e.id as updated_id,e.code as updated_code"
				+ ",(select x.value from dts_concept_property x, dts_property_type y WHERE x.type_gid = y.gid AND x.concept_gid = e.gid AND y.name = 'Code in Source') as updated_codeinsource"
				+ " FROM dts_defining_role a" + " inner join dts_defining_concept b on a.value_concept_gid = b.concept_gid"
				+ " inner join dts_role_type c on a.type_gid = c.gid"
				+ " inner join dts_concept d on a.concept_gid = d.gid"
				+ " inner join dts_concept e on a.value_concept_gid = e.gid" + " WHERE a.namespace_id = ?"
				+ " AND b.superconcept_gid = ?" + " AND b.concept_gid != ?";
		
		PreparedStatement ps = this._conn.prepareStatement(sql);

		for (Report.TermItem termItem : allChangedTerms) {

			// Action type picks the gained or lost superconcept list.
			ArrayList<String> supConceptIDs = new ArrayList<String>();
			if (termItem.ActionType == ReportActionType.Added || termItem.ActionType == ReportActionType.Changed) {
				supConceptIDs = termItem.NewSupGIDs;
			} else {
				supConceptIDs = termItem.DelSupGIDs;
			}

			for (String supConceptID : supConceptIDs) {
			
				DBUtilities.preparedStatementSetData(ps, "number", 1, "" + lns.getNamespaceID());
				DBUtilities.preparedStatementSetData(ps, "number", 2, supConceptID);
				// Parameter 3 keeps the item's own roles out of the sibling results.
				DBUtilities.preparedStatementSetData(ps, "number", 3, termItem.GID);				
				// Reported as RoleStated with target Sibling.
				this.executeUpdateResultSQL(ps, termItem, ReportRelationshipType.RoleStated, ReportActionTarget.Sibling);
			}
		}// END OF for loop

		ps.close();

		TraceUtility.traceLog_Info(ReportConcepts.class.getName(),
				"Finished DTS_CONCEPT super concept Sibling role(stated).");
	}// END OF method

	private void getSupChildrenInferredRoles(LocalNamespace lns, ArrayList<Report.TermItem> allChangedTerms)
			throws Exception {

		TraceUtility.traceLog_Info(ReportConcepts.class.getName(),
				"Starting DTS_CONCEPT super concept child role(inferred).");

		// Rows of dts_complete_role_con whose value concept is a given superconcept with direct
		// subconcepts; DISTINCT removes the repeats the join to dts_direct_sups adds. local_*
		// holds the role, updated_* is the value.
		String sql = "SELECT DISTINCT c.name as rel_name"
				+ ",d.name as local_object,d.id as local_id,d.code as local_code"
				+ ",e.name as updated_object,e.id as updated_id,e.code as updated_code"
				+ ",(select x.value from dts_concept_property x, dts_property_type y WHERE x.type_gid = y.gid AND x.concept_gid = e.gid AND y.name = 'Code in Source') as updated_codeinsource"
				+ " FROM dts_complete_role_con a" + " inner join dts_direct_sups b on a.value_concept_gid = b.superconcept_gid"
				+ " inner join dts_role_type c on a.type_gid = c.gid"
				+ " inner join dts_concept d on a.concept_gid = d.gid"
				+ " inner join dts_concept e on a.value_concept_gid = e.gid" + " WHERE a.namespace_id = ?"
				+ " AND b.superconcept_gid = ?";
		
		PreparedStatement ps = this._conn.prepareStatement(sql);

		for (Report.TermItem termItem : allChangedTerms) {

			// Action type picks the gained or lost superconcept list.
			ArrayList<String> supConceptIDs = new ArrayList<String>();
			if (termItem.ActionType == ReportActionType.Added || termItem.ActionType == ReportActionType.Changed) {
				supConceptIDs = termItem.NewSupGIDs;
			} else {
				supConceptIDs = termItem.DelSupGIDs;
			}

			for (String supConceptID : supConceptIDs) {
				
				// Namespace first, superconcept GID second.
				DBUtilities.preparedStatementSetData(ps, "number", 1, "" + lns.getNamespaceID());
				DBUtilities.preparedStatementSetData(ps, "number", 2, supConceptID);
				// Reported as RoleInferred with target Child.
				this.executeUpdateResultSQL(ps, termItem, ReportRelationshipType.RoleInferred, ReportActionTarget.Child);
			}
		}// END OF for loop

		ps.close();

		TraceUtility.traceLog_Info(ReportConcepts.class.getName(),
				"Finished DTS_CONCEPT super concept child role(inferred).");
	}// END OF method

	private void getSupSiblingInferredRoles(LocalNamespace lns, ArrayList<Report.TermItem> allChangedTerms)
			throws Exception {

		TraceUtility.traceLog_Info(ReportConcepts.class.getName(),
				"Starting DTS_CONCEPT super concept Sibling role(inferred).");

		// Rows of dts_complete_role_con whose value is a direct-sups sibling of the item under the
		// given superconcept; updated_* is the sibling, local_* the concept holding the role.
		String sql = "SELECT DISTINCT c.name as rel_name"
				+ ",d.name as local_object,d.id as local_id,d.code as local_code"
				+ ",e.name as updated_object,e.id as updated_id,e.code as updated_code"
				+ ",(select x.value from dts_concept_property x, dts_property_type y WHERE x.type_gid = y.gid AND x.concept_gid = e.gid AND y.name = 'Code in Source') as updated_codeinsource"
				+ " FROM dts_complete_role_con a" + " inner join dts_direct_sups b on a.value_concept_gid = b.concept_gid"
				+ " inner join dts_role_type c on a.type_gid = c.gid"
				+ " inner join dts_concept d on a.concept_gid = d.gid"
				+ " inner join dts_concept e on a.value_concept_gid = e.gid" + " WHERE a.namespace_id = ?"
				+ " AND b.superconcept_gid = ?" + " AND b.concept_gid != ?";
		
		PreparedStatement ps = this._conn.prepareStatement(sql);

		for (Report.TermItem termItem : allChangedTerms) {

			// Action type picks the gained or lost superconcept list.
			ArrayList<String> supConceptIDs = new ArrayList<String>();
			if (termItem.ActionType == ReportActionType.Added || termItem.ActionType == ReportActionType.Changed) {
				supConceptIDs = termItem.NewSupGIDs;
			} else {
				supConceptIDs = termItem.DelSupGIDs;
			}

			
			// Each listed superconcept is queried separately, so an item with three lost
			// superconcepts runs this statement three times.
			for (String supConceptID : supConceptIDs) {

				DBUtilities.preparedStatementSetData(ps, "number", 1, "" + lns.getNamespaceID());
				DBUtilities.preparedStatementSetData(ps, "number", 2, supConceptID);
				// Parameter 3 excludes the item from the sibling set.
				DBUtilities.preparedStatementSetData(ps, "number", 3, termItem.GID);

				// Reported as RoleInferred with target Sibling, the last pass before runReport
				// prints the namespace's results.
				this.executeUpdateResultSQL(ps, termItem, ReportRelationshipType.RoleInferred, ReportActionTarget.Sibling);
			}
		}// END OF for loop

		ps.close();

		TraceUtility.traceLog_Info(ReportConcepts.class.getName(),
				"Finished DTS_CONCEPT super concept Sibling role(inferred).");
	}// END OF method
}
