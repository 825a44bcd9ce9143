package com.soldanor.distributionclient;

import com.obvelin.SymedicalServer.PackageFile;
import com.soldanor.utilities.TraceUtility;
import com.soldanor.utilities.XMLUtility;

import java.io.File;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;

/**
 * Package mark object class. The object encapsulates all of the required data
 * to describe a distribution package which is pending download.
 *
 * The object is instantiated from an XML file.
 */
public class PackageMark {

    /**
     * Default constructor. Does a no-op.
     */
    public PackageMark()
    {
    }

    /**
     * Constructor. Builds the package mark from the XML file.
     * @param markFile The XML file reference
     */
    public PackageMark(File markFile)
    {
        // Parse the XML file and extract the pertinent data
        DocumentBuilderFactory dbFactory = DocumentBuilderFactory.newInstance();
        DocumentBuilder dBuilder;

        try {
            // Marker files carry no DTD; refusing one keeps external entities from being resolved
            dbFactory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
            dBuilder = dbFactory.newDocumentBuilder();
            Document doc = dBuilder.parse(markFile);
            Node docNode = doc.getFirstChild();

            NamedNodeMap packageAttributes = docNode.getAttributes();

            // The guid is stored both here and on the package file, so the two start equal. The
            // setters can later make them differ.
            _packageGuid = packageAttributes.getNamedItem("guid").getNodeValue();

            _packageFile = new PackageFile();
            _packageFile.setDistributionPackageUID(_packageGuid);
            _packageFile.setPackageName(packageAttributes.getNamedItem("name").getNodeValue());
            _packageFile.setPackageHash(packageAttributes.getNamedItem("hash").getNodeValue());
            // Size must parse as a long, e.g. size="1048576". Anything else throws, leaving a
            // package file with only the guid, name and hash set.
            _packageFile.setPackageSize(Long.parseLong(packageAttributes.getNamedItem("size").getNodeValue()));

        } catch (Exception ex) {
            // Failures are only logged. Callers get an object whose fields may be null or only
            // partly filled, and must check before use.
            TraceUtility.traceLog( PackageMark.class.getName(), "Error parsing distribution package marker file." , ex);
        }
    }

    /**
     * Sets the package object.
     * @param packageMark The package object.
     */
    public void setPackageFile(PackageFile packageMark) {
        _packageFile = packageMark;
    }

    /**
     * Returns the package object.
     * @return The package object.
     */
    public PackageFile getPackageFile() {
        return _packageFile;
    }

    /**
     * Sets the package GUID.
     * @param guid The package GUID.
     */
    public void setPackageGuid(String guid) {
        _packageGuid = guid;
    }

    /**
     * Returns the package GUID.
     * @return The package GUID.
     */
    public String getPackageGuid() {
        return _packageGuid;
    }

    /**
     * Serializes this object instance as XML. The resultant XML is in the
     * format below:
     *
     * <package guid="" name="" size="" hash=""></package>
     * @return The XML string, or an empty string if no document builder is available.
     */
    public String toXML() {

        // Requires the package file and its size to be set. Only parser configuration errors are
        // caught here.
        try {
            DocumentBuilderFactory docFactory = DocumentBuilderFactory.newInstance();
            DocumentBuilder docBuilder = docFactory.newDocumentBuilder();

            Document doc = docBuilder.newDocument();
            Element rootElement = doc.createElement("package");
            doc.appendChild(rootElement);

            // The guid attribute comes from this object, not from the package file, so the two can
            // differ after setPackageGuid.
            rootElement.setAttribute("guid", getPackageGuid());
            rootElement.setAttribute("name", _packageFile.getPackageName());
            rootElement.setAttribute("size", _packageFile.getPackageSize().toString());
            rootElement.setAttribute("hash", _packageFile.getPackageHash());

            return XMLUtility.GetXMLString(doc);

        } catch (ParserConfigurationException pce) {
            pce.printStackTrace();
        }
        return "";
    }

    private PackageFile _packageFile;
    private String _packageGuid;

}
