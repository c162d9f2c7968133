/*
 * Common base screen for the mall app. onCreate registers the screen in BaseApplication.activitys,
 * opens the user_info shared preferences and turns on swipe-to-go-back with a short vibration on
 * edge touch and on passing the threshold. When isNeedCount is true, the lifecycle hooks feed two
 * analytics SDKs and CommonObjectUtil events, using a static isBackGround flag set in onStop and
 * cleared in onResume to log the app leaving and returning. The other methods set up the shared
 * header views, the loading-prompt overlay, pull-to-refresh lists, back navigation with a result,
 * and transition animations.
 */
package com.dalnetra.mall;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Vibrator;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.rallelio.czwygjgc.R;
import com.tendcloud.tenddata.TCAgent;
import com.umeng.analytics.MobclickAgent;
import com.dalnetra.mall.constant.ActivityToActivity;
import com.dalnetra.mall.constant.CommonObjectUtil;
import com.dalnetra.mall.constant.MyURLSpan;
import com.dalnetra.mall.constant.UploadDataConstant;
import com.dalnetra.mall.lib.common.CommonFunction;
import com.dalnetra.mall.lib.common.ConstantUtil;
import com.dalnetra.mall.lib.common.SharedPreferenceUtil;
import com.dalnetra.mall.lib.photopicker.util.AnimateFirstDisplayListener;
import com.dalnetra.mall.lib.pullrefresh.PullToRefreshBase;
import com.dalnetra.mall.lib.pullrefresh.PullToRefreshListView;
import com.dalnetra.mall.lib.swipebacklayout.SwipeBackActivity;
import com.dalnetra.mall.lib.swipebacklayout.SwipeBackLayout;

import java.util.Calendar;
import java.util.List;

import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

@EActivity
public class BaseActivity extends SwipeBackActivity {
	/**
	 * Holds the state passed to onCreate, which is null on a first launch.
	 */
	public Bundle bundle;
	public Activity context;
	public SharedPreferenceUtil spUtil;
	public AnimateFirstDisplayListener destoryBitMapListener;

	/**
	 * AndroidAnnotations injects these views once the layout is set. Any of them stays null when
	 * the layout lacks that id, which is why the setters below check for null.
	 */
	@ViewById(R.id.tv_back)
	protected TextView tvBack;
	@ViewById(R.id.tv_Title)
	protected TextView tvTitle;
	@ViewById(R.id.tv_rightText)
	protected TextView tvRightText;
	@ViewById(R.id.rl_header)
	protected RelativeLayout rlHeader;
	@ViewById(R.id.iv_back)
	protected ImageView imgBack;
	@ViewById(R.id.iv_rightImage)
	protected ImageView imgRightImage;
	@ViewById(R.id.img_header_next)
	protected ImageView imgHeaderNext;
	@ViewById(R.id.bottom_Line)
	protected View bottomLine;
	/**
	 * 加载提示页面
	 */
	@ViewById(R.id.lp_prompt)
	protected View rlPrompt;
	/**
	 * 刷新无数据的提示
	 */
	@ViewById(R.id.lp_prompt_title)
	protected TextView lpTitle;
	/**
	 * 弹出界面显示的图片
	 */
	@ViewById(R.id.lp_prompt_img)
	protected ImageView lpimg;

	/**
	 * 判断是否添加bar
	 */
	public boolean isAddBar = false;
	/**
	 * 判断是否添加统计
	 */
	public boolean isNeedCount = true;
	/**
	 * 最小点击击延迟
	 */
	protected final int MIN_CLICK_DELAY_TIME = 600;
	/**
	 * 上次的点击事件
	 */
	protected long lastClickTime = 0;
	/**
	 * Length in milliseconds of the single buzz used for both swipe events.
	 */
	private static final int VIBRATE_DURATION = 20;

