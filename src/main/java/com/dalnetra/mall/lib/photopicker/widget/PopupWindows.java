/*
 * Starts picture selection, either the camera or the album chooser, and merges what each screen
 * returns into the caller's path list. The constructor sets the shared limit and, for the camera,
 * stores the output path in ImageConstants. getList later reads those values together with the
 * request code to decide how to update the list. Camera results are compressed in the background,
 * so their path reaches the caller only through the callback.
 */
package com.dalnetra.mall.lib.photopicker.widget;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;

import com.dalnetra.mall.lib.R;
import com.dalnetra.mall.lib.net.photopicker.activity.ImageBucketChooseActivity;
import com.dalnetra.mall.lib.net.photopicker.activity.ImageZoomActivity;
import com.dalnetra.mall.lib.photopicker.util.CutPhotoUtil;
import com.dalnetra.mall.lib.photopicker.util.ImageConstants;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

@SuppressLint("InflateParams")
public class PopupWindows {
	private Context mContext;
	private int mImageCount;

	/**
	 * @param data
	 * @param picPathList 原数据
	 * @return 返回改变的数据
	 */
	public static List<String> getList(int requsetCode, int resultCode,
			Intent data, List<String> picPathList, Activity context, CutPhotoUtil.onCutPhotoUtil c) {
		List<String> list = new ArrayList<String>();
		switch (requsetCode) {
		// 拍照获取图片
		case ImageConstants.TAKE_PICTURE:
			// A camera result is taken only while the list is under the limit. The list comes back
			// unchanged, and the new path arrives later through the callback.
			if (picPathList.size() < ImageConstants.MAX_IMAGE_SIZE
					&& resultCode == Activity.RESULT_OK) {
				String picPath = ImageConstants.TAKE_PHOTO_PAHT;
				new CutPhotoUtil(context, picPath, c);
				return picPathList;
			}
			break;
		// 选择本地相册后返回图片
		case ImageConstants.OPEN_PICTURE:
			if (data != null) {
				// Album paths are appended to the caller's list in place, so the same list object
				// is returned.
				list = data.getStringArrayListExtra(ImageConstants.EXTRA_IMAGE_LIST);
				if (!list.isEmpty()) {
					picPathList.addAll(list);
					return picPathList;
				}
			}
			break;
			// 查看大图返回图片list
		case ImageConstants.CROP_PICTURE:
			if (data != null) {
				// The zoom screen's list replaces the caller's list, and an empty result gives a
				// new empty list.
				list = data.getStringArrayListExtra(ImageConstants.EXTRA_IMAGE_LIST);
				if (list.isEmpty()) {
					list = new ArrayList<String>();
					return list;
				} else {
					return list;
				}
			}
			break;
		default:
			break;
		}
		Log.e("main",picPathList.size()+"");
		// Cancelled or unmatched results end here and get a new list holding the same paths. For
		// example, a camera result when 1 of MAX_IMAGE_SIZE 1 is already picked returns a copy of
		// picPathList.
		list.addAll(picPathList);
		return list;
	}

	/**
	 * @param mPicList 列表图片
	 */
	public static void SeeBitPhoto(Activity context,
			ArrayList<String> mPicList) {
		// Results come back under CROP_PICTURE, which getList treats as a replacement list.
		Intent intent = new Intent(context, ImageZoomActivity.class);
		intent.putStringArrayListExtra(ImageConstants.EXTRA_IMAGE_LIST,
				mPicList);
		context.startActivityForResult(intent, ImageConstants.CROP_PICTURE);
	}

	/**
	 * @param context
	 *            上下文
	 * @param maxTakeAdd
	 *            加图片有限制
	 * @param takeAdd
	 *            可以加几张图片
	 * @param select
	 *            选择类型，跳到相册或则要重新拍照
	 */
	@SuppressLint("NewApi")
	public PopupWindows(Context context, int maxTakeAdd, int takeAdd,
			int select) {
		mContext = context;
		mImageCount = takeAdd;// 可以加几张图片
		ImageConstants.MAX_IMAGE_SIZE = maxTakeAdd;// 加图片有限制

		// A select of 0 opens the camera, and any other value opens the album chooser, told how
		// many pictures may still be added. Both branches cast the context, so it must be an
		// Activity.
		if (select == 0) {
			String picPath = takePhoto();
			ImageConstants.TAKE_PHOTO_PAHT = picPath;
		} else {
			Intent intent = new Intent(mContext, ImageBucketChooseActivity.class);
			intent.putExtra(ImageConstants.EXTRA_CAN_ADD_IMAGE_SIZE, mImageCount);
			((Activity) mContext).startActivityForResult(intent,
					ImageConstants.OPEN_PICTURE);
			((Activity) mContext).overridePendingTransition(
					R.anim.push_right_in, R.anim.push_left_out);

		}

	}

	// 拍照
	public String takePhoto() {
		Intent openCameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		// The file is named after the current time in milliseconds inside a Camera folder on
		// external storage, and an existing file of that name is deleted first.
		String picName = String.valueOf(System.currentTimeMillis());
		File vFile = new File(Environment.getExternalStorageDirectory()
				+ "/Camera/", picName + ".jpg");
		if (!vFile.exists()) {
			File vDirPath = vFile.getParentFile();
			vDirPath.mkdirs();
		} else {
			if (vFile.exists()) {
				vFile.delete();
			}
		}
		String path = vFile.getPath();
		// The camera app writes the full picture to this file URI, and the path returned is what
		// TAKE_PHOTO_PAHT stores for getList.
		Uri cameraUri = Uri.fromFile(vFile);
		openCameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, cameraUri);
		((Activity) mContext).startActivityForResult(openCameraIntent,
				ImageConstants.TAKE_PICTURE);
		return path;

	}
}
