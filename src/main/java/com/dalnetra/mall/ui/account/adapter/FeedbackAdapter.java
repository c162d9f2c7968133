/*
 * Shows feedback entries in item_feedback rows, each with a single-line title from content, the
 * cpName, and a tag icon for unread entries. Rows are recycled through a viewHolder stored as the
 * view tag. getView resets every visibility on each bind, so a reused row does not keep an earlier
 * row's dividers or icon.
 */
package com.dalnetra.mall.ui.account.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.rallelio.czwygjgc.R;
import com.dalnetra.mall.model.FeedbackParam;

import java.util.List;

public class FeedbackAdapter extends BaseAdapter {
	Context context;
	List<FeedbackParam> mList;


	public FeedbackAdapter(Context context, List<FeedbackParam> mList) {
		this.context = context;
		this.mList = mList;
	}

	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public FeedbackParam getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		viewHolder holder;

		if (convertView == null) {
			convertView = View.inflate(context, R.layout.item_feedback, null);

			holder = new viewHolder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (viewHolder) convertView.getTag();
		}
		// The top line shows on every row and the bottom line only on the last, e.g. position 4 of
		// a 5-item list.
		holder.vTopLine.setVisibility(View.VISIBLE);
		if (position + 1 == mList.size()) {
			holder.vBottomLin.setVisibility(View.VISIBLE);
		} else {
			holder.vBottomLin.setVisibility(View.GONE);
		}
		holder.setDateView(mList.get(position).content,
				mList.get(position).cpName,
				TextUtils.equals("0", mList.get(position).isRead));

		return convertView;
	}

	class viewHolder {
		TextView title;
		TextView place;
		ImageView tag;
		View vBottomLin, vTopLine;

		public viewHolder(View v) {
			title = (TextView) v.findViewById(R.id.ifb_title);
			place = (TextView) v.findViewById(R.id.ifb_place);
			tag = (ImageView) v.findViewById(R.id.ifb_tag);
			vBottomLin = v.findViewById(R.id.v_bottom_line);
			vTopLine = v.findViewById(R.id.v_top_line);
			// Keeps long content to one line.
			title.setSingleLine();
		}

		public void setDateView(String sTitle, String sPlace, boolean isTag) {
			title.setText(sTitle);
			place.setText(sPlace);
			if (isTag) {
				tag.setVisibility(View.VISIBLE);
			} else {
				tag.setVisibility(View.GONE);
			}
		}
	}

}
