/*
 * Pairs one snatch code with its win info text.
 */
package com.dalnetra.mall.model;

public class SnatchWinMap {

	public String stCode;
	public String winInfo;
}
