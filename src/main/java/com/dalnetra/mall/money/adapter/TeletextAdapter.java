/*
 * Shows each TeletextdDetail as an optional picture above its text in item_malldes rows. The
 * picture's height comes from the item's stored height and width, so it keeps its proportions at
 * the usable screen width. TeletextActivity fills in those sizes before this adapter is built.
 * Glide loads the picture, center-crops it and rounds its corners, and the last row also reveals
 * an extra item_null view.
 */
package com.dalnetra.mall.money.adapter;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.rallelio.czwygjgc.R;
import com.dalnetra.mall.constant.ConstantHelperUtil;
import com.dalnetra.mall.constant.DeviceInfoUtil;
import com.dalnetra.mall.lib.common.DisplayUtil;
import com.dalnetra.mall.lib.common.GlideRoundTransform;
import com.dalnetra.mall.model.TeletextdDetail;

import java.util.List;

public class TeletextAdapter extends BaseAdapter {
    private Context context;
    private List<TeletextdDetail> list;

    public TeletextAdapter(Context context, List<TeletextdDetail> list) {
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
        ViewHodler holder;
        if (null == convertView) {
            convertView = View.inflate(context, R.layout.item_malldes, null);
            holder = new ViewHodler(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHodler) convertView.getTag();
        }
        // Only the last position shows item_null; the else branch resets it because a recycled
        // view may come from the last row.
        if (position == list.size() - 1) {
            holder.view.setVisibility(View.VISIBLE);
        } else {
            holder.view.setVisibility(View.GONE);
        }
        holder.setData(list.get(position));
        return convertView;
    }

    class ViewHodler {
        ImageView des_img;
        TextView des_text;
        View view;

        public ViewHodler(View view) {
            des_img = (ImageView) view.findViewById(R.id.item_mall_img);
            des_text = (TextView) view.findViewById(R.id.item_mall_text);
            this.view = view.findViewById(R.id.item_null);
        }

        public void setData(TeletextdDetail td) {

            // An empty picUrl hides the image, so the size arithmetic below runs only for rows
            // with a picture.
            if (TextUtils.isEmpty(td.picUrl)) {
                des_img.setVisibility(View.GONE);
            } else {
                des_img.setVisibility(View.VISIBLE);
                ViewGroup.LayoutParams params = des_img.getLayoutParams();
                // The cast requires context to be an Activity instance.
                int width = DeviceInfoUtil.getWidth((Activity) context);
                // scale the image height to the screen width minus the 30dp margin
                float h = (width - DisplayUtil.dip2px(context, 30)) * td.height / td.width;
                params.height = (int) h;
                des_img.setLayoutParams(params);

                // ic_fail_load serves as both the loading placeholder and the error image.
                Glide.with(context).
                        load(ConstantHelperUtil.getUrlPic(td.picUrl)).
                        placeholder(R.drawable.ic_fail_load).
                        centerCrop().
                        transform(new GlideRoundTransform(context, 5)).
                        error(R.drawable.ic_fail_load).
                        into(des_img);
            }
            des_text.setText(td.content);
        }
    }
}
