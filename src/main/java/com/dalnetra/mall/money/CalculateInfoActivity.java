/*
 * Shows how a draw result is calculated for the entry named by the snatchId extra. afterView sets
 * up the header, a list with no pull gestures and a placeholder value-A text, then requests the
 * calculation. A successful reply is parsed into CalculateParam; its numA rewrites the value-A
 * text and its ocdtos records fill the list. The show button toggles the record list open or
 * closed, and hideBackground swaps the whole calculation view for a retryable empty state.
 */
package com.dalnetra.mall.money;

import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.rallelio.czwygjgc.R;
import com.dalnetra.mall.BaseActivity;
import com.dalnetra.mall.constant.MyRequestHandler;
import com.dalnetra.mall.lib.net.RequestTaskManager;
import com.dalnetra.mall.lib.pullrefresh.PullToRefreshListView;
import com.dalnetra.mall.model.CalculateParam;
import com.dalnetra.mall.model.RecordParam;
import com.dalnetra.mall.money.adapter.MoreNumberAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_calculateinfo)
public class CalculateInfoActivity extends BaseActivity {
	/**
	 * Passed in by the launching screen and sent as the "id" of the calculation request.
	 */
	@Extra
	String snatchId;

	@ViewById(R.id.calculate_number_a)
	TextView number;
	@ViewById(R.id.calendar_list_view)
	PullToRefreshListView pl;
	@ViewById(R.id.calculate_show)
	TextView show;
	@ViewById(R.id.calculate_top_bottom)
	ImageView top_bottom;

	MoreNumberAdapter adapter;
	List<RecordParam> list;

	@AfterViews
	void afterView() {
		setHeadView();
		
		pl.getListView().setDivider(null);

		// Both pull gestures are off because the records arrive in a single reply with no paging.
		pl.setPullRefreshEnabled(false);
		pl.setPullLoadEnabled(false);

		list = new ArrayList<RecordParam>();

		String info = "<font color='#333333'>数值A</font>"
				+ "<br><font color='#999999'>=截止该商品最后夺宝时间最后50条全站参与记录</font>"
				+ "<br><font color='#ef2d2a'>=985673862721</font>";
		// This text is only what shows before the reply arrives; response replaces it, with the
		// value after "=" taken from numA.
		number.setText(Html.fromHtml(info));

		adapter = new MoreNumberAdapter(context, 2, list);
		pl.setAdapter(adapter);

		request();
	}

	void setHeadView() {
		setBackListener(imgBack);
		setBottomLineVisible(true);
		setTitle("计算详情");
	}

	@Click(R.id.calculate_show)
	void onClick(View view) {
		if (view.getId() == R.id.calculate_show) {
			// The list's current visibility is the toggle state. Collapsing hides calculate_item
			// and the list and shows the expand label, and expanding reverses all of that.
			if (pl.getVisibility() == View.VISIBLE) {
				findViewById(R.id.calculate_item).setVisibility(View.GONE);
				show.setText("展开");
				top_bottom.setImageDrawable(getResources().getDrawable(R.drawable.ic_snatch_shouqixia));
				pl.setVisibility(View.GONE);
			} else {
				findViewById(R.id.calculate_item).setVisibility(View.VISIBLE);
				pl.setVisibility(View.VISIBLE);
				show.setText("收起");
				top_bottom.setImageDrawable(getResources().getDrawable(R.drawable.ic_snatch_shouqi));
			}
		}
	}

	void request() {
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("id", snatchId);
		String url = "/treasure/Treasure/queryTreasureCalculate.json";
		new RequestTaskManager().requestDataByPost(context, true, url, null, map, mHandler);
	}

	MyRequestHandler mHandler = new MyRequestHandler() {
		@Override
		public void onSuccess(Object result, String value, String tag) {
			if (!TextUtils.isEmpty(result.toString())) {
				response(result.toString());
				
			} else {
				hideBackground(false, "还没有夺宝活动哦!");
			}
			
			pl.doComplete();
		}

		@Override
		public void onFailure(Object result, String tag, String errorCode) {
			hideBackground(false, "还没有夺宝活动哦!");
			
			pl.doComplete();
		};
	};

	void response(String result) {
		hideBackground(true, null);

		// The reply is expected to be one JSON object, unlike the list screens that parse arrays.
		CalculateParam cp = JSON.parseObject(result, CalculateParam.class);

		String info = "<font color='#333333'>数值A</font>"
				+ "<br><font color='#999999'>=截止该商品最后夺宝时间最后50条全站参与记录</font>"
				+ "<br><font color='#ef2d2a'>=" + cp.numA + "</font>";
		number.setText(Html.fromHtml(info));

		// Records are appended to the list without clearing it first.
		list.addAll(cp.ocdtos);
		adapter.notifyDataSetChanged();
	}
	
	@UiThread
	void hideBackground(boolean flag, String result) {
		if (flag) {
			// This hides or shows the whole calculate_view container, not just the list.
			findViewById(R.id.calculate_view).setVisibility(View.VISIBLE);
			setLoadingResult(false, null, 0, null);
		} else {
			findViewById(R.id.calculate_view).setVisibility(View.GONE);
			setLoadingResult(true, result, 0, new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// The retry sends the same snatchId request again.
					request();
				}
			});		
		}
	}
}
