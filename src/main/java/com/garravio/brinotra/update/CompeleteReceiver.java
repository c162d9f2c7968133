/*
 * Reacts to download-complete broadcasts. It reads the download id that Downloader saved, compares
 * it with the id carried in the broadcast, and on a match stops UpdateAppService and shows a toast
 * pointing the user to the notification to install.
 */
package com.garravio.brinotra.update;

import android.app.ActivityManager;
import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import com.garravio.brinotra.util.Common;

public class CompeleteReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        long mDownloadId = new Downloader(context).getDownloadId();
        long reference = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1);
        Common.println("CompeleteReceiver -------------> mDownloadId: " + mDownloadId + ", reference: " + reference);
        if (mDownloadId == reference) {
            // Stopping the service makes its onDestroy unregister the completion receiver that
            // Downloader registered.
            stopUpdateService(context);
            Toast.makeText(context,  "下载完成，请点击通知栏安装", Toast.LENGTH_SHORT).show();
        }
    }

    private void stopUpdateService(Context context) {
        if (isServiceRunning(context)) {
            Intent intent = new Intent(context, UpdateAppService.class);
            context.stopService(intent);
        }
    }

    private boolean isServiceRunning(Context context) {
        ActivityManager manager = (ActivityManager)context.getSystemService(Context.ACTIVITY_SERVICE);
        // Scans every running service by class name; stopService is called only when the updater
        // is among them.
        for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
            if ("com.garravio.brinotra.update.UpdateAppService".equals(service.service.getClassName())) {
                return true;
            }
        }
        return false;
    }
}
