/*
 * Shows the details of one draw, identified by snatchId, and handles joining it. After the views
 * are ready it sends a detail request and a join-list request through request(). The result
 * handler mHandler routes each reply by its tag to response(). The detail reply builds the list
 * header in addHeadView/setHeadViewData and may start a TimeCount whose ticks drive setTime.
 * Joining runs from the button through login and member checks to SnatchDialog, then an
 * availability check (tagSnatch), then order creation (tagOrder), then the payment screen. Paging
 * state (list, adapter, currentPage), buyNum, isFinish and the inherited lastClickTime debounce
 * are shared across these steps.
 */
package com.dalnetra.mall.money;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.CountDownTimer;
import android.support.annotation.UiThread;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.bumptech.glide.Glide;
import com.rallelio.czwygjgc.Manifest;
import com.rallelio.czwygjgc.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.dalnetra.mall.BaseActivity;
import com.dalnetra.mall.constant.ActivityToActivity;
import com.dalnetra.mall.constant.ConstantHelperUtil;
import com.dalnetra.mall.constant.DeviceInfoUtil;
import com.dalnetra.mall.constant.ErrorCodeUtil;
import com.dalnetra.mall.constant.ImageLoaderInitUtil;
import com.dalnetra.mall.constant.MyRequestHandler;
import com.dalnetra.mall.lib.common.GlideCircleTransform;
import com.dalnetra.mall.lib.common.LogUtil;
import com.dalnetra.mall.lib.common.ToastUtil;
import com.dalnetra.mall.lib.common.WeixinApp;
import com.dalnetra.mall.lib.net.RequestTaskManager;
import com.dalnetra.mall.lib.pullrefresh.PullToRefreshBase;
import com.dalnetra.mall.lib.pullrefresh.PullToRefreshListView;
import com.dalnetra.mall.lib.share.CustomerShareBoard;
import com.dalnetra.mall.lib.share.ShareContentBean;
import com.dalnetra.mall.model.SnatchDetailParam;
import com.dalnetra.mall.model.SnatchJoinParam;
import com.dalnetra.mall.model.SnatchOrder;
import com.dalnetra.mall.model.TeletextdDetail;
import com.dalnetra.mall.model.UserInfo;
import com.dalnetra.mall.money.adapter.SnatchJoinAdapter;
import com.dalnetra.mall.ui.LoginActivity_;
import com.dalnetra.mall.ui.account.VipCardActivity_;
import com.dalnetra.mall.ui.merchant.adapter.MallProducstAdapter;
import com.dalnetra.mall.ui.pay.PayTypeSelectActivity_;
import com.dalnetra.mall.widget.BaseViewPager;
import com.dalnetra.mall.widget.CirclePageIndicator;
import com.dalnetra.mall.widget.DialogTips;
import com.dalnetra.mall.widget.SpecialLinearLayout;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_snatchinfo)
public class SnatchInfoActivity extends BaseActivity implements PullToRefreshBase.OnRefreshListener<ListView>{
    /**
     * The draw id, sent with every request and also used in the share URL and in the child screens
     * opened from the header.
     */
    @Extra
    String snatchId;

    /**
     * Stays null until a detail reply carries a positive leftTime; it is cancelled on reset, at
     * zero and in onDestroy.
     */
    TimeCount timeCount;
    @ViewById(R.id.iv_snatch_title)
    TextView title;
    @ViewById(R.id.snatch_head)
    View head;

