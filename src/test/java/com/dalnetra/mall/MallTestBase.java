package com.dalnetra.mall;

import android.os.Looper;

import com.dalnetra.mall.constant.ConstantHelperUtil;
import com.dalnetra.mall.lib.common.ConstantUtil;

import org.junit.BeforeClass;
import org.robolectric.Shadows;

import java.util.function.BooleanSupplier;

import stubserver.MallServer;

/** Starts the backend stand-in once and points the app's hosts at it. */
public abstract class MallTestBase {

	protected static MallServer server;

	@BeforeClass
	public static void startServer() throws Exception {
		if (server == null) {
			server = new MallServer(0).start();
		}
		server.useAsProxy();
		ConstantUtil.URL = ConstantHelperUtil.URLS[2];
		ConstantUtil.BASE_URL = ConstantHelperUtil.URLS[2];
		// As CommonObjectUtil sets it at the app's start.
		ConstantUtil.deviceType = "1";
	}

	/** Runs the main looper until the condition holds; fails after 10 s. */
	protected static void waitFor(BooleanSupplier condition) {
		long deadline = System.currentTimeMillis() + 10000;
		while (!condition.getAsBoolean()) {
			if (System.currentTimeMillis() > deadline) {
				throw new AssertionError("timed out waiting");
			}
			Shadows.shadowOf(Looper.getMainLooper()).idle();
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
		}
		Shadows.shadowOf(Looper.getMainLooper()).idle();
	}
}
