/*
 * Shows the current mall's parking lot details and routes the search button to plate entry, plate
 * choice or payment. afterview sizes the banner, creates mList and sends the detail request; the
 * handler passes the reply to response, which fills the views and sets url and isOnlinePay.
 * onResume reloads mList from the stored plate list each time the screen returns, so click always
 * sees the latest plates. Until a successful reply arrives, isOnlinePay stays null and the search
 * button only shows a toast.
 */
package com.dalnetra.mall.ui.body;

import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.bumptech.glide.Glide;
import com.rallelio.czwygjgc.R;
import com.dalnetra.mall.BaseActivity;
import com.dalnetra.mall.constant.ConstantHelperUtil;
import com.dalnetra.mall.constant.DeviceInfoUtil;
import com.dalnetra.mall.constant.ErrorCodeUtil;
import com.dalnetra.mall.constant.MyRequestHandler;
import com.dalnetra.mall.lib.common.ToastUtil;
import com.dalnetra.mall.lib.net.RequestTaskManager;
import com.dalnetra.mall.model.ParkingParam;
import com.dalnetra.mall.ui.WebActivity_;
import com.dalnetra.mall.ui.account.InputTextActivity_;
import com.dalnetra.mall.widget.OverScrollView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_parking)
public class ParkingActivity extends BaseActivity {
    @ViewById(R.id.parking_title)
    ImageView imgTitle;
    @ViewById(R.id.parking_name)
    TextView mName;
    @ViewById(R.id.parking_notice_info)
    TextView mNotice;
    @ViewById(R.id.parking_count)
    TextView mCount;
    @ViewById(R.id.parking_price)
    TextView mPrice;
    @ViewById(R.id.v_top_line)
    View vTopLine;
    @ViewById(R.id.parking_osl)
    OverScrollView os;
    String url;
    String isOnlinePay;
    List<String> mList;

    @AfterViews
    void afterview() {
        setBackListener(imgBack);
        setTitle("停车缴费");
        // The banner height follows screen width, e.g. a 750 px wide screen gives 0.39066666 × 750
        // ≈ 293 px, truncated to 293.
        float h = 0.39066666F * DeviceInfoUtil.getWidth(context);
        setView(imgTitle, (int) h, 0);
        // mList is created here because onResume clears and refills it and click reads it.
        mList = new ArrayList<>();
        request();
    }

    //获取车牌号列表
    @Override
    protected void onResume() {
        super.onResume();
        // Clearing before refilling stops plates from piling up each time the user comes back from
        // plate entry or payment.
        mList.clear();

        // The stored value is a JSON array of plate strings; an empty string means no plates are
        // saved yet.
        String s = spUtil.getData("park_count", "").toString();
        if (!TextUtils.isEmpty(s)) {
            mList.addAll(JSON.parseArray(s, String.class));
        }
    }

    @Click({R.id.parking_title, R.id.parking_search})
    void click(View v) {
        switch (v.getId()) {
            case R.id.parking_title:
                if (!TextUtils.isEmpty(url)) {
                    WebActivity_.intent(context).url(url).start();
                }
                break;
            case R.id.parking_search:
                // Only the exact string "1" enables online payment; null, before the reply, or any
                // other value falls through to the toast.
                if (TextUtils.equals("1", isOnlinePay))
                    if (mList != null && mList.size() != 0) {
                        // With several plates the user picks one from the list screen (type 1);
                        // with exactly one the payment screen opens directly with that plate.
                        if (mList.size() > 1) {
                            CarNumListActivity_.intent(context).type(1).start();
                        } else if (mList.size() == 1) {
                            ParkingPayActivity_.intent(context).carNum(mList.get(0)).start();
                        }
                    } else {
                        //车牌录入页面
                        InputTextActivity_.intent(context).type(6).isback(1).start();
                    }
                else {
                    ToastUtil.show(context, "暂未开放");
                }
                break;
        }
        // The transition animation runs after every handled click, even when the title is tapped
        // with no url and nothing starts.
        ToActivityAnim();
    }

