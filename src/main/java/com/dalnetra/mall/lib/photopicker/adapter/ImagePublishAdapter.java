/*
 * Feeds a grid of picked image paths, followed by one add-photo tile that is dropped once the list
 * reaches ImageConstants.MAX_IMAGE_SIZE. Paths are full file paths loaded through the global
 * ImageLoader. setData swaps the list and redraws the grid.
 */
package com.dalnetra.mall.lib.photopicker.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.dalnetra.mall.lib.R;
import com.dalnetra.mall.lib.photopicker.util.ImageConstants;

import java.util.List;

/**
 * 功能描述：发布动态选择图片的gridview的adapter
 * 
 */
public class ImagePublishAdapter extends BaseAdapter
{
    
    /**
     * Context
     */
    private Context mContext;
    
    /**
     * 文件路径List
     */
    private List<String> mDataList;
    
    private ImageLoader loader;
    
    public ImagePublishAdapter(Context context, List<String> list)
    {
        mContext = context;
        mDataList = list;
        loader = ImageLoader.getInstance();
    }
    
    public void setData(List<String> paths)
    {
        mDataList = paths;
        notifyDataSetChanged();
    }
    
    @Override
    public int getCount()
    {
        // The count includes the add tile. A null list gives 1, n paths below the limit give n +
        // 1, and a full list gives exactly MAX_IMAGE_SIZE with no add tile.
        return mDataList == null ? 1 : mDataList.size() == ImageConstants.MAX_IMAGE_SIZE ? ImageConstants.MAX_IMAGE_SIZE
            : mDataList.size() + 1;
    }
    
    @Override
    public Object getItem(int position)
    {
        // The add tile's position returns null, as does any position outside the list.
        return mDataList == null ? null : mDataList.size() == ImageConstants.MAX_IMAGE_SIZE ? mDataList.get(position)
            : (position >= 0 && position < mDataList.size() ? mDataList.get(position) : null);
    }
    
    @Override
    public long getItemId(int position)
    {
        return position;
    }
    
    @SuppressLint("ViewHolder")
    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        // A new view is inflated on every call, and convertView is not reused.
        View view = View.inflate(mContext, R.layout.pa_item_publish, null);
        ImageView imageIv = (ImageView)view.findViewById(R.id.item_grid_image);
        if (isShowAddItem(position))
        {
            imageIv.setImageResource(R.drawable.add_photo);
        }
        else
        {
            final String item = mDataList.get(position);
            loader.displayImage("file://" + item, imageIv);
        }
        return view;
    }
    
    private boolean isShowAddItem(int position)
    {
        int size = mDataList == null ? 0 : mDataList.size();
        // The add tile is the cell just past the last path. When the list is full, no position
        // reaches size, so the tile is never shown.
        return position == size;
    }
    
}
