/*
 * Reads DTSDistributionClient.properties once, in the static initializer, into static settings for
 * the client: endpoint, paths, timeout, buffer and trigger limits, flags and an optional email
 * configuration. Typed getConfigurationPropertyValue overloads read each key, use defaults for
 * absent values and trace missing or unparsable ones. Required strings only set a flag, and a
 * RuntimeException at the end of the initializer fails class initialization when any of them was
 * empty. Instances only hold the job scheduler: startJobs replaces any current DTSJobScheduler and
 * stopJobs shuts it down.
 */
package com.soldanor.distributionclient;

import com.obvelin.SymedicalServer.EPACKAGEVERSION;
import com.soldanor.utilities.ApplicationVersion;
import com.soldanor.utilities.EmailConfiguration;
import com.soldanor.utilities.FileSystemUtilities;
import com.soldanor.utilities.TraceUtility;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.MessageFormat;
import java.util.Properties;

import org.apache.axis.utils.StringUtils;
import org.quartz.SchedulerException;

public final class DistributionServiceClient 
{
  /**
   * Null until startJobs runs and again after stopJobs.
   */
  DTSJobScheduler _jobScheduler = null;
  
  static final String DISTRIBUTION_CLIENT_ENDPOINT;
  static final String DISTRIBUTION_CLIENT_USERNAME;
  static final String DISTRIBUTION_CLIENT_PASSWORD;
  public static final String DISTRIBUTION_GROUP_MNEMONIC;
  static final String INCOMING_PATH;
  static final String PENDING_PATH;
  static final int DISTRIBUTION_CLIENT_TIMEOUT;
  
  static final int BUFFER_SIZE;
  static final int DOWNLOAD_TRIGGER_INTERVAL_MINS; 
  static final int DOWNLOAD_TRIGGER_MAX_ATTEMPTS; 
  static final boolean DISABLE_PACKAGE_DOWNLOADER;
  /**
   * Unlike the other flags it is not final, so other code can change it at run time.
   */
  public static boolean DISABLE_IMMEDIATE_DOWNLOADS;
  public static final EmailConfiguration EMAIL_CONFIG;
  
  /**
   * Not read from the properties file.
   */
  static EPACKAGEVERSION PACKAGE_VERSION = EPACKAGEVERSION.VERSION13;
  static String SOFTWARE_VERSION = "";
  static String USER_NAME;

	private static final String propFileName = "DTSDistributionClient.properties";
  
