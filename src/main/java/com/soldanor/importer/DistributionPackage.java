package com.soldanor.importer;

import com.obvelin.SymedicalServer.DistributionRequestStatus;
import com.obvelin.SymedicalServer.DistributionSyncPackage;
import com.soldanor.distributionclient.SymedicalPortalUtility;
import com.soldanor.utilities.DBUtilities;
import com.soldanor.utilities.DTSStatus;
import com.soldanor.utilities.DataConversion;
import com.soldanor.utilities.TraceUtility;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.TimeZone;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.apache.axis.utils.StringUtils;
import org.w3c.dom.Document;

/**
 * A distribution package is either backed by a zip file whose "!MANIFEST" entry gives its
 * identity, or built from a queue row when the file can't be located. Getters prefer manifest
 * values and fall back to the fields.
 */
public class DistributionPackage
{

	private File _distPackageFile = null;
	private PackageManifest _packageManifest = null;
	private boolean _canFindFile = true;
	private String _packageTemplateUID = "";
	private String _packageTemplateName = "";
	private boolean _packageTemplateAutoApprove = false;
	private String _packageUID = "";
	private String _packageFileName = "";
	private String _packageSummary = "";
	private int _packageApplicationStatusID = 0;
	private String _packageApplicationMessage = "";
	private Date _datePackaged;
	private Date _dateReceived;
	private Date _dateApplied;

	public static final String NON_TIME_DATE_FORMAT = "MM/dd/yyyy";

	// TODO: Leverage all these things from a central area....
	public static final SimpleDateFormat DATE_FORMAT = new SimpleDateFormat(DataConversion.DATE_FORMAT);
	static
	{
		DATE_FORMAT.setTimeZone(TimeZone.getTimeZone("UTC"));
	}

	public static final SimpleDateFormat DATE_FORMAT_GUI = new SimpleDateFormat(NON_TIME_DATE_FORMAT);
	static
	{
		DATE_FORMAT_GUI.setTimeZone(TimeZone.getTimeZone("UTC"));
	}

	/**
	 * Throws on an empty path or a missing file, and callers catch that to fall back to a
	 * database-only package. A manifest that fails to load does not throw; it only leaves the
	 * manifest null.
	 */
	public DistributionPackage(String distPackageFilePath)
	{
		super();

		if (StringUtils.isEmpty(distPackageFilePath))
			throw new RuntimeException("Invalid distribution package file parameter " + distPackageFilePath);

		_distPackageFile = new File(distPackageFilePath);
		if (!_distPackageFile.exists())
			throw new RuntimeException("Distribution package file does not exist: " + distPackageFilePath);

		loadPackageManifest();
	}

	// Creates a package object for packages that cannot be located as a file.
	public DistributionPackage(String name, String packageUID, int applicationStatusID, String packageTemplateUID,
			String packageTemplateName)
	{
		// The manifest stays null here, so every getter answers from these fields, and
		// updateDBPackage stores an empty file path and no received date.
		_canFindFile = false;
		_packageFileName = name;
		_packageApplicationStatusID = applicationStatusID;
		_packageUID = packageUID;
		_packageTemplateUID = packageTemplateUID;
		_packageTemplateName = packageTemplateName;
	}

	private void loadPackageManifest()
	{
		// Cleared first so that any failure below leaves no manifest. Errors are logged rather
		// than thrown.
		_packageManifest = null;
		ZipFile zip = null;
		InputStream inputStream = null;
		try
		{
			zip = new ZipFile(_distPackageFile);
			// Locate the manifest file.
			ZipEntry manifestEntry = zip.getEntry("!MANIFEST");
			if (manifestEntry == null)
				throw new IllegalArgumentException("Invalid distribution package.  Manifest file is missing.");

			inputStream = zip.getInputStream(manifestEntry);

			DocumentBuilderFactory dbFactory = DocumentBuilderFactory.newInstance();
			// Do not resolve external entities or DTDs from the package manifest.
			dbFactory.setFeature("http://xml.org/sax/features/external-general-entities", false);
			dbFactory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			dbFactory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
			dbFactory.setXIncludeAware(false);
			dbFactory.setExpandEntityReferences(false);
			DocumentBuilder dBuilder = dbFactory.newDocumentBuilder();
			Document doc = dBuilder.parse(inputStream);

			_packageManifest = new PackageManifest(doc);
		}
		catch (Exception e)
		{
			TraceUtility.traceLog(DistributionPackage.class.getName(), "Error parsing distribution package manifest for '"
					+ _distPackageFile.getName() + "': ", e);
		}
		finally
		{
			// The stream and the zip are closed in separate try blocks so that a failure closing
			// one still closes the other.
			try
			{
				if (inputStream != null)
					inputStream.close();
			}
			catch (IOException e)
			{
				TraceUtility.traceLog(DistributionPackage.class.getName(), "Error closing zip file input stream: ", e);
			}

			try
			{
				if (zip != null)
					zip.close();
			}
			catch (IOException e)
			{
				TraceUtility.traceLog(DistributionPackage.class.getName(), "Error closing distribution package zip: ", e);
			}
		}
	}

