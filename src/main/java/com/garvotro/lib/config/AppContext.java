/*
 * Keeps one process-wide instance that holds an Android Context and binds LocationService as soon
 * as it is built, storing the bound service in a static field. init replaces the instance, uses
 * the mall id stored earlier by setMallId to choose UrlUtil's URL set, and copies the app id and
 * name into Config. Each new instance unbinds the connection left by the previous one before
 * binding again. The service arrives asynchronously, so getService and getLocationService return
 * null until onServiceConnected has run.
 */
package com.garvotro.lib.config;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.util.Log;

import com.garvotro.lib.http.UrlUtil;
import com.garvotro.lib.utils.FileUtil;
import com.garvotro.lib.utils.StringUtil;
import com.garvotro.loc.location.LocationService;

public class AppContext {

    private static final String TAG = AppContext.class.getSimpleName();
    private static AppContext mSelf = null;
    private static LocationService locService = null;
    private static ServiceConnection locConn = null;
    private Context mContext = null;
    private static String mMallId = "";
    static class IniReadLineListenner implements FileUtil.ReadLineListenner{

        String cfgSection = null;

        @Override
        public void readLine(String line) {
        }

    }


    private String mUserId = "";
    private String mApplicationId = "";

    public void setApplicationId(String applicationId) {
        mApplicationId = applicationId;
    }

    public String getApplicationId() {
        return mApplicationId;
    }

    public void setUserId(String userId) {
        mUserId = userId;
    }

    public String getUserId() {
        return mUserId;
    }

    /**
     * Call setMallId before this, because the mall id is read here to pick the URL set. If it is
     * left as "", setMallURL falls through to BRINOTRA. An empty or null appName leaves the Config
     * names unchanged.
     */
    public static void init(Context context, int appId, String appName) {
        Log.i(TAG, mMallId + "-devlog-init-appName------------------");
        // The constructor binds the service; until it returns, mSelf still points to the old
        // instance, which is what lets the constructor unbind it.
        mSelf = new AppContext(context);
        UrlUtil.setMallURL(mMallId);
        Config.AppId = appId;
        if (StringUtil.isEmpty(appName) == false) {
            Config.AppName = appName;
            Config.AppDirName = appName;
            Config.AppDbName = appName;
        }
    }

    public static void setDebugMode(String testMode) {
        UrlUtil.setTestMode(testMode);
    }

    public static void setMallId(String Id) {
        mMallId = Id;
    }

    public static LocationService getService() {
        return locService;
    }

    private AppContext(Context context) {
        Log.i(TAG, mMallId + "-devlog-AppContext-----------------------");
        mContext = context;
        // Runs during init while mSelf is still the previous instance; unbinding with that
        // instance's own context releases the old connection before locConn is overwritten.
        if (mSelf != null) {
            mSelf.unbinderService(mSelf.mContext);
        }
        // Cleared so callers see null until the new binding connects.
        locService = null;
        locConn = new ServiceConnection() {
            @Override
            public void onServiceDisconnected(ComponentName name) {
            }

            @Override
            public void onServiceConnected(ComponentName name, IBinder service) {
                // The binder must be a LocationService.LocationBinder; any other IBinder throws
                // ClassCastException here.
                locService = ((LocationService.LocationBinder) service).getService();
                Log.i(TAG, mMallId + "-devlog-service-connected--------locServcie = " + (locService == null));
            }
        };
        Intent bindServer = new Intent();
        bindServer.setClass(mContext, LocationService.class);
        // BIND_AUTO_CREATE starts the service if it is not running; the result arrives later
        // through locConn.
        mContext.bindService(bindServer, locConn, Context.BIND_AUTO_CREATE);
    }

    public static AppContext getInstance() {
        return mSelf;
    }

    public LocationService getLocationService() {
        return locService;
    }

    public void unbinderService(Context context) {
        // locConn is nulled after unbinding, so a second call does nothing instead of unbinding
        // twice.
        if (locConn != null) {
            context.unbindService(locConn);
            locService = null;
            locConn = null;
        }
    }

    public static Context getContext() {
        // Valid only after init; before it, mSelf is null and this throws NullPointerException.
        return mSelf.mContext;
    }
}
