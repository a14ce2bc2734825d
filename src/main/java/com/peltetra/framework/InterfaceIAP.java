/*
 * What a pay plug-in offers: its identity, a debug switch, the current order id and a way to start
 * a payment.
 */
package com.peltetra.framework;

import java.util.Hashtable;

public interface InterfaceIAP {
	String getOrderId();

	String getPluginId();

	String getPluginVersion();

	String getSDKVersion();

	void payForProduct(Hashtable<String, String> productInfo);

	void setDebugMode(boolean debug);
}