	public PackageManifest getPackageManifest()
	{
		return _packageManifest;
	}

	public File getDistributionPackageFile()
	{
		return _distPackageFile;
	}

	/**
	 * With a manifest this is the package name from the manifest, not the name of the file on
	 * disk.
	 */
	public String getPackageFileName()
	{
		if (_packageManifest != null)
			return _packageManifest.getPackageName();

		return _packageFileName;
	}

	/**
	 * Builds the package name, then the template name in parentheses when it is non-empty, then
	 * the namespaces' text when it is non-empty.
	 */
	public String getEmailPackageName()
	{
		String packageFileName = getPackageFileName();
		String templateName = getPackageTemplateName();
		PackageManifest manifest = getPackageManifest();
		String namespace = manifest == null ? "" : manifest.getNamespaces().toString();

		String rv = packageFileName;
		if (!StringUtils.isEmpty(templateName)) rv += " (" + templateName + ")";
		if (!StringUtils.isEmpty(namespace)) rv += " " + namespace;

		return rv;
	}

	public String getPackageUID()
	{
		if (_packageManifest != null)
			return _packageManifest.getPackageUID();

		// Stored UIDs are returned in upper case, and null becomes an empty string.
		return _packageUID == null ? "" : _packageUID.toUpperCase();
	}

	public String getPackageTemplateUID()
	{
		if (_packageManifest != null)
			return _packageManifest.getPackageTemplateUID();

		return _packageTemplateUID == null ? "" : _packageTemplateUID.toUpperCase();
	}

	public String getPackageTemplateName()
	{
		if (_packageManifest != null)
			return _packageManifest.getPackageTemplateName();

		return _packageTemplateName;
	}

	public String getPackageSummary()
	{
		if (_packageManifest != null)
			return _packageManifest.getSummary();

		return _packageSummary;
	}

	public boolean getPackageTemplateAutoApprove()
	{
		return _packageTemplateAutoApprove;
	}

	public boolean getIsFullPackage()
	{
		if (_packageManifest != null)
			return _packageManifest.getIsFullPackage();

		return false;
	}

	public PackageApplicationStatus getApplyStatus()
	{
		return PackageApplicationStatus.fromID(_packageApplicationStatusID);
	}

	// Maps the local application status to the status ID reported to the distribution server.
	public int getDistApplyStatusID()
	{
		switch (_packageApplicationStatusID)
		{
		case 4:
			return 2;
		case 6:
			return 4;
		default:
			return 1;
		}
	}

	public String getApplyMessage()
	{
		return _packageApplicationMessage;
	}

	public boolean canFindFile()
	{
		return _canFindFile;
	}

	/**
	 * Returns the appropriate date for the package. This method will attempt to retrieve the package date from the
	 * package manifest first. If the manifest cannot be read, and the package date was previously saved in the
	 * database, that value will be used.
	 * 
	 **/
	public Date getPackageDate()
	{
		// If we have a manifest, get date from manifest.
		if (_packageManifest != null && !StringUtils.isEmpty(_packageManifest.getPackageDate()))
		{
			Date rv = null;
			try
			{
				String packdate = _packageManifest.getPackageDate();
				SimpleDateFormat parser = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");
				rv = parser.parse(packdate);
			}
			catch (ParseException e)
			{
				TraceUtility.traceLog_Warning(DistributionPackage.class.getName(),
						"Error parsing package date: " + e.getMessage());
			}

			if (rv != null) return rv;
		}

		// If we got here, either there was no manifest, or
		// There was a manifest but the date could not be parsed.
		// so return the original saved date.
		return _datePackaged;
	}

