package com.soldanor.importer;

import com.soldanor.utilities.DBUtilities;
import com.soldanor.utilities.DTSStatus;
import com.soldanor.utilities.TraceUtility;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.Hashtable;
import java.util.List;

import org.apache.axis.utils.StringUtils;

/*
 * Holds most recent distribution package content received.
 * Note* Use sparingly. Properties exposed by this representation
 * may not show property of package template for pending download.
 */
public final class DistributionPackageTemplate {
	/**
	 * Defaults are "" so the string getters of a default-constructed instance return non-null
	 * values.
	 */
	private String _packageTemplateUID = "";
	private String _packageTemplateName = "";
	private boolean _packageTemplateAutoApprove = false;
	private Date _dateApplied;
	private int _packageApplicationStatusID;
	private String _packageAppliedUID = "";

	private String _packageTemplateDesc = "";
	private boolean _packageTemplateIsSubscribed = false;

	private Date _dateCreated;
	
	public DistributionPackageTemplate() {
	}
	
	/**
	 * Instantiate package template representation from package instance.
	 * @param distPackage distribution package
	 */
	public DistributionPackageTemplate(DistributionPackage distPackage) {
		_packageTemplateUID = distPackage.getPackageTemplateUID();
		_packageTemplateName = distPackage.getPackageTemplateName();
		_dateApplied = distPackage.getAppliedDate();
		_packageApplicationStatusID = distPackage.getApplyStatus().getID();
		_packageAppliedUID = distPackage.getPackageUID();
		_packageTemplateAutoApprove = distPackage.getPackageTemplateAutoApprove();
		_dateCreated = distPackage.getPackageDate();
	}

	/**
	 * Returned distinct list of package template instantiations for
	 * list of package instances.
	 * @param distributionPackages package instances
	 * @return list of distinct, sorted (by package template name) templates
	 */
	public static Collection<DistributionPackageTemplate> getPackageTemplates(
			List<DistributionPackage>  distributionPackages) {
		// Keyed by the raw template UID. Hashtable rejects null keys, so every package needs a
		// non-null template UID. UIDs differing only in case become separate entries, even though
		// getUID upper-cases them.
		Hashtable<String, DistributionPackageTemplate> items = new Hashtable<String, DistributionPackageTemplate>();
		DistributionPackageTemplate prevTemplate;
		String key;
		Date tempDateCreated;
		Date packageDate;

		for (DistributionPackage p : distributionPackages) {
			if (p == null)
				continue;
			key = p.getPackageTemplateUID();

			if (!items.containsKey(key))
				items.put(key,  new DistributionPackageTemplate(p));
			else {
				prevTemplate = items.get(key);

				if (prevTemplate != null) {

					tempDateCreated = prevTemplate._dateCreated;
					packageDate = p.getPackageDate();

					// Use name and date of most recent package instance
					if (tempDateCreated != null &&
							packageDate != null &&
							prevTemplate._dateCreated.before(p.getPackageDate()) ) {
						// Replaced only when both dates are non-null and the new one is strictly
						// later. With equal dates, or a null date on either side, the first
						// package seen keeps its values. The auto-approve flag is never replaced.
						prevTemplate._packageAppliedUID = p.getPackageUID();
						prevTemplate._packageApplicationStatusID = p.getApplyStatus().getID();
						prevTemplate._dateCreated = p.getPackageDate();
						prevTemplate._packageTemplateName = p.getPackageTemplateName();
					}

					// use the most recent applied date from each package instance
					if (p.getAppliedDate() != null &&
							(prevTemplate.getAppliedDate() == null ||
							p.getAppliedDate().after(prevTemplate.getAppliedDate()))) {
						// Tracked independently of the block above. The applied date can therefore
						// come from a different package than the applied UID and status.
						prevTemplate._dateApplied = p.getAppliedDate();
					}
				}
			}
		}
		
		List<DistributionPackageTemplate> rvs = new ArrayList<DistributionPackageTemplate>(items.values());
		// Case-insensitive name order; a null name throws. Hashtable iteration order is arbitrary,
		// so equal names end up in no fixed order.
		Collections.sort(rvs,  new Comparator<DistributionPackageTemplate>() {
			@Override
			public int compare(
					DistributionPackageTemplate item1,
					DistributionPackageTemplate item2) {
				return item1.getName().compareToIgnoreCase(item2.getName());
			}
		});
		
		return rvs;
	}

	/**
	 * Distribution package template UID.
	 * @return template UID
	 */
	public String getUID() {
		// Upper-cased, and "" for null, so callers and the queue queries always see one form.
		return _packageTemplateUID == null ? "" : _packageTemplateUID.toUpperCase();
	}

	/**
	 * Distribution package template name.
	 * @return template name
	 */
	public String getName() {
		return _packageTemplateName;
	}

	/**
	 * Most recent distribution package application status.
	 * @return application status
	 */
	public PackageApplicationStatus getApplyStatus() {
		return PackageApplicationStatus.fromID(_packageApplicationStatusID);
	}

