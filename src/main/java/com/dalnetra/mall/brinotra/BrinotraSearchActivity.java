/*
 * Lets the user pick a destination inside a mall, either a fixed facility from the hot grid or a
 * shop found by keyword, and returns it to the caller through setResult before going back. Each
 * change of the input text sends a POST search, the JSON reply becomes the result list, and
 * choosing a shop opens a bottom sheet of its floor locations. Picked shops are kept in a per-mall
 * history in shared preferences, stored oldest first under a key equal to the saved mall_id value
 * and held newest first in record. When the input is emptied, the results are hidden and the hot
 * and history sections show again.
 */
package com.dalnetra.mall.brinotra;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.rallelio.czwygjgc.R;
import com.dalnetra.mall.BaseActivity;
import com.dalnetra.mall.constant.CommonObjectUtil;
import com.dalnetra.mall.constant.ConstantHelperUtil;
import com.dalnetra.mall.constant.ErrorCodeUtil;
import com.dalnetra.mall.constant.MyRequestHandler;
import com.dalnetra.mall.lib.common.CommonFunction;
import com.dalnetra.mall.lib.net.RequestTaskManager;
import com.dalnetra.mall.model.HomeMallInfo;
import com.dalnetra.mall.model.MallSearch;
import com.dalnetra.mall.ui.merchant.adapter.MallsearchAdapter;
import com.dalnetra.mall.widget.DialogBottomChoose;
import com.dalnetra.mall.widget.NoScrollGirdView;
import com.dalnetra.mall.widget.SpecialLLWithEditText;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_brinotra_search)
public class BrinotraSearchActivity extends BaseActivity {
    //返回按钮
    @ViewById(R.id.mapsearch_back)
    ImageView mapBack;
    //取消按钮
    @ViewById(R.id.mapsearch_cancle)
    TextView cancle;
    //热门list
    @ViewById(R.id.mapsearch_hot)
    NoScrollGirdView hotGridView;
    //history list
    @ViewById(R.id.mapsearch_record)
    NoScrollGirdView recordGridView;
    //清空历史记录
    @ViewById(R.id.mapsearch_empty)
    TextView empty;
    //输入框
    @ViewById(R.id.mapsearch_inputtext)
    SpecialLLWithEditText inputText;
    //搜索结果列表
    @ViewById(R.id.mapsearch_result)
    ListView result;
    //搜索记录集合
    private List<MallSearch> record;
    /**
     * Latest search results; response replaces this list, and the cancel button reads it to tell
     * whether the last query found nothing.
     */
    List<HomeMallInfo> searchMallList = new ArrayList<>();
    /**
     * input mirrors the text box and is sent as the query; currentPage stays "1", so only the
     * first page is ever requested; ctId is set when a shop's floor dialog opens.
     */
    String input = "", currentPage = "1", ctId = "";

    @AfterViews
    void afterview() {
        hotSearch();
        // Order matters here: initView must fill record before historySearch builds its adapter
        // from it and before setVisibleLayout checks its size.
        initView();
        historySearch();
        setListener();
        setVisibleLayout();
    }

    void initView() {
        //初始化列表
        record = new ArrayList<>();
        //获取搜索记录
        String history = spUtil.getData(spUtil.getData("mall_id", "").toString(), "").toString();
        if (!CommonFunction.isEmpty(history)) {
            record.addAll(JSON.parseArray(history, MallSearch.class));
            // When more than ten entries were stored, only the first (oldest) one is dropped and
            // the shortened list saved back, e.g. eleven stored entries become ten.
            if (record.size() > 10) {
                record.remove(0);
                spUtil.saveData(spUtil.getData("mall_id", "").toString(), JSON.toJSONString(record));
            }
            // Stored order is oldest first; reversing puts the newest at the top of the grid, so
            // code that appends to record must reverse it back first.
            Collections.reverse(record);
        }
    }

