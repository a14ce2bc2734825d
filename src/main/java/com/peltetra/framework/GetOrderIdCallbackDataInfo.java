/*
 * Holds the order id read from a server answer whose status is ok.
 */
package com.peltetra.framework;

public class GetOrderIdCallbackDataInfo {
	public String orderId;
}
