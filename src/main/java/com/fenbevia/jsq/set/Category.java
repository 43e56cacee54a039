/*
 * Parses category names case-insensitively, and any unmatched name such as "group" falls back to
 * unknown. A null input throws NullPointerException from toLowerCase.
 */
package com.fenbevia.jsq.set;

public enum Category {

	chat("chat"), system("system"), unknown("unknown");

	private String label;

	Category(String desc) {
		label = desc;
	}

	public static Category parse(String str) {
		Category category;
		try {
			category = Category.valueOf(str.toLowerCase());
		} catch (IllegalArgumentException e) {
			category = Category.unknown;
		}
		return category;
	}

	@Override
	public String toString() {
		return label;
	}

}
