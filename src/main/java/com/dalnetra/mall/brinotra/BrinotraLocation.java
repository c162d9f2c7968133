/*
 * Wraps the location SDK's BrinotraLocMgr for callers that want navigation or single-shot location
 * updates. getInstance returns one lazily created object. initService and onDestroy forward to
 * BrinotraLocMgr.getInstance(). Each start method stores the caller's listener and registers one
 * of two internal listeners with the SDK. Those internal listeners rebuild beacon and access-point
 * lists, and for navigation also the location, into new bean objects before handing them on. Both
 * modes share one listener field, so the latest start call decides who receives callbacks from
 * either mode.
 */
package com.dalnetra.mall.brinotra;

import com.brivono.sdk.BrinotraLocMgr;
import com.brivono.sdk.bean.BrinotraLocInfo;
import com.brivono.sdk.bluetooth.bean.BrinotraLocServerBeaconInfo;
import com.brivono.sdk.interfaces.OnLocationDataChangeListener;
import com.brivono.sdk.util.Common;
import com.brivono.sdk.util.BrinotraLocationEnum;
import com.brivono.sdk.wifi.bean.ServerApInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Process-wide wrapper over BrinotraLocMgr. Navigation and single location callbacks both go to one
 * caller listener.
 */
public class BrinotraLocation {


    /**
     * Prefix for the log lines written by the two stop methods.
     */
    String TAG = BrinotraLocation.class.getSimpleName();
    /**
     * Receives callbacks from both internal listeners. It is replaced by each start call and
     * cleared only by stopNavBrinotraLocation.
     */
    private OnLocationDataChangeListener listener;

    /**
     * Each is set by its matching start call. null means that mode was never started, and the stop
     * methods test for it.
     */
    private BrinotraLocMgr mBrinotraNavLocMgr = null;
    private BrinotraLocMgr mBrinotraSingleLocMgr = null;

    /**
     * Created on the first getInstance call.
     */
    private static BrinotraLocation mBrinotraLocation =null;

    /**
     * The outer check skips the lock once the instance exists. The inner check under the class
     * lock keeps two racing first callers from each creating one.
     */
    public static BrinotraLocation getInstance() {
        if (mBrinotraLocation == null) {
            synchronized (BrinotraLocation.class) {
                if (mBrinotraLocation == null) {
                    mBrinotraLocation = new BrinotraLocation();
                }
            }
        }
        return mBrinotraLocation;
    }



    public void initService(BrinotraLocationEnum.BrinotraLocationType brinotraLocationtype){

        // Each of the four listed types maps to itself, for example BRINOTRA_WIFI stays
        // BRINOTRA_WIFI. Any other value, including null, leaves this null, and that null is what
        // the SDK receives.
        BrinotraLocationEnum.BrinotraLocationType mLocationType=null;
        if(brinotraLocationtype == BrinotraLocationEnum.BrinotraLocationType.BRINOTRA_BT){
            mLocationType = BrinotraLocationEnum.BrinotraLocationType.BRINOTRA_BT;
        }else if(brinotraLocationtype == BrinotraLocationEnum.BrinotraLocationType.BRINOTRA_WIFI){
            mLocationType = BrinotraLocationEnum.BrinotraLocationType.BRINOTRA_WIFI;
        }else if(brinotraLocationtype == BrinotraLocationEnum.BrinotraLocationType.BRINOTRA_WIFI_BT){
            mLocationType = BrinotraLocationEnum.BrinotraLocationType.BRINOTRA_WIFI_BT;
        }else if(brinotraLocationtype == BrinotraLocationEnum.BrinotraLocationType.BRINOTRA_GARVOTRO){
            mLocationType = BrinotraLocationEnum.BrinotraLocationType.BRINOTRA_GARVOTRO;
        }
        BrinotraLocMgr.getInstance().initService(mLocationType);
    }

    public void onDestroy(){
        // Forwards to the SDK manager only. The stored listener and the two manager fields are
        // left as they are.
        BrinotraLocMgr.getInstance().onDestroy();
    }

    public void startNavBrinotraLocation(OnLocationDataChangeListener listener){
        // Overwrites any listener set by startSingleBrinotraLocation, so single-location callbacks
        // now also go to this listener.
        this.listener = listener;
        mBrinotraNavLocMgr =  BrinotraLocMgr.getInstance();
        mBrinotraNavLocMgr.startNavLocation(brinotraNavLocationDataChangeListener);
    }

    public void startSingleBrinotraLocation(OnLocationDataChangeListener listener){
        this.listener = listener;
        mBrinotraSingleLocMgr =  BrinotraLocMgr.getInstance();
        mBrinotraSingleLocMgr.startSingleLocation(brinotraSingleLocationDataChangeListener);
    }