    /**
     * Looked up from the inflated header, so it is null until the first detail reply arrives.
     */
    ImageView img;
    ProgressBar bar;
    @ViewById(R.id.snatch_info_list)
    PullToRefreshListView pl;
    LayoutInflater inflater;
    /**
     * Holds the join records of every page loaded so far; the adapter shares this instance, so the
     * list is cleared in place rather than replaced.
     */
    List<SnatchJoinParam> list;
    SnatchJoinAdapter adapter;
    @ViewById(R.id.snatch_info_view)
    View bottom;
    @ViewById(R.id.snatch_info_snatch)
    TextView snatch;
    /**
     * The current header; it is removed before any new header is added, so only one header is on
     * the list at a time.
     */
    View view;
    @ViewById(R.id.snatch_info_new_snatch)
    TextView newSnatch;
    //头布局
    TextView name,endTime,always,surplus,participation;
    TextView winner;
    TextView participated;
    TextView number,calculate,noRecord;
    /**
     * Set only for status "0" or "1"; setTime uses it to choose between the start label and the
     * end label.
     */
    String snatchStatus;
    SnatchDialog dialog;
    BaseViewPager vp;
    CirclePageIndicator indicator;
    SpecialLinearLayout startTime;
    SpecialLinearLayout teletext;
    ShareContentBean shareContentBean=new ShareContentBean();
    /**
     * Parsed from the detail and passed to the dialog as its starting count.
     */
    int minCount=0;//可以买的最末条数
    /**
     * Set from unSaledNum only for status "1" and passed to the dialog as the cap.
     */
    int maxCount=0;//可以买的最大条数
    TextView joinDetail;
    TextView noJoin;
    /**
     * Becomes true when the countdown reaches zero or an order check fails with code 118; after
     * that, an empty detail reply closes the screen instead of showing the empty state.
     */
    boolean isFinish=false;
    /**
     * Serialized to JSON when the picture-and-text header link opens TeletextActivity.
     */
    List<TeletextdDetail> teletextdDetailList;
    //分享的商品标题
    String sharetitle="";
    //商品图片下载
    DisplayImageOptions options = ImageLoaderInitUtil.getDisplayImageOptions(R.drawable.ic_fail_load_white, R.drawable.ic_fail_load_white, R.drawable.ic_fail_load_white, false);
    /**
     * The list and adapter must exist before the requests go out, because the join reply appends
     * to this list. The header is only added once the detail reply arrives.
     */
    @AfterViews
    void afterView(){
        title.setText("夺宝详情");
        // Hands this activity, which implements the refresh listener, to the pull list so that
        // both pull gestures call back here.
        initPullListView(pl,this);
        pl.getListView().setDivider(null);
        pl.setPullRefreshEnabled(true);
        pl.setPullLoadEnabled(true);
        list=new ArrayList<>();
        // Type 0 loads the stored user without redirecting to the card screen.
        setUser(0);
        initBroadcast();
        inflater=getLayoutInflater();
        adapter=new SnatchJoinAdapter(context,list);
        pl.setAdapter(adapter);
        // Both requests are sent independently, so their replies are handled separately by tag.
        request(tagInfo,true);
        request(tagJoin,true);


    }

    UserInfo user;

    /**
     * Inflates a fresh header on every call, caches its child views in fields, sizes the pager,
     * wires the header links and then binds the data. The pager height keeps a 640:510 ratio to
     * the screen width; for example, a width of 1080 gives 860.625, which the cast truncates to
     * 860.
     */
    void addHeadView(SnatchDetailParam sp) {

        view=View.inflate(context,R.layout.layout_snatch_info,null);
        name = (TextView) view.findViewById(R.id.snatch_info_name);
        endTime = (TextView) view.findViewById(R.id.snatch_info_time);
        always = (TextView) view.findViewById(R.id.snatch_info_all);
        surplus = (TextView) view.findViewById(R.id.snatch_info_surplus);
        participation= (TextView) view.findViewById(R.id.snatch_info_participation);
        noJoin= (TextView) view.findViewById(R.id.snatch_no_join);
        joinDetail= (TextView) view.findViewById(R.id.snatch_join_detail);
        winner = (TextView) view.findViewById(R.id.snatch_info_winner);
        participated = (TextView) view.findViewById(R.id.snatch_info_participated);
        number= (TextView) view.findViewById(R.id.snatch_info_number);
        calculate= (TextView) view.findViewById(R.id.snatch_info_calculate);
        noRecord= (TextView) view.findViewById(R.id.snatch_no_record);
        bar = (ProgressBar) view.findViewById(R.id.snatch_info_pro);
        vp= (BaseViewPager) view.findViewById(R.id.snatch_vp);
        indicator= (CirclePageIndicator) view.findViewById(R.id.snatch_indicator);
        startTime= (SpecialLinearLayout) view.findViewById(R.id.snatch_info_record);
        teletext= (SpecialLinearLayout) view.findViewById(R.id.snatch_info_picture_text);
        img = (ImageView) view.findViewById(R.id.snatch_info_winner_img);
        width=DeviceInfoUtil.getWidth(context);
        float height=width*510.0F/640.0F;
        setView(vp,(int)height,0);
        // The header is added before binding, and the reset paths remove the old header first.
        pl.getListView().addHeaderView(view);
        setListener();
        setHeadViewData(sp,view);
    }

