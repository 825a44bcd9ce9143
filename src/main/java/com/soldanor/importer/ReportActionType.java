/*
 * Holds the four report action kinds as shared instances; the constructor registers each in a
 * static map keyed by its value, which fromValue, fromString and readResolve use to return the
 * registered instance.
 */
package com.soldanor.importer;

import java.io.ObjectStreamException;
import java.util.HashMap;

public class ReportActionType {

	/**
	 * Declared ahead of the four constants because static initializers run in text order; moved
	 * below them, the constructor would add to a null map.
	 */
	private static HashMap<String, ReportActionType> _table = new HashMap<String, ReportActionType>();

	static final String _ADDED = "Added";

	static final String _CHANGED = "Changed";

	static final String _INACTIVATED = "Inactivated";

	static final String _REMOVED = "Removed";

	private String _value;

	protected ReportActionType(String value) {
		_value = value;
		_table.put(_value, this);
	}

	/**
	 * Added
	 */
	public static final ReportActionType Added = new ReportActionType(
			_ADDED);

	/**
	 * Changed
	 */
	public static final ReportActionType Changed = new ReportActionType(
			_CHANGED);

	/**
	 * Inactivated
	 */
	public static final ReportActionType Inactivated = new ReportActionType(
			_INACTIVATED);

	/**
	 * Removed
	 */
	public static final ReportActionType Removed = new ReportActionType(
			_REMOVED);

	public String getValue() {
		return _value;
	}

	public static ReportActionType fromValue(String value)
	throws IllegalArgumentException {
		// Lookup is exact and case sensitive: "Changed" returns Changed, while "changed" or null
		// finds nothing and throws.
		ReportActionType enumeration = _table.get(value);
		if (enumeration == null)
			throw new IllegalArgumentException();
		return enumeration;
	}

	public static ReportActionType fromString(String value)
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