    public void stopNavBrinotraLocation(){
        Common.println(TAG,"stopNavBrinotraLocation:"+mBrinotraNavLocMgr);
        // Does nothing if startNavBrinotraLocation was never called.
        if(mBrinotraNavLocMgr != null) {
            mBrinotraNavLocMgr.stopNavLocation();
            // Because the listener is shared, clearing it here also stops single-location
            // callbacks from reaching anyone.
            listener = null;
        }
    }


    public void stopSingleBrinotraLocation(){
        Common.println(TAG,"stopSingleBrinotraLocation:"+mBrinotraSingleLocMgr);
        // Does nothing if startSingleBrinotraLocation was never called.
        if(mBrinotraSingleLocMgr != null) {
            // The listener is kept, so a running navigation session still delivers to it.
            mBrinotraSingleLocMgr.stopSingleLocation();
        }
    }


    /**
     * Registered with the SDK for navigation. onLocation and onAngleChanged are received but not
     * passed on.
     */
    OnLocationDataChangeListener brinotraNavLocationDataChangeListener = new OnLocationDataChangeListener() {
        @Override
        public void onLocationInertialChanged(float x, float y) {
            // listener is set by a start call and cleared when navigation stops.
            if (listener != null) listener.onLocationInertialChanged(x,y);
        }

        @Override
        public void onLocationChanged(BrinotraLocationEnum.BrinotraLocationStatus locStatus, BrinotraLocInfo locInfo) {
            // Pass on a copy of the status and location to the caller's listener
            BrinotraLocationEnum.BrinotraLocationStatus status = null;
            // The nine statuses below map to themselves. Any other value, including null, reaches
            // the listener as a null status.
            if(locStatus == BrinotraLocationEnum.BrinotraLocationStatus.ADSORB_ERROR){
                status = BrinotraLocationEnum.BrinotraLocationStatus.ADSORB_ERROR;
            }else if(locStatus == BrinotraLocationEnum.BrinotraLocationStatus.LOCATION_FAILURE){
                status = BrinotraLocationEnum.BrinotraLocationStatus.LOCATION_FAILURE;
            }else if(locStatus == BrinotraLocationEnum.BrinotraLocationStatus.LOCATION_IDLE){
                status = BrinotraLocationEnum.BrinotraLocationStatus.LOCATION_IDLE;
            }else if(locStatus == BrinotraLocationEnum.BrinotraLocationStatus.LOCATION_OK){
                status = BrinotraLocationEnum.BrinotraLocationStatus.LOCATION_OK;
            }else if(locStatus == BrinotraLocationEnum.BrinotraLocationStatus.LOCATION_SERVER_ERROR){
                status = BrinotraLocationEnum.BrinotraLocationStatus.LOCATION_SERVER_ERROR;
            }else if(locStatus == BrinotraLocationEnum.BrinotraLocationStatus.NETWORK_ERROR){
                status = BrinotraLocationEnum.BrinotraLocationStatus.NETWORK_ERROR;
            }else if(locStatus == BrinotraLocationEnum.BrinotraLocationStatus.NETWORK_TIMEOUT){
                status = BrinotraLocationEnum.BrinotraLocationStatus.NETWORK_TIMEOUT;
            }else if(locStatus == BrinotraLocationEnum.BrinotraLocationStatus.REGISTER_FAILED_AXESH){
                status = BrinotraLocationEnum.BrinotraLocationStatus.REGISTER_FAILED_AXESH;
            }else if(locStatus == BrinotraLocationEnum.BrinotraLocationStatus.UNKNOWN_ERROR){
                status = BrinotraLocationEnum.BrinotraLocationStatus.UNKNOWN_ERROR;
            }

            // Only fid, mall ID, x and y are carried over. Every other field of the new object
            // keeps its default from the BrinotraLocInfo constructor.
            BrinotraLocInfo info = new BrinotraLocInfo();
            info.setFid(locInfo.getFid());
            info.setMallID(locInfo.getMallID());
            info.setX(locInfo.getX());
            info.setY(locInfo.getY());

            if (listener != null) listener.onLocationChanged(status,info);

        }

        @Override
        public void onLocation(float x, float y, String fid) {

        }

        @Override
        public void onScanBeaconList(List<BrinotraLocServerBeaconInfo> mLocServerBeaconInfoList, String fid) {
            // Each beacon's fid, position, major, minor and rssi go into a new bean, in the
            // original order. The listener therefore gets fresh objects rather than the SDK's own
            // list.
            List<BrinotraLocServerBeaconInfo> mBrinotraBeaconInfoList = new ArrayList<BrinotraLocServerBeaconInfo>();
            for(int i=0;i<mLocServerBeaconInfoList.size();i++){
                BrinotraLocServerBeaconInfo locBean = mLocServerBeaconInfoList.get(i);
                BrinotraLocServerBeaconInfo brinotraBean = new BrinotraLocServerBeaconInfo();
                brinotraBean.setFid(locBean.getFid());
                brinotraBean.setBeanconX(locBean.getBeanconX());
                brinotraBean.setBeanconY(locBean.getBeanconY());
                brinotraBean.setMajor(locBean.getMajor());
                brinotraBean.setMinor(locBean.getMinor());
                brinotraBean.setRssi(locBean.getRssi());
                mBrinotraBeaconInfoList.add(brinotraBean);
            }
            if (listener != null) listener.onScanBeaconList(mBrinotraBeaconInfoList,fid);
        }

        @Override
        public void onAngleChanged(float angle) {
        }

        @Override
        public void onScanAPList(List<ServerApInfo> mServerScanAPList, String fid) {

            // Each access point's fid, name, position and rssi are copied in order into a new
            // list.
            List<ServerApInfo> mBrinotraBeaconInfoList = new ArrayList<ServerApInfo>();
            // With a null list there is nothing to copy and no callback is made.
            if(mServerScanAPList != null) {
                for(int i=0;i<mServerScanAPList.size();i++){
                    ServerApInfo locBean = mServerScanAPList.get(i);
                    ServerApInfo mApInfo = new ServerApInfo();
                    mApInfo.setFid(locBean.getFid());
                    mApInfo.setName(locBean.getName());
                    mApInfo.setPos(locBean.getPos());
                    mApInfo.setPos(locBean.getPos().x,locBean.getPos().y);
                    mApInfo.setRssi(locBean.getRssi());
                    mBrinotraBeaconInfoList.add(mApInfo);
                }
                if (listener != null) listener.onScanAPList(mBrinotraBeaconInfoList,fid);
            }
        }
    };


