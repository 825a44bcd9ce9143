/*
 * Sends the distribution service's operations as SOAP calls through one generic path. Each public
 * method passes its own name and arguments to invoke. invoke reflects on the interface method of
 * that name to build an Axis operation description, gets a fresh Call from createCall, sends it
 * and converts the reply to the declared return type. createCall sets the endpoint, credentials
 * and all bean, array and enum mappings on that Call. The static describe helpers are shared with
 * the bean classes, whose getTypeDesc results createCall reads back to learn each bean's XML type.
 * Nothing is sent until an operation method runs.
 */
package com.obvelin.SymedicalServer;

import com.microsoft.schemas._2003._10.Serialization.Arrays.ArrayOfKeyValueOfstringanyTypeKeyValueOfstringanyType;

import java.beans.Introspector;
import java.lang.reflect.Method;
import java.lang.reflect.Parameter;
import java.net.URL;
import java.rmi.RemoteException;

import javax.xml.namespace.QName;
import javax.xml.rpc.ServiceException;

import org.apache.axis.AxisFault;
import org.apache.axis.client.Call;
import org.apache.axis.constants.Style;
import org.apache.axis.constants.Use;
import org.apache.axis.description.ElementDesc;
import org.apache.axis.description.OperationDesc;
import org.apache.axis.description.ParameterDesc;
import org.apache.axis.description.TypeDesc;
import org.apache.axis.encoding.ser.ArrayDeserializerFactory;
import org.apache.axis.encoding.ser.ArraySerializerFactory;
import org.apache.axis.encoding.ser.BeanDeserializerFactory;
import org.apache.axis.encoding.ser.BeanSerializerFactory;
import org.apache.axis.encoding.ser.EnumDeserializerFactory;
import org.apache.axis.encoding.ser.EnumSerializerFactory;
import org.apache.axis.soap.SOAPConstants;

/**
 * Axis client stub of the distribution service's BasicHttpBinding port: SOAP 1.1,
 * document/literal wrapped. Each operation is sent as an element named as the interface's method in
 * http://tempuri.org/, with one child per parameter named as in ISymedicalDistributionExtService
 * (the build keeps parameter names with javac -parameters); the reply is read from
 * &lt;operation&gt;Response/&lt;operation&gt;Result.
 */
public class BasicHttpBinding_ISymedicalDistributionExtServiceStub extends org.apache.axis.client.Stub implements ISymedicalDistributionExtService {
    /**
     * Namespace of the operation wrappers, their parameter and result elements, and every bean and
     * enum type except the key/value pair.
     */
    public static final String NS = "http://tempuri.org/";
    private static final String SOAP_ACTION = "http://tempuri.org/ISymedicalDistributionExtService/";

    /**
     * Every class listed here must expose a static getTypeDesc, since createCall asks
     * TypeDesc.getTypeDescForClass for its XML type. A bean left off this list gets no mapping
     * from createCall.
     */
    private static final Class<?>[] BEANS = { DistributionRequestStatus.class, MessageItem.class, PackageFile.class,
        DistributionSyncPackage.class, DistributionPackageListItem.class, PackageTemplateLicensing.class,
        PackageSubscriptionHistoryItem.class, ArrayOfKeyValueOfstringanyTypeKeyValueOfstringanyType.class };
    /**
     * Enums are mapped under NS by simple class name, and each must offer fromString for Axis's
     * enum deserializer.
     */
    private static final Class<?>[] ENUMS = { EPACKAGEVERSION.class, EDISTRIBUTIONTYPE.class,
        EDISTRIBUTIONDELIVERYSTATE.class, EDISTRIBUTIONNODEAPPLICATIONSTATE.class };

    public BasicHttpBinding_ISymedicalDistributionExtServiceStub(URL endpointURL, String userName, String password, javax.xml.rpc.Service service) throws AxisFault {
        // Without a caller-supplied service a new Axis Service is made. Type mapping version 1.2
        // is set either way, and the cast requires the service to be an Axis client Service.
        super.service = (service == null) ? new org.apache.axis.client.Service() : service;
        ((org.apache.axis.client.Service) super.service).setTypeMappingVersion("1.2");
        // Endpoint and credentials are only stored here; createCall copies them onto every call it
        // makes.
        cachedEndpoint = endpointURL;
        cachedUsername = userName;
        cachedPassword = password;
    }

