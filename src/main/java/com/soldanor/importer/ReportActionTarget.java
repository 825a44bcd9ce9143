/*
 * Defines a fixed set of named action targets as shared instances, each registered under its
 * string value in a static map by the constructor, so fromValue and fromString turn text back into
 * the same instance and equality can rely on identity.
 */
package com.soldanor.importer;

import java.io.ObjectStreamException;
import java.util.HashMap;

public class ReportActionTarget {

	/**
	 * Must stay declared before Self, Child and Sibling: static fields initialize in text order,
	 * and the constructor would otherwise put into a null map.
	 */
	private static HashMap<String, ReportActionTarget> _table = new HashMap<String, ReportActionTarget>();

	static final String _SELF = "Self";

	static final String _CHILD = "Child";

	static final String _SIBLING = "Sibling";

	private String _value;

	protected ReportActionTarget(String value) {
		_value = value;
		_table.put(_value, this);
	}

	/**
	 * Self
	 */
	public static final ReportActionTarget Self = new ReportActionTarget(
			_SELF);

	/**
	 * Child
	 */
	public static final ReportActionTarget Child = new ReportActionTarget(
			_CHILD);

	/**
	 * Sibling
	 */
	public static final ReportActionTarget Sibling = new ReportActionTarget(
			_SIBLING);

	public String getValue() {
		return _value;
	}

	public static ReportActionTarget fromValue(String value)
	throws IllegalArgumentException {
		ReportActionTarget enumeration = _table.get(value);
		if (enumeration == null)
			throw new IllegalArgumentException();
		return enumeration;
	}

	public static ReportActionTarget fromString(String value)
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
