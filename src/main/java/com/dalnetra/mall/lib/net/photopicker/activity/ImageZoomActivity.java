/*
 * Runs a full-screen pager over a list of image paths so the user can step through them and delete
 * the current one. onCreate reads the list and starting index from the intent. It then wraps that
 * same list object in MyPageAdapter, which builds one ImageView per path up front. Deleting
 * removes the index from both the path list and the adapter's view list so the two stay aligned.
 * Leaving by back, by the back icon or by deleting the last image returns the remaining list with
 * result code OPEN_PICTURE_PREVIEW.
 */
package com.dalnetra.mall.lib.net.photopicker.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalnetra.mall.lib.R;
import com.dalnetra.mall.lib.photopicker.util.ImageDisplayer;

import java.util.ArrayList;
import java.util.List;

/**
 * @Description:图片预览
 */
@SuppressLint("NewApi") public class ImageZoomActivity extends Activity {

	ViewPager viewPager;
	/**
	 * Result code used instead of RESULT_OK when handing the remaining list back.
	 */
	public static final int OPEN_PICTURE_PREVIEW = 2;
	public ImageView back;
	public TextView del;
	public TextView title;
	/**
	 * Replaced in initData by the intent's list; the adapter keeps a reference to this same
	 * object, so removals here change the page count.
	 */
	private List<String> mSelectedImage = new ArrayList<String>();
	private MyPageAdapter adapter;
	/** 当前页面 位置 从0开始 */
	private int currentPosition;

	private ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {
		public void onPageSelected(int arg0) {
			// 描述当新的页面被选中时调用
			currentPosition = arg0;
			// Titles are one-based; page index 0 of 3 shows 1/3.
			title.setText(currentPosition + 1 + "/" + adapter.getCount());
		}

		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}

		public void onPageScrollStateChanged(int arg0) {
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pa_act_zoom);
		viewPager = (ViewPager) findViewById(R.id.view_pager);
		back = (ImageView) findViewById(R.id.pz_back);
		del = (TextView) findViewById(R.id.pz_del);
		title = (TextView) findViewById(R.id.pz_title);
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				callBackResult();
			}
		});
		del.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// With one image left the list is emptied and the screen closes at once, so the
				// pager never has to show zero pages.
				if (mSelectedImage.size() == 1) {
					removeImgs();
					callBackResult();
				} else {
					// Path and view are removed at the same index to keep the two lists parallel;
					// removeAllViews plus POSITION_NONE make the pager rebuild its pages from the
					// shortened lists.
					removeImg(currentPosition);
					viewPager.removeAllViews();
					adapter.removeView(currentPosition);
					adapter.notifyDataSetChanged();
					// Uses the pager's own current item after the rebuild rather than
					// currentPosition.
					title.setText(viewPager.getCurrentItem() + 1 + "/" + adapter.getCount());
				}
			}
		});
		// Must run before the adapter is built, because it replaces mSelectedImage with the list
		// passed in.
		initData();
		viewPager.setOnPageChangeListener(pageChangeListener);
		adapter = new MyPageAdapter(mSelectedImage);
		viewPager.setAdapter(adapter);
		viewPager.setCurrentItem(currentPosition);
		// The title for the starting page is set here by hand.
		title.setText(currentPosition + 1 + "/" + adapter.getCount());
	}

	/**
	 * 初始化数据
	 */
	@SuppressWarnings("unchecked") private void initData() {
		mSelectedImage = (List<String>) getIntent().getSerializableExtra("image_list");
		// Starting page, defaulting to the first image.
		currentPosition = getIntent().getIntExtra("current_img_position", 0);
	}

	private void removeImgs() {
		mSelectedImage.clear();
	}

	private void removeImg(int location) {
		// Same as location < size; an out-of-range index is ignored.
		if (location + 1 <= mSelectedImage.size()) {
			mSelectedImage.remove(location);
		}
	}

	@Override
	public void onBackPressed() {
		callBackResult();
	}

	/**
	 * 退出返回结果
	 */
	private void callBackResult() {
		Intent intent = new Intent();
		intent.putStringArrayListExtra("image_list", (ArrayList<String>) mSelectedImage);
		setResult(OPEN_PICTURE_PREVIEW, intent);
		finish();
		overridePendingTransition(R.anim.push_left_in, R.anim.push_right_out);
	}

	/**
	 * Pages are ImageViews created once in the constructor and reused; instantiateItem only
	 * attaches them to the pager.
	 */
	class MyPageAdapter extends PagerAdapter {

		private List<String> dataList = new ArrayList<String>();
		private ArrayList<ImageView> mViews = new ArrayList<ImageView>();

		public MyPageAdapter(List<String> dataList) {
			this.dataList = dataList;
			int size = dataList.size();
			for (int i = 0; i != size; i++) {
				ImageView iv = new ImageView(ImageZoomActivity.this);
				// Each path is loaded into its view when the adapter is built, not when the page
				// is shown.
				ImageDisplayer.getInstance(ImageZoomActivity.this).displayBmp(iv, null, dataList.get(i), false);
				iv.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
				mViews.add(iv);
			}
		}

		// 每次刷新都重建页面，删除图片后视图能及时更新
		@Override public int getItemPosition(Object object) {
			return POSITION_NONE;
		}

		@Override public Object instantiateItem(View container, int position) {
			// The view itself is the page key returned to the pager, which is why isViewFromObject
			// compares by identity.
			ImageView iv = mViews.get(position);
			((ViewPager) container).addView(iv);
			return iv;
		}

		@Override public void destroyItem(View container, int position, Object object) {
			// Skips an index that no longer exists after a view was removed on delete.
			if (mViews.size() >= position + 1) {
				((ViewPager) container).removeView(mViews.get(position));
			}
		}

		@Override public boolean isViewFromObject(View arg0, Object arg1) {
			return arg0 == arg1;
		}

		@Override
		public int getCount() {
			return dataList.size();
		}

		/**
		 * Drops the prebuilt view at the deleted index; an index past the end is ignored.
		 */
		public void removeView(int index) {
			if (index + 1 <= mViews.size()) {
				mViews.remove(index);
			}
		}
	}
}