    /**
     * The type description a bean hands to Axis: its XML type, and one element per field named as
     * the field, in the type's namespace.
     */
    public static TypeDesc describe(Class<?> beanClass, String namespace, String... fieldNames) {
        return describe(beanClass, new QName(namespace, beanClass.getSimpleName()), fieldNames);
    }

    /** The same for a bean whose XML type is not named after its class. */
    public static TypeDesc describe(Class<?> beanClass, QName xmlType, String... fieldNames) {
        TypeDesc typeDesc = new TypeDesc(beanClass, true);
        String namespace = xmlType.getNamespaceURI();
        typeDesc.setXmlType(xmlType);
        // Element names keep their leading capital, while the bean property name is decapitalized.
        // So "IsGood" is read and written through getIsGood/setIsGood as property isGood. Every
        // element lies in the type's own namespace. minOccurs 0 with nillable lets any field be
        // absent or nil, which the boxed field types hold as null. Fields are added to the
        // description in the listed order.
        for (String fieldName : fieldNames) {
            ElementDesc elemField = new ElementDesc();
            // decapitalize leaves names whose first two letters are capitals unchanged, so a field
            // named "ID" would stay "ID"; none of the listed names start that way.
            elemField.setFieldName(Introspector.decapitalize(fieldName));
            elemField.setXmlName(new QName(namespace, fieldName));
            elemField.setMinOccurs(0);
            elemField.setNillable(true);
            typeDesc.addFieldDesc(elemField);
        }
        return typeDesc;
    }

    /**
     * A call with the stub's endpoint, credentials and timeout, and the type mappings of the
     * service's beans, their arrays (ArrayOf&lt;type&gt;, one &lt;type&gt; element an item) and enums.
     */
    protected Call createCall() throws RemoteException {
        try {
            // Each call is new, so every setting below is applied again for every operation.
            // cachedTimeout and cachedPortName are fields of the base Stub and are copied only
            // when set.
            Call _call = super._createCall();
            _call.setTargetEndpointAddress(cachedEndpoint);
            // A null username or password leaves the call's own default in place.
            if (cachedUsername != null)
                _call.setUsername(cachedUsername);
            if (cachedPassword != null)
                _call.setPassword(cachedPassword);
            if (cachedTimeout != null)
                _call.setTimeout(cachedTimeout);
            if (cachedPortName != null)
                _call.setPortName(cachedPortName);
            // Literal use: the mappings go into the type mapping of no encoding style.
            _call.setEncodingStyle(null);
            for (Class<?> bean : BEANS) {
                QName qName = TypeDesc.getTypeDescForClass(bean).getXmlType();
                _call.registerTypeMapping(bean, qName, new BeanSerializerFactory(bean, qName), new BeanDeserializerFactory(bean, qName));
                // A zero-length array is made only to obtain the array class, such as
                // MessageItem[].class.
                Class<?> arrayClass = java.lang.reflect.Array.newInstance(bean, 0).getClass();
                QName arrayQName = new QName(qName.getNamespaceURI(), "ArrayOf" + qName.getLocalPart());
                _call.registerTypeMapping(arrayClass, arrayQName, new ArraySerializerFactory(qName, qName), new ArrayDeserializerFactory(qName));
            }
            for (Class<?> enumClass : ENUMS) {
                QName qName = new QName(NS, enumClass.getSimpleName());
                _call.registerTypeMapping(enumClass, qName, new EnumSerializerFactory(enumClass, qName), new EnumDeserializerFactory(enumClass, qName));
            }
            return _call;
        } catch (ServiceException ex) {
            // AxisFault is a RemoteException, so a failure to create the call reaches callers as
            // the same exception type as a failed send.
            throw new AxisFault("Failure trying to get the Call object", ex);
        }
    }

