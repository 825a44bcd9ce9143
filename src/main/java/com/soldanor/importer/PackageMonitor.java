/*
 * Scans the pending directory for zip packages and adds a database queue entry for each whose
 * package UID is not yet recorded. monitorDirectory loads the existing packages, indexes their
 * UIDs and groups them by template UID, then builds a DistributionPackage per zip file. A new
 * package dated before an applied or processing package of the same template is stored as
 * cancelled; others are stored with a status that depends on the auto-apply setting. Errors
 * anywhere in the scan are logged rather than thrown.
 */
package com.soldanor.importer;

import com.soldanor.utilities.DBUtilities;
import com.soldanor.utilities.TraceUtility;

import java.io.File;
import java.io.FilenameFilter;
import java.sql.Connection;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

/**
 * Class to monitor DTS Node pending directory for new DTS distribution packages
 * as configured by the DistributionNode.properties file.
 */
public final class PackageMonitor 
{
	/**
	 * Check pending directory for new DTS distribution packages. If found create database
	 * queue records.
	 */
	public static void monitorDirectory()
	{
		// if package monitoring is disabled, then just return.
		if ( DistributionNode.DISABLE_PACKAGE_MONITOR )
			return;
		
		TraceUtility.traceLog_Info( PackageMonitor.class.getName(), "Starting pending directory monitoring for new DTS distribution packages." );
		
		Connection conn = null;
		
		// get current packages from db
		try
		{
			// With auto-apply on, new packages go straight to APPROVED; otherwise they wait as
			// PENDING.
			PackageApplicationStatus status = DistributionNode.AUTO_APPLY_ALL == true ? PackageApplicationStatus.APPROVED : PackageApplicationStatus.PENDING;
			
			File[] zipFiles = getPendingZipFiles();
			
			if ( zipFiles.length > 0 ) // dont open connection if no files to process
			{
				conn = DBUtilities.getConnection( DistributionNode.DATABASE_CONFIG );
				
				// get queue list from db
				ArrayList<DistributionPackage> dbPackages = DistributionPackage.loadPackages( conn, null );
				// UIDs already queued; a zip whose UID appears here is skipped entirely, so a file
				// left in the directory is not queued twice.
				ArrayList<String> dbUIDs = new ArrayList<String>();
				// Groups known packages by template UID so isOlderPackage only compares packages
				// built from the same template.
				Hashtable<String, List<DistributionPackage>> templatePackages = new Hashtable<String, List<DistributionPackage>>();
				
				for ( DistributionPackage dbPackage : dbPackages )
				{
					// PENDING_DOWNLOAD rows count neither as known UIDs nor in the template
					// groups, so a zip with the same UID is treated as new.
					if ( dbPackage.getApplyStatus() != PackageApplicationStatus.PENDING_DOWNLOAD ) // skip the pending downloads
					{
						if ( dbUIDs.contains( dbPackage.getPackageUID() ) == false )
							dbUIDs.add( dbPackage.getPackageUID() );
						
						String key = dbPackage.getPackageTemplateUID();
						if ( ! templatePackages.containsKey( key ) )
							templatePackages.put( key, new ArrayList<DistributionPackage>() );
						List<DistributionPackage> tempList = templatePackages.get( key );
						tempList.add( dbPackage );
					}
				}
				
				for ( File zipFile : zipFiles )
				{
					DistributionPackage distPackage = new DistributionPackage( zipFile.getPath() );
					
					if ( dbUIDs.contains( distPackage.getPackageUID() ) == false ) // not found
					{
						if ( isOlderPackage( distPackage, templatePackages.get( distPackage.getPackageTemplateUID() ) ) )
						{
							TraceUtility.traceLog_Warning( PackageMonitor.class.getName(), "Skipping older distribution package and marking as cancelled:" + zipFile.getName() );
							distPackage.updateDBPackage( conn, PackageApplicationStatus.CANCELLED, "Skipped older distribution package." );
						}
						else
						{
							TraceUtility.traceLog_Warning( PackageMonitor.class.getName(), "Found new distribution package file: '" + zipFile.getName() + "'. Creating queue entry." );
							distPackage.updateDBPackage( conn, status, "" );
						}
					}
				}
			}
		}
		catch (Exception ex)
		{
			// Any exception, including a missing pending directory, ends the whole scan; files not
			// yet handled wait for the next call.
			TraceUtility.traceLog( PackageMonitor.class.getName(), "An unexpected error occurred while monitoring pending directory.", ex );
		}
		finally
		{
			// Runs whether or not a connection was opened, so conn may still be null here.
			DBUtilities.closeConnection( conn );
		}
		
		TraceUtility.traceLog_Info( PackageMonitor.class.getName(), "Finished pending directory monitoring for new DTS distribution packages." );
	}
	/**
	 * Returns true when any package of the same template that is APPLIED or PROCESSING has a later
	 * package date than the candidate; a null list, null dates and other statuses give false.
	 * Example: a candidate dated one day before an applied package returns true and is cancelled.
	 */
	private static boolean isOlderPackage( DistributionPackage distPackCurrent, List<DistributionPackage> templatePackages)
	{
		boolean rv = false;
		
		if ( templatePackages != null )
		{
			for ( DistributionPackage dbPackage : templatePackages )
			{
				if ( dbPackage.getApplyStatus().equals( PackageApplicationStatus.APPLIED )
						|| dbPackage.getApplyStatus().equals( PackageApplicationStatus.PROCESSING ) )
				{
					if ( distPackCurrent.getPackageDate() != null 
							&& dbPackage.getPackageDate() != null
							&& distPackCurrent.getPackageDate().before(dbPackage.getPackageDate()))  
						return true;
				}
			}
		}
		
		return rv;
	}
	/**
	 * Throws when the configured path does not exist; the filter matches names ending in .zip in
	 * any case, such as A.ZIP.
	 */
	private static File[] getPendingZipFiles() throws Exception
	{
		File dir = new File( DistributionNode.PENDING_PATH );
	
		if ( ! dir.exists() )
			throw new Exception( "DistributionNode.properties PENDING_PATH '" + DistributionNode.PENDING_PATH + "' does not exist." );
	
		File[] files = dir.listFiles( new FilenameFilter() {
			@Override
        	public boolean accept( File dir, String name) {
            	return name.toLowerCase().endsWith(".zip");
        	}});
      
		return files;
	}

}
