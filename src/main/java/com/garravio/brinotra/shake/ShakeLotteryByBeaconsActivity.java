/*
 * Runs a shake-triggered lottery: each shake starts a Bluetooth beacon scan filtered to one UUID,
 * shows a scanning dialog, plays a local sound and vibrates. It also pauses shake detection for
 * 2000 ms. The scan callback packs the beacon's uuid, major and minor into a Message for mHandler,
 * which maps the values to a prize or no-prize text and shows it in mLoadingDialog. The delayed
 * task and onDestroy share mShakeUtil and mMediaPlayer, and each restores or releases them.
 */
package com.garravio.brinotra.shake;

import android.annotation.SuppressLint;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.garravio.bledetector.BluetoothPushManager;
import com.garravio.bledetector.IBeacon;
import com.garravio.bledetector.IBeaconDetectedListener;
import com.garravio.brinotra.R;
import com.garravio.brinotra.base.BaseActivity;
import com.garravio.brinotra.dialog.LoadingDialog;
import com.garravio.brinotra.media.Media;
import com.garravio.brinotra.util.Common;
import com.garravio.brinotra.util.ShakeListener;

import java.io.IOException;
import java.util.ArrayList;

/**
 * 摇一摇抽奖
 *
 */
public class ShakeLotteryByBeaconsActivity extends BaseActivity {

    /**
     * Stopped at the start of every round and restarted by the delayed task, so a second shake
     * cannot begin a round while one is running.
     */
    private ShakeListener mShakeUtil;

    /**
     * Built lazily by getMedia; the delayed task and onDestroy release it and set it to null, so
     * the next shake builds a fresh player.
     */
    private MediaPlayer mMediaPlayer;

