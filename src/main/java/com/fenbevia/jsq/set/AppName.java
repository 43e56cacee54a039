/*
 * String constants named wechat, weibo and appstore, each holding its own name.
 */
package com.fenbevia.jsq.set;

public interface AppName {

	String wechat = "wechat";
	String weibo = "weibo";
	String appstore = "appstore";

}
