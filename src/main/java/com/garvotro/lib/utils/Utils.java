/*
 * Static helpers for an Android app: bitmap encoding and decoding, dp and pixel conversion,
 * resource and locale lookups, soft keyboard control, custom toasts, MD5 hex strings, package
 * version lookup and network checks. decodeBitmap by resource id, equalsLocale, getResourceColor,
 * getResourceString and getAppVersion take their Context from AppContext.getContext, so they work
 * only after AppContext.init. Several helpers catch exceptions and log them through LogMgr instead
 * of throwing, returning null or leaving the call without effect.
 */
package com.garvotro.lib.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;
import android.widget.Toast;

import com.rallelio.czwygjgc.R;
import com.garvotro.lib.config.AppContext;

import java.io.ByteArrayOutputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.security.MessageDigest;

public class Utils {
    private static final String TAG = Utils.class.getSimpleName();

    /**
     * 将bitmap转换成byte数组 *
     */
    public static byte[] bitmapToBytes(final Bitmap bitmap) {
        // JPEG at quality 80 is lossy and has no alpha channel, so transparent pixels do not
        // survive the round trip.
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 80, out);
        return out.toByteArray();
    }

    /**
     * 返回数组中匹配元素的坐标值 *
     */
    public static <T> int indexOf(T[] array, T t) {
        // A null or empty array returns -1, the same as a miss. Matching handles null: for {"a",
        // null, "b"}, a search for null gives 1 and a search for "b" gives 2; with duplicates the
        // first index wins.
        if (array == null || array.length == 0) {
            return -1;
        }

        for (int i = 0; i < array.length; i++) {
            T a = array[i];
            if (a == null) {
                if (t == null) {
                    return i;
                }
            } else if (a.equals(t)) {
                return i;
            }
        }

        return -1;
    }

    public static Bitmap decodeBitmap(final int resId) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inPreferredConfig = Bitmap.Config.ARGB_8888;
        // Needs AppContext.init to have run; decodeResource returns null if the resource cannot be
        // decoded as an image.
        Resources reses = AppContext.getContext().getResources();
        return BitmapFactory.decodeResource(reses, resId, options);
    }
    
    public static Bitmap decodeBitmap(final String filePath) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inPreferredConfig = Bitmap.Config.ARGB_8888;
        // decodeFile returns null rather than throwing when the path is missing or is not an
        // image.
        return BitmapFactory.decodeFile(filePath,options);
    }

    public static Bitmap decodeBitmap(final byte[] rawData) {
        Bitmap bitmap = null;
        // A null array returns null instead of throwing.
        if (rawData != null) {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inPreferredConfig = Bitmap.Config.ARGB_8888;
            bitmap = BitmapFactory.decodeByteArray(rawData, 0, rawData.length, options);
        }
        return bitmap;
    }

    public static Bitmap decodeBitmap(final InputStream is) {
        Bitmap bitmap = null;
        // The stream is read but not closed, so closing it stays with the caller. A null stream
        // returns null.
        if (is != null) {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inPreferredConfig = Bitmap.Config.ARGB_8888;
            bitmap = BitmapFactory.decodeStream(is);
        }
        return bitmap;
    }

    /**
     * 将dip或dp值转换为px值，保证尺寸大小不变 *
     * 
     * @param context 上下文
     * @param dp 长度
     * @return 长度
     */
    public static int dip2px(final Context context, float dp) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before the int cast rounds non-negative results to the nearest whole number:
        // 3dp at density 1.5 is 4.5, plus 0.5 gives 5px.
        return (int) (dp * scale + 0.5f);
    }

    /**
     * 判断当前语言是否为指定语言 *
     * 
     * @param language 语言
     * @return 布尔值
     */
    public static boolean equalsLocale(String language) {
        Resources reses = AppContext.getContext().getResources();
        Configuration config = reses.getConfiguration();

        // Compares only the language code, so "zh" matches both zh_CN and zh_TW and the region is
        // ignored. The context comes from AppContext, which must be initialised.
        if (config.locale.getLanguage().equals(language)) {
            return true;
        }
        return false;
    }

    /**
     * 根据颜色资源Id获取颜色值 *
     * 
     * @param colorId 颜色Id
     * @return 颜色值
     */
    public static int getResourceColor(int colorId) {
        // Uses the AppContext context, so it needs AppContext.init; an unknown id throws
        // Resources.NotFoundException.
        Resources reses = AppContext.getContext().getResources();
        return reses.getColor(colorId);
    }

    /**
     * 获得设备的屏幕的高度 *
     * 
     * @param context 上下文
     * @return 长度
     */
    public static int getEquipmentHeight(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        int screenHeight = dm.heightPixels; // 屏幕高（px，如：800px）

        return screenHeight;
    }

    public static int getEquipmentWidth(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        int screenWidth = dm.widthPixels; // 屏幕宽（px，如：480px）

        return screenWidth;
    }

    /**
     * 根据字符资源Id获取字符值 *
     * 
     * @param stringId 字符Id
     * @return 字符value
     */
    public static String getResourceString(int stringId) {
        Resources reses = AppContext.getContext().getResources();
        // Same precondition as getResourceColor: AppContext.init must have run and the id must
        // exist.
        return reses.getString(stringId);
    }

    /**
     * 隐藏该窗口的软键盘 *
     * 
     * @param context 上下文
     * @param vi view
     */
    public static void hideSoftKeyPad(final Context context, View vi) {
        // Any failure, such as a null view, is caught and logged, so the caller gets no signal
        // that the keyboard stayed open.
        try {
            InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(vi.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        } catch (Exception e) {
            LogMgr.e(TAG, e);
        }
    }

    public static void installApk(Context context, String url) {
        if (isEmpty(url)) {
        }
    }

    /**
     * 判断字符串是否为null或长度为0
     * 
     * @param sequence 字符序列
     * @return 是否为空
     */
    public static boolean isEmpty(final String sequence) {
        // Whitespace counts as content: " " is not empty.
        return sequence == null || sequence.length() == 0;
    }

    public static void killApp() {
    }

    /**
     * 将px值转换为dip或dp值，保证尺寸大小不变
     * 
     * @param context 上下文
     * @param pxValue 长度
     * @return int
     */
    public static int px2dip(final Context context, float pxValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Inverse of dip2px with the same rounding: 100px at density 3 is 33.33, plus 0.5 gives
        // 33dp.
        return (int) (pxValue / scale + 0.5f);
    }

    /**
     * 将数组里的元素倒排序后返回一个新的数组 *
     * 
     * @param array 数组
     * @return String[]
     */
    public static String[] reverse(String[] array) {
        // Null or empty input returns null, not an empty array, so callers must check for null.
        if (array == null || array.length == 0) {
            return null;
        }

        int len = array.length;
        String[] result = new String[len];

        // Fills a new array from the end: {"a","b","c"} gives {"c","b","a"}, and the input array
        // is left unchanged.
        for (int i = 0; i < len; i++) {
            result[i] = array[len - i - 1];
        }

        return result;
    }

    /**
     * 保存图片 *
     * 
     * @param bitmap 图片
     * @param fileName 文件名
     */
    public static void saveImage(final Bitmap bitmap, final String fileName) {
        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(fileName);

            // PNG is lossless, so the quality value 80 has no effect on the output.
            bitmap.compress(Bitmap.CompressFormat.PNG, 80, fos);
            fos.flush();
            // After this close, the one in finally runs again; closing a FileOutputStream that is
            // already closed does nothing.
            fos.close();
        } catch (Exception e) {
            // Errors are only logged, so the caller cannot tell whether the file was written.
            LogMgr.e(TAG, e);
        } finally {
            // Ensures the stream is closed when compress or flush throws before the close above.
            if (fos != null) {
                try {
                    fos.close();
                } catch (Exception e) {
                    LogMgr.e(TAG, e);
                }
            }
        }
    }

    public static void saveUpdateTime() {
    }

    public static void setLocale(String locale) {
    }

    public static void showSoftKeyPad(final Context context, View vi) {
        try {
            InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
            // Flag 0 requests no special behaviour; as in hideSoftKeyPad, failures are logged and
            // swallowed.
            imm.showSoftInput(vi, 0);
        } catch (Exception e) {
            LogMgr.e(TAG, e);
        }
    }

    /**
     * Toast显示 *
     * 
     * @param resId toast内容
     * @param displayTime 显示时间
     */
    public static void showToast(final Context context, final int resId, final int displayTime) {
        LayoutInflater li = LayoutInflater.from(context);
        // The toast's content is a layout inflated from resources, with only its text view filled
        // in from resId.
        View layout = li.inflate(R.layout.comments_pull_to_refresh, null);
        TextView textView = (TextView) layout.findViewById(R.id.pull_to_refresh_text);
        textView.setText(resId);

        Toast toast = new Toast(context);
        // Pins the toast to the bottom edge with no horizontal shift while keeping the toast's own
        // vertical offset.
        toast.setGravity(Gravity.BOTTOM, 0,
                toast.getYOffset());
        // Toast.setDuration expects Toast.LENGTH_SHORT or Toast.LENGTH_LONG rather than a time in
        // milliseconds.
        toast.setDuration(displayTime);
        toast.setView(layout);
        toast.show();
    }

    /**
     * Toast显示 *
     * 
     * @param text toast内容
     * @param displayTime 显示时间
     */
    public static void showToast(final Context context, final String text, final int displayTime) {
        LayoutInflater li = LayoutInflater.from(context);
        View layout = li.inflate(R.layout.comments_pull_to_refresh, null);
        TextView textView = (TextView) layout.findViewById(R.id.pull_to_refresh_text);
        // Same as the resource-id overload, except the text is given directly.
        textView.setText(text);

        Toast toast = new Toast(context);
        toast.setGravity(Gravity.BOTTOM, 0,
                toast.getYOffset());
        toast.setDuration(displayTime);
        toast.setView(layout);
        toast.show();
    }

    // 每个字节转为不补零的十六进制
    private static String toHexString(final byte[] array) {
        final StringBuilder builder = new StringBuilder();
        for (final byte b : array) {
            // Masking with 0xFF turns the signed byte into 0..255: byte -1 becomes 255 and appends
            // "ff" instead of the sign-extended "ffffffff".
            builder.append(Integer.toHexString(b & 0xFF));
        }
        return builder.toString();
    }

    /**
     * 计算字符串的MD5 *
     * 
     * @param s 需要处理的字符串
     * @return MD5字符串
     */
    public static String toMd5(final String s) {
        String hexString = null;
        try {
            // A null s throws here and, like any other failure in this block, is caught, so the
            // method returns null.
            final byte[] data = s.getBytes("UTF-8");
            final MessageDigest mDigest = MessageDigest.getInstance("MD5");
            // reset clears the digest state before update; digest then returns the 16-byte MD5
            // hash.
            mDigest.reset();
            mDigest.update(data);
            final byte[] array = mDigest.digest();
            hexString = toHexString(array);
        } catch (Exception e) {
            LogMgr.e(TAG, e);
        }
        return hexString;
    }

    public static PackageInfo getAppPackageInfo(Context context) {
        PackageInfo pi = null;

        try {
            PackageManager pm = context.getPackageManager();
            // Flag 0 asks for no extra package details; a lookup failure is logged and leaves pi
            // null.
            pi = pm.getPackageInfo(context.getPackageName(), 0);
        } catch (Exception e) {
            LogMgr.e(TAG, e);
        }
        return pi;
    }

    /**
     * 获得版本号 *
     * 
     * @return 版本号
     */
    public static String getAppVersion() {
        PackageInfo pi = getAppPackageInfo(AppContext.getContext());
        // Missing package info maps to an empty string rather than null.
        if (pi == null) {
            return "";
        } else {
            return pi.versionName;
        }
    }

    /**
     * 判断当前设备是否有Wifi网络连接
     * 
     * @param context 上下文
     * @return 布尔值
     */
    public static boolean isWifiConnected(Context context) {
        // A null context returns false. isAvailable reports whether the Wi-Fi network can be used,
        // which is not the same as an established connection.
        if (context != null) {
            ConnectivityManager mConnectivityManager = (ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo mWiFiNetworkInfo = mConnectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
            if (mWiFiNetworkInfo != null) {
                return mWiFiNetworkInfo.isAvailable();
            }
        }

        return false;
    }

    /**
     * 判断当前设备是否有网络连接
     * 
     * @param context 上下文
     * @return 布尔值
     */
    public static boolean isNetworkConnected(Context context) {
        if (context != null) {
            ConnectivityManager mConnectivityManager = (ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            // getActiveNetworkInfo returns null when no network is active, which falls through to
            // false.
            NetworkInfo mNetworkInfo = mConnectivityManager.getActiveNetworkInfo();
            if (mNetworkInfo != null) {
                return mNetworkInfo.isAvailable();
            }
        }

        return false;
    }

    /**
     * 判断是否为wifi或3G(UMTS)连接
     */
    public static boolean isWifiOr3gConnected(Context c) {
        boolean b = false;

        ConnectivityManager connectivity = (ConnectivityManager) c.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = connectivity.getActiveNetworkInfo();

        // c must be non-null; the result starts false and is set only by the two matching
        // branches.
        if (info != null && info.isAvailable()) {
            int type = info.getType();
            int subtype = info.getSubtype();

            if (type == 1) { // ConnectivityManager.TYPE_WIFI
                b = info.isConnected();
            } else if (type == 0) { // ConnectivityManager.TYPE_MOBILE
                // Only the UMTS subtype counts; other mobile subtypes, such as LTE or HSPA, leave
                // the result false.
                switch (subtype) {
                case 3: // NETWORK_TYPE_UMTS:
                    b = info.isConnected();
                    break;

                default:
                    break;
                }
            }
        }

        return b;
    }
}
