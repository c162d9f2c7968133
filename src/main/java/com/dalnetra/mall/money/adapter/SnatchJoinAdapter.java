/*
 * Backs a list of draw participations. The list given to the constructor is kept and read on each
 * call, so changes to it show once the adapter is notified. Each row is inflated once from
 * item_snatch_join and then reused. getView fills in the round head picture, the nickname, the
 * share count and the time text.
 */
package com.dalnetra.mall.money.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalnetra.mall.constant.ConstantHelperUtil;
import com.dalnetra.mall.constant.ImageLoaderInitUtil;
import com.dalnetra.mall.model.SnatchJoinParam;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.rallelio.czwygjgc.R;

import java.util.List;

/**
 * One row per participation in a draw: the buyer's picture and name, how many shares, and when.
 */
public class SnatchJoinAdapter extends BaseAdapter {
    private Context context;
    private List<SnatchJoinParam> list;

    public SnatchJoinAdapter(Context context, List<SnatchJoinParam> list) {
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
        // The id is only the row position, so it changes when items are inserted before it.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row is taken as it is. Every field below is set again, so no text or picture
        // from the earlier row stays.
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.item_snatch_join, null);
        }
        SnatchJoinParam p = list.get(position);
        // The picture loads asynchronously into the head view. The same placeholder drawable is
        // passed for all three drawable arguments of the circle options. The share text reads, for
        // example, 参与3人次 for an itemNum of 3.
        ImageLoader.getInstance().displayImage(ConstantHelperUtil.getUrlPic(p.custHeadpic),
                (ImageView) convertView.findViewById(R.id.isj_head),
                ImageLoaderInitUtil.getCircleDisplayImageOptions(R.drawable.ic_peoper_bg, R.drawable.ic_peoper_bg,
                        R.drawable.ic_peoper_bg, true));
        ((TextView) convertView.findViewById(R.id.isj_name)).setText(p.custNickName);
        ((TextView) convertView.findViewById(R.id.isj_num)).setText("参与" + p.itemNum + "人次");
        ((TextView) convertView.findViewById(R.id.isj_time)).setText(p.stCodeStrtime);
        return convertView;
    }
}
