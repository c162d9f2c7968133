/*
 * Feeds an ExpandableListView with two levels. Each CityParam is a group titled by its cityName,
 * and the MallParam items in its mallList are its children, titled by cpName. Counts and items
 * come from the constructor's list on each call. Every child is selectable, so taps on malls reach
 * the list's child-click handling.
 */
package com.dalnetra.mall.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.dalnetra.mall.model.CityParam;
import com.dalnetra.mall.model.MallParam;
import com.rallelio.czwygjgc.R;

import java.util.List;

/** The cities as groups, each with its malls as children. */
public class CityMallAdapter extends BaseExpandableListAdapter {
	private Context context;
	private List<CityParam> list;

	public CityMallAdapter(Context context, List<CityParam> list) {
		this.context = context;
		this.list = list;
	}

	@Override
	public int getGroupCount() {
		return list.size();
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		List<MallParam> malls = list.get(groupPosition).mallList;
		// A null mall list counts as empty, so that city still shows as a group that expands to
		// nothing.
		return malls == null ? 0 : malls.size();
	}

	@Override
	public CityParam getGroup(int groupPosition) {
		return list.get(groupPosition);
	}

	@Override
	public MallParam getChild(int groupPosition, int childPosition) {
		return list.get(groupPosition).mallList.get(childPosition);
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		// Ids are positions within their level, which is why hasStableIds returns false: the same
		// id can mean another item after the data changes.
		return childPosition;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.item_city_group, null);
		}
		((TextView) convertView.findViewById(R.id.icg_name)).setText(getGroup(groupPosition).cityName);
		return convertView;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView,
			ViewGroup parent) {
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.item_city_mall, null);
		}
		((TextView) convertView.findViewById(R.id.icm_name)).setText(getChild(groupPosition, childPosition).cpName);
		return convertView;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}
}
