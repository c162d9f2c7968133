/*
 * Feeds a RecyclerView with one cell per HomeMallDes, showing its content text and its picUrl2
 * image loaded through Universal Image Loader. Each cell is sized once, when its holder is
 * created, from the width passed in. A tap reports the bound position to onItemPositionClick.
 */
package com.dalnetra.mall.ui.merchant.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.rallelio.czwygjgc.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.dalnetra.mall.BaseActivity;
import com.dalnetra.mall.constant.ConstantHelperUtil;
import com.dalnetra.mall.constant.ImageLoaderInitUtil;
import com.dalnetra.mall.model.HomeMallDes;

import java.util.List;

public class MallPicAdapter extends RecyclerView.Adapter<MallPicAdapter.ViewHolder> {

    DisplayImageOptions options;

    List<HomeMallDes> list;

    /**
     * width is the cell width handed to every ViewHolder for sizing.
     */
    int width, h;

    public Context context;

    onItemPositionClick click;

    public MallPicAdapter(Context context, int width, List<HomeMallDes> list, onItemPositionClick click) {

        // The same small fail drawable is used for all three image states.
        options = ImageLoaderInitUtil.getDisplayImageOptions(R.drawable.ic_fail_load_small, R.drawable.ic_fail_load_small, R.drawable.ic_fail_load_small, true);

        this.list = list;

        this.width = width;

        this.context = context;

        this.click = click;

    }

    @Override
    public MallPicAdapter.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {

        // Inflates with attachToRoot false, so the parent's layout params apply while RecyclerView
        // attaches the view itself.
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.view_recommended_layout, viewGroup, false);

        ViewHolder vh = new ViewHolder(view, context, width);

        return vh;

    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int i) {

        holder.name.setText(list.get(i).content);

        ImageLoader.getInstance().displayImage(ConstantHelperUtil.getUrlPic(list.get(i).picUrl2), holder.img, options);

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Reports the position this holder was bound at, captured when onBindViewHolder
                // ran.
                click.back(i);

            }
        });

    }

    @Override
    public int getItemCount() {

        // A null list is shown as zero cells rather than failing.
        return list == null ? 0 : list.size();

    }

    public static class ViewHolder extends RecyclerView.ViewHolder {

        ImageView img;

        TextView name;

        /**
         * context must be a BaseActivity. The image is sized through setView with width*2/3 and
         * width (a width of 300 gives 200 and 300), and the name with 0 and width.
         */
        public ViewHolder(View view, Context context, int width) {

            super(view);

            img = (ImageView) view.findViewById(R.id.mall_commodity_img);

            name = (TextView) view.findViewById(R.id.mall_commodity_name);

            ((BaseActivity) context).setView(img, width * 2 / 3, width);

            ((BaseActivity) context).setView(name, 0, width);

        }

    }

    public interface onItemPositionClick {

        void back(int position);

    }

}
