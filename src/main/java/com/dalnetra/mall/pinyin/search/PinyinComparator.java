/*
 * Orders SortModel entries by their sort letters, and places every entry whose letter is "#" after
 * all the others.
 */
package com.dalnetra.mall.pinyin.search;

import java.util.Comparator;

/**
 * 排序功能
 * 
 *
 */
public class PinyinComparator implements Comparator<SortModel> {

	@Override
	public int compare(SortModel o1, SortModel o2) {
		// 无索引的都放到后面
		if (o1.getSortLetters().equals("#") && o2.getSortLetters().equals("#")) {
			return 0;
		} else if (o2.getSortLetters().equals("#")) {
			return -1;
		} else if (o1.getSortLetters().equals("#")) {
			return 1;
		} else {
			// Neither letter is "#", so plain String order applies. For example, "A" comes before
			// "B".
			return o1.getSortLetters().compareTo(o2.getSortLetters());
		}
	}

}
