/*
 * ListView adapter for parking vouchers, with the display mode chosen by tab. On tab 0 rows look
 * selectable, show a checked icon on the row matching index, and pass clicks to onClickUseParking.
 * Other tabs grey out the title, hide the icon and ignore clicks. The adapter keeps its own list;
 * setTab replaces it and refreshes, and setIndex moves the selection. Each row shows the title,
 * validity period, an optional weekend-only or workday-only note, the scope and any error text.
 */
package com.dalnetra.mall.ui.body.adapter;

import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.rallelio.czwygjgc.R;
import com.dalnetra.mall.constant.NoDoubleClickListener;
import com.dalnetra.mall.model.MyParkingParam;
import com.dalnetra.mall.widget.DateUtil;

import java.util.ArrayList;
import java.util.List;

public class UseParkingVouchersAdapter extends BaseAdapter {
	Context context;
	List<MyParkingParam> mList;
	int tab;
	/**
	 * -1 matches no position, so no row starts out checked.
	 */
	int index = -1;
	onClickUseParking onclick;

	public UseParkingVouchersAdapter(Context context, onClickUseParking onclick) {
		super();
		this.context = context;
		this.onclick = onclick;
		mList = new ArrayList<MyParkingParam>();
	}

	/**
	 * Copies the items into the adapter's own list without notifying; setTab or
	 * notifyDataSetChanged must follow for the list to redraw.
	 */
	public void setList(List<MyParkingParam> mList) {
		this.mList.clear();
		this.mList.addAll(mList);
	}

	public void setTab(int tab, List<MyParkingParam> mList) {
		this.tab = tab;
		this.mList.clear();
		setList(mList);
		notifyDataSetChanged();
	}

	public void setIndex(int index) {
		this.index = index;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		viewHolder holder;
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.item_useparking, null);
			holder = new viewHolder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (viewHolder) convertView.getTag();
		}
		holder.setData(position);

		return convertView;
	}

	/**
	 * "1500" gives "15", "1505" gives "15.05"; null, empty or "0" give "0"; text that doesn't
	 * parse is returned unchanged. Unlike the parking history version, whole amounts have no
	 * ".00".
	 */
	String getPrice(String price) {
		String s ;
		if (!TextUtils.isEmpty(price) && !TextUtils.equals("0", price)) {
			try {
				int p = Integer.parseInt(price.trim());
					if (p % 100 == 0)
						s = (p / 100)+"";
					else
						s = (p / 100) + "." + (p % 100 > 9 ? p % 100 : ("0" + p % 100));
			} catch (Exception e) {
				s=price;
			}
		} else {
			s="0";
		}
		return s;
	}

	class viewHolder {
		ImageView state;
		View choose;
		TextView title;
		TextView address;
		TextView time;
		TextView nouse;

		public viewHolder(View v) {
			super();
			state = (ImageView) v.findViewById(R.id.iu_state);
			choose = v.findViewById(R.id.iu_choose);
			title = (TextView) v.findViewById(R.id.iu_title);
			address = (TextView) v.findViewById(R.id.iu_address);
			time = (TextView) v.findViewById(R.id.iu_time);
			nouse = (TextView) v.findViewById(R.id.iu_nouse);
		}

		public void setData(final int position) {
			MyParkingParam cm = mList.get(position);
			// Tab 0 styling; the checked icon follows index, so after setIndex every row is
			// redrawn and only one row shows as checked.
			if (tab == 0) {
				choose.setBackgroundResource(R.drawable.selector_item);
				title.setTextColor(context.getResources().getColor(R.color.tv_col3));
				state.setVisibility(View.VISIBLE);
				if (index == position)
					state.setImageResource(R.drawable.icon_agree);
				else
					state.setImageResource(R.drawable.icon_unagree);
			} else {
				title.setTextColor(context.getResources().getColor(R.color.tv_col9));
				state.setVisibility(View.GONE);
				choose.setBackgroundColor(context.getResources().getColor(com.brinotra.map.R.color.white));
			}
			title.setText(cm.title);

			// weekLimit "1" appends a weekend-only note and "2" a workday-only note, orange on tab
			// 0 and grey otherwise; any other value shows only the validity period.
			String timeS = "有效期：" + DateUtil.getDate(cm.bornTime).replaceAll("-", ".") + "-" + DateUtil.getDate(cm.bindTime).replaceAll("-", ".");
			if (TextUtils.equals("1", cm.weekLimit) || TextUtils.equals("2", cm.weekLimit)) {
				if (tab == 0)
					time.setText(Html.fromHtml(timeS + "(" + "<font color=\"#ec6c00\">" + (TextUtils.equals("1", cm.weekLimit) ? "周末可用" : "工作日可用") + "</font>" + ")"));
				else
					time.setText(Html.fromHtml(timeS + "(" + "<font color=\"#999999\">" + (TextUtils.equals("1", cm.weekLimit) ? "周末可用" : "工作日可用") + "</font>" + ")"));
			} else {
				time.setText(timeS);
			}

			address.setText("适用范围：" + cm.applyName);
			choose.setOnClickListener(new NoDoubleClickListener() {

				// The listener is replaced on each bind, so the captured position matches the
				// current row; on tabs other than 0 clicks do nothing.
				@Override
				public void onNoDoubleClick(View v) {
					if (tab == 0)
						onclick.back(position);
				}
			});
			// Visibility is set on every bind so that recycled rows don't keep a previous
			// voucher's error text.
			if (TextUtils.isEmpty(cm.errorText))
				nouse.setVisibility(View.GONE);
			else {
				nouse.setVisibility(View.VISIBLE);
				nouse.setText(cm.errorText);
			}
		}
	}

	public interface onClickUseParking {
		void back(int position);
	}
}
