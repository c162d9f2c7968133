/*
 * Lists the user's saved licence plates, kept as a JSON string array under "park_count" in spUtil
 * and reloaded into mList on each onResume. New plates come back from InputTextActivity_ through
 * onActivityResult, are deduplicated and saved; deletions go through a confirm dialog in edit mode
 * and are saved the same way. Choosing a plate either returns it to the caller or opens
 * ParkingPayActivity_ with it, depending on the type extra.
 */
package com.dalnetra.mall.ui.body;

import android.content.Intent;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;

import com.alibaba.fastjson.JSON;
import com.rallelio.czwygjgc.R;
import com.dalnetra.mall.BaseActivity;
import com.dalnetra.mall.constant.ConstantHelperUtil;
import com.dalnetra.mall.constant.NoDoubleClickListener;
import com.dalnetra.mall.ui.account.InputTextActivity_;
import com.dalnetra.mall.ui.body.adapter.CarNumListAdapter;
import com.dalnetra.mall.widget.DialogTips;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_car_num_list)
public class CarNumListActivity extends BaseActivity {
    @ViewById(R.id.cnl_pl)
    RecyclerView pl;
    List<String> mList;
    CarNumListAdapter adapter;

    @Extra
    int type;// 0 返回选中的车牌号，其他 打开停车缴费

    @AfterViews
    void afterview() {
        setBackListener(imgBack);
        setTitle("你的车牌号");
        mList = new ArrayList<>();
        // Toggles the adapter's delete mode, labelling the button 完成 while it is on and 编辑 when it
        // is off.
        setRightText("编辑", new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                adapter.setIsDel();
                if (adapter.getIsDel()) {
                    tvRightText.setText("完成");
                } else {
                    tvRightText.setText("编辑");
                }
            }
        });
        pl.setHasFixedSize(true);
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(context);
        pl.setLayoutManager(layoutManager);
        adapter = new CarNumListAdapter(context, mList, delclick);
        pl.setAdapter(adapter);
        pl.setItemAnimator(new DefaultItemAnimator());
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The list is rebuilt from the stored JSON array on every resume, so storage holds the
        // source copy; an empty string means no plates, which hides the divider and shows the
        // notice.
        mList.clear();
        String carNum = spUtil.getData("park_count", "").toString();
        if (!TextUtils.isEmpty(carNum)) {
            mList.addAll(JSON.parseArray(carNum, String.class));
            findViewById(R.id.cnl_notice).setVisibility(View.GONE);
        } else {
            findViewById(R.id.cnl_line).setVisibility(View.GONE);
            findViewById(R.id.cnl_notice).setVisibility(View.VISIBLE);
        }
        adapter.notifyDataSetChanged();
    }

    @Click(R.id.tv_tvRightText)
    void click() {
        // Leaves delete mode before opening InputTextActivity_ with type 6; its result comes back
        // under request code 1.
        if (adapter.getIsDel()) {
            adapter.setIsDel();
        }
        tvRightText.setText("编辑");
        InputTextActivity_.intent(context).type(6).startForResult(1);
        ToActivityAnim();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only RESULT_OK is handled, and the new plate is read from the ConstantHelperUtil.RESULT
        // extra.
        if (resultCode == RESULT_OK) {
            String value = data.getStringExtra(ConstantHelperUtil.RESULT);
            isAddCarNum(value);
            adapter.add(mList.size());
        }
    }

    /**
     * Adds a plate only if no exact match exists, e.g. with [A1], adding A1 returns unchanged
     * while A2 gives [A1, A2]; each addition is saved to park_count at once.
     */
    void isAddCarNum(String name) {
        if (mList.size() != 0) {
            for (int i = 0; i < mList.size(); i++) {
                if (TextUtils.equals(name, mList.get(i))) {
                    return;
                }
            }
        }
        findViewById(R.id.cnl_notice).setVisibility(View.GONE);
        mList.add(name);
        findViewById(R.id.cnl_line).setVisibility(View.VISIBLE);
        spUtil.saveData("park_count", JSON.toJSONString(mList));
    }

    CarNumListAdapter.CarNumDel delclick = new CarNumListAdapter.CarNumDel() {
        @Override
        public void back(final int positon) {
            DelCarNum(positon);
        }

        @Override
        public void choose(int position) {
            // onBackPressed goes through the override below, so if delete mode is on it is only
            // switched off and the activity stays open.
            if (type == 0) {
                Intent data = new Intent();
                data.putExtra(ConstantHelperUtil.RESULT, mList.get(position));
                setResult(RESULT_OK, data);
                onBackPressed();
            } else {
                // finish() takes this list off the back stack, so going back from the payment
                // screen does not return here.
                ParkingPayActivity_.intent(context).carNum(mList.get(position)).start();
                ToActivityAnim();
                finish();
            }
        }
    };

    void DelCarNum(final int position) {
        DialogTips.showDialog(context, "", "是否删除车牌号？", "取消", "确定", new DialogTips.OnClickCancelListener() {
            @Override
            public void clickCancel(View view) {
                DialogTips.dismissDialog();
            }
        }, new DialogTips.OnClickSureListener() {
            @Override
            public void clickSure(View view) {
                // The bound check skips removal for a position no longer in the list.
                if(mList.size() > position){
                    mList.remove(position);
                }
                if(mList.size() > 0){
                    adapter.notifyDataSetChanged();
                }
                spUtil.saveData("park_count", JSON.toJSONString(mList));
                if (mList.size() == 0) {
                    // Deleting the last plate broadcasts "finish_activity", which
                    // ActiveListActivity closes itself on, and switches this screen to the empty
                    // notice.
                    sendBroadcast(new Intent("finish_activity"));
                    findViewById(R.id.cnl_notice).setVisibility(View.VISIBLE);
                    findViewById(R.id.cnl_line).setVisibility(View.GONE);
                }
                DialogTips.dismissDialog();
            }
        });
    }

    @Override
    public void onBackPressed() {
        // Back first leaves delete mode and only closes the screen when delete mode is already
        // off.
        if (adapter.getIsDel()) {
            adapter.setIsDel();
            tvRightText.setText("编辑");
        } else {
            super.onBackPressed();
        }
    }
}