  static
  {        
    Properties prop = new Properties();
    // If the file cannot be read, prop keeps only what was loaded before the error, so required
    // keys are reported missing below.
    loadConfigurationProperties(prop);
    
    // Set by each empty required value and only acted on at the end, so the later settings are
    // still read and traced first.
    boolean missingReqProp = false;
    String reqpropMessage = "Required configuration file parameter is missing or invalid: {0}";
    String invalidMessage = "Invalid configuration file parameter: {0}";
    
    DISTRIBUTION_GROUP_MNEMONIC = getConfigurationPropertyValue(prop, "DISTRIBUTION_GROUP_MNEMONIC", reqpropMessage);
    if (StringUtils.isEmpty(DISTRIBUTION_GROUP_MNEMONIC)) missingReqProp = true;
    
	DISTRIBUTION_CLIENT_ENDPOINT = getConfigurationPropertyValue(prop, "DISTRIBUTION_CLIENT_ENDPOINT", reqpropMessage);
    if (StringUtils.isEmpty(DISTRIBUTION_CLIENT_ENDPOINT)) missingReqProp = true;
    
    // 1800 applies when the key is absent, empty or not an integer.
    DISTRIBUTION_CLIENT_TIMEOUT = getConfigurationPropertyValue(prop, "DISTRIBUTION_CLIENT_TIMEOUT", invalidMessage, 1800);
   
    DISTRIBUTION_CLIENT_USERNAME = "TermProdDist";
    DISTRIBUTION_CLIENT_PASSWORD = "<PASSWORD>";
   
    INCOMING_PATH = getConfigurationPropertyValue(prop, "INCOMING_PATH", reqpropMessage);
    if (StringUtils.isEmpty(INCOMING_PATH)) missingReqProp = true;
    // Called before the missing-path flag is acted on, so it also receives an empty value when the
    // key is absent.
    FileSystemUtilities.validateDirectory(propFileName, "INCOMING_PATH", INCOMING_PATH);
    
    PENDING_PATH = getConfigurationPropertyValue(prop, "PENDING_PATH", reqpropMessage);
    if (StringUtils.isEmpty(PENDING_PATH)) missingReqProp = true;
    FileSystemUtilities.validateDirectory(propFileName, "PENDING_PATH", PENDING_PATH);
    
    BUFFER_SIZE = getConfigurationPropertyValue(prop, "BUFFER_SIZE", invalidMessage, 5000);      
    DOWNLOAD_TRIGGER_INTERVAL_MINS = getConfigurationPropertyValue(prop, "DOWNLOAD_TRIGGER_INTERVAL_MINS", invalidMessage, 15);
    DOWNLOAD_TRIGGER_MAX_ATTEMPTS = getConfigurationPropertyValue(prop, "DOWNLOAD_TRIGGER_MAX_ATTEMPTS", invalidMessage, 192);
    // Only the integer 1 enables the flag: "2" gives false, and "true" fails to parse, traces an
    // error and falls back to 0, which is also false.
    DISABLE_PACKAGE_DOWNLOADER = getConfigurationPropertyValue(prop, "DISABLE_PACKAGE_DOWNLOADER", invalidMessage, 0) == 1;
    DISABLE_IMMEDIATE_DOWNLOADS = getConfigurationPropertyValue(prop, "DISABLE_IMMEDIATE_DOWNLOADS", invalidMessage, 0) == 1;

    // Null when hasConfigValues is false, so users of EMAIL_CONFIG must check for null.
    EMAIL_CONFIG = getEmailValues(prop);
    
    USER_NAME = getConfigurationPropertyValue(prop, "USER_NAME", invalidMessage);
    // USER_NAME is optional: when empty, the lookup traces a warning and this fallback is used
    // instead.
    if (StringUtils.isEmpty(USER_NAME)) USER_NAME = "Unknown User";
    
    SOFTWARE_VERSION = ApplicationVersion.getInstance().getImplementationVersion();
    
    // Thrown from a static initializer, this surfaces as ExceptionInInitializerError on first use
    // of the class, and later uses fail with NoClassDefFoundError.
    if (missingReqProp)
      throw new RuntimeException("Missing required configuration properties.  See trace log for details.");
  }
    
	/**
	 * Returns "" rather than null when the key is absent, and traces the message with the key
	 * substituted, e.g. "Required configuration file parameter is missing or invalid:
	 * INCOMING_PATH".
	 */
	private static String getConfigurationPropertyValue(Properties prop, String propkey, String reqpropMessage)
	{
		String propValue = "";
			
		if (prop.containsKey(propkey)) propValue = prop.getProperty(propkey);
		
		if (StringUtils.isEmpty(propValue))
		{
			TraceUtility.traceLog_Warning(DistributionServiceClient.class.getName(), MessageFormat.format(reqpropMessage, propkey));
		}

		return propValue;
	}
	
	/**
	 * An absent or empty key silently gives defaultValue; text that is not an integer is traced
	 * and also gives it, e.g. BUFFER_SIZE=abc yields 5000. There is no range check, so 0 or
	 * negative numbers pass through.
	 */
	private static int getConfigurationPropertyValue(Properties prop, String propkey, String invalidMessage, int defaultValue)
	{
		String propValue = "";
		int rv = defaultValue;
			
		if (prop.containsKey(propkey)) propValue = prop.getProperty(propkey);
		
		if (!StringUtils.isEmpty(propValue))
		{
			int i = defaultValue;
			try
			{ i = Integer.parseInt(propValue);}
			catch(NumberFormatException ex)
			{ TraceUtility.traceLog_Error(DistributionServiceClient.class.getName(), MessageFormat.format(invalidMessage, propkey));}
			
			rv = i;
		}

		return rv;
	}
	
