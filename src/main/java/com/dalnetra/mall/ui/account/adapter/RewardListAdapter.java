/*
 * Lists sign-in rewards from SignQueryParam items. Each row, inflated once from item_reward_list
 * and then recycled, shows the reward text and the sign time exactly as they arrive, without
 * formatting. The list passed in is read on each call, so it must stay non-null.
 */
package com.dalnetra.mall.ui.account.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dalnetra.mall.model.SignQueryParam;
import com.rallelio.czwygjgc.R;

import java.util.List;

/** One row per sign-in reward: what was won and when. */
public class RewardListAdapter extends BaseAdapter {
	private Context context;
	private List<SignQueryParam> list;

	public RewardListAdapter(Context context, List<SignQueryParam> list) {
		this.context = context;
		this.list = list;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Only a missing row is inflated. Both texts are overwritten on every call, so a recycled
		// row shows only this item.
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.item_reward_list, null);
		}
		SignQueryParam p = list.get(position);
		((TextView) convertView.findViewById(R.id.irl_reward)).setText(p.reward);
		((TextView) convertView.findViewById(R.id.irl_time)).setText(p.signTime);
		return convertView;
	}
}