    int width;
    /**
     * Sets up the share data, the images and the title, then branches on stStatus. "0" and "1"
     * show the progress section, "2" shows the winner section, and any other value changes neither
     * section.
     */
    void setHeadViewData(SnatchDetailParam sp,View view){
        shareContentBean.setTargetURL("http://api.mall.example:19999/share/treasure.vm?id="+snatchId);
        sharetitle=sp.title+" "+sp.subTitle;
        shareContentBean.setTitle("【"+spUtil.getData("mall_name","")+"】最新一元夺宝");
        setUrls(sp.headPics);
        // Uses cpName in the brackets when it is present and ctName otherwise; the subtitle is
        // wrapped in a font tag and rendered through Html.fromHtml.
        String nameInfo="【"+(TextUtils.isEmpty(sp.cpName)?sp.ctName:sp.cpName)+"】"+sp.title+"<font color='#ef2d2a'>"+" "+sp.subTitle+"</font>";
        name.setText(Html.fromHtml(nameInfo));
        minCount=Integer.parseInt(sp.minCount);
        if("0".equals(sp.stStatus)||"1".equals(sp.stStatus)){
            view.findViewById(R.id.snatch_start).setVisibility(View.VISIBLE);
            view.findViewById(R.id.snatch_info_person).setVisibility(View.GONE);
            snatchStatus=sp.stStatus;
            // Status "1" with lotteryType "1" hides the countdown. Otherwise a countdown starts
            // only when leftTime parses to more than zero; for example, "90" gives a 90000 ms
            // timer that ticks every 1000 ms.
            if("1".equals(sp.stStatus)&&"1".equals(sp.lotteryType)){
                endTime.setVisibility(View.GONE);
            }else if(!TextUtils.isEmpty(sp.leftTime)&&Integer.parseInt(sp.leftTime)>0){
                int sec=Integer.parseInt(sp.leftTime);
                // Multiplying by the long 1000L promotes the arithmetic to long, so a large second
                // count cannot overflow int.
                long second=sec*1000L;
                timeCount=new TimeCount(second,1000);
                timeCount.start();
            }
            always.setText("总需"+sp.totalCount+"人次");
            int progress=0;
            // Status "0" hides the join button, shows the full total as remaining, and gives the
            // list match-parent params with zero margins.
            if("0".equals(sp.stStatus)){
                snatch.setVisibility(View.GONE);
                surplus.setText("剩余"+sp.totalCount);
                RelativeLayout.LayoutParams lp=new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT);
                lp.setMargins(0,0,0,0);
                pl.setLayoutParams(lp);
            }else{
                snatch.setVisibility(View.VISIBLE);
                snatch.setText("参与夺宝");
                snatch.setEnabled(true);
                snatch.setBackgroundResource(R.drawable.select_color_button_bg);
                surplus.setText("剩余"+sp.unSaledNum);
                // Progress is the sold share of the total; for example, a total of 200 with 50
                // unsold gives 0.75, shown as 75.
                Double pro=(Double.parseDouble(sp.totalCount)-Double.parseDouble(sp.unSaledNum))/Double.parseDouble(sp.totalCount);
                progress= (int) (pro*100);
                maxCount= Integer.parseInt(sp.unSaledNum);
            }
            bar.setProgress(progress);
        }else if("2".equals(sp.stStatus)){
            view.findViewById(R.id.snatch_start).setVisibility(View.GONE);
            view.findViewById(R.id.snatch_info_person).setVisibility(View.VISIBLE);
            snatch.setVisibility(View.GONE);
            bottom.setVisibility(View.VISIBLE);
            Glide.with(context).load(ConstantHelperUtil.getUrlPic(sp.custHeadpic)).transform(new GlideCircleTransform(context)).placeholder(R.drawable.ic_injoy_headbg_bg).error(R.drawable.ic_injoy_headbg_bg).into(img);
            String text=sp.custNickName;
            // Nicknames longer than 8 characters keep only their first two and last two
            // characters, so "abcdefghij" becomes "ab**ij"; shorter names are shown unchanged.
            if(sp.custNickName.length()>8){
                text=sp.custNickName.substring(0,2)+"**"+sp.custNickName.substring(sp.custNickName.length()-2,sp.custNickName.length());
            }
            String winnerInfo="中奖昵称:"+"<font color='#1dbdf2'>"+text+"</font>";
            winner.setText(Html.fromHtml(winnerInfo));
            String joinInfo="本次参与"+"<font color='#ef2d2a'>"+sp.winNum+"</font>人次";
            participated.setText(Html.fromHtml(joinInfo));
            number.setText(sp.stCode);
        }
        // The user's own participation count is shown only when custLog is non-empty and not "0";
        // otherwise the layout's defaults stay.
        if(!TextUtils.isEmpty(sp.custLog)&&!"0".equals(sp.custLog)){
            participation.setVisibility(View.VISIBLE);
            noJoin.setVisibility(View.GONE);
            joinDetail.setVisibility(View.VISIBLE);
            participation.setText("你参与了"+sp.custLog+"人次");
        }
        teletextdDetailList=sp.picDOs;
        startTime.setRightText("("+sp.startTime2+"开始)");
    }

    /**
     * Receives the strings formatted by TimeCount. An exact "00:00:00" stops the timer, removes
     * the header, clears the list and sets isFinish. An exact "00:05:00" disables the join button.
     * Any other string, including the day form "N天", only updates the label.
     */
    void setTime(String time){
        if("00:00:00".equals(time)){
            endTime.setVisibility(View.GONE);
            if(timeCount!=null){
                timeCount.cancel();
            }
            // The header is removed here because onFinish requests the detail again right
            // afterwards, and that reply adds a new header.
            pl.getListView().removeHeaderView(view);
            list.clear();
            adapter.notifyDataSetChanged();
            isFinish=true;
        }else if("00:05:00".equals(time)){
            snatch.setText("即将开奖");
            snatch.setEnabled(false);
            snatch.setBackgroundColor(Color.parseColor("#d9d9d9"));
        }else {
            // Status "0" counts down to the start and status "1" counts down to the end; any other
            // status leaves the label untouched.
            if("0".equals(snatchStatus)){
                endTime.setText("距离夺宝开始:" + time);
                endTime.setTextColor(context.getResources().getColor(R.color.tv_col9));
            }else if("1".equals(snatchStatus)){
                endTime.setText("距离夺宝结束:" + time);
                endTime.setTextColor(context.getResources().getColor(R.color.col_read));
            }
        }
    }

    /**
     * Each of the three header links is debounced through the same lastClickTime as the toolbar
     * clicks. A tap that comes within MIN_CLICK_DELAY_TIME of any earlier accepted tap is dropped.
     */
    void setListener(){
        calculate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                long _time=Calendar.getInstance().getTimeInMillis();
                if ((_time - lastClickTime)>ConstantHelperUtil.MIN_CLICK_DELAY_TIME){
                    lastClickTime = _time;
                    CalculateInfoActivity_.intent(context).snatchId(snatchId).start();
                }
            }
        });
        teletext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                long _time=Calendar.getInstance().getTimeInMillis();
                if ((_time - lastClickTime)>ConstantHelperUtil.MIN_CLICK_DELAY_TIME){
                    lastClickTime = _time;
                    // The picture list is passed to the next screen as a JSON string extra.
                    TeletextActivity_.intent(context).teletextStr(JSON.toJSONString(teletextdDetailList)).start();
                }
            }
        });
        joinDetail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                long _time=Calendar.getInstance().getTimeInMillis();
                if ((_time - lastClickTime)>ConstantHelperUtil.MIN_CLICK_DELAY_TIME){
                    lastClickTime = _time;
                    MySnatchInfoActivity_.intent(context).snatchId(snatchId).start();
                }
            }
        });
    }

    /**
     * Fills the pager with one image view per URL. The page indicator is shown only when there is
     * more than one image.
     */
    void setUrls(List<String> mUrls){
        MallProducstAdapter adapter=new MallProducstAdapter(initViewPagerData(mUrls));
        vp.setAdapter(adapter);
        indicator.setViewPager(vp);
        if(mUrls.size()>1){
            indicator.setVisibility(View.VISIBLE);
        }else{
            indicator.setVisibility(View.GONE);
        }
        vp.setIsOutScroll(true);
        vp.startScroll();
    }

    /**
     * Inflates one ImageView per URL and starts an asynchronous image load into each one. An empty
     * list first gets a single entry added, so one page is always produced.
     */
    private List<View> initViewPagerData(List<String> urls) {
        List<View> guidViews = new ArrayList<View>();
        if(urls.size()<=0){
            urls.add("");
        }
        for (int i = 0; i < urls.size(); i++) {
            ImageView guidView = (ImageView) View.inflate(context,R.layout.item_snatch_info, null);
            Log.e("img",urls.get(i));
            ImageLoader.getInstance().displayImage(ConstantHelperUtil.getUrlPic(urls.get(i)), guidView, options);
            guidViews.add(guidView);
        }
        return guidViews;
    }

    /**
     * Handles five buttons; every click passes through the shared debounce before it is
     * dispatched.
     */
    @Click({R.id.snatch_info_snatch,R.id.snatch_info_new_snatch,R.id.iv_snatch_back,R.id.iv_snatch_share,R.id.iv_snatch_problem})
    void onClick(View v){
        long _time=Calendar.getInstance().getTimeInMillis();
        if ((_time - lastClickTime)>ConstantHelperUtil.MIN_CLICK_DELAY_TIME){
            lastClickTime = _time;
            onNoDoubleClick(v);
        }
    }

    private void onNoDoubleClick(View v){
        switch (v.getId()){
            case R.id.snatch_info_snatch:
                // A missing user or an empty stored user_id leads to the login dialog (type 0). A
                // non-member leads to the card dialog (type 1). Only a member reaches the quantity
                // dialog.
                if(user==null||TextUtils.isEmpty(spUtil.getData("user_id","").toString())){
                    dialogTip(0,"只有会员才能参与夺宝\n是否立即注册并免费开卡");
                    return;
                }else if(!"1".equals(user.isMember)){
                    dialogTip(1,"只有会员才能参与夺宝\n是否立即免费开卡或绑定会员卡");
                    return;
                }
                addBottomView(minCount);
                break;
            case R.id.snatch_info_new_snatch:
                SnatchListActivity_.intent(context).start();
                break;
            case R.id.iv_snatch_back:
                onBackPressed();
                break;
            case R.id.iv_snatch_share:
                // The share text is built at click time; the SMS text appends the target URL that
                // was set in setHeadViewData.
                shareContentBean.setContent("邀你一起来参加示例商城一元夺宝！");
                shareContentBean.setImage(null);
                shareContentBean.setSmsContent("【"+spUtil.getData("mall_name","")+"】最新一期夺宝【"+sharetitle+"】正在进行，好东西要分享！下一个中奖用户就是你！"+shareContentBean.getTargetURL());
                LogUtil.logE(context,"分享："+JSON.toJSON(shareContentBean));
                CustomerShareBoard shareBoard=new CustomerShareBoard(context,shareContentBean,1);
                shareBoard.showAsDropDown(head);
                break;
            case R.id.iv_snatch_problem:
                // The JSON param string is passed unchanged to the page opened by
                // ActivityToActivity.
                String param="{\"titleShow\":1}";
                ActivityToActivity.toActivity(context, 30001,"http://www.mall.example/onebuy/problem.html","常见问题",null,null,param,null);
                break;
        }
    }

    @UiThread
    void addBottomView(int num){
        // A new dialog is built on every join; its callback goSnatch starts the availability
        // check.
        dialog=new SnatchDialog(context,goSnatch,num,maxCount);
        dialog.showDialog();

    }

    //更新用户信息
    void setUser(int type){
        user=UserInfo.getUserInfo(context);
        if(type==1&&user!=null&&!"1".equals(user.isMember)){
            VipCardActivity_.intent(context).toStart(1).start();
            ToActivityAnim();
        }
    }

    //注册广播
    private void initBroadcast() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("login_succeed");
        filter.addAction("get_userinfo");
        filter.addAction("card_success");
        filter.addAction("finish_activity");
        // Only broadcasts from senders holding the given permission reach mReceiver; onDestroy
        // unregisters it.
        registerReceiver(mReceiver, filter, Manifest.permission.BROADCAST, null);
    }

    BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // "get_userinfo" refreshes the user and may redirect to the card screen,
            // "card_success" only refreshes the user, and "finish_activity" closes the screen.
            // "login_succeed" repeats the availability check, and only once a join has been
            // attempted.
            if ("get_userinfo".equals(action)) {
                setUser(1);
            }else if("card_success".equals(action)){
                setUser(0);
            }else if("finish_activity".equals(action)){
                finish();
            }else if("login_succeed".equals(action)){
                if(isrequest){
                    request(tagSnatch,false);
                }
            }

        }
    };

    /**
     * Confirming a type 1 dialog opens the card screen; confirming any other type opens login.
     * Cancelling only dismisses the dialog.
     */
    void dialogTip(int type,String content){
        DialogTips.showDialog(context, "", content, "取消", "确定", new DialogTips.OnClickCancelListener() {
            @Override
            public void clickCancel(View view) {
                DialogTips.dismissDialog();
            }
        }, new DialogTips.OnClickSureListener() {
            @Override
            public void clickSure(View view) {
                DialogTips.dismissDialog();
                if(type==1){
                    VipCardActivity_.intent(context).toStart(1).start();
                    ToActivityAnim();
                }else{
                    LoginActivity_.intent(context).toStart(1).start();
                    ToActivityAnim(0);
                }
            }
        });
    }

    /**
     * The count the user chose; it may be lowered to the server's available count in response.
     */
    int buyNum=0;
    /**
     * Debounced like the clicks; it stores the chosen count and then asks the server how many
     * entries can still be bought.
     */
    SnatchDialog.GoSnatch goSnatch=new SnatchDialog.GoSnatch() {
        @Override
        public void goSnatch(int number) {
            long _time=Calendar.getInstance().getTimeInMillis();
            if ((_time - lastClickTime)>ConstantHelperUtil.MIN_CLICK_DELAY_TIME){
                lastClickTime = _time;
                buyNum=number;
                request(tagSnatch,true);
            }
        }
    };

    /**
     * Set by the first availability request and not reset anywhere here, so each later login
     * broadcast repeats the check with the current buyNum.
     */
    boolean isrequest=false;
    /**
     * Builds the parameters and path for the given tag and posts them with mHandler. The tag comes
     * back with the reply and selects the branch in response.
     */
    void request(String tag,boolean show){
        Map<String,Object> map=new HashMap<>();
        String url=null;
        if(TextUtils.equals(tagInfo,tag)){
            map.put("id",snatchId);
            // custId is added only when a user id is stored.
            if(!TextUtils.isEmpty(spUtil.getData("user_id","").toString())){
                map.put("custId",spUtil.getData("user_id","").toString());
            }
            url="/treasure/Treasure/queryTreasureDetail.json";
        }else if(TextUtils.equals(tagJoin,tag)){
            map.put("id",snatchId);
            // currentPage selects which page of join records to fetch; it starts at 1.
            map.put("currentPage",currentPage);
            url="/treasure/Treasure/queryTreasureDetailAllJoin.json";
        }else if(TextUtils.equals(tagSnatch,tag)){
            isrequest=true;
            map.put("id",snatchId);
            map.put("buyCount",buyNum);
            url="/treasure/Treasure/queryTreasureBuyCount.json";
        }else if(TextUtils.equals(tagOrder,tag)){
            map.put("id",snatchId);
            // Only the order request sends the stored user token.
            map.put("token",spUtil.getData("user_token",""));
            map.put("buyCount",buyNum);
            url="/treasure/Treasure/AddTreasureOrderBase.json";
        }
        new RequestTaskManager().requestDataByPost(context,show,url,tag,map,mHandler);
    }

    final String tagInfo="TagInfo";
    final String tagJoin="TagJoin";
    final String tagSnatch="TagSnatch";
    final String tagOrder="TagOrder";

    /**
     * Handles a non-empty reply for each tag.
     */
    void response(String result,String tag){
        if(TextUtils.equals(tag,tagInfo)){
            SnatchDetailParam sp= JSON.parseObject(result,SnatchDetailParam.class);
            if(sp!=null){
                // The content background is shown only when the detail parses to a non-null
                // object.
                hideBackground(true,null);
            }
            addHeadView(sp);
        }else if(TextUtils.equals(tag,tagJoin)){
            // Appends the fetched page; an empty list shows the no-record text instead of
            // refreshing the adapter.
            list.addAll(JSON.parseArray(result,SnatchJoinParam.class));
            if(list.size()>0){
                adapter.notifyDataSetChanged();
            }else{
                noRecord.setVisibility(View.VISIBLE);
            }
        }else if(TextUtils.equals(tag,tagSnatch)){
            LogUtil.logE(context,"可购买份数"+result);
            // A reply of "0" only shows a toast. Otherwise, if the server allows fewer than
            // requested, buyNum is lowered and the dialog updated; for example, wanting 10 when 4
            // are left sets 4, and the user must confirm again. Wanting 3 when 4 are left places
            // the order.
            if("0".equals(result)){
                ToastUtil.show(context,"剩余人次不够了你当前可购买份数为"+result);
            }else{
                int buyCount=Integer.parseInt(result);
                if(buyCount<buyNum){
                    ToastUtil.show(context,"剩余人次不够了你当前可购买份数为"+buyCount);
                    buyNum=buyCount;
                    dialog.setNumber(""+buyNum);
                }else{
                    request(tagOrder,false);
                }
            }
        }else if(TextUtils.equals(tag,tagOrder)){
            SnatchOrder order=JSON.parseObject(result,SnatchOrder.class);
            HashMap<String, Object> values = new HashMap<>();
            values.put("orderId", order.orderId);
            values.put("productSubject",name.getText().toString());
            // The fee is itemNum times 100, so an itemNum of "5" sends 500.
            values.put("totalFee",Integer.parseInt(order.itemNum)*100);
            values.put("module", 12);
            values.put("orderTime", order.orderTime);
            values.put("apiVersion",1);
            // WeChat is configured with the stored mall id, when one exists, before the payment
            // screen opens.
            setWeixinInfo(spUtil.getData("mall_id","").toString());
            PayTypeSelectActivity_.intent(context).requetMap(values).start();
            ToActivityAnim();
        }
    }

    void setWeixinInfo(String mallId){
        if(!TextUtils.isEmpty(mallId)){
            WeixinApp.setWeixin(context,mallId,2);
        }
    }

    int currentPage=1;
    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        resetDetail();
        request(tagInfo,true);
        request(tagJoin,true);
    }

    @Override
    public void onPullUpToLoadMore(PullToRefreshBase<ListView> refreshView) {
        // A list shorter than a full set of pages means the last page has been reached. With a
        // page size of 10 on page 2, a list of 17 (under 20) stops further loading.
        if(list.size()<currentPage*ConstantHelperUtil.PAGE_SIZE){
            pl.doComplete();
            pl.setHasMoreData(false);
            pl.setPullLoadEnabled(false);
            return;
        }
        currentPage++;
        request(tagJoin,true);
    }

    /**
     * A non-empty reply goes to response. An empty detail reply shows the empty state, or closes
     * the screen once isFinish is set. doComplete runs on every path so the refresh indicator
     * always stops.
     */
    MyRequestHandler mHandler=new MyRequestHandler() {
        @Override
        public void onSuccess(Object result, String value, String tag) {
            if(!TextUtils.isEmpty(result.toString())){
                response(result.toString(),tag);
            }else{
                if(TextUtils.equals(tag,tagInfo)){
                    if(!isFinish){
                        hideBackground(false,"还没有夺宝活动哦!");
                    }else {
                        finish();
                    }
                }
            }
            pl.doComplete();
        }

        @Override
        public void onFailure(Object result, String tag, String errorCode) {
            if(TextUtils.equals(tag,tagInfo)||TextUtils.equals(tag,tagJoin)){
                hideBackground(false,"还没有夺宝活动哦!");
            }
            if(TextUtils.equals(tag,tagSnatch)||TextUtils.equals(tag,tagOrder)){
                ErrorCodeUtil errorCodeUtil=new ErrorCodeUtil(context);
                errorCodeUtil.toErrorCode(errorCode,result.toString());
                if("118".equals(errorCode)){
                    isFinish=true;
                    resetDetail();
                    request(tagInfo,true);
                    request(tagJoin,true);
                }
            }
            pl.doComplete();
        }
    };

    @Override
    protected void onDestroy() {
        if(mReceiver!=null){
            unregisterReceiver(mReceiver);
        }
        if(timeCount!=null){
            timeCount.cancel();
        }
        super.onDestroy();
    }

    /**
     * Must run before reloading the detail; otherwise a second header and the old join rows would
     * stay on the list. It also rearms paging from page 1.
     */
    private void resetDetail(){
        if(timeCount!=null){
            timeCount.cancel();
        }
        currentPage=1;
        pl.setHasMoreData(true);
        pl.setPullLoadEnabled(true);
        pl.getListView().removeHeaderView(view);
        list.clear();
        adapter.notifyDataSetChanged();
    }

    @org.androidannotations.annotations.UiThread
    void hideBackground(boolean flag,String result){
        // True shows the content and clears the loading result. False hides the content and shows
        // the message, with a retry that resets and reloads.
        if(flag){
            findViewById(R.id.snatch_view).setVisibility(View.VISIBLE);
            setLoadingResult(false,null,0,null);
        }else{
            findViewById(R.id.snatch_view).setVisibility(View.GONE);
            setLoadingResult(true, result, 0, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    resetDetail();
                    request(tagInfo,true);
                    request(tagJoin,true);
                }
            });
        }
    }

    /**
     * A countdown that formats the remaining time once per interval and passes it to setTime.
     */
    class TimeCount extends CountDownTimer {
        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);//参数依次为总时长,和计时的时间间隔
        }

        @Override
        public void onFinish() {//计时完毕时触发
            // Shows the zero state, then fetches the new status of the draw.
            setTime("00:00:00");
            request(tagInfo,true);
            request(tagJoin,true);
        }

        @Override
        public void onTick(long millisUntilFinished) {//计时过程显示
            // At 300 seconds or less the join button is disabled. At 86400 seconds or more the
            // remaining days are shown rounded up; for example, 90000 seconds is 1 day plus 3600
            // seconds, shown as "2天". Below that the time is shown as zero-padded HH:MM:SS, so
            // 3725 seconds shows as 01:02:05.
            long secod=millisUntilFinished / 1000;
            int time= (int) secod;
            int h;
            int m;
            int s;
            if(time<=300){
                snatch.setText("即将开奖");
                snatch.setEnabled(false);
                snatch.setBackgroundColor(Color.parseColor("#d9d9d9"));
            }
            if(time/3600>=24){
                setTime((time/86400+(time%86400!=0?1:0))+"天");
            }else{
                h=time/3600;
                m=time%3600/60;
                s=time%3600%60;
                setTime((h<10?"0"+h:h)+":"+(m<10?"0"+m:m)+":"+(s<10?"0"+s:s));
            }
        }
    }
}
