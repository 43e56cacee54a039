/*
 * String action identifiers held as interface constants, each with a distinct value.
 */
package com.fenbevia.jsq.set;

public interface PushAction {

	String weeklySummaryAction = "weeklySummary";
	String dailyMealAction = "dailyMeal";
	String buyVipAction = "buyVip";// 购买VIP
	String communityAction = "community";// 社区页面
	String buyDieticianAction = "buyDietician";// 购买营养师

	String openAnyPageAction = "openAnyPage";

}