    /**
     * The one call path of every operation: the interface's method of that name gives the
     * parameter names and types and the return type.
     */
    private Object invoke(String operationName, Object... args) throws RemoteException {
        // The operation name must match exactly one interface method. With overloads, the loop
        // keeps whichever match getMethods returns last, and that order is unspecified.
        Method method = null;
        for (Method m : ISymedicalDistributionExtService.class.getMethods())
            if (m.getName().equals(operationName))
                method = m;
        // The call is created before the description is built because parameter and return XML
        // types are looked up in this call's type mapping. That mapping holds the bean mappings
        // only after createCall registers them.
        Call _call = createCall();
        OperationDesc oper = new OperationDesc();
        oper.setName(operationName);
        // Parameters become elements named after the Java parameter names, which is why the build
        // must keep them; without them reflection reports arg0, arg1 and so on. Each XML type
        // comes from the call's mapping, so a DistributionSyncPackage[] parameter is typed as the
        // ArrayOfDistributionSyncPackage registered in createCall.
        for (Parameter parameter : method.getParameters())
            oper.addParameter(new QName(NS, parameter.getName()), _call.getTypeMapping().getTypeQName(parameter.getType()),
                parameter.getType(), ParameterDesc.IN, false, false);
        // The result is read from the element <operation>Result in NS, such as
        // findPendingDownloadPackagesResult, as the interface method's return class.
        oper.setReturnType(_call.getTypeMapping().getTypeQName(method.getReturnType()));
        oper.setReturnClass(method.getReturnType());
        oper.setReturnQName(new QName(NS, operationName + "Result"));
        // Wrapped literal: the body holds one element named as the operation, with the parameters
        // as its children.
        oper.setStyle(Style.WRAPPED);
        oper.setUse(Use.LITERAL);
        _call.setOperation(oper);
        _call.setUseSOAPAction(true);
        _call.setSOAPActionURI(SOAP_ACTION + operationName);
        // Elements go out without xsi:type attributes and without multi-ref href indirection, so
        // every object is written inline where it occurs.
        _call.setProperty(Call.SEND_TYPE_ATTR, Boolean.FALSE);
        _call.setProperty(org.apache.axis.AxisEngine.PROP_DOMULTIREFS, Boolean.FALSE);
        // SOAP 1.1 envelope, matching the BasicHttpBinding port.
        _call.setSOAPVersion(SOAPConstants.SOAP11_CONSTANTS);
        _call.setOperationName(new QName(NS, operationName));
        // Arguments are paired with the described parameters by position, so each public method
        // must pass them in the interface's parameter order.
        Object resp = _call.invoke(args);
        // A RemoteException that comes back as the result is thrown instead of being converted.
        if (resp instanceof RemoteException)
            throw (RemoteException) resp;
        // JavaUtils.convert adapts the deserialized value to the declared return class when their
        // types differ, so the cast in each public method holds.
        return org.apache.axis.utils.JavaUtils.convert(resp, method.getReturnType());
    }

    public DistributionRequestStatus addPackageSubscription(String IN_USER_NAME, String IN_DISTRIBUTION_NODE_UID, String IN_DISTRIBUTION_GROUP_MNEMONIC, String IN_PACKAGE_UID, Boolean IN_AUTO_APPROVED) throws RemoteException {
        // Every operation method follows this pattern: the string must equal the method's own
        // name, the arguments follow its parameter list, and the result is cast to the declared
        // return type.
        return (DistributionRequestStatus) invoke("addPackageSubscription", IN_USER_NAME, IN_DISTRIBUTION_NODE_UID, IN_DISTRIBUTION_GROUP_MNEMONIC, IN_PACKAGE_UID, IN_AUTO_APPROVED);
    }

    public DistributionPackageListItem[] getAllAvailablePackageLists(String IN_DISTRIBUTION_GROUP_MNEMONIC) throws RemoteException {
        // The array is read through the ArrayOfDistributionPackageListItem mapping registered in
        // createCall.
        return (DistributionPackageListItem[]) invoke("getAllAvailablePackageLists", IN_DISTRIBUTION_GROUP_MNEMONIC);
    }

