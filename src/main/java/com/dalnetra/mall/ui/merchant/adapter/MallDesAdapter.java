/*
 * Lists description blocks, each with an optional picture above its text. The picture is sized to
 * the screen width minus 30dp, with its height scaled from the item's stored width and height so
 * the aspect ratio holds. It is then loaded with Glide using rounded corners. Only the last row
 * shows an extra trailing view. glideImage offers three Glide loading styles chosen by a code.
 */
package com.dalnetra.mall.ui.merchant.adapter;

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
import com.dalnetra.mall.lib.common.GlideCircleTransform;
import com.dalnetra.mall.lib.common.GlideRoundTransform;
import com.dalnetra.mall.model.HomeMallDes;

import java.util.List;

public class MallDesAdapter extends BaseAdapter {

    private Context context;

    private List<HomeMallDes> list;

    public MallDesAdapter(Context context, List<HomeMallDes> list) {

        this.context = context;

        this.list = list;

    }

    @Override
    public int getCount() {

        // Unlike MallAllAdapter, there is no extra row, so positions map directly onto list.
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

        if (convertView == null) {

            convertView = View.inflate(context, R.layout.item_malldes, null);

            holder = new ViewHodler(convertView);

            convertView.setTag(holder);

        } else {

            holder = (ViewHodler) convertView.getTag();

        }

        // An empty or null picUrl2 hides the picture, and the row shows only text.
        if (TextUtils.isEmpty(list.get(position).picUrl2)) {

            holder.des_img.setVisibility(View.GONE);

        } else {

            // a recycled row may have hidden the image before
            holder.des_img.setVisibility(View.VISIBLE);

            ViewGroup.LayoutParams params = holder.des_img.getLayoutParams();

            // context must be an Activity, or this cast fails.
            int width = DeviceInfoUtil.getWidth((Activity) context);

            // Scales the stored height by the available width over the stored width. For example,
            // on a 1080px screen where 30dp converts to 90px, an 800x400 item gives 990*400/800 =
            // 495px.
            float h = (width - DisplayUtil.dip2px(context, 30)) * list.get(position).height / list.get(position).width;

            params.height = (int) h;

            holder.des_img.setLayoutParams(params);

            // The same fail drawable serves as both placeholder and error image. After the
            // centre-crop, the corners are rounded with radius 5.
            Glide.with(context).load(ConstantHelperUtil.getUrlPic(list.get(position).picUrl2)).placeholder(R.drawable.ic_fail_load).centerCrop().transform(new GlideRoundTransform(context, 5)).error(R.drawable.ic_fail_load).into(holder.des_img);

        }

        // Only the last row shows item_null, so with 4 items that is position 3. The other rows
        // hide it so that a recycled last row does not keep it visible.
        if (position == list.size() - 1) {

            holder.view.setVisibility(View.VISIBLE);

        } else {

            holder.view.setVisibility(View.GONE);

        }

        holder.des_text.setText(list.get(position).content);

        return convertView;

    }

    /**
     * A circle value of 1 gives a circular crop, 2 gives corners rounded with radius 5, and any
     * other value a plain centre-crop. load and error are drawable resource ids.
     */
    void glideImage(String url, ImageView img, int load, int error, int circle) {

        if (circle == 1) {

            Glide.with(context).load(ConstantHelperUtil.getUrlPic(url)).transform(new GlideCircleTransform(context)).placeholder(load).error(error).into(img);

        } else if (circle == 2) {

            Glide.with(context).load(ConstantHelperUtil.getUrlPic(url)).placeholder(load).transform(new GlideRoundTransform(context, 5)).error(error).into(img);

        } else {

            Glide.with(context).load(ConstantHelperUtil.getUrlPic(url)).centerCrop().placeholder(load).error(error).into(img);

        }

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

    }

}
