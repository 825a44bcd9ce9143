package com.soldanor.utilities;

import java.io.ObjectStreamException;
import java.util.HashMap;

/**
 * The implementation of the enumeration.
 */
public class DBType
{
	/**
	 * This must stay declared above the constants. Static fields initialize in order, and each
	 * constructor call registers itself here.
	 */
	private static HashMap<String,DBType> _table = new HashMap<String,DBType>();

	private static final String _SQLSERVER = "SQLSERVER";
	private static final String _ORACLE = "ORACLE";
	private static final String _MYSQL = "MYSQL";

	private String _value;
	private String _driver;
	private String _URL;
	private boolean _useNString;

	/**
	 * Every instance, including any made by a subclass, is registered under its value. A repeated
	 * value replaces the earlier entry for fromValue.
	 */
	protected DBType(String value, boolean useNString, String driver, String URL)
	{
		_value = value;
		_useNString = useNString;
		_driver = driver;
		_URL = URL;
		_table.put(_value,this);
	}

	public static final DBType SQLSERVER = new DBType(_SQLSERVER, true, "com.microsoft.sqlserver.jdbc.SQLServerDriver", 
	"jdbc:sqlserver://{0}{1};databasename={2};" +		              // host and port will be replaced later
	"sendStringParametersAsUnicode=false;");             				// send strings as non unicode

	public static final DBType ORACLE = new DBType(_ORACLE, false, "oracle.jdbc.driver.OracleDriver", "jdbc:oracle:thin:@{0}{1}:{2}");
	public static final DBType MYSQL = new DBType(_MYSQL, true, "com.mysql.cj.jdbc.Driver",
	"jdbc:mysql://{0}{1}/{2}");

	public String getValue()
	{
		return _value;
	}

	public String getJDBCDriver()
	{
		return _driver;
	}

	public String getJDBCURL()
	{
		return _URL;
	}

	public boolean useNString()
	{
		return _useNString;
	}

	/*
	* A Factory that uses a hashtable.
	*/
	public static DBType fromValue(String value)
	throws IllegalArgumentException
	{
		// Unknown or null values throw IllegalArgumentException rather than returning null.
		DBType enumeration = _table.get(value);
		if (enumeration == null)
			throw new IllegalArgumentException();
		return enumeration;
	}

	/*
	* Same as fromValue.
	*/
	public static DBType fromString(String value)
	throws IllegalArgumentException
	{
		return fromValue(value);
	}

	/*
	* The following methods are for object equality.
	* Two enums of the same value will return the same hashCode value
	*/
	public boolean equals(Object obj)
	{
		// Identity is enough because each value maps to one registered instance. hashCode comes
		// from the value, so equal objects share a hash.
		if (obj == this)
		return true;
		return false;
	}

	public int hashCode()
	{
		return toString().hashCode();
	}

	public String toString()
	{
		return _value;
	}
	
	/*
	* After decoding a enum, the parser will call this method to get the static 'enum' object
	*/
	public Object readResolve() throws ObjectStreamException
	{
		// Swaps a decoded copy for the registered constant of the same value, so identity equality
		// still holds.
		return fromValue(_value);
	}
}
