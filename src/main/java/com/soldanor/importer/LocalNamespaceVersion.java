/*
 * Holds one version's id and name for LocalNamespace's current-version lookup.
 */
package com.soldanor.importer;

final class LocalNamespaceVersion {
	public LocalNamespaceVersion() {
		
	}
	
	public int VersionID = 0;
	public String VersionName = "";
}
