package com.soldanor.utilities;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.Properties;

/**
 * Singleton holding the manifest attributes read from /images/Manifest.properties on the
 * classpath. Each getter returns null when the file lacks that key or could not be read.
 */
public final class ApplicationVersion
{
    private String _specTitle;
    private String _specVersion;
    private String _specVendor;
    private String _impTitle;
	private String _impVersion;
    private String _impVendor;
	private static ApplicationVersion _instance = null;
	protected ApplicationVersion()
	{
	}	
    /** Get the spec title
     * @return The value stored in the property file.
     */
    public String getSpecificationTitle(){ return _specTitle;}
	/**Get the spec version
	* @return The value stored in the property file.
	*/
    public String getSpecificationVersion() { return _specVersion; }
	/**Get the spec vendor
	* @return The value stored in the property file.
	*/
	public String getSpecificationVendor() { return _specVendor; }
	/**Get the title of the implementation
	* @return The value stored in the property file.
	*/
    public String getImplementationTitle() { return _impTitle; }
	/** Get the version of the implementation
	* @return The value stored in the property file.
	*/
	public String getImplementationVersion() { return _impVersion; }
	/** Get the vendor of the implementation
	* @return The value stored in the property file.
	*/
    public String getImplementationVendor() { return _impVendor; }
	/**	Get the one instance of ApplicationVersion
	* @return The one instance of ApplicationVersion.
	*/
    public static ApplicationVersion getInstance()
	{
        if (_instance == null)
		{
			// The instance is stored before loading. An IOException therefore leaves it in place
			// with null fields, and later calls return it without reading the file again.
			_instance = new ApplicationVersion();
			Properties props = new Properties ();
			InputStream input = null;
			try
			{
				URL manifestURL = ApplicationVersion.class.getResource("/images/Manifest.properties");
				if (manifestURL == null)
					throw new IOException("Missing /images/Manifest.properties.");
				input = manifestURL.openStream();
				props.load(input);
				_instance._specTitle         = props.getProperty("Specification-Title");
				_instance._specVersion       = props.getProperty("Specification-Version");
				_instance._specVendor        = props.getProperty("Specification-Vendor");
				_instance._impTitle			 = props.getProperty("Implementation-Title");
				_instance._impVersion        = props.getProperty("Implementation-Version");
				_instance._impVendor		 = props.getProperty("Implementation-Vendor");
			}
			catch (IOException ex)
			{
				TraceUtility.traceLog(ApplicationVersion.class.getName(), "Unable to load manifest properties.", ex);
				ex.printStackTrace();
			}
			finally
			{
				// This close runs whether or not the load succeeded. A failure to close is only
				// logged.
				if (input != null)
				{
					try { input.close(); }
					catch (IOException ex) { TraceUtility.traceLog(ApplicationVersion.class.getName(), "Unable to load manifest properties.", ex); }
				}
			}
        }
        return _instance;
    }
}