    public DistributionRequestStatus getDistributionNodeInfo(String IN_DISTRIBUTION_NODE_UID) throws RemoteException {
        return (DistributionRequestStatus) invoke("getDistributionNodeInfo", IN_DISTRIBUTION_NODE_UID);
    }

    public PackageSubscriptionHistoryItem[] getPackageSubscriptionHistory(String IN_DISTRIBUTION_GROUP_MNEMONIC) throws RemoteException {
        // Items come back as PackageSubscriptionHistoryItem, whose description lists no fields.
        return (PackageSubscriptionHistoryItem[]) invoke("getPackageSubscriptionHistory", IN_DISTRIBUTION_GROUP_MNEMONIC);
    }

    public DistributionRequestStatus removePackageSubscription(String IN_USER_NAME, String IN_DISTRIBUTION_NODE_UID, String IN_DISTRIBUTION_GROUP_MNEMONIC, String IN_PACKAGE_UID) throws RemoteException {
        return (DistributionRequestStatus) invoke("removePackageSubscription", IN_USER_NAME, IN_DISTRIBUTION_NODE_UID, IN_DISTRIBUTION_GROUP_MNEMONIC, IN_PACKAGE_UID);
    }

    public DistributionRequestStatus downloadPackageSetState(String IN_DISTRIBUTION_GROUP_MNEMONIC, String IN_DISTRIBUTION_PACKAGE_UID, EDISTRIBUTIONDELIVERYSTATE IN_PACKAGE_DELIVERY_STATE) throws RemoteException {
        return (DistributionRequestStatus) invoke("downloadPackageSetState", IN_DISTRIBUTION_GROUP_MNEMONIC, IN_DISTRIBUTION_PACKAGE_UID, IN_PACKAGE_DELIVERY_STATE);
    }

    public DistributionRequestStatus downloadPackageSetStateV2(String IN_DISTRIBUTION_GROUP_MNEMONIC, String IN_DISTRIBUTION_PACKAGE_UID, EDISTRIBUTIONDELIVERYSTATE IN_PACKAGE_DELIVERY_STATE, Boolean IN_PACKAGE_FULL, EPACKAGEVERSION IN_PACKAGEVERSION, String IN_STATUS_MESSAGE) throws RemoteException {
        // Same wrapper as downloadPackageSetState, plus the full-package flag, an EPACKAGEVERSION
        // and a status message, each a separate element named after its parameter.
        return (DistributionRequestStatus) invoke("downloadPackageSetStateV2", IN_DISTRIBUTION_GROUP_MNEMONIC, IN_DISTRIBUTION_PACKAGE_UID, IN_PACKAGE_DELIVERY_STATE, IN_PACKAGE_FULL, IN_PACKAGEVERSION, IN_STATUS_MESSAGE);
    }

    public DistributionRequestStatus findPendingDownloadPackages(String IN_DISTRIBUTION_GROUP_MNEMONIC) throws RemoteException {
        return (DistributionRequestStatus) invoke("findPendingDownloadPackages", IN_DISTRIBUTION_GROUP_MNEMONIC);
    }

    public DistributionRequestStatus findPendingDownloadPackagesV2(String IN_DISTRIBUTION_GROUP_MNEMONIC, EDISTRIBUTIONTYPE IN_DOWNLOAD_TYPE, EPACKAGEVERSION IN_PACKAGEVERSION) throws RemoteException {
        // The V2 and V3 forms add the download type and package version enums, and V3 also adds a
        // client software version string. Each form is a distinct operation name with its own
        // SOAPAction.
        return (DistributionRequestStatus) invoke("findPendingDownloadPackagesV2", IN_DISTRIBUTION_GROUP_MNEMONIC, IN_DOWNLOAD_TYPE, IN_PACKAGEVERSION);
    }

