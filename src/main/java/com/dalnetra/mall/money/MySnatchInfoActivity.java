/*
 * Shows the detail of one of the user's snatch entries, identified by the snatchId extra.
 * afterView sets up the list, inflates the header through loadView, binds the header clicks and
 * calls request, which posts the id and stored user id. mHandler passes a non-empty result to
 * response, which parses it into mp, fills the header according to isWin and appends the winMap
 * rows to the adapter's list. Empty results, failures and a null parse all go to
 * hideBackground(false, ...), which hides the list and offers a retry that calls request again.
 * erCode is filled only for a winning entry and is read by the prize-code click to build the QR
 * dialog.
 */
package com.dalnetra.mall.money;

import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.rallelio.czwygjgc.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.dalnetra.mall.BaseActivity;
import com.dalnetra.mall.constant.ActivityToActivity;
import com.dalnetra.mall.constant.ConstantHelperUtil;
import com.dalnetra.mall.constant.ImageLoaderInitUtil;
import com.dalnetra.mall.constant.MyRequestHandler;
import com.dalnetra.mall.lib.net.RequestTaskManager;
import com.dalnetra.mall.lib.pullrefresh.PullToRefreshListView;
import com.dalnetra.mall.model.MySnatchInfoParam;
import com.dalnetra.mall.model.SnatchWinMap;
import com.dalnetra.mall.money.adapter.MySnatchInfoAdapter;
import com.dalnetra.mall.widget.DialogQRcode;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

/**
 * 我的夺宝页面
 * 1未开奖（商品正在抽奖中），2未中奖（商品已经抽奖，您没有中奖），3已中奖（您是幸运儿）
 */
@EActivity(R.layout.activity_mysnatchinfo)
public class MySnatchInfoActivity extends BaseActivity {

    @ViewById(R.id.snatch_list_view)
    PullToRefreshListView pl;

    /**
     * Header views, filled by loadView; they stay null until afterView has called it.
     */
    ImageView img;
    ImageView ercode;
    TextView name;
    TextView status;
    TextView code;
    RelativeLayout rela_snatch_code;
    RelativeLayout real_snatch_number;
    TextView count;
    TextView time;
    TextView number;

    @Extra
    String snatchId;

    /**
     * mpList is the adapter's backing list, so new rows are appended to it and announced with
     * notifyDataSetChanged rather than handed over as a new list.
     */
    MySnatchInfoParam mp;
    MySnatchInfoAdapter adapter;
    List<SnatchWinMap> mpList;

    /**
     * Prize code for the QR dialog; response sets it only when isWin is "3", the only case in
     * which response makes the code row visible.
     */
    String erCode;

    /**
     * A non-empty success body goes to response; an empty body and every failure end in the same
     * empty-state message with a retry.
     */
    MyRequestHandler mHandler = new MyRequestHandler() {
        @Override
        public void onSuccess(Object result, String info, String desc) {
            if (!(TextUtils.isEmpty(result.toString()))) {
                response(result.toString());
            } else {
                hideBackground(false, "还没有夺宝活动哦!");
            }
        }
        @Override
        public void onFailure(Object arg0, String arg1, String arg2) {
            hideBackground(false, "还没有夺宝活动哦!");
        }
    };

    @AfterViews
    void afterView() {
        setHeadView();
        // Both pulls are off, so the only loads are the first request and the retry offered by
        // hideBackground.
        pl.setPullRefreshEnabled(false);
        pl.setPullLoadEnabled(false);
        pl.getListView().setDivider(null);
        // loadView runs before setAdapter because older Android versions require
        // ListView.addHeaderView to be called before an adapter is set.
        loadView();
        mpList = new ArrayList<>();
        adapter = new MySnatchInfoAdapter(context, mpList);
        pl.setAdapter(adapter);
        request();
    }

