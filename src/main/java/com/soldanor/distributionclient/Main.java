/*
 * Standalone entry point that gathers Oracle optimizer statistics for the DTS4 schema with
 * DBMS_STATS.gather_schema_stats and GATHER AUTO, over a connection built from DistributionNode's
 * database configuration. Failures are traced, and the finally block closes the statement and
 * connection.
 */
package com.soldanor.distributionclient;

import com.soldanor.importer.DistributionNode;
import com.soldanor.importer.PackageApplier;
import com.soldanor.utilities.DBUtilities;
import com.soldanor.utilities.TraceUtility;

import java.sql.Connection;
import java.sql.PreparedStatement;

public class Main 
{
  public static void main(String[] args)
  {
    Connection conn = null;
    PreparedStatement ps = null;
    try
    {
      conn = DBUtilities.getConnection(DistributionNode.DATABASE_CONFIG);
      String statement = "{call DBMS_STATS.gather_schema_stats (ownname => ?,options => 'GATHER AUTO')}";
      ps = conn.prepareStatement(statement);
      // Binds the schema owner to the single ownname placeholder.
      DBUtilities.preparedStatementSetData(ps, "string", 1, "DTS4");
      ps.execute();
    }
    catch( Exception ex )
    {
      TraceUtility.traceLog(PackageApplier.class.getName(), "An error occurred executing analyze statement.'",ex);
    }
    finally
    {
      // Runs after success or failure, when ps or conn may still be null.
      DBUtilities.closeStatement(ps);
      DBUtilities.closeConnection(conn);
    }
  }
}
