/*
 * Shows a transparent full-screen sheet with buttons to take a photo, pick images from the device
 * or cancel, and returns the chosen file paths to the caller. Requests use code 0 for the camera,
 * 1 for the image picker and 2 for the crop screen, and onActivityResult routes on that code. With
 * isCap set, a photo or the first picked image goes through a square crop and one path comes back
 * as picPath. Otherwise a camera shot is compressed and returned as picPath, and a picker result
 * returns every path as picPaths. The picPath field carries the current file from one step to the
 * next.
 */
package com.dalnetra.mall.lib.net.photopicker.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.LinearLayout;

import com.dalnetra.mall.lib.R;
import com.dalnetra.mall.lib.common.CommonFunction;
import com.dalnetra.mall.lib.common.ToastUtil;
import com.dalnetra.mall.lib.photopicker.util.CompressUtils;
import com.dalnetra.mall.lib.photopicker.util.FileUtil;
import com.dalnetra.mall.lib.photopicker.util.ImageConstants;
import com.dalnetra.mall.lib.photopicker.util.TakePhoneToolUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.UUID;

/**
 * 拍照和选择本地图片Activity
 */
@SuppressLint("NewApi") public class TakePhoneToolActivity extends Activity implements View.OnClickListener {
	/** 是否只要一张照片 */
	private boolean isCap;
	/** 需要获取的图片数量 */
	private int mImageCount;
	/** 按钮容器 动画view */
	private LinearLayout ll_btns;
	/** 拍照文件路径 */
	private String picPath;
	/** 拍照button */
	private Button btnTakePhone;
	/** 选择图片button */
	private Button btnChoosePhone;
	/** 取消button */
	private Button btnCancel;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_takephone_tool);
		// A full-size transparent window lets the sheet overlay the previous screen, while the
		// root view rl catches taps outside the buttons.
		getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		ColorDrawable drawable = new ColorDrawable(getResources().getColor(R.color.trans));
		getWindow().setBackgroundDrawable(drawable);
		receiveExtra();
		initView();
	}

	/** 接收参数 */
	private void receiveExtra() {
		Intent intent = this.getIntent();
		if (intent != null) {
			isCap = intent.getBooleanExtra("isCap", false);
			// mImageCount is passed on to the picker as its remaining slot count.
			mImageCount = intent.getIntExtra("mImageCount", 1);
			// Writes the shared maximum that ImageChooseActivity reads, so it is set before the
			// picker can open.
			ImageConstants.MAX_IMAGE_SIZE = intent.getIntExtra("mMacCount", 1);
		}
	}

	private void initView() {
		ll_btns = (LinearLayout) this.findViewById(R.id.ll_btns);
		Animation animation = AnimationUtils.loadAnimation(this, R.anim.push_bottom_in);
		// Slides the button panel in from the bottom.
		ll_btns.startAnimation(animation);
		btnTakePhone = (Button) this.findViewById(R.id.btn_take_photo);
		btnChoosePhone = (Button) this.findViewById(R.id.btn_choose_from_device);
		btnCancel = (Button) this.findViewById(R.id.btn_cancel);

		this.findViewById(R.id.rl).setOnClickListener(this);
		btnTakePhone.setOnClickListener(this);
		btnChoosePhone.setOnClickListener(this);
		btnCancel.setOnClickListener(this);
	}

	/** 启动拍照Acitivy */
	private void startTakePhotoActivity() {
		Intent openCameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		// A random UUID name gives each shot its own file.
		String fileName = UUID.randomUUID().toString() + ".jpg";
		File file = FileUtil.getNewFile(fileName);
		// Kept in both the field and ImageConstants.TAKE_PHOTO_PAHT; the code-0 result reads the
		// field when the camera returns.
		ImageConstants.TAKE_PHOTO_PAHT = picPath = file.getAbsolutePath();
		Uri uri = Uri.fromFile(file);
		// The camera writes its image to this file, so the code-0 result works from picPath rather
		// than from the returned intent.
		openCameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
		startActivityForResult(openCameraIntent, 0);
		overridePendingTransition(R.anim.push_right_in, R.anim.push_left_out);
	}

	/** 启动选择图片Activity */
	private void startChoosePicActivity() {
		Intent intent = new Intent(this, ImageBucketChooseActivity.class);
		intent.putExtra("can_add_image_size", mImageCount);
		startActivityForResult(intent, 1);
		overridePendingTransition(R.anim.push_right_in, R.anim.push_left_out);
	}

	@Override protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A cancelled or failed result leaves the sheet open.
		if (resultCode == RESULT_OK) {
			if (requestCode == 0) {
				if (isCap) {
					Uri uri = Uri.parse("file://" + picPath);
					cropPic(uri);
				} else {
					// Replaced by the compressed copy's path before being returned.
					picPath = CompressUtils.getInstant(null).compressBitmap(picPath, null);
					Intent intent = new Intent();
					intent.putExtra("picPath", picPath);
					setResult(RESULT_OK, intent);
					Animation animation = AnimationUtils.loadAnimation(this, R.anim.activity_bottom_exit);
					ll_btns.startAnimation(animation);
					finish();
				}
			} else if (requestCode == 1) {
				if (data != null) {
					ArrayList<String> imageItems = data.getStringArrayListExtra("image_list");
					if (isCap) {
						// An empty list leaves the sheet open; in crop mode only the first picked
						// image is used.
						if (imageItems.size() > 0) {
							picPath = imageItems.get(0);
							Uri uri = Uri.parse("file://" + picPath);
							cropPic(uri);
						}
					} else {
						if (imageItems.size() > 0) {
							Intent intent = new Intent();
							intent.putStringArrayListExtra("picPaths", imageItems);
							setResult(RESULT_OK, intent);
							Animation animation = AnimationUtils.loadAnimation(this, R.anim.activity_bottom_exit);
							ll_btns.startAnimation(animation);
							finish();
						}
					}
				}
			} else if (requestCode == 2) {
				// Crop finished: picPath already points at the crop output chosen in cropPic.
				Intent intent = new Intent();
				intent.putExtra("picPath", picPath);
				setResult(RESULT_OK, intent);
				Animation animation = AnimationUtils.loadAnimation(this, R.anim.activity_bottom_exit);
				ll_btns.startAnimation(animation);
				finish();
			}
		}
	}

	/** 剪切图片 */
	private void cropPic(Uri uri) {
		// 启动剪切页面
		Intent intent = new Intent("com.android.camera.action.CROP");
		// 设置Uri data,与类型 type
		intent.setDataAndType(uri, "image/*");
		// crop=true 发送剪裁的信息
		intent.putExtra("crop", "true");
		// aspectX 和 aspectY 是宽高比
		intent.putExtra("aspectX", 1);
		// A 1:1 aspect gives a square crop.
		intent.putExtra("aspectY", 1);
		// outputX 和 outputY 是输出的宽高
		intent.putExtra("outputX", 400);
		// The crop is output at 400 by 400 pixels.
		intent.putExtra("outputY", 400);
		// 是否保留比例
		intent.putExtra("scale", true);

		String cacheDir = Environment.getExternalStorageDirectory().getAbsolutePath() + "/injoy/imageCache";
		// The fixed name means every crop writes to, and overwrites, the same file.
		String fileName = "tailorImage".concat(".jpg");
		// picPath is switched to the crop output here so the code-2 result returns it.
		picPath = FileUtil.getFilePath(cacheDir, fileName);
		intent.putExtra("output", Uri.parse("file://" + picPath));
		intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());// 返回格式
		intent.putExtra("noFaceDetection", true);

		startActivityForResult(intent, 2);
	}

	@Override
	public void onClick(View v) {
		int viewId = v.getId();
		// Cancel and a tap on the backdrop both close the sheet without setting a result.
		if (viewId == R.id.btn_cancel || viewId == R.id.rl) {
			Animation animation = AnimationUtils.loadAnimation(this, R.anim.activity_bottom_exit);
			ll_btns.startAnimation(animation);
			finish();
			overridePendingTransition(R.anim.alpha_out, R.anim.alpha_out);
		}
		if (viewId == R.id.btn_take_photo) {
			// The camera only launches when TakePhoneToolUtil reports it usable; otherwise a toast
			// asks the user to allow camera access in settings.
			if (TakePhoneToolUtil.isCameraCanUse()) {
				startTakePhotoActivity();
			} else {
				ToastUtil.show(this, "相机授权未开启，请到系统\"设置\"中开启，允许示例应用访问您的相机");
			}
		}
		if (viewId == R.id.btn_choose_from_device) {
			startChoosePicActivity();
		}
	}

	@Override
	public void onBackPressed() {
		// Back closes with the same fade as cancel, without setting a result.
		finish();
		overridePendingTransition(R.anim.alpha_out, R.anim.alpha_out);
	}
}