    //停车缴费 获取停车场 详情
    void request() {
        Map<String, Object> param = new HashMap<>();
        // The mall id saved in preferences is the only request parameter; an empty default is sent
        // if none is stored.
        param.put("mallId", spUtil.getData("mall_id", ""));
        new RequestTaskManager().requestDataByPost(context, true, "/park/detail/info.json", "tag", param, mHandler);
    }

    MyRequestHandler mHandler = new MyRequestHandler() {

        @Override
        public void onSuccess(Object response, String header, String tag) {
            response(response.toString(), header);
        }

        @Override
        public void onFailure(Object response, String header, String errorCode) {
            // Failures that carry an error code go to ErrorCodeUtil; other failures show the
            // response text as a failed loading state.
            new ErrorCodeUtil(context).toErrorCode(errorCode, response.toString());

        }

        @Override
        public void onFailure(Object response, String header) {
            setLoadingResult(true, response.toString(), 0, null);
        }
    };

    void response(String response, String header) {
        // An empty reply is parsed as "{}" so parsing does not fail, but the check below still
        // treats it as no data.
        ParkingParam mModel = JSON.parseObject(TextUtils.isEmpty(response) ? "{}" : response, ParkingParam.class);
        if (mModel != null && !TextUtils.isEmpty(response)) {
            // A lot without a name counts as not yet available and shows the same placeholder
            // state as an empty reply.
            if (TextUtils.isEmpty(mModel.parkingName)) {
                setLoadingResult(true, "即将上线，敬请期待", R.drawable.ic_loading_fail_parking, null);
            } else {
                isOnlinePay = mModel.isOnlinePay;
                mName.setText(mModel.parkingName);
                mCount.setText(Html.fromHtml("总停车位：<font color=\"#ff7f00\">" + mModel.totalParkingSpace + "</font>"));
                mPrice.setText(Html.fromHtml("收费标准：<font color=\"#ff7f00\">" + mModel.feeStandard + "</font>"));
                mNotice.setText(mModel.discountInfo);

                // The separator lines, section title and notice text are shown only when there is
                // discount text, so an empty notice leaves no blank block.
                if (TextUtils.isEmpty(mModel.discountInfo)) {
                    findViewById(R.id.ap_line1).setVisibility(View.GONE);
                    findViewById(R.id.ap_line2).setVisibility(View.GONE);
                    findViewById(R.id.ap_line3).setVisibility(View.GONE);
                    findViewById(R.id.ap_title_1).setVisibility(View.GONE);
                    mNotice.setVisibility(View.GONE);
                } else {
                    findViewById(R.id.ap_line1).setVisibility(View.VISIBLE);
                    findViewById(R.id.ap_line2).setVisibility(View.VISIBLE);
                    findViewById(R.id.ap_line3).setVisibility(View.VISIBLE);
                    findViewById(R.id.ap_title_1).setVisibility(View.VISIBLE);
                    mNotice.setVisibility(View.VISIBLE);
                }
                url = mModel.requestUrl;

                // Without picUrl2 the banner and top line keep their layout visibility; with it,
                // the placeholder image is also used on load errors.
                if (!TextUtils.isEmpty(mModel.picUrl2)) {
                    vTopLine.setVisibility(View.VISIBLE);
                    imgTitle.setVisibility(View.VISIBLE);
                    Glide.with(context).load(ConstantHelperUtil.getUrlPic(mModel.picUrl2))
                            .placeholder(R.drawable.ic_stop_car_title)
                            .error(R.drawable.ic_stop_car_title)
                            .into(imgTitle);
                }
                // The loading state is cleared before the scroll view is revealed, so the filled
                // details appear only on success.
                setLoadingResult(false, response.toString(), R.drawable.ic_loading_fail_parking, null);
                os.setVisibility(View.VISIBLE);
            }

        } else {
            setLoadingResult(true, "即将上线，敬请期待", R.drawable.ic_loading_fail_parking, null);
        }
    }

}
