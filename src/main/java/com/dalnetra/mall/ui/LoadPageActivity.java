/*
 * Shows the launch screen: a short countdown runs while a silent auto-login starts and advert
 * settings are requested. If a stored advert falls inside its time window, the picture fades in
 * and the countdown restarts with a visible skip label. When the countdown ends or the skip label
 * is tapped, startNext picks the next screen from stored app info and the saved mall ID. The Timer
 * thread and the click handler share tempTime and timer, and both paths end in startNext on the UI
 * thread.
 */
package com.dalnetra.mall.ui;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.TextView;

import cn.jpush.android.api.InstrumentedActivity;

import com.rallelio.czwygjgc.R;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.dalnetra.mall.BaseApplication;
import com.dalnetra.mall.constant.CommonObjectUtil;
import com.dalnetra.mall.constant.DeviceInfoUtil;
import com.dalnetra.mall.constant.LoginUtil;
import com.dalnetra.mall.constant.MyRequestHandler;
import com.dalnetra.mall.constant.PushHelperUtil;
import com.dalnetra.mall.constant.TCAgentUtil;
import com.dalnetra.mall.constant.UploadDataConstant;
import com.dalnetra.mall.lib.common.CommonFunction;
import com.dalnetra.mall.lib.common.ConstantUtil;
import com.dalnetra.mall.lib.common.LogUtil;
import com.dalnetra.mall.lib.common.SharedPreferenceUtil;
import com.dalnetra.mall.lib.net.RequestTaskManager;
import com.dalnetra.mall.model.AppInfoModel;
import com.dalnetra.mall.model.LoadParam;
import com.dalnetra.mall.ui.setting.ChooseCityActivity_;
import com.dalnetra.mall.widget.DateUtil;

import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_loading)
public class LoadPageActivity extends InstrumentedActivity {
	/**
	 * 等待时间
	 */
	int tempTime = 3;
	@ViewById(R.id.loading_img)
	ImageView img;
	@ViewById(R.id.loading_pic)
	ImageView pic;
	@ViewById(R.id.loading_next)
	TextView showTime;
	Activity context;
	private Timer timer;
	public SharedPreferenceUtil spUtil;
	/**
	 * Read from preferences in onResume and checked in startNext: empty sends the user to city
	 * choice, otherwise to the main screen.
	 */
	String mallId;
	@AfterViews
	void afterview() {
		context = this;
		spUtil = CommonFunction.initSharedPreferences(context, "user_info");
		addBar();
		// Flag 0 counts down without showing the skip label; the visible countdown only starts
		// from goToNextActivity once an advert picture has loaded.
		startTimer(0);
		// 自动登陆
		LoginUtil loginUtil = new LoginUtil(context);
		loginUtil.loginNoShow(false);
		request();
	}

	/**
	 * 沉浸式模式
	 */
	public void addBar() {
		// -----------沉浸式功能------------------------//
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// spUtil is set in afterview, which runs during creation before the first onResume, so it
		// is available here.
		mallId = spUtil.getData("mall_id", "").toString();
		// Copies the stored mall and city IDs into shared static fields for other code to read;
		// missing values become empty strings.
		ConstantUtil.mallID = mallId;
		ConstantUtil.custId = spUtil.getData("city_id", "").toString();
		// 统计启动次数
		TCAgentUtil.collectionEvents(context, "start_app");
		// 记录启动次数
		CommonObjectUtil.saveData(context, 10000, UploadDataConstant.getTimeTag());
		// 以商场ID设置推送标签
		PushHelperUtil.setTags(context, mallId);
	}

	@Click({ R.id.loading_next })
	void onclick(View view) {
		switch (view.getId()) {
		case R.id.loading_next:
			// Cancelling first keeps the timer thread from also calling startNext.
			timer.cancel();
			startNext();
			break;

		default:
			break;
		}
	};

	/**
	 * Each tick decrements tempTime and leaves at zero. Starting from 3, ticks run at 0 s (3→2), 1
	 * s (2→1) and 2 s (1→0), so startNext is called after about two seconds. With flag 1 the
	 * current count is shown before the decrement.
	 */
	private void startTimer(final int flag) {
		timer = new Timer();
		TimerTask task = new TimerTask() {

			@Override
			public void run() {
				// The task runs on the Timer's own thread; setShowTime and startNext are
				// @UiThread, so their view work is posted to the main thread.
				if (flag == 1) {
					setShowTime(tempTime);
				}
				tempTime--;
				if (tempTime <= 0) {
					timer.cancel();
					startNext();
				}

			}
		};
		// Delay 0 and period 1000 ms: the first tick runs at once.
		timer.schedule(task, 0, 1 * 1000);
	}

