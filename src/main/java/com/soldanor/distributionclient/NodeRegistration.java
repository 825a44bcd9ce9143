/*
 * Registers a distribution node with the server through
 * SymedicalPortalUtility.registerDistributionNodeV2 without letting exceptions escape. A failure
 * is traced and returned as a status with isGood false and the exception's message.
 */
package com.soldanor.distributionclient;

import com.obvelin.SymedicalServer.DistributionRequestStatus;
import com.soldanor.utilities.TraceUtility;

public final class NodeRegistration  
{
  public static DistributionRequestStatus registerNodeWithDistServer(String distributionNodeUID, String distributionNodeName)
  {
    try 
    {
      return SymedicalPortalUtility.registerDistributionNodeV2(distributionNodeUID, distributionNodeName);
    }
    catch( Exception ex )
    {
      TraceUtility.traceLog(NodeRegistration.class.getName(), "An error occurred registering the distribution node:", ex);

      DistributionRequestStatus rv = new DistributionRequestStatus();
      rv.setIsGood(false);
      // getMessage can be null for exceptions created without a message.
      rv.setMessage(ex.getMessage());
      return rv;
    }
  }
  
}
