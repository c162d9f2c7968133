/*
 * Binds the Garvotro LocationService for the SDK and keeps the bound service and its connection in
 * static fields that GarvotroLoc reads through the static getters. getInstance keeps the Context
 * given on its first call, and later contexts are ignored. Each initService call creates a new
 * connection and asks Android to bind with BIND_AUTO_CREATE, which starts the service if it is not
 * running.
 */
package com.brivono.sdk.wifi.garvotro;

import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;

import com.brivono.sdk.util.Common;
import com.garvotro.loc.location.LocationService;

public class GarvotroLocationServer {
    /**
     * Static so GarvotroLoc can read the service and connection through the static getters.
     */
    static LocationService locationService;
    private static ServiceConnection serviceConnection;
    private Context context;
    /**
     * volatile together with the double check inside the lock means a thread outside the lock
     * never sees a half-built instance.
     */
    private static volatile GarvotroLocationServer instance = null;
    String TAG = GarvotroLocationServer.class.getSimpleName();

    /**
     * Leaves context null.
     */
    public GarvotroLocationServer() {
    }
    
    public GarvotroLocationServer(Context context){
    	this.context = context;
    }
    
    public static GarvotroLocationServer getInstance(Context context){
    	if(instance==null){
			synchronized (GarvotroLocationServer.class){
				if(instance==null){
					instance = new GarvotroLocationServer(context);
				}
			}
		}
        return instance;
    }
    
    public static LocationService getLocationService() {
        return locationService;
    }

    public static ServiceConnection getServiceConnection() {
        return serviceConnection;
    }

    /**
     * 绑定定位服务
     */
    public ServiceConnection initService() {
        // The static field is set before bindService, so getServiceConnection returns the new
        // connection at once, before any connect callback.
        serviceConnection = new LocationServiceConnection(this);
        Intent intent = new Intent();
        intent.setClass(context, LocationService.class);
        context.bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE);
        Common.println(TAG, "locConn:" + serviceConnection);
        return serviceConnection;
    }
}
