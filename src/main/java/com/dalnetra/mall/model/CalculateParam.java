/*
 * Holds a numA string and a list of RecordParam entries.
 */
package com.dalnetra.mall.model;

import java.util.List;

public class CalculateParam {
	
	public String numA;
	public List<RecordParam> ocdtos;

	
}
