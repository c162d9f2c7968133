/*
 * Runs a single APK download for as long as the service lives. The first start command creates a
 * Downloader and enqueues the request, and onDestroy unregisters the completion receiver that
 * Downloader registered.
 */
package com.garravio.brinotra.update;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.garravio.brinotra.util.Common;

public class UpdateAppService extends Service {

    private Downloader mDownloader;

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public void onDestroy() {
        mDownloader.unregisterReceiver();
        super.onDestroy();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Common.println("UpdateAppService -------------> onStartCommand, intent: " + intent);
        download();
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    private void download() {
        // Later start commands, from the update dialog or from BootReceiver, do nothing while a
        // download is already set up.
        if (mDownloader != null) {
            return;
        }
        mDownloader = new Downloader(UpdateAppService.this);
        mDownloader.download();
    }
}
