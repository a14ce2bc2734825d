/*
 * What a user plug-in offers: login, login state, the user ID with and without its prefix, its
 * identity, feature queries and a debug switch.
 */
package com.peltetra.framework;

public interface InterfaceUser {
	void setGameUserInfo(GameUserInfo userInfo);

	String getPluginId();

	String getPluginVersion();

	String getSDKVersion();

	String getUserID();

	boolean isLogined();

	String getUserIDWithPrefix();

	String getUserIDPrefix();

	String getLoginUserType();

	boolean isSupportFunction(String functionName);

	void login();

	void setDebugMode(boolean isDebugMode);
}
