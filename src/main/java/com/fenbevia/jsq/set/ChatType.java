/*
 * Message content types. parse lowercases its input, so "IMG" gives img, and any unmatched name
 * gives unknown instead of throwing.
 */
package com.fenbevia.jsq.set;

public enum ChatType {

	sys("sys"), txt("txt"), img("img"), voice("voice"), unknown("unknown");

	private String label;

	ChatType(String label) {
		this.label = label;
	}

	public static ChatType parse(String str) {
		ChatType chatType;
		try {
			chatType = ChatType.valueOf(str.toLowerCase());
		} catch (IllegalArgumentException e) {
			chatType = ChatType.unknown;
		}
		return chatType;
	}

	@Override
	public String toString() {
		return label;
	}

}