    public DistributionRequestStatus findPendingDownloadPackagesV3(String IN_DISTRIBUTION_GROUP_MNEMONIC, EDISTRIBUTIONTYPE IN_DOWNLOAD_TYPE, EPACKAGEVERSION IN_PACKAGEVERSION, String IN_CLIENT_SOFTWARE_VERSION) throws RemoteException {
        return (DistributionRequestStatus) invoke("findPendingDownloadPackagesV3", IN_DISTRIBUTION_GROUP_MNEMONIC, IN_DOWNLOAD_TYPE, IN_PACKAGEVERSION, IN_CLIENT_SOFTWARE_VERSION);
    }

    public DistributionRequestStatus findDownloadablePackages(String IN_DISTRIBUTION_GROUP_MNEMONIC) throws RemoteException {
        return (DistributionRequestStatus) invoke("findDownloadablePackages", IN_DISTRIBUTION_GROUP_MNEMONIC);
    }

    public DistributionRequestStatus findDownloadablePackagesV2(String IN_DISTRIBUTION_GROUP_MNEMONIC, EDISTRIBUTIONTYPE IN_DOWNLOAD_TYPE, EPACKAGEVERSION IN_PACKAGEVERSION) throws RemoteException {
        return (DistributionRequestStatus) invoke("findDownloadablePackagesV2", IN_DISTRIBUTION_GROUP_MNEMONIC, IN_DOWNLOAD_TYPE, IN_PACKAGEVERSION);
    }

    public DistributionRequestStatus requestDownloadPackageData(String IN_DISTRIBUTION_GROUP_MNEMONIC, String IN_DISTRIBUTION_PACKAGE_UID, Boolean IN_PACKAGE_FULL, Integer IN_PACKAGE_SEEK_OFFSET, Integer IN_BYTE_TO_DOWNLOAD) throws RemoteException {
        // Offset and byte count are boxed Integers, so a chunk request is limited to int range.
        return (DistributionRequestStatus) invoke("requestDownloadPackageData", IN_DISTRIBUTION_GROUP_MNEMONIC, IN_DISTRIBUTION_PACKAGE_UID, IN_PACKAGE_FULL, IN_PACKAGE_SEEK_OFFSET, IN_BYTE_TO_DOWNLOAD);
    }

    public DistributionRequestStatus requestDownloadPackageDataV2(String IN_DISTRIBUTION_GROUP_MNEMONIC, String IN_DISTRIBUTION_PACKAGE_UID, Boolean IN_PACKAGE_FULL, Integer IN_PACKAGE_SEEK_OFFSET, Integer IN_BYTE_TO_DOWNLOAD, EPACKAGEVERSION IN_PACKAGEVERSION) throws RemoteException {
        return (DistributionRequestStatus) invoke("requestDownloadPackageDataV2", IN_DISTRIBUTION_GROUP_MNEMONIC, IN_DISTRIBUTION_PACKAGE_UID, IN_PACKAGE_FULL, IN_PACKAGE_SEEK_OFFSET, IN_BYTE_TO_DOWNLOAD, IN_PACKAGEVERSION);
    }

    public DistributionRequestStatus processListSubscriptions(String IN_DISTRIBUTION_NODE_UID, String IN_DISTRIBUTION_NODE_NAME, String[] IN_LIST_MNEMONICS, Boolean AUTO_SUBSCRIBE) throws RemoteException {
        // String[] is not among the arrays registered in createCall, so its XML type comes from
        // the call's default mapping. The trailing flag's element is named AUTO_SUBSCRIBE, without
        // the IN_ prefix, following the parameter name.
        return (DistributionRequestStatus) invoke("processListSubscriptions", IN_DISTRIBUTION_NODE_UID, IN_DISTRIBUTION_NODE_NAME, IN_LIST_MNEMONICS, AUTO_SUBSCRIBE);
    }

    public DistributionRequestStatus processListSubscriptionsV2(String IN_DISTRIBUTION_NODE_UID, String IN_DISTRIBUTION_NODE_NAME, String IN_DISTRIBUTION_NODE_ATTRIBUTES, String[] IN_LIST_MNEMONICS, Boolean AUTO_SUBSCRIBE, EDISTRIBUTIONTYPE IN_DOWNLOAD_TYPE) throws RemoteException {
        return (DistributionRequestStatus) invoke("processListSubscriptionsV2", IN_DISTRIBUTION_NODE_UID, IN_DISTRIBUTION_NODE_NAME, IN_DISTRIBUTION_NODE_ATTRIBUTES, IN_LIST_MNEMONICS, AUTO_SUBSCRIBE, IN_DOWNLOAD_TYPE);
    }

