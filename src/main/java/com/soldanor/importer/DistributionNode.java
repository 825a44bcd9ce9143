/*
 * Reads a properties file once, when the class is first initialized, into public static final
 * settings: required paths and a node name, database connection settings, optional file names, and
 * integer flags where only 1 means on. The static block loads the file and reads each key through
 * a string reader or an integer reader, which log missing or unparseable values. If any required
 * value or the database settings are missing, the block throws at the end, so class initialization
 * fails. Each instance lazily reads a node UID from the database; if there is none, it inserts a
 * random UUID, commits it, and registers it with the distribution server.
 */
package com.soldanor.importer;

import com.obvelin.SymedicalServer.DistributionRequestStatus;
import com.soldanor.distributionclient.NodeRegistration;
import com.soldanor.utilities.DBConfiguration;
import com.soldanor.utilities.DBType;
import com.soldanor.utilities.DBUtilities;
import com.soldanor.utilities.FileSystemUtilities;
import com.soldanor.utilities.TraceUtility;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;
import java.text.MessageFormat;
import java.util.Properties;
import java.util.UUID;

import org.apache.axis.utils.StringUtils;

/*
 * Static class for access configuration information the current DTS client
 * instance.
 */
public final class DistributionNode {
	/**
	 * The name is a relative path, so FileInputStream resolves it against the process's working
	 * directory.
	 */
	private static final String propFileName = "DTSDistributionNode.properties";

	public static final String DISTRIBUTION_NODE_MNEMONIC;
	public static final String PENDING_PATH;
	public static final String REPORTS_PATH;
	public static final DBConfiguration DATABASE_CONFIG;
	public static final int DATABASE_COMMIT_SIZE;
	public static final boolean AUTO_APPLY_ALL;
	public static final boolean DROP_INDEXES;
	public static final boolean RUN_POST_ANALYZE;
	public static final String PRE_PROCESS_FILENAME;
	public static final String POST_PROCESS_FILENAME;
	public static final boolean DISABLE_PACKAGE_APPLIER;
	public static final boolean DISABLE_PACKAGE_MONITOR;
	public static final boolean AUTO_REFRESH_UI;
	public static final int AUTO_REFRESH_RATE_IN_SECS;
	public static final boolean AUTO_REAPPROVAL;
	
	static {
		Properties prop = new Properties();
		DistributionNode.loadConfigurationProperties(prop);

		// Failures are collected in this flag rather than thrown at once, so every missing
		// required value is logged before the single exception below.
		boolean missingReqProp = false;
		String reqpropMessage = "Required configuration file parameter is missing or invalid: {0}";
		String invalidMessage = "Invalid configuration file parameter: {0}";

		DISTRIBUTION_NODE_MNEMONIC = DistributionNode.getConfigurationPropertyValue(prop, "DISTRIBUTION_NODE_MNEMONIC",
				reqpropMessage);
		if (StringUtils.isEmpty(DISTRIBUTION_NODE_MNEMONIC))
			missingReqProp = true;
		
		PENDING_PATH = DistributionNode.getConfigurationPropertyValue(prop, "PENDING_PATH", reqpropMessage);
		if (StringUtils.isEmpty(PENDING_PATH))
			missingReqProp = true;
		FileSystemUtilities.validateDirectory(propFileName, "PENDING_PATH", PENDING_PATH);

		REPORTS_PATH = DistributionNode.getConfigurationPropertyValue(prop, "REPORTS_PATH", reqpropMessage);
		if (StringUtils.isEmpty(REPORTS_PATH))
			missingReqProp = true;
		FileSystemUtilities.validateDirectory(propFileName, "REPORTS_PATH", REPORTS_PATH);

		// The result is null only when DBTYPE is missing or building the configuration throws.
		// Missing DATABASE, HOST, USERNAME or PASSWORD values are logged but do not set the flag.
		DATABASE_CONFIG = DistributionNode.getDatabaseConfigVAlues(prop, reqpropMessage);
		if (DATABASE_CONFIG == null)
			missingReqProp = true;

		// A null message marks the key as optional: an absent key yields an empty string and
		// nothing is logged.
		PRE_PROCESS_FILENAME = DistributionNode.getConfigurationPropertyValue(prop, "PREPROCESSEDFILE", null);
		POST_PROCESS_FILENAME = DistributionNode.getConfigurationPropertyValue(prop, "POSTPROCESSEDFILE", null);
		// An absent or empty key gives 10000. A value such as "abc" is logged as invalid and also
		// gives 10000.
		DATABASE_COMMIT_SIZE = DistributionNode.getConfigurationPropertyValue(prop, "DATABASE_COMMIT_SIZE",
				invalidMessage, 10000);

		// Only the integer 1 turns a flag on. "2" turns it off, and "true" fails to parse and
		// falls back to the default 0 without a log entry, because the message is null. RUNANALYZE
		// defaults to 1, so it is on unless set to another number.
		AUTO_APPLY_ALL = DistributionNode.getConfigurationPropertyValue(prop, "AUTO_APPLY_ALL", null, 0) == 1;
		DROP_INDEXES = DistributionNode.getConfigurationPropertyValue(prop, "DROP_INDEXES", null, 0) == 1;
		RUN_POST_ANALYZE = DistributionNode.getConfigurationPropertyValue(prop, "RUNANALYZE", null, 1) == 1;

		DISABLE_PACKAGE_APPLIER = DistributionNode.getConfigurationPropertyValue(prop, "DISABLE_PACKAGE_APPLIER", null, 0) == 1;
		DISABLE_PACKAGE_MONITOR = DistributionNode.getConfigurationPropertyValue(prop, "DISABLE_PACKAGE_MONITOR", null, 0) == 1;
		
		AUTO_REFRESH_UI = DistributionNode.getConfigurationPropertyValue(prop, "AUTO_REFRESH_UI", null, 0) == 1;
		// There is no range check, so 0 or a negative number parses and is kept as given.
		AUTO_REFRESH_RATE_IN_SECS = DistributionNode.getConfigurationPropertyValue(prop, "AUTO_REFRESH_RATE_IN_SECS", invalidMessage, 60);

		AUTO_REAPPROVAL = DistributionNode.getConfigurationPropertyValue(prop, "AUTO_REAPPROVAL", null, 0) == 1;
		
		// An exception thrown from a static initializer surfaces as ExceptionInInitializerError on
		// first use of the class, and later uses fail with NoClassDefFoundError.
		if (missingReqProp) {
			String message = "Missing required configuration properties.  See trace log for details.";
			throw new RuntimeException(message);
		}
	}

