/*
 * Shows one feedback thread: the JSON passed in as the result extra becomes a FeedbackParam that
 * fills a list header with the thread text and a status tag, and reply entries are paged into a
 * pull-to-refresh list below it. Both server calls go through request(), which picks the endpoint
 * by tag. The shared mHandler hands each answer back to response() with that same tag, then stops
 * the refresh indicator. Paging state is currentPage plus mList: page 1 replaces the list and
 * later pages append to it. Closing the thread asks for a rating in choose(), posts it with
 * tag_end, and on success finishes with result 1.
 */
package com.dalnetra.mall.ui.account;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.rallelio.czwygjgc.R;
import com.dalnetra.mall.BaseActivity;
import com.dalnetra.mall.constant.ConstantHelperUtil;
import com.dalnetra.mall.constant.MyRequestHandler;
import com.dalnetra.mall.lib.common.ToastUtil;
import com.dalnetra.mall.lib.net.RequestTaskManager;
import com.dalnetra.mall.lib.pullrefresh.PullToRefreshBase;
import com.dalnetra.mall.lib.pullrefresh.PullToRefreshListView;
import com.dalnetra.mall.model.FeedbackInfoParam;
import com.dalnetra.mall.model.FeedbackParam;
import com.dalnetra.mall.ui.account.adapter.FeedBackInfoAdapter;
import com.dalnetra.mall.widget.DialogBottomChoose;
import com.dalnetra.mall.widget.DialogTips;
import com.dalnetra.mall.widget.SpecialButton;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;

/**
 * 反馈详情
 */
@EActivity(R.layout.activity_feedback_info)
public class FeedbackInfoActivity extends BaseActivity implements PullToRefreshBase.OnRefreshListener<ListView> {
	
