/*
 * ListView adapter that renders parking payment records. Each row shows the parking name, amount
 * paid, duration, pay time, entry time and payable amount, plus up to four discount lines. A
 * discount line appears only when its string is non-empty and not "0". Amounts arrive as integer
 * strings and getPrice divides them by 100 for display. Row views are recycled, with a holder kept
 * in each view's tag.
 */
package com.dalnetra.mall.ui.body.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.rallelio.czwygjgc.R;
import com.dalnetra.mall.model.ParkingHistoryParam;

import java.util.List;

public class ParkingHistoryAdapter extends BaseAdapter {
	Context context;
	List<ParkingHistoryParam> mList;

	public ParkingHistoryAdapter(Context context, List<ParkingHistoryParam> mList) {
		super();
		this.context = context;
		this.mList = mList;
	}

	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns null, so callers must read a row's record from the list by position.
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		viewHolder holder;
		// Inflates and looks up the row's views only for a new view; a recycled view reuses the
		// holder stored in its tag.
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.item_parking_history, null);
			holder = new viewHolder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (viewHolder) convertView.getTag();
		}
		holder.setData(position);

		return convertView;
	}

	/**
	 * Formats with two decimals: "1500" gives "15.00", "1505" gives "15.05" (the remainder 5 is
	 * padded to "05"), and "1550" gives "15.50". Null, empty or non-numeric input makes parseInt
	 * throw, and the default "0.00" is returned.
	 */
	String getPrice(String price) {
		String s = "0.00";
		try {
			int p = Integer.parseInt(price);
			if (p % 100 == 0)
				s = p / 100 + ".00";
			else
				s = p / 100 + "." + (p % 100 > 9 ? p % 100 : ("0" + p % 100));

		} catch (Exception e) {
		}
		return s;
	}

	class viewHolder {
		TextView mName;
		TextView mTime;
		TextView mIntegral;
		TextView mPay;
		TextView mMembers;
		TextView mStart;
		TextView mVouchers;
		TextView mPrice;
		TextView mNet;
		TextView mMoney;

		TextView mIntegralT;
		TextView mPayT;
		TextView mMembersT;
		TextView mVouchersT;
		TextView mTimeT;
		TextView mStartT;
		TextView mPriceT;
		TextView mNetT;

		public viewHolder(View v) {
			super();
			mMoney = (TextView) v.findViewById(R.id.iph_money);
			mName = (TextView) v.findViewById(R.id.iph_name);
			mIntegral = (TextView) v.findViewById(R.id.iph_integral);
			mMembers = (TextView) v.findViewById(R.id.iph_members);
			mVouchers = (TextView) v.findViewById(R.id.iph_vouchers);
			mTime = (TextView) v.findViewById(R.id.iph_time);
			mPay = (TextView) v.findViewById(R.id.iph_pay);
			mStart = (TextView) v.findViewById(R.id.iph_start);
			mPrice = (TextView) v.findViewById(R.id.iph_price);
			mNet = (TextView) v.findViewById(R.id.iph_net);

			mIntegralT = (TextView) v.findViewById(R.id.iph_integral_title);
			mPayT = (TextView) v.findViewById(R.id.iph_pay_title);
			mMembersT = (TextView) v.findViewById(R.id.iph_members_title);
			mVouchersT = (TextView) v.findViewById(R.id.iph_vouchers_title);
			mTimeT = (TextView) v.findViewById(R.id.iph_time_title);
			mStartT = (TextView) v.findViewById(R.id.iph_start_title);
			mPriceT = (TextView) v.findViewById(R.id.iph_price_title);
			mNetT = (TextView) v.findViewById(R.id.iph_net_title);
		}

		public void setData(final int position) {
			ParkingHistoryParam cm = mList.get(position);
			mName.setText(cm.parkingName);
			mMoney.setText("¥" + getPrice(cm.payMoney));
			mTime.setText(cm.elapsedTime2);
			mPay.setText(cm.payTime);

			// Each discount line is hidden first and shown again only when present, because a
			// recycled row keeps the visibility from its previous record.
			mIntegral.setVisibility(View.GONE);
			mIntegralT.setVisibility(View.GONE);
			// Both empty and exactly "0" hide the line; any other string is shown, and an
			// unparsable one appears as "-¥0.00".
			if (!TextUtils.isEmpty(cm.integralDiscount) && !"0".equals(cm.integralDiscount)) {
				mIntegral.setText("-¥" + getPrice(cm.integralDiscount));
				mIntegral.setVisibility(View.VISIBLE);
				mIntegralT.setVisibility(View.VISIBLE);
			}

			mMembers.setVisibility(View.GONE);
			mMembersT.setVisibility(View.GONE);
			if (!TextUtils.isEmpty(cm.memberDiscount) && !"0".equals(cm.memberDiscount)) {
				mMembers.setText("-¥" + getPrice(cm.memberDiscount));
				mMembers.setVisibility(View.VISIBLE);
				mMembersT.setVisibility(View.VISIBLE);
			}

			mVouchers.setVisibility(View.GONE);
			mVouchersT.setVisibility(View.GONE);
			if (!TextUtils.isEmpty(cm.parkingTicketPrize) && !"0".equals(cm.parkingTicketPrize)) {
				mVouchers.setText("-¥" + getPrice(cm.parkingTicketPrize));
				mVouchers.setVisibility(View.VISIBLE);
				mVouchersT.setVisibility(View.VISIBLE);
			}

			mNet.setVisibility(View.GONE);
			mNetT.setVisibility(View.GONE);
			if (!TextUtils.isEmpty(cm.onlineDiscount) && !"0".equals(cm.onlineDiscount)) {
				mNet.setText("-¥" + getPrice(cm.onlineDiscount));
				mNet.setVisibility(View.VISIBLE);
				mNetT.setVisibility(View.VISIBLE);
			}

			mStart.setText(cm.entryTime);

			mPrice.setText("¥" + getPrice(cm.payable));

		}
	}
}