	/**
	 * Returns the date the package was created in a standard ISO format. If the package is not available because it was
	 * not received by the distribution node, the data is retrieved from the database.
	 * 
	 **/
	public String getPackagedDateFormatted()
	{
		// Formats with the shared UTC pattern "yyyy-MM-dd HH:mm:ss.S", or returns an empty string
		// when there is no date, which updateDBPackage turns into null.
		if (getPackageDate() != null) synchronized (DATE_FORMAT) { return DATE_FORMAT.format(getPackageDate()); }

		return "";
	}

	public String getPackagedDateFormattedGUI()
	{
		if (getPackageDate() != null) synchronized (DATE_FORMAT_GUI) { return DATE_FORMAT_GUI.format(getPackageDate()); }

		return "";
	}

	public Date getReceivedDate()
	{
		return _dateReceived;
	}

	public String getReceivedDateFormattedGUI()
	{
		if (getReceivedDate() != null) synchronized (DATE_FORMAT_GUI) { return DATE_FORMAT_GUI.format(getReceivedDate()); }

		return "";
	}

	public Date getAppliedDate()
	{
		return _dateApplied;
	}

	public String getAppliedDateFormattedGUI()
	{
		if (_dateApplied != null) synchronized (DATE_FORMAT_GUI) { return DATE_FORMAT_GUI.format(_dateApplied); }

		return "";
	}

	/**
	 * PENDING and FAILED always qualify. CANCELLED qualifies only while no APPLIED package of the
	 * same template has a later package date. Every other status is refused.
	 */
	public boolean isPackageValidForApproval()
	{
		PackageApplicationStatus status = getApplyStatus();

		if (status.equals(PackageApplicationStatus.CANCELLED))
		{
			return !hasNewerAppliedPackage();
		}

		if (status.equals(PackageApplicationStatus.PENDING) || status.equals(PackageApplicationStatus.FAILED))
			return true;

		return false;
	}

	/**
	 * Sorts this template's packages by package date, finds this one by UID, and allows only if
	 * the package just before it is APPLIED. It returns true when there are zero or one packages,
	 * when this one is the oldest, or when any exception occurs. It returns false only when
	 * several exist and this UID is not among them.
	 */
	public boolean isPreviousPackageApplied()
	{
		try
		{
			ArrayList<DistributionPackage> packages = loadPackageTemplatePackages(null, getPackageTemplateUID());
			if (packages != null && packages.size() > 1)
			{
				// Sort them from oldest to newest.
				Collections.sort(packages, new Comparator<DistributionPackage>()
				{
					@Override
					public int compare(DistributionPackage item1, DistributionPackage item2)
					{
						return item1.getPackageDate().compareTo(item2.getPackageDate());
					}
				});

				// Find the index of this one.
				int currentIndex = -1;
				for (DistributionPackage pack : packages)
				{
					if (pack.getPackageUID().equals(getPackageUID()))
					{
						currentIndex = packages.indexOf(pack);
						break;
					}
				}

				// If it cannot be found, do not allow.
				if (currentIndex == -1)
				{
					TraceUtility
							.traceLog_Error(DistributionPackage.class.getName(),
									"An error occurred determining if package has older failed packages.  Unable to find current package in database.");
					return false;
				}

				// If It's not the first index, check to see that the previous was applied.
				if (currentIndex > 0)
				{
					DistributionPackage prevPackage = packages.get(currentIndex - 1);
					if (prevPackage.getApplyStatus() != PackageApplicationStatus.APPLIED) return false;
				}
			}
		}
		catch (Exception ex)
		{
			TraceUtility.traceLog(DistributionPackage.class.getName(),
					"An error occurred determining if package has older failed packages:", ex);
			// Default to allowing the approval
		}

		return true;
	}

	/**
	 * Only a strictly later package date counts, and packages with no date on either side never
	 * count. Errors are logged and give false.
	 */
	private boolean hasNewerAppliedPackage()
	{
		boolean rv = false;

		try
		{
			ArrayList<DistributionPackage> packages = loadPackageTemplatePackages(null, getPackageTemplateUID());
			if (packages != null)
			{
				for (DistributionPackage dbPackage : packages)
				{
					if (dbPackage.getApplyStatus().equals(PackageApplicationStatus.APPLIED) && getPackageDate() != null
							&& dbPackage.getPackageDate() != null && getPackageDate().before(dbPackage.getPackageDate()))
						return true;
				}
			}
		}
		catch (Exception ex)
		{
			TraceUtility.traceLog(DistributionPackage.class.getName(),
					"An error occurred determining if package has newer applied package:", ex);
		}

		return rv;
	}

