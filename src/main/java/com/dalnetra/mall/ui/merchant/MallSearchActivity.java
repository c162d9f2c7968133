/*
 * Lets the user search the shops of the current mall and returns the chosen shop's id and name to
 * the calling activity. Search history is stored as a JSON array in spUtil under a key equal to
 * the stored "mall_id" value, so each mall has its own list. The list is kept oldest-first in
 * storage and reversed to newest-first for the history grid. Each text change posts a search
 * request, and mHandler passes the reply to response, which fills the result list. Picking a
 * result appends it to the history, saves it, and finishes through goBack.
 */
package com.dalnetra.mall.ui.merchant;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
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
import com.dalnetra.mall.widget.SpecialLLWithEditText;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

/**
 * 商户搜索页面<p>
 */
@EActivity(R.layout.activity_mallsearch)
public class MallSearchActivity extends BaseActivity {

    /******************************** 控件 **************************************/
    @ViewById(R.id.mallsearch_back)
    ImageView back;
    @ViewById(R.id.mallsearch_inputtext)
    SpecialLLWithEditText mallsearch_inputtext;
    @ViewById(R.id.mallsearch_cancle)
    TextView mallsearch_cancle;
    @ViewById(R.id.mallsearch_record)
    GridView mallsearch_record;
    @ViewById(R.id.mallsearch_result)
    ListView mallsearch_result;
    @ViewById(R.id.mallsearch_recordlayout)
    LinearLayout mallsearch_recordlayout;
    @ViewById(R.id.mallsearch_empty)
    TextView mallsearch_empty;
    @ViewById(R.id.mallsearch_noresult)
    LinearLayout mallsearch_noresult;

    /******************************** 参数 **************************************/
    String input = "";
    String Id = "";
    String currentPage = "1";
    String ctName = "";

    /**
     * In-memory history shared by the grid, the duplicate check and the save path; it is
     * newest-first after initView.
     */
    public List<MallSearch> record;
    List<HomeMallInfo> searchMallList = new ArrayList<>();

    MallsearchAdapter adapter;
    /**
     * Runs when a result row is chosen. It reverses record back to storage order (oldest-first) so
     * that the new entry goes at the end as the newest. A shop whose name is already in the
     * history is not added again, but the list is still saved and the activity still returns.
     */
    MallsearchAdapter.onClickSearch search = new MallsearchAdapter.onClickSearch() {
        @Override
        public void back(HomeMallInfo result) {
            if (result != null) {
                Collections.reverse(record);
                MallSearch mall = new MallSearch();
//                保存
                if (record.size() > 0) {
//                    重复处理
                    if (!isSaveSearch(result.ctName)){
                        mall.setCtname(result.ctName);
                        mall.setCtid(result.id);
                        record.add(mall);
                    }
                } else {
                    mall.setCtname(result.ctName);
                    mall.setCtid(result.id);
                    record.add(mall);
                }
                spUtil.saveData(spUtil.getData("mall_id","").toString(),JSON.toJSONString(record));
                Id = result.id;
                ctName = result.ctName;
                CommonObjectUtil.saveData(context, 10016, result.ctName,
                        spUtil.getData("mall_id","").toString(), "0", "1");
                goBack(Id,ctName);
            }
        }
    };

    @AfterViews
    void after() {
        // initView must run before setVisibleLayout and setGridAdapter, because both read record,
        // which initView creates.
        initView();
        setVisibleLayout();
        setListener();
        setGridAdapter();
    }

    void initView() {
        record = new ArrayList<>();
        // Reads the value stored under the mall id as the history key; an empty string means there
        // is no history yet.
        String history = spUtil.getData(spUtil.getData("mall_id","").toString(), "").toString();
        if (!CommonFunction.isEmpty(history)) {
            record.addAll(JSON.parseArray(history, MallSearch.class));
            // Only one entry is dropped per load. For example, 11 stored entries become 10 once
            // the first (oldest) is removed, and the trimmed list is written back.
            if (record.size() > 10) {
                record.remove(0);
                spUtil.saveData(spUtil.getData("mall_id","").toString(), JSON.toJSONString(record));
            }
            // Reversed after trimming and saving, so storage stays oldest-first while the grid
            // shows the newest first.
            Collections.reverse(record);
        }
        mallsearch_inputtext.setFocusable(true);
    }

    private void setGridAdapter() {
        // getdata turns each history item into a map, and the "name" key is bound to the grid
        // item's text view.
        SimpleAdapter recordAdapter = new SimpleAdapter(context, getdata(record),
                R.layout.item_map_search_text, new String[]{"name"},
                new int[]{R.id.item_map_search_text});
        mallsearch_record.setAdapter(recordAdapter);
    }


