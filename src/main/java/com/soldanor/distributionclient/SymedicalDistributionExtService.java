/*
 * Declares how a client obtains the ISymedicalDistributionExtService port: the current endpoint
 * address, and three factories that add, in turn, a timeout, and then an explicit endpoint, user
 * name and password.
 */
package com.soldanor.distributionclient;

import com.obvelin.SymedicalServer.ISymedicalDistributionExtService;

import java.net.URL;

import javax.xml.rpc.Service;
import javax.xml.rpc.ServiceException;

public interface SymedicalDistributionExtService extends Service {
    public String getBasicHttpBinding_ISymedicalDistributionExtServiceAddress();

    public ISymedicalDistributionExtService getBasicHttpBinding_ISymedicalDistributionExtService() throws ServiceException;

    public ISymedicalDistributionExtService getBasicHttpBinding_ISymedicalDistributionExtService(int Timeout) throws ServiceException;

    public ISymedicalDistributionExtService getBasicHttpBinding_ISymedicalDistributionExtService(URL portAddress, String userName, String userPassword, int Timeout) throws ServiceException;
}
