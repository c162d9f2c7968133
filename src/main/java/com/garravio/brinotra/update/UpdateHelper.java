/*
 * Checks the server for a newer app version and drives the update prompt. checkNewVersionToUpdate
 * posts to the update endpoint. The response fills the server version fields, saves the APK URL
 * and name to VersionData, and, depending on the caller's source tag, shows the update dialog,
 * forces it, or toasts that the app is current. The dialog's update button starts
 * UpdateAppService, whose Downloader reads the saved URL and name through a new UpdateHelper.
 * getPath and getPathFolder give an APK directory on external storage or under the data directory.
 */
package com.garravio.brinotra.update;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Environment;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.garravio.brinotra.R;
import com.garravio.brinotra.data.AppData;
import com.garravio.brinotra.data.VersionData;
import com.garravio.brinotra.util.CheckCallback;
import com.garravio.brinotra.util.Common;
import com.garravio.brinotra.util.Constant;
import com.garravio.brinotra.util.WebAPI;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.io.File;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class UpdateHelper {

    private Context mContext;
    private String apkUrl;
    private String serverVersionCode;
    private String apkName;
    /**
     * Set when the dialog is built and read by the button and key listeners, which can only fire
     * after show.
     */
    AlertDialog alertDialog;

    /**
     * Caller source tags for checkNewVersionToUpdate; only HOME gets minimum-version forcing, and
     * any other value is handled the same way as SERVICE or MORE.
     */
    public static final String HOME = "home";
    public static final String SERVICE = "service";
    public static final String MORE = "more";

    public UpdateHelper(Context context) {
        mContext = context;
    }

    public void checkNewVersionToUpdate (String from) {
        getServerVersionInfo(from);

    }


    private void getServerVersionInfo(final String from) {

        Map<String,String> map=new HashMap<String, String>();
        WebAPI.getInstance(mContext).requestPost(Constant.UPDATE_APP, map, new Response.Listener<String>() {
            @Override
            public void onResponse(String result) {

                Common.println("serverVersionInfo -------------------> " + result);

                try {

                    JSONObject serverVersionInfo = new JSONObject(result);
                    // Fields are read only when CheckCallback reports success (1); otherwise
                    // nothing is stored and no dialog or toast appears.
                    if (CheckCallback.checkHttpResult(mContext, serverVersionInfo) == 1) {
                        String minVersion = serverVersionInfo.optString("mv");
                        serverVersionCode = serverVersionInfo.optString("v");
                        String serverVersionName = serverVersionInfo.optString("vn");
                        apkUrl = serverVersionInfo.optString("u");
                        apkName = serverVersionInfo.optString("n");
                        // Saved so the download service, which uses a separate UpdateHelper, can
                        // find the APK; they are written before the version comparison, even when
                        // no update is offered.
                        VersionData.setApkName(mContext, apkName);
                        VersionData.setApkUrl(mContext, apkUrl);
                        String serverVersionMsg = serverVersionInfo.optString("c");
                        DateFormat.format("yyyy-MM-dd", (new Date())).toString();
                        // From HOME, an update is offered only when the server is newer, and it is
                        // forced when the client is at or below the minimum version; in that case
                        // the message mc replaces c. Other sources never force and show a toast
                        // when no update exists.
                        if (from.equals(HOME)) {
                            boolean isForceToUpdate = checkMinVersion(minVersion);
                            if (isForceToUpdate) {
                                serverVersionMsg = serverVersionInfo.optString("mc");
                            }
                            if (compareAppAndServerVersion())
                                alterUpdateServerVersionDialog(isForceToUpdate, serverVersionMsg, serverVersionName);
                        } else {
                            if (compareAppAndServerVersion()) {
                                alterUpdateServerVersionDialog(false, serverVersionMsg, serverVersionName);
                            } else {
                                Toast.makeText(mContext, "当前版本已是最新版本", Toast.LENGTH_SHORT).show();
                            }
                        }
                    }
                } catch (JSONException e) {
                    // Malformed JSON is only logged, so the user sees nothing.
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {

                // Network failures are only logged, with no retry and no message to the user.
                if(error != null){
                    Common.println("error: " + error.getMessage());
                }
            }
        });

    }


    private String getAppVersion() {
        PackageInfo info = null;
        try {
            info = mContext.getApplicationContext().getPackageManager().getPackageInfo(mContext.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        String clientVersionCode = info.versionCode + "";

        Common.println("serverVersionCode " + serverVersionCode + ", clientVersionCode: " + clientVersionCode);
        return clientVersionCode;
    }

    /**
     * 比较当前版本与线上的最新版本
     */
    private boolean compareAppAndServerVersion() {
        String clientVersionCode = getAppVersion();
        // Both sides are parsed as floats. For example, server "12" against client 11 gives 12.0 >
        // 11.0, which is true; an equal code gives false and no dialog.
        return Float.parseFloat(serverVersionCode) > Float.parseFloat(clientVersionCode);
    }

    /**
     * True only when the server minimum is at least the client versionCode: mv "10" with client 10
     * forces an update, while mv "9" does not; an empty mv never forces.
     */
    private boolean checkMinVersion(String minVersion) {
        boolean isMinVersion = false;
        if (!TextUtils.isEmpty(minVersion)) {
            try {
                PackageInfo info = mContext.getApplicationContext().getPackageManager().getPackageInfo(mContext.getPackageName(), 0);
                String clientVersionName = info.versionCode + ""; //当前版本号
                Common.println("minVersion:" + minVersion+", clientVersionName:"+clientVersionName);
                if (Float.parseFloat(minVersion) >= Float.parseFloat(clientVersionName))
                    isMinVersion = true;
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
        }
        return isMinVersion;
    }



    private void alterUpdateServerVersionDialog(final boolean isForceToUpdate, String msg, String codeString){
        // Stores the current day of the month, which Date.getDate returns, as the last update
        // prompt date.
        AppData.setUpdateDate(mContext, (new Date()).getDate()+"");
        String title = "";
        int type = getConnectedType();
        // The title depends on the active network: a warning for any connected non-wifi type,
        // since Downloader allows only wifi; the new-version title on wifi; and an empty title
        // when getConnectedType returns -1 for no network.
        if (type != ConnectivityManager.TYPE_WIFI && type != -1) {
            title = "未使用wifi,升级可能产生费用，无法更新";
        } else if (type != -1) {
            title = "发现新版本啦!";
        }
        View updateView = LayoutInflater.from(mContext).inflate(R.layout.update_app,null);
        final TextView updateTitle = (TextView) updateView.findViewById(R.id.update_title);
        TextView updateMsg = (TextView) updateView.findViewById(R.id.update_msg);
        TextView updateCode = (TextView) updateView.findViewById(R.id.update_code);
        final TextView update = (TextView)updateView.findViewById(R.id.update_update);
        final TextView exit = (TextView) updateView.findViewById(R.id.update_exit);

        updateTitle.setText(title);
        updateMsg.setText(msg);
        updateCode.setText("版本号: " + codeString);

        update.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Starting the service is skipped when the system download provider is disabled,
                // but the dialog still reacts below.
                if (isDownloadManagerAvailable())
                    startUpdateService();

                // A normal update closes the dialog; a forced one keeps it open, with the button
                // disabled and relabeled to show the download is under way.
                if (!isForceToUpdate)
                    alertDialog.dismiss();
                else {
                    update.setEnabled(false);
                    update.setText("正在为您下载安装包");
                }

            }
        });

        // Forced updates hide the exit button, so the dialog offers no close control.
        if(isForceToUpdate){
            exit.setVisibility(View.GONE);
        }
        exit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
            }
        });

        AlertDialog.Builder updateServerVersionDialog = new AlertDialog.Builder(mContext);
        updateServerVersionDialog.setView(updateView);
        alertDialog = updateServerVersionDialog.create();
        // Outside taps never close the dialog, forced or not; a non-forced dialog can still be
        // closed by the exit button or the back key.
        alertDialog.setCanceledOnTouchOutside(false);
        alertDialog.show();
        if(isForceToUpdate){
            alertDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {

                @Override
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                    // In a forced update, back sends the user to the home screen instead of
                    // closing the dialog; returning true consumes the key, so the dialog stays.
                    if(keyCode == KeyEvent.KEYCODE_BACK){
                        Intent i = new Intent(Intent.ACTION_MAIN);
                        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        i.addCategory(Intent.CATEGORY_HOME);
                        mContext.startActivity(i);
                        return true;
                    }
                    return false;
                }
            });
        }

    }

    private void startUpdateService() {
        Common.println("UpdateHelper startUpdateService");
        Intent intent = new Intent(mContext, UpdateAppService.class);
        mContext.startService(intent);
    }

    /**
     * Reports false below API 9, when the downloads provider package is in any disabled state, or
     * when the lookup throws, for example if that package is absent.
     */
    private boolean isDownloadManagerAvailable() {
        try {
            if (Build.VERSION.SDK_INT >= 9) {
                int state = mContext.getPackageManager().getApplicationEnabledSetting("com.android.providers.downloads");
                return state != PackageManager.COMPONENT_ENABLED_STATE_DISABLED
                        && state != PackageManager.COMPONENT_ENABLED_STATE_DISABLED_USER
                        && state != PackageManager.COMPONENT_ENABLED_STATE_DISABLED_UNTIL_USED;
            } else {
                return false;
            }
        } catch (Exception e) {
            return false;
        }
    }

    public String getApkUrl() {
        return VersionData.getApkUrl(mContext);
    }

    public String getApkName() {
        return VersionData.getApkName(mContext);
    }

    /**
     * External storage is used only when its state is MEDIA_MOUNTED; otherwise the path falls back
     * under the data directory.
     */
    public String getPath() {
        String path;
        if (isSDCard()) {
            path = Environment.getExternalStorageDirectory() + "/Brinotra/apk/";
        } else {
            path = Environment.getDataDirectory() + "/Brinotra/apk/";
        }
        return path;
    }

    /**
     * Creates the directory when the path is missing or is a plain file, then returns its absolute
     * path.
     */
    public String getPathFolder() {
        String path = getPath();
        File dirFile = new File(path);
        Common.println(dirFile.exists() + " " + dirFile.isDirectory());
        if (!dirFile.exists() || !dirFile.isDirectory()) {
            dirFile.mkdirs();
        }
        return dirFile.getAbsolutePath();
    }

    private boolean isSDCard() {
        String state = Environment.getExternalStorageState();
        if (state.equals(Environment.MEDIA_MOUNTED)) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Returns a ConnectivityManager type such as TYPE_WIFI, or -1 when there is no context or no
     * available active network.
     */
    private int getConnectedType() {
        if (mContext != null) {
            ConnectivityManager mConnectivityManager = (ConnectivityManager) mContext
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo mNetworkInfo = mConnectivityManager.getActiveNetworkInfo();
            if (mNetworkInfo != null && mNetworkInfo.isAvailable()) {
                return mNetworkInfo.getType();
            }
        }
        return -1;
    }
}
