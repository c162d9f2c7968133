/*
 * Builds and enqueues a DownloadManager request for the update APK whose URL and name UpdateHelper
 * saved earlier. The queued id is kept in VersionData, so a later Downloader, such as the one
 * CompeleteReceiver creates, can match completion broadcasts against it. download registers a
 * completion receiver on the context first; the owner must call unregisterReceiver afterwards, as
 * UpdateAppService does in onDestroy.
 */
package com.garravio.brinotra.update;

import android.app.DownloadManager;
import android.content.Context;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;

import com.garravio.brinotra.data.VersionData;
import com.garravio.brinotra.util.Common;

public class Downloader {
    private Context mContext;
    private String apkUrl;
    private String apkName;
    private DownloadManager downloadManager;
    private long mDownloadId;
    private CompeleteReceiver receiver;
    private UpdateHelper mHelper;

    public Downloader(Context context) {
        mContext = context;
        mHelper = new UpdateHelper(mContext);
        downloadManager = (DownloadManager) mContext.getSystemService(Context.DOWNLOAD_SERVICE);
    }

    public void download() {
        registerReceiver();

        // These are read from VersionData rather than from the helper's fields, because this
        // helper is a fresh instance that never ran the version check.
        apkUrl = mHelper.getApkUrl();
        apkName = mHelper.getApkName();
        Common.println("download ---------------------> apkName: " + apkName + ", apkUrl: " + apkUrl);
        Uri uri = Uri.parse(apkUrl);
        DownloadManager.Request request = new DownloadManager.Request(uri);
        //Only ever download in wifi
        request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_WIFI);
        //show in the system Downloads app
        request.setVisibleInDownloadsUi(true);
        //the description of the notification bar
        request.setDescription("下载更新中...");
        //the title of the notification bar
        request.setTitle(apkName);
        //mark this file can be scan by MediaScanner, so it can be indexed quickly
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            request.allowScanningByMediaScanner();
            request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
        }
        //set the destination dir, /sdCard/Android/data/packagename/files/Download/xxx.apk
        request.setDestinationInExternalFilesDir(mContext, Environment.DIRECTORY_DOWNLOADS, apkName);
        //enqueue the request
        mDownloadId = downloadManager.enqueue(request);
        //save the downloadId
        VersionData.setDownloadId(mContext, "" + mDownloadId);
    }

    private void registerReceiver() {
        IntentFilter mFilter = new IntentFilter();
        mFilter.addAction(DownloadManager.ACTION_DOWNLOAD_COMPLETE);
        receiver = new CompeleteReceiver();
        mContext.registerReceiver(receiver, mFilter);
    }

    /**
     * Needs the receiver instance that download registered, so call it on the same Downloader
     * after download.
     */
    public void unregisterReceiver() {
        mContext.unregisterReceiver(receiver);
    }

    public long getDownloadId() {
        return Long.parseLong(VersionData.getDownloadId(mContext));
    }
}
