/*
 * Backs a popup's list, putting one fixed leading choice ahead of the supplied items. The tag
 * picks which of three item kinds the list holds, and so which ViewHolder.setData overload fills
 * each row and which code is sent on click. A row whose label equals content is drawn in the
 * selected colour. Clicking a row sends a code, the row's label and its position to the
 * onClickMall callback, then dismisses the popup.
 */
package com.dalnetra.mall.ui.merchant.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.rallelio.czwygjgc.R;
import com.dalnetra.mall.model.HomeAllMall;
import com.dalnetra.mall.model.HomeAllfloot;

import java.util.List;

/**
 * Row 0 is always the fixed leading entry, and the real items sit at positions 1 to list.size().
 */
public class MallAllAdapter extends BaseAdapter {

    private Context context;

    private List<?> list;

    /**
     * Must be "allfloot", "allmall" or "allkeep". With any other value the rows are not filled and
     * clicks reach no callback, though the popup still closes.
     */
    private String tag;

    private PopupWindow pop;

    /**
     * Label of the current choice, compared against each row's label to pick its colour.
     */
    String content;

    onClickMall click;

    public MallAllAdapter(Context context, List<?> list, String tag, String content, PopupWindow pop, MallAllAdapter.onClickMall click) {

        this.context = context;

        this.list = list;

        this.tag = tag;

        this.content = content;

        this.pop = pop;

        this.click = click;

    }

    @Override
    public int getCount() {

        // One extra row for the leading entry, so a list of 3 items gives a count of 4.
        return list.size() + 1;

    }

    @Override
    public Object getItem(int position) {

        // Shifts by one so that position 0 maps to null, which setData and the click handler read
        // as the leading entry. For example, position 2 returns list.get(1).
        return position == 0 ? null : list.get(position - 1);

    }

    @Override
    public long getItemId(int position) {

        return position;

    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        ViewHolder holder;

        if (convertView == null) {

            convertView = View.inflate(context, R.layout.item_popwindow, null);

            holder = new ViewHolder(convertView);

            convertView.setTag(holder);

        } else {

            holder = (ViewHolder) convertView.getTag();

        }

        // Each cast relies on tag matching the element type of list. A mismatch throws
        // ClassCastException.
        if (tag.equals("allfloot")) {

            holder.setData((HomeAllfloot) getItem(position));

        } else if (tag.equals("allmall")) {

            holder.setData((HomeAllMall) getItem(position));

        } else if (tag.equals("allkeep")) {

            holder.setData((String) getItem(position));

        }

        // The listener is set on every bind so that it captures the position of the row now shown,
        // not the one the recycled view held before.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if ("allfloot".equals(tag)) {

                    // Sends code 1 with flName alone, without the theme, or the fixed label when
                    // row 0 is clicked.
                    click.back(1, getItem(position) == null ? "全部楼层" : ((HomeAllfloot) getItem(position)).flName, position);

                } else if ("allmall".equals(tag)) {

                    click.back(2, getItem(position) == null ? "全部商户" : ((HomeAllMall) getItem(position)).cfName, position);

                } else if ("allkeep".equals(tag)) {

                    click.back(3, getItem(position) == null ? "默认排序" : (String) getItem(position), position);

                }
                // Runs after the callback, so back executes while the popup is still showing.
                pop.dismiss();
            }
        });

        return convertView;

    }

    /**
     * pop is 1, 2 or 3 for the three tags. position counts the leading entry as 0.
     */
    public interface onClickMall {

        void back(int pop, String text, int position);

    }

    class ViewHolder {

        TextView all_name;

        public ViewHolder(View view) {

            all_name = (TextView) view.findViewById(R.id.tv_list_item);

        }

        public void setData(HomeAllfloot cm) {

            // The shown text adds the theme, but selection compares flName alone, so content must
            // hold just the floor name.
            all_name.setText(cm == null ? "全部楼层" : cm.flName + "  " + cm.theme);

            // Resets to the selector colour first so that a recycled row does not keep the
            // selected colour.
            all_name.setTextColor(context.getResources().getColorStateList(R.color.color_selector_text));

            if (TextUtils.equals(content, cm == null ? "全部楼层" : cm.flName)) {

                all_name.setTextColor(context.getResources().getColor(R.color.rb_main_text_selected));

            }

        }

        public void setData(HomeAllMall cm) {

            all_name.setText(cm == null ? "全部商户" : cm.cfName);

            all_name.setTextColor(context.getResources().getColorStateList(R.color.color_selector_text));

            if (TextUtils.equals(content, cm == null ? "全部商户" : cm.cfName)) {

                all_name.setTextColor(context.getResources().getColor(R.color.rb_main_text_selected));

            }

        }

        public void setData(String cm) {

            all_name.setText(cm == null ? "默认排序" : cm);

            all_name.setTextColor(context.getResources().getColorStateList(R.color.color_selector_text));

            if (TextUtils.equals(content, cm == null ? "默认排序" : cm)) {

                all_name.setTextColor(context.getResources().getColor(R.color.rb_main_text_selected));

            }

        }

    }

}
