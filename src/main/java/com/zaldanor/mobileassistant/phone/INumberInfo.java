/*
 * Describes what is known about one phone number: the number itself, plus settable display name,
 * organization, location, carrier, classification type and warning text.
 */
package com.zaldanor.mobileassistant.phone;

import com.zaldanor.mobileassistant.hessian.so.NumberType;

public interface INumberInfo {
	String getOrganization();

	void setOrganization(String organizationName);

	String getDisplayName();

	void setDisplayName(String displayName);

	String getLocation();

	void setLocation(String location);

	NumberType getType();

	void setType(NumberType type);

	String getNumber();

	String getCarrier();

	void setCarrier(String carrier);

	String getWarningMessage();

	void setWarningMessage(String message);
}
