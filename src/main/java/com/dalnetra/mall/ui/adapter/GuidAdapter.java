/*
 * Feeds a ViewPager from a list of ImageViews supplied by the caller. Each page loads its picture
 * from the entry at the same index in a parallel list of picture names, and a tap on a page
 * reports the page position through an optional callback. When the pager destroys a page, the view
 * is taken off the container but stays in the list, so the same view is added back the next time
 * that page is shown.
 */
package com.dalnetra.mall.ui.adapter;

import android.graphics.Color;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.rallelio.czwygjgc.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.dalnetra.mall.constant.ConstantHelperUtil;
import com.dalnetra.mall.constant.ImageLoaderInitUtil;
import com.dalnetra.mall.lib.photopicker.util.AnimateFirstDisplayListener;

import java.util.List;

public class GuidAdapter extends PagerAdapter {

	private List<View> views;
	AnimateFirstDisplayListener destoryBitMapListener;
	List<String> mlist;
	DisplayImageOptions options = ImageLoaderInitUtil.getDisplayImageOptions(
			Color.WHITE, R.drawable.ic_peoper_bg, R.drawable.ic_peoper_bg,
			false);
	onGuidClick onclick;

	public GuidAdapter(List<View> views, List<String> list,
			AnimateFirstDisplayListener destoryBitMapListener,
			onGuidClick onclick) {
		super();
		this.views = views;
		this.destoryBitMapListener = destoryBitMapListener;
		this.mlist = list;
		this.onclick = onclick;
	}

	@Override
	public int getCount() {
		// A null view list gives an empty pager. The picture list is never checked, so it must
		// hold at least as many entries as there are views, or instantiateItem fails.
		return views == null ? 0 : views.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// This identity test works because instantiateItem returns the page view itself as the
		// page key.
		return view == object;
	}

	public static interface onGuidClick {
		void back(int position);
	}

	@Override
	public Object instantiateItem(ViewGroup container, final int position) {
		// Every supplied view must be an ImageView for this cast to succeed.
		ImageView img = (ImageView) views.get(position);
		ImageLoader.getInstance().displayImage(
				ConstantHelperUtil.getUrlPic(mlist.get(position)), img,
				options, destoryBitMapListener);
		container.addView(views.get(position));
		if (onclick != null) {
			img.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					onclick.back(position);
				}
			});
		}
		return views.get(position);
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView(views.get(position));
	}

}
