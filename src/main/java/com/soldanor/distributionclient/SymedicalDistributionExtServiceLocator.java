/*
 * Builds stubs for a single port, BasicHttpBinding_ISymedicalDistributionExtService. The stored
 * address, port name, user name and password are mutable fields, and the stub factories read them
 * when called, so the setters must run before a stub is requested. The no-argument factory uses a
 * timeout of 180. It passes the stored values to the four-argument factory, which sets the port
 * name, credentials and timeout on a new stub. The getPort overloads handle generic lookup by
 * interface or by port QName.
 */
package com.soldanor.distributionclient;

import com.obvelin.SymedicalServer.BasicHttpBinding_ISymedicalDistributionExtServiceStub;
import com.obvelin.SymedicalServer.ISymedicalDistributionExtService;

import java.net.MalformedURLException;
import java.net.URL;
import java.rmi.Remote;
import java.util.HashSet;
import java.util.Iterator;

import javax.xml.namespace.QName;
import javax.xml.rpc.ServiceException;

import org.apache.axis.AxisFault;
import org.apache.axis.EngineConfiguration;
import org.apache.axis.client.Service;
import org.apache.axis.client.Stub;

public class SymedicalDistributionExtServiceLocator extends Service implements SymedicalDistributionExtService {

    public SymedicalDistributionExtServiceLocator() {
    }


    public SymedicalDistributionExtServiceLocator(EngineConfiguration config) {
        super(config);
    }

    public SymedicalDistributionExtServiceLocator(String wsdlLoc, QName sName) throws ServiceException {
        super(wsdlLoc, sName);
    }

    // Use to get a proxy class for BasicHttpBinding_ISymedicalDistributionExtService
    private String BasicHttpBinding_ISymedicalDistributionExtService_address = "http://localhost:16013/SymedicalDistributionExtService.svc";

    /**
     * Both stay null until a setter that takes credentials runs, and null is then handed to stubs
     * built from the stored values.
     */
    private String _userName = null;
    private String _userPassword = null;

    @Override
    public String getBasicHttpBinding_ISymedicalDistributionExtServiceAddress() {
        return BasicHttpBinding_ISymedicalDistributionExtService_address;
    }

    // The WSDD service name defaults to the port name.
    private String BasicHttpBinding_ISymedicalDistributionExtServiceWSDDServiceName = "BasicHttpBinding_ISymedicalDistributionExtService";

    public String getBasicHttpBinding_ISymedicalDistributionExtServiceWSDDServiceName() {
        return BasicHttpBinding_ISymedicalDistributionExtServiceWSDDServiceName;
    }

    /**
     * Renaming the port also replaces both stored credentials, so passing null here clears any
     * credentials set by the endpoint setter.
     */
    public void setBasicHttpBinding_ISymedicalDistributionExtServiceWSDDServiceName(String name, String userName, String password) {
        BasicHttpBinding_ISymedicalDistributionExtServiceWSDDServiceName = name;
        _userName = userName;
        _userPassword = password;
    }

    @Override
    public ISymedicalDistributionExtService getBasicHttpBinding_ISymedicalDistributionExtService() throws ServiceException {
        // Fixed timeout of 180; callers needing another value call the int overload directly.
        return getBasicHttpBinding_ISymedicalDistributionExtService(180);
    }

    @Override
    public ISymedicalDistributionExtService getBasicHttpBinding_ISymedicalDistributionExtService(int Timeout) throws ServiceException {
        // The stored address is parsed on every call, so a malformed address set earlier only
        // fails here, as a ServiceException wrapping the MalformedURLException.
        URL endpoint;
        try {
            endpoint = new java.net.URL(BasicHttpBinding_ISymedicalDistributionExtService_address);
        }
        catch (MalformedURLException e) {
            throw new ServiceException(e);
        }
        return getBasicHttpBinding_ISymedicalDistributionExtService(endpoint, _userName, _userPassword, Timeout);
    }

