/*
 * Shows shop search results. Each row holds the shop name, rendered from HTML with the first
 * case-insensitive match of the input keyword in orange, and the shop's floor names joined by
 * commas. Tapping a row passes its HomeMallInfo to the onClickSearch callback.
 */
package com.dalnetra.mall.ui.merchant.adapter;

import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.rallelio.czwygjgc.R;
import com.dalnetra.mall.model.HomeMallInfo;

import java.util.List;

public class MallsearchAdapter extends BaseAdapter {

    private Context context;

    private List<HomeMallInfo> list;

    private onClickSearch search;

    /**
     * The keyword highlighted in every name, fixed when the adapter is built.
     */
    private String input;

    public MallsearchAdapter(Context context, List<HomeMallInfo> list,onClickSearch search,String input) {

        this.context = context;

        this.list = list;

        this.search=search;

        this.input=input;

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

            convertView = View.inflate(context, R.layout.item_mallsearch, null);

            holder = new ViewHolder(convertView);

            convertView.setTag(holder);

        } else {

            holder = (ViewHolder) convertView.getTag();

        }

        String str = list.get(position).ctName;

        String strhtml = getHighLightString(str, input);

        // Html.fromHtml turns the font tag into coloured text and the escaped entities back into
        // their plain characters.
        holder.all_name.setText(Html.fromHtml(strhtml));

        StringBuffer sb=new StringBuffer();

        // Joins the floor names with commas and no trailing one, so [A, B, C] gives "A,B,C". A
        // null or empty list leaves sb empty, which also clears the text a recycled row had.
        if (list.get(position).flNamelist!=null&&list.get(position).flNamelist.size()>0){

            for (int i = 0; i < list.get(position).flNamelist.size(); i++) {

                if (i==list.get(position).flNamelist.size()-1){

                    sb.append(list.get(position).flNamelist.get(i));

                }else {

                    sb.append(list.get(position).flNamelist.get(i)+",");

                }

            }

        }

        holder.all_floot.setText(sb.toString());

        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Passes the whole item, not just its name, so the caller has the floor list too.
                search.back(list.get(position));

            }
        });

        return convertView;

    }

    /**
     * Returns the escaped name alone when the name or keyword is empty. Otherwise it wraps the
     * first match in the font tag and keeps the name's own letter case. For example, "Coffee Bar"
     * with "bar" gives start 7 and end 10, and "Bar" is coloured.
     */
    private String getHighLightString(String name, String keywords)
    {
        final String htmlStart = "<font color='#ff7f00'>";
        final String htmlEnd = "</font>";
        // A null name is treated as empty, so it yields an empty string rather than failing.
        if (name == null)
            name = "";
        if (name.length() == 0 || keywords == null || keywords.length() == 0)
            return TextUtils.htmlEncode(name);

        String lowercase = name.toLowerCase();
        // Lowercasing both sides makes the match case-insensitive, and indexOf marks only the
        // first occurrence.
        int start = lowercase.indexOf(keywords.toLowerCase());
        if (start > -1)
        {
            int end = start + keywords.length();
            // the text is escaped so that markup inside names is shown literally
            return TextUtils.htmlEncode(name.substring(0, start)) + htmlStart
                    + TextUtils.htmlEncode(name.substring(start, end)) + htmlEnd
                    + TextUtils.htmlEncode(name.substring(end));
        }
        return TextUtils.htmlEncode(name);
    }

    public interface onClickSearch {

        /**
         * Receives the tapped result.
         */
        void back(HomeMallInfo text);

    }

    class ViewHolder {

        TextView all_name,all_floot;

        public ViewHolder(View view) {

            all_name = (TextView) view.findViewById(R.id.item_sarchmall_name);

            all_floot = (TextView) view.findViewById(R.id.item_sarchmall_floot);

        }

    }

}