    public DistributionRequestStatus processSetNodeApplied(String IN_DISTRIBUTION_NODE_UID, String IN_DISTRIBUTION_PACKAGE_UID, Boolean IN_PACKAGE_FULL) throws RemoteException {
        // This form sends only the node, package and full flag; processSetNodeState also sends an
        // EDISTRIBUTIONNODEAPPLICATIONSTATE and a status message.
        return (DistributionRequestStatus) invoke("processSetNodeApplied", IN_DISTRIBUTION_NODE_UID, IN_DISTRIBUTION_PACKAGE_UID, IN_PACKAGE_FULL);
    }

    public DistributionRequestStatus processSetNodeState(String IN_DISTRIBUTION_NODE_UID, String IN_DISTRIBUTION_PACKAGE_UID, Boolean IN_PACKAGE_FULL, EDISTRIBUTIONNODEAPPLICATIONSTATE IN_PACKAGE_APPLICATION_STATE, String IN_STATUS_MESSAGE) throws RemoteException {
        return (DistributionRequestStatus) invoke("processSetNodeState", IN_DISTRIBUTION_NODE_UID, IN_DISTRIBUTION_PACKAGE_UID, IN_PACKAGE_FULL, IN_PACKAGE_APPLICATION_STATE, IN_STATUS_MESSAGE);
    }

    public DistributionRequestStatus registerDistributionNode(String IN_DISTRIBUTION_NODE_ATTRIBUTES, String IN_DISTRIBUTION_NODE_UID, String IN_DISTRIBUTION_NODE_NAME, String IN_LIST_MNEMONICS) throws RemoteException {
        // Here the mnemonics travel as one String, unlike the String[] of
        // processListSubscriptions.
        return (DistributionRequestStatus) invoke("registerDistributionNode", IN_DISTRIBUTION_NODE_ATTRIBUTES, IN_DISTRIBUTION_NODE_UID, IN_DISTRIBUTION_NODE_NAME, IN_LIST_MNEMONICS);
    }

    public DistributionRequestStatus registerDistributionNodeV2(String IN_DISTRIBUTION_GROUP_NAME, String IN_DISTRIBUTION_GROUP_MNEMONIC, String IN_DISTRIBUTION_GROUP_ATTRIBUTES, String IN_DISTRIBUTION_NODE_UID, String IN_DISTRIBUTION_NODE_NAME, String IN_DISTRIBUTION_NODE_ATTRIBUTES) throws RemoteException {
        // V2 takes the group name, mnemonic and attributes before the node fields, and this
        // argument order must stay in step with the interface.
        return (DistributionRequestStatus) invoke("registerDistributionNodeV2", IN_DISTRIBUTION_GROUP_NAME, IN_DISTRIBUTION_GROUP_MNEMONIC, IN_DISTRIBUTION_GROUP_ATTRIBUTES, IN_DISTRIBUTION_NODE_UID, IN_DISTRIBUTION_NODE_NAME, IN_DISTRIBUTION_NODE_ATTRIBUTES);
    }

    public DistributionRequestStatus syncDistributionNode(String IN_DISTRIBUTION_NODE_UID, String IN_DISTRIBUTION_GROUP_MNEMONIC, String IN_DISTRIBUTION_GROUP_NAME, DistributionSyncPackage[] IN_SYNC_PACKAGES) throws RemoteException {
        // The sync packages go as an ArrayOfDistributionSyncPackage, with one
        // DistributionSyncPackage element per item.
        return (DistributionRequestStatus) invoke("syncDistributionNode", IN_DISTRIBUTION_NODE_UID, IN_DISTRIBUTION_GROUP_MNEMONIC, IN_DISTRIBUTION_GROUP_NAME, IN_SYNC_PACKAGES);
    }

