/*
 * Holds one namespace's ID, name, version and graph flags, built either from explicit values or
 * from a Namespace element's attributes.
 */
package com.soldanor.importer;

import org.apache.axis.utils.StringUtils;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;

/**
 * Class to encapsulate PackageNameSpace data.
 */
public final class PackageNameSpace 
{
	private int _nameSpaceID = 0;
	private String _nameSpaceName = "";
	private int _versionID = 0;
	private String _versionName = "";
	private String _versionDate = "";
	private boolean _hasGraph = false;
	private boolean _isGraphOnly = false;
	
	/**
	 * Sets only ID, version ID and version date; name and version name stay empty and both graph
	 * flags false.
	 */
	public PackageNameSpace(int namespaceID, int versionID, String versionDate)
	{
		_nameSpaceID = namespaceID;
		_versionID = versionID;
		_versionDate = versionDate;
	}
	
	/**
	 * Every attribute read must exist; empty or zero numeric values leave the IDs at 0, and
	 * non-numeric ones throw NumberFormatException.
	 */
	public PackageNameSpace(Node namespace)
	{			
		NamedNodeMap attrs = namespace.getAttributes();
		String temp = attrs.getNamedItem("ID").getNodeValue();
		if (! StringUtils.isEmpty(temp))
		{
			int i = Integer.parseInt(temp);
			if ( i != 0 )
				_nameSpaceID = i;
		}
		
		_nameSpaceName = attrs.getNamedItem("Name").getNodeValue();
		
		temp = attrs.getNamedItem("VersionID").getNodeValue();
		if (! StringUtils.isEmpty(temp))
		{
			int i = Integer.parseInt(temp);
			if ( i != 0 )
				_versionID = i;
		}
		_versionName = attrs.getNamedItem("VersionName").getNodeValue();
		_versionDate = attrs.getNamedItem("VersionDate").getNodeValue();
		
		String hasGraph = attrs.getNamedItem("HasGraph").getNodeValue();
		// Only the exact value "1" sets the flag; upper-casing does not change digits, so "true"
		// or "yes" give false.
		_hasGraph = "1".equals( hasGraph.toUpperCase() );
		
		String graphOnly = attrs.getNamedItem("GraphOnly").getNodeValue();
		_isGraphOnly = "1".equals( graphOnly.toUpperCase() );
	}

	// getters
	public int getNameSpaceID()
	{
		return _nameSpaceID;
	}
	public String getNamespaceName()
	{
		return _nameSpaceName;
	}
	public int getVersionID()
	{
		return _versionID;
	}
	public String getVersionName()
	{
		return _versionName;
	}
	public String getVersionDate()
	{
		return _versionDate;
	}
	public boolean getHasGraph()
	{
		return _hasGraph;
	}
	public boolean getIsGraphOnly() 
	{
		return _isGraphOnly;
	}
	@Override
	public String toString()
	{
		// For ID 7 and name Core this gives "7 [Core]".
		String rv = _nameSpaceID + " [" + _nameSpaceName + "]";
		return rv;
	
	}


}
