/*
 * Shows a list of strings as rows, each a centred, padded, dark-grey TextView. A null list counts
 * as zero rows.
 */
package com.dalnetra.mall.widget.adapter;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

/** One centred row for each choice of the bottom dialog. */
public class DialogBottomChooseAdapter extends BaseAdapter {

	private final Context context;
	private final List<String> items;

	public DialogBottomChooseAdapter(Context context, List<String> items) {
		this.context = context;
		this.items = items;
	}

	@Override
	public int getCount() {
		return items == null ? 0 : items.size();
	}

	@Override
	public String getItem(int position) {
		// Unlike getCount this has no null check, but with a null list getCount reports no rows to
		// ask for.
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Recycled views are always TextViews made here, so the cast holds; only a new view is
		// styled, while the text is set on every call.
		TextView text = (TextView) convertView;
		if (text == null) {
			text = new TextView(context);
			text.setGravity(Gravity.CENTER);
			int pad = (int) (14 * context.getResources().getDisplayMetrics().density);
			text.setPadding(pad, pad, pad, pad);
			text.setTextColor(0xff333333);
		}
		text.setText(getItem(position));
		return text;
	}
}