	/**
	 * Gets value for specific property in configuration file. If property value
	 * is empty or file is not found then empty string is returned.
	 * 
	 * @param prop
	 *            properties
	 * @param propkey
	 *            property key
	 * @param reqpropMessage
	 *            required parameter message or <i>null</i> if property is not
	 *            required. If <i>null</i> no error is logged for a missing value.
	 * @return value for requested property key
	 */
	private static String getConfigurationPropertyValue(Properties prop, String propkey, String reqpropMessage) {
		String propValue = "";

		// An absent key and a key with an empty value both end as an empty string and are both
		// logged when the key is required.
		if (prop.containsKey(propkey))
			propValue = prop.getProperty(propkey);
		if (StringUtils.isEmpty(propValue) && reqpropMessage != null)
			TraceUtility.traceLog_Error(DistributionNode.class.getName(), MessageFormat.format(reqpropMessage, propkey));
		return propValue;
	}

	private static int getConfigurationPropertyValue(Properties prop, String propkey, String invalidMessage, int defaultValue) {
		String propValue = "";
		int rv = defaultValue;

		if (prop.containsKey(propkey))
			propValue = prop.getProperty(propkey);
		
		// An empty value returns the default without logging; only a present but unparseable value
		// reaches the invalid-value log.
		if (!StringUtils.isEmpty(propValue)) {
			// Starting from the default means a parse failure leaves the default in place for the
			// assignment below.
			int i = defaultValue;
			try {
				i = Integer.parseInt(propValue);
			} catch (NumberFormatException ex) {
				if (invalidMessage != null)
					TraceUtility.traceLog_Error(DistributionNode.class.getName(), MessageFormat.format(invalidMessage, propkey));
			}
			
			 rv = i;
		}

		return rv;
	}

	/**
	 * Load configuration file properties into <i>prop</i>.
	 * 
	 * @param prop
	 *            properties
	 */
	private static void loadConfigurationProperties(Properties prop) {
		InputStream input = null;

		try {
			// If the file cannot be opened, prop stays empty, so every required key is logged as
			// missing and the static block throws.
			input = new FileInputStream(propFileName);
			prop.load(input);
		} catch (IOException ex) {
			TraceUtility.traceLog(DistributionNode.class.getName(), "Unable to load configuration properties.", ex);
			ex.printStackTrace();
		} finally {
			if (input != null) {
				try {
					input.close();
				} catch (IOException ex) {
					TraceUtility.traceLog(DistributionNode.class.getName(), "Unable to load configuration properties.", ex);
				}
			}
		}
	}

