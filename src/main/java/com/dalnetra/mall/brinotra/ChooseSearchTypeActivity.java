/*
 * Lets the user pick a route start or end point in a mall and returns it to the caller as a JSON
 * map point, a name and an area id. The point comes by one of three paths: a merchant search whose
 * result list and floor chooser lead to finishResult, a map picker started for result whose extras
 * are passed straight through, or an indoor location fix from the SDK singleton, watched by a
 * timeout timer. Search history is kept per mall id in storage as a JSON array, oldest first, and
 * held in record newest first for display. The query lives in input, set by the text listener
 * before each request.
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
import com.brivono.sdk.bean.BrinotraLocInfo;
import com.brivono.sdk.bluetooth.bean.BrinotraLocServerBeaconInfo;
import com.brivono.sdk.config.BrinotraLocationConfig;
import com.brivono.sdk.interfaces.OnLocationDataChangeListener;
import com.brivono.sdk.util.BrinotraLocationEnum;
import com.brivono.sdk.wifi.bean.ServerApInfo;
import com.dalnetra.mall.BaseActivity;
import com.dalnetra.mall.constant.CommonObjectUtil;
import com.dalnetra.mall.constant.ConstantHelperUtil;
import com.dalnetra.mall.constant.ErrorCodeUtil;
import com.dalnetra.mall.constant.MyRequestHandler;
import com.dalnetra.mall.lib.common.CommonFunction;
import com.dalnetra.mall.lib.common.ToastUtil;
import com.dalnetra.mall.lib.net.RequestTaskManager;
import com.dalnetra.mall.lib.photopicker.widget.CustomeProgressDialog;
import com.dalnetra.mall.model.HomeMallInfo;
import com.dalnetra.mall.model.MallSearch;
import com.dalnetra.mall.ui.merchant.adapter.MallsearchAdapter;
import com.dalnetra.mall.widget.BlueToothUtil;
import com.dalnetra.mall.widget.DialogBottomChoose;
import com.dalnetra.mall.widget.NoScrollGirdView;
import com.dalnetra.mall.widget.SpecialLLWithEditText;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_choose_search_type)
public class ChooseSearchTypeActivity extends BaseActivity{
	@ViewById(R.id.cst_record)
	NoScrollGirdView gv;
	@ViewById(R.id.cst_result)
	ListView lv;
	@ViewById(R.id.cst_cancle)
	TextView cancle;
	@ViewById(R.id.cst_back)
	ImageView cstback;
	@ViewById(R.id.cst_empty)
	TextView empty;
	@ViewById(R.id.cst_inputtext)
	SpecialLLWithEditText inputtext;
	/**
	 * Last parsed search response; empty until the first reply, and read by the cancel click to
	 * tell whether the query found nothing.
	 */
	List<HomeMallInfo> searchMallList = new ArrayList<HomeMallInfo>();
	MallsearchAdapter adapter;
	/**
	 * type "1" means the start point is being chosen, any other value the end point; fid, mid and
	 * floor are only passed on to the map picker.
	 */
	@Extra
	String floor, type, mid, fid;
	CustomeProgressDialog dialog;
	/**
	 * Current query, set by the text listener before request() reads it; the empty string means
	 * the history view is shown.
	 */
	String input = "";
	/**
	 * Never changed in this class, so each request asks for page 1 only.
	 */
	String currentPage = "1";
	/**
	 * JSON of the chosen MapPoint, rebuilt on each pick just before finishResult.
	 */
	String point;
	/**
	 * Timeout timer of the current location attempt; both location callbacks cancel it.
	 */
	Timer timer;
	String brinotraId = "";
	double mapAngle;
	@AfterViews
	void afterViews() {
		// brinotra_angle must hold a number: an empty or missing stored value makes parseDouble
		// throw NumberFormatException before any view is set up.
		mapAngle = Double.parseDouble(spUtil.getData("brinotra_angle", "").toString());
		brinotraId = spUtil.getData("brinotra_id", "").toString();
		if("1".equals(type)){
			inputtext.setTextHint("请输入起点");
		} else{
			inputtext.setTextHint("请输入终点");
		}
		// initView fills record before historySearch binds it and setVisibleLayout reads its size,
		// so this order is needed; the location service is set up last.
		initView();
		historySearch();
		setListener();
		setVisibleLayout();
		initLocation();
	}
	/**
	 * History of the current mall, newest first; built in initView, which must run before anything
	 * reads it.
	 */
	private List<MallSearch> record;

	void initView(){
		record = new ArrayList<MallSearch>();
		// The storage key is the stored mall id itself, so each mall keeps its own history.
		String history = spUtil.getData(spUtil.getData("mall_id","").toString(), "").toString();
		if(!CommonFunction.isEmpty(history)){
			record.addAll(JSON.parseArray(history, MallSearch.class));
			// Only one entry, the oldest, is dropped per load and the trimmed list is written
			// back; e.g. 12 stored entries become 11.
			if(record.size() > 10){
				record.remove(0);
				spUtil.saveData(spUtil.getData("mall_id","").toString(),JSON.toJSONString(record));
			}
			// Storage is oldest first; reversing puts the newest at grid position 0.
			Collections.reverse(record);
		} 
	}
	void historySearch(){
		AdapterView.OnItemClickListener mHistoryItemClickListener = new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
				// The map list is rebuilt from record in its display order, so position matches
				// the tapped grid cell.
				String name = (String) getdata(record).get(position).get("name");
				inputtext.setText(name);
			}
		};
		SimpleAdapter historyAdapter = new SimpleAdapter(context,
				getdata(record), R.layout.item_map_search_text,
				new String[] { "name" }, new int[] { R.id.item_map_search_text });
		gv.setAdapter(historyAdapter);
		gv.setOnItemClickListener(mHistoryItemClickListener);
	}
	/**
	 * Turns history into the key maps SimpleAdapter reads; only the name key is bound to a view,
	 * id rides along.
	 */
	private List<Map<String, String>> getdata(List<MallSearch> records) {
		List<Map<String, String>> data = new ArrayList<Map<String, String>>();
		for (int i = 0; i < records.size(); i++) {
			Map<String, String> map = new HashMap<String, String>();
			map.put("name", records.get(i).getCtname());
			map.put("id", records.get(i).getCtid());
			data.add(map);
		}
		return data;
	}
	@Click({R.id.cst_cancle, R.id.cst_location, R.id.cst_empty, R.id.cst_back, R.id.cst_map_point})
	void click(View v) {
		// A click counts only if more than MIN_CLICK_DELAY_TIME ms passed since the last counted
		// one; a dropped click does not reset the clock.
		long currentTime = Calendar.getInstance().getTimeInMillis();
		if (currentTime - lastClickTime > ConstantHelperUtil.MIN_CLICK_DELAY_TIME) {
			lastClickTime = currentTime;
			onNoDoubleClick(v);
		}
	}
	private void onNoDoubleClick(final View v) {
		// location_type "1" needs Bluetooth and "2" needs Wi-Fi; any other value ignores the click
		// without a message.
		if(v.getId() == R.id.cst_location) {
			if ("1".equals(spUtil.getData("location_type", "").toString())) {
				if (!BlueToothUtil.isOpenBluethoot()) {
					ToastUtil.show(context, "定位失败, 未开启蓝牙");
					return;
				}
			} else if ("2".equals(spUtil.getData("location_type", "").toString())) {
				if (!BlueToothUtil.isWiFiActive(context)) {
					ToastUtil.show(context, "定位失败, 未开启WIFI");
					return;
				}
			} else {
				return;
			}
			// islocation keeps a second click from starting another attempt while one runs;
			// onLocationChanged and the timeout clear it.
			if (!islocation) {
				islocation = true;
				ToastUtil.show(context, "正在定位您的位置，请稍后...");
				BrinotraLocation.getInstance().startNavBrinotraLocation(locationDataChangeListener);
				dialog = new CustomeProgressDialog(context);
				dialog.show();
				setLocationInfo();
			}
		}
		// The picker's result comes back through onActivityResult with request code 1.
		if(v.getId() == R.id.cst_map_point) {
			ChoosePointActivity_.intent(context).fid(fid).mid(mid).floor(floor).startForResult(1);
			ToActivityAnim();
		}
		if(v.getId() == R.id.cst_cancle){
			// With a non-empty query that returned no merchants, the query is recorded under code
			// 10016 with a final flag of "0", where a picked result uses "1".
			if(searchMallList.size() == 0 && !TextUtils.isEmpty(input)){
				CommonObjectUtil.saveData(context, 10016, input, spUtil.getData("mall_id", "").toString(), "1", "0");
			}
		}
		if(v.getId() == R.id.cst_empty){
			// The list, the stored JSON and the grid adapter are all emptied before initView
			// reloads from storage, which now yields no entries, so the history block ends hidden.
			record.clear();
			spUtil.saveData(spUtil.getData("mall_id", "").toString(), "");
			historySearch();
			findViewById(R.id.cst_recordlayout).setVisibility(View.GONE);
			initView();
			if(record == null && record.size() > 0){
				historySearch();
			} else {
				findViewById(R.id.cst_recordlayout).setVisibility(View.GONE);
			}
		}
		if(v.getId() == R.id.cst_back){
			onBackPressed();
		}
	}
	private void setListener(){
		inputtext.changInputType(3);
        inputtext.setTexColor(getResources().getColor(R.color.tv_col3));
        inputtext.setMyChangeTextListener(new SpecialLLWithEditText.MyChangeTextListener() {
			@Override
			public void afterTextChange(String s, boolean isHasResult) {
				// Each change with text sends a fresh search; clearing the text hides results and
				// shows history again.
				input = s;
				if(!TextUtils.isEmpty(input)){
					request();
				} else {
					setVisibleLayout();
				}
			}
		});
	}
	void setListAdapter(List<HomeMallInfo> list){
		// A null or empty list shows the no-result view instead of the list; both cases hide the
		// hot record block.
		if(list != null && list.size() > 0){
			lv.setVisibility(View.VISIBLE);
			findViewById(R.id.cst_hotrecord).setVisibility(View.GONE);
			findViewById(R.id.cst_noresult).setVisibility(View.GONE);
			// A new adapter is built per response with the current query and the search callback.
			adapter = new MallsearchAdapter(context, list, search, input);
			lv.setAdapter(adapter);
		} else {
			findViewById(R.id.cst_hotrecord).setVisibility(View.GONE);
			findViewById(R.id.cst_noresult).setVisibility(View.VISIBLE);
			lv.setVisibility(View.GONE);
		}
	}
	/*************************************************************************
	 * 		搜索结果点击接口和操作
	 *************************************************************************/
	MallsearchAdapter.onClickSearch search = new MallsearchAdapter.onClickSearch() {
		@Override
		public void back(HomeMallInfo result) {
			if (result != null) {
				// record is flipped back to storage order so the new name lands at the end as
				// newest, then flipped again for display after saving; a name already in history
				// is not added twice.
				Collections.reverse(record);
				MallSearch mall = new MallSearch();
				if (record.size() > 0) {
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
				spUtil.saveData(spUtil.getData("mall_id",
						"").toString(), JSON.toJSONString(record));
				Collections.reverse(record);
				// History and the 10016 record are written before the floor chooser opens.
				CommonObjectUtil.saveData(context, 10016, result.ctName,
						spUtil.getData("mall_id",
								"").toString(), "1", "1");
				setresult(result);
			}
		}
	};
	private void setresult(final HomeMallInfo result) {
		// Labels are built in flshops order, so the dialog position indexes flshops directly; e.g.
		// shops F1 no. 101 and F2 no. 205 show "F1-101" and "F2-205", and picking position 1 uses
		// the F2 shop.
		List<String> list = new ArrayList<String>();
		for (int i = 0; i < result.flshops.size(); i++) {
			list.add(result.flshops.get(i).flName + "-" + result.flshops.get(i).shopNo);
		}
		new DialogBottomChoose(context, new DialogBottomChoose.ItemClickListener() {
			@Override
			public void onItemClick(int postion) {
				// enx and eny are strings parsed to floats; relId fills the MapPoint slot the
				// location path fills with fid, and mapAreaId becomes the third extra.
				point = JSON.toJSONString(new MapPoint(Float.parseFloat(result.flshops.get(postion).enx), Float.parseFloat(result.flshops.get(postion).eny), result.flshops.get(postion).relId));
				finishResult(point, result.ctName, result.flshops.get(postion).mapAreaId);
			}
		}, list).showDialog();
	}
	/*************************************************************************
	 *     网络请求和搜索历史
	 *************************************************************************/
	void request(){
		Map<String, Object> request = new HashMap<String, Object>();
		// Falls back to ConstantHelperUtil.mallId when no mall id is stored, unlike the history
		// key, which falls back to the empty string.
		request.put("cpId", spUtil.getData("mall_id", 
				ConstantHelperUtil.mallId));
		request.put("input", input);
		request.put("currentPage", currentPage);
		request.put("showMap", "1");
		String url = "/commercialtenant/CommercialTenant/SearchCommercialTenantList.json";
		RequestTaskManager taskManager = new RequestTaskManager();
		// The reply arrives in mHandler; replies are not matched to queries, so each one replaces
		// the shown list whatever text it was sent for.
		taskManager.requestDataByPost(context, false, url,null,request, mHandler);
	}
	void response(String result) {
		if (searchMallList.size() > 0 && searchMallList != null) {
			searchMallList.clear();
		}
		// The parsed array replaces the field outright, so the cancel check sees the latest
		// response.
		searchMallList = JSON.parseArray(result.toString(), HomeMallInfo.class);
		setListAdapter(searchMallList);
	}
	MyRequestHandler mHandler = new MyRequestHandler() {
		@Override
		public void onSuccess(Object result, String c_resultType, String c_functionType) {
			// An empty body leaves the previous results on screen.
			if (!TextUtils.isEmpty(result.toString())) {
				response(result.toString());
			}
		}
		@Override
		public void onFailure(Object result, String c_resultType, String c_functionType) {
			new ErrorCodeUtil(context).toErrorCode(c_functionType, result.toString());
		}
	};
	/**
	 * Exact, case-sensitive match on name only; ids are ignored.
	 */
	boolean isSaveSearch(String name) {
		for (int i = 0; i < record.size(); i++) {
			if (record.get(i).getCtname().equals(name)) {
				return true;
			}
		}
		return false;
	}
	private void setVisibleLayout() {
		// Resets to the idle view: results and no-result hidden, hot record shown, history shown
		// only when it has entries.
		lv.setVisibility(View.GONE);
		findViewById(R.id.cst_noresult).setVisibility(View.GONE);
		findViewById(R.id.cst_hotrecord).setVisibility(View.VISIBLE);
		if(record.size() > 0){
			findViewById(R.id.cst_recordlayout).setVisibility(View.VISIBLE);
		} else {
			findViewById(R.id.cst_recordlayout).setVisibility(View.GONE);
		}
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any request code is accepted; the three extras are forwarded under the same keys, so the
		// caller reads picker and search results alike.
		if(resultCode == RESULT_OK){
			if (data != null){
				String result = data.getStringExtra(ConstantHelperUtil.RESULT);
				String name = data.getStringExtra(ConstantHelperUtil.TYPE);
				String mapAreaId = data.getStringExtra(ConstantHelperUtil.RESULTTYPE);
				finishResult(result, name, mapAreaId);
			}
		}
	}
	/**
	 * Shared by all three paths: RESULT holds MapPoint JSON, TYPE the display name, RESULTTYPE the
	 * area id; the activity then closes.
	 */
	void finishResult(String result, String name, String mapAreaId){
		Intent intent = new Intent();
		intent.putExtra(ConstantHelperUtil.RESULT, result);
		intent.putExtra(ConstantHelperUtil.TYPE, name);
		intent.putExtra(ConstantHelperUtil.RESULTTYPE, mapAreaId);
		setResult(RESULT_OK, intent);
		finish();
	}
	
	/*************************************************************************************
	 *                           定  位
	 ***************************************************************************************/
	boolean islocation = false;
	private OnLocationDataChangeListener locationDataChangeListener = new OnLocationDataChangeListener() {
		@Override
		public void onLocation(float x, float y, String fid) {
			// The dialog is dismissed only while the activity is alive; the timer and the result
			// are handled either way.
			if(!context.isFinishing()){
				if(dialog != null && dialog. isShowing()){
					dialog. dismiss();
				}
			}
			if(timer != null){
				timer.cancel();
			}
			point = JSON.toJSONString(new MapPoint(x, y, fid));
			// fid is a String, so + concatenates: fid "F3", x 1.5, y 2.0 give "F31.52.0".
			finishResult(point,  "我的位置",  fid + x + y);
		}
		@Override
		public void onAngleChanged(float angle) {}
		@Override
		public void onScanBeaconList(List<BrinotraLocServerBeaconInfo> beaconList, String srvTile) {
		}
		@Override
		public void onScanAPList(List<ServerApInfo> apList, String seqTaile) {
		}
		@Override
		public void onLocationInertialChanged(float x, float y) {

		}
		@Override
		public void onLocationChanged(BrinotraLocationEnum.BrinotraLocationStatus status, BrinotraLocInfo brinotraLocInfo) {
			if (!context.isFinishing()) {
				if (dialog != null && dialog.isShowing()) {
					dialog.dismiss();
				}
			}
			if (timer != null) {
				timer.cancel();
			}
			islocation = false;
			// Only LOCATION_OK returns a point; any other status ends the attempt with a failure
			// toast and the screen stays open.
			if (status == BrinotraLocationEnum.BrinotraLocationStatus.LOCATION_OK) {
				float x = (float) brinotraLocInfo.getX();
				float y = (float) brinotraLocInfo.getY();
				point = JSON.toJSONString(new MapPoint(x, y, "" + brinotraLocInfo.getFid()));
				// The float cast makes + add before the text is made: fid 3, x 1.5, y 2.0 give
				// "6.5", unlike the concatenation in onLocation.
				finishResult(point, "我的位置", "" + ((float) brinotraLocInfo.getFid() + x + y));
			} else {
				ToastUtil.show(context, "定位失败");
			}
		}
	};
	void setLocationInfo(){
		timer = new Timer();
		TimerTask task = new TimerTask(){
			// The task runs at once, then every 1000 ms. time goes 10 to 0 on the tenth run, about
			// 9 s after start. Only then is the timeout shown, if the attempt is still running.
			int time = 10;
			@Override
			public void run() {
				time--;
				if(time <= 0){
					timer.cancel();
					if (islocation) {
						setMessage();
					}
				}
			}
		};
		timer.schedule(task, 0, 1000);
	}
	@UiThread
	void setMessage(){
		// The timer calls this from its own thread; @UiThread moves it to the UI thread, where it
		// ends the attempt and stops the location SDK.
		islocation = false;
		if(!context.isFinishing()){
			if(dialog != null && dialog. isShowing()){
				dialog. dismiss();
			}
		}
		ToastUtil.show(context, "定位超时，请稍后再试");
		BrinotraLocation.getInstance().stopNavBrinotraLocation();
	}
	private void initLocation(){
		// The SDK gets the stored brinotra id as its mid before any service starts.
		BrinotraLocationConfig.setContext(context);
		BrinotraLocationConfig.setDebug(false);
		BrinotraLocationConfig.setMid(brinotraId);
		// location_type "1" starts the Bluetooth service; "2" also passes the map angle and starts
		// the other service; any other value starts none.
		if("1".equals(spUtil.getData("location_type", "").toString())){
			BrinotraLocation.getInstance().initService(BrinotraLocationEnum.BrinotraLocationType.BRINOTRA_BT);
		} else if("2".equals(spUtil.getData("location_type", "").toString())) {
			BrinotraLocationConfig.setAngle(mapAngle);
			BrinotraLocation.getInstance().initService(BrinotraLocationEnum.BrinotraLocationType.BRINOTRA_GARVOTRO);
		}
	}
	@Override
	protected void onPause() {
		super.onPause();
		// Leaving the screen stops a running location attempt; it is stopped again on destroy.
		BrinotraLocation.getInstance().stopNavBrinotraLocation();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		BrinotraLocation.getInstance().stopNavBrinotraLocation();
	}
}
