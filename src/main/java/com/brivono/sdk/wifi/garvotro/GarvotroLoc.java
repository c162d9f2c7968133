/*
 * Singleton that runs the SDK's Garvotro location service and passes updates to registered
 * listeners. startNavLocation and startSingleLocation add a listener, and only the first of them
 * while not locating calls location(). location() copies the service and connection from
 * GarvotroLocationServer's static fields, asks it to bind if the service is null, and registers
 * the change and state listeners when a service is present. stopLocation unregisters those
 * listeners, while destroyServer also unbinds and drops this class's copies. setHeading runs its
 * own repeating timer, apart from this flow.
 */
package com.brivono.sdk.wifi.garvotro;

import android.content.Context;
import android.content.ServiceConnection;
import android.os.Handler;
import android.os.Looper;

import com.brivono.sdk.config.BrinotraLocationConfig;
import com.brivono.sdk.interfaces.OnLocationDataChangeListener;
import com.brivono.sdk.util.Common;
import com.garvotro.loc.interfaces.OnLocationChangedListener;
import com.garvotro.loc.interfaces.OnServiceStateListener;
import com.garvotro.loc.location.Coordinate;
import com.garvotro.loc.location.LocationService;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 处理wifiPix定位逻辑的类
 */
public class GarvotroLoc {
	OnLocationDataChangeListener navLocationListener;
	OnLocationDataChangeListener singleLocationListener;
	Coordinate coordinate;
	
    /**
     * Status codes 0 to 7; locationState starts at LOCATION_IDLE.
     */
    public static final int LOCATION_OK = 0;
    public static final int LOCATION_FAILURE = 1;
    public static final int LOCATION_SERVER_ERROR = 2;
    public static final int NETWORK_ERROR = 3;
    public static final int NETWORK_TIMEOUT = 4;
    public static final int UNKNOWN_ERROR = 5;
    public static final int ADSORB_ERROR = 6;
    public static final int LOCATION_IDLE = 7;

    static LocationService locationService;
    
    /**
     * Read once, when the singleton is constructed.
     */
    Context context = BrinotraLocationConfig.getContext();

    private OnLocationChangedListener locationChangedListener;

    boolean useSimulator = false; //	true，打开模拟器，false不打开
    List<OnLocationDataChangeListener> singleLocationListeners = null;
    List<OnLocationDataChangeListener> navLocationListeners = null;

    private boolean locating = false;
    static final String TAG = GarvotroLoc.class.getSimpleName();
    
    /**
     * Built on the main looper, so messages posted to this handler run on the main thread.
     */
    Handler mHandler = new MainThreadHandler(this,Looper.getMainLooper());
    
    int locationState = LOCATION_IDLE;
    private static ServiceConnection serviceConnection;


    private OnServiceStateListener serviceStateListener = new ServiceStateHandler(this);

    private static GarvotroLoc instance = null;

    private GarvotroLoc() {

        // Both lists exist from construction, so the start methods never add to null.
        singleLocationListeners = new ArrayList<OnLocationDataChangeListener>();
        navLocationListeners = new ArrayList<OnLocationDataChangeListener>();
    }
    
    public static GarvotroLoc getInstance(){
    	// The second check inside the lock keeps two threads that both saw null from each building
    	// an instance.
    	if(instance==null){
			synchronized (GarvotroLoc.class){
				if(instance==null){
					instance = new GarvotroLoc();
				}
			}
		}
        return instance;
    }

    Timer timer = null;
    TimerTask timerTask = null;

    // 结束定位服务
    public void destroyServer() {

        Common.println(TAG, "destroyServer:" + serviceConnection);
        if (serviceConnection != null && serviceConnection != null) {

            // Listeners are removed before the unbind, while locationService still refers to the
            // bound service.
            locationService.unregisterLocationChangedListener(locationChangedListener);
            locationService.unregisterServiceStateListener(serviceStateListener);

            try {
                context.unbindService(serviceConnection);
            } catch (Exception e) {
                // A failed unbind is only printed, so the fields below are still cleared.
                e.printStackTrace();
            }

            // Only this class's copies are cleared; location() reads the service again from
            // GarvotroLocationServer on its next call.
            locationService = null;
            serviceConnection = null;
        }
    }

    public void initService() {
        // Both values are read before the bind is requested, so after a call from location() they
        // hold what they held before this bind.
        locationService = GarvotroLocationServer.getLocationService();
        serviceConnection = GarvotroLocationServer.getServiceConnection();
        GarvotroLocationServer.getInstance(context).initService();
    }

  public void location() {

      locationService = GarvotroLocationServer.getLocationService();
      serviceConnection = GarvotroLocationServer.getServiceConnection();
      Common.println(TAG, "location:" + locationService);
      // A null service means nothing is bound yet, so a bind is requested.
      if (locationService == null) {
          initService();
      }

      if (locationService != null) {
          if(useSimulator){
              locationService.useSimulator(); // simulator
              locationService.nonAdsorb(); // nonadsrob
          }

          // 注册定位回调
          try {
              // A new listener object is made on each run, and the field keeps it so stopLocation
              // and destroyServer can unregister it.
              locationChangedListener = new LocationChangeListener(this);
              if (locationService != null) {
                  locationService.registerLocationChangedListener(locationChangedListener);
                  locationService.registerServiceStateListener(serviceStateListener);
              }
          } catch (Exception e) {
              Common.println(TAG, "定位失败：出现异常");
              e.printStackTrace();
          }
      }
  }

    public void setHeading(double heading){
    	// Each call starts another Timer that runs HeadingTimerTask at once and then every 1000
    	// ms; the earlier timer is cancelled first.
    	if (timer != null) {
    		timer.cancel();
    	}
    	timer = new Timer();
		timerTask = new HeadingTimerTask(this,heading);
		timer.schedule(timerTask, 0, 1 * 1000);
    }
   
    public void startNavLocation(OnLocationDataChangeListener navLocationListener) {

    	// Duplicates are kept: two nav starts followed by one single start leave two entries in
    	// navLocationListeners and one in singleLocationListeners, and location() runs only on the
    	// first of the three.
    	this.navLocationListener = navLocationListener;
    	Common.println(TAG, "NAV_START");
    	navLocationListeners.add(this.navLocationListener);
    	if(!locating){
		    locating = true;
		    location();
    	}
    }
    
    public void startSingleLocation(OnLocationDataChangeListener singleLocationListener) {

    	Common.println(TAG, "SINGLE_START");
    	this.singleLocationListener = singleLocationListener;
		singleLocationListeners.add(this.singleLocationListener);
		if(!locating){
		    locating = true;
		    location();
		}
    }

    public void stopLocation() {
        Common.println(TAG, "STOP");
        // Clearing the flag first means the next start call runs location() again and registers
        // fresh listeners.
        locating = false;
        if (serviceConnection != null && serviceConnection != null) {

            locationService.unregisterLocationChangedListener(locationChangedListener);
            locationService.unregisterServiceStateListener(serviceStateListener);
        }
    }

    /**
     * Package-level copies of the values 0 to 5 of the public constants above.
     */
    static int locationOk = 0;
    static int locationFailure = 1;
    static int locationServerError = 2;
    static int networkError = 3;
    static int networkTimeout = 4;
    static int unknownError = 5;

}
