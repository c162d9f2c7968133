/*
 * Shows a map entry's mall details in a dialog that slides up from the bottom: logo, name, and a
 * floor/shop line, plus two buttons that report back through chooseType. The caller builds it with
 * a context, a MapMall, a MapPoint and a callback, then calls showDialog. showDialog sets the
 * window gravity and animation before show(), and the first show() runs onCreate to inflate the
 * layout. The context must be an Activity, because onCreate casts it to read the screen width.
 */
package com.dalnetra.mall.brinotra;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.rallelio.czwygjgc.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.dalnetra.mall.constant.ConstantHelperUtil;
import com.dalnetra.mall.constant.DeviceInfoUtil;
import com.dalnetra.mall.constant.ImageLoaderInitUtil;
import com.dalnetra.mall.model.MapMall;

/**
 * 
 * 类名称：BottomDialog
 * 类描述：地图
 * 
 */
public class BottomDialog extends Dialog {
    private Window window = null;
    Context context;
    public BottomDialog(Context context,MapMall mapMall,MapPoint point,chooseType choose) {
        super(context, R.style.add_dialog);
        this.context = context;
        this.choose = choose;
        this.point = point;
        this.mapMall = mapMall;
    }
    MapPoint point;
    MapMall mapMall;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before setContentView; Android rejects window feature requests once content has
        // been set.
        requestWindowFeature(Window.FEATURE_NO_TITLE); // 去标题
        setContentView(R.layout.item_map_bottom);
        ImageView malllogo = (ImageView) findViewById(R.id.img_mall_logo);
        TextView floomName = (TextView) findViewById(R.id.text_poi_detail);
        TextView mallName = (TextView) findViewById(R.id.text_poi);
        View v = findViewById(R.id.bottomviewdetail);
        ViewGroup.LayoutParams params = v.getLayoutParams();
        // Stretches the content to the full device width. The cast throws ClassCastException if
        // the dialog was built with a non-Activity context.
        params.width = DeviceInfoUtil.getWidth((Activity) context);
        v.setLayoutParams(params);
        ImageLoader.getInstance().displayImage(ConstantHelperUtil.getUrlPic(mapMall.getLogoPic()),
                malllogo, options);
        mallName.setText(mapMall.getCtName());
        // An empty cf name blanks the whole line. Otherwise, for example, "A", "3F" and "12" give
        // "A   3F-12".
        floomName.setText(TextUtils.isEmpty(mapMall.getCfName()) ? "" : mapMall.getCfName() + "   " + mapMall.getFloorName() +"-"+mapMall.getShopNo());
        findViewById(R.id.btn_gohere).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // "Go here" hands back the map point and mall name, using the two-argument
                // overload.
                choose.back(point ,mapMall.getCtName());
            }
        });
        findViewById(R.id.btn_mall_info).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The info button hands back only the mall id, using the single-argument overload.
                choose.back(mapMall.getCtId());
            }
        });
    }
    /**
     * Built when the dialog is constructed, so it is ready before onCreate loads the logo. The
     * same drawable serves all three placeholder slots.
     */
    DisplayImageOptions options = ImageLoaderInitUtil.getCircleDisplayImageOptions(
            R.drawable.ic_injoy_headbg_bg,R.drawable.ic_injoy_headbg_bg,R.drawable.ic_injoy_headbg_bg,true);


    /**
     * 设置按钮的点击监听事件
     */
    chooseType choose;

    /**
     * Both methods are named back and differ only in their parameters, so each button's call
     * selects its overload.
     */
    public interface chooseType {
        void back(String CtId);

        void back(MapPoint point, String CtName);
    }

    /*
     * 显示Dialog的method
     */
    public void showDialog() {
        // Runs before show() so the bottom gravity and animation apply when the window first
        // appears.
        windowDeploy();

        //设置触摸对话框意外的地方取消对话框
        setCanceledOnTouchOutside(true);
        show();
    }

    /**
     * 设置窗口显示
     */
    public void windowDeploy() {
        window = getWindow(); // 得到对话框
        window.setWindowAnimations(R.style.dialogWindowAnimBottomToTop);
        WindowManager.LayoutParams wl = window.getAttributes();
        //Dialog底部弹出的，所以是Bottom
        wl.gravity = Gravity.BOTTOM;
        window.setAttributes(wl);
    }
}
