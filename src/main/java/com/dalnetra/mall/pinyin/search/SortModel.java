package com.dalnetra.mall.pinyin.search;

/** An entry sorted by its index letter ("#" when it has none). */
public class SortModel {
	private String sortLetters;

	public String getSortLetters() {
		return sortLetters;
	}

	public void setSortLetters(String sortLetters) {
		this.sortLetters = sortLetters;
	}
}