	@ViewById(R.id.fi_lv)PullToRefreshListView pl;
	@ViewById(R.id.fi_lin)View lin; 
	@ViewById(R.id.bi_ask)TextView ask;
	@ViewById(R.id.bi_end)SpecialButton end;
	@Extra String result;
	TextView mTitle;
	TextView mTag;
	FeedbackParam param;
	private FeedBackInfoAdapter adapter;
	List<FeedbackInfoParam> mList;
	/**
	 * Starts at 1; a page-1 response clears mList before adding, and higher pages append to it.
	 */
	int currentPage=1;
	/**
	 * Each tag goes out with its request and comes back through mHandler, so response() can tell a
	 * detail load from a close request.
	 */
	final String tag_info="tag_info";
	final String tag_end="tag_end";
	/**
	 * Set by choose() to "1" or "2" just before the tag_end request sends it.
	 */
	String evaluate;//评价
	View lineTop;
	@AfterViews void afterview(){
		initView();
		// param must be filled before the header text, the tag and request() read its fields
		// below.
		param=JSON.parseObject(result, FeedbackParam.class);
		mList=new ArrayList<>();
		pl.setPullLoadEnabled(true);
		pl.setPullRefreshEnabled(true);
		pl.setScrollLoadEnabled(false);
		pl.doPullRefreshing(false);
		pl.setOnRefreshListener(this);
		
 		View head=View.inflate(context, R.layout.layout_fi_head, null);
 		// The header is added before setAdapter, which ListView required on older platform
 		// versions.
 		pl.getListView().addHeaderView(head);
 		lineTop=head.findViewById(R.id.fh_line_top);
 		// Stays hidden until a response brings at least one entry.
 		lineTop.setVisibility(View.INVISIBLE);
 		mTitle=(TextView) head.findViewById(R.id.fi_title);
 		mTag=(TextView) head.findViewById(R.id.fi_tag);
		mTitle.setText(param.content);
		// Only optStatus "1" gives the in-progress style; any other value, null included, maps to
		// 2, the finished style.
		int t="1".equals(param.optStatus)?1:2;
		setTagColor(t);
		adapter=new FeedBackInfoAdapter(context, mList);
		pl.setAdapter(adapter);
		pl.getListView().setDividerHeight(0);
		request(tag_info);
		}
	@Click({R.id.bi_ask,R.id.bi_end})void click(View v){
		if (v.getId()==R.id.bi_ask) {//追问
			FeedBackSecondActivity_.intent(context).feedbackId(param.id).startForResult(1);
			ToActivityAnim();
		}else if (v.getId()==R.id.bi_end) {//点击结束
				choose();
			}
	}
	/**
	 * For 2 the tag is grey "已完成" and lin is hidden; any other value gives a green "进行中" and
	 * leaves lin as it is.
	 */
	void setTagColor(int t) {
		if (t == 2) {
			mTag.setBackgroundResource(R.drawable.common_round_gray_line);
			mTag.setTextColor(getResources().getColor(R.color.line_grey));
			mTag.setText("已完成");
			lin.setVisibility(View.GONE);
		} else {
			mTag.setBackgroundResource(R.drawable.common_round_green_line);
			mTag.setTextColor(getResources().getColor(R.color.line_green));
			mTag.setText("进行中");
		}
	}
	void initView(){
		setBackListener(imgBack);
		setTitle("反馈详情");
		setBottomLineVisible(true);
	}
	 /**
	  * Every call sends the thread id, the current page and expandId; a detail load also sends
	  * isRead, and a close request sends the chosen evaluate value.
	  */
	 void request(String tag){
		 Map<String, Object> request=new HashMap<>();
		request.put("id",param.id);
		request.put("currentPage", currentPage);
		request.put("expandId", param.expandId);
		String url=null;
		if (TextUtils.equals(tag_info, tag)) {//反馈详情
			request.put("isRead", param.isRead);
			url="/custfeedback/CustFeedback/QueryCustFeedbackDetail.json";
			}else if (TextUtils.equals(tag_end, tag)) {
				url="/custfeedback/CustFeedback/UpdateCustFeedback.json";
				request.put("evaluate", evaluate);
			}
		 
		 // The tag is passed through so mHandler can route the answer to the right branch of
		 // response().
		 new RequestTaskManager().requestDataByPost(context, true, url, tag, request, mHandler);
	 }
	 void response(String resultJson,String tag){
		 if (tag_info.equals(tag)) {//反馈信息
			 if (currentPage==1) {mList.clear();}
			 JSONObject obj=JSON.parseObject(resultJson);
		     String str=obj.getString("custFeedbackExpandList");
		     // A missing or empty reply list adds nothing, but the adapter is still notified, so a
		     // cleared page 1 shows as empty.
		     if (!TextUtils.isEmpty(str)) {
		     List<FeedbackInfoParam> list=JSON.parseArray(str, FeedbackInfoParam.class);
		     mList.addAll(list);
		     }
		     adapter.notifyDataSetChanged();
		     // The header's top line only appears when there are entries to connect to.
		     if (mList.size()==0) {lineTop.setVisibility(View.INVISIBLE);}
		     else {lineTop.setVisibility(View.VISIBLE);}
		 }else if (tag_end.equals(tag)) {
			 // Result 1 tells the caller the thread was closed.
			 setResult(1);
			 finish();
			 overridePendingTransition(com.dalnetra.mall.lib.R.anim.alpha, com.dalnetra.mall.lib.R.anim.login_exit);
		}
	 }
	 @Override public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		 currentPage = 1;
		 // Pull-down also turns load-more back on, since an earlier short page switched it off.
		 pl.setHasMoreData(true);
		 pl.setPullLoadEnabled(true);
		 request(tag_info);
	 }
	 @Override public void onPullUpToLoadMore(PullToRefreshBase<ListView> refreshView) {
		 // A full page is expected to bring PAGE_SIZE entries; after page 2, fewer than
		 // 2×PAGE_SIZE items means the last page came back short, so loading stops. Otherwise the
		 // next page is requested.
		 if (mList.size()<currentPage*ConstantHelperUtil.PAGE_SIZE) {
			     pl.doComplete();
			     pl.setHasMoreData(false);
			     pl.setPullLoadEnabled(false);
				}else{
				currentPage++;
				request(tag_info);
				}
	 }
	 @Override protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		 // -1 is RESULT_OK, sent back by the follow-up screen started from click(); the thread is
		 // reloaded from page 1 so the new message shows up.
		 if (resultCode==-1) {
			 ToastUtil.show(context,"发布成功！");
			currentPage = 1;
			request(tag_info);
		}
	 }
	 /**
	  * One handler serves both tags; doComplete runs on success and on failure, so the refresh
	  * indicator always stops.
	  */
	 MyRequestHandler mHandler=new MyRequestHandler() {
		 @Override public void onSuccess(Object result, String msg, String tag) {
			 response(result.toString(), tag);
			 pl.doComplete();
		}
		@Override public void onFailure(Object result, String tag) {
			ToastUtil.show(context,result.toString());
			pl.doComplete();
		}};
		/**
		 * Shows a thanks dialog; cancel only closes it, while confirm closes it and finishes with
		 * RESULT_OK (-1).
		 */
		public void dialogShow(){
			DialogTips.showDialog(context, "", "感谢您的反馈", "取消", "返回上个界面",new DialogTips.OnClickCancelListener() {
				@Override public void clickCancel(View view) {
					DialogTips.dismissDialog();
				}
			} ,new DialogTips.OnClickSureListener(){
				@Override public void clickSure(View view) {
					DialogTips.dismissDialog();
					setResult(-1);
					finish();
					overridePendingTransition(com.dalnetra.mall.lib.R.anim.alpha, com.dalnetra.mall.lib.R.anim.login_exit);
				}
			});
		}
		void choose(){
			List<String> list=new ArrayList<>();
			list.add("满意");
			list.add("不满意");
			DialogBottomChoose dialog=new DialogBottomChoose(context, new DialogBottomChoose.ItemClickListener() {
				@Override public void onItemClick(int postion) {
					// Position 0 ("满意") maps to "1" and position 1 ("不满意") to "2".
					if (postion==0) {evaluate="1";}else if (postion==1) {evaluate="2";}
					request(tag_end);
					// lin is hidden at once, before the server has answered the close request.
					lin.setVisibility(View.GONE);
					}
			}, list);
			dialog.showDialog();
		}
}
