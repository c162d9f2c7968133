/*
 * Shows a dialog with a QR image, a caption and a save button, sized from the screen width and
 * switched by the type code. For type 1 the picture is downloaded from picUrl through ImageLoader,
 * and for types 2 and 3 a QR bitmap is generated locally from picUrl; in both cases the bitmap is
 * kept in codeMap. The save button writes codeMap as a JPEG named after str into
 * ConstantHelperUtil.SD_DOWNLOAD_IMAGE, asks the media scanner to index it and closes the dialog.
 * initView must run before initData, because initData generates the QR bitmaps at the size w1 that
 * initView computes.
 */
package com.dalnetra.mall.widget;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.rallelio.czwygjgc.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.dalnetra.mall.constant.ConstantHelperUtil;
import com.dalnetra.mall.constant.DeviceInfoUtil;
import com.dalnetra.mall.constant.FileUtil;
import com.dalnetra.mall.constant.ImageLoaderInitUtil;
import com.dalnetra.mall.lib.common.DisplayUtil;
import com.dalnetra.mall.lib.common.ImageCodeUtil;
import com.dalnetra.mall.lib.common.ToastUtil;

import java.io.File;

public class DialogQRcode extends Dialog implements View.OnClickListener {
    private Context context;
    private ImageView cancel, QRcode;
    private String picUrl, str;
    private TextView text;
    private SpecialButton save;
    /**
     * Type 1 loads a remote image under an account-name caption, and 2 generates a QR code with no
     * save button. Type 3 generates a QR code and hides the save button. Any other value only
     * shows the caption.
     */
    private int type = 0;
    Bitmap codeMap;
    DisplayImageOptions options = ImageLoaderInitUtil.getCircleDisplayImageOptions(R.drawable.ic_fail_load,
            R.drawable.ic_fail_load, R.drawable.ic_fail_load, true);//圆角
    int w, w1;
    private View line;

    public DialogQRcode(Context context, String picUrl, String str, int type) {
        super(context, R.style.add_dialog);
        this.context = context;
        this.picUrl = picUrl;
        this.str = str;
        this.type = type;
        // The context must be an Activity, because it is cast to get the screen width; any other
        // Context throws ClassCastException here.
        w = DeviceInfoUtil.getWidth((Activity) context);
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_qrcode);
        initView();
        initData();
    }

    private void initView() {
        View v = findViewById(R.id.dq_rela);
        ViewGroup.LayoutParams params = v.getLayoutParams();
        // Integer arithmetic runs left to right. With w = 1080 the panel is 1080*2*2/5 = 864 px
        // wide and 1080 px tall. Type 2 gives 4320/4 = 1080 tall, and type 3 gives 864 tall, which
        // makes a square.
        params.width = w * 2 * 2 / 5;
        params.height = w * 2 / 2;
        if (type == 2) {
            params.height = w * 2 * 2 / 4;
        }
        if (type == 3) {
            params.height = w * 2 * 2 / 5;
        }
        v.setLayoutParams(params);
        cancel = (ImageView) findViewById(R.id.dialog_cancel);
        QRcode = (ImageView) findViewById(R.id.dialog_qrcode);
        ViewGroup.LayoutParams params1 = QRcode.getLayoutParams();
        // The QR view is a square w1 px on each side: the panel width minus
        // DisplayUtil.dip2px(context, 50). For w = 1080 that is 864 minus that margin.
        w1 = w * 2 * 2 / 5 - DisplayUtil.dip2px(context, 50);
        params1.width = w1;
        params1.height = w1;
        QRcode.setLayoutParams(params1);


        text = (TextView) findViewById(R.id.dialog_text);
        line = findViewById(R.id.dialog_line);
        save = (SpecialButton) findViewById(R.id.dialog_save);
        save.setOnClickListener(this);
        cancel.setOnClickListener(this);
    }

    private void initData() {
        if (!TextUtils.isEmpty(str)) {
            if (type == 1) {
                text.setText(Html.fromHtml("<font color='#333333'>微信号:" + str + "</font><br>" +
                        "<font color='#999999'>扫描二维码或搜索微信号即可关注公众号</font>"));
            } else if (type == 2) {
                QRcode.setScaleType(ImageView.ScaleType.CENTER_CROP);
                text.setText(str);
                line.setVisibility(View.GONE);
                save.setVisibility(View.GONE);
            } else {
                text.setText(str);
            }

        } else {
            text.setVisibility(View.GONE);
            if (type == 2) {
                line.setVisibility(View.GONE);
                save.setVisibility(View.GONE);
            }
        }
        if (!TextUtils.isEmpty(picUrl)) {
            Log.e("QRcode", picUrl);
            // Type 1 loads asynchronously, so codeMap is still null right after initData. A save
            // tap before loading completes only shows the wait toast.
            if (type == 1) {
                ImageLoader.getInstance().displayImage(picUrl, QRcode, options, new ImageLoadingListener() {

                    @Override
                    public void onLoadingStarted(String paramString, View paramView) {

                    }

                    @Override
                    public void onLoadingFailed(String paramString, View paramView,
                                                FailReason paramFailReason) {

                    }

                    @Override
                    public void onLoadingComplete(String paramString, View paramView,
                                                  Bitmap paramBitmap) {
                        codeMap = paramBitmap;
                        QRcode.setImageBitmap(codeMap);
                    }

                    @Override
                    public void onLoadingCancelled(String paramString, View paramView) {

                    }
                });
            } else if (type == 2) {
                // The bitmap is generated synchronously at w1 by w1, so it matches the square view
                // size set in initView.
                codeMap = ImageCodeUtil.createQRImage(picUrl, w1, w1);
                QRcode.setImageBitmap(codeMap);
            } else if (type == 3) {
                codeMap = ImageCodeUtil.createQRImage(picUrl, w1, w1);
                QRcode.setImageBitmap(codeMap);
                line.setVisibility(View.GONE);
                save.setVisibility(View.GONE);
            }

        }


    }

    @Override
    public void onClick(View v) {
        // Save passes picUrl and str, and the file name comes from str alone. An empty str gives
        // ".jpg" and a null str gives "null.jpg".
        if (v.getId() == R.id.dialog_cancel) {
            dismiss();
        } else if (v.getId() == R.id.dialog_save) {
            //下载二维码图片
            savaFile(picUrl, str);
        }
    }

    /**
     * 保存图片至相应文件夹下
     *
     * @param code
     * @param name
     */
    void savaFile(String code, String name) {
        if (codeMap != null) {
            FileUtil.saveFile(codeMap, name + ".jpg", ConstantHelperUtil.SD_DOWNLOAD_IMAGE);
            // The toast shows the download directory with the ConstantHelperUtil.SD_CARD prefix
            // removed.
            saveFileEnd(ConstantHelperUtil.SD_DOWNLOAD_IMAGE.replace(ConstantHelperUtil.SD_CARD, ""));
        } else {
            ToastUtil.show(context, "请稍后");
        }
    }

    /**
     * 保存文件后
     *
     * @param fileName
     */
    void saveFileEnd(String fileName) {
        ToastUtil.show(context, "二维码保存路径：内存卡" + fileName);
        // 通知图库更新
        Intent scannerIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        // Asks the media scanner to index the saved image so the gallery picks it up.
        Uri contentUri = Uri.fromFile(new File(ConstantHelperUtil.SD_DOWNLOAD_IMAGE, str + ".jpg"));
        // The URI points at the same directory and str-based name that savaFile wrote, so the
        // scanner indexes that file.
        scannerIntent.setData(contentUri);
        context.sendBroadcast(scannerIntent);
        dismiss();
    }

}