	public boolean isPackageValidForPending()
	{
		PackageApplicationStatus status = getApplyStatus();

		if (status.equals(PackageApplicationStatus.APPROVED) || status.equals(PackageApplicationStatus.FAILED))
			return true;

		return false;
	}

	/**
	 * Full packages never qualify, whatever their status.
	 */
	public boolean isPackageValidForReports()
	{
		PackageApplicationStatus status = getApplyStatus();

		// Only packages that are not Full and are Cancelled, Pending or Downloaded are valid.
		if (!getIsFullPackage()
				&& (status.equals(PackageApplicationStatus.CANCELLED) || status.equals(PackageApplicationStatus.PENDING) || status
						.equals(PackageApplicationStatus.DOWNLOADED)))
			return true;

		return false;
	}

	/**
	 * Sets template_auto_approve on every queue row of this manifest's template, not just this
	 * package. It needs a loaded manifest with a UID and commits on the connection given.
	 */
	public DTSStatus updateDBPackage(Connection conn, boolean autoApprove)
	{
		if (_packageManifest == null || StringUtils.isEmpty(_packageManifest.getPackageUID()))
			return new DTSStatus(false, "Unable to set database package status because of invalid package UID.");

		_packageTemplateAutoApprove = autoApprove;

		DTSStatus rv = new DTSStatus(true);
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

			// Update the records with the latest approval status.
			ps = conn
					.prepareStatement("update dts_package_queue set template_auto_approve = ? where template_uid = ?");
			DBUtilities.preparedStatementSetData(ps, "number", 1,
					_packageTemplateAutoApprove ? "1" : "0"); // Auto-approved
			DBUtilities.preparedStatementSetData(ps, "string", 2, _packageManifest
					.getPackageTemplateUID()); // templateUID
			ps.executeUpdate();
			conn.commit();
		}
		catch (Exception ex)
		{
			TraceUtility.traceLog(DistributionPackage.class.getName(),
					"An error occurred updating package template auto-approve value:", ex);
			rv = new DTSStatus(false, ex.getMessage());
		}
		finally
		{
			DBUtilities.closeResultset(res);
			DBUtilities.closeStatement(ps);
			if (closeConn) DBUtilities.closeConnection(conn);
		}

