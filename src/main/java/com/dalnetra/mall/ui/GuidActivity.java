/*
 * Shows the swipeable feature guide: four image pages with a circle indicator. Without a
 * startActivity extra, it runs as the first-start flow: the header is hidden, and a Start button
 * shows only on the last page. Start saves that the first start is done and opens city selection.
 * With the extra, it acts as a normal page with a title and back button.
 */
package com.dalnetra.mall.ui;

import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import com.alibaba.fastjson.JSON;
import com.rallelio.czwygjgc.R;
import com.dalnetra.mall.BaseActivity;
import com.dalnetra.mall.lib.common.CommonFunction;
import com.dalnetra.mall.model.AppInfoModel;
import com.dalnetra.mall.ui.adapter.GuidAdapter;
import com.dalnetra.mall.ui.setting.ChooseCityActivity_;
import com.dalnetra.mall.widget.BaseViewPager;
import com.dalnetra.mall.widget.CirclePageIndicator;
import com.dalnetra.mall.widget.SpecialButton;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;

/**
 * @Description 功能向导
 */
@EActivity(R.layout.activity_guid)
public class GuidActivity extends BaseActivity {
	/**
	 * Must equal the length of guidIcons. initViewPagerData builds guidCount pages, while getList
	 * builds one URI per icon.
	 */
	private final int guidCount = 4;
	int[] guidIcons = {R.mipmap.ic_guid1,
			R.mipmap.ic_guid2, R.mipmap.ic_guid3,
			R.mipmap.ic_guid4 };
	@ViewById(R.id.vp_guids)
	BaseViewPager vp_guids;
	private LayoutInflater inflater;
	private GuidAdapter adapter;
	@Extra
	String startActivity;
	@Extra
	String picList;
	@ViewById(R.id.gui_indicatora)
	CirclePageIndicator guiIndicatora;
	@ViewById(R.id.btnStart)
	SpecialButton btnStart;

	@AfterViews
	void initView() {
		// A non-empty startActivity extra means the guide was opened for viewing, so it gets a
		// header. An empty one means the first-start flow.
		if(!TextUtils.isEmpty(startActivity)) {
			setBackListener(imgBack);
			setTitle("欢迎页");
			setBottomLineVisible(true);
		} else {
			rlHeader.setVisibility(View.GONE);
		}
		
		setSwipeBackEnable(false);
		// The inflater must be set before initViewPagerData runs on the next line.
		inflater = LayoutInflater.from(this);
		adapter = new GuidAdapter(initViewPagerData(), getList(),
				destoryBitMapListener,null);
		vp_guids.setAdapter(adapter);
		guiIndicatora.setViewPager(vp_guids);
		
		ViewPager.OnPageChangeListener listener = new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				if(CommonFunction.isEmpty(startActivity)) {
					// With four pages, the last index is 3, and only that page shows Start.
					if(position==guidCount-1){//最后一个
						btnStart.setVisibility(View.VISIBLE);
					}else{
						btnStart.setVisibility(View.GONE);
					}
				}
				
			}
			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
				
			}
			@Override
			public void onPageScrollStateChanged(int arg0) {
				
			}
			
		};
		// The listener is attached to the indicator because setViewPager made the indicator the
		// pager's page listener, and the indicator forwards page events to it.
		guiIndicatora.setOnPageChangeListener(listener);
	}

	
	List<String> getList(){
		List<String> mlist= new ArrayList<String>();
	    for (int  i = 0; i< guidIcons.length; i++) {
	    	mlist.add( "drawable://"+guidIcons[i]);
		}
		return mlist;
	}

	private List<View> initViewPagerData() {
		ImageView guidView=null;
		List<View> guidViews = new ArrayList<View>();
		for (int  i = 0; i< guidCount; i++) {
			guidView = (ImageView) inflater.inflate(R.layout.item_guid, null);
			guidViews.add(guidView);
		}
		return guidViews;
	}

	@Click(R.id.btnStart)
	void onClick() {
		AppInfoModel model = new AppInfoModel();
		// Marks the first start as done and stores the model as JSON, so later launches can skip
		// the guide.
		model.setFirstStartNO(true);
		AppInfoModel.saveAppInfo(context, JSON.toJSONString(model));
		// classType 1 is passed to the city chooser, and finish() keeps the guide out of the back
		// stack.
		ChooseCityActivity_.intent(context).classType(1).start();
		finish();
	}
}
