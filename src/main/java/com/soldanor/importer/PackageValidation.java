/*
 * Holds the namespace ID, version ID and version name read from one Validation element's
 * attributes.
 */
package com.soldanor.importer;

import org.apache.axis.utils.StringUtils;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;

/**
 * Class to encapsulate PackageValidation data.
 */
public final class PackageValidation
{
	private int _nameSpaceID = 0;
	private int _versionID = 0;
	private String _versionName = "";
	
	/**
	 * All three attributes must exist; an empty or zero ID leaves 0, and non-numeric text throws
	 * NumberFormatException.
	 */
	public PackageValidation( Node validation )
	{			
		NamedNodeMap attrs = validation.getAttributes();
		String temp = attrs.getNamedItem("NameSpaceID").getNodeValue();
		if (! StringUtils.isEmpty(temp))
		{
			int i = Integer.parseInt(temp);
			if ( i != 0 )
				_nameSpaceID = i;
		}
		
		temp = attrs.getNamedItem("VersionID").getNodeValue();
		if (! StringUtils.isEmpty(temp))
		{
			int i = Integer.parseInt(temp);
			if ( i != 0 )
				_versionID = i;
		}
		// The version name is copied as is, with no empty check.
		_versionName = attrs.getNamedItem("VersionName").getNodeValue();
	}

	// getters
	public int getNameSpaceID()
	{
		return _nameSpaceID;
	}
	public int getVersionID()
	{
		return _versionID;
	}
	public String getVersionName()
	{
		return _versionName;
	}



}
