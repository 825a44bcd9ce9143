/*
 * Defines a fixed set of three package types, each holding the ordered list of names to load and
 * the list to delete for that type. Each constructor call registers the instance in a static table
 * keyed by its value, and fromValue and fromString look types up there. Because only these
 * instances are built here, equals compares identity.
 */
package com.soldanor.importer;

import java.util.ArrayList;

/**
 * Distribution package types.
 */
public class PackageType 
{
	/**
	 * Must stay declared above the three constants: static fields initialize in text order, and
	 * each constructor puts into this table, which would still be null if declared later.
	 */
	private static java.util.HashMap<String,PackageType> _table = new java.util.HashMap<String, PackageType>();

	  static final String _NAMESPACE = "NAMESPACE";     
	  static final String _MAP = "MAP"; 
	  static final String _GRAPHONLY = "GRAPHONLY";
	    
	  private String _value;

	  private ArrayList<String> _fileNames = new ArrayList<String>();
	  private ArrayList<String> _fileNameDeletes = new ArrayList<String>();
	  
	  /**
	   * Registers this instance under its value; a second instance with the same value replaces
	   * the earlier one in the table.
	   */
	  protected PackageType( String value ) {
	    _value = value;
	    _fileNames = new ArrayList<String>();
	    loadPackageFileNames( value );
	    _table.put(_value,this);
	  }
	  
	  /**
	   * Fills the lists for one of the three type values; any other value leaves both empty. In
	   * each case the delete list is exactly the load list in reverse, so names loaded last are
	   * removed first.
	   */
	  private void loadPackageFileNames( String typeValue )
	  {
	    if ( typeValue.equals( _MAP ) )
	    {													
	      // MAP loads two names and deletes the same two in reverse.
	      _fileNames.add( "DTS_CONCEPT_ASSN_ARCH" );				
	      _fileNames.add( "DTS_CON_ASSN_QUAL_ARCH" );				
	      
	      _fileNameDeletes.add( "DTS_CON_ASSN_QUAL_ARCH" );	
	      _fileNameDeletes.add( "DTS_CONCEPT_ASSN_ARCH" );			
	    }

	    if ( typeValue == _GRAPHONLY )		
	    {																					
	      // GRAPHONLY loads and deletes only the graph name.
	      _fileNames.add( "DTS_CLASSIFIER_GRAPH" );				
	      
	      _fileNameDeletes.add( "DTS_CLASSIFIER_GRAPH" );		
	    }
	            
	    if ( typeValue == _NAMESPACE )		
	    {
	      // NAMESPACE loads twenty-eight names, ending with the graph name, which is therefore the
	      // first to be deleted.
	      _fileNames.add( "DTS_AUTHORITY" );
	      _fileNames.add( "DTS_NAMESPACE" );
	      _fileNames.add( "DTS_REVISION" );
	      _fileNames.add( "DTS_VERSION" );
	      _fileNames.add( "DTS_CONTENT_LICENSE" );
	      _fileNames.add( "DTS_PROPERTY_TYPE_ARCH" );
	      _fileNames.add( "DTS_QUALIFIER_TYPE_ARCH" );
	      
	      _fileNames.add( "DTS_ASSOCIATION_TYPE_ARCH" );
	      _fileNames.add( "DTS_KIND_ARCH" );
	      _fileNames.add( "DTS_ROLE_TYPE_ARCH" );
	   
	      _fileNames.add( "DTS_CONCEPT_ARCH" );
	      _fileNames.add( "DTS_CONCEPT_PROPERTY_ARCH" );
	      _fileNames.add( "DTS_CON_PROP_QUAL_ARCH" );
	      _fileNames.add( "DTS_CONCEPT_ASSN_ARCH" );
	      _fileNames.add( "DTS_CON_ASSN_QUAL_ARCH" );					
	      _fileNames.add( "DTS_DEFINING_CONCEPT_ARCH" );			
	      _fileNames.add( "DTS_DIRECT_SUPS_ARCH" );							
	      _fileNames.add( "DTS_DEFINING_ROLE_ARCH" );					
	      _fileNames.add( "DTS_COMPLETE_ROLE_CON_ARCH" );						
	      _fileNames.add( "DTS_DIRECT_SUPS_PLUS_ARCH" );						
	      _fileNames.add( "DTS_ROOT_CONCEPT_ARCH" );							
	   
	      _fileNames.add( "DTS_TERM_ARCH" );
	      _fileNames.add( "DTS_SYNONYM_ARCH" );											
	      _fileNames.add( "DTS_TERM_PROPERTY_ARCH" );				
	      _fileNames.add( "DTS_TERM_PROP_QUAL_ARCH" );					
	      _fileNames.add( "DTS_TERM_ASSOCIATION_ARCH" );									
	      _fileNames.add( "DTS_TERM_ASSN_QUAL_ARCH" );
	      
	      _fileNames.add( "DTS_CLASSIFIER_GRAPH" );					
	      
	            
	      _fileNameDeletes.add( "DTS_CLASSIFIER_GRAPH" );		
	      
	      _fileNameDeletes.add( "DTS_TERM_ASSN_QUAL_ARCH" );		
	      _fileNameDeletes.add( "DTS_TERM_ASSOCIATION_ARCH" );		
	      _fileNameDeletes.add( "DTS_TERM_PROP_QUAL_ARCH" );		
	      _fileNameDeletes.add( "DTS_TERM_PROPERTY_ARCH" );
	      _fileNameDeletes.add( "DTS_SYNONYM_ARCH" );								
	      _fileNameDeletes.add( "DTS_TERM_ARCH" );
	      
	      _fileNameDeletes.add( "DTS_ROOT_CONCEPT_ARCH" );		
	      _fileNameDeletes.add( "DTS_DIRECT_SUPS_PLUS_ARCH" );	
	      _fileNameDeletes.add( "DTS_COMPLETE_ROLE_CON_ARCH" );	
	      _fileNameDeletes.add( "DTS_DEFINING_ROLE_ARCH" );		
	      
	      _fileNameDeletes.add( "DTS_DIRECT_SUPS_ARCH" );			
	      _fileNameDeletes.add( "DTS_DEFINING_CONCEPT_ARCH" );		
	      _fileNameDeletes.add( "DTS_CON_ASSN_QUAL_ARCH" );		
	      _fileNameDeletes.add( "DTS_CONCEPT_ASSN_ARCH" );	
	      _fileNameDeletes.add( "DTS_CON_PROP_QUAL_ARCH" );		
	      _fileNameDeletes.add( "DTS_CONCEPT_PROPERTY_ARCH" );	
	      _fileNameDeletes.add( "DTS_CONCEPT_ARCH" );	

	      _fileNameDeletes.add( "DTS_ROLE_TYPE_ARCH" );			
	      _fileNameDeletes.add( "DTS_KIND_ARCH" );	
	      _fileNameDeletes.add( "DTS_ASSOCIATION_TYPE_ARCH" );	
	      
	      _fileNameDeletes.add( "DTS_QUALIFIER_TYPE_ARCH" );	
	      _fileNameDeletes.add( "DTS_PROPERTY_TYPE_ARCH" );
	      _fileNameDeletes.add( "DTS_CONTENT_LICENSE" );		
	      _fileNameDeletes.add( "DTS_VERSION" );				
	      _fileNameDeletes.add( "DTS_REVISION" );				
	      _fileNameDeletes.add( "DTS_NAMESPACE" );					
	      _fileNameDeletes.add( "DTS_AUTHORITY" );					
	    }
	    
	  }

	  
	  
