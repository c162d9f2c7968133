/*
 * Lists mall activities. Each row is inflated once from item_active and then recycled. It shows
 * the activity picture, the acName, and the period as the start and end dates joined by 至.
 */
package com.dalnetra.mall.ui.body.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalnetra.mall.constant.ConstantHelperUtil;
import com.dalnetra.mall.model.ActiveParam;
import com.dalnetra.mall.widget.DateUtil;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.rallelio.czwygjgc.R;

import java.util.List;

/** One row per mall activity: its picture, name and dates. */
public class ActiveListAdapter extends BaseAdapter {
	private Context context;
	private List<ActiveParam> list;

	public ActiveListAdapter(Context context, List<ActiveParam> list) {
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
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.item_active, null);
		}
		ActiveParam p = list.get(position);
		// The picture URL is built from picUrl by ConstantHelperUtil.getUrlPic and loaded
		// asynchronously. For the period, DateUtil.getDate cuts a yyyy-MM-dd HH:mm:ss time down to
		// yyyy-MM-dd, and shows text it cannot parse unchanged.
		ImageLoader.getInstance().displayImage(ConstantHelperUtil.getUrlPic(p.picUrl),
				(ImageView) convertView.findViewById(R.id.ia_img));
		((TextView) convertView.findViewById(R.id.ia_name)).setText(p.acName);
		((TextView) convertView.findViewById(R.id.ia_time)).setText(
				DateUtil.getDate(p.acStartTime) + "至" + DateUtil.getDate(p.acEndTime));
		return convertView;
	}
}
