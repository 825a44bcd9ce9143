/*
 * Two DOM helpers: one reads an attribute as a boolean, and one serialises a whole Document to a
 * string, logging and returning an empty string when the transform fails.
 */
package com.soldanor.utilities;

import java.io.StringWriter;

import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;

public final class XMLUtility
{
	/**
	 * True only for the value "true" in any case; an absent attribute or a null map gives false.
	 */
	public static boolean getNodeAttributeValue_Boolean(NamedNodeMap attrs, String name)
	{
		if (attrs == null)
			return false;
		// getNamedItem returns null for an absent attribute, which the next line turns into false.
		Node attr = attrs.getNamedItem(name);
		// "true" and "TRUE" give true; "yes", "1" or an empty value give false.
		return attr != null && "true".equalsIgnoreCase(attr.getNodeValue());
	}

	/**
	 * Serialises the document without a DOCTYPE. Returns "" when the transform fails.
	 */
	public static String GetXMLString(Document doc)
	{
		try
		{
			// A transformer built without a stylesheet copies the DOM unchanged to the output.
			Transformer transformer = TransformerFactory.newInstance().newTransformer();
			// Output goes to a StringWriter, so this setting only changes the encoding named in
			// the XML declaration, not the characters in the returned string.
			transformer.setOutputProperty(OutputKeys.ENCODING, "UTF-8");
			StringWriter writer = new StringWriter();
			transformer.transform(new DOMSource(doc), new StreamResult(writer));
			return writer.toString();
		}
		catch (TransformerException ex)
		{
			TraceUtility.traceLog(XMLUtility.class.getName(), "Unable to serialise XML document.", ex);
			return "";
		}
	}
}
