/*
 * Lists SnatchWinMap entries as item_snatch_number rows, each showing stCode beside winInfo. A row
 * whose winInfo equals "已中奖" is drawn in col_read and any other in tv_col9, both at text size 14.
 * Every bind goes through the single ViewHolder.setCalculateData call in getView.
 */
package com.dalnetra.mall.money.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.rallelio.czwygjgc.R;
import com.dalnetra.mall.model.SnatchWinMap;

import java.util.List;

public class MySnatchInfoAdapter extends BaseAdapter {
    private Context context;
    private List<SnatchWinMap> list;

    public MySnatchInfoAdapter(Context context, List<SnatchWinMap> list) {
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
        ViewHolder holder;
        // A view is inflated only when no recycled one is offered, and its tag keeps the
        // ViewHolder for later binds.
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.item_snatch_number, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.setCalculateData(list.get(position));
        return convertView;
    }

    class ViewHolder {
        TextView number, nickname;

        public ViewHolder(View view) {
            number = (TextView) view.findViewById(R.id.snatch_number_time);
            nickname = (TextView) view.findViewById(R.id.snatch_result_account);
        }

        public void setCalculateData(SnatchWinMap swp) {
            // This is an exact string match called on winInfo, so winInfo must be non-null; any
            // other text, including variants of it, takes the grey branch.
            if (swp.winInfo.equals("已中奖")) {
                number.setText(swp.stCode);
                number.setTextColor(context.getResources().getColor(R.color.col_read));
                nickname.setText(swp.winInfo);
                nickname.setTextColor(context.getResources().getColor(R.color.col_read));
                number.setTextSize(14);
                nickname.setTextSize(14);
            } else {
                // Both branches set the colours on every bind because views are recycled; without
                // this a reused row would keep the red of an earlier winning row.
                number.setTextColor(context.getResources().getColor(R.color.tv_col9));
                nickname.setTextColor(context.getResources().getColor(R.color.tv_col9));
                number.setText(swp.stCode);
                nickname.setText(swp.winInfo);
                number.setTextSize(14);
                nickname.setTextSize(14);
            }

        }
    }
}
