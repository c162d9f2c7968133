/*
 * Binds SnatchParam items to item_snatch rows in one of three modes fixed by type for the
 * adapter's life. Mode 1 shows start or end countdowns and a sold-progress bar, mode 2 shows the
 * winner's masked nickname and code, and mode 3 shows the entry's draw status and relabels the buy
 * button. The ViewHolder reads type once when a row is inflated, to reveal that mode's section,
 * and again on every bind. Clicks go out through SnatchClick with the row position and a flag.
 * Every mode loads the picture through ConstantHelperUtil.getUrlPic and Universal Image Loader
 * with one shared options object.
 */
package com.dalnetra.mall.money.adapter;

import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.rallelio.czwygjgc.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.dalnetra.mall.constant.ConstantHelperUtil;
import com.dalnetra.mall.constant.ImageLoaderInitUtil;
import com.dalnetra.mall.model.SnatchParam;

import java.util.List;

public class SnatchAdapter extends BaseAdapter {
    private Context context;
    private List<SnatchParam> list;
    private int type;
    private SnatchClick itemClick;
    /**
     * Built once per adapter and shared by every row; ic_fail_load is passed for all three
     * drawable arguments.
     */
    DisplayImageOptions options = ImageLoaderInitUtil.getDisplayImageOptions(R.drawable.ic_fail_load, R.drawable.ic_fail_load, R.drawable.ic_fail_load, true);