	@UiThread
	void setShowTime(int tempTime) {
		// A negative count hides the label; with the countdown above, the values shown are 3, 2
		// and 1.
		if (tempTime >= 0) {
			showTime.setVisibility(View.VISIBLE);
			showTime.setText("跳过 " + tempTime + " ");
		} else {
			showTime.setVisibility(View.GONE);
		}
	}

	void goToNextActivity() {
		if (timer != null) {
			timer.cancel();
		}
		// Cancels the first, hidden countdown and starts again from 3, so the advert stays up
		// about two more seconds with the skip label counting down.
		tempTime = 3;
		startTimer(1);
	}

	@UiThread
	void startNext() {
		// Both the timer and a skip tap can reach this; finish() at the end makes isFinishing
		// true, so a second call opens nothing.
		if (!isFinishing()) {
			AppInfoModel appInfoModel = AppInfoModel.getAppInfo(context);
			// Only stored app info with the first-start flag set skips the guide; null info means
			// the guide screen.
			if (appInfoModel != null && appInfoModel.isFirstStartNO()) {
				if (!TextUtils.isEmpty(mallId)) {
					MainActivity_.intent(context).start();
				} else {
					ChooseCityActivity_.intent(context).classType(1).start();
				}
				overridePendingTransition(R.anim.push_right_in, R.anim.push_left_out);
			} else {
				GuidActivity_.intent(context).start();
			}
			BaseApplication.closeActivitys();
			finish();
		}
	}

	class TimeCount extends CountDownTimer {
		public TimeCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onFinish() {

		}

		@Override
		public void onTick(long millisUntilFinished) {
			int tt = (int) (millisUntilFinished / 1000);
		}
	}

	void request() {
		Map<String, Object> valus = new HashMap<String, Object>();
		valus.put("clientType", 2);
		int width = DeviceInfoUtil.getWidth(context);
		// A width above 1000 pixels asks for the larger picture: width 1080 gives 1080x1920, width
		// 720 gives 720x1280.
		valus.put("resolution", width > 1000 ? "1080x1920" : "720x1280");
		new RequestTaskManager().requestDataByPost(context, "/home/advert/query_advert.json", "", valus, new MyRequestHandler() {
			@Override
			public void onSuccess(Object dataResult, String msg) {
				// The response is only stored for LoadParam.getLoadParam to read; nothing is
				// displayed from this callback.
				if (!TextUtils.isEmpty(dataResult.toString())) {
					LoadParam.saveLoadParam(context, dataResult.toString());
				}
			}
		});
		// loadPic runs right after the request is issued, not from onSuccess, so it reads whatever
		// LoadParam was stored before this call.
		loadPic();
	}

	/**
	 * 赋值image图片
	 */
	void loadPic() {
		LoadParam loadParam = LoadParam.getLoadParam(context);
		long time = System.currentTimeMillis();
		// The picture is shown only when a URL and start time exist and the current time lies
		// within startTime..endTime inclusive, both parsed by DateUtil.getSysTime. Otherwise the
		// plain launch screen stays up for the hidden countdown.
		if (loadParam != null && !TextUtils.isEmpty(loadParam.picUrl) && !TextUtils.isEmpty(loadParam.startTime) && time >= DateUtil.getSysTime(loadParam.startTime) && time <= DateUtil.getSysTime(loadParam.endTime)) {
			LogUtil.logE(context, "展示加载页图片");
			ImageLoader.getInstance().displayImage(loadParam.picUrl, pic, new ImageLoadingListener() {

				@Override
				public void onLoadingStarted(String arg0, View arg1) {
				}

				@Override
				public void onLoadingFailed(String arg0, View arg1, FailReason arg2) {
					LogUtil.logE(context, "加载页失败");
				}

				@Override
				public void onLoadingComplete(String arg0, View arg1, Bitmap arg2) {
					AppInfoModel appInfoModel = AppInfoModel.getAppInfo(context);
					// On a first start the guide follows, so the advert is hidden and the
					// countdown is left unchanged.
					if (appInfoModel != null && appInfoModel.isFirstStartNO()) {
						startAnim(pic);
						goToNextActivity();
					} else {
						pic.setVisibility(View.GONE);
					}
				}

				@Override
				public void onLoadingCancelled(String arg0, View arg1) {
				}
			});
		}
	}

	void startAnim(View view) {
		// Fades from 20% to full opacity over one second.
		Animation an = new AlphaAnimation(0.2f, 1.0f);
		an.setDuration(1000);
		view.startAnimation(an);
	}
}