	private SwipeBackLayout mSwipeBackLayout;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		bundle = savedInstanceState;
		// Registering here lets BaseApplication.exitApp, closeActivitys and GoHome finish this
		// screen.
		BaseApplication.activitys.add(this);
		context = this;
		spUtil = CommonFunction.initSharedPreferences(context,
				"user_info");
		mSwipeBackLayout = getSwipeBackLayout();
		mSwipeBackLayout
				.addSwipeListener(new SwipeBackLayout.SwipeListener() {
					@Override
					public void onScrollStateChange(int state,
							float scrollPercent) {
					}

					@Override
					public void onEdgeTouch(int edgeFlag) {
						vibrate(VIBRATE_DURATION);
					}

					@Override
					public void onScrollOverThreshold() {
						vibrate(VIBRATE_DURATION);
					}
				});
		setSwipeBackEnable(true);
	}

	/**
	 * Call after the layout is set, because rl_view is found with findViewById. On KitKat and
	 * later it makes the status bar translucent and shows rl_view. On older versions it hides
	 * rl_view.
	 */
	public void addBar() {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {// 4.4版本以上，需要添加bar
			isAddBar = true;
			// 设置透明状态栏,这样才能让 ContentView 向上
			getWindow().addFlags(
					WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
			if (findViewById(R.id.rl_view) != null) {
				findViewById(R.id.rl_view).setVisibility(View.VISIBLE);
			}
		} else {
			if (findViewById(R.id.rl_view) != null) {
				findViewById(R.id.rl_view).setVisibility(View.GONE);
			}
		}
	}

	/**
	 * 震动
	 * 
	 * @param duration
	 */
	private void vibrate(long duration) {
		Vibrator vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
		// A pattern of {0, duration} means no delay and then one buzz; repeat index -1 plays it
		// once, so 20 gives a single 20 ms buzz.
		long[] pattern = { 0, duration };
		vibrator.vibrate(pattern, -1);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Subclasses can set isNeedCount to false to skip every analytics call in onResume,
		// onPause and onStop; it must be set before these run.
		if (isNeedCount) {
			TCAgent.onResume(context);
			MobclickAgent.onResume(context);
			// Logs code 10017 with a time tag and this screen's toString; onPause logs 10018 with
			// the same identifier.
			CommonObjectUtil.saveData(context, 10017,
					UploadDataConstant.getTimeTag(), context.toString());
			// isBackGround is static and shared by all screens, so only the first screen resumed
			// after the app went to the background logs 10001, then clears the flag.
			if (isBackGround) {
				CommonObjectUtil.saveData(context, 10001,
						UploadDataConstant.getTimeTag());
				isBackGround = false;
			}
		}
	}

	private static boolean isBackGround = false;

	@Override
	protected void onStop() {
		super.onStop();
		if (isNeedCount) {
			// The test covers the whole app process, not this screen: while another screen of this
			// app is in front the process is still foreground, so nothing is logged.
			if (!isAppOnForeground(context)) {
				CommonObjectUtil.saveData(context,
						10002,
						UploadDataConstant.getTimeTag());
				isBackGround = true;
			}
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		if (isNeedCount) {
			TCAgent.onPause(context);
			MobclickAgent.onPause(context);
			CommonObjectUtil.saveData(context, 10018,
					UploadDataConstant.getTimeTag(), context.toString());
		}
	}

	/**
	 * All setTitle overloads end in the three-argument version.
	 */
	public void setTitle(String title) {
		setTitle(title, false);
	}

	@Override
	public void setTitleColor(int color) {
		if (tvTitle != null) {
			tvTitle.setTextColor(color);
		}
	}

	public void setTitle(String title, boolean ifShowNext) {
		setTitle(title, ifShowNext, null);
	}

	/**
	 * 
	 * @Title: setTitle
	 * @Description: 设置标题
	 * @param title
	 * @param isNextShow
	 *            是否显示下一步按钮
	 * @param titleOnClick
	 *            设置标题的点击跳转事件
	 * @return: void
	 * @throws
	 */
	public void setTitle(String title, boolean isNextShow,
			View.OnClickListener titleOnClick) {
		if (tvTitle != null) {
			tvTitle.setText(title + "");
			// Each call resets the title colour to tv_col3, so setTitleColor has to be called
			// after setTitle to take effect.
			tvTitle.setTextColor(getResources().getColor(R.color.tv_col3));
			// A null listener leaves any listener set earlier in place.
			if (titleOnClick != null) {
				tvTitle.setOnClickListener(titleOnClick);
			}
			setBottomLineVisible(true);
		}
		if (imgHeaderNext != null) {
			if (isNextShow) {
				imgHeaderNext.setVisibility(View.VISIBLE);
			} else {
				imgHeaderNext.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * 没有下一步按钮
	 * 
	 * @param title
	 * @param titleOnClick
	 */
	public void setTitle(String title, View.OnClickListener titleOnClick) {
		setTitle(title, false, titleOnClick);
	}

	public void setBackImage(int imageId) {
		if (imgBack != null) {
			imgBack.setVisibility(View.VISIBLE);
			imgBack.setImageResource(imageId);
		}
	}

	public void setBackTitle(String title) {
		if (tvBack != null) {
			tvBack.setVisibility(View.VISIBLE);
			tvBack.setText(title);
		}
	}

	/**
	 * The right image and the right text exclude each other: each setter hides the other's view.
	 * This one assumes tvRightText exists whenever imgRightImage does.
	 */
	public void setRightImage(int imageId, View.OnClickListener rightImageOnClick) {
		if (imgRightImage != null) {
			imgRightImage.setVisibility(View.VISIBLE);
			tvRightText.setVisibility(View.GONE);
			imgRightImage.setImageResource(imageId);
			if (rightImageOnClick != null) {
				imgRightImage.setOnClickListener(rightImageOnClick);
			}
		}
	}

	public void setRightText(String rightText,
			View.OnClickListener rightTextOnClick) {
		if (tvRightText != null) {
			tvRightText.setText(rightText);
			tvRightText.setVisibility(View.VISIBLE);
			imgRightImage.setVisibility(View.GONE);
			tvRightText.setTextColor(getResources().getColor(R.color.tv_col3));
			if (rightTextOnClick != null) {
				tvRightText.setOnClickListener(rightTextOnClick);
			}
		}
	}

	public void setBottomLineVisible(boolean isShow) {
		if (bottomLine != null) {
			if (isShow) {
				bottomLine.setVisibility(View.VISIBLE);
			} else {
				bottomLine.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * Uses back style 0, the slide-out animation.
	 */
	public void setBackListener(View backView) {
		setBackListener(backView, 0);
	}

	/**
	 * 
	 * @Title: setBackListener
	 * @Description: 设置返回监听
	 * @param backView
	 * @param backStyle
	 *            返回样式
	 * @return: void
	 * @throws
	 */
	public void setBackListener(View backView, int backStyle) {
		setBackListener(backView, backStyle, null);
	}

	/**
	 * 
	 * @Title: setBackListener
	 * @Description:
	 * @param backView
	 * @param backStyle
	 *            返回的样式
	 * @param result
	 *            返回值
	 * @return: void
	 * @throws
	 */
	public void setBackListener(View backView, final int backStyle,
			final Object result) {
		backView.setVisibility(View.VISIBLE);
		backView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				backHandler(result, backStyle);
			}
		});
	}

	/**
	 * When result is not empty according to CommonFunction.isEmpty, its string form is returned as
	 * RESULT_OK under the extra backValue. finish comes first so the chosen transition applies to
	 * closing this screen. Style 0 slides, style 1 uses the library's fade and login-exit
	 * animations, and any other value keeps the system default.
	 */
	protected void backHandler(final Object result, final int backStyle) {
		if (!CommonFunction.isEmpty(result)) {
			Intent intent = new Intent();
			intent.putExtra("backValue", result.toString());
			setResult(Activity.RESULT_OK, intent);
		}
		finish();
		if (backStyle == 0) {
			overridePendingTransition(R.anim.push_left_in, R.anim.push_right_out);
		} else if (backStyle == 1) {
			overridePendingTransition(com.dalnetra.mall.lib.R.anim.alpha, com.dalnetra.mall.lib.R.anim.login_exit);
		}
	}

	/**
	 * 处理文本转url
	 * 
	 * @param text
	 *            整个文本
	 * @param textView
	 *            显示文本的控件
	 */
	public void handleTextViewURl(String text, TextView textView,
			String reqUrl) {
		// The span covers the whole text, indices 0 to length, so all of the appended text is
		// clickable.
		int start = 0;
		int end = text.length();
		SpannableString spans = new SpannableString(text);
		spans.setSpan(new MyURLSpan(context, new MyURLSpan.MyClickListener() {
			@Override
			public void onMyClick(View textView) {
				long curTime = Calendar.getInstance().getTimeInMillis();
				// Clicks are debounced by MIN_CLICK_DELAY_TIME: after an accepted click at 1000
				// ms, a click at 1600 ms gives 600 > 600, which is false, so it is ignored, while
				// one at 1700 ms opens the agreement page under ConstantUtil.BASE_URL.
				if (curTime - lastClickTime > MIN_CLICK_DELAY_TIME) {
					lastClickTime = curTime;
					String tempUrl = ConstantUtil.BASE_URL
							+ "/html/agreement.html";
					ActivityToActivity.toActivity(context,
							30001, tempUrl,
							"网站应用协议", null, null,
							"{\"titleShow\":1}", null);
				}
			}
		}), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		// append keeps any text already in the view, and LinkMovementMethod is needed for the span
		// to receive clicks.
		textView.append(spans);
		textView.setMovementMethod(LinkMovementMethod.getInstance());
	}

	/**
	 * @param pListView
	 * @param listener
	 * @return void
	 * @Title: initPullListView
	 * @Description: 初始化pullListView
	 */
	public void initPullListView(PullToRefreshListView pListView,
			PullToRefreshBase.OnRefreshListener<ListView> listener) {
		// Turns on pull-down refresh and scroll-to-end loading, turns off pull-up loading, then
		// starts a refresh at once so the first load needs no pull.
		pListView.setOnRefreshListener(listener);
		pListView.setPullLoadEnabled(false);
		pListView.setPullRefreshEnabled(true);
		pListView.setScrollLoadEnabled(true);
		pListView.doPullRefreshing(true);
	}

	/**
	 * Always uses the slide animation and, unlike backHandler, never sets a result.
	 */
	@Override
	public void onBackPressed() {
		finish();
		overridePendingTransition(R.anim.push_left_in, R.anim.push_right_out);
	}

	/**
	 * 获取app是否在前台运行
	 * 
	 * @param context
	 * @return
	 */
	public static boolean isAppOnForeground(Context context) {
		// Returns a list of application processes that are running on the
		// device
		boolean isOnForeground = false;
		// Scans the running processes for one named after the package with IMPORTANCE_FOREGROUND.
		// A null list counts as background, and other processes of the app, which have different
		// names, are ignored.
		ActivityManager activityManager = (ActivityManager) context
				.getSystemService(Context.ACTIVITY_SERVICE);
		String packageName = context.getPackageName();

		List<ActivityManager.RunningAppProcessInfo> appProcesses = activityManager
				.getRunningAppProcesses();
		if (appProcesses == null)
			return false;

		for (ActivityManager.RunningAppProcessInfo appProcess : appProcesses) {
			// The name of the process that this object is associated with.
			if (appProcess.processName.equals(packageName)
					&& appProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
				isOnForeground = true;
				break;
			}
		}
		return isOnForeground;
	}

	/**
	 * 设置控件的宽高
	 * 
	 * @param v
	 * @param h
	 * @param w
	 */
	public void setView(View v, int h, int w) {
		// Zero means keep the current size, so setView(v, 0, 200) changes only the width. The view
		// must already have layout params.
		ViewGroup.LayoutParams p = v.getLayoutParams();
		if (h != 0) {
			p.height = h;
		}
		if (w != 0) {
			p.width = w;
		}
		v.setLayoutParams(p);
	}

	/**
	 * 设置activity跳转的位移
	 */
	public void ToActivityAnim() {
		// The default typeCode is 1, the right-in/left-out slide; 0 gives the login enter
		// animation and any other value gives zoom.
		ToActivityAnim(1);
	}

	/**
	 * 设置activity跳转的位移
	 */
	public void ToActivityAnim(int typeCode) {
		if (typeCode == 0) {
			overridePendingTransition(R.anim.login_enter, com.dalnetra.mall.lib.R.anim.alpha);
		} else if (typeCode == 1) {
			overridePendingTransition(R.anim.push_right_in, R.anim.push_left_out);
		} else {
			overridePendingTransition(R.anim.zoomin, R.anim.zoomout);
		}
	}

	/**
	 * 设置刷新图片提示界面
	 * 
	 * @param isShowType
	 *            布尔:是否显示界面
	 * @param strTitle
	 *            标题提示
	 * @param drawableType
	 *            图片提示 0:默认图片 -1:不显示
	 * @param onRefreshClick
	 *            点击事件
	 */
	public void setLoadingResult(boolean isShowType, String strTitle,
			int drawableType, View.OnClickListener onRefreshClick) {
		// Returns without effect when the layout has no prompt overlay.
		if (rlPrompt == null) {
			return;
		}
		if (isShowType) {// 是否显示
			rlPrompt.setVisibility(View.VISIBLE);
			// 根据drawableType设置提示图片
			lpimg.setVisibility(View.VISIBLE);
			// drawableType 0 shows the default image, -1 hides the image, and any other value is
			// used as a drawable resource id.
			if (drawableType == 0) {
				lpimg.setImageResource(R.drawable.default_background_img);
			} else if (drawableType == -1) {
				lpimg.setVisibility(View.GONE);
			} else {
				lpimg.setImageResource(drawableType);
			}

			// 根据strTitle设置提示语句
			if (!TextUtils.isEmpty(strTitle)) {
				lpTitle.setText(strTitle);
			} else {
				lpTitle.setText("刚才走神了,再试一次吧!");
			}
		} else {
			rlPrompt.setVisibility(View.GONE);
		}
		// The click listener is set whether the overlay is shown or hidden; null keeps the earlier
		// one.
		if (onRefreshClick != null) {// 是否需要设置对应的点击重试按钮
			rlPrompt.setOnClickListener(onRefreshClick);
		}
	}
}