	/**
	 * Boolean.parseBoolean does not throw and maps any text other than "true" (any case) to false,
	 * so EMAIL_SMTP_USESSL=yes gives false; only an absent or empty key keeps defaultValue.
	 */
	private static boolean getConfigurationPropertyValue(Properties prop, String propkey, String invalidMessage, boolean defaultValue)
	{
		String propValue = "";
		boolean rv = defaultValue;
			
		if (prop.containsKey(propkey)) propValue = prop.getProperty(propkey);
		
		if (!StringUtils.isEmpty(propValue))
		{
			boolean i = defaultValue;
			try
			{ i = Boolean.parseBoolean(propValue);}
			catch(Exception ex)
			{ TraceUtility.traceLog_Error(DistributionServiceClient.class.getName(), MessageFormat.format(invalidMessage, propkey));}
			
			rv = i;
		}

		return rv;
	}
	

  /**
   * The file name is relative, so it resolves against the process working directory. The finally
   * block closes the stream whether or not load succeeded.
   */
  private static void loadConfigurationProperties(Properties prop)
  {        
		InputStream input = null;
		try
		{
			input = new FileInputStream(propFileName);
			prop.load(input);
		}
		catch (IOException ex)
		{
			TraceUtility.traceLog(DistributionServiceClient.class.getName(), "Unable to load configuation properties.", ex);
      ex.printStackTrace();
		}
		finally
		{
			if (input != null)
			{
				try
				{ input.close();}
				catch (IOException ex)
				{ TraceUtility.traceLog(DistributionServiceClient.class.getName(), "Unable to load configuation properties.", ex); }
			}
		}
  }
    
  /**
   * The text lookups trace a warning for each missing email key. The port is kept as text, and SSL
   * defaults to true when its key is absent.
   */
  private static EmailConfiguration getEmailValues(Properties prop)
  {
    EmailConfiguration rv = new EmailConfiguration();
    
    String message = "Email configuration file parameter is missing or invalid: {0}";
    
    rv.setEmailAddressFrom(getConfigurationPropertyValue(prop, "EMAIL_ADDRESS_FROM", message));
    rv.setEmailAddressTo(getConfigurationPropertyValue(prop, "EMAIL_ADDRESS_TO", message));
    
    rv.setEmailServer(getConfigurationPropertyValue(prop, "EMAIL_SMTP_SERVER", message));
    rv.setEmailServerUseSSL(getConfigurationPropertyValue(prop, "EMAIL_SMTP_USESSL", message, true));  
    rv.setEmailServerPort(getConfigurationPropertyValue(prop, "EMAIL_SMTP_PORT", message));  
    
    rv.setEmailLoginName(getConfigurationPropertyValue(prop, "EMAIL_LOGIN_NAME", message));  
    rv.setEmailLoginPassword(getConfigurationPropertyValue(prop, "EMAIL_LOGIN_PASSWORD", message));  

        
    if (rv.hasConfigValues())
      return rv;
    else
      return null;
  }
    
  /**
   * Any earlier scheduler is stopped first, so calling this twice does not leave the previous one
   * running from this instance. A DTSJobScheduler whose startup failed is still assigned here,
   * with a null _sched.
   */
  public void startJobs() 
  {
    if (_jobScheduler != null)
      stopJobs();
    
    _jobScheduler = new DTSJobScheduler();    
  }
  
  public void stopJobs()
  {
    // The second check covers a scheduler whose construction failed and left _sched null.
    if (_jobScheduler != null && _jobScheduler._sched != null)
    {
      try 
      {
        _jobScheduler._sched.shutdown();
      } 
      catch (SchedulerException ex) 
      {        
        TraceUtility.traceLog(DistributionServiceClient.class.getName(), "Error occurred shuting down DTS jobs:", ex);
      }
    }
    
    // Cleared even when shutdown threw, so a later startJobs does not try to stop it again.
    _jobScheduler = null;    
  }
}
