/*
 * Bottom-anchored dialog showing a place's logo, name and floor, with a go-here button that hands
 * the stored MapPoint and name to a choosePath callback. The constructor only stores values; views
 * are filled in onCreate, and showDialog sets the window's bottom gravity and slide animation
 * before showing, with outside taps cancelling it.
 */
package com.dalnetra.mall.brinotra;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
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

public class PublicDialog extends Dialog 
{
	String name;
	String floor;
	String logPic;
	choosePath choose;
	MapPoint point;
	Context context;
	private Window window = null;
	DisplayImageOptions options = ImageLoaderInitUtil.getCircleDisplayImageOptions(R.drawable.ic_injoy_headbg_bg, R.drawable.ic_injoy_headbg_bg, R.drawable.ic_injoy_headbg_bg, true);
	public PublicDialog(Context context,String name,String floor,String logPic,MapPoint point,choosePath choose)
	{
		super(context, R.style.add_dialog);// 自定义dialog的主题id
		this.context = context;
		this.choose=choose;
		this.point=point;
		this.floor=floor;
		this.name=name;
		this.logPic=logPic;
	}
	

	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.setContentView(R.layout.item_map_bottom);
		
		ImageView malllogo=(ImageView)findViewById(R.id.img_mall_logo);
		TextView floomName=(TextView)findViewById(R.id.text_poi_detail);
		TextView mallName=(TextView)findViewById(R.id.text_poi);
		View v = findViewById(R.id.bottomviewdetail);
		ViewGroup.LayoutParams params = v.getLayoutParams();
		// Stretches the content to the full device width; context must be an Activity or this cast
		// throws.
		params.width=DeviceInfoUtil.getWidth((Activity)context);
		v.setLayoutParams(params);
		// logPic goes through ConstantHelperUtil.getUrlPic before the image loader fetches it into
		// the logo view.
		ImageLoader.getInstance().displayImage(ConstantHelperUtil.getUrlPic(logPic), malllogo,options);
		mallName.setText(name);
		floomName.setText(floor);
		
		//按钮点击事件
		findViewById(R.id.btn_gohere).setOnClickListener(new View.OnClickListener() 
		{
			@Override
			public void onClick(View v) 
			{
				choose.back(point,name);
			}
		});
		// The info button is hidden in this dialog.
		findViewById(R.id.btn_mall_info).setVisibility(View.GONE);
	}
	
	public void showDialog()
	{
		// windowDeploy must run before show so the bottom gravity and animation apply; calling
		// show directly skips them.
		windowDeploy();
		setCanceledOnTouchOutside(true); // 外部点击取消
		show();
	}
	
	public void windowDeploy()
	{
		window = getWindow(); // 得到对话框
		window.setWindowAnimations(R.style.dialogWindowAnimBottomToTop); // 添加动画
		WindowManager.LayoutParams wl = window.getAttributes();
		wl.gravity = Gravity.BOTTOM; // 窗体置于底部
		window.setAttributes(wl);
	}
	
	/**
	 * Callback that receives the point and name when the go-here button is tapped.
	 */
	public interface choosePath
	{
		void back(MapPoint point,String name);
	}
}
