/*
 * Fills item_snatch_number rows in one of two modes set by type: 1 writes the same fixed sample
 * text into every row, and 2 casts each element to RecordParam and shows its times and a masked
 * nickname. The list is untyped, so type 2 requires RecordParam elements or the cast fails. Any
 * other type binds nothing and leaves a recycled row's old text.
 */
package com.dalnetra.mall.money.adapter;

import android.content.Context;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.rallelio.czwygjgc.R;
import com.dalnetra.mall.model.RecordParam;

import java.util.List;

public class MoreNumberAdapter extends BaseAdapter {
    private Context context;
    private List<?> list;
    private int type;

    public MoreNumberAdapter(Context context, int type, List<?> list) {
        this.context = context;
        this.type = type;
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
        ViewHolder holder;
        // Rows are inflated once and their ViewHolder kept in the tag, so later binds reuse the
        // already found views.
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.item_snatch_number, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        if (type == 1) {
            holder.setJoinData();
        } else if (type == 2) {
            holder.setCalculateData((RecordParam) list.get(position));
        }
        return convertView;
    }

    class ViewHolder {
        TextView number, nickname;

        public ViewHolder(View view) {
            number = (TextView) view.findViewById(R.id.snatch_number_time);
            nickname = (TextView) view.findViewById(R.id.snatch_result_account);

        }

        public void setJoinData() {
            number.setText("10000001");
            nickname.setText("未中奖");
            number.setTextSize(14);
            nickname.setTextSize(14);
        }

        public void setCalculateData(RecordParam rp) {
            // Html.fromHtml renders the font tag, so the arrow and calculateTime appear red after
            // stCodeStrtime.
            String info = rp.stCodeStrtime + "<font color='#ef2d2a'> ➞" + rp.calculateTime + "</font>";
            number.setText(Html.fromHtml(info));
            String text = rp.custNickName;
            // Nicknames over 5 characters keep the first and last two around "**", so "abcdefg"
            // becomes "ab**fg"; names of 5 or fewer are shown whole.
            if (rp.custNickName.length() > 5) {
                text = rp.custNickName.substring(0, 2) + "**" + rp.custNickName.substring(rp.custNickName.length() - 2, rp.custNickName.length());
            }
            nickname.setText(text);
            number.setTextSize(12);
            nickname.setTextSize(12);
        }
    }
}
