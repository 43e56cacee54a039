/*
 * User roles parsed case-sensitively. parse falls back to user rather than to an unknown value,
 * and prints the stack trace on a mismatch.
 */
package com.fenbevia.jsq.set;

public enum UserType {

	doctor("doctor"),
	admin("admin"),
	user("user"),
	customer_service("customer_service");

	String label;

	UserType(String label) {
		this.label = label;
	}

	public static UserType parse(String str) {
		UserType userType;
		try {
			userType = UserType.valueOf(str);
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
			userType = user;
		}
		return userType;
	}

	@Override
	public String toString() {
		return label;
	}
}
