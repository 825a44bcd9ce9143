/*
 * Fixed set of package application statuses, built as a class of shared constants that each
 * register themselves by id and by description when created. fromID and fromValue return the
 * registered instance or throw IllegalArgumentException for an unknown key. Equality is identity,
 * and readResolve replaces an object read from a stream with the registered one that has the same
 * description.
 */
package com.soldanor.importer;

import java.io.ObjectStreamException;
import java.util.HashMap;

public class PackageApplicationStatus {

	// Lookup tables must be created before the constants below register themselves.
	private static HashMap<Integer, PackageApplicationStatus> _fromIDTable = new HashMap<Integer, PackageApplicationStatus>();
	private static HashMap<String, PackageApplicationStatus> _fromDescTable  = new HashMap<String, PackageApplicationStatus>();

	/**
	 * A second status with an existing id or description would replace the earlier entry in that
	 * lookup map.
	 */
	protected PackageApplicationStatus(int id, String value) {
		_id = id;
		_description = value;
		_fromIDTable.put(id, this);
		_fromDescTable.put(value, this);
	}
 
	public final static PackageApplicationStatus DOWNLOADED = new PackageApplicationStatus(0, "Downloaded");
	public final static PackageApplicationStatus PENDING = new PackageApplicationStatus(1, "Pending");
	public final static PackageApplicationStatus APPROVED = new PackageApplicationStatus(2, "Approved");
	public final static PackageApplicationStatus PROCESSING = new PackageApplicationStatus(3, "Processing");
	public final static PackageApplicationStatus APPLIED = new PackageApplicationStatus(4, "Applied");
	public final static PackageApplicationStatus CANCELLED = new PackageApplicationStatus(5, "Cancelled");
	public final static PackageApplicationStatus FAILED = new PackageApplicationStatus(6, "Failed");
	public final static PackageApplicationStatus PENDING_DOWNLOAD = new PackageApplicationStatus(7, "Pending Download");

	private String _description;
	public String getValue() {
		return _description;
	}
	
	private int _id;
	public int getID() {
		return _id;
	}

	/**
	 * Lookup is an exact, case-sensitive match: fromValue("Failed") returns FAILED, while "failed"
	 * or null throws.
	 */
	public static PackageApplicationStatus fromValue(String value) throws IllegalArgumentException {
		PackageApplicationStatus enumeration = _fromDescTable.get(value);
		
		if(enumeration == null) {
			throw new IllegalArgumentException();
		}
		return enumeration;
	}
	
	/**
	 * For example, fromID(2) gives APPROVED and fromID(8) throws, since only ids 0 to 7 are
	 * registered.
	 */
	public static PackageApplicationStatus fromID(int id) {
		PackageApplicationStatus enumeration = _fromIDTable.get(id);
		if(enumeration == null) {
			throw new IllegalArgumentException();
		}
		return enumeration;
	}
	
	public boolean equals(Object obj) {
		if( obj == this) {
			return true;
		}
		return false;
	}

	/**
	 * Hashing the description is consistent with identity equality, since equal objects are the
	 * same instance.
	 */
	public int hashCode() {
		return toString().hashCode();
	}

	public String toString() {
		return _description;
	}

	public Object readResolve() throws ObjectStreamException {
		return fromValue(_description);
	}
	
}
