/*
 * Enumerates the eight relationship kinds a report can list, each as one shared instance whose
 * lowercase label, such as "role(stated)", is its value. Construction registers every instance in
 * a static map, and fromValue, fromString and readResolve all look labels up there, so callers
 * compare instances by identity.
 */
package com.soldanor.importer;

import java.io.ObjectStreamException;
import java.util.HashMap;

public class ReportRelationshipType {

	/**
	 * Needs to precede the constants below; static fields initialize top to bottom, so the map
	 * must exist before the first constructor call puts into it.
	 */
	private static HashMap<String, ReportRelationshipType> _table = new HashMap<String, ReportRelationshipType>();

	static final String _ASSOCIATION = "association";

	static final String _LOCAL_PROPERTY = "local property";

	static final String _ROLE_INFERRED = "role(inferred)";

	static final String _ROLE_STATED = "role(stated)";

	static final String _SUPERCONCEPT_INFERRED = "superconcept(inferred)";

	static final String _SUPERCONCEPT_STATED = "superconcept(stated)";

	static final String _SYNONYM = "synonym";

	static final String _TERM_ASSOCIATION = "term association";

	private String _value;

	/**
	 * Protected, so a subclass could add values; a second instance with an existing label replaces
	 * the first in the map, and fromValue then returns the newer one.
	 */
	protected ReportRelationshipType(String value) {
		_value = value;
		_table.put(_value, this);
	}

	/**
	 * association
	 */
	public static final ReportRelationshipType Association = new ReportRelationshipType(
			_ASSOCIATION);

	/**
	 * local property
	 */
	public static final ReportRelationshipType LocalProperty = new ReportRelationshipType(
			_LOCAL_PROPERTY);

	/**
	 * role(inferred)
	 */
	public static final ReportRelationshipType RoleInferred = new ReportRelationshipType(
			_ROLE_INFERRED);

	/**
	 * role(stated)
	 */
	public static final ReportRelationshipType RoleStated = new ReportRelationshipType(
			_ROLE_STATED);

	/**
	 * superconcept(inferred)
	 */
	public static final ReportRelationshipType SuperconceptInferred = new ReportRelationshipType(
			_SUPERCONCEPT_INFERRED);

	/**
	 * superconcept(stated)
	 */
	public static final ReportRelationshipType SuperconceptStated = new ReportRelationshipType(
			_SUPERCONCEPT_STATED);

	/**
	 * synonym
	 */
	public static final ReportRelationshipType Synonym = new ReportRelationshipType(
			_SYNONYM);

	/**
	 * term association
	 */
	public static final ReportRelationshipType TermAssociation = new ReportRelationshipType(
			_TERM_ASSOCIATION);

	public String getValue() {
		return _value;
	}

	public static ReportRelationshipType fromValue(String value)
	throws IllegalArgumentException {
		// Labels must match exactly, spaces and parentheses included: "term association" finds
		// TermAssociation, but "termassociation" throws IllegalArgumentException.
		ReportRelationshipType enumeration = _table.get(value);
		if (enumeration == null)
			throw new IllegalArgumentException();
		return enumeration;
	}

	public static ReportRelationshipType fromString(String value)
	throws IllegalArgumentException {
		return fromValue(value);
	}

	public boolean equals(Object obj) {
		/* Strictly speaking, these should be unique instances of objects. */
		if (obj == this)
			return true;

		return false;
	}

	public int hashCode() {
		return toString().hashCode();
	}

	public String toString() {
		return _value;
	}

	public Object readResolve()
	throws ObjectStreamException {
		return fromValue(_value);
	}

}
