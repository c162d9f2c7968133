/*
 * Lets the user pick a mall from a server list grouped by city, and suggests the nearest mall in
 * the city where the device is located. The list is shown first from a locally stored response and
 * then refreshed by a network request. Both paths go through response, which sorts the cities,
 * expands every group and builds a letter index bar from their pinyin initials. Location updates
 * call goChooseCity, which matches the located city against the loaded list and picks the closest
 * mall. Picking a mall, by tap or through the suggestion, writes its details to shared preferences
 * and then either opens the main screen or returns RESULT_OK.
 */
package com.dalnetra.mall.ui.setting;

import android.annotation.SuppressLint;
import android.app.PendingIntent;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.location.LocationManagerProxy;
import com.rallelio.czwygjgc.R;
import com.dalnetra.mall.BaseActivity;
import com.dalnetra.mall.constant.ErrorCodeUtil;
import com.dalnetra.mall.constant.LocationUtil;
import com.dalnetra.mall.constant.MyRequestHandler;
import com.dalnetra.mall.constant.ObjectComparator;
import com.dalnetra.mall.constant.PinYinUtils;
import com.dalnetra.mall.constant.PushHelperUtil;
import com.dalnetra.mall.constant.TCAgentUtil;
import com.dalnetra.mall.lib.common.CommonFunction;
import com.dalnetra.mall.lib.common.ConstantUtil;
import com.dalnetra.mall.lib.common.LogUtil;
import com.dalnetra.mall.lib.common.ToastUtil;
import com.dalnetra.mall.lib.common.WeixinApp;
import com.dalnetra.mall.lib.net.RequestTaskManager;
import com.dalnetra.mall.model.CityParam;
import com.dalnetra.mall.model.MallParam;
import com.dalnetra.mall.ui.MainActivity_;
import com.dalnetra.mall.ui.adapter.CityMallAdapter;
import com.dalnetra.mall.widget.SlideBarBaseView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.WeakHashMap;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;

/**
 * 选择城市选择商场
 */
