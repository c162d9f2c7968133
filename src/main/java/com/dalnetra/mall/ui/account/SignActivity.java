/*
 * Runs a daily sign-in screen: a pull-to-zoom header with a flip-animated sign button and a
 * monthly count, above a paged calendar that marks signed days. afterview builds the views,
 * registers a broadcast receiver and fires the info and record requests. request posts by tag,
 * mHandler hands successes to response, and response routes each reply either to setSignInfo
 * (button state, counters, rewards) or to setDateInfo (calendar days). The cards call back
 * changeDate when the shown month changes, which re-queries records for that month. signState is
 * assigned only from info replies and decides what a tap on the sign button does.
 */
package com.dalnetra.mall.ui.account;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.rallelio.czwygjgc.Manifest;
import com.rallelio.czwygjgc.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.dalnetra.mall.BaseActivity;
import com.dalnetra.mall.constant.CommonObjectUtil;
import com.dalnetra.mall.constant.ConstantHelperUtil;
import com.dalnetra.mall.constant.DeviceInfoUtil;
import com.dalnetra.mall.constant.ErrorCodeUtil;
import com.dalnetra.mall.constant.ImageLoaderInitUtil;
import com.dalnetra.mall.constant.LoginUtil;
import com.dalnetra.mall.constant.MyRequestHandler;
import com.dalnetra.mall.lib.common.ToastUtil;
import com.dalnetra.mall.lib.net.RequestTaskManager;
import com.dalnetra.mall.lib.pullrefresh.PullToZoomScrollView;
import com.dalnetra.mall.model.CustomDate;
import com.dalnetra.mall.model.SignInfoParam;
import com.dalnetra.mall.model.SignListParam;
import com.dalnetra.mall.ui.account.adapter.CalendarViewAdapter;
import com.dalnetra.mall.widget.CalendarCard;
import com.dalnetra.mall.widget.DateUtil;
import com.dalnetra.mall.widget.DialogSignActivity;
import com.dalnetra.mall.widget.NoViewPager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_sign)
public class SignActivity extends BaseActivity implements View.OnClickListener,CalendarCard.OnCellClickListener{

    @ViewById(R.id.iv_back)
    ImageView imgBack;
    @ViewById(R.id.scroll_view)
    PullToZoomScrollView pullToZoomScrollView;
    private int signCount = 0;
    /**
     * 0 means no info reply has set a state yet; a tap then only asks the user to refresh.
     */
    private int signState = 0; //1已签到 2签到 3尚未开通
    private LayoutInflater inflater;
    private int w;
    private String signId;

    ImageView ivZoomBg;
    DisplayImageOptions options1 = ImageLoaderInitUtil.getDisplayImageOptions(Color.WHITE,R.drawable.ic_sign_bg_head,R.drawable.ic_sign_bg_head,false);
    TextView tvSignStatus,tvSignHint,tvMyAward,tvSignCount;
    RelativeLayout llSign;

    ImageView nextMonth,lastMonth;
    TextView mMonth;
    LinearLayout lshLin,calendarLayout;

    TextView title,content;

    // 当前的年月
    private String nowDate;
    /**
     * Month shown by the calendar, always in year-MM-01 form so it can be compared with nowDate as
     * a string.
     */
    private String queryDate;
    /**
     * Taken from the record reply; when the shown month matches its year-month prefix the
     * previous-month arrow is hidden.
     */
    private String lastDate;

    /**
     * Holds the method of the last failed request so request can fall back to it when called with
     * an empty tag.
     */
    private String mTag;
    final String tagSign = "tagSign";
    final String tagRecord = "tagRecord";
    final String tagInfo = "tagInfo";

    boolean isSignEvent = false;
    boolean isTotol;
    public String signType;

    /**
     * 日历控件相关
     */
    NoViewPager vp;
    CalendarViewAdapter<CalendarCard> adapter;
    List<String> mDays;
    List<SignListParam> mlist;
    /**
     * Starting pager position, compared with each new position to tell slide direction; 498 % 3 =
     * 0, so the first of the three cards is shown first.
     */
    private int mCurrentIndex = 498;
    private CalendarCard[] mShowViews;
    /**
     * 日历上的日期单击事件
     */
    @Override
    public void clickDate(CustomDate date) {
        Log.e("date",date.toString());
    }

