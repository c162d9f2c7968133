/*
 * Shows the online parking payment records for one plate in a single non-paging list. afterview
 * picks the plate, sets up a header with it and sends the order request; the handler passes the
 * reply to response, which appends the records and reveals the header. Pull refresh and paging are
 * turned off, so the list is loaded once per visit.
 */
package com.dalnetra.mall.ui.body;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.rallelio.czwygjgc.R;
import com.dalnetra.mall.BaseActivity;
import com.dalnetra.mall.constant.MyRequestHandler;
import com.dalnetra.mall.lib.net.RequestTaskManager;
import com.dalnetra.mall.lib.pullrefresh.PullToRefreshListView;
import com.dalnetra.mall.model.ParkingHistoryParam;
import com.dalnetra.mall.ui.body.adapter.ParkingHistoryAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_parking_history)
public class ParkingHistoryActivity extends BaseActivity {
    @ViewById(R.id.ph_pl)
    PullToRefreshListView pl;
    @ViewById(R.id.ph_notice)
    TextView mNotice;
    @Extra
    String carNum;
    TextView titleText;
    List<ParkingHistoryParam> mList;
    ParkingHistoryAdapter adapter;

    @AfterViews
    void afterview() {
        setBackListener(imgBack);
        setTitle("在线缴费记录");
        // A plate passed as an extra wins; otherwise the last stored plate is used, and an empty
        // string if none is stored.
        carNum = TextUtils.isEmpty(carNum) ? spUtil.getData("parking_num", "").toString() : carNum;
        // All three loading modes are off, so request runs only from afterview.
        pl.setPullLoadEnabled(false);
        pl.setPullRefreshEnabled(false);
        pl.setScrollLoadEnabled(false);

        mList = new ArrayList<>();
        View v = View.inflate(context, R.layout.item_parking_history_title, null);
        titleText = (TextView) v.findViewById(R.id.ipht_title);
        titleText.setText("车牌号 " + carNum);
        // The plate header stays invisible until records arrive, so it does not appear over a
        // loading or failed screen.
        titleText.setVisibility(View.INVISIBLE);
        adapter = new ParkingHistoryAdapter(context, mList);
        // The header view is added before the adapter is set, which is the order ListView needs.
        pl.getListView().addHeaderView(v);
        pl.setAdapter(adapter);
        pl.getListView().setDividerHeight(0);
        request();

    }

    MyRequestHandler mHanler = new MyRequestHandler() {

        @Override
        public void onSuccess(final Object response, String header) {
            response(response.toString());
        }

        @Override
        public void onFailure(final Object response, String header) {
            setLoadingResult(true, response.toString(), 0, null);
        }
    };

    //获取在线缴费记录
    void request() {
        Map<String, Object> param = new HashMap<>();
        // The request is scoped by plate, the stored user id and the stored mall id.
        param.put("carNo", carNum);
        param.put("custId", spUtil.getData("user_id", ""));
        param.put("mallId", spUtil.getData("mall_id", ""));
        new RequestTaskManager().requestDataByPost(context, true, "/park/order/list.json", "tag", param, mHanler);
    }


    void response(String response) {

        // An empty reply is parsed as "[]", so it adds nothing and the empty notice is shown below
        // instead.
        mList.addAll(JSON.parseArray(TextUtils.isEmpty(response) ? "[]" : response, ParkingHistoryParam.class));
        adapter.notifyDataSetChanged();
        titleText.setVisibility(View.VISIBLE);
        // The notice appears only when no records were returned; otherwise it is removed from the
        // layout.
        if (mList.size() == 0) {
            mNotice.setVisibility(View.VISIBLE);
        } else {
            mNotice.setVisibility(View.GONE);
        }
    }
}