	/**
	 * Loads instance configuration database settings from configuration file.
	 */
	private static DBConfiguration getDatabaseConfigVAlues(Properties prop, String reqpropMessage) {
		// Without DBTYPE the method returns immediately, so the other database keys are neither
		// read nor logged.
		String dbType = DistributionNode.getConfigurationPropertyValue(prop, "DBTYPE", reqpropMessage);
		if (StringUtils.isEmpty(dbType))
			return null;
		
		DBConfiguration rv = null;
		
		try {
			rv = new DBConfiguration(DBType.fromString(dbType));
		} catch (Exception ex) {
			TraceUtility.traceLog(DistributionNode.class.getName(), "Error initializing distribution node database configuration.", ex);
			return null;
		}
		
		// Missing required values are logged here but still set as empty strings on a non-null
		// configuration.
		rv.setDBName(DistributionNode.getConfigurationPropertyValue(prop, "DATABASE", reqpropMessage));
		rv.setHost(DistributionNode.getConfigurationPropertyValue(prop, "HOST", reqpropMessage));
		rv.setUserName(DistributionNode.getConfigurationPropertyValue(prop, "USERNAME", reqpropMessage));
		rv.setPassword(DistributionNode.getConfigurationPropertyValue(prop, "PASSWORD", reqpropMessage));

		// optional properties for different database types
		rv.setPort(DistributionNode.getConfigurationPropertyValue(prop, "PORT", null));
		rv.setCustomURL(DistributionNode.getConfigurationPropertyValue(prop, "URL", null));
		rv.setOwnerName(DistributionNode.getConfigurationPropertyValue(prop, "OWNER", null));

		return rv;
	}

	// backing field for "getDistributionNodeUID"
	private String _distributionNodeUID;

	/**
	 * Any exception is logged and swallowed; if the UID was not found or stored, the field stays
	 * null and the next getter call tries again.
	 */
	private void loadDistributionNodeUID() {
		Connection conn = null;
		ResultSet res = null;
		Statement stmt = null;
		PreparedStatement ps = null;

		try {
			conn = DBUtilities.getConnection(DATABASE_CONFIG);
			stmt = conn.createStatement();
			
			// Every row is read and the loop keeps the last value. With more than one row and no
			// ORDER BY, which UID wins depends on the order the database returns.
			res = stmt.executeQuery("select node_uid from dts_package_node");
			if (!res.isClosed()) {
				while (res.next())
					_distributionNodeUID = res.getString(1);
			}
			
			// attempt to create a node uid if necessary.
			if (StringUtils.isEmpty(_distributionNodeUID)) {
				String nodeUID = UUID.randomUUID().toString();
				
				ps = conn.prepareStatement("insert into dts_package_node (node_uid, node_name) values (? , ?)");
				DBUtilities.preparedStatementSetData(ps, "string", 1, nodeUID);
				DBUtilities.preparedStatementSetData(ps, "string", 2, DistributionNode.DISTRIBUTION_NODE_MNEMONIC);
				ps.executeUpdate();
				// Committed before registering, so the row stays even when registration fails.
				// Once the row exists, later loads take the existing-row path and never call
				// registration again. The UID is kept only once it is stored.
				conn.commit();
				_distributionNodeUID = nodeUID;
				
				// A null status is treated as success, and a failed status is only logged. If
				// registration throws, the catch below logs it, but the UID is already set, so
				// this instance will not retry.
				DistributionRequestStatus status = NodeRegistration.registerNodeWithDistServer(_distributionNodeUID, DistributionNode.DISTRIBUTION_NODE_MNEMONIC);
				if (status != null && !status.getIsGood()) {
					TraceUtility.traceLog_Error(DistributionNode.class.getName(), status.getMessage());
				}
			}
		} catch (Exception ex) {
			TraceUtility.traceLog(DistributionNode.class.getName(), "Unable to load distribution node UID.", ex);
		} finally {
			// Each resource is closed independently in the finally block, so the connection is
			// released even when the query, insert or registration fails partway.
			DBUtilities.closeResultset(res);
			DBUtilities.closeStatement(stmt);
			DBUtilities.closeStatement(ps);
			DBUtilities.closeConnection(conn);
		}
	}

	/**
	 * Get distribution node UID for this node.
	 * 
	 * @return distribution node UID
	 */
	public String getDistributionNodeUID() {
		// The UID is cached per instance, so each new instance queries the table again on its
		// first call.
		if (_distributionNodeUID == null)
			this.loadDistributionNodeUID();
		
		return _distributionNodeUID;
	}
}
