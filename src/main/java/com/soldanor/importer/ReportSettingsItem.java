/*
 * Holds one group's seven ignore flags for report settings, either all true by default or read
 * from a settings element's attributes, and reduces them through isSomethingSelected to whether
 * the group asks for any reporting. ReportSettings keeps five of these and hands out the instances
 * themselves, so setter calls change the settings that reports read.
 */
package com.soldanor.importer;

import com.soldanor.utilities.XMLUtility;

import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;

/**
 * A class which encapsulates a report settings item: ignoreAll(bool), ignoreRelatives(bool), ignoreChildren(bool),
 * ignoreSiblings(bool), ignoreAdds(bool), ignoreChanges(bool), ignoreDeletes(bool).
 *
 */
public final class ReportSettingsItem {

	/**
	 * Every flag starts true, so an item made with the no-argument constructor reports nothing
	 * selected.
	 */
	private boolean ignoreAll = true;

	private boolean ignoreRelatives = true;

	private boolean ignoreChildren = true;

	private boolean ignoreSiblings = true;

	private boolean ignoreAdds = true;

	private boolean ignoreChanges = true;

	private boolean ignoreDeletes = true;

	/**
	 * Constructs a new ReportSettingsItem object.
	 */
	public ReportSettingsItem() {
	}

	/**
	 * Constructs a new ReportSettingsItem object.
	 *
	 * @param	rootNode	A DOM XML object item
	 */
	public ReportSettingsItem(Node rootNode) {

		// rootNode must be non-null; each flag is then taken from the matching attribute, with
		// "ignore" feeding ignoreAll.
		NamedNodeMap attrs = rootNode.getAttributes();

		ignoreAll = XMLUtility.getNodeAttributeValue_Boolean(attrs, "ignore");
		ignoreRelatives	= XMLUtility.getNodeAttributeValue_Boolean(attrs, "ignoreRelatives");
		ignoreChildren = XMLUtility.getNodeAttributeValue_Boolean(attrs, "ignoreChildren");
		ignoreSiblings = XMLUtility.getNodeAttributeValue_Boolean(attrs, "ignoreSiblings");
		ignoreAdds = XMLUtility.getNodeAttributeValue_Boolean(attrs, "ignoreAdds");
		ignoreChanges = XMLUtility.getNodeAttributeValue_Boolean(attrs, "ignoreChanges");
		ignoreDeletes = XMLUtility.getNodeAttributeValue_Boolean(attrs, "ignoreDeletes");

	}

	/**
	 * Whether or not at least one member variable indicates that something is selected,
	 * otherwise false.
	 *
	 * @return	True if something is selected, otherwise false.
	 */
	public boolean isSomethingSelected() {

		// ignoreAll overrides the others: with it true the result is false even if, say,
		// ignoreAdds is false.
		if (isIgnoreAll()) {
			return false;
		}

		// With ignoreAll false, one false flag is enough: ignoreChanges false and the other five
		// true gives true; all six true gives false.
		if (isIgnoreRelatives() && isIgnoreChildren() &&
			isIgnoreSiblings() && isIgnoreAdds() &&
			isIgnoreChanges() && isIgnoreDeletes()) {
			return false;
		}

		return true;
	}

	public boolean isIgnoreAll() {
		return ignoreAll;
	}

	/**
	 * Setters change only this instance; isSomethingSelected reads the fields afresh on each call,
	 * so changes take effect on the next check.
	 */
	public void setIgnoreAll(boolean ignoreAll) {
		this.ignoreAll = ignoreAll;
	}

	public boolean isIgnoreRelatives() {
		return ignoreRelatives;
	}

	public void setIgnoreRelatives(boolean ignoreRelatives) {
		this.ignoreRelatives = ignoreRelatives;
	}

	public boolean isIgnoreChildren() {
		return ignoreChildren;
	}

	public void setIgnoreChildren(boolean ignoreChildren) {
		this.ignoreChildren = ignoreChildren;
	}

	public boolean isIgnoreSiblings() {
		return ignoreSiblings;
	}

	public void setIgnoreSiblings(boolean ignoreSiblings) {
		this.ignoreSiblings = ignoreSiblings;
	}

	public boolean isIgnoreAdds() {
		return ignoreAdds;
	}

	public void setIgnoreAdds(boolean ignoreAdds) {
		this.ignoreAdds = ignoreAdds;
	}

	public boolean isIgnoreChanges() {
		return ignoreChanges;
	}

	public void setIgnoreChanges(boolean ignoreChanges) {
		this.ignoreChanges = ignoreChanges;
	}

	public boolean isIgnoreDeletes() {
		return ignoreDeletes;
	}

	public void setIgnoreDeletes(boolean ignoreDeletes) {
		this.ignoreDeletes = ignoreDeletes;
	}

	/**
	 * Returns an easy to read representation of this object.
	 */
	public String toString() {

		// Builds one line of space-separated name=value pairs, e.g. "ignoreAll=true
		// ignoreRelatives=true isIgnoreChildren=true ...", with no trailing separator.
		StringBuilder out = new StringBuilder();

		out.append("ignoreAll=" + isIgnoreAll());
		out.append(" ignoreRelatives=" + isIgnoreRelatives());
		out.append(" isIgnoreChildren=" + isIgnoreChildren());
		out.append(" isIgnoreSiblings=" + isIgnoreSiblings());
		out.append(" isIgnoreAdds=" + isIgnoreAdds());
		out.append(" isIgnoreChanges=" + isIgnoreChanges());
		out.append(" isIgnoreDeletes=" + isIgnoreDeletes());

		return out.toString();
	}
}
