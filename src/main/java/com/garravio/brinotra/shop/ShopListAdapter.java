/*
 * Binds a list of shop JSON objects to list rows and reuses row views through a ViewHolder kept in
 * each view's tag. On every getView call the optional views are first cleared, then filled from
 * the JSON keys n, cn, bn, f, dn, s, vip, hg, hp, st and p. Some rows change by mall: values from
 * Common.getMid and Common.checkMall hide the district text, the card badges or show a group-buy
 * entrance. If a required key is missing, binding stops with the row left partly cleared and its
 * image reset.
 */
package com.garravio.brinotra.shop;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.garravio.brinotra.R;
import com.garravio.brinotra.db.MallConfigDB;
import com.garravio.brinotra.groupon.GrouponListActivity;
import com.garravio.brinotra.util.Common;
import com.garravio.brinotra.util.DownImage;
import com.garravio.brinotra.util.app.GgsjcUtil;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ShopListAdapter extends BaseAdapter {

    public LayoutInflater inflater;

    public Context mContext;

    public List<JSONObject> mData;

    private ImageLoader mImageLoader;

    /**
     * Stays false unless the three-argument constructor sets it; it gates the entrance image shown
     * in the first row.
     */
    private boolean isShowBerserkActivities = false;

    /**
     * The list is kept as passed, not copied, so getCount and getView always read its current
     * contents.
     */
    public ShopListAdapter(Context context, List<JSONObject> arr) {
        this.mContext = context;
        this.mData = arr;
        this.inflater = LayoutInflater.from(mContext);
        mImageLoader = new DownImage(context).getImageLoader();
    }

    public ShopListAdapter(Context context, List<JSONObject> arr, boolean isShowBerserkActivities) {
        this.mContext = context;
        this.mData = arr;
        this.inflater = LayoutInflater.from(mContext);
        mImageLoader = new DownImage(context).getImageLoader();
        this.isShowBerserkActivities = isShowBerserkActivities;
    }

    @Override
    public int getCount() {
        return mData.size();
    }

    @Override
    public Object getItem(int position) {
        return mData.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row position is the id, so ids follow list order, not shop identity.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewholder;
        // A recycled view without a tag is treated like no view and inflated again, so every row
        // ends up holding a ViewHolder.
        if (convertView == null || convertView.getTag() == null) {
            viewholder = new ViewHolder();
            convertView = inflater.inflate(R.layout.shop_shoplist_item, null);
            viewholder.shopName = (TextView) convertView
                    .findViewById(R.id.shop_name);
            viewholder.shopType = (TextView) convertView
                    .findViewById(R.id.shop_type);
            viewholder.shopFloor = (TextView) convertView
                    .findViewById(R.id.shop_floor);
            viewholder.shopDistance = (TextView) convertView
                    .findViewById(R.id.shop_distance);
            viewholder.shopLove = (TextView) convertView
                    .findViewById(R.id.shop_love);
            viewholder.shopPoint = (TextView) convertView.findViewById(R.id.shop_point);
            viewholder.shopCard = (ImageView) convertView
                    .findViewById(R.id.shop_card);
            viewholder.shopGroup = (ImageView) convertView
                    .findViewById(R.id.shop_group);
            viewholder.shopPromotion = (ImageView) convertView
                    .findViewById(R.id.shop_promotion);
            viewholder.shopVipImg = (ImageView) convertView
                    .findViewById(R.id.shop_vip_img);
            viewholder.shopImg = (NetworkImageView) convertView
                    .findViewById(R.id.shop_img);
            viewholder.shopLine = convertView
                    .findViewById(R.id.shop_line);

            viewholder.tjdycBerserkActivitiesEntrance = (ImageView) convertView.findViewById(R.id.tjdyc_berserk_activities_entrance);

            convertView.setTag(viewholder);
        } else {
            viewholder = (ViewHolder) convertView.getTag();
        }

        // 天津大悦城增加拼团的入口
        if (Common.getMid(mContext).equals("46") && position == 0 && isShowBerserkActivities) {
            viewholder.tjdycBerserkActivitiesEntrance.setVisibility(View.VISIBLE);
            viewholder.tjdycBerserkActivitiesEntrance.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(mContext, GrouponListActivity.class);
                    intent.putExtra("iba", true);
                    mContext.startActivity(intent);
                }
            });
        } else {
            viewholder.tjdycBerserkActivitiesEntrance.setVisibility(View.GONE);
        }
        // A key missing for getString, getInt or getDouble throws JSONException, which ends
        // binding for this row. Views not yet set then stay cleared.
        viewholder.shopPoint.setVisibility(View.GONE);
        viewholder.shopName.setText("");
        viewholder.shopType.setText("");
        viewholder.shopFloor.setText("");
        viewholder.shopCard.setVisibility(View.GONE);
        viewholder.shopGroup.setVisibility(View.GONE);
        viewholder.shopPromotion.setVisibility(View.GONE);
        viewholder.shopVipImg.setVisibility(View.GONE);
        try {
            JSONObject jObj = mData.get(position);
            // The score shows only when s is above 0 and the mall config allows scores. For
            // example s = 0 hides it, while s = 4.5 with scores enabled shows it formatted from
            // the string value of s.
            if (jObj.getDouble("s") <= 0 || !new MallConfigDB(mContext).getMallConfig().isShowShopScore()) {
                viewholder.shopPoint.setVisibility(View.GONE);
            } else {
                viewholder.shopPoint.setVisibility(View.VISIBLE);
                viewholder.shopPoint.setText(Common.getScore(jObj.getString("s"), mContext.getResources().getColor(R.color.red_text), 15, 11));
            }
            viewholder.shopName.setText(jObj.getString("n"));
            viewholder.shopType.setText(jObj.getString("cn"));
            String dn = jObj.getString("dn");

            // The dn part is dropped when GgsjcUtil matches the mall or mid is "61".
            if (GgsjcUtil.isGgsjcByMid(mContext) || Common.getMid(mContext).equals("61")) {
                dn = "";
            }
            // Floor text is bn and f joined with no space, then a space and dn; bn "B", f "1", dn
            // "X" gives "B1 X".
            viewholder.shopFloor.setText(jObj.getString("bn")
                    + jObj.getString("f") + " " + dn);
            // 判断 折扣卡 集团卡显示方式
            String meid = Common.checkMall(mContext) + "";
            // When the mall value is "97" all three badges stay hidden; otherwise each badge shows
            // only when its flag is exactly 1.
            if (meid.equals("97")) {
                viewholder.shopCard.setVisibility(View.GONE);
                viewholder.shopGroup.setVisibility(View.GONE);
                viewholder.shopPromotion.setVisibility(View.GONE);
            } else {
                viewholder.shopCard
                        .setVisibility(jObj.getInt("vip") == 1 ? View.VISIBLE
                                : View.GONE);
                viewholder.shopGroup
                        .setVisibility(jObj.getInt("hg") == 1 ? View.VISIBLE
                                : View.GONE);
                viewholder.shopPromotion
                        .setVisibility(jObj.getInt("hp") == 1 ? View.VISIBLE
                                : View.GONE);
            }

            // The member badge shows only when st reads as the integer 2.
            if (jObj.getString("st") != null) {
                viewholder.shopVipImg.setVisibility(jObj.getInt("st") == 2 ? View.VISIBLE
                        : View.GONE);
            } else {
                viewholder.shopVipImg.setVisibility(View.GONE);
            }

            // optString gives an empty string when p is missing, so the image step itself does not
            // throw.
            String url = jObj.optString("p");

            // 设置tag
            viewholder.shopImg.setTag(url);

            Common.println("url======:" + url);
            DownImage.getInstance(mContext).batchDownloadImg(mImageLoader,
                    viewholder.shopImg, url, 120, 120,
                    0, 100);

        } catch (JSONException e) {
            e.printStackTrace();
            viewholder.shopImg.setTag(null);
            viewholder.shopImg.setImageUrl(null, mImageLoader);
        }

        return convertView;
    }

    /**
     * Holds the row's child views, found once per inflation so rebinding skips findViewById.
     */
    public final class ViewHolder {
        public TextView shopName;// 店铺名称
        public TextView shopType;// 分类名称
        public TextView shopFloor;// 楼层详细信息
        public TextView shopDistance;// 相距距离
        public TextView shopLove;// 会员获爱的值
        public TextView shopPoint;// 店铺评分
        public ImageView shopCard;// 折扣卡标示
        public ImageView shopGroup;// 集团卡标示
        public ImageView shopPromotion;// 优惠券标示
        public ImageView shopVipImg;// 商家会员标示
        public NetworkImageView shopImg;// 店铺logo
        public View shopLine;// 店铺列表分隔条

        /**
         * Set up and shown only by the first-row check in getView; it opens GrouponListActivity
         * with extra "iba" set to true.
         */
        public ImageView tjdycBerserkActivitiesEntrance;
    }
}
