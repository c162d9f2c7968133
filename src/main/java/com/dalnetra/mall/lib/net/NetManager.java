/*
 * Runs blocking HTTP calls through one shared OkHttp client and returns the response text.
 * getInstant creates the instance and captures the base URL once. Caller parameters are merged
 * with public device fields and sent as a query string for GET or as a multipart form for POST.
 * The public fields also travel as JSON in an appInfo header. Successful non-empty responses are
 * stored in the Cache table when cacheInterval is positive. Read and connect timeouts return fixed
 * code strings, and other failures return null.
 */
package com.dalnetra.mall.lib.net;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.squareup.okhttp.Call;
import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.MultipartBuilder;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;
import com.squareup.okhttp.Response;
import com.dalnetra.mall.lib.common.CommonFunction;
import com.dalnetra.mall.lib.common.ConstantUtil;
import com.dalnetra.mall.lib.common.LogUtil;
import com.dalnetra.mall.lib.db.Cache;
import com.dalnetra.mall.lib.db.DaoUtils;

import java.io.File;
import java.io.IOException;
import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okio.Buffer;
import okio.BufferedSink;
import okio.ByteString;

import org.apache.http.conn.ConnectTimeoutException;

public class NetManager {
	/**
	 * Created lazily by getInstant; the context passed in is not kept.
	 */
	private static NetManager netManager;
	private static String baseUrl = null;
	private OkHttpClient mOkHttpClient;
	private String res;
	/**
	 * 上传文件
	 */
	public static final int REQUEST_TYPE_POST = 0x0001;
	/**
	 * get方式请求
	 */
	public static final int REQUEST_TYPE_GET = 0x0002;

	/**
	 * Connect timeout is 5 s and read timeout is 15 s, applied in the constructor.
	 */
	private final int TIMEOUTTIME = 5;
	private final int READTIMEOUT = 15;
	public static final MediaType JSON_2= MediaType.parse("application/json; charset=utf-8");
	
	private NetManager(Context context) {
		mOkHttpClient = new OkHttpClient();
		mOkHttpClient.setConnectTimeout(TIMEOUTTIME, TimeUnit.SECONDS);
		mOkHttpClient.setReadTimeout(READTIMEOUT, TimeUnit.SECONDS);
	}
	
	public static NetManager getInstant(Context context) {
		if (netManager == null) {
			netManager = new NetManager(context);
			// baseUrl is read only when the instance is first created, so later changes to
			// ConstantUtil.URL are not picked up.
			baseUrl = ConstantUtil.URL; 
		}
		return netManager;
	}
	
	public String sendJsonRequestFromOkHttpClient(Context context, String url, Map<String, Object> requestParams, Handler handler,String tag) {
        return sendJsonRequestFromOkHttpClient(context, REQUEST_TYPE_GET, url, requestParams, handler, tag);
    }

    /**
     * This is the single character U+FEFF, which removeFirstPrefix strips from responses.
     */
    public final String  CHARSET_PREFIX = "\uFEFF";//UTF8BOM最前面的3个字节0xEF,0xBB,0xBF。这是解码的钥匙。

    public String sendJsonRequestFromOkHttpClient(Context context, int requestType, String url, Map<String, Object> requestParams, Handler handler, String tag) {
		// The default cache interval is 24*60*60*1000 = 86,400,000 ms, so one day, which means
		// responses are cached by default.
		return sendJsonRequestFromOkHttpClient(context, requestType, url, requestParams, handler, tag, false, 24 * 60 * 60 * 1000);
    }