    // 定位指定UUID地址的设备(只有这个UUID的地址才会显示在蓝牙通讯列表中)
    private String uuid = "7C711E3C-E501-A373-1EC0-E4DCD5510C9F";
    /**
     * Reassigned on every shake from BluetoothPushManager.getInstance, then given the UUID filter
     * before scanning starts.
     */
    private BluetoothPushManager mBluetoothPushManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.shake_lottery_by_beacons_activity);

        initShake();

    }

    /**
     * Shown right after a scan starts and dismissed by the first onDataReceived call, whether or
     * not it found a beacon.
     */
    private LoadingDialog scanDialog;
    /**
     * Shows the result text from mHandler.
     */
    private LoadingDialog mLoadingDialog;

    /**
     * Must run from onCreate before any shake, since the listener, both dialogs and the shake
     * callback are all created here.
     */
    private void initShake() {
        scanDialog = new LoadingDialog();
        mLoadingDialog = new LoadingDialog();
        mShakeUtil = new ShakeListener(this,
                new ShakeListener.OnShakeListener() {

                    @Override
                    public void onShake() {

                        // Bluetooth is switched on if it is off, so the scan below has an adapter
                        // to use.
                        if (!Common.isBtOpen()) {
                            Common.openBt();
                        }

                        mBluetoothPushManager = BluetoothPushManager
                                .getInstance(ShakeLotteryByBeaconsActivity.this
                                        .getApplicationContext());

                        // 快速设置UUID过滤器
                        mBluetoothPushManager.setUUIDFilter(
                                new String[]{uuid});
                        // Only onDataReceived acts; the list callback is left empty, so results
                        // arrive one beacon at a time.
                        mBluetoothPushManager.startBltLocThread(new IBeaconDetectedListener() {

                            @Override
                            public void onDataListReceived(boolean istured, ArrayList<IBeacon> iBeaconArr) {

                            }

                            @Override
                            public void onDataReceived(boolean isSucess, IBeacon iBeacon) {
                                // The result goes through mHandler so the dialogs are handled on
                                // the handler's thread, not directly in the scan callback.
                                Message msg = new Message();
                                scanDialog.progressDialogDismiss();
                                if (isSucess) {
                                    Common.println(iBeacon.toString());
                                    Bundle data = new Bundle();
                                    data.putString("uuid",
                                            iBeacon.getProximityUuid());
                                    data.putInt("major",
                                            iBeacon.getMajor());
                                    data.putInt("minor",
                                            iBeacon.getMinor());

                                    msg.setData(data);
                                    // what 1 carries the beacon data; what 2 means the scan
                                    // reported failure and carries none.
                                    msg.what = 1;
                                    mHandler.sendMessage(msg);
                                } else {
                                    msg.what = 2;
                                    mHandler.sendMessage(msg);

                                }
                            }
                        });
                        // The dialog opens after the scan starts and closes in onDataReceived.
                        scanDialog.progressDialogShow(ShakeLotteryByBeaconsActivity.this);


                        mMediaPlayer = getMedia();

                        // prepare must come before start; if either throws, the trace is printed
                        // and the round still goes on to vibrate and schedule the reset.
                        try {
                            mMediaPlayer.prepare();
                            mMediaPlayer.start();
                        } catch (IllegalStateException e) {
                            e.printStackTrace();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }

                        mShakeUtil.stop(); // 先禁用摇一摇监听器，防止在语音播放过程中重复触发摇一摇
                        mShakeUtil.startVibrato(); // 开启一键振动

                        // Runs once, 2000 ms after the shake, unless the screen is destroyed first. It
                        // stops the vibration, resumes shake detection and drops the player.
                        mHandler.postDelayed(new Runnable() { // 结束语音播放
                            @Override
                            public void run() {
                                mShakeUtil.cancelVibrato(); // 取消一键振动
                                mShakeUtil.start(); // 开启摇一摇监听器，恢复摇一摇监听功能

                                if (null != mMediaPlayer) {
                                    mMediaPlayer.release();
                                    mMediaPlayer = null;
                                }
                            }
                        }, 2000);
                    }
                });
    }

    /**
     * Reuses the current player when there is one and creates one from the local MP3 only when the
     * field is null.
     */
    private MediaPlayer getMedia() {
        if (mMediaPlayer == null) {
            mMediaPlayer = new Media().createLocalMp3(this);
            mMediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

                @Override
                public void onCompletion(MediaPlayer mp) {
                    mp.release();
                    mMediaPlayer.release();
                }
            });
        }
        return mMediaPlayer;
    }

    /**
     * Handlers are cleared first so the pending 2000 ms task cannot run after the player is
     * released here.
     */
    @Override
    protected void onDestroy() {
        // Shake detection ends with the screen, and so does the delayed task that would restart it.
        mHandler.removeCallbacksAndMessages(null);
        mShakeUtil.stop();
        mShakeUtil.cancelVibrato();
        if (null != mMediaPlayer) {
            mMediaPlayer.release();
            mMediaPlayer = null;
        }
        super.onDestroy();
    }

    /**
     * Dispatches on msg.what as set in onDataReceived; any other code is ignored.
     */
    @SuppressLint("HandlerLeak")
    Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                String result = "";
                Bundle data = msg.getData();
                Common.println("摇一摇：" + data.toString());
                String mUuid = data.getString("uuid");
                int major = data.getInt("major");
                int minor = data.getInt("minor");
                // The uuid must match the filter ignoring case and major must be 100; then minor
                // 39, 23, 0, 47 or 31 picks one prize text. For example major 100, minor 23 gives
                // the second text, while major 101, minor 23 falls through to the no-prize text.
                if (mUuid.equalsIgnoreCase(uuid) && major == 100 && minor == 39) {
                    result = "您抽中了一台iPhone32";
                } else if (mUuid.equalsIgnoreCase(uuid) && major == 100 && minor == 23) {
                    result = "您抽中了一台iPhone34";
                } else if (mUuid.equalsIgnoreCase(uuid) && major == 100 && minor == 0) {
                    result = "您抽中了一台iPhone36";
                } else if (mUuid.equalsIgnoreCase(uuid) && major == 100 && minor == 47) {
                    result = "您抽中了一台iPhone38";
                } else if (mUuid.equalsIgnoreCase(uuid) && major == 100 && minor == 31) {
                    result = "您抽中了一台iPhone41";
                } else {
                    result = "很抱歉，您未中奖。";
                }

                mLoadingDialog.alertDialog(ShakeLotteryByBeaconsActivity.this, result, "好的");

            } else if (msg.what == 2) {
                mLoadingDialog.alertDialog(ShakeLotteryByBeaconsActivity.this, "未扫描到蓝牙信号", "好的");
            }

        }
    };


}
