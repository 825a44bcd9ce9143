/*
 * Holds the settings for one database connection and builds its JDBC URL by filling the URL
 * pattern of the chosen DBType with host, port and database name. DBUtilities.getConnection reads
 * the URL, user name and password from here. The owner name falls back to the user name when
 * unset, and toString shows the type value, or the database name when no type is set.
 */
package com.soldanor.utilities;

import java.text.MessageFormat;

import org.apache.axis.utils.StringUtils;

public final class DBConfiguration
{
	private DBType _dbType;
	private String _userName;
	private String _ownerName = "";
	private String _password;
	private String _host;
	private String _dbName;
	private String _port;
	private String _customURL;

	public DBConfiguration(DBType dbType)
	{
		_dbType = dbType;
	}
	
	public DBType getDBType()
	{
		return _dbType;
	}
	public void setDBType(DBType dbType)
	{
		_dbType = dbType;
	}
	public String getUserName()
	{
		return _userName;
	}
	public void setUserName(String user)
	{
		_userName = user;
	}
	/**
	 * The owner defaults to "" and an empty owner counts as unset, so this returns the user name
	 * until a non-empty owner is given.
	 */
	public String getOwnerName()
	{
		if (StringUtils.isEmpty(_ownerName))
			return _userName;
		
		return _ownerName;
	}
	public void setOwnerName(String ownerName)
	{
		_ownerName = ownerName;
	}
	public String getHost()
	{
		return _host;
	}
	public void setHost(String host)
	{
		_host = host;
	}
	public String getDBName()
	{
		return _dbName;
	}
	public void setDBName(String dbName)
	{
		_dbName = dbName;
	}
	public String getPort()
	{
		return _port;
	}
	public void setPort(String port)
	{
		_port = port;
	}
	public String getPassword()
	{
		return _password;
	}
	public void setPassword(String pass)
	{
		_password = pass;
	}
	public String getCustomURL()
	{
		return _customURL;
	}
	public void setCustomURL(String customURL)
	{
		_customURL = customURL;
	}
	public String getDBURL()
	{
		String url = _dbType.getJDBCURL();
		String port = _port == null ? "" : _port;
		if (!StringUtils.isEmpty(_customURL))
		{
			url = _customURL;
		}
		else if (!StringUtils.isEmpty(_port))
		{
			port = new StringBuilder(":").append(_port).toString();
		}
		// A custom URL also goes through MessageFormat, so any {0}, {1} or {2} in it are filled
		// too, and single quotes in it act as quote marks.
		return MessageFormat.format(url, new Object[]{_host, port, _dbName});
	}
	public String toString()
	{
		if (_dbType != null)
			return _dbType.toString();
		
		return _dbName;
	}
}
