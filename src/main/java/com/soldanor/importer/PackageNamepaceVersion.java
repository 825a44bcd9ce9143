/*
 * Pairs the version of a namespace carried in a package with the version already applied, taken
 * from a matching validation. One constructor copies from a namespace, another from a map; both
 * then copy applied ID and name from the validation when one is given.
 */
package com.soldanor.importer;

/**
 * Class to encapsulate Namespace and version.
 */
public final class PackageNamepaceVersion
{
	private int _nameSpaceID = 0;
	private String _nameSpaceName = "";
	private int _packageVersionID = 0;
	private String _packageVersionName = "";
	private String _packageVersionDate = "";
	private int _appliedVersionID = 0;
	private String _appliedVersionName = "";
	
	/**
	 * Leaves every ID at 0 and every string empty, the result returned when a manifest has neither
	 * namespaces nor maps.
	 */
	public PackageNamepaceVersion()
	{
		
	}
	public PackageNamepaceVersion( PackageNameSpace ns, PackageValidation validation )
	{
		if ( ns != null )
		{
			_nameSpaceID = ns.getNameSpaceID();
			_nameSpaceName = ns.getNamespaceName();
			_packageVersionID = ns.getVersionID();
			_packageVersionName = ns.getVersionName();
			_packageVersionDate = ns.getVersionDate();
		}
		
		setAppliedInfo( validation );
	}
	
	/**
	 * A map supplies only the namespace ID and version ID; name, version name and date stay empty.
	 */
	public PackageNamepaceVersion( PackageMap mp, PackageValidation validation )
	{
		if ( mp != null )
		{
			_nameSpaceID = mp.getMapNameSpaceID();
			_packageVersionID = mp.getMapNameSpaceVersionID();
		}
		
		setAppliedInfo( validation );
	}
	/**
	 * A null validation leaves applied ID 0 and applied name empty.
	 */
	private void setAppliedInfo( PackageValidation validation )
	{
		if ( validation == null )
			return;
		
		_appliedVersionID = validation.getVersionID();
		_appliedVersionName = validation.getVersionName();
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
	public int getPackageVersionID()
	{
		return _packageVersionID;
	}
	public String getPackageVersionName()
	{
		return _packageVersionName;
	}
	public String getPackageVersionDate()
	{
		return _packageVersionDate;
	}
	public int getAppliedVersionID()
	{
		return _appliedVersionID;
	}
	public String getAppliedVersionName()
	{
		return _appliedVersionName;
	}

}