    public DistributionRequestStatus syncDistributionNodeV2(String IN_DISTRIBUTION_NODE_UID, String IN_DISTRIBUTION_GROUP_MNEMONIC, String IN_DISTRIBUTION_GROUP_NAME, DistributionSyncPackage[] IN_SYNC_PACKAGES, Boolean IN_IS_CREATE_DISTRIB_GROUP) throws RemoteException {
        return (DistributionRequestStatus) invoke("syncDistributionNodeV2", IN_DISTRIBUTION_NODE_UID, IN_DISTRIBUTION_GROUP_MNEMONIC, IN_DISTRIBUTION_GROUP_NAME, IN_SYNC_PACKAGES, IN_IS_CREATE_DISTRIB_GROUP);
    }

    public DistributionRequestStatus requestIsPackageAssigned(String IN_DISTRIBUTION_NODE_UID, String IN_DISTRIBUTION_PACKAGE_UID) throws RemoteException {
        return (DistributionRequestStatus) invoke("requestIsPackageAssigned", IN_DISTRIBUTION_NODE_UID, IN_DISTRIBUTION_PACKAGE_UID);
    }

    public DistributionRequestStatus requestLatestPackageInfo(String IN_DISTRIBUTION_PACKAGE_TEMPLATE_UID, Boolean IN_PACKAGE_FULL) throws RemoteException {
        // The package is identified by its template UID, not by a package UID.
        return (DistributionRequestStatus) invoke("requestLatestPackageInfo", IN_DISTRIBUTION_PACKAGE_TEMPLATE_UID, IN_PACKAGE_FULL);
    }

    public DistributionRequestStatus requestLatestPackageInfoV2(String IN_DISTRIBUTION_PACKAGE_TEMPLATE_UID, Boolean IN_PACKAGE_FULL, EPACKAGEVERSION IN_PACKAGEVERSION) throws RemoteException {
        return (DistributionRequestStatus) invoke("requestLatestPackageInfoV2", IN_DISTRIBUTION_PACKAGE_TEMPLATE_UID, IN_PACKAGE_FULL, IN_PACKAGEVERSION);
    }

    public DistributionRequestStatus requestPackage(String IN_DISTRIBUTION_GROUP_MNEMONIC, String IN_DISTRIBUTION_NODE_UID, Boolean IN_PACKAGE_FULL) throws RemoteException {
        return (DistributionRequestStatus) invoke("requestPackage", IN_DISTRIBUTION_GROUP_MNEMONIC, IN_DISTRIBUTION_NODE_UID, IN_PACKAGE_FULL);
    }

    public DistributionRequestStatus requestPackageV2(String IN_DISTRIBUTION_GROUP_MNEMONIC, String IN_DISTRIBUTION_NODE_UID, Boolean IN_PACKAGE_FULL, EPACKAGEVERSION IN_PACKAGEVERSION) throws RemoteException {
        return (DistributionRequestStatus) invoke("requestPackageV2", IN_DISTRIBUTION_GROUP_MNEMONIC, IN_DISTRIBUTION_NODE_UID, IN_PACKAGE_FULL, IN_PACKAGEVERSION);
    }

    public DistributionRequestStatus saveDistributionNodeLocalContent(String IN_DISTRIBUTION_NODE_UID, String IN_DISTRIBUTION_PACKAGE_UID, String IN_FILE_NAME, Long IN_FILE_SIZE, byte[] IN_BYTE_STREAM) throws RemoteException {
        // The byte[] is typed by the call's default mapping, which Axis gives as xsd:base64Binary,
        // so the content travels base64-encoded inside the message. IN_FILE_SIZE is a separate
        // Long element and is not compared with the array length here.
        return (DistributionRequestStatus) invoke("saveDistributionNodeLocalContent", IN_DISTRIBUTION_NODE_UID, IN_DISTRIBUTION_PACKAGE_UID, IN_FILE_NAME, IN_FILE_SIZE, IN_BYTE_STREAM);
    }
}
