/*
 * Holds four namespace-related IDs read from the attributes of one Map element.
 */
package com.soldanor.importer;

import org.apache.axis.utils.StringUtils;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;

/**
 * Class to encapsulate PackageMap data.
 */
public final class PackageMap
{
	private int _mapNameSpaceID = 0;
	private int _mapNameSpaceVersionID = 0;
	private int _sourceNameSpaceID = 0;
	private int _targetNameSpaceID = 0;
	
	/**
	 * Each of the four attributes must exist or getNamedItem returns null; an empty value leaves
	 * the field at 0, and a non-numeric one makes Integer.parseInt throw NumberFormatException. A
	 * parsed 0 also leaves the field at 0.
	 */
	public PackageMap( Node map )
	{			
		NamedNodeMap attrs = map.getAttributes();
		String temp = attrs.getNamedItem("MapNameSpaceVersionID").getNodeValue();
		if (! StringUtils.isEmpty( temp ))
		{
			int i = Integer.parseInt( temp );
			if ( i != 0 )
				_mapNameSpaceVersionID = i;
		}
		
		temp = attrs.getNamedItem("MapNameSpaceID").getNodeValue();
		if (! StringUtils.isEmpty(temp))
		{
			int i = Integer.parseInt( temp );
			if ( i != 0 )
				_mapNameSpaceID = i;
		}
		
		temp = attrs.getNamedItem("SourceNameSpaceID").getNodeValue();
		if ( ! StringUtils.isEmpty(temp))
		{
			int i = Integer.parseInt(temp);
			if ( i != 0 )
				_sourceNameSpaceID = i;
		}
		
		temp = attrs.getNamedItem("TargetNameSpaceID").getNodeValue();
		if ( ! StringUtils.isEmpty(temp))
		{
			int i = Integer.parseInt(temp);
			if ( i != 0 )
				_targetNameSpaceID = i;
		}
	}

	// getters
	public int getMapNameSpaceID()
	{
		return _mapNameSpaceID;
	}
	public int getMapNameSpaceVersionID()
	{
		return _mapNameSpaceVersionID;
	}
	public int getSourceNameSpaceID()
	{
		return _sourceNameSpaceID;
	}
	public int getTargetNameSpaceID()
	{
		return _targetNameSpaceID;
	}

}
