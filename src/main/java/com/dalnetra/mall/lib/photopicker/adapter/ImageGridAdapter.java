package com.dalnetra.mall.lib.photopicker.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.dalnetra.mall.lib.R;
import com.dalnetra.mall.lib.common.DisplayUtil;
import com.dalnetra.mall.lib.common.ToastUtil;
import com.dalnetra.mall.lib.photopicker.util.ImageConstants;

import java.util.LinkedList;
import java.util.List;

/**
 * 功能描述：选择图片的gridview的adapter
 * 
 */
public class ImageGridAdapter extends BaseAdapter
{
    
    private int width;
    
    private int height;
    
    /**
     * Replaced in the constructor by the caller's list. Entries are full paths (folder plus "/"
     * plus file name), not the bare names held in mDataList.
     */
    public List<String> mSelectedImage = new LinkedList<String>();
    
    public class ViewHolder
    {
        private ImageView imageIv;
        
        private ImageView selectedIv;
    }
    
    /**
     * Context
     */
    private Context mContext;
    
    /**
     * 图片文件名List
     */
    private List<String> mDataList;
    
    /**
     * 文件路径
     */
    private String mFilePath;
    
    /**
     * 最多可选数量
     */
    private int mCount;
    
    /**
     * context must be an Activity, because it is cast to one to read the screen width.
     */
    public ImageGridAdapter(Context context, List<String> list, String path, List<String> selectedImage, int cnt,
        ImageLoader loader)
    {
        mContext = context;
        mDataList = list;
        mFilePath = path;
        mSelectedImage = selectedImage;
        mCount = cnt;
        DisplayMetrics mDisplayMetrics = new DisplayMetrics();
        ((Activity)context).getWindowManager().getDefaultDisplay().getMetrics(mDisplayMetrics);
        width = mDisplayMetrics.widthPixels;
        // Each cell is a quarter of the screen width minus 25 dp of spacing. If dip2px returns 75
        // on a 1080-pixel screen, the height is (1080 - 75) / 4 = 251 pixels.
        height = (width - DisplayUtil.dip2px(mContext, 25)) / 4;
        this.loader = loader;
    }
    
    @Override
    public int getCount()
    {
        return mDataList == null ? 0 : mDataList.size();
    }
    
    @Override
    public Object getItem(int position)
    {
        return mDataList.get(position);
    }
    
    @Override
    public long getItemId(int position)
    {
        return position;
    }
    
    @SuppressLint("NewApi")
    @Override
    public View getView(final int position, View convertView, ViewGroup parent)
    {
        ViewHolder mHolder;
        // Rows are recycled, and the ViewHolder tag saves repeated findViewById calls.
        if (convertView == null)
        {
            convertView = View.inflate(mContext, R.layout.pa_item_image_list, null);
            mHolder = new ViewHolder();
            mHolder.imageIv = (ImageView)convertView.findViewById(R.id.image);
            mHolder.selectedIv = (ImageView)convertView.findViewById(R.id.selected_tag);
            
            convertView.setTag(mHolder);
        }
        else
        {
            mHolder = (ViewHolder)convertView.getTag();
        }
        ViewGroup.LayoutParams params = mHolder.imageIv.getLayoutParams();
        // The height is set on every bind, recycled view or not, so every cell uses the computed
        // height.
        params.height = height;
        mHolder.imageIv.setLayoutParams(params);
        final String item = mDataList.get(position);
        loader.displayImage("file://" + mFilePath + "/" + item, mHolder.imageIv);
        final ViewHolder holder = mHolder;
        // A fresh listener is set on each bind so it captures this position's item and holder, not
        // those of the view's earlier use.
        mHolder.imageIv.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                
                if (mSelectedImage.contains(mFilePath + "/" + item))
                {
                    mSelectedImage.remove(mFilePath + "/" + item);
                    // 不被选中
                    holder.selectedIv.setImageResource(R.drawable.choose_picture_no);
                    holder.imageIv.setColorFilter(null);
                    onClick.OnChangeSelectCountListener();
                }
                else
                {
                    // mCount caps the selection. A tap on an unselected cell adds it only while
                    // there is room.
                    if (mSelectedImage.size() < mCount)
                    {
                        mSelectedImage.add(mFilePath + "/" + item);
                        // 被选中
                        holder.selectedIv.setImageResource(R.drawable.choose_picture_yes);
                        holder.imageIv.setColorFilter(Color.parseColor("#77000000"));
                        onClick.OnChangeSelectCountListener();
                    }
                    else
                    {
                        // With a limit of one, tapping another image replaces the current pick.
                        // notifyDataSetChanged redraws the grid so the old cell loses its mark,
                        // and the rebind of the new pick calls the listener.
                        if (mCount == 1)
                        {
                            mSelectedImage.clear();
                            mSelectedImage.add(mFilePath + "/" + item);
                            notifyDataSetChanged();
                            return;
                        }
                        // With a limit above one, a full selection stays unchanged and only a
                        // toast is shown.
                        ToastUtil.show(mContext, "最多选择" + ImageConstants.MAX_IMAGE_SIZE + "张图片");
                    }
                }
                
            }
        });
        
        // The mark and filter are redrawn from mSelectedImage on every bind, because a recycled
        // view may still show another image's state.
        if (mSelectedImage != null && mSelectedImage.contains(mFilePath + "/" + item))
        {
            // 被选中
            mHolder.selectedIv.setImageResource(R.drawable.choose_picture_yes);
            mHolder.imageIv.setColorFilter(Color.parseColor("#77000000"));
            // onClick must be set through setOnItemClickLinster before the grid binds a selected
            // cell or handles a tap.
            onClick.OnChangeSelectCountListener();
        }
        else
        {
            // 不被选中
            mHolder.imageIv.setColorFilter(Color.parseColor("#00000000"));
            // #00000000 is fully transparent, so an unselected cell shows the image unfiltered.
            mHolder.selectedIv.setImageResource(R.drawable.choose_picture_no);
        }
        return convertView;
    }
    
    private ImgeGridListOnClick onClick;
    
    private ImageLoader loader;
    
    public void setOnItemClickLinster(ImgeGridListOnClick onclick)
    {
        this.onClick = onclick;
    }
    
    /**
     * The callback takes no arguments, so the implementer reads the selection from the list it
     * passed to the constructor.
     */
    public interface ImgeGridListOnClick
    {
        public void OnChangeSelectCountListener();
    }
}