    /**
     * Registered with the SDK for single-shot location. Status and location pass through
     * unchanged. onLocation and onAngleChanged are forwarded here, unlike on the navigation path.
     */
    OnLocationDataChangeListener brinotraSingleLocationDataChangeListener = new OnLocationDataChangeListener() {
        @Override
        public void onLocationInertialChanged(float x, float y) {
            if (listener != null) listener.onLocationInertialChanged(x,y);
        }

        @Override
        public void onLocationChanged(BrinotraLocationEnum.BrinotraLocationStatus locStatus, BrinotraLocInfo locInfo) {
            if (listener != null) listener.onLocationChanged(locStatus,locInfo);

        }

        @Override
        public void onLocation(float x, float y, String fid) {
            if (listener != null) listener.onLocation(x,y,fid);
        }

        @Override
        public void onScanBeaconList(List<BrinotraLocServerBeaconInfo> mLocServerBeaconInfoList, String fid) {
            // Same field-by-field beacon copy as the navigation listener, preserving order.
            List<BrinotraLocServerBeaconInfo> mBrinotraBeaconInfoList = new ArrayList<BrinotraLocServerBeaconInfo>();
            for(int i=0;i<mLocServerBeaconInfoList.size();i++){
                BrinotraLocServerBeaconInfo locBean = mLocServerBeaconInfoList.get(i);
                BrinotraLocServerBeaconInfo brinotraBean = new BrinotraLocServerBeaconInfo();
                brinotraBean.setFid(locBean.getFid());
                brinotraBean.setBeanconX(locBean.getBeanconX());
                brinotraBean.setBeanconY(locBean.getBeanconY());
                brinotraBean.setMajor(locBean.getMajor());
                brinotraBean.setMinor(locBean.getMinor());
                brinotraBean.setRssi(locBean.getRssi());
                mBrinotraBeaconInfoList.add(brinotraBean);
            }
            if (listener != null) listener.onScanBeaconList(mBrinotraBeaconInfoList,fid);
        }

        @Override
        public void onAngleChanged(float angle) {
            if (listener != null) listener.onAngleChanged(angle);
        }

        @Override
        public void onScanAPList(List<ServerApInfo> mServerScanAPList, String fid) {

            // Copies fid, name, position and rssi of each access point into a new list in the same
            // order, then forwards it with the fid.
            List<ServerApInfo> mBrinotraBeaconInfoList = new ArrayList<ServerApInfo>();
            for(int i=0;i<mServerScanAPList.size();i++){
                ServerApInfo locBean = mServerScanAPList.get(i);
                ServerApInfo mApInfo = new ServerApInfo();
                mApInfo.setFid(locBean.getFid());
                mApInfo.setName(locBean.getName());
                mApInfo.setPos(locBean.getPos());
                mApInfo.setRssi(locBean.getRssi());
                mBrinotraBeaconInfoList.add(mApInfo);
            }
            if (listener != null) listener.onScanAPList(mBrinotraBeaconInfoList,fid);

        }
    };

}
