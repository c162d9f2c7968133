/*
 * Static helpers that launch the picture-taking activity, check a permission by name, and probe
 * whether the camera can be opened. The launcher writes the shared selection limit before starting
 * the activity, so code that reads ImageConstants later sees the new limit.
 */
package com.dalnetra.mall.lib.photopicker.util;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.Camera;

import com.dalnetra.mall.lib.R;
import com.dalnetra.mall.lib.net.photopicker.activity.TakePhoneToolActivity;

public class TakePhoneToolUtil {

    /**
     * 启动Acitity
     *
     * @param context
     * @param maxImageCount   maxImageCount   图片的最大数量
     * @param imageCount      mImageCount 照片张数
     * @param isShowVideo
     */
    @SuppressLint("NewApi")
    public static void startPhotoActivity(Activity context,
                                          int maxImageCount, int imageCount, boolean isShowVideo) {
        ImageConstants.MAX_IMAGE_SIZE = maxImageCount;
        Intent intent = new Intent(context, TakePhoneToolActivity.class);
        intent.putExtra("mImageCount", imageCount);
        intent.putExtra("isCap",isShowVideo);
        // The result comes back to the caller's onActivityResult with request code RETURN_DATA.
        context.startActivityForResult(intent, ImageConstants.RETURN_DATA);
        context.overridePendingTransition(R.anim.push_right_in,
                R.anim.push_left_out);

    }


    /**
     * Returns null when the permission is granted, and otherwise a message asking the user to
     * grant it in settings. The check is made against a fixed package name, not the caller's own.
     */
    public static String hasPermission(Activity ctx,String permissionName){

        PackageManager pm=ctx.getPackageManager();
        boolean permission = (PackageManager.PERMISSION_GRANTED ==
                pm.checkPermission(permissionName,"cn.xcfamily.community"));
        if (permission){
            return null;
        } else {
            return "请去设置中获取权限";
        }

    }


    /***
     * 判断摄像头是否可用。
     *
     * @return true 可用；false 不可用。
     */
    public static boolean isCameraCanUse() {
        boolean canUse = true;
        Camera mCamera = null;
        try {
            // The probe opens the camera and releases it at once. Any exception from open, such as
            // the camera already being in use, counts as unusable.
            mCamera = Camera.open();
        } catch (Exception e) {
            canUse = false;
        }
        if (canUse) {
            if (mCamera != null)
            	mCamera.release();
            mCamera = null;
        }
        return canUse;
    }
}
