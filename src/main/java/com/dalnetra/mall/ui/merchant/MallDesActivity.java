/*
 * Shows a merchant's introduction screen. After the views are bound it shows a progress dialog,
 * turns off the list's pull gestures and posts the merchant id to a detail endpoint. The JSON
 * reply is parsed into a merchant record. A header with the logo, name and blurred background is
 * added once, and the description entries get their image sizes filled in by a background task
 * before the adapter is set. Failures and empty descriptions go to hideBackground, which dismisses
 * the dialog and shows a message with a retry.
 */
package com.dalnetra.mall.ui.merchant;

import android.os.AsyncTask;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.rallelio.czwygjgc.R;
import com.lhkj.blurdemo.jni.ImageViewBlur;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.dalnetra.mall.BaseActivity;
import com.dalnetra.mall.constant.ConstantHelperUtil;
import com.dalnetra.mall.constant.DeviceInfoUtil;
import com.dalnetra.mall.constant.ErrorCodeUtil;
import com.dalnetra.mall.constant.ImageLoaderInitUtil;
import com.dalnetra.mall.constant.MyRequestHandler;
import com.dalnetra.mall.lib.common.DisplayUtil;
import com.dalnetra.mall.lib.net.RequestTaskManager;
import com.dalnetra.mall.lib.photopicker.widget.CustomeProgressDialog;
import com.dalnetra.mall.lib.pullrefresh.PullToRefreshListView;
import com.dalnetra.mall.model.HomeMallDes;
import com.dalnetra.mall.model.HomeMallInfo;
import com.dalnetra.mall.model.MallInfoEinty;
import com.dalnetra.mall.ui.merchant.adapter.MallDesAdapter;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_malldes)
public class MallDesActivity extends BaseActivity {

    @ViewById(R.id.malldes_view)
    PullToRefreshListView malldes_View;
    @ViewById(R.id.malldes_layout)
    LinearLayout malldes_layout;
    /**
     * Merchant id passed in with the launching intent; request sends "0" in its place when it is
     * null or empty.
     */
    @Extra
    String ctId;

    private MallDesAdapter adapter;
    private ImageViewBlur heard_img_bg;
    private ImageView heard_img_bg_dim;
    private ImageView heard_img;
    private TextView mallName;

    CustomeProgressDialog dialog;

    /**
     * Starts as an empty record and is replaced by the parsed commercialTenantDTO on every
     * successful response.
     */
    HomeMallInfo mallInfo = new HomeMallInfo();

    /**
     * Circular display options with the same placeholder for loading, empty and failed states,
     * used for the header logo.
     */
    DisplayImageOptions options = ImageLoaderInitUtil.getCircleDisplayImageOptions(R.drawable.ic_injoy_headbg_bg,
            R.drawable.ic_injoy_headbg_bg, R.drawable.ic_injoy_headbg_bg, true);

    DisplayImageOptions options1 = ImageLoaderInitUtil.getDisplayImageOptions(R.drawable.ic_fail_load,
            R.drawable.ic_fail_load, R.drawable.ic_fail_load, false);


    @AfterViews
    void after() {
        setheadtext();
        // The dialog must exist before request runs, because every response path ends in a dismiss
        // call on it.
        dialog = new CustomeProgressDialog(context);
        dialog.show();
        malldes_View.setPullLoadEnabled(false);
        malldes_View.setPullRefreshEnabled(false);
        malldes_View.getListView().setDivider(null);
        request();
    }

    void setheadtext() {
        setBackListener(imgBack);
        setTitle("商户介绍");
        setBottomLineVisible(true);
    }

    /*
          * 添加头部背景
          */
    void addViewHeader(HomeMallInfo mallInfo) {
        // The header is inflated without a parent and attached to the list before setListAdapter
        // runs on this path.
        View HeaderView = View.inflate(context, R.layout.malldes_heard, null);
        heard_img_bg = (ImageViewBlur) HeaderView.findViewById(R.id.malldes_head_bg);
        heard_img_bg_dim = (ImageView) HeaderView.findViewById(R.id.malldes_head_bg_dim);
        heard_img = (ImageView) HeaderView.findViewById(R.id.malldes_head);
        mallName = (TextView) HeaderView.findViewById(R.id.malldes_name);
        ImageLoader.getInstance().displayImage(ConstantHelperUtil.getUrlPic(mallInfo.logoPic2), heard_img, options);
        mallName.setText(mallInfo.ctName);
        malldes_View.getListView().addHeaderView(HeaderView);
        // The blur view takes the background URL directly instead of going through ImageLoader.
        heard_img_bg.setImage(ConstantHelperUtil.getUrlPic(mallInfo.showPicA2));
    }

    void request() {
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("id", (TextUtils.isEmpty(ctId)) ? "0" : ctId);
        String url = "/commercialtenant/CommercialTenant/QueryCommercialTenantDetail.json";
        // Results arrive in mHandler, which branches to response or hideBackground.
        new RequestTaskManager().requestDataByPost(context, false, url, null, map, mHandler);

    }