    private void setListener() {
        mallsearch_record.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The list is rebuilt from record in the same order the grid adapter used, so
                // position maps to the tapped entry; the stored id and name are returned directly.
                goBack(getdata(record).get(position).get("id"), getdata(record).get(position).get("name"));
            }
        });
        mallsearch_cancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Records the typed text through CommonObjectUtil only when the last search
                // returned no shops and the input is not empty.
                if (searchMallList.size() == 0 && !TextUtils.isEmpty(input)) {
//                    没有记录,只保存搜索
                    CommonObjectUtil.saveData(context, 10016, input,
                            spUtil.getData("mall_id","").toString(), "0", "0");
                }
            }
        });

        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
                overridePendingTransition(R.anim.push_left_in, R.anim.push_right_out);
            }
        });

        mallsearch_inputtext.changInputType(3);
        mallsearch_inputtext.setTexColor(getResources().getColor(R.color.tv_col3));
        mallsearch_inputtext.setMyChangeTextListener(new SpecialLLWithEditText.MyChangeTextListener() {
            @Override
            public void afterTextChange(String text, boolean isNull) {
                // Every non-empty change sends a new request; clearing the text hides the results
                // and shows the history instead.
                input = text;
                if (!TextUtils.isEmpty(input)) {
                    request(searchlist);
                } else {
                    setVisibleLayout();
                }

            }
        });
        mallsearch_empty.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clears the in-memory list and overwrites the stored history with an empty
                // string. The initView call that follows therefore reloads nothing and leaves
                // record empty.
                record.clear();
                spUtil.saveData(spUtil.getData("mall_id","").toString(), "");
                setGridAdapter();
                mallsearch_recordlayout.setVisibility(View.GONE);
                initView();
                if (record == null && record.size() > 0) {
                    setGridAdapter();
                } else {
                    mallsearch_recordlayout.setVisibility(View.GONE);
                }
            }
        });
    }

    private void setVisibleLayout() {
        mallsearch_noresult.setVisibility(View.GONE);
        mallsearch_result.setVisibility(View.GONE);
        // Shows the history block only when at least one record exists; the result and no-result
        // views are always hidden here.
        if (record.size() > 0) {

            mallsearch_recordlayout.setVisibility(View.VISIBLE);
        } else {
            mallsearch_recordlayout.setVisibility(View.GONE);
        }
    }

    private void setListAdapter(List<HomeMallInfo> list) {
        // A null or empty reply shows the no-result view. Otherwise a new adapter is built for
        // each reply with the current input and the row callback.
        if (list != null && list.size() > 0) {
            mallsearch_result.setVisibility(View.VISIBLE);
            mallsearch_noresult.setVisibility(View.GONE);
            mallsearch_recordlayout.setVisibility(View.GONE);
            adapter = new MallsearchAdapter(context, list, search, input);
            mallsearch_result.setAdapter(adapter);
        } else {
            mallsearch_noresult.setVisibility(View.VISIBLE);
            mallsearch_recordlayout.setVisibility(View.GONE);
            mallsearch_result.setVisibility(View.GONE);
        }
    }

    /**
     * A linear scan that matches by shop name only, not by id.
     */
    boolean isSaveSearch(String name) {
        boolean flag = false;
        for (int i = 0; i < record.size(); i++) {
            if (record.get(i).getCtname().equals(name)) {
                flag = true;
                break;
            }
        }
        return flag;
    }

    private List<Map<String, String>> getdata(List<MallSearch> Mallsearch) {
        List<Map<String, String>> list = new ArrayList<>();
        for (int i = 0; i < Mallsearch.size(); i++) {
            Map<String, String> map = new HashMap<>();
            map.put("name", Mallsearch.get(i).getCtname());
            map.put("id", Mallsearch.get(i).getCtid());
            list.add(map);
        }
        return list;
    }

    /**
     * Tag that links request, the handler callbacks and response; only searchlist gets a URL in
     * request.
     */
    final String searchlist = "searchlist", searchone = "searchone";

    void request(String tag) {
        Map<String, Object> request = new HashMap<>();
        String url = null;
        if (TextUtils.equals(searchlist, tag)) {
            // Uses the stored mall id, or ConstantHelperUtil.mallId when none is saved;
            // currentPage stays "1" here.
            request.put("cpId", spUtil.getData("mall_id", ConstantHelperUtil.mallId));
            request.put("input", input);
            request.put("currentPage", currentPage);
            url = "/commercialtenant/CommercialTenant/SearchCommercialTenantList.json";
        }
        new RequestTaskManager().requestDataByPost(context, false, url, tag, request, mHandler);
    }

    MyRequestHandler mHandler = new MyRequestHandler() {
        @Override
        public void onSuccess(Object result, String value, String tag) {
            // Empty reply bodies are ignored, so the current view is left unchanged.
            if (!TextUtils.isEmpty(result.toString())) {
                response(result.toString(), tag);
            }
        }

        @Override
        public void onFailure(Object result, String tag, String errorCode) {
            new ErrorCodeUtil(context).toErrorCode(errorCode, result.toString());
        }
    };

    void response(String result, String tag) {
        if (searchlist.equals(tag)) {
            // Drops a reply that arrives after the input was cleared, so a late result does not
            // cover the history view.
            if (TextUtils.isEmpty(input)) {
                return;
            }
            if (searchMallList.size() > 0 && searchMallList != null) {
                searchMallList.clear();
            }
            // Replaces the list with the parsed JSON array of HomeMallInfo; the cancel button
            // checks its size.
            searchMallList = JSON.parseArray(result.toString(), HomeMallInfo.class);
            setListAdapter(searchMallList);
        }
    }

    void goBack(String result, String ctName1) {
        Intent data = new Intent();
        // Returns the shop id under RESULT and the shop name under TYPE with RESULT_OK, then
        // closes the page.
        data.putExtra(ConstantHelperUtil.RESULT, result);
        data.putExtra(ConstantHelperUtil.TYPE, ctName1);
        setResult(RESULT_OK, data);
        finish();
    }
}
