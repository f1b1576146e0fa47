package com.zaldanor.mobileassistant.phone;

import com.zaldanor.mobileassistant.hessian.so.NumberType;

import java.io.Serializable;

/**
 * Final class with a protected constructor, so only classes in this package can create instances.
 */
public final class MobileNumberInfo implements INumberInfo, Serializable {
	/**
	 * Changing this value makes any previously serialized instance unreadable.
	 */
	private static final long serialVersionUID = -631895698165741927L;
	/**
	 * Holds the number exactly as passed in, which may not be the normalized form.
	 */
	private final String number;
	private String displayName;
	private String location;
	private String organization;
	private String carrier;
	private NumberType type;
	private String warningMessage;

	protected MobileNumberInfo(String number) {
		this.number = number;
	}

	/**
	 * @return the organization
	 */
	@Override
	public String getOrganization() {
		return organization;
	}

	/**
	 * @return the displayName
	 */
	@Override
	public String getDisplayName() {
		return displayName;
	}

	/**
	 * @return the location
	 */
	@Override
	public String getLocation() {
		return location;
	}

	/**
	 * @return the number
	 */
	@Override
	public String getNumber() {
		return number;
	}

	/**
	 * @param displayName
	 *            the displayName to set
	 */
	@Override
	public void setDisplayName(String displayName) {
		this.displayName = displayName;
	}

	/**
	 * @param location
	 *            the location to set
	 */
	@Override
	public void setLocation(String location) {
		this.location = location;
	}

	/**
	 * @param organization
	 *            the organization to set
	 */
	@Override
	public void setOrganization(String organization) {
		this.organization = organization;
	}

	/**
	 * @param categoryId
	 *            the type to set
	 */
	public void setCategoryId(NumberType categoryId) {
		this.type = categoryId;
	}

	/**
	 * @return the type
	 */
	@Override
	public NumberType getType() {
		return type;
	}

	@Override
	public void setType(NumberType type) {
		this.type = type;
	}

	@Override
	public String getCarrier() {
		return carrier;
	}

	@Override
	public void setCarrier(String carrier) {
		this.carrier = carrier;
	}

	@Override
	public String getWarningMessage() {
		return warningMessage;
	}

	@Override
	public void setWarningMessage(String warning) {
		warningMessage = warning;
	}
}