    MyRequestHandler mHandler = new MyRequestHandler() {

        @Override
        public void onSuccess(Object result, String value, String tag) {

            // result is dereferenced with toString, so a null result would throw here.
            if (!TextUtils.isEmpty(result.toString()))
            {
                response(result.toString());
            } else
            {
                // An empty body keeps the content layout visible and passes no retry listener, so
                // the list stays empty.
                hideBackground(true, result.toString());
            }
        }

        @Override
        public void onFailure(Object result, String tag, String errorCode) {
            // The error code is mapped to a message first, then the failure view with a retry is
            // shown.
            new ErrorCodeUtil(context).toErrorCode(errorCode, result.toString());
            hideBackground(false, result.toString());
        }
    };

    void response(String result) {
        MallInfoEinty mallInfoEinty = JSON.parseObject(result, MallInfoEinty.class);
        mallInfo = mallInfoEinty.commercialTenantDTO;
        // heard_img is set only by addViewHeader, so a repeated response does not stack a second
        // header.
        if (heard_img == null)
        {
            addViewHeader(mallInfo);
        }
        // An empty des1 never reaches setListAdapter, so hideBackground dismisses the progress
        // dialog on this path.
        if (mallInfo.des1.size() > 0)
        {
            new MyTask().execute(mallInfo.des1);
        } else
        {
            //加载布局消失，显示没有内容
            hideBackground(false, "该商户暂时没有商户介绍！");
        }
    }

    /**
     * Marked to run on the UI thread, so handler callbacks may call it from any thread.
     */
    @UiThread
    void hideBackground(boolean flag, String result) {
        dialog.dismiss();
        if (flag)
        {
            // With flag true the content is shown and the loading result is cleared. With flag
            // false the content is hidden and the message is shown with a listener that repeats
            // request.
            malldes_layout.setVisibility(View.VISIBLE);
            setLoadingResult(false, null, 0, null);
        } else
        {
            malldes_layout.setVisibility(View.GONE);
            setLoadingResult(true, result, 0, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    request();
                }
            });

        }
    }

    void getImageHeight(final List<HomeMallDes> list) {
        new Thread(new Runnable() {

            @Override
            public void run() {
                for (int i = 0; i < list.size(); i++)
                {
                    if (!TextUtils.isEmpty(list.get(i).picUrl))
                    {
                        List<Integer> BmSize = ConstantHelperUtil.getBm(list.get(i).picUrl2, 1);
                        try
                        {
                            Thread.sleep(100);
                        } catch (Exception e)
                        {
                            e.printStackTrace();
                        }
                        list.get(i).height = BmSize.get(0);
                        list.get(i).width = BmSize.get(1);
                    } else
                    {
                        list.get(i).height = 0;
                        list.get(i).width = 0;
                    }
                }
                setListAdapter(list);
            }
        }).start();
    }

    /**
     * Builds a fresh adapter on each call. It is reached from onPostExecute, so it runs on the
     * main thread.
     */
    void setListAdapter(List<HomeMallDes> list) {
        dialog.dismiss();
        adapter = new MallDesAdapter(context, list);
        malldes_View.setAdapter(adapter);
    }

    /**
     * Fills in the height and width of each description entry off the main thread, then hands the
     * same list to setListAdapter.
     */
    class MyTask extends AsyncTask<List<HomeMallDes>, Integer, List<HomeMallDes>> {

        @Override
        protected void onPostExecute(List<HomeMallDes> result) {
            setListAdapter(result);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }


        @Override
        protected List<HomeMallDes> doInBackground(List<HomeMallDes>... params) {
            final List<HomeMallDes> list = params[0];
            for (int i = 0; i < list.size(); i++)
            {
                // Entries with an empty picUrl get 0 by 0, so they reserve no image space.
                if (!TextUtils.isEmpty(list.get(i).picUrl))
                {
                    // The size is read from picUrl2, with index 0 as height and index 1 as width.
                    List<Integer> BmSize = ConstantHelperUtil.getBm(list.get(i).picUrl2, 1);
                    // fall back to a default size when the image size is unknown
                    if (BmSize == null || BmSize.size() < 2)
                    {
                        // For example, a 1080 px wide screen where 30 dp is 90 px gives height 990
                        // and a fixed width of 350.
                        int w = DeviceInfoUtil.getWidth(context);
                        list.get(i).height = w - DisplayUtil.dip2px(context, 30);
                        list.get(i).width = 350;
                    } else
                    {
                        list.get(i).height = BmSize.get(0);
                        list.get(i).width = BmSize.get(1);
                    }

                } else
                {
                    list.get(i).height = 0;
                    list.get(i).width = 0;
                }
            }

            // The input list is changed in place and returned, so the adapter receives the same
            // objects held in mallInfo.des1.
            return list;
        }
    }

}
