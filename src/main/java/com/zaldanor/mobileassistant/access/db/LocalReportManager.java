/*
 * Declares a singleton enum with one constant and no members.
 */
package com.zaldanor.mobileassistant.access.db;

public enum LocalReportManager {
	INSTANCE
}
