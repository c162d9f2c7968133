package com.dalnetra.mall;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import com.dalnetra.mall.model.AppInfoModel;
import com.dalnetra.mall.model.LoadParam;
import com.dalnetra.mall.model.UserInfo;
import com.rallelio.czwygjgc.R;

import org.junit.Before;
import org.junit.BeforeClass;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;

import stubserver.MallServer;

/**
 * Starts the backend stand-in once, points the app's hosts at it, and drives screens the way
 * Android would: launches activities from their intents and follows the ones they start.
 */
public abstract class MallTestBase {

	protected static MallServer server;

	/** The screens this test opened. */
	private static final java.util.List<Activity> screens = new java.util.ArrayList<>();

	@BeforeClass
	public static void startServer() throws Exception {
		if (server == null) {
			server = new MallServer(0).start();
		}
		server.useAsProxy();
	}

	/**
	 * The models cache what they read from the preferences, which each test starts without. The
	 * host binds the location engine's service as Android would.
	 */
	@Before
	public void clearModelCaches() throws Exception {
		Shadows.shadowOf(app()).setComponentNameAndServiceForBindService(
				new android.content.ComponentName(app(), com.garvotro.loc.location.LocationService.class),
				Robolectric.setupService(com.garvotro.loc.location.LocationService.class).onBind(null));
		screens.clear();
		AppInfoModel.model = null;
		for (Class<?> c : new Class<?>[] { UserInfo.class, LoadParam.class }) {
			for (Field f : c.getDeclaredFields()) {
				if (f.getType() == c && java.lang.reflect.Modifier.isStatic(f.getModifiers())) {
					f.setAccessible(true);
					f.set(null, null);
				}
			}
		}
	}

	/**
	 * The picture loaders keep the app of the test that first used them: each test's app sets
	 * them up afresh.
	 */
	@org.junit.After
	public void releaseImageLoaders() throws Exception {
		com.nostra13.universalimageloader.core.ImageLoader.getInstance().destroy();
		Field glide = com.bumptech.glide.Glide.class.getDeclaredField("glide");
		glide.setAccessible(true);
		glide.set(null, null);
	}

	/**
	 * A screen's timers outlive its test (the start page's countdown closes every open screen when
	 * it runs out): the test's screens are finished, so that what is left of them does nothing in
	 * the next test.
	 */
	@org.junit.After
	public void finishScreens() {
		for (Activity screen : screens) {
			screen.finish();
		}
	}

	/** A user the server knows, made for one test. */
	protected static void addUser(String phone, String password) {
		server.addUser(phone, password);
	}

	/** Logs in through the app's own LoginUtil, as the login screen does, and waits for the profile. */
	protected static void login(String phone, String password) {
		new com.dalnetra.mall.constant.LoginUtil(app()).phoneLogin(new com.dalnetra.mall.lib.net.RequestTaskManager(),
				phone, password, false);
		waitFor(() -> !prefs().getString("user_info", "").isEmpty());
	}

	protected static android.content.SharedPreferences prefs() {
		return app().getSharedPreferences("user_info", android.content.Context.MODE_PRIVATE);
	}

	/** Stores the chosen mall as the mall chooser does. */
	protected static void chooseMall(String id, String name) {
		prefs().edit().putString("mall_id", id).putString("mall_name", name).putString("city_name", "南京")
				.putString("mall_phone", "400-820-0001").putString("brinotra_id", "1001").putString("brinotra_angle", "0")
				.putString("location_type", "1").putString("enablemap", "1").commit();
		com.dalnetra.mall.lib.common.ConstantUtil.mallID = id;
		// The guide, passed before any mall is chosen, saves that the app has been started.
		app().getSharedPreferences("app_info", android.content.Context.MODE_PRIVATE).edit()
				.putString("app_info", "{\"firstStartNO\":true}").commit();
	}

	/** The SMS code the server "sent" to the phone. */
	protected static String sms(String phone) {
		waitFor(() -> server.smsCodes.containsKey(phone));
		return server.smsCodes.get(phone);
	}

	/** Types the SMS code the server sent to phone into the code screen and submits it. */
	protected static void enterCode(Activity code, String phone) {
		((EditText) code.findViewById(R.id.set_invitation_code)).setText(sms(phone));
		click(code, R.id.btn_submit);
	}

	protected static String toast() {
		return org.robolectric.shadows.ShadowToast.getTextOfLatestToast();
	}

	protected static void click(Activity activity, int id) {
		activity.findViewById(id).performClick();
		idle();
	}

	protected static Application app() {
		return RuntimeEnvironment.getApplication();
	}

	/** Runs the main looper until the condition holds; fails after 15 s. */
	protected static void waitFor(BooleanSupplier condition) {
		long deadline = System.currentTimeMillis() + 15000;
		while (!condition.getAsBoolean()) {
			if (System.currentTimeMillis() > deadline) {
				throw new AssertionError("timed out waiting");
			}
			idle();
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
		}
		idle();
	}

	/** Runs the main looper, then lays out the screens the test opened, as a phone draws them. */
	protected static void idle() {
		Shadows.shadowOf(Looper.getMainLooper()).idle();
		for (Activity screen : screens) {
			if (!screen.isDestroyed()) {
				layOut(screen);
			}
		}
	}

	/** Starts the activity the intent names, through its whole start-up, and lays it out. */
	@SuppressWarnings("unchecked")
	protected static <T extends Activity> T launch(Intent intent) {
		try {
			Class<T> c = (Class<T>) Class.forName(intent.getComponent().getClassName());
			T screen = layOut(Robolectric.buildActivity(c, intent).setup().get());
			screens.add(screen);
			return screen;
		} catch (ClassNotFoundException e) {
			throw new AssertionError(e);
		}
	}

	/** Measures and lays out the screen at a phone's size, 1080x1920. */
	protected static <T extends Activity> T layOut(T activity) {
		View root = activity.getWindow().getDecorView();
		root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
		root.layout(0, 0, 1080, 1920);
		return activity;
	}

	/** Starts the app as the launcher does. */
	protected static Activity launchApp() {
		Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app().getPackageName());
		ResolveInfo info = app().getPackageManager().resolveActivity(main, 0);
		main.setClassName(info.activityInfo.packageName, info.activityInfo.name);
		return launch(main);
	}

	/** The next activity the app starts, waited for and launched. */
	protected static <T extends Activity> T next() {
		final Intent[] started = new Intent[1];
		waitFor(() -> (started[0] = Shadows.shadowOf(app()).getNextStartedActivity()) != null);
		return launch(started[0]);
	}
}