    /**
	 * 
	 * @param requestType 请求类型，REQUEST_TYPE_GET get方式请求，REQUEST_TYPE_POST post方式请求
	 */
	public String sendJsonRequestFromOkHttpClient(Context context, int requestType, String url, Map<String, Object> requestParams, Handler handler, String tag, boolean isNeedCache, long cacheInterval) {
		StringBuilder params = new StringBuilder();
		Request.Builder builder = new Request.Builder();
		MultipartBuilder val = null;
		RequestBody requestBody = null;
		Map<String, Object> headMap  = new HashMap<String, Object>();
		// Public fields go in first, so caller parameters with the same key overwrite them.
		headMap.putAll(getPublicHeadMap());
		if(requestParams != null){
			headMap.putAll(requestParams);
		}
		if (headMap != null && !headMap.isEmpty()) {
			for (Map.Entry<String, Object> entry : headMap.entrySet()) {
				String keyName = entry.getKey();
				Object keyValue = entry.getValue();
				if (requestType == REQUEST_TYPE_POST) {
					if (val == null) {
						val = new MultipartBuilder().type(MultipartBuilder.FORM);
					}
					// A list value becomes repeated parts under the same name; File items are sent
					// as file parts named after the file.
					if (keyValue instanceof ArrayList) {
						for (Object object : (ArrayList<Object>) keyValue) {
							if (object instanceof File) {
								val.addFormDataPart(keyName, ((File) object).getName(), RequestBody.create(MultipartBuilder.FORM, (File) object));
							} else {
								val.addFormDataPart(keyName, String.valueOf(object));
							}
						}
					} else {
						if (keyValue instanceof File) {
							val.addFormDataPart(keyName, ((File) keyValue).getName(), RequestBody.create(MultipartBuilder.FORM, (File) keyValue));
						} else {
							val.addFormDataPart(keyName, String.valueOf(keyValue));
						}
					}
				} else {
					// For GET, values are appended URL-encoded and a trailing & is left, e.g.
					// "a=1&b=2&".
					params.append(keyName).append("=").append(Uri.encode(String.valueOf(keyValue))).append("&");
				}
			}
		}
		
		// val exists only for POST when the merged map had at least one entry.
		if(val != null){
			try {
				// If buffering fails, no request is sent and null is returned.
				requestBody = requestBodyWithContentLength(val.build());
			} catch (IOException e) {
				e.printStackTrace();
				return null;
			}
		}
		
		// For example, "/list" with a=1 gives baseUrl + "/list?a=1&"; with no parameters a bare
		// "?" is still appended.
		if (requestType == REQUEST_TYPE_GET) {
			builder.url(baseUrl + url + "?" + params);
		} else {
			// When tag equals ConstantUtil.tag, the url is used as-is and baseUrl is not prefixed.
			if (ConstantUtil.tag.equals(tag)) {
				builder.url(url);
			} else {
				builder.url(baseUrl + url);
			}
			builder.post(requestBody);
		}
		// The header carries only the public fields, not the caller's parameters.
		builder.addHeader("appInfo", JSON.toJSONString(getPublicHeadMap())); // 添加头信息
		Request request = builder.build();
		Call call = mOkHttpClient.newCall(request);
		String content = null;
		try {
			// execute blocks the calling thread until the response arrives.
			Response response = call.execute();
			content = removeFirstPrefix(response.body().string());
			if (response.isSuccessful() && cacheInterval > 0) {
				if(!TextUtils.isEmpty(content)){
					Cache cache = new Cache();
					cache.cacheContent = content;
					// The cache key uses only the caller's parameters, unencoded, e.g.
					// "goods?id=5&".
					cache.url = url + "?" + getMap(requestParams);
					cache.validTime = System.currentTimeMillis() + cacheInterval + "";
					// Falls back to user id "10000" when none is stored.
					Object userId = CommonFunction.initSharedPreferences(context,"user_info").getData("user_id", "10000");
					cache.user_id = userId.toString();
					DaoUtils daoUtils = new DaoUtils(context);
					List<Cache> list = daoUtils.queryCache(cache.url);
					// With an empty tag nothing is written, but the database is still opened and
					// closed.
					if(!TextUtils.isEmpty(tag)){
						if(list == null || list.size() == 0){
							LogUtil.logE(context, tag+"缓存：时间"+cacheInterval+"插入内容(" + cache.url + ")" + content);
							daoUtils.insertInto(cache);
						}else{
							LogUtil.logE(context, tag+"缓存：更新内容(" + url + "?" + getMap(requestParams) + ")" + content);
							// Only the first row that matches the url is updated.
							long id = list.get(0).getId();
							daoUtils.updateCacheInfo(cache,id);
						}
					}
					// A new DaoUtils is built on every cached call, so it is closed here.
					daoUtils.close();
				}
			} else {
				LogUtil.logI(context, url + " response:" + content);
			}
		} catch (SocketTimeoutException e) {
			// A read timeout returns "1025" and a connect timeout returns "1027" instead of a
			// body, so callers must tell these strings apart from real content.
			return "1025";
		} catch (ConnectTimeoutException e) {
			return "1027";
		} catch (IOException e) {
			e.printStackTrace();
			content = null;
		} catch (Exception e) {
			e.printStackTrace();
			content = null;
		}
		
		return content;
	}
	
