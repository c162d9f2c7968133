/*
 * Binds a list of HomeMallInfo to item_mall rows: getView reuses or inflates a row, takes its
 * cached ViewHolder and calls setData. setData fills the title, builds a place line from the
 * floor-shop pairs, loads a cover and a circle-cropped logo with Glide, and shows up to two coupon
 * rows. Taps are not handled here; they are passed with the item and a type code to the ViewClick
 * given to the constructor.
 */
package com.dalnetra.mall.ui.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.rallelio.czwygjgc.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.dalnetra.mall.constant.ConstantHelperUtil;
import com.dalnetra.mall.constant.DeviceInfoUtil;
import com.dalnetra.mall.constant.ImageLoaderInitUtil;
import com.dalnetra.mall.lib.common.DisplayUtil;
import com.dalnetra.mall.lib.common.GlideCircleTransform;
import com.dalnetra.mall.model.HomeCouponInfo;
import com.dalnetra.mall.model.HomeMallInfo;

import java.util.List;

public class MallAdapter extends BaseAdapter {
    Context context;
    List<HomeMallInfo> list;
    ViewClick viewClick;

    public MallAdapter(Context context, List<HomeMallInfo> list, ViewClick viewClick) {
        this.context = context;
        this.list = list;
        this.viewClick = viewClick;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public HomeMallInfo getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so it changes when items are inserted or removed before it.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holer;
        // Rows are recycled: a new row is inflated only when none is passed in, and its ViewHolder
        // is stored as the tag so a reused row skips the findViewById lookups.
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.item_mall, null);
            holer = new ViewHolder(convertView);
            convertView.setTag(holer);
        } else {
            holer = (ViewHolder) convertView.getTag();
        }
        HomeMallInfo cm = getItem(position);
        holer.setData(cm);
        final View head = holer.head;
        // Listeners are set again on every bind because the anonymous classes capture this call's
        // position; they read list.get(position) at click time, so they get whatever item sits at
        // that index when tapped.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                viewClick.viewClick(list.get(position), 1, head);
            }
        });
        holer.v1.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                viewClick.viewClick(list.get(position), 2, null);
            }
        });

        holer.v2.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                viewClick.viewClick(list.get(position), 3, null);
            }
        });
        return convertView;
    }

    class ViewHolder {
        public ImageView img;
        public ImageView head;
        public TextView title;
        public View v1;
        public View v2;
        public TextView place;
        public TextView text1;
        public TextView text2;
        public ImageView tag1;
        public ImageView tag2;
        DisplayImageOptions options = ImageLoaderInitUtil.getCircleDisplayImageOptions(
                R.drawable.ic_fail_load, R.drawable.ic_injoy_head_bg, R.drawable.ic_injoy_head_bg,
                true);
        DisplayImageOptions options1 = ImageLoaderInitUtil.getDisplayImageOptions(
                R.drawable.ic_fail_load, R.drawable.ic_peoper_bg, R.drawable.ic_peoper_bg, false);

        public ViewHolder(View v) {
            img = (ImageView) v.findViewById(R.id.im_img);
            head = (ImageView) v.findViewById(R.id.im_head);
            title = (TextView) v.findViewById(R.id.im_title);
            v1 = v.findViewById(R.id.im_lin1);
            v2 = v.findViewById(R.id.im_lin2);
            place = (TextView) v.findViewById(R.id.im_place);
            text1 = (TextView) v.findViewById(R.id.im_text1);
            text2 = (TextView) v.findViewById(R.id.im_text2);
            tag1 = (ImageView) v.findViewById(R.id.im_tag1);
            tag2 = (ImageView) v.findViewById(R.id.im_tag2);
            android.view.ViewGroup.LayoutParams params = img.getLayoutParams();
            // The cover image is half the screen width tall, e.g. 1080 px wide gives 540 px; the
            // cast requires the adapter's context to be an Activity, otherwise a
            // ClassCastException is thrown.
            int height = (int) (DeviceInfoUtil.getWidth((Activity) context) / 2.0F);
            params.height = height;
            img.setLayoutParams(params);
            // The bottom padding is two thirds of that height minus 15 dp, in integer pixels: with
            // 540, 540 * 2 / 3 = 360, less 15 dp converted by dip2px.
            place.setPadding(0, DisplayUtil.dip2px(context, 20.0F), DisplayUtil.dip2px(context, 10.0F), height * 2 / 3 - DisplayUtil.dip2px(context, 15.0F));
        }

        public void setData(HomeMallInfo cm) {
            title.setText(cm.ctName);
            StringBuffer sb = new StringBuffer();
            // Joins each floor/shop pair as name-number, with commas between pairs and none after
            // the last, e.g. F1/101 and F2/202 give F1-101,F2-202 and the line reads cfName |
            // F1-101,F2-202; an empty flshops leaves just cfName and the separator.
            for (int i = 0; i < cm.flshops.size(); i++) {
                if (i != cm.flshops.size() - 1) {
                    sb.append(cm.flshops.get(i).flName + "-" + cm.flshops.get(i).shopNo + ",");
                } else {
                    sb.append(cm.flshops.get(i).flName + "-" + cm.flshops.get(i).shopNo);
                }
            }
            place.setText(cm.cfName + " | " + sb.toString());
            Glide.with(context).load(ConstantHelperUtil.getUrlPic(cm.showPicA)).centerCrop().placeholder(R.drawable.ic_fail_load_white).error(R.drawable.ic_fail_load_white).into(img);
            Glide.with(context).load(ConstantHelperUtil.getUrlPic(cm.logoPic))
                    .transform(new BitmapTransformation[]{new GlideCircleTransform(context)}).placeholder(R.drawable.ic_injoy_headbg_bg)
                    .error(R.drawable.ic_injoy_headbg_bg).into(head);
            List<HomeCouponInfo> list = cm.counponList;
            // A null coupon list counts as zero coupons; resetting visibility is needed because a
            // recycled row would otherwise keep the coupon rows of the item it showed before.
            setVisibility(list == null ? 0 : list.size(), v1, v2);
            // Only the first two coupons are bound, to tag1/text1 and tag2/text2; any further
            // coupons are not shown.
            for (int i = 0; i < (list == null ? 0 : list.size()); i++) {
                if (i == 0) {
                    setDateText(list.get(i), tag1, text1);
                } else if (i == 1) {
                    setDateText(list.get(i), tag2, text2);
                }
            }
        }

        public void setDateText(HomeCouponInfo cm, ImageView t1, TextView t2) {
            t1.setImageDrawable(context.getResources().getDrawable(
                    getTypeImg(cm.couponClass)));
            t2.setText(cm.title);
        }

        /**
         * Maps couponClass "1" to "5" to a badge drawable; any other value, including null, falls
         * back to the same badge as "1".
         */
        private int getTypeImg(String type) {
            int resId = R.drawable.ic_zhe;
            if ("1".equals(type)) {
                resId = R.drawable.ic_zhe;
            } else if ("2".equals(type)) {
                resId = R.drawable.ic_jian;
            } else if ("3".equals(type)) {
                resId = R.drawable.ic_mian;
            } else if ("4".equals(type)) {
                resId = R.drawable.ic_zeng;
            } else if ("5".equals(type)) {
                resId = R.drawable.ic_dai;
            }
            return resId;
        }

        /**
         * Works on the holder's v1 and v2: two or more coupons show both rows, one shows only the
         * first, zero hides both.
         */
        public void setVisibility(int size, View... v) {
            if (size >= 2) {
                v1.setVisibility(View.VISIBLE);
                v2.setVisibility(View.VISIBLE);
            } else if (size == 1) {
                v1.setVisibility(View.VISIBLE);
                v2.setVisibility(View.GONE);
            } else {
                v1.setVisibility(View.GONE);
                v2.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Callback for row taps: type is 1 for the whole row, which also passes the logo view, 2 for
     * the first coupon row and 3 for the second, which pass null.
     */
    public interface ViewClick {
        void viewClick(HomeMallInfo strbuffer, int type, View view);
    }
}
