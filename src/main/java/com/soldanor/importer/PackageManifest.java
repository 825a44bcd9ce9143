/*
 * Parses a package manifest XML document into package attributes plus lists of namespaces, maps
 * and validations, all read once in the constructor. The constructor walks each Namespace, Map and
 * Validation element, wraps each in its own holder, and builds a text summary from the namespaces
 * and maps as it goes. getDefaultNamespaceInformation later pairs the first namespace, or failing
 * that the first map, with the validation that shares its namespace ID.
 */
package com.soldanor.importer;

import java.util.ArrayList;

import org.w3c.dom.Document;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Class to encapsulate data from a DTS import package manifest xml file.
 */
public final class PackageManifest
{
	private String _packageName = "";
	private String _packageUID = "";
	private String _packageTemplateUID = "";
	private String _packageTemplateName = "";
	private String _packageDate = "";
	private String _packageSummary = "";
	private boolean _isFullPackage = false;
	private ArrayList<PackageNameSpace> _namespaces = new ArrayList<PackageNameSpace>();
	private ArrayList<PackageMap> _maps = new ArrayList<PackageMap>();
	private ArrayList<PackageValidation> _validations = new ArrayList<PackageValidation>();

	public PackageManifest( Document doc )
	{			
		// The root element must be the document's first child, and each attribute read below must
		// be present, since getNamedItem returns null for a missing one.
		Node rootElement = doc.getFirstChild();
		
		NamedNodeMap attrs = rootElement.getAttributes();
		_packageName = attrs.getNamedItem("Name").getNodeValue();
		_packageUID = attrs.getNamedItem("DistPackageGUID").getNodeValue();
		_packageTemplateUID = attrs.getNamedItem("DistPackageTemplateGUID").getNodeValue();
		// Falls back to the package name; the first Namespace element, if any, overwrites it in
		// the loop below.
		_packageTemplateName = _packageName;
		_packageDate = attrs.getNamedItem("DistPackageDate").getNodeValue();
		String packageType = attrs.getNamedItem("Type").getNodeValue();
		// The check ignores case, so "full" or "Full" also mark a full package; any other value
		// means not full.
		_isFullPackage = "FULL".equals( packageType.toUpperCase() );

		StringBuilder sbSummary = new StringBuilder();
        final String LS = System.getProperty("line.separator");
		// getElementsByTagName searches the whole document in document order, not only direct
		// children of the root.
		NodeList nameSpaces = doc.getElementsByTagName("Namespace");	
		for ( int s = 0; s < nameSpaces.getLength(); s++ ) 
		{
			PackageNameSpace ns = new PackageNameSpace( nameSpaces.item( s ) );
			_namespaces.add( ns );
			
			// The length check keeps the summary from starting with blank lines; for two
			// namespaces the text is four lines, a blank line, then four more.
			if ( sbSummary.length() > 0 )
				sbSummary.append( LS + LS );
			sbSummary.append( "Namespace ID " + ns.getNameSpaceID() + LS );
			sbSummary.append( " - Version ID " + ns.getVersionID() + LS );
			sbSummary.append( " - Version Name " + ns.getVersionName() + LS );
			sbSummary.append( " - Version Date " + ns.getVersionDate() );
			
			if ( s == 0 )
				_packageTemplateName = ns.getNamespaceName();		
		}
	
		// Map blocks are appended after all namespace blocks in the same summary.
		NodeList maps = doc.getElementsByTagName("Map");	
		for ( int s = 0; s < maps.getLength(); s++ ) 
		{
			PackageMap map = new PackageMap( maps.item( s ) );
			_maps.add( map );
			
			if ( sbSummary.length() > 0 )
				sbSummary.append( LS + LS );
			sbSummary.append( "Map Namespace ID " + map.getMapNameSpaceID() + LS );
			sbSummary.append( "Map Namespace Version ID " + map.getMapNameSpaceVersionID() + LS );
			sbSummary.append( "Map Source Namespace ID " + map.getSourceNameSpaceID() + LS );
			sbSummary.append( "Map Target Namespace ID " + map.getTargetNameSpaceID() + LS );
		}
		
		_packageSummary = sbSummary.toString();
		
	
		NodeList validations = doc.getElementsByTagName("Validation");	
		for ( int s = 0; s < validations.getLength(); s++ ) 
		{
			_validations.add( new PackageValidation( validations.item( s ) ) );
		}
	}
	
	
	
	
    /**
     * Picks the first namespace, else the first map, else returns an all-default object with ID 0
     * and empty strings; the matching validation may be null, which leaves the applied fields at
     * their defaults.
     */
    public PackageNamepaceVersion getDefaultNamespaceInformation() 
    {
    	PackageNamepaceVersion rv = new PackageNamepaceVersion();
  
    	if ( _namespaces.size() > 0 ) 
    	{
    		PackageNameSpace ns = _namespaces.get( 0 );
    		rv = new PackageNamepaceVersion( ns, getNamespaceValidation( ns.getNameSpaceID() ) );
    	}
    	else if ( _maps.size() > 0 ) 
    	{
    		PackageMap map = _maps.get( 0 );
    		rv = new PackageNamepaceVersion( map, getNamespaceValidation( map.getMapNameSpaceID() ) );
    	}
    	
    	return rv;
    }
	
	
	/**
	 * Linear search returning the first validation whose namespace ID matches, or null when none
	 * does; ID 0 also matches validations whose ID attribute was empty or zero.
	 */
	private PackageValidation getNamespaceValidation(int namespaceID) 
	{
		for ( PackageValidation validation : _validations )
		{
			if ( validation.getNameSpaceID() == namespaceID )
				return validation;
		}
		
		return null;
	}

	// getters
	public String getPackageTemplateName()
	{
		return _packageTemplateName;
	}
	public String getPackageTemplateUID()
	{
		return _packageTemplateUID == null ? "" : _packageTemplateUID.toUpperCase();
	}
	public String getPackageUID()
	{
		return _packageUID == null ? "" : _packageUID.toUpperCase();
	}
	public String getPackageDate()
	{
		return _packageDate;
	}
	public String getPackageName()
	{
		return _packageName;
	}
	public boolean getIsFullPackage()
	{
		return _isFullPackage;
	}
	/**
	 * Returns the internal list itself, not a copy, so changes by callers alter this manifest.
	 */
	public ArrayList<PackageNameSpace> getNamespaces() 
	{
		return _namespaces;
	}
	public ArrayList<PackageMap> getMaps() 
	{
		return _maps;
	}
	public ArrayList<PackageValidation> getValidations() 
	{
		return _validations;
	}
	@Override
	public String toString()
	{
		return getPackageName();
	}
	public String getSummary()
	{
		return _packageSummary;
	}


	


}