	/**
	 * Only non-empty values are included, so an unset field is left out rather than sent as empty.
	 */
	Map<String, Object> getPublicHeadMap(){
		Map<String,Object> headMap = new HashMap<String,Object>();
		if(!TextUtils.isEmpty(ConstantUtil.mallID)){
			headMap.put("mallID", ConstantUtil.mallID);
		}
		if(!TextUtils.isEmpty(ConstantUtil.deviceId)){
			headMap.put("deviceId", ConstantUtil.deviceId);
		}
		if(!TextUtils.isEmpty(ConstantUtil.systemVersion)){
			headMap.put("systemVersion", ConstantUtil.systemVersion);
		}
		if(!TextUtils.isEmpty(ConstantUtil.mobileType)){
			headMap.put("mobileType", ConstantUtil.mobileType);
		}
		if(!TextUtils.isEmpty(ConstantUtil.appVersion)){
			headMap.put("appVersion", ConstantUtil.appVersion);
		}
		if(!TextUtils.isEmpty(ConstantUtil.custId)){
			headMap.put("custId", ConstantUtil.custId);
		}
		if(!TextUtils.isEmpty(ConstantUtil.channel)){
			headMap.put("channel", ConstantUtil.channel);
		}
		if(!TextUtils.isEmpty(ConstantUtil.deviceType)){
			headMap.put("deviceType", ConstantUtil.deviceType);
		}
		
		return headMap;
	}

    /**
     * 一下代码用于解决okhttp的打包一定是用chunk方式的bug
     */
    private RequestBody requestBodyWithContentLength(final RequestBody requestBody) throws IOException {
        // The whole body is buffered in memory so its length is known in advance and it can be
        // written more than once from the snapshot.
        final Buffer buffer = new Buffer();
        try {
            requestBody.writeTo(buffer);
        } catch (IOException e) {
            throw new IOException("Unable to copy RequestBody");
        }

        return new RequestBody() {
            @Override
            public MediaType contentType() {
                // The charset is appended to the original multipart type, e.g.
                // "multipart/form-data; boundary=x; charset=utf-8".
                return MediaType.parse(requestBody.contentType() + "; charset=utf-8");
            }

            @Override
            public long contentLength() {
                return buffer.size();
            }

            @Override
            public void writeTo(BufferedSink sink) throws IOException {
                sink.write(buffer.snapshot());
            }
        };
    }
	
	private String removeFirstPrefix(String temp){
        if(!TextUtils.isEmpty(temp)){
            if(temp.startsWith(CHARSET_PREFIX)){
                // Only one leading U+FEFF is removed.
                temp = temp.substring(1);
            }
        }
        return temp;
    }
	
	/**
	 * Map集合中取出方法
	 * */
	static String getMap(Map<String, Object> params) {
		String paramUrl = "";
		if (params != null) {
			StringBuffer buff = new StringBuffer();
			Object[] objs = params.keySet().toArray();

			for (int i = 0; i < objs.length; i++) {
				Object key = objs[i]; // key
				Object value = params.get(objs[i]);
				if (key == null || value == null) {
					continue;
				}
				buff.append(key + "=" + value.toString()).append("&");
			}
			paramUrl = buff.toString();
		}
		return paramUrl;
	}
}
