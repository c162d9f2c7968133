/*
 * Runs RequestTaskManager end to end. Each test posts a request, waits until the recorder handler
 * fills the shared got array, and then checks which callback fired and what it carried. got holds
 * four things in order: the callback kind, the result as a string, the tag and, on failure only,
 * the error code. JUnit builds a new test instance for each test method, so every test starts with
 * an empty array. The last test also reads the answer back from the app's database cache and
 * checks that no connection to that database stays open.
 */
package com.dalnetra.mall.lib.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import org.robolectric.RuntimeEnvironment;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.dalnetra.mall.MallTestBase;
import com.dalnetra.mall.constant.MyRequestHandler;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** A request through RequestTaskManager, NetManager and MyRequestHandler against the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class RequestTaskManagerTest extends MallTestBase {

	private final Context context = RuntimeEnvironment.getApplication();
	/**
	 * Slot 0 is "success" or "failure" and is set by both callbacks, so each test waits for it to
	 * become non-null before it asserts.
	 */
	private final String[] got = new String[4];

	@org.junit.Before
	public void requestContext() {
		// As CommonObjectUtil sets it at the app's start.
		com.dalnetra.mall.lib.common.ConstantUtil.deviceType = "1";
	}

	/**
	 * Each callback overwrites the shared slots, and onSuccess never writes slot 3, so a success
	 * leaves the error code null.
	 */
	private MyRequestHandler recorder() {
		return new MyRequestHandler() {
			@Override
			public void onSuccess(Object result, String msg, String tag) {
				got[0] = "success";
				got[1] = String.valueOf(result);
				got[2] = tag;
			}

			@Override
			public void onFailure(Object result, String tag, String errorCode) {
				got[0] = "failure";
				got[1] = String.valueOf(result);
				got[2] = tag;
				got[3] = errorCode;
			}
		};
	}

	/**
	 * loginWay "1" selects the phone-and-password branch of the login route, which first looks up
	 * custPhone and then compares custPassword, answering code 21 when either check fails.
	 */
	private Map<String, Object> login(String password) {
		Map<String, Object> values = new HashMap<String, Object>();
		values.put("loginWay", "1");
		values.put("custPhone", "13800138000");
		values.put("custPassword", password);
		return values;
	}

	@Test
	public void successHandsTheModelAndTagToTheHandler() {
		new RequestTaskManager().requestDataByPost(context, false, "/customer/customer/login.json", "thirdpartylogin",
				login("abc123"), recorder());
		// The request completes asynchronously, so the asserts must wait until a callback has set
		// slot 0.
		waitFor(() -> got[0] != null);
		assertEquals("success", got[0]);
		assertEquals("thirdpartylogin", got[2]);
		// The test relies on the result's string form parsing as JSON, so that the model's custID
		// and token can be read back from it.
		JSONObject model = JSON.parseObject(got[1]);
		assertEquals("10001", model.getString("custID"));
		assertTrue(model.getString("token").length() > 0);
	}

	@Test
	public void serverFailureGivesItsMessageAndErrorCode() {
		new RequestTaskManager().requestDataByPost(context, false, "/customer/customer/login.json", "thirdpartylogin",
				login("wrong"), recorder());
		waitFor(() -> got[0] != null);
		assertEquals("failure", got[0]);
		// A password mismatch comes back through onFailure, with the server's message as the
		// result and its code as errorCode.
		assertEquals("密码错误", got[1]);
		assertEquals("21", got[3]);
	}

	@Test
	public void noAnswerFailsWithTheNetworkMessage() throws Exception {
		// Port 0 binds any free port, and closing the socket at once leaves nothing listening
		// there.
		java.net.ServerSocket closed = new java.net.ServerSocket(0);
		int port = closed.getLocalPort();
		closed.close();
		// Points the HTTP proxy port at the closed port, so the connection is refused and the
		// request fails with no server answer at all.
		System.setProperty("http.proxyPort", String.valueOf(port));
		try {
			// A host of its own: OkHttp would reuse a pooled connection to a host it has reached.
			new RequestTaskManager().requestDataByPost(context, false, "http://no-answer.mall.example/x.json",
					com.dalnetra.mall.lib.common.ConstantUtil.tag, null, recorder());
			waitFor(() -> got[0] != null);
		} finally {
			// This runs in finally so that the proxy change above does not outlast this test, even
			// when the wait throws.
			server.useAsProxy();
		}
		assertEquals("failure", got[0]);
		// With no server answer, the failure carries the fixed network message instead of a server
		// message, and it keeps the request's tag.
		assertEquals("网络不给力呀，检查一下网络再试试吧！", got[1]);
		assertEquals(com.dalnetra.mall.lib.common.ConstantUtil.tag, got[2]);
	}

	@Test
	public void cachedAnswerIsReadBackByGetNetDbLast() throws Exception {
		String url = "/mall/mall/queryCityMallList.json";
		// Before any request nothing is cached for this URL, so getNetDbLast gives null; 86400000L
		// is one day in milliseconds (24 × 60 × 60 × 1000).
		assertNull(new RequestTaskManager().getNetDbLast(context, url, null, 86400000L));
		new RequestTaskManager().requestDataByPost(context, false, url, "chooseMall", null, recorder(), 86400000L);
		waitFor(() -> got[0] != null);
		// getDbJson unwraps the cached record into the JSON the handler received, so it must equal
		// slot 1.
		String cached = new MyRequestHandler().getDbJson(new RequestTaskManager().getNetDbLast(context, url, null, 86400000L));
		JSONArray cities = JSON.parseArray(cached);
		assertEquals("南京", cities.getJSONObject(0).getString("cityName"));
		assertEquals(got[1], cached);
		// The cache's writes and reads each closed the database connection they opened.
		java.lang.reflect.Method active = SQLiteDatabase.class.getDeclaredMethod("getActiveDatabases");
		active.setAccessible(true);
		String path = context.getDatabasePath("dalnetra").getPath();
		// Every listed database must either be closed or have a path other than the app's dalnetra
		// database.
		for (SQLiteDatabase db : (List<SQLiteDatabase>) active.invoke(null)) {
			assertFalse(db.isOpen() && path.equals(db.getPath()));
		}
	}
}
