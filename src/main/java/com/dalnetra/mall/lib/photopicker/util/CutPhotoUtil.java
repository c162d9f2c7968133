/*
 * Compresses a picture file on a background thread while a progress dialog shows, then hands the
 * compressed path to the callback. The work starts in the constructor itself. The thread posts a
 * message with code 10 carrying the result, and the handler, bound to the thread that built this
 * object, calls back and then dismisses the dialog.
 */
package com.dalnetra.mall.lib.photopicker.util;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.dalnetra.mall.lib.photopicker.widget.CustomeProgressDialog;

import java.io.File;

/**
 * 在后台压缩图片，完成后回调压缩后的路径
 */
@SuppressLint("HandlerLeak")
public class CutPhotoUtil {
	public onCutPhotoUtil cp;
	Activity context;
	private CustomeProgressDialog pd;


	public interface onCutPhotoUtil {
		public void back(String picPath);
	}


	/**
	 * Leaves the callback, context and dialog unset, so this instance never compresses anything.
	 */
	public CutPhotoUtil(Activity context) {
	}

	public CutPhotoUtil(Activity context, String picPath,
			onCutPhotoUtil cp) {
		// An empty path or a missing file does nothing at all: no dialog, no thread, and the
		// callback is never called.
		if (!TextUtils.isEmpty(picPath)) {
			File file = new File(picPath);
			if (file.exists()) {
				this.cp = cp;
				this.context=context;
				pd = CustomeProgressDialog.show(context);
				new Thread(new Runnable() {

					@Override
					public void run() {
						String name = CompressUtils.getInstant(null)
								.compressBitmap(picPath, null);
						Log.e("name", name);
						Message msg=new Message();
						msg.what=10;
						msg.obj=name;
						handle.sendMessage(msg);

					}
				}).start();
			}
		}
	}

	Handler handle = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 10:
				// The callback runs before the dialog is dismissed, and the dismiss is skipped
				// when the activity is already finishing.
				cp.back(msg.obj.toString());
				if(context!=null && ! context.isFinishing() && pd!=null){
					try{
						pd.dismiss();
					}catch(Exception e){
						
					}
				}
				break;

			default:
				break;
			}
		}

	};
}