    void setHeadView() {
        setBackListener(imgBack);
        setBottomLineVisible(true);
        setRightImage(R.drawable.ic_snatch_problem, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActivityToActivity.toActivity(context, 30001, "http://www.mall.example/onebuy/problem.html",
                        "常见问题", null, null, "{\"titleShow\":1}", null);
            }
        });
        setTitle("我的夺宝详情");
    }

    void loadView() {
        View view = View.inflate(context, R.layout.layout_mysnatchinfo, null);
        img = (ImageView) view.findViewById(R.id.my_snatch_img);
        ercode = (ImageView) view.findViewById(R.id.my_snatch_code_img);
        name = (TextView) view.findViewById(R.id.my_snatch_name);
        status = (TextView) view.findViewById(R.id.my_snatch_status);
        code = (TextView) view.findViewById(R.id.my_snatch_code);
        rela_snatch_code = (RelativeLayout) view.findViewById(R.id.rela_snatch_code);
        real_snatch_number = (RelativeLayout) view.findViewById(R.id.real_snatch_number);
        // 参与次数和时间不可点击
        count = (TextView) view.findViewById(R.id.my_snatch_count);
        count.setOnClickListener(null);
        count.setEnabled(false);
        time = (TextView) view.findViewById(R.id.my_snatch_time);
        time.setOnClickListener(null);
        time.setEnabled(false);
        number = (TextView) view.findViewById(R.id.my_snatch_number);
        // The header is part of the list, so it scrolls together with the winMap rows below it.
        pl.getListView().addHeaderView(view);
        setListener();
    }

    void setListener() {
        number.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Debounce: a tap counts only if more than MIN_CLICK_DELAY_TIME milliseconds have
                // passed since lastClickTime. Both listeners share that field, so a tap on one
                // also blocks the other inside the window.
                long nowTime = Calendar.getInstance().getTimeInMillis();
                if (nowTime - lastClickTime > ConstantHelperUtil.MIN_CLICK_DELAY_TIME) {
                    lastClickTime = nowTime;
                    CalculateInfoActivity_.intent(context).snatchId(snatchId).start();
                    ToActivityAnim();
                }
            }
        });
        rela_snatch_code.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                long nowTime = Calendar.getInstance().getTimeInMillis();
                if (nowTime - lastClickTime > ConstantHelperUtil.MIN_CLICK_DELAY_TIME) {
                    lastClickTime = nowTime;
                    // The QR payload is a small JSON object with the code inserted as-is; for
                    // example, prize code 12345678 gives {"code":"12345678"}.
                    DialogQRcode dialog = new DialogQRcode(context, "{\"code\":\"" + erCode + "\"}", "由客服台扫码发放奖品", 3);
                    dialog.show();
                }
            }
        });
    }

    /**
     * custId is read from the "user_id" preference and falls back to an empty string when none is
     * stored.
     */
    void request() {
        Map<String, Object> mParams = new HashMap<>();
        mParams.put("id", snatchId);
        mParams.put("custId", spUtil.getData("user_id","").toString());
        String mAddress = "/treasure/Treasure/queryMyTreasureDetail.json";
        RequestTaskManager manager = new RequestTaskManager();
        manager.requestDataByPost(context, true, mAddress, null, mParams, mHandler);
    }

    void response(String result) {
        // A null parse result is treated like an empty body and shows the no-activity message.
        mp = JSON.parseObject(result, MySnatchInfoParam.class);
        if (mp != null) {
            hideBackground(true, null);
            // The bracket holds cpName, or ctName when cpName is empty. For example, cpName "",
            // ctName "A", title "T" and subTitle "S" give 【A】T followed by S, which Html.fromHtml
            // renders in red.
            String nameInfo = "【" + (TextUtils.isEmpty(mp.cpName) ? mp.ctName : mp.cpName)
                    + "】" + mp.title + " " + "<font color='#ef2d2a'>" + mp.subTitle + "</font>";
            name.setText(Html.fromHtml(nameInfo));
            ImageLoader.getInstance().displayImage(ConstantHelperUtil.getUrlPic(mp.picUrl), img, options);
            time.setText(mp.minTime);
            count.setText(mp.custLog);
            // isWin values 1, 2 and 3 follow the states in the class comment. Any other value
            // leaves status, number and code as laid out, but the winMap rows are still added.
            if ("1".equals(mp.isWin)) {
                status.setText("未开奖");
                status.setTextColor(context.getResources().getColor(R.color.col_greens));
            } else if ("2".equals(mp.isWin)) {
                status.setText("未中奖");
                status.setTextColor(context.getResources().getColor(R.color.tv_cob0));
                String numbers = "<font color='#1dbdf2'>计算详情</font>";
                // A tab character separates the coloured label from stCode inside the same
                // TextView.
                number.setText(Html.fromHtml(numbers + "\t" + mp.stCode));
                real_snatch_number.setVisibility(View.VISIBLE);
            } else if ("3".equals(mp.isWin)) {
                status.setText("已中奖");
                status.setTextColor(context.getResources().getColor(R.color.col_read));
                String numbers = "<font color='#1dbdf2'>计算详情</font>";
                number.setText(Html.fromHtml(numbers + "\t" + mp.stCode));
                rela_snatch_code.setVisibility(View.VISIBLE);
                real_snatch_number.setVisibility(View.VISIBLE);
                // The code is shown grouped for reading, while erCode keeps the raw value for the
                // QR payload.
                code.setText(getCode(mp.prizeCode));
                erCode = mp.prizeCode;
            }
            mpList.addAll(mp.winMap);
            adapter.notifyDataSetChanged();
        } else {
            hideBackground(false, "还没有夺宝活动哦!");
        }
    }

    // 每4位插入一个空格
    String getCode(String value) {
        int count = 0;
        StringBuffer sb = new StringBuffer(value);
        for (int i = 0; i < value.length(); i++) {
            if (i % 4 == 0 && i != 0) {
                sb.insert(i + count, " ");
                count++;
            }
        }
        return sb.toString();
    }

    /**
     * AndroidAnnotations runs this on the UI thread, so it can be called straight from the request
     * callbacks.
     */
    @UiThread
    void hideBackground(boolean flag, String info) {
        // true shows the list and clears the loading result; false hides the list and shows the
        // message with a listener that calls request again.
        if (flag) {
            pl.setVisibility(View.VISIBLE);
            setLoadingResult(false, null, 0, null);
        } else {
            pl.setVisibility(View.GONE);
            setLoadingResult(true, info, 0, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    request();
                }
            });
        }
    }

    /**
     * The field is set up at construction, so it exists before any response loads an image. The
     * same failure drawable is passed for all three drawable arguments.
     */
    DisplayImageOptions options = ImageLoaderInitUtil.getDisplayImageOptions(R.drawable.ic_fail_load, R.drawable.ic_fail_load,
            R.drawable.ic_fail_load, true);

}
