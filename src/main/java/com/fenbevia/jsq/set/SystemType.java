/*
 * System message types. Unlike Category and ChatType, parse is case-sensitive, so "NEW_FRIEND" or
 * any unmatched name gives unknown.
 */
package com.fenbevia.jsq.set;

public enum SystemType {

	home_notice("home_notice"),
	order_pay_status("order_pay_status"),
	new_friend("new_friend"),
	accept_friend("accept_friend"),
	new_comment("new_comment"),
	community_like("community_like"),
	subscribe_user("subscribe_user"),
	photo_ask_expire("photo_ask_expire"),
	health_plan_task("health_plan_task"),
	unknown("unknown");

	private String label;

	SystemType(String desc) {
		label = desc;
	}

	public static SystemType parse(String str) {
		SystemType systemType;
		try {
			// valueOf needs the exact lowercase constant name. A null string throws
			// NullPointerException, which the IllegalArgumentException catch does not handle.
			systemType = SystemType.valueOf(str);
		} catch (IllegalArgumentException e) {
			systemType = SystemType.unknown;
		}
		return systemType;
	}

	@Override
	public String toString() {
		return label;
	}

}