		return rv;
	}

	/**
	 * Records a status change for this package. With no existing row it inserts one; with a row
	 * still in PENDING_DOWNLOAD it fills in the file path, package date and received date;
	 * otherwise it only changes status, applied date and message. It commits on the connection
	 * given, and opens and closes its own when conn is null.
	 */
	public DTSStatus updateDBPackage(Connection conn, PackageApplicationStatus statusID, String statusMessage)
	{
		if (StringUtils.isEmpty(getPackageUID()))
			return new DTSStatus(false, "Unable to set database package status because of invalid package UID.");

		DTSStatus rv = new DTSStatus(true);
		boolean closeConn = false;
		ResultSet res = null;
		PreparedStatement ps = null;

		// Current time in UTC
		SimpleDateFormat f = new SimpleDateFormat(DataConversion.DATE_FORMAT);
		f.setTimeZone(TimeZone.getTimeZone("UTC"));
		String dateNow = f.format(new Date());

		// The package date of null is okay, but never a blank string.
		String packDate = getPackagedDateFormatted();
		if (StringUtils.isEmpty(packDate)) packDate = null;

		try
		{
			if (conn == null)
			{
				conn = DBUtilities.getConnection(DistributionNode.DATABASE_CONFIG);
				closeConn = true;
			}

			// First, check to see if the record is in the database.
			int currentStatusID = -1;
			ps = conn.prepareStatement("select apply_status_id from dts_package_queue where package_uid = ?");
			DBUtilities.preparedStatementSetData(ps, "string", 1, getPackageUID());
			res = ps.executeQuery();
			// If several rows share the UID, the last one read decides. The value stays -1 when
			// there is no row, and -1 selects the insert path.
			if (!res.isClosed())
			{
				while (res.next())
				{
					currentStatusID = res.getInt(1);
				}
			}
			DBUtilities.closeResultset(res);
			DBUtilities.closeStatement(ps);

			boolean updateTempNamespaces = false;

			if (currentStatusID == -1)
			{
				// Record is not there, so this is a new package!
				// zero interpreted as false
				int tempAutoApprove = 0;

				// If auto-approve all packages is on, just take care of it here, else
				// Make sure if the template is marked as auto-approve, it follows through to the package.
				if (DistributionNode.AUTO_APPLY_ALL)
				{
					tempAutoApprove = 1;
				}
				else
				{
					// Load the package template auto approve property from the DB.
					ps = conn
							.prepareStatement("select template_auto_approve from dts_package_queue where template_uid = ? order by template_auto_approve desc");
					DBUtilities.preparedStatementSetData(ps, "string", 1, getPackageTemplateUID());
					res = ps.executeQuery();
					if (!res.isClosed())
					{
						while (res.next())
						{
							tempAutoApprove = res.getInt(1);
							break;
						}
					}
				}

				DBUtilities.closeResultset(res);
				DBUtilities.closeStatement(ps);

				// An auto-approved template makes a new pending package approved.
				if (tempAutoApprove == 1 && statusID == PackageApplicationStatus.PENDING)
				{
					// This overrides the caller's status only when the row is new and pending, so a
					// cancelled, processing or pending-download row keeps its status. The overridden
					// status is what gets stored and kept in memory.
					statusID = PackageApplicationStatus.APPROVED;
				}

				// The 12th parameter carries the auto approve value determined above.
				ps = conn
						.prepareStatement("insert into dts_package_queue (package_uid, template_uid, template_name, package_name, package_file, date_received, date_packaged, date_applied, apply_status_id, apply_message, summary, template_auto_approve) values (?,?,?,?,?,?,?,?,?,?,?,?)");
				// Packages not found are still recorded, but with no file path and no date received.
				DBUtilities.preparedStatementSetData(ps, "string", 1, getPackageUID());
				DBUtilities.preparedStatementSetData(ps, "string", 2, getPackageTemplateUID());
				DBUtilities.preparedStatementSetData(ps, "string", 3, getPackageTemplateName());
				DBUtilities.preparedStatementSetData(ps, "string", 4, getPackageFileName());
				if (canFindFile())
				{
					DBUtilities.preparedStatementSetData(ps, "string", 5, _distPackageFile.getPath());
					DBUtilities.preparedStatementSetData(ps, "timestamp", 6, dateNow); // Date received
				}
				else
				{
					DBUtilities.preparedStatementSetData(ps, "string", 5, "");
					DBUtilities.preparedStatementSetData(ps, "timestamp", 6, null); // Date received
				}
				DBUtilities.preparedStatementSetData(ps, "timestamp", 7, packDate); // Date packaged
				DBUtilities.preparedStatementSetData(ps, "timestamp", 8,
						statusID.equals(PackageApplicationStatus.APPLIED) ? dateNow : null); // Date applied
				DBUtilities.preparedStatementSetData(ps, "string", 9, statusID.getID() + "");
				DBUtilities.preparedStatementSetData(ps, "string", 10, statusMessage);
				DBUtilities.preparedStatementSetData(ps, "string", 11, getPackageSummary());
				DBUtilities.preparedStatementSetData(ps, "string", 12, tempAutoApprove + "");
			}
			else if (currentStatusID == PackageApplicationStatus.PENDING_DOWNLOAD.getID())
			{
				// The record exists, and this is the first time downloading the package.
				// Save all that good stuff, and set the date downloaded.
				ps = conn
						.prepareStatement("update dts_package_queue set package_name = ?, package_file = ?, date_packaged = ?, date_received =?,  date_applied = ?, apply_status_id = ?, apply_message = ? where package_uid = ?");
				DBUtilities.preparedStatementSetData(ps, "string", 1, getPackageFileName());
				DBUtilities.preparedStatementSetData(ps, "string", 2, canFindFile() ? _distPackageFile.getPath()
						: "");
				DBUtilities.preparedStatementSetData(ps, "timestamp", 3, packDate); // Date packaged
				DBUtilities.preparedStatementSetData(ps, "timestamp", 4, dateNow); // Date received
				DBUtilities.preparedStatementSetData(ps, "timestamp", 5,
						statusID.equals(PackageApplicationStatus.APPLIED) ? dateNow : null); // Date applied
				DBUtilities.preparedStatementSetData(ps, "string", 6, statusID.getID() + "");
				DBUtilities.preparedStatementSetData(ps, "string", 7, statusMessage);
				DBUtilities.preparedStatementSetData(ps, "string", 8, getPackageUID());
			}
			else
			{
				// Just update the record.
				ps = conn
						.prepareStatement("update dts_package_queue set date_applied = ?, apply_status_id = ?, apply_message = ? where package_uid = ?");
				// Any status other than APPLIED clears date_applied to null.
				DBUtilities.preparedStatementSetData(ps, "timestamp", 1,
						statusID.equals(PackageApplicationStatus.APPLIED) ? dateNow : null); // Date applied
				DBUtilities.preparedStatementSetData(ps, "string", 2, statusID.getID() + "");
				DBUtilities.preparedStatementSetData(ps, "string", 3, statusMessage);
				DBUtilities.preparedStatementSetData(ps, "string", 4, getPackageUID());
			}

			// Namespaces are replaced for every status except PENDING_DOWNLOAD, and only when the
			// manifest lists at least one. An empty list leaves the template's saved namespaces
			// untouched.
			updateTempNamespaces = !statusID.equals(PackageApplicationStatus.PENDING_DOWNLOAD);

			ps.executeUpdate();
			DBUtilities.closeStatement(ps);

			// Replace the namespaces saved for this package template with the ones in the manifest.
			PackageManifest manifest = getPackageManifest();
			if (updateTempNamespaces == true && manifest != null)
			{
				ArrayList<PackageNameSpace> namespaces = manifest.getNamespaces();
				if (namespaces != null && namespaces.size() > 0)
				{
					// The delete and the batch insert are committed together with the queue row
					// below, so the template never commits with its old namespaces removed and no
					// new ones added.
					ps = conn.prepareStatement("delete from dts_package_namespace where template_uid = ?");
					DBUtilities.preparedStatementSetData(ps, "string", 1, getPackageTemplateUID());
					ps.executeUpdate();
					DBUtilities.closeStatement(ps);

					ps = conn
							.prepareStatement("insert into dts_package_namespace ( template_uid, namespace_id) values (?,?)");
					for (PackageNameSpace ns : namespaces)
					{
						DBUtilities.preparedStatementSetData(ps, "string", 1, getPackageTemplateUID());
						DBUtilities.preparedStatementSetData(ps, "string", 2, ns.getNameSpaceID() + "");
						ps.addBatch();
					}

					ps.executeBatch();
				}
			}

			conn.commit();

			// The in-memory status changes only after the commit succeeds. On any failure it keeps
			// its old value.
			_packageApplicationStatusID = statusID.getID();
		}
		catch (Exception ex)
		{
			TraceUtility.traceLog(DistributionPackage.class.getName(), "An error occurred updating database package status:", ex);
			rv = new DTSStatus(false, ex.getMessage());
		}
		finally
		{
			DBUtilities.closeResultset(res);
			DBUtilities.closeStatement(ps);

			if (closeConn) DBUtilities.closeConnection(conn);
		}

		return rv;
	}

	/**
	 * Used only by the loaders to copy a queue row's values onto a package after it is
	 * constructed.
	 */
	void setDBValues(boolean autoApprove, int statusID, String statusMessage, Date datePackaged, Date dateReceived,
			Date dateApplied, String summary)
	{
		_packageTemplateAutoApprove = autoApprove;
		_packageApplicationStatusID = statusID;
		_packageApplicationMessage = statusMessage;
		_datePackaged = datePackaged;
		_dateReceived = dateReceived;
		_dateApplied = dateApplied;
		_packageSummary = summary;
	}

	/**
	 * Loads every queue row of one template, ordered by package date. When a row's file can't be
	 * opened it falls back to the database values and treats the status as CANCELLED unless it is
	 * APPLIED. Unlike loadPackages, that change stays in memory only.
	 */
	public static ArrayList<DistributionPackage> loadPackageTemplatePackages(Connection conn, String packTemplateUID)
			throws Exception
	{
		ArrayList<DistributionPackage> rvs = new ArrayList<DistributionPackage>();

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

			ps = conn
					.prepareStatement("select package_name, package_file, package_uid, template_uid, template_name, apply_status_id, template_auto_approve, date_packaged, date_received, date_applied, apply_message, summary from dts_package_queue where template_uid = ? order by date_packaged");
			DBUtilities.preparedStatementSetData(ps, "string", 1, packTemplateUID);

			res = ps.executeQuery();
			if (!res.isClosed())
			{
				while (res.next())
				{
					String fileName = res.getString(1);
					String filePath = res.getString(2);
					String packageUID = res.getString(3);
					String packageTemplateUID = res.getString(4);
					String packageTemplateName = res.getString(5);
					int applyStatusID = res.getInt(6);

					DistributionPackage distPackage = null;
					try
					{
						// Throws for an empty path or a missing file. A file that exists but can't
						// be read as a package does not throw; it yields an object with no
						// manifest.
						distPackage = new DistributionPackage(filePath);
					}
					catch (RuntimeException ex)
					{
						// Report errors can still have an applied status even though the file
						// was deleted.
						if (applyStatusID != PackageApplicationStatus.APPLIED.getID())
						{
							applyStatusID = PackageApplicationStatus.CANCELLED.getID();
						}
						distPackage = new DistributionPackage(fileName, packageUID, applyStatusID, packageTemplateUID,
								packageTemplateName);
					}

					boolean autoApprove = res.getBoolean(7);
					Date datePackaged = res.getTimestamp(8);
					Date dateReceived = res.getTimestamp(9);
					Date dateApplied = res.getTimestamp(10);
					String applyMessage = res.getString(11);
					String packSummary = res.getString(12);
					// The database values are applied after construction, so the stored status
					// always wins. For file-backed packages the manifest still supplies name,
					// UIDs, date and summary.
					distPackage.setDBValues(autoApprove, applyStatusID, applyMessage, datePackaged, dateReceived,
							dateApplied, packSummary);

					rvs.add(distPackage);
				}
			}
		}
		finally
		{
			DBUtilities.closeResultset(res);
			DBUtilities.closeStatement(ps);

			if (closeConn) DBUtilities.closeConnection(conn);
		}

		return rvs;
	}

	/**
	 * Loads queue rows ordered by package date, or every row when statusID is null. APPLIED,
	 * PENDING_DOWNLOAD and CANCELLED rows are built from the database only and their files are
	 * never opened. Any other row whose file can't be opened becomes CANCELLED, both in memory
	 * and, in the finally block, in the database.
	 */
	public static ArrayList<DistributionPackage> loadPackages(Connection conn, PackageApplicationStatus statusID)
			throws Exception
	{
		ArrayList<DistributionPackage> rvs = new ArrayList<DistributionPackage>();

		boolean closeConn = false;
		ResultSet res = null;
		PreparedStatement ps = null;
		// Keep track of packages that were physically deleted from disk but still exist in db.
		ArrayList<DistributionPackage> packagesToUpdateStatus = new ArrayList<DistributionPackage>();

		try
		{
			if (conn == null)
			{
				conn = DBUtilities.getConnection(DistributionNode.DATABASE_CONFIG);
				closeConn = true;
			}

			StringBuilder sql = new StringBuilder(
					"select package_name, package_file, package_uid, template_uid, template_name, apply_status_id, template_auto_approve, date_packaged, date_received, date_applied, apply_message, summary from dts_package_queue");

			// Note, report distribution packages use a status of cancelled for ones that have been successfully
			// downloaded.
			if (statusID != null)
			{
				sql.append(" where apply_status_id = ? order by date_packaged");
				ps = conn.prepareStatement(sql.toString());
				DBUtilities.preparedStatementSetData(ps, "number", 1, statusID.getID() + "");
			}
			else
			{
				sql.append(" order by date_packaged");
				ps = conn.prepareStatement(sql.toString());
			}

			res = ps.executeQuery();
			if (!res.isClosed())
			{
				while (res.next())
				{
					String fileName = res.getString(1);
					String filePath = res.getString(2);
					String packageUID = res.getString(3);
					String packageTemplateUID = res.getString(4);
					String packageTemplateName = res.getString(5);
					int applyStatusID = res.getInt(6);

					// At any rate, the record is in the database at this point so it exists.
					DistributionPackage distPackage = new DistributionPackage(fileName, packageUID, applyStatusID,
							packageTemplateUID, packageTemplateName);

					try
					{
						// If it's already been applied, we don't care if it can be found.
						// If it's been downloaded, it should exist.
						// If it is pending download, it does not yet exist.
						// If it cancelled because it was downloaded successfully.
						if (applyStatusID == PackageApplicationStatus.APPLIED.getID()
								|| applyStatusID == PackageApplicationStatus.PENDING_DOWNLOAD.getID()
								|| applyStatusID == PackageApplicationStatus.CANCELLED.getID())
						{
							// Already Created.
						}
						else
						{
							//Standard distribution node import
							distPackage = new DistributionPackage(filePath);
						}
					}
					catch (RuntimeException ex)
					{
						TraceUtility.traceLog_Warning(DistributionPackage.class.getName(), ex.getMessage());
						applyStatusID = PackageApplicationStatus.CANCELLED.getID();
						distPackage = new DistributionPackage(fileName, packageUID, applyStatusID, packageTemplateUID,
								packageTemplateName);
						packagesToUpdateStatus.add(distPackage);
					}

					boolean autoApprove = res.getBoolean(7);
					Date datePackaged = res.getTimestamp(8);
					Date dateReceived = res.getTimestamp(9);
					Date dateApplied = res.getTimestamp(10);
					String applyMessage = res.getString(11);
					String summary = res.getString(12);
					distPackage.setDBValues(autoApprove, applyStatusID, applyMessage, datePackaged, dateReceived,
							dateApplied, summary);

					rvs.add(distPackage);
				}
			}
		}
		finally
		{
			DBUtilities.closeResultset(res);
			DBUtilities.closeStatement(ps);

			/* Update the packages from disk that could not be found. Changing status to Cancelled. */
			try
			{
				for (DistributionPackage p : packagesToUpdateStatus)
					p.updateDBPackage(conn, PackageApplicationStatus.CANCELLED,
							"Changing package status to cancelled because distribution package file does not exist.");
			}
			catch (Exception e)
			{
				/* Ignore error because if it occurs because connection is bad, we'd like this method to be able to close it. */
			}

			if (closeConn) DBUtilities.closeConnection(conn);
		}

		return rvs;
	}

	/**
	 * Sends every package not in PENDING_DOWNLOAD to the server with its mapped status. Nothing is
	 * sent when none qualify, and server or load failures are only logged.
	 */
	public static void syncPackageStatuses()
	{
		try
		{
			DistributionNode dn = new DistributionNode();
			String distributionNodeUID = dn.getDistributionNodeUID();

			ArrayList<DistributionPackage> allPackages = DistributionPackage.loadPackages(null, null);

			// Scan all the packages, do not sync those that have not yet been downloaded.
			ArrayList<DistributionPackage> validPackages = new ArrayList<DistributionPackage>();
			for (DistributionPackage pack : allPackages)
			{
				if (pack.getApplyStatus() == PackageApplicationStatus.PENDING_DOWNLOAD) continue;
				validPackages.add(pack);
			}

			// Packages were filtered before the array was sized, so every slot gets filled.
			if (validPackages.size() > 0)
			{
				DistributionSyncPackage[] packages = new DistributionSyncPackage[validPackages.size()];
				int i = 0;
				for (DistributionPackage pack : validPackages)
				{
					if (pack.getApplyStatus() == PackageApplicationStatus.PENDING_DOWNLOAD) continue;

					DistributionSyncPackage synPack = new DistributionSyncPackage();
					synPack.setApplicationStatusMessage(pack.getApplyMessage());
					synPack.setDistributionNodeApplicationStatusID(pack.getDistApplyStatusID());
					synPack.setDistributionPackageUID(pack.getPackageUID());
					synPack.setRequestFullPackage(pack.getIsFullPackage());
					packages[i++] = synPack;
				}

				DistributionRequestStatus status = SymedicalPortalUtility.syncDistributionNode(distributionNodeUID,
						packages);

				// Nothing to be done if the status is not good. Just report it.
				if (status.getIsGood() == false)
				{
					TraceUtility.traceLog_Warning(DistributionPackage.class.getName(),
							"Error syncing package statues: " + status.getMessage());
				}

			}

		}
		catch (Exception ex)
		{
			TraceUtility.traceLog(DistributionPackage.class.getName(),
					"An error occurred attempting to sync distribution package statuses: ", ex);
		}
	}

	/**
	 * True when any queue row has this UID, whatever its status, including PENDING_DOWNLOAD.
	 */
	public static boolean packageIsDownloaded(Connection conn, String packageUID) throws Exception
	{
		boolean rv = false;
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

			ps = conn.prepareStatement("select count(*) from dts_package_queue where package_uid = ?");
			DBUtilities.preparedStatementSetData(ps, "string", 1, packageUID);
			res = ps.executeQuery();
			int count = 0;
			if (res.next()) count = res.getInt(1);

			if (count > 0) rv = true;

		}
		finally
		{
			DBUtilities.closeResultset(res);
			DBUtilities.closeStatement(ps);

			if (closeConn) DBUtilities.closeConnection(conn);
		}

		return rv;
	}
}
