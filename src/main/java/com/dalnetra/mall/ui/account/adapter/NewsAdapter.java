/*
 * Shows system messages in a list, one row per NewsParam. A row is inflated from item_news only
 * when there is none to recycle. The constructor's list is read on each call, so changes to it
 * appear after the adapter is notified.
 */
package com.dalnetra.mall.ui.account.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dalnetra.mall.model.NewsParam;
import com.rallelio.czwygjgc.R;

import java.util.List;

/** One row per system message: title, time and text. */
public class NewsAdapter extends BaseAdapter {
	private Context context;
	private List<NewsParam> list;

	public NewsAdapter(Context context, List<NewsParam> list) {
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
		// Ids are positions in the list, not ids of the messages.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A reused row gets all three texts set again below, so nothing from an earlier message
		// remains.
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.item_news, null);
		}
		NewsParam p = list.get(position);
		((TextView) convertView.findViewById(R.id.in_title)).setText(p.title);
		((TextView) convertView.findViewById(R.id.in_time)).setText(p.createTime);
		((TextView) convertView.findViewById(R.id.in_content)).setText(p.content);
		return convertView;
	}
}