	/**
	 * Most recent distribution package application UID.
	 * @return package application
	 */
	public String getAppliedPackageUID() {
		return _packageAppliedUID;
	}
	
	/**
	 * Most recent distribution package application date.
	 * @return package application date
	 */
	public Date getAppliedDate() {
		return _dateApplied;
	}
	
	public static final String DEFAULT_DATE_FORMAT = "MM/dd/yyyy";
	private static final SimpleDateFormat DATE_FORMAT = new SimpleDateFormat(DistributionPackageTemplate.DEFAULT_DATE_FORMAT);

	/**
	 * Most recent distribution package application date in format [Month/Day/Year]
	 * @return formatted date
	 */
	public String getAppliedDateFormatted() {
		if (_dateApplied != null)
			synchronized (DATE_FORMAT) { return DATE_FORMAT.format(_dateApplied); }
		return "";
	}
	
	/**
	 * Removes all pending download queue entries associated with
	 * this template.
	 * @param conn connection to DTS instance database
	 * @return status
	 */
	public DTSStatus DeleteDBPackage(Connection conn) {
		// Returns a failure status without touching the database. getUID never returns null.
		if (StringUtils.isEmpty(this.getUID()))
			return new DTSStatus(false, "Unable to delete package template because of invalid package template UID.");
		
		DTSStatus rv = new DTSStatus(true);
		boolean closeConn = false;
		
		ResultSet res = null;
		PreparedStatement ps = null;
		
		// Delete all pending download background queue items.
		try {
			// Only a connection opened here is closed here. A caller's connection stays open, but
			// it is committed, and that commit includes any work the caller had pending on it.
			if (conn == null) {
				conn = DBUtilities.getConnection(DistributionNode.DATABASE_CONFIG);
				closeConn = true;
			}
			
			ps = conn.prepareStatement("delete from dts_package_queue where template_uid = ?");
			DBUtilities.preparedStatementSetData(ps, "string", 1, this.getUID());
			ps.executeUpdate();
			conn.commit();
			
		} catch (Exception ex) {
			TraceUtility.traceLog(DistributionPackageTemplate.class.getName(), "An error occurred deleting pending download package template:", ex);
			// Errors are reported through the returned status, never thrown.
			rv = new DTSStatus(false, ex.getMessage());
		} finally {
			DBUtilities.closeResultset(res);
			DBUtilities.closeStatement(ps);
			if (closeConn)
				DBUtilities.closeConnection(conn);
		}
		
		return rv;
	}
	
	/**
	 * Resets the queue status of this template's packages to 1 where
	 * the current status is 0, 2 or 6.
	 * @throws Exception - error ocurred when resetting statuses
	 */
	public void ResetDBPackageStatuses() throws Exception {
		// An empty UID is a silent no-op. Unlike DeleteDBPackage, database errors propagate to the
		// caller.
		if (StringUtils.isEmpty(this.getUID()))
			return;

		Connection conn = null;
		ResultSet res = null;
		PreparedStatement ps = null;
		
		try {
			// conn is always null at this point, so this method always uses its own connection.
			if (conn == null)
				conn = DBUtilities.getConnection(DistributionNode.DATABASE_CONFIG);

			ps = conn.prepareStatement("update dts_package_queue set apply_status_id = 1 where template_uid = ? and apply_status_id in (0,2,6)");
			DBUtilities.preparedStatementSetData(ps, "string", 1, this.getUID());
			ps.executeUpdate();
			conn.commit();
		} finally {
			DBUtilities.closeResultset(res);
			DBUtilities.closeStatement(ps);
			DBUtilities.closeConnection(conn);
		}
	}

	/**
	 * Indicates whether or not associated download engine has subscribed
	 * this template for download.
	 * @return boolean
	 */
	public boolean getIsSubscribed() {
		return _packageTemplateIsSubscribed;
	}
	
	/**
	 * Set flag indicating subscription status for specific
	 * distribution package template.
	 * @param value subscription status
	 */
	public void setIsSubscribed(boolean value) {
		_packageTemplateIsSubscribed = value;
	}

	/**
	 * Get distribution package template description.
	 * @return package template description
	 */
	public String getDescription() {
		return _packageTemplateDesc;
	}

	/**
	 * Set distribution package template description.
	 */
	public void setDescription(String value) {
		_packageTemplateDesc = value;
	}

	/**
	 * Return flg indicating whether or not distribution package template
	 * is configured for auto-approval for download.
	 * @return auto-approve flag
	 */
	public boolean getAutoApproved() {
		return _packageTemplateAutoApprove;
	}
	
	/**
	 * Set value indicating whether or not distribution package in template
	 * should be automatically approved for download.
	 * @param value auto-approve flag
	 */
	public void setAutoApproved(boolean value) {
		_packageTemplateAutoApprove = value;
	}
}
