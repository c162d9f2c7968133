/*
 * Lists parking coupons in item_my_parking rows. getView recycles a viewholder through the view
 * tag, and the viewholder reads each coupon straight from mList by position. A row shows the
 * title, a validity span from bornTime to bindTime, the scope, a weekday-limit notice and a status
 * icon. getPrice turns a cent amount string into a yuan string.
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
import com.dalnetra.mall.model.MyParkingParam;
import com.dalnetra.mall.widget.DateUtil;

import java.util.List;

/**
 * 停车券
 */
public class MyParkingAdapter extends BaseAdapter {

	Context context;

	List<MyParkingParam> mList;

	public MyParkingAdapter(Context context, List<MyParkingParam> mList) {
		this.context = context;
		this.mList = mList;
	}

	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns null for every position; setData reads mList itself.
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		viewholder holder;

		if (convertView == null) {
			convertView = View.inflate(context, R.layout.item_my_parking, null);
			holder = new viewholder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (viewholder) convertView.getTag();
		}

		holder.setData(position);

		return convertView;
	}


	class viewholder {
		ImageView state;
		TextView name, time, notice, address;

		public viewholder(View v) {
			state = (ImageView) v.findViewById(R.id.mp_state);
			name = (TextView) v.findViewById(R.id.imp_name);
			time = (TextView) v.findViewById(R.id.imp_time);
			address = (TextView) v.findViewById(R.id.imp_address);
			notice = (TextView) v.findViewById(R.id.imp_state);
		}

		public void setData(int position) {
			MyParkingParam cm = mList.get(position);

			name.setText(cm.title);
			// Both dates pass through DateUtil.getDate, have their hyphens turned into dots, and
			// are joined by "-".
			time.setText("有效期：" + DateUtil.getDate(cm.bornTime).replaceAll("-", ".") +
					"-" + DateUtil.getDate(cm.bindTime).replaceAll("-", "."));
			address.setText("适用范围：" + cm.applyName);
			// weekLimit "1" gives 周末可用 and "2" gives 工作日可用. "0" hides the notice, while any other
			// value leaves it visible with empty text.
			notice.setText(TextUtils.equals("1",cm.weekLimit)?"周末可用" :
                            (TextUtils.equals("2",cm.weekLimit)?"工作日可用" : ""));

			if (TextUtils.equals("0",cm.weekLimit)) {
				notice.setVisibility(View.GONE);
			} else {
				notice.setVisibility(View.VISIBLE);
			}
			// Status 5, 2 and 3 each set an icon. Any other status clears the icon.
			if (TextUtils.equals("5", cm.couponStatus)) {
				state.setImageResource(R.drawable.ic_parking_time_out);
			} else {
				if (TextUtils.equals("2",cm.couponStatus)) {
					state.setImageResource(R.drawable.ic_parking_use);
				} else if (TextUtils.equals("3",cm.couponStatus)) {
					state.setImageResource(R.drawable.ic_parking_user);
				} else {
					// Rows are recycled, so without this an earlier row's status icon would
					// remain.
					state.setImageDrawable(null);
				}
			}
		}
	}

	/** Converts a price in cents to a yuan string. */
	String getPrice(String price) {
		// Empty or "0" input gives "0", and text that does not parse as an int is returned
		// unchanged. Whole yuan drop the decimals ("300" gives "3"). A remainder of 10 or more
		// prints as is ("250" gives "2.50"), and a smaller one gets a leading zero ("105" gives
		// "1.05").
		String s;
		if (!TextUtils.isEmpty(price) && !TextUtils.equals("0", price)) {
			try {
				int p = Integer.parseInt(price.trim());
				if (p % 100 == 0) {
					s = "" + (p / 100);
				} else {
					s = (p / 100) + "." + (p % 100 / 10 > 0 ? "" + p % 100 : ""
							+ "0" + p % 100);
				}
			} catch (Exception e) {
				s = price;
			}
		} else {
			s = "0";
		}
		return s;
	}
}
