package com.soldanor.importer;

import com.soldanor.utilities.TraceUtility;
import com.soldanor.utilities.XMLUtility;

import java.io.File;
import java.security.InvalidParameterException;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * A class which encapsulates all the report settings: checkRelatives(bool), skipTerms(bool),
 * allowMultipleRelativeActions(bool), ignoreAll(bool), ignoreRelatives(bool), ignoreChildren(bool),
 * ignoreSiblings(bool), ignoreAdds(bool), ignoreChanges(bool), ignoreDeletes(bool).
 *
 */
public final class ReportSettings {

	/**
	 * Defaults, also restored by resetDefaults: no relative checks, terms report skipped, and
	 * multiple relative actions not allowed.
	 */
	private boolean _checkRelatives = false;

	private boolean _skipTerms = true;

	private boolean _allowMultipleRelativeActions = false;

	private ReportSettingsItem _associations;

	private ReportSettingsItem _definingConcepts;

	private ReportSettingsItem _inferredIsas;

	private ReportSettingsItem _definingRoles;

	private ReportSettingsItem _inferredRoles;

	/**
	 * Constructs a new ReportSettings object.
	 */
	public ReportSettings() {

		// The items exist before loading, so the getters never return null, even when the file is
		// missing or malformed.
		_associations = new ReportSettingsItem();
		_definingConcepts = new ReportSettingsItem();
		_inferredIsas = new ReportSettingsItem();
		_definingRoles = new ReportSettingsItem();
		_inferredRoles = new ReportSettingsItem();

		loadSettings();
	}

	/**
	 * Set all options to their default settings.
	 */
	private void resetDefaults() {
		_checkRelatives = false;
		_skipTerms = true;
		_allowMultipleRelativeActions = false;

		_associations = new ReportSettingsItem();
		_definingConcepts = new ReportSettingsItem();
		_inferredIsas = new ReportSettingsItem();
		_definingRoles = new ReportSettingsItem();
		_inferredRoles = new ReportSettingsItem();
	}

	/**
	 * Whether or not to check for superconcept and related changes.
	 *
	 * @return	True if superconcept or related changes should be checked otherwise false.
	 */
	public boolean getCheckRelatives() {
		return _checkRelatives;
	}

	/**
	 * Whether or not the terms report should be skipped.
	 *
	 * @return	True if the terms report should be skipped otherwise false.
	 */
	public boolean getSkipTerms() {
		return _skipTerms;
	}

	/*
	 * Whether multiple relative actions for the same concept should be listed separately.
	 *
	 * @return	True if multiple relative actions should exist
	 */
	public boolean getAllowMultipleRelativeActions() {
		return _allowMultipleRelativeActions;
	}

	/**
	 * Returns whether or not at least one of the subsettings associated with any superconcept
	 * option is warranting action.  For example, if checkRelatives is true and at least one
	 * superconcept option has something selected, we always return true.
	 *
	 * @return	True if at least one superconcept option is selected and we are checking relative
	 * details
	 */
	public boolean getHasSomeSuperconceptSettingSelected() {

		// Returns false whenever checkRelatives is off, whatever the items hold. For example,
		// checkRel false with Association ignoreAdds false still gives false.
		if (getCheckRelatives() == true &&
			(_associations.isSomethingSelected() ||
			 _definingConcepts.isSomethingSelected()	||
			 _inferredIsas.isSomethingSelected() ||
			 _definingRoles.isSomethingSelected() ||
			 _inferredRoles.isSomethingSelected())) {

			return true;

		}

		return false;
	}

	public ReportSettingsItem getAssociationSettings() {
		return _associations;
	}

	public ReportSettingsItem getDefiningConceptSettings() {
		return _definingConcepts;
	}

	public ReportSettingsItem getInferredIsaSettings() {
		return _inferredIsas;
	}

	public ReportSettingsItem getDefiningRoleSettings() {
		return _definingRoles;
	}

	public ReportSettingsItem getInferredRoleSettings() {
		return _inferredRoles;
	}

	/**
	 * Loads settings (instead of defaults) from the settings XML file.
	 */
	private void loadSettings()	{

		try {

			//Load the XML file...
			File xmlFileContent = new File("DTSReportSettings.xml");

			if (!xmlFileContent.exists()) {
				// Caught below like any other failure, so a missing file means defaults rather
				// than an error to the caller.
				throw new InvalidParameterException("Unable to find DTSReportSettings.xml file.");
			}

			DocumentBuilderFactory dbFactory = DocumentBuilderFactory.newInstance();
			// Do not resolve external entities
			dbFactory.setFeature("http://xml.org/sax/features/external-general-entities", false);
			dbFactory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			dbFactory.setExpandEntityReferences(false);
			DocumentBuilder dBuilder = dbFactory.newDocumentBuilder();

			Document doc = dBuilder.parse(xmlFileContent);

			// The document's root element is the settings element. Its attributes supply the three
			// top-level flags.
			Node rootElement = doc.getDocumentElement();

			NamedNodeMap attrs = rootElement.getAttributes();

			_checkRelatives	 = XMLUtility.getNodeAttributeValue_Boolean(attrs, "checkRel");
			_skipTerms = XMLUtility.getNodeAttributeValue_Boolean(attrs, "skipTerms");
			_allowMultipleRelativeActions = XMLUtility.getNodeAttributeValue_Boolean(attrs, "allowMultipleRelativeActions");

			// Get subnodes...
			NodeList items = doc.getElementsByTagName("Association");
			if (items.getLength() > 0) {
				_associations = new ReportSettingsItem(items.item(0));
			}

			items = doc.getElementsByTagName("DefiningConcept");
			if (items.getLength() > 0) {
				_definingConcepts = new ReportSettingsItem(items.item(0));
			}

			items = doc.getElementsByTagName("InferredIsa");
			if (items.getLength() > 0) {
				_inferredIsas = new ReportSettingsItem(items.item(0));
			}

			items = doc.getElementsByTagName("DefiningRole");
			if (items.getLength() > 0) {
				_definingRoles = new ReportSettingsItem(items.item(0));
			}

			items = doc.getElementsByTagName("InferredRole");
			if (items.getLength() > 0) {
				_inferredRoles = new ReportSettingsItem(items.item(0));
			}

		} catch (Exception ex) {
			TraceUtility.traceLog(ReportSettings.class.getName(),
					"Unable to load report settings file.  All reports will be generated using default settings.", ex);
			ex.printStackTrace();
			// Any failure, even after some values were read, discards them all, so no mix of file
			// and default values survives.
			resetDefaults();
		}

	}

	/**
	 * Returns an easy to read representation of this object.
	 */
	public String toString() {

		// Sections are separated by the platform line separator.
		String ls = System.getProperty("line.separator");
		StringBuilder out = new StringBuilder();

		out.append("CheckRelatives=" + getCheckRelatives());
		out.append(" SkipTerms=" + getSkipTerms());
		out.append(" AllowMultipleRelativeActions=" + getAllowMultipleRelativeActions());
		out.append(ls);

		out.append("Association = " + getAssociationSettings().toString());
		out.append(ls);

		out.append("DefiningConcept = " + getDefiningConceptSettings().toString());
		out.append(ls);

		out.append("InferredIsa = " + getInferredIsaSettings().toString());
		out.append(ls);

		out.append("DefiningRole = " + getDefiningRoleSettings().toString());
		out.append(ls);

		out.append("InferredRole = " + getInferredRoleSettings().toString());
		out.append(ls);

		return out.toString();
	}

}
