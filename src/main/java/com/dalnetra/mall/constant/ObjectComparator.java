/*
 * Orders CityParam objects by their pinyin field, ignoring case; for example "beijing" sorts
 * before "Shanghai".
 */
package com.dalnetra.mall.constant;

import com.dalnetra.mall.model.CityParam;

import java.util.Comparator;

/**
 * 对对象按拼音进行比较的比较器
 */
public class ObjectComparator<T> implements Comparator<Object> {

	@Override
	public int compare(Object lhs, Object rhs) {
		String str0 = null;
		String str1 = null;
		if (lhs instanceof CityParam) {
			str0 = ((CityParam) lhs).pinyin;
			str1 = ((CityParam) rhs).pinyin;
		}
		// Negative, zero or positive, following String.compareToIgnoreCase.
		return str0.compareToIgnoreCase(str1);
	}

}
