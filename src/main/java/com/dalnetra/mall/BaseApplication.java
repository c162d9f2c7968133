/*
 * Application class that keeps a static list of live screens, starts analytics, push and other
 * third-party SDKs at launch, and selects the server base URL. AndroidAnnotations injects
 * imageLoaderInitUtil and then runs initConfig, which stores the static instance, sets up the
 * image loader and calls setBaseURL(2). The static helpers finish screens in the shared activitys
 * list to exit the app, close everything or return to the home screen.
 */
package com.dalnetra.mall;

import android.app.Activity;
import android.app.Application;
import android.support.multidex.MultiDex;

import cn.jpush.android.api.JPushInterface;

import com.sdu.didi.openapi.DIOpenSDK;
import com.tendcloud.tenddata.TCAgent;
import com.umeng.analytics.MobclickAgent;
import com.dalnetra.mall.constant.ConstantHelperUtil;
import com.dalnetra.mall.constant.ImageLoaderInitUtil;
import com.dalnetra.mall.lib.common.ConstantUtil;
import com.dalnetra.mall.lib.common.LogUtil;
import com.dalnetra.mall.ui.MainActivity_;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.AfterInject;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EApplication;

@EApplication
public class BaseApplication extends Application {
	/**
	 * Set in initConfig, so getApplication returns null until injection has run.
	 */
	private static BaseApplication   context;
	public static List<Activity> activitys = new ArrayList<Activity>();

	@Bean(ImageLoaderInitUtil.class)
	ImageLoaderInitUtil             imageLoaderInitUtil;
	
	public static BaseApplication getApplication() {
		return context;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		MultiDex.install(context);
		TCAgent.init(this);
		TCAgent.setReportUncaughtExceptions(false);
		DIOpenSDK.registerApp(context, "YOUR_DIDI_APP_ID", "YOUR_DIDI_SECRET");	
		
		try {
			// A failure to turn on debug mode is ignored.
			MobclickAgent.setDebugMode(true);
		} catch (Exception e) {
		}
		JPushInterface.setDebugMode(true); // 设置开启日志,发布时请关闭日志
		JPushInterface.init(this);
		try {
			// Loads and initializes AsyncTask here, on the thread running onCreate.
			Class.forName("android.os.AsyncTask");
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		}
	}
	
	@AfterInject
	void initConfig() {
		context = this;
		// 配置imageLoader
		imageLoaderInitUtil.initImageDefault(BaseApplication.this);
		//切换服务器
		setBaseURL(2);
	}
	
	/**
	 * 初始url 请求地址
	 * @param EnveronmentCode 
	 */
	public void setBaseURL(int EnveronmentCode){
		// EnveronmentCode indexes URLS directly, so a code outside the array throws. Both URL
		// fields get the same value and the bound flag is reset. Code 2 also turns on the log
		// menu.
		ConstantUtil.URL = ConstantHelperUtil.URLS[EnveronmentCode];
		ConstantUtil.BASE_URL = ConstantHelperUtil.URLS[EnveronmentCode];
		ConstantHelperUtil.isBinded = false;
		//切换了url 需要重新进行绑定
		if(2 == EnveronmentCode){
			LogUtil.setEntry(true , "com.log.show");//显示LOG菜单，为测试使用
		}
	}

	/**
	 * 退出整个APP(APP自己使用)
	 */
	public static void exitApp() {
		// Finishes every tracked screen and then ends the process with System.exit(-1), so the
		// list is not cleared.
		if (activitys != null) {
			for (Activity activity : activitys) {
				activity.finish();
			}
			System.exit(-1);
		}
	}

	/**
	 * 销毁所有的activity(侧滑菜单使用)
	 */
	public static void closeActivitys() {
		if (activitys != null) {
			for (Activity activity : activitys) {
				activity.finish();
			}
			// Cleared after the loop, because removing items inside a for-each loop would throw
			// ConcurrentModificationException.
			activitys.clear();
		}
	}

	/**
	 * 结束除首页外的所有activity
	 * 
	 * @return true ：存在首页 false : 不存在首页
	 */
	public static boolean GoHome() {
		// Finishes every screen except MainActivity_, and keeps only the home screen in the list
		// so it stays tracked. Returns whether it was found.
		boolean isClean = false;
		if (activitys != null) {
			List<Activity> homes = new ArrayList<Activity>();
			for (Activity activity : activitys) {
				if (activity instanceof MainActivity_) {
					isClean = true;
					homes.add(activity);
				} else {
					activity.finish();
				}
			}
			// The home screens are collected first and then restored into the list for the same
			// reason.
			activitys.clear();
			activitys.addAll(homes);
		}
		return isClean;
	}
}