@EActivity(R.layout.activity_choose_city)
public class ChooseCityActivity extends BaseActivity implements
		AMapLocationListener {
	@ViewById(R.id.sbv_lv)
	ExpandableListView plstCitys;
	@ViewById(R.id.cc_city)
	TextView city;
	@ViewById(R.id.cc_title)
	TextView titleNotice;
	@ViewById(R.id.list_position)
	TextView txtListPostionHint;
	@ViewById(R.id.sbv_block)
	SlideBarBaseView sbvBlock;
	@ViewById(R.id.cc_rbla)
	View rbla;

	/** 1: 选择商场后进入首页 */
	@Extra
	int classType;
	@Bean(PinYinUtils.class)
	PinYinUtils pinYinUtils;

	private CityMallAdapter adapter;
	/**
	 * Backs the adapter: response clears and refills it in place, and the child-click and flip
	 * handlers index it by group position.
	 */
	List<CityParam> mList = null;
	/**
	 * Nearest mall found by getModel in the city held by cityName; both stay null until a location
	 * matches a loaded city.
	 */
	MallParam newParam;
	String cityName;
	/** 定位的核心类 */
	LocationManagerProxy mLocationManagerProxy;
	/** 定位结果 */
	LocationUtil location;

	private PendingIntent mPendingIntent;

	public static final String GPSLOCATION_BROADCAST_ACTION = "com.brivono.apis.gpslocationdemo.broadcast";

	private Handler mHandler = new Handler() {

	};

	/** 首字母到分组位置的缓存 */
	WeakHashMap<String, Integer> positionsCache;

	/**
	 * Location is started before any data loads, so a fix can arrive while mList is still empty.
	 * request(true) shows the stored list at once, and request() then refreshes it from the
	 * network.
	 */
	@AfterViews
	void afterview() {
		if (classType == 1) {
			setSwipeBackEnable(false);
		}
		mList = new ArrayList<CityParam>();
		init();
		initView();
		request(true);
		request();
		// The child index maps straight into mList's mall list because the adapter is built from
		// that same list.
		plstCitys.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {

			@Override
			public boolean onChildClick(ExpandableListView parent, View v,
					int groupPosition, int childPosition, long id) {
				MallParam param = mList.get(groupPosition).mallList
						.get(childPosition);
				chooseCity(param, mList.get(groupPosition).cityName);
				return true;
			}
		});
		// Consuming group clicks keeps every group expanded as response left it.
		plstCitys.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {

			@Override
			public boolean onGroupClick(ExpandableListView parent, View v,
					int groupPosition, long id) {
				return true;// true表示拦截了系统的事件
			}
		});

		positionsCache = new WeakHashMap<String, Integer>();

		// The index bar stays hidden until getListPinyin has letters to show.
		sbvBlock.setFlipListener(new SlideBarFlipListener());
		sbvBlock.setVisibility(View.INVISIBLE);
	}

	/** 选择商场 */
	void chooseCity(MallParam param, String city) {
		// Saves the chosen mall's fields to preferences, then pushes its id into the static
		// ConstantUtil.mallID, push tags and the Weixin setup.
		TCAgentUtil.collectionEvents(context,
				"set_address_mall");
		spUtil.saveData("mall_id", param.id);
		spUtil.saveData("city_name", city);
		spUtil.saveData("mall_name", param.cpName);
		spUtil.saveData("mall_phone", param.telephone);
		spUtil.saveData("brinotra_id", param.maocooId);
		spUtil.saveData("brinotra_angle", param.deflection);
		// An empty or null location type or map flag is stored as "0", so these keys never hold an
		// empty string.
		spUtil.saveData("location_type", TextUtils
				.isEmpty(param.locationType) ? "0" : param.locationType);
		spUtil.saveData("enablemap",
				TextUtils.isEmpty(param.enableMap) ? "0" : param.enableMap);
		ConstantUtil.mallID = param.id;
		PushHelperUtil.setTags(context, param.id);
		setWeixinInfo(param.cpName, param.id);
		// With classType 1 this screen is replaced by the main screen; otherwise the caller
		// receives RESULT_OK.
		if (classType == 1) {
			MainActivity_.intent(context).start();
			finish();
			ToActivityAnim();
		} else {
			setResult(RESULT_OK);
			finish();
			overridePendingTransition(com.dalnetra.mall.lib.R.anim.alpha,
					com.dalnetra.mall.lib.R.anim.login_exit);
		}
	}

	void setWeixinInfo(String name, String mallId) {
		if (!TextUtils.isEmpty(mallId)) {
			WeixinApp.setWeixin(context, "0", 2);
		}
	}

	void initView() {
		setTitle("选择商场");
		titleNotice.setText("当前的城市可能是");
		city.setText(" " + "常州");
		setBackImage(R.drawable.ic_x_back);
		setBackListener(imgBack, 1);
	}

	/**
	 * Finishes directly without calling super; the custom exit animation is used only when the
	 * screen was not opened with classType 1.
	 */
	@Override
	public void onBackPressed() {
		finish();
		if (classType != 1) {
			overridePendingTransition(com.dalnetra.mall.lib.R.anim.alpha,
					com.dalnetra.mall.lib.R.anim.login_exit);
		}
	}

	void request() {
		request(false);
	}

	/**
	 * With isLastDa true, it reads the last stored response for this path through getNetDbLast and
	 * renders it at once if non-empty. With false, it posts to the same path and renders the reply
	 * in onSuccess, while failures go to ErrorCodeUtil. Empty results are skipped in both cases,
	 * so an already shown list is not wiped.
	 */
	void request(boolean isLastDa) {
		MyRequestHandler mHandler = new MyRequestHandler() {

			@Override
			public void onSuccess(Object result, String value) {
				if (!TextUtils.isEmpty(result.toString())) {
					response(result.toString());
				}
			}

			@Override
			public void onFailure(Object result, String tag, String errorCode) {
				new ErrorCodeUtil(context).toErrorCode(errorCode, result.toString());
			}
		};
		if (isLastDa) {
			String result = new MyRequestHandler()
					.getDbJson(new RequestTaskManager().getNetDbLast(context,
							"/mall/mall/queryCityMallList.json", null,
							86400000L));
			if (!CommonFunction.isEmpty(result)) {
				response(result);
			}
		} else {
			new RequestTaskManager().requestDataByPost(context, true,
					"/mall/mall/queryCityMallList.json", "chooseMall", null,
					mHandler, 86400000L);
		}
	}

	/**
	 * Rebuilds the list from a JSON array of cities: each city gets its full pinyin and pinyin
	 * initial, and the list is sorted with ObjectComparator before replacing mList's contents. If
	 * parseArray yields null, mList ends up empty and an empty adapter is set.
	 */
	void response(String result) {
		mList.clear();
		List<CityParam> temp = null;
		JSONArray array = JSONArray.parseArray(result.toString());
		if (array != null) {
			int length = array.size();
			temp = new ArrayList<CityParam>();
			for (int i = 0; i < length; i++) {
				CityParam param = JSON.parseObject(array.getString(i),
						CityParam.class);
				param.pinyin = pinYinUtils.getPingYin(param.cityName);
				param.pinyinInitial = pinYinUtils.getPingYinInitial(param.cityName);
				temp.add(param);
			}
			Collections.sort(temp, new ObjectComparator());
			mList.addAll(temp);
		}

		// A new adapter is set on every call, and every group is expanded here because consumed
		// group clicks cannot expand them.
		adapter = new CityMallAdapter(context, mList);
		plstCitys.setAdapter(adapter);
		// One initial per group, in sorted order, feeds the index bar.
		String[] pinyinInitials = new String[mList.size()];
		for (int i = 0; i < mList.size(); i++) {
			plstCitys.expandGroup(i);
			pinyinInitials[i] = mList.get(i).pinyinInitial;

		}
		getListPinyin(pinyinInitials);
	}

	/**
	 * @method getListPinyin
	 *         <p>
	 *         由城市拼音首字母生成侧边索引栏
	 *         </p>
	 * @param p
	 */
	void getListPinyin(String[] p) {
		// Only adjacent repeats are dropped, so the input must already be grouped by initial,
		// which the sort in response is relied on to do; for example, initials b, c, c, s give the
		// index letters B, C, S.
		if (p != null && p.length != 0) {
			List<String> temd = new ArrayList<>();
			for (int i = 0; i < p.length; i++) {
				if (temd.size() == 0) {
					temd.add(p[i]);
				} else if (!p[i - 1].equals(p[i])) {
					temd.add(p[i]);
				}
			}
			char[] wantedIndexs = new char[temd.size()];
			for (int j = 0; j < temd.size(); j++) {
				wantedIndexs[j] = temd.get(j).toUpperCase().charAt(0);
			}
			// The bar gets one twenty-sixth of rbla's height per letter, so a 520-pixel rbla with
			// three letters gives a 60-pixel bar.
			float height = rbla.getHeight();
			ViewGroup.LayoutParams params = sbvBlock.getLayoutParams();
			params.height = (int) (height / 26f * wantedIndexs.length);
			sbvBlock.setLayoutParams(params);
			sbvBlock.setVisibility(View.VISIBLE);
			sbvBlock.setIndexs(wantedIndexs);
		}
	}

	/**
	 * Scrolls the list to the first city group whose initial matches the touched letter, ignoring
	 * case, and shows that letter in a hint view until the finger lifts.
	 */
	class SlideBarFlipListener implements
			SlideBarBaseView.OnSlideBarBaseViewFlipListener {

		@SuppressLint("DefaultLocale")
		@Override
		public void onFlip(int index, String mChar) {
			txtListPostionHint.setVisibility(View.VISIBLE);
			txtListPostionHint.setText(mChar);
			// A cached position skips the linear search below on later touches of the same letter.
			Integer xianxiao = positionsCache.get(mChar);
			if (xianxiao != null) {
				plstCitys.setSelectedGroup(xianxiao);
				return;
			}
			// A letter with no matching group leaves the list where it is and is not cached.
			if (adapter == null || adapter.getGroupCount() <= 0) {
				return;
			}
			if (mList != null) {
				int length = mList.size();
				for (int i = 0; i < length; i++) {
					CityParam p = mList.get(i);
					if (mChar.equalsIgnoreCase(p.pinyinInitial)) {
						xianxiao = i;
						break;
					}
				}
				if (xianxiao != null && xianxiao != -1) {
					positionsCache.put(mChar, xianxiao);
					plstCitys.setSelectedGroup(xianxiao);
				}
			}
		}

		@Override
		public void onFlipUp() {
			txtListPostionHint.setVisibility(View.GONE);
		}

	}

	/**
	 * Runs only from afterview; results arrive in onLocationChanged(AMapLocation), and
	 * setGpsEnable(false) limits positioning to the network.
	 */
	private void init() {
		// 创建定位实例
		mLocationManagerProxy = LocationManagerProxy.getInstance(this);
		// 使用网络定位，每60秒定位一次，移动超过15米才返回新结果
		mLocationManagerProxy.setGpsEnable(false);
		mLocationManagerProxy.requestLocationData("lbs",
				60000L, 15, this);
	}

	@Override
	public void onLocationChanged(Location location) {

	}

	@Override
	public void onProviderDisabled(String provider) {

	}

	@Override
	public void onProviderEnabled(String provider) {

	}

	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) {

	}

	/**
	 * Each fix replaces location and reruns the match, so the notice line follows the latest
	 * position.
	 */
	@Override
	public void onLocationChanged(AMapLocation amapLocation) {
		location = new LocationUtil(amapLocation);
		goChooseCity();
	}

	/**
	 * Stops and destroys the location proxy whenever the screen pauses.
	 */
	@Override
	protected void onPause() {
		super.onPause();
		// 销毁定位请求
		mLocationManagerProxy.removeUpdates(this);
		mLocationManagerProxy.destroy();
	}

	/**
	 * Shows the located city in the notice line, followed by the nearest mall's name when getModel
	 * has found one.
	 */
	void goChooseCity() {
		if (location != null) {
			getModel();
			if (newParam != null) {
				titleNotice.setText(location.getCity() + " "
						+ newParam.cpName);
			} else {
				titleNotice.setText(location.getCity());
			}
		} else {
			ToastUtil.show(context, "尚未定位成功");
		}
	}

	/**
	 * For each loaded city that has malls and whose name is contained in the located city name,
	 * picks the mall with the smallest squared latitude and longitude difference; no square root
	 * is needed because only the order matters. When several cities match, the last in list order
	 * wins, and an earlier match stays if a later fix matches nothing. Example: at (30.00,
	 * 120.00), malls at (30.01, 120.00) and (29.98, 120.02) score 0.0001 and 0.0008, so the first
	 * is chosen.
	 */
	void getModel() {
		if (mList == null || mList.size() == 0) {
			return;
		}
		for (int i = 0; i < mList.size(); i++) {
			if (location.getCity().contains(mList.get(i).cityName)
					&& mList.get(i).mallList != null
					&& mList.get(i).mallList.size() > 0) {
				int index = 0;
				double distance = Double.MAX_VALUE;
				double lat = location.getLatitude();
				double lng = location.getLongitude();
				for (int j = 0; j < mList.get(i).mallList.size(); j++) {
					double newLat = mList.get(i).mallList.get(j).latitude;
					double newLng = mList.get(i).mallList.get(j).longitude;
					double newDistance = (lat - newLat) * (lat - newLat)
							+ (lng - newLng) * (lng - newLng);
					if (newDistance < distance) {
						index = j;
						distance = newDistance;
					}
				}
				cityName = mList.get(i).cityName;
				newParam = mList.get(i).mallList.get(index);
			}
		}
	}

	/**
	 * Returns true when either the GPS or the network location provider is enabled in system
	 * settings, logging both flags.
	 */
	public boolean isOPen1(final Context context) {
		boolean result = false;
		LocationManager locationManager = ((LocationManager) context
				.getSystemService(Context.LOCATION_SERVICE));
		// 判断是否开启了GPS功能
		boolean isGPSEnabled = locationManager
				.isProviderEnabled(android.location.LocationManager.GPS_PROVIDER);
		// 判断是否开启了网络定位功能
		boolean isNetworkEnabled = locationManager
				.isProviderEnabled(android.location.LocationManager.NETWORK_PROVIDER);
		if (isGPSEnabled || isNetworkEnabled) {
			LogUtil.logE(context, isGPSEnabled + "GPS定位");
			LogUtil.logE(context, isNetworkEnabled + "网络定位");
			result = true;
		}
		return result;
	}

	/**
	 * Returns true when the fixed package holds either the fine-location or the Wi-Fi-state
	 * permission, after logging each permission it requests; a missing package only prints a stack
	 * trace.
	 */
	public boolean isOPen() {
		boolean result = false;
		PackageManager pm = getPackageManager();
		boolean permission_gps = true;
		boolean permission_network = true;
		try {
			PackageInfo pinfo = pm.getPackageInfo(
					"com.rallelio.czwygjgc", PackageManager.GET_PERMISSIONS);
			String[] permissionInfo = pinfo.requestedPermissions;
			for (String p : permissionInfo) {
				LogUtil.logE(context, p);
			}
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		int ap_gps = pm.checkPermission("android.permission.ACCESS_FINE_LOCATION",
				"com.rallelio.czwygjgc");
		int ap_network = pm.checkPermission("android.permission.ACCESS_WIFI_STATE",
				"com.rallelio.czwygjgc");
		if (ap_gps == PackageManager.PERMISSION_GRANTED) {
			permission_gps = true;
		} else {
			permission_gps = false;
		}
		if (ap_network == PackageManager.PERMISSION_GRANTED) {
			permission_network = true;
		} else {
			permission_network = false;
		}
		if (permission_gps || permission_network) {
			LogUtil.logE(context, permission_gps + "GPS定位");
			LogUtil.logE(context, permission_network + "网络定位");
			result = true;
		}
		return result;
	}

	/**
	 * Makes the same two-permission test as isOPen but through checkCallingPermission on context,
	 * logging the raw check results in either branch.
	 */
	public boolean isOpen2() {
		boolean result = false;
		boolean permission_gps = true;
		boolean permission_network = true;
		int ap_gps = context.checkCallingPermission(
				"android.permission.ACCESS_FINE_LOCATION");
		int ap_network = context.checkCallingPermission(
				"android.permission.ACCESS_WIFI_STATE");
		if (ap_gps == PackageManager.PERMISSION_GRANTED) {
			permission_gps = true;
		} else {
			permission_gps = false;
		}
		if (ap_network == PackageManager.PERMISSION_GRANTED) {
			permission_network = true;
		} else {
			permission_network = false;
		}
		if (!permission_gps && !permission_network) {
			LogUtil.logE(
					context,
					context.checkCallingPermission(
							"android.permission.ACCESS_FINE_LOCATION")
							+ "GPS定位");
			LogUtil.logE(
					context,
					context.checkCallingPermission(
							"android.permission.ACCESS_WIFI_STATE")
							+ "网络定位");
		} else {
			LogUtil.logE(context, permission_gps + "GPS定位");
			LogUtil.logE(context, permission_network + "网络定位");
			LogUtil.logE(
					context,
					context.checkCallingPermission(
							"android.permission.ACCESS_FINE_LOCATION")
							+ "GPS定位");
			LogUtil.logE(
					context,
					context.checkCallingPermission(
							"android.permission.ACCESS_WIFI_STATE")
							+ "网络定位");
			result = true;
		}
		return result;
	}

	/**
	 * Confirms the suggested mall, and does nothing until getModel has matched one.
	 */
	@Click(R.id.cc_submit_location)
	void click() {
		if (newParam != null && cityName != null) {
			chooseCity(newParam, cityName);
		}
	}
}