    @Override
    public void changeDate(CustomDate date) {
        // A month of 3 is padded to "03", giving year-03-01, the same form as nowDate and
        // queryDate.
        String day = date.year + "-" + (date.month < 10 ? "0" + date.month : date.month) +"-01";
        mMonth.setText(date.year + "年" + date.month + "月");
        // Records are fetched only when the month really changes, so repeated callbacks for the
        // same month send no request.
        if(!day.equals(queryDate)){
            queryDate = day;
            request(tagRecord);
        }
        // Hiding the next arrow on the current month matches onClick, which also ignores next
        // there.
        if(queryDate.equals(nowDate)){
            nextMonth.setVisibility(View.INVISIBLE);
        }else {
            nextMonth.setVisibility(View.VISIBLE);
        }
        if(!TextUtils.isEmpty(lastDate) && !lastDate.startsWith(date.year + "-" +(date.month < 10 ? "0" + date.month : date.month))){
            lastMonth.setVisibility(View.VISIBLE);
        }else {
            lastMonth.setVisibility(View.INVISIBLE);
        }
    }

    @AfterViews
    void afterview(){
        // Views must be built by loadViewForCode before the requests go out, since both replies
        // write into them; nowDate must be set before request(tagRecord) reads queryDate.
        addBar();
        initBroadcast();
        rlHeader.setBackgroundColor(0);
        inflater = LayoutInflater.from(context);
        loadViewForCode();
        setBackListener(imgBack);
        mlist = new ArrayList<>();
        mDays = new ArrayList<>();
        nowDate = DateUtil.getYear() + "-" + (DateUtil.getMonth() < 10 ? "0" + DateUtil.getMonth() : DateUtil.getMonth()) +"-01";
        queryDate = nowDate;
        request(tagInfo);
        request(tagRecord);
        // The first flip starts 300 ms after setup rather than at once.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                animSign();
            }
        },300);
    }

    @UiThread
    void animSign(){
        // The card turns edge-on (0 to 90 degrees), then the second animator resumes from 270 to
        // 360, so the jump between them is never visible; the whole flip takes 800 ms.
        final ObjectAnimator visToInvis1 = ObjectAnimator.ofFloat(llSign, "rotationY", 0f, 90f);
        final ObjectAnimator visToInvis2 = ObjectAnimator.ofFloat(llSign, "rotationY", 270f, 360f);
        visToInvis1.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                visToInvis2.start();
            }
        });
        visToInvis1.setDuration(400);
        visToInvis2.setDuration(400);
        visToInvis1.start();
    }
    void loadViewForCode() {
        pullToZoomScrollView.setView(rlHeader,bottomLine, findViewById(R.id.rl_view),tvTitle);
        // Sizes below come from screen width with integer maths: for w = 1080, w/7*6 is 154*6 =
        // 924, and the header height w*4/5 is 864.
        w = DeviceInfoUtil.getWidth(context);
        View zoomView = this.inflater.inflate(R.layout.layout_my_zoom, null, false);
        View viewHeader = this.inflater.inflate(R.layout.layout_sign_header, null, false);
        View viewContent = this.inflater.inflate(R.layout.layout_sign_content, null, false);
        ivZoomBg = (ImageView) zoomView.findViewById(R.id.iv_zoom);
        ImageLoader.getInstance().displayImage("drawable://2130837788",ivZoomBg,options1);


        vp = (NoViewPager) viewContent.findViewById(R.id.isc_vp);
        mMonth = (TextView) viewContent.findViewById(R.id.isc_month);
        nextMonth = (ImageView) viewContent.findViewById(R.id.isc_next);
        lastMonth = (ImageView) viewContent.findViewById(R.id.isc_up);
        nextMonth.setOnClickListener(this);
        lastMonth.setOnClickListener(this);
        calendarLayout = (LinearLayout)viewContent.findViewById(R.id.calendar_layout);
        setView(vp,w/7*6,w);
        title = (TextView)viewContent.findViewById(R.id.isc_title);
        content = (TextView)viewContent.findViewById(R.id.isc_content);
        // Builds the calendar cards and pager; title and content must already be found, since
        // setSignInfo fills them.
        setDataView();

        pullToZoomScrollView.setHeadColor("ffffff");
        pullToZoomScrollView.setHeaderView(viewHeader);
        pullToZoomScrollView.setZoomView(zoomView);
        pullToZoomScrollView.setScrollContentView(viewContent);
        setDateHeader(viewHeader);
        pullToZoomScrollView.setParallax(false);
        pullToZoomScrollView.setHeaderViewSize(w,w*4/5);

    }
    void setDateHeader(View v){
        llSign = (RelativeLayout)v.findViewById(R.id.ll_sign);
        tvSignStatus = (TextView)v.findViewById(R.id.tv_sign_status);
        tvSignHint = (TextView)v.findViewById(R.id.tv_sign_hint);
        tvSignCount = (TextView)v.findViewById(R.id.tv_sign_count);
        tvMyAward = (TextView)v.findViewById(R.id.tv_my_award);
        lshLin = (LinearLayout) v.findViewById(R.id.lsh_lin);
        // The sign button is a square two fifths of the screen width, 432 px when w is 1080.
        setView(llSign,w*2/5,w*2/5);
        tvSignStatus.setText("");
        // Shows 0 until the first info reply replaces it with paramA.
        tvSignCount.setText(Html.fromHtml("本月已累计签到<font color=\"#ff7f00\">"+signCount+"</font>天"));
        llSign.setOnClickListener(this);
        tvMyAward.setOnClickListener(this);
        tvSignCount.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.isc_up: // 向上一个月滑动
                vp.setCurrentItem(vp.getCurrentItem() - 1);
                break;
            case R.id.isc_next: // 向下一个月滑动
                // Paging forward stops at the current month.
                if (!nowDate.equals(queryDate)) {
                    vp.setCurrentItem(vp.getCurrentItem() + 1);
                }
                break;
            case R.id.ll_sign:
                // The flip plays on every tap, whatever the state.
                animSign();
                if(signState == 2){
                    // Marks that the next info reply follows a sign attempt, so setSignInfo will
                    // show the reward only then.
                    isSignEvent = true;
                    request(tagSign);
                }else if(signState == 0){
                    ToastUtil.show(context,"请刷新");
                }else {
                    ToastUtil.show(context,signState == 3 ? "尚未开通" : "您已经签到了");
                }
                break;
            case R.id.tv_my_award:
                RewardListActivity_.intent(context).start();
                ToActivityAnim();
                break;
        }
    }
    private void customerToast(String num) {
        // A zero award shows no toast.
        if("0".equals(num)){
            return;
        }
        LayoutInflater inflater = getLayoutInflater();
        View layout = inflater.inflate(R.layout.view_customer_toast, (ViewGroup) findViewById(R.id.tv_content_top));
        TextView contentTop = (TextView) layout.findViewById(R.id.tv_content_top);
        TextView contentBottom = (TextView) layout.findViewById(R.id.tv_content_bottom);
        contentTop.setText("签到成功，");
        contentBottom.setText(Html.fromHtml("获得<font color=\"#ff7f00\">" + num + "</font>积分！"));

        Toast toast = new Toast(getApplicationContext());
        // Placed 500 px below the top edge.
        toast.setGravity(Gravity.TOP, 0, 500);// 设置显示的位置，Gravity.TOP表示显示在屏幕顶端
        toast.setDuration(Toast.LENGTH_SHORT);
        toast.setView(layout);
        toast.show();
    }
    void setDataView() {
        // Only three cards exist; the pager reuses them in turn, picking one by position % 3.
        CalendarCard[] views = new CalendarCard[3];
        for (int i = 0; i < 3; i++) {
            views[i] = new CalendarCard(this, this);
        }
        adapter = new CalendarViewAdapter<>(views);
        setViewPager();
    }

    enum SildeDirection {
        RIGHT, LEFT, NO_SILDE;
    }

    //监听vp的滑动
    private void setViewPager() {
        vp.setAdapter(adapter);
        vp.setCurrentItem(mCurrentIndex);
        vp.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int position) {
                // Direction must be measured before the update, because updateCalendarView reads
                // it and then resets it.
                measureDirection(position);
                updateCalendarView(position);
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {

            }

            @Override
            public void onPageScrollStateChanged(int arg0) {

            }
        });
    }

    private SildeDirection mDirection = SildeDirection.NO_SILDE;

    private void measureDirection(int arg0) {

        // An equal position leaves the direction as it was, which is NO_SILDE after every update,
        // so the card is simply refreshed.
        if (arg0 > mCurrentIndex) {
            mDirection = SildeDirection.RIGHT;
        } else if (arg0 < mCurrentIndex) {
            mDirection = SildeDirection.LEFT;
        }
        mCurrentIndex = arg0;
    }

    private void updateCalendarView(int arg0) {
        mShowViews = adapter.getAllItems();
        if (mDirection == SildeDirection.RIGHT) {
            // For position 499 the card is 499 % 3 = 1.
            mShowViews[arg0 % mShowViews.length].rightSlide();
        } else if (mDirection == SildeDirection.LEFT) {
            mShowViews[arg0 % mShowViews.length].leftSlide();
        }else{
            mShowViews[arg0 % mShowViews.length].update();
        }
        mDirection = SildeDirection.NO_SILDE;
    }

    /**
     * Shared between initData and showSignActivityDialog: the plain keys fill the dialog's first
     * screen, the keys ending in 2 fill the reveal screen.
     */
    Map<String,Object> map = new HashMap<>();

    private void initData(SignInfoParam param){
        map.put("title", "恭喜,获得活动礼包");
        // An empty paramB counts as 0, and then the remaining-days line is left out.
        int preamB = TextUtils.isEmpty(param.paramB) ? 0 : Integer.parseInt(param.paramB);
        if(preamB != 0){
            map.put("content", "<font color=\"#b9b9b9\">距离下一个礼包还需签到</font><font color=\"#ff7f00\">"+param.paramB+"</font><font color=\"#b9b9b9\">天</font>");
        }else{
            map.put("content", "");
        }
        map.put("btnText", "拆开");

        map.put("title2", "恭喜,获得活动礼包");
        map.put("content2", "<font color=\"#ff7f00\">"+param.reward+"</font>");
        map.put("btnText2", "确定");
    }

    @UiThread
    void showSignActivityDialog(){
        DialogSignActivity.showDialog(context, map, new DialogSignActivity.OnClickCommListener() {
            @Override
            public void clickCommon(View view) {
                DialogSignActivity.dismissDialog();
            }
        }, null);
    }

    MyRequestHandler mHandler = new MyRequestHandler() {
        @Override
        public void onSuccess(Object result, String method, String id) {
            // Successes are routed by the id passed back, which request sets to its tag.
            response(result.toString(),id);
        }

        @Override
        public void onFailure(Object result, String method, String error_no) {
            mTag = method;
            new ErrorCodeUtil(context).toErrorCode(error_no,result.toString());
        }
    };

    void request(String tag) {
        // An empty tag repeats the last failed request kept in mTag.
        if(TextUtils.isEmpty(tag)){
            tag = mTag;
        }
        Map<String, Object> values = new HashMap<String, Object>();
        String url = "";

        // Every call carries the mall, user and token from stored preferences; the tag then adds
        // its own field and picks the endpoint.
        values.put("cpId", spUtil.getData("mall_id", ConstantHelperUtil.mallId));
        values.put("custId", spUtil.getData("user_id", ""));
        values.put("token", spUtil.getData("user_token", ""));


        if(tagInfo.equals(tag)){
            values.put("signTime", DateUtil.getYear() + "-" + (DateUtil.getMonth() < 10 ? "0" + DateUtil.getMonth() : DateUtil.getMonth()) + "-" + DateUtil.getCurrentMonthDay());
            url = "/sign/sign/QuerySignExplain.json";
        }else if(tagSign.equals(tag)){
            values.put("signId", signId);
            url = "/sign/sign/sign.json";
        }else if(tagRecord.equals(tag)){
            values.put("queryDate",queryDate);
            url = "/sign/sign/QuerySignList.json";
        }

        // An unrecognised tag is still posted, with an empty URL.
        new RequestTaskManager().requestDataByPost(context, true, url, tag, values, mHandler);
    }
    void response(String result,String tag) {

        if(tagInfo.equals(tag)){
            SignInfoParam param = JSON.parseObject(result,SignInfoParam.class);
            setSignInfo(param);
        }else if(tagSign.equals(tag)){
            // After a successful sign the info is fetched again, so the new state, count and
            // reward arrive through setSignInfo.
            request(tagInfo);
            new LoginUtil(context).loginNoShow(false);
        }else if(tagRecord.equals(tag)){
            JSONObject jo = JSON.parseObject(result);
            lastDate = jo.getString("lastDate");
            // The list is cleared first, so each month's reply replaces the previous month's days
            // instead of adding to them.
            mlist.clear();
            mlist.addAll(JSON.parseArray(jo.getString("signLogList"), SignListParam.class));
            setDateInfo();
        }
    }
    void setSignInfo(SignInfoParam param){
        title.setText(param.title);
        content.setText(param.description);
        signCount = Integer.parseInt(TextUtils.isEmpty(param.paramA)?"0":param.paramA);
        tvSignCount.setText(Html.fromHtml("本月已累计签到<font color=\"#ff7f00\">"+signCount+"</font>天"));
        signType = param.signType;
        signId = param.signId;
        // isTotol lets saveData run only on the first info reply of this screen; later refreshes
        // skip it.
        if(!isTotol){
            CommonObjectUtil.saveData(context, 10015, signType, spUtil.getData("mall_id", "").toString(),"1".equals(signType)?param.id:param.signId);
        }
        isTotol = true;
        // Reward feedback needs a sign tap (isSignEvent) and a known earlier state; the flag is
        // cleared so later refreshes show nothing.
        if(signState != 0 && isSignEvent){
            isSignEvent = false;
            if("3".equals(signState)){
                ToastUtil.show(context,"签到成功");
                tvSignHint.setVisibility(View.INVISIBLE);
            }else if("1".equals(param.isReward)){
                initData(param);
                showSignActivityDialog();
            }else if("2".equals(param.isReward)){
                customerToast(param.integral);
            }
        }

        // Any isSign value other than 1, 2 or 3 maps to 0, and onClick treats 0 as needing a
        // refresh.
        signState = "1".equals(param.isSign) ? 1 : "2".equals(param.isSign) ? 2 : "3".equals(param.isSign) ? 3 : 0;
        // Both 3 and 0 display as not yet open.
        tvSignStatus.setText(signState == 1 ? "已签到" : signState == 2 ?"签到" : "未开通");


        // The days-to-gift hint appears only once the user has signed today and a nonzero count
        // remains.
        if(!TextUtils.isEmpty(param.paramB) && !TextUtils.equals("0",param.paramB) && signState == 1){
            tvSignHint.setVisibility(View.VISIBLE);
            tvSignHint.setText(Html.fromHtml("距离获得礼包还有<font color=\"#ff7f00\">"+param.paramB+"</font>天"));
        }else{
            tvSignHint.setVisibility(View.GONE);
        }

            // For states 3 and 0 the zoom image, header row and calendar are hidden and a
            // coming-soon placeholder is shown instead.
            if(signState != 1 && signState != 2){
                ivZoomBg.setVisibility(View.GONE);
                lshLin.setVisibility(View.GONE);
                calendarLayout.setVisibility(View.GONE);
                setTitle("签到");
                setLoadingResult(true,"即将上线，敬请期待",R.drawable.ic_loading_fail_parking,null);
            }
    }
    void setDateInfo() {
        mDays.clear();
        for (int i = 0;i<mlist.size();i++) {
            // Only the first ten characters of each sign time are kept; empty or shorter entries
            // are skipped.
            if(!TextUtils.isEmpty(mlist.get(i).signTime) && mlist.get(i).signTime.length()>=10){
                String day = mlist.get(i).signTime.substring(0,10);
                mDays.add(day);
            }
        }
        mShowViews = adapter.getAllItems();
        for (int i = 0; i < mShowViews.length; i++) {
            // All three cards get the same list, so whichever card the pager shows next is already
            // marked.
            mShowViews[i].setDate(mDays);
        }
        // Passing the current index keeps the direction at NO_SILDE, so the visible card is only
        // redrawn with the new days.
        measureDirection(mCurrentIndex);
        updateCalendarView(mCurrentIndex);
    }

    private void initBroadcast(){
        IntentFilter filter = new IntentFilter();
        filter.addAction("get_userinfo");
        // Registered with a permission, so only senders holding it can deliver; onDestroy
        // unregisters it.
        registerReceiver(mReceiver, filter, Manifest.permission.BROADCAST, null);
    }
    BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context iContext, Intent intent) {
            String action = intent.getAction();

            // A user-info broadcast reloads both sign state and calendar, unless the screen is
            // already closing.
            if("get_userinfo".equals(action) && !isFinishing()){
                request(tagInfo);
                request(tagRecord);
            }
        }
    };

    @Override
    protected void onDestroy() {
        if (mReceiver != null) {
            unregisterReceiver(mReceiver);
        }
        super.onDestroy();
    }
}
