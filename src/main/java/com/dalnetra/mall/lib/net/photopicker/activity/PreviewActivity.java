/*
 * Builds its layout in code: a ViewPager that fills the space above a confirm button, with one
 * page for each entry of the list it was given.
 */
package com.dalnetra.mall.lib.net.photopicker.activity;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.dalnetra.mall.lib.photopicker.util.ImageDisplayer;

import java.util.ArrayList;

/** Shows the chosen pictures ("image_list") one by one; 确定 answers RESULT_OK. */
public class PreviewActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		final ArrayList<String> images = getIntent().getStringArrayListExtra("image_list");
		LinearLayout root = new LinearLayout(this);
		root.setOrientation(LinearLayout.VERTICAL);
		ViewPager pager = new ViewPager(this);
		pager.setAdapter(new PagerAdapter() {
			@Override
			public int getCount() {
				// A missing list gives zero pages instead of a crash.
				return images == null ? 0 : images.size();
			}

			@Override
			public boolean isViewFromObject(View view, Object object) {
				// The key object of each page is its own ImageView, so a view matches only itself.
				return view == object;
			}

			@Override
			public Object instantiateItem(ViewGroup container, int position) {
				ImageView image = new ImageView(PreviewActivity.this);
				// A new ImageView is made for each page and filled by ImageDisplayer from that
				// list entry; instantiateItem adds it to the container.
				ImageDisplayer.getInstance(PreviewActivity.this).displayBmp(image, null, images.get(position), false);
				container.addView(image);
				return image;
			}

			@Override
			public void destroyItem(ViewGroup container, int position, Object object) {
				// Removing the view that instantiateItem added frees pages the pager no longer
				// keeps.
				container.removeView((View) object);
			}
		});
		// A height of 0 with weight 1 lets the pager take all the height the button leaves.
		root.addView(pager, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
		Button done = new Button(this);
		done.setText("确定");
		done.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Only the result code is returned, with no data Intent.
				setResult(RESULT_OK);
				finish();
			}
		});
		root.addView(done);
		setContentView(root);
	}
}