    @Override
    public ISymedicalDistributionExtService getBasicHttpBinding_ISymedicalDistributionExtService(URL portAddress, String userName, String userPassword, int Timeout) throws ServiceException {
        try {
            // Uses the argument credentials, not the stored ones, and applies them both through
            // the constructor and through setUsername and setPassword.
            BasicHttpBinding_ISymedicalDistributionExtServiceStub _stub = new BasicHttpBinding_ISymedicalDistributionExtServiceStub(portAddress, userName, userPassword, this);

            // The port name is the WSDD service name field, which equals the port name unless its
            // setter changed it.
            _stub.setPortName(getBasicHttpBinding_ISymedicalDistributionExtServiceWSDDServiceName());

            _stub.setUsername(userName);
            _stub.setPassword(userPassword);

            _stub.setTimeout(Timeout);
            return _stub;
        }
        catch (AxisFault e) {
            // An AxisFault during stub creation yields null, not an exception, so callers must
            // check the result.
            return null;
        }
    }

    public void setBasicHttpBinding_ISymedicalDistributionExtServiceEndpointAddress(String address, String userName, String userPassword) {
        BasicHttpBinding_ISymedicalDistributionExtService_address = address;
        _userName = userName;
        _userPassword = userPassword;
    }

    /**
     * For the given interface, get the stub implementation.
     * If this service has no port for the given interface,
     * then ServiceException is thrown.
     */
    @Override
    public Remote getPort(Class serviceEndpointInterface) throws ServiceException {
        try {
            // Matches the service interface or any subtype of it. A null interface makes this call
            // throw, and the catch wraps that in a ServiceException.
            if (ISymedicalDistributionExtService.class.isAssignableFrom(serviceEndpointInterface)) {
                // Uses the stored address and credentials but, unlike the factories, sets no
                // timeout.
                BasicHttpBinding_ISymedicalDistributionExtServiceStub _stub = new BasicHttpBinding_ISymedicalDistributionExtServiceStub(new java.net.URL(BasicHttpBinding_ISymedicalDistributionExtService_address), _userName, _userPassword, this);
                _stub.setPortName(getBasicHttpBinding_ISymedicalDistributionExtServiceWSDDServiceName());
                return _stub;
            }
        }
        catch (Throwable t) {
            throw new ServiceException(t);
        }
        throw new ServiceException("There is no stub implementation for the interface:  " + (serviceEndpointInterface == null ? "null" : serviceEndpointInterface.getName()));
    }

    /**
     * For the given interface, get the stub implementation.
     * If this service has no port for the given interface,
     * then ServiceException is thrown.
     */
    @Override
    public Remote getPort(QName portName, Class serviceEndpointInterface) throws ServiceException {
        if (portName == null) {
            return getPort(serviceEndpointInterface);
        }
        String inputPortName = portName.getLocalPart();
        // The known port name returns a fully configured stub and ignores
        // serviceEndpointInterface. Any other name needs a matching interface, and the stub then
        // takes the requested QName as its port name.
        if ("BasicHttpBinding_ISymedicalDistributionExtService".equals(inputPortName)) {
            return getBasicHttpBinding_ISymedicalDistributionExtService();
        }
        else  {
            Remote _stub = getPort(serviceEndpointInterface);
            ((Stub)_stub).setPortName(portName);
            return _stub;
        }
    }

    @Override
    public QName getServiceName() {
        return new QName("http://tempuri.org/", "SymedicalDistributionExtService");
    }

    /**
     * Built on the first getPorts call and holds one QName, so the iterator yields only that port.
     */
    private HashSet ports = null;

    @Override
    public Iterator getPorts() {
        if (ports == null) {
            ports = new HashSet();
            ports.add(new QName("http://tempuri.org/", "BasicHttpBinding_ISymedicalDistributionExtService"));
        }
        return ports.iterator();
    }

    /**
     * Only the exact port name is accepted; any other name throws.
     */
    public void setEndpointAddress(String portName, String address, String userName, String password) throws ServiceException {

        if ("BasicHttpBinding_ISymedicalDistributionExtService".equals(portName)) {
            setBasicHttpBinding_ISymedicalDistributionExtServiceEndpointAddress(address, userName, password);
        }
        else
        { // Unknown Port Name
            throw new ServiceException(" Cannot set Endpoint Address for Unknown Port" + portName);
        }
    }

    /**
     * Only the local part is compared, so the namespace is ignored; a null QName throws
     * NullPointerException.
     */
    public void setEndpointAddress(QName portName, String address, String userName, String password) throws ServiceException {
        setEndpointAddress(portName.getLocalPart(), address, userName, password);
    }

    private static final long serialVersionUID = -4428098251754197536L;
}