    public SnatchAdapter(Context context, int type, SnatchClick itemClick, List<SnatchParam> list) {
        this.context = context;
        this.type = type;
        this.itemClick = itemClick;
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
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.item_snatch, null);
            // type goes to the constructor so the mode section is made visible once per inflated
            // view; as type never changes, recycled views always carry the right section.
            holder = new ViewHolder(convertView, type);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.setData(list.get(position), type);
        // Listeners are replaced on each bind so the captured position matches the item now shown
        // in a recycled view.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the row reports flag 1 in mode 3 and 0 in the other modes.
                if (type == 3) {
                    itemClick.snatchClick(position, 1);
                } else {
                    itemClick.snatchClick(position, 0);
                }
            }
        });

        // The buy button always reports flag 0, even in mode 3, so there the receiver can tell it
        // apart from a row tap.
        holder.buy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                itemClick.snatchClick(position, 0);
            }
        });
        return convertView;
    }

    class ViewHolder {
        ImageView img;
        TextView name, all, surplus, winner, number, status, time;
        View time_layout;
        TextView buy;
        View soon, already, my, top_line, bottom_line, line;
        View view;
        ProgressBar progressBar;

        public ViewHolder(View view, int type) {
            img = (ImageView) view.findViewById(R.id.snatch_img);
            name = (TextView) view.findViewById(R.id.snatch_name);
            all = (TextView) view.findViewById(R.id.snatch_all);
            surplus = (TextView) view.findViewById(R.id.snatch_surplus);
            winner = (TextView) view.findViewById(R.id.snatch_winner);
            number = (TextView) view.findViewById(R.id.snatch_number);
            status = (TextView) view.findViewById(R.id.snatch_status);
            time = (TextView) view.findViewById(R.id.snatch_time);
            progressBar = (ProgressBar) view.findViewById(R.id.snatch_pro);
            time_layout = view.findViewById(R.id.snatch_time_layout);
            buy = (TextView) view.findViewById(R.id.snatch_btn);
            soon = view.findViewById(R.id.soon_snatch_list);
            already = view.findViewById(R.id.already_snatch_list);
            my = view.findViewById(R.id.my_snatch_list);
            top_line = view.findViewById(R.id.snatch_top_line);
            bottom_line = view.findViewById(R.id.snatch_bottom_line);
            line = view.findViewById(R.id.snatch_line);

            view = view.findViewById(R.id.item_snatch_view);
            // Only the current mode's section is shown here; the others keep whatever visibility
            // the layout gives them.
            if (type == 1) {
                soon.setVisibility(View.VISIBLE);
            } else if (type == 2) {
                already.setVisibility(View.VISIBLE);
            } else if (type == 3) {
                my.setVisibility(View.VISIBLE);
            }
        }

        public void setData(SnatchParam sp, int type) {
            if (type == 1) {
                // For stStatus "0", leftTime is read as seconds and must be numeric, since unlike
                // the "1" path there is no empty check before parsing; a negative value hides the
                // countdown.
                if ("0".equals(sp.stStatus)) {
                    soon.setVisibility(View.GONE);
                    long sec = Long.parseLong(sp.leftTime);
                    if (sec >= 0) {
                        time_layout.setVisibility(View.VISIBLE);
                        line.setVisibility(View.VISIBLE);
                        long day;
                        long hour;
                        long minute;
                        long second;
                        // From 24 hours up, whole days are shown rounded up: 90000 s is 1 day plus
                        // 3600 s, so it shows 2 days, and 172800 s is exactly 2 days and also
                        // shows 2.
                        if (sec / 3600 >= 24) {
                            day = sec / 86400;//天
                            time.setText("距离夺宝开始:" + (day + ((sec % 86400 == 0) ? 0 : 1)) + "天");
                        } else {
                            // Under a day the time is HH:MM:SS with each part zero-padded, so 3725
                            // s gives 1, 2 and 5 and shows "01:02:05".
                            hour = sec / 3600;//时
                            minute = sec % 3600 / 60;//分
                            second = sec % 3600 % 60;//秒
                            time.setText("距离夺宝开始:" + (hour < 10 ? "0" + hour : hour) + ":" + (minute < 10 ? "0" + minute : minute) + ":" + (second < 10 ? "0" + second : second));
                        }
                        time.setTextColor(context.getResources().getColor(R.color.tv_col9));
                    } else {
                        time_layout.setVisibility(View.GONE);
                        line.setVisibility(View.GONE);
                    }
                } else if ("1".equals(sp.stStatus)) {
                    soon.setVisibility(View.VISIBLE);
                    // lotteryType "1" never shows a countdown; "2" shows an end countdown only if
                    // leftTime is present, non-negative and under 12 hours; other values leave the
                    // countdown views as the recycled row had them.
                    if ("1".equals(sp.lotteryType)) {
                        time_layout.setVisibility(View.GONE);
                        line.setVisibility(View.GONE);
                    } else if ("2".equals(sp.lotteryType)) {
                        // isEmpty is checked first, so the short-circuit keeps parseLong from
                        // seeing null or an empty string.
                        if (TextUtils.isEmpty(sp.leftTime) || Long.parseLong(sp.leftTime) < 0) {
                            time_layout.setVisibility(View.GONE);
                            line.setVisibility(View.GONE);
                        } else {
                            long sec = Long.parseLong(sp.leftTime);
                            // This is whole-hour division: 43199 s gives 11 and shows "11:59:59",
                            // while 43200 s gives 12 and hides the countdown.
                            if (sec / 3600 >= 12) {
                                time_layout.setVisibility(View.GONE);
                                line.setVisibility(View.GONE);
                            } else {
                                time_layout.setVisibility(View.VISIBLE);
                                line.setVisibility(View.VISIBLE);
                                long hour;
                                long minute;
                                long second;
                                hour = sec / 3600;//时
                                minute = sec % 3600 / 60;//分
                                second = sec % 3600 % 60;//秒
                                time.setText("距离夺宝结束:" + (hour < 10 ? "0" + hour : hour) + ":" + (minute < 10 ? "0" + minute : minute) + ":" + (second < 10 ? "0" + second : second));
                                time.setTextColor(context.getResources().getColor(R.color.col_read));
                            }

                        }
                    }
                    // Counts and progress are set only for stStatus "1"; rows with other statuses
                    // keep these views' previous values on recycled rows.
                    all.setText("总需" + sp.totalCount + "人次");
                    surplus.setText("剩余" + sp.unSaledNum);
                    // Progress is the sold share of the total: 200 total with 50 unsold gives 150
                    // / 200 = 0.75, so the bar is set to 75; the int cast truncates, so 0.999
                    // gives 99.
                    Double progress = (Double.parseDouble(sp.totalCount) - Double.parseDouble(sp.unSaledNum)) / (Double.parseDouble(sp.totalCount));
                    int pro = (int) (progress * 100);
                    progressBar.setProgress(pro);
                }
                ImageLoader.getInstance().displayImage(ConstantHelperUtil.getUrlPic(sp.picUrl), img, options);
                // The bracketed prefix uses cpName, falling back to ctName when cpName is empty,
                // and the subtitle is coloured red by a font tag that Html.fromHtml renders.
                String nameInfo = "【" + (TextUtils.isEmpty(sp.cpName) ? sp.ctName : sp.cpName) + "】" + sp.title + " " + "<font color='#ef2d2a'>" + sp.subTitle + "</font>";
                name.setText(Html.fromHtml(nameInfo));

            } else if (type == 2) {
                time_layout.setVisibility(View.GONE);
                line.setVisibility(View.GONE);
                String text = sp.custNickName;
                // Nicknames longer than 8 characters keep the first and last two around "**", so
                // "abcdefghij" becomes "ab**ij"; shorter names are shown whole.
                if (sp.custNickName.length() > 8) {
                    text = sp.custNickName.substring(0, 2) + "**" + sp.custNickName.substring(sp.custNickName.length() - 2, sp.custNickName.length());
                }
                String winnerInfo = "<font color='#999999'>中奖昵称: </font>" + text;
                winner.setText(Html.fromHtml(winnerInfo));
                String numberInfo = "<font color='#999999'>幸运号码:  </font>" + sp.stCode;
                number.setText(Html.fromHtml(numberInfo));
                ImageLoader.getInstance().displayImage(ConstantHelperUtil.getUrlPic(sp.picUrl), img, options);
                String nameInfo = "【" + (TextUtils.isEmpty(sp.cpName) ? sp.ctName : sp.cpName) + "】" + sp.title + " " + "<font color='#ef2d2a'>" + sp.subTitle + "</font>";
                name.setText(Html.fromHtml(nameInfo));
            } else if (type == 3) {
                // isWin "1", "2" and "3" each set the status text, its colour and the buy label;
                // any other value leaves those views as a recycled row last set them.
                if ("1".equals(sp.isWin)) {
                    time_layout.setVisibility(View.GONE);
                    line.setVisibility(View.GONE);
                    status.setText("未开奖");
                    status.setTextColor(context.getResources().getColor(R.color.col_greens));
                    buy.setText("追加");
                } else if ("2".equals(sp.isWin)) {
                    time_layout.setVisibility(View.GONE);
                    line.setVisibility(View.GONE);
                    status.setText("未中奖");
                    status.setTextColor(context.getResources().getColor(R.color.tv_cob0));
                    buy.setText("再次购买");
                } else if ("3".equals(sp.isWin)) {
                    time_layout.setVisibility(View.GONE);
                    line.setVisibility(View.GONE);
                    status.setText("已中奖");
                    status.setTextColor(context.getResources().getColor(R.color.col_read));
                    buy.setText("再次购买");
                }
                ImageLoader.getInstance().displayImage(ConstantHelperUtil.getUrlPic(sp.picUrl), img, options);
                String nameInfo = "【" + (TextUtils.isEmpty(sp.cpName) ? sp.ctName : sp.cpName) + "】" + sp.title + " " + "<font color='#ef2d2a'>" + sp.subTitle + "</font>";
                name.setText(Html.fromHtml(nameInfo));
            }
        }
    }

    /**
     * Implemented by the host; position is the adapter index and type is the 0 or 1 flag chosen in
     * getView.
     */
    public interface SnatchClick {
        void snatchClick(int position, int type);
    }
}
