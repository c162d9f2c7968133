/*
 * Supplies the header grid cells, one for each bar entry. Each cell is a square icon, loaded with
 * circle display options, above the entry's title. The icon side is one seventh of the screen
 * width, which is read from the Activity when the adapter is built; a 720 px screen gives 102 px.
 * getView fills each cell straight from the bar list.
 */
package com.dalnetra.mall.ui.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.rallelio.czwygjgc.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.dalnetra.mall.constant.ConstantHelperUtil;
import com.dalnetra.mall.constant.DeviceInfoUtil;
import com.dalnetra.mall.constant.ImageLoaderInitUtil;
import com.dalnetra.mall.model.HomeBarParam;

import java.util.List;

public class HomeHeadAdapter extends BaseAdapter {

	Context context;
	List<HomeBarParam> mBar;
	DisplayImageOptions options = ImageLoaderInitUtil
			.getCircleDisplayImageOptions(R.drawable.ic_injoy_head_bg,
					R.drawable.ic_injoy_head_bg, R.drawable.ic_injoy_head_bg,
					true);
	int w ;
	public HomeHeadAdapter(Context context, List<HomeBarParam> mbar) {
		super();
		this.context = context;
		this.mBar = mbar;
		// The context must be an Activity for this cast to succeed.
		w = DeviceInfoUtil.getWidth((Activity)context);
	}

	@Override
	public int getCount() {
		return mBar == null ? 0 : mBar.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled cell keeps its layout, but its child views are looked up again on every call.
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.item_home_head, null);
		}
		HomeBarParam cm = mBar.get(position);
		View v = convertView;
		
		ImageView img = (ImageView) v.findViewById(R.id.ihh_img);
		TextView title = (TextView) v.findViewById(R.id.ihh_title);
		setView(img,w/7,w/7);
		String imgPath = ConstantHelperUtil.getUrlPic(cm.headImageUrl);
		ImageLoader.getInstance().displayImage(imgPath, img, options);
		title.setText(cm.title);
		return convertView;
	}

	/**
	 * Both dimensions are always overwritten; a zero is not treated as "keep", unlike in
	 * HomeAdapter.
	 */
	void setView(View v, int height,int w) {
		ViewGroup.LayoutParams params = v.getLayoutParams();
		params.height = height;
		params.width = w;
		v.setLayoutParams(params);
	}
}