	  /**
	   * Built after _table and the string constants are set, so each registers itself when the
	   * class loads.
	   */
	  public static final PackageType NAMESPACE = new PackageType(_NAMESPACE);
	  public static final PackageType MAP = new PackageType(_MAP);
	  public static final PackageType GRAPHONLY = new PackageType(_GRAPHONLY);

	  
	  public String getValue() {
	    return _value;
	  }

	  /**
	   * Returns the internal list, not a copy; changes by callers alter the shared type for every
	   * user.
	   */
	  public ArrayList<String> getPackageFileNames() {
	    return _fileNames;
	  }
	  
	  public ArrayList<String> getPackageFileNamesDelete() {
	    return _fileNameDeletes;
	  }
	  
	  /**
	   * Lookup is exact and case-sensitive: "MAP" finds MAP, while "map" or null throws
	   * IllegalArgumentException with no message.
	   */
	  public static PackageType fromValue(String value) throws IllegalArgumentException {
	    PackageType enumeration = _table.get(value);
	    if (enumeration==null) throw new IllegalArgumentException();
	    return enumeration;
	  }
	  
	  public static PackageType fromString(String value) throws IllegalArgumentException {
	    return fromValue(value);
	  }
	  
	  /**
	   * Identity comparison fits since each value has one registered instance; hashCode derives
	   * from the value string, so equal objects share a hash.
	   */
	  public boolean equals(Object obj) {
	    if(obj == this)
	      return true;
	    
	    return false;
	  }
	  public int hashCode() {
	    return toString().hashCode();
	  }
	  public String toString() {
	    return _value;
	  }
	  
	  public Object readResolve()
	    throws java.io.ObjectStreamException {
	    return fromValue(_value);
	  }
		
}
