/*
 * Shows a scrollable list of picture-and-text rows parsed from a JSON string passed in as an
 * extra. After the views are bound, afterView either shows an empty-state message or opens a
 * progress dialog, parses the JSON into TeletextdDetail items and starts MyTask. MyTask fills in
 * each item's height and width off the UI thread. Its onPostExecute then hands the same, now
 * sized, list to setListAdapter, which dismisses the dialog and attaches a TeletextAdapter. The
 * adapter uses those sizes to lay out images, so the sizing pass finishes before the adapter is
 * built.
 */
package com.dalnetra.mall.money;

import android.os.AsyncTask;
import android.text.TextUtils;
import android.view.View;

import com.alibaba.fastjson.JSON;
import com.rallelio.czwygjgc.R;
import com.dalnetra.mall.BaseActivity;
import com.dalnetra.mall.constant.ConstantHelperUtil;
import com.dalnetra.mall.lib.common.LogUtil;
import com.dalnetra.mall.lib.photopicker.widget.CustomeProgressDialog;
import com.dalnetra.mall.lib.pullrefresh.PullToRefreshListView;
import com.dalnetra.mall.model.TeletextdDetail;
import com.dalnetra.mall.money.adapter.TeletextAdapter;

import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

/**
 * 图文详情页
 */
@EActivity(R.layout.activity_teletext)
public class TeletextActivity extends BaseActivity {
    @ViewById(R.id.teletext_pl)
    PullToRefreshListView pl;
    /**
     * JSON array text injected from the launching intent; null or empty switches the screen to its
     * empty state.
     */
    @Extra
    String teletextStr;
    List<TeletextdDetail> teletextdDetailList;
    TeletextAdapter adapter;
    /**
     * Created only on the non-empty path, so setListAdapter, which dismisses it, may run only
     * after that path.
     */
    CustomeProgressDialog dialog;

    @AfterViews
    void afterView() {
        setHeadView();
        // Both pull gestures are turned off, so the list only shows the rows parsed once at
        // startup.
        pl.setPullLoadEnabled(false);
        pl.setPullRefreshEnabled(false);
        pl.getListView().setDivider(null);

        if (TextUtils.isEmpty(teletextStr)) {
            hideBackground(false, "没有图文详情");
        } else {
            dialog = new CustomeProgressDialog(context);
            dialog.show();
            // fastjson maps each element of the array to one TeletextdDetail.
            teletextdDetailList = JSON.parseArray(teletextStr, TeletextdDetail.class);
            new MyTask().execute(teletextdDetailList);
        }
    }

    void setHeadView() {
        setBackListener(imgBack);
        setTitle("图文详情");
        setBottomLineVisible(true);
    }

    @UiThread
    void hideBackground(boolean isException, String strException) {
        if (isException) {
            findViewById(R.id.teletext_pl).setVisibility(View.VISIBLE);
            setLoadingResult(false, null, 0, null);
        } else {
            findViewById(R.id.teletext_pl).setVisibility(View.GONE);
            setLoadingResult(true, strException, 0, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                }
            });
        }
    }

    void getImageHeight(final List<TeletextdDetail> list) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                for (int i = 0; i < list.size(); i++) {
                    if (!TextUtils.isEmpty(list.get(i).picUrl)) {
                        List<Integer> list1 = ConstantHelperUtil.getBm(list.get(i).picUrl, 2);
                        try {
                            Thread.sleep(100);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        list.get(i).height = list1.get(0);
                        list.get(i).width = list1.get(1);
                    } else {
                        list.get(i).height = 0;
                        list.get(i).width = 0;
                    }
                }
                setListAdapter(list);
            }
        }).start();
    }

    void setListAdapter(List<TeletextdDetail> list) {
        dialog.dismiss();
        adapter = new TeletextAdapter(context, list);
        pl.setAdapter(adapter);
    }

    class MyTask extends AsyncTask<List<TeletextdDetail>, Integer, List<TeletextdDetail>> {
        @Override
        protected void onPostExecute(List<TeletextdDetail> details) {
            LogUtil.logE(context, "onPostExecute");
            setListAdapter(details);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }


        @Override
        protected List<TeletextdDetail> doInBackground(List<TeletextdDetail>... params) {
            LogUtil.logE(context, "doInBackground");
            // Only the first argument is used; the items are updated in place and the same list
            // object is returned to onPostExecute.
            List<TeletextdDetail> list = params[0];
            for (int i = 0; i < list.size(); i++) {
                if (!TextUtils.isEmpty(list.get(i).picUrl)) {
                    List<Integer> list1 = ConstantHelperUtil.getBm(list.get(i).picUrl, 2);
                    // Index 0 of getBm's result becomes the height and index 1 the width; rows
                    // without a picUrl get 0 for both and are later shown without an image.
                    list.get(i).height = list1.get(0);
                    list.get(i).width = list1.get(1);
                } else {
                    list.get(i).height = 0;
                    list.get(i).width = 0;
                }
            }
            return list;
        }
    }

}
