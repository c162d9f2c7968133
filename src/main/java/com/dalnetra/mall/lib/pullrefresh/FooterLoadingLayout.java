package com.dalnetra.mall.lib.pullrefresh;

import android.content.Context;

/** The row under a list: pull up to load more. */
public class FooterLoadingLayout extends LoadingLayout {

	public FooterLoadingLayout(Context context) {
		super(context);
	}

	@Override
	protected String textFor(State state) {
		switch (state) {
			case RELEASE_TO_REFRESH:
				return "松开加载更多";
			case REFRESHING:
			case LOADING:
				return "正在加载…";
			case NO_MORE_DATA:
				return "没有更多数据了";
			default:
				return "上拉加载更多";
		}
	}
}