    /**
     * 热门列表初始化
     */
    void hotSearch() {
        AdapterView.OnItemClickListener mHotItemClickListener = new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // Each item is a map built by getHotMap, so id is an Integer; tapping the second
                // entry returns extras id "2" and its name.
                HashMap<String, Object> itemMap = (HashMap<String, Object>) parent.getAdapter().getItem(position);
                if (itemMap != null) {
                    //添加搜索记录
                    CommonObjectUtil.saveData(context, 10016, itemMap.get("name").toString(), spUtil.getData("mall_id", "").toString(), "1", "1");
                    Intent intent = new Intent();
                    intent.putExtra("id", itemMap.get("id").toString());
                    intent.putExtra("name", itemMap.get("name").toString());
                    // The hot pick goes straight back to the caller as RESULT_OK without any
                    // network search.
                    BrinotraSearchActivity.this.setResult(RESULT_OK, intent);
                    BrinotraSearchActivity.this.onBackPressed();
                }
            }
        };
        // Only the name key is bound to the text view; the id rides along in the same map for the
        // click handler.
        SimpleAdapter hotAdapter = new SimpleAdapter(context, getListHot(), R.layout.item_map_search_text, new String[]{"name"}, new int[]{R.id.item_map_search_text});
        hotGridView.setAdapter(hotAdapter);
        hotGridView.setOnItemClickListener(mHotItemClickListener);
    }

    /**
     * 获取热门查询集合
     */
    List<HashMap<String, Object>> getListHot() {
        List<HashMap<String, Object>> hotList = new ArrayList<HashMap<String, Object>>();
        hotList.add(getHotMap("卫生间", 1));
        hotList.add(getHotMap("电梯", 2));
        hotList.add(getHotMap("自动扶梯", 3));
        hotList.add(getHotMap("收银台", 4));
        hotList.add(getHotMap("服务台", 5));
        hotList.add(getHotMap("商城出口", 6));
        return hotList;
    }

    /**
     * 设置热门搜索内容
     */
    HashMap<String, Object> getHotMap(String name, int id) {
        HashMap<String, Object> map = new HashMap<String, Object>();
        map.put("name", name);
        map.put("id", id);
        return map;
    }

    /**
     * 搜索记录初始化
     */
    void historySearch() {
        AdapterView.OnItemClickListener mHistoryItemClickListener = new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // Rebuilds the map list from record on each tap and indexes it by position, which
                // lines up with the adapter built from the same list.
                String str = (String) getdata(record).get(position).get("name");
                inputText.setText(str);
            }
        };
        SimpleAdapter historyAdapter = new SimpleAdapter(context, getdata(record), R.layout.item_map_search_text, new String[]{"name"}, new int[]{R.id.item_map_search_text});
        recordGridView.setAdapter(historyAdapter);
        recordGridView.setOnItemClickListener(mHistoryItemClickListener);
    }

    /**
     * 将搜索过的数据存放在Map中
     */
    private List<Map<String, String>> getdata(List<MallSearch> str) {
        // Converts each MallSearch into a map with name from ctname and id from ctid, keeping
        // order; an empty list gives an empty result.
        List<Map<String, String>> data = new ArrayList<>();
        for (int i = 0; i < str.size(); i++) {
            Map<String, String> map = new HashMap<>();
            map.put("name", str.get(i).getCtname());
            map.put("id", str.get(i).getCtid());
            data.add(map);
        }
        return data;
    }

    /**
     * 隐藏部分数据
     */
    private void setVisibleLayout() {
        // Resets to the idle state: results and the no-result notice are hidden, hot searches
        // shown, and the history block shown only when record has entries.
        findViewById(R.id.mapsearch_noresult).setVisibility(View.GONE);
        result.setVisibility(View.GONE);
        findViewById(R.id.mapsearch_hotrecord).setVisibility(View.VISIBLE);
        findViewById(R.id.mapsearch_hotlayout).setVisibility(View.VISIBLE);
        if (record.size() > 0) {
            findViewById(R.id.mapsearch_recordlayout).setVisibility(View.VISIBLE);
        } else {
            findViewById(R.id.mapsearch_recordlayout).setVisibility(View.GONE);
        }
    }

    /**
     * 设置监听
     */
    private void setListener() {
        cancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only a non-empty query that produced no results is reported, with "0" as the
                // last argument where the other calls pass "1".
                if (searchMallList.size() == 0 && !TextUtils.isEmpty(input)) {
                    CommonObjectUtil.saveData(context, 10016, input, spUtil.getData("mall_id", "").toString(), "1", "0");
                }
            }
        });
        mapBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BrinotraSearchActivity.this.finish();
                // Replaces the default closing transition with a slide animation.
                BrinotraSearchActivity.this.overridePendingTransition(R.anim.push_left_in, R.anim.push_right_out);
            }
        });
        inputText.changInputType(3);
        inputText.setTexColor(BrinotraSearchActivity.this.getResources().getColor(R.color.tv_col3));
        inputText.setMyChangeTextListener(new SpecialLLWithEditText.MyChangeTextListener() {
            @Override
            public void afterTextChange(String text, boolean isNull) {
                // Every text change issues a new request; an empty box returns to the idle layout
                // instead.
                input = text;
                if (!TextUtils.isEmpty(input)) {
                    BrinotraSearchActivity.this.request();
                } else {
                    setVisibleLayout();
                }
            }
        });
        //清空历史记录
        empty.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Wipes both the in-memory list and the stored value for this mall, then rebuilds
                // the grid so it shows nothing.
                record.clear();
                spUtil.saveData(spUtil.getData("mall_id", "").toString(), "");
                historySearch();
                findViewById(R.id.mapsearch_recordlayout).setVisibility(View.GONE);
                // Re-reading storage now yields an empty list because the saved value was just set
                // to an empty string.
                initView();
                if (record == null && record.size() > 0) {
                    historySearch();
                } else {
                    findViewById(R.id.mapsearch_recordlayout).setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * 查询具体店铺请求方法
     */
    void request() {
        Map<String, Object> request = new HashMap<>();
        // Falls back to ConstantHelperUtil.mallId when no mall_id has been saved.
        request.put("cpId", spUtil.getData("mall_id", ConstantHelperUtil.mallId));
        request.put("input", input);
        request.put("currentPage", currentPage);
        request.put("showMap", "1");
        String url = "/commercialtenant/CommercialTenant/SearchCommercialTenantList.json";
        RequestTaskManager mRequestTaskMgr = new RequestTaskManager();
        // The reply arrives in mHandler, which passes non-empty bodies to response.
        mRequestTaskMgr.requestDataByPost(context, false, url, null, request, mHandler);
    }

    MyRequestHandler mHandler = new MyRequestHandler() {
        @Override
        public void onSuccess(Object result, String byUrl, String flag) {
            // An empty body is ignored, leaving the previous results on screen.
            if (!TextUtils.isEmpty(result.toString())) {
                BrinotraSearchActivity.this.response(result.toString());
            }
        }

        @Override
        public void onFailure(Object info, String response, String errorNo) {
            // A failure leaves the current list in place and hands the error code and message to
            // ErrorCodeUtil.
            new ErrorCodeUtil(context).toErrorCode(errorNo, info.toString());
        }
    };

    /**
     * 处理返回的数据
     */
    void response(String result) {
        if (searchMallList.size() > 0 && searchMallList != null) {
            searchMallList.clear();
        }
        // The parsed list replaces the old one rather than being appended, so each reply shows
        // only the latest query's matches.
        searchMallList = JSON.parseArray(result.toString(), HomeMallInfo.class);
        setListAdapter(searchMallList);
    }

    /**
     * 具体店铺搜索按钮点击事件
     */
    MallsearchAdapter.onClickSearch mapsearch = new MallsearchAdapter.onClickSearch() {
        @Override
        public void back(HomeMallInfo result) {
            if (result != null) {
                //记录搜索记录
                Collections.reverse(record);
                MallSearch mall = new MallSearch();
                if (record.size() > 0) {
                    // Entries are deduplicated by shop name only: a name already in history is not
                    // added again, though the list is still saved.
                    if (!isSaveSearch(result.ctName)) {
                        mall.setCtname(result.ctName);
                        mall.setCtid(result.id);
                        record.add(mall);
                    }
                } else {
                    mall.setCtname(result.ctName);
                    mall.setCtid(result.id);
                    record.add(mall);
                }
                spUtil.saveData(spUtil.getData("mall_id", "").toString(), JSON.toJSONString(record));
                Collections.reverse(record);
                //添加搜索记录
                CommonObjectUtil.saveData(context, 10016, result.ctName, spUtil.getData("mall_id", "").toString(), "1", "1");
                //点击事件
                setDialog(result);
            }
        }
    };

    /**
     * 具体店铺数据展示
     */
    void setListAdapter(List<HomeMallInfo> list) {
        // A non-empty list replaces the hot/history block with the result list; an empty one shows
        // the no-result view instead.
        if (list.size() > 0) {
            result.setVisibility(View.VISIBLE);
            findViewById(R.id.mapsearch_hotrecord).setVisibility(View.GONE);
            findViewById(R.id.mapsearch_noresult).setVisibility(View.GONE);
            // mapsearch is passed as the adapter's callback, together with the list and the
            // current input.
            MallsearchAdapter adapter = new MallsearchAdapter(context, list, mapsearch, input);
            result.setAdapter(adapter);
        } else {
            result.setVisibility(View.GONE);
            findViewById(R.id.mapsearch_hotrecord).setVisibility(View.GONE);
            findViewById(R.id.mapsearch_noresult).setVisibility(View.VISIBLE);
        }
    }

    /**
     * 点击事件
     */
    void setDialog(final HomeMallInfo result) {
        ctId = result.id;
        List<String> list = new ArrayList<>();
        // One label per floor location, formatted flName-shopNo, so the dialog index equals the
        // index into flshops; e.g. a shop on two floors gives two choices.
        for (int i = 0; i < result.flshops.size(); i++) {
            list.add(result.flshops.get(i).flName + "-" + result.flshops.get(i).shopNo);
        }
        new DialogBottomChoose(context, new DialogBottomChoose.ItemClickListener() {
            @Override
            public void onItemClick(int postion) {
                // The chosen position indexes back into flshops to send that location's map area,
                // ids and enx/eny coordinates to the caller.
                BrinotraSearchActivity.this.goBack(result.flshops.get(postion).mapAreaId,
                        result.flshops.get(postion).ctId, result.flshops.get(postion).relId, result.ctName,
                        result.flshops.get(postion).enx, result.flshops.get(postion).eny);
            }
        }, list).showDialog();
    }

    /**
     * 判断搜索记录中是否包含要保存的内容
     */
    boolean isSaveSearch(String name) {
        boolean z;
        // Linear scan comparing getCtname with equals; returns true on the first match and false
        // when nothing matches or record is empty.
        for (int i = 0; i < record.size(); i++) {
            if (record.get(i).getCtname().equals(name)) {
                z = true;
                return z;
            }
        }
        z = false;
        return z;
    }

    /**
     * Hands the chosen location to the calling activity as RESULT_OK extras and leaves this screen
     * through onBackPressed.
     */
    void goBack(String mapAreaId, String ctId, String relId, String name, String enx, String eny) {
        Intent data = new Intent();
        data.putExtra("mapAreaId", mapAreaId);
        data.putExtra("ctId", ctId);
        data.putExtra("relId", relId);
        data.putExtra("ctName", name);
        data.putExtra("enx", enx);
        data.putExtra("eny", eny);
        BrinotraSearchActivity.this.setResult(RESULT_OK, data);
        BrinotraSearchActivity.this.onBackPressed();
    }
}
