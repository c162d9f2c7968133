/*
 * Lists point records in item_my_integral rows, recycled through a tagged viewHolder. Each
 * record's type decides both the sign of the amount text and its colour.
 */
package com.dalnetra.mall.ui.account.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.rallelio.czwygjgc.R;
import com.dalnetra.mall.model.IntrgralParam;

import java.util.List;

public class MyIntegralAdapter extends BaseAdapter {
	Context context;
	List<IntrgralParam> mList;

	public MyIntegralAdapter(Context context, List<IntrgralParam> mList) {
		this.context = context;
		this.mList = mList;
	}

	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public IntrgralParam getItem(int position) {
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
			convertView = View.inflate(context, R.layout.item_my_integral, null);

			holder = new viewHolder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (viewHolder) convertView.getTag();
		}

		IntrgralParam cm = getItem(position);

		// type "1" counts as a gain; anything else, including null, counts as a spend. For
		// example, type "1" with jifen "20" gives "+20橙贝", and type "2" with jifen "5" gives
		// "-5橙贝".
		boolean isGet = TextUtils.equals("1", cm.type);
		String num = (isGet?"+":"-")+cm.jifen+"橙贝";
		// The title joins sourceValue and operate with "-"; string concatenation prints a null
		// part as "null".
		holder.setDataView(cm.sourceValue+"-"+cm.operate, num, cm.journalTime,
				isGet);

		return convertView;
	}

	class viewHolder {

		TextView title, num, time;

		public viewHolder(View v) {
			title = (TextView) v.findViewById(R.id.imi_title);
			num = (TextView) v.findViewById(R.id.imi_num);
			time = (TextView) v.findViewById(R.id.imi_time);
		}

		public void setDataView(String sTitle, String sNum, String sTime,
				boolean isColor) {
			title.setText(sTitle);
			num.setText(sNum);
			time.setText(sTime);
			// Colour is set in both branches, so a recycled row never keeps the other sign's
			// colour.
			if(isColor){
				num.setTextColor(context.getResources().getColor(R.color.rb_main_text_selected));
			}else{
				num.setTextColor(context.getResources().getColor(R.color.tv_blue));
			}

		}
	}

}
