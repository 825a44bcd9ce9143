/*
 * Holds the settings needed to send mail: sender and recipient addresses, server and port, login
 * name and password, and an SSL flag. hasConfigValues reports whether all six string settings are
 * filled in. The port is kept as text, and the SSL flag defaults to false and plays no part in
 * that check.
 */
package com.soldanor.utilities;

import org.apache.axis.utils.StringUtils;

public final class EmailConfiguration
{
	private String _emailAddressFrom;
	private String _emailAddressTo;
	private String _emailServer;
	private String _emailServerPort;
	private String _emailLoginName;
	private String _emailLoginPassword;

	private boolean _emailServerUseSSL = false;

	public void setEmailAddressFrom(String emailAddressFrom)
	{
		this._emailAddressFrom = emailAddressFrom;
	}
	public String getEmailAddressFrom()
	{
		return this._emailAddressFrom;
	}
	public void setEmailAddressTo(String emailAddressTo)
	{
		this._emailAddressTo = emailAddressTo;
	}
	public String getEmailAddressTo()
	{
		return this._emailAddressTo;
	}
	public void setEmailServer(String emailServer)
	{
		this._emailServer = emailServer;
	}
	public String getEmailServer()
	{
		return this._emailServer;
	}
	public void setEmailServerPort(String port)
	{
		this._emailServerPort = port;
	}
	public String getEmailServerPort()
	{
		return this._emailServerPort;
	}
	public void setEmailLoginName(String emailLoginName)
	{
		this._emailLoginName = emailLoginName;
	}
	public String getEmailLoginName()
	{
		return this._emailLoginName;
	}
	public void setEmailLoginPassword(String emailLoginPassword)
	{
		this._emailLoginPassword = emailLoginPassword;
	}
	public String getEmailLoginPassword()
	{
		return this._emailLoginPassword;
	}
	public void setEmailServerUseSSL(boolean emailServerUseSSL)
	{
		this._emailServerUseSSL = emailServerUseSSL;
	}
	public boolean getEmailServerUseSSL()
	{
		return this._emailServerUseSSL;
	}
	/**
	 * Returns false at the first setting that is null or empty, checked in declaration order, so a
	 * partly filled configuration reports false. The SSL flag is not checked.
	 */
	public boolean hasConfigValues()
	{
		if (StringUtils.isEmpty(_emailAddressFrom))
			return false;
		if (StringUtils.isEmpty(_emailAddressTo))
			return false;
		if (StringUtils.isEmpty(_emailServer))
			return false;
		if (StringUtils.isEmpty(_emailServerPort))
			return false;
		if (StringUtils.isEmpty(_emailLoginName))
			return false;
		if (StringUtils.isEmpty(_emailLoginPassword))
			return false;
		return true;
	}

}
