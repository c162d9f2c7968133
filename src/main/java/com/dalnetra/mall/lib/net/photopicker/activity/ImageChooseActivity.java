/*
 * Shows one image folder as a selectable grid and returns the chosen pictures in compressed form.
 * onCreate reads the folder name, path, image list and remaining slot count from the launching
 * intent, then hands the shared mSelectedImage list to the grid adapter and registers itself for
 * the adapter's selection-count callback. Committing, or an OK result from the preview screen,
 * compresses every selected file on a background thread. The worker then hands control back to the
 * UI thread through mhandler, which sets the result and closes the screen.
 */
package com.dalnetra.mall.lib.net.photopicker.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.dalnetra.mall.lib.R;
import com.dalnetra.mall.lib.photopicker.adapter.ImageGridAdapter;
import com.dalnetra.mall.lib.photopicker.util.CompressUtils;
import com.dalnetra.mall.lib.photopicker.util.ImageConstants;
import com.dalnetra.mall.lib.photopicker.widget.CustomeProgressDialog;

import java.util.ArrayList;
import java.util.List;

/***
 * 选择图片的Activity
 */
@SuppressLint("NewApi") public class ImageChooseActivity extends Activity implements ImageGridAdapter.ImgeGridListOnClick {

	/** 标题 */
	TextView tvTitle;
	ImageView ivBack;
	/** 数量 */
	TextView mNum;
	/** 发送按钮 */
	LinearLayout btnCommit;
	private String mBucketName = "请选择";
	private String filePath;
	/** 取消按钮 */
	TextView txtEdit;
	/** GridView */
	GridView gridView;
	private ImageGridAdapter mAdapter;
	/** 可添加图片的数量 */
	private int availableSize = 0;
	/**
	 * Last seen selection size, refreshed in OnChangeSelectCountListener.
	 */
	private int count = 0;
	private List<String> mImgsList = new ArrayList<String>();
	/**
	 * Original paths of the picked images; the same list object is handed to the adapter and to
	 * the preview screen.
	 */
	public List<String> mSelectedImage = new ArrayList<String>();
	/**
	 * Compressed output paths built by callBackResult and returned to the caller.
	 */
	public List<String> mYaImage = new ArrayList<String>();
	private ImageLoader loader;
	/**
	 * Progress dialog shown while compressing and dismissed by mhandler.
	 */
	private CustomeProgressDialog pd;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pa_act_image_choose);
		ivBack = (ImageView) findViewById(R.id.iv_back);
		tvTitle = (TextView) findViewById(R.id.tv_title);
		txtEdit = (TextView) findViewById(R.id.txt_edit);
		gridView = (GridView) findViewById(R.id.grid_view);
		btnCommit = (LinearLayout) findViewById(R.id.btn_commit);
		mNum = (TextView) findViewById(R.id.btn_num);
		txtEdit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
		ivBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});

		findViewById(R.id.ic_look).setVisibility(View.VISIBLE);
		findViewById(R.id.ic_look).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Preview only opens when at least one image is selected; its OK result reaches
				// onActivityResult and so commits the selection just like the commit button.
				if (mSelectedImage.size() > 0) {
					Intent intent = new Intent(ImageChooseActivity.this, PreviewActivity.class);
					intent.putStringArrayListExtra("image_list", (ArrayList<String>) mSelectedImage);
					startActivityForResult(intent, 1);
				}
			}
		});
		Intent intent = getIntent();
		mBucketName = intent.getStringExtra("buck_name");
		filePath = intent.getStringExtra("buck_path");
		mImgsList = intent.getStringArrayListExtra("image_list");
		// When the caller gives no slot count, the shared ImageConstants.MAX_IMAGE_SIZE is used,
		// which TakePhoneToolActivity sets from its own intent.
		availableSize = getIntent().getIntExtra("can_add_image_size", ImageConstants.MAX_IMAGE_SIZE);

		initView();
		initListener();
	}

	private void initView() {
		tvTitle.setText(mBucketName);
		txtEdit.setText(getString(R.string.cancel));
		txtEdit.setTextColor(getResources().getColor(R.color.txt_color_black));
		txtEdit.setVisibility(View.VISIBLE);
		loader = ImageLoader.getInstance();
		// A transparent selector keeps the grid from drawing a highlight on touch.
		gridView.setSelector(new ColorDrawable(0));
		// The last argument is the maximum minus the remaining slots; for example a maximum of 9
		// with 3 slots left passes 6.
		mAdapter = new ImageGridAdapter(ImageChooseActivity.this, mImgsList, filePath, mSelectedImage, ImageConstants.MAX_IMAGE_SIZE - availableSize, loader);
		gridView.setAdapter(mAdapter);
		mAdapter.setOnItemClickLinster(this);
		// The counter starts at the remaining slot count and changes as the selection changes.
		mNum.setText(availableSize + "");
		mAdapter.notifyDataSetChanged();
	}

	private void initListener() {
		btnCommit.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				callBackResult();
			}
		});
	}

	/**
	 * Created during activity construction on the main thread, so handleMessage runs on the UI
	 * thread even though the compression thread sends the message.
	 */
	@SuppressLint("HandlerLeak") Handler mhandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// The dialog is only dismissed while the activity is still alive, so it is not touched
			// on a window that is going away.
			if (!isFinishing())
				if (pd != null)
					pd.dismiss();
			// msg.what is not inspected, so both the non-empty (2) and empty (1) outcomes set
			// RESULT_OK with whatever mYaImage holds.
			Intent intent = new Intent();
			intent.putStringArrayListExtra("image_list", (ArrayList<String>) mYaImage);
			setResult(RESULT_OK, intent);
			onBackPressed();
		}
	};

	private void callBackResult() {
		// The dialog is shown on the UI thread before the worker starts; mhandler dismisses it
		// when the worker finishes.
		pd = CustomeProgressDialog.show(this);
		new Thread(new Runnable() {
			@Override
			public void run() {
				if (mSelectedImage.size() > 0) {
					// Cleared first so a second commit does not append to paths from an earlier
					// run.
					mYaImage.clear();
					for (int i = 0; i < mSelectedImage.size(); i++) {
						// A path whose compression returns null is left out, so mYaImage can be
						// shorter than mSelectedImage.
						if (CompressUtils.getInstant(null).compressBitmap(mSelectedImage.get(i), null) != null) {
							mYaImage.add(CompressUtils.getInstant(null).compressBitmap(mSelectedImage.get(i), null));
						}
					}
					mhandler.sendEmptyMessage(2);
				} else {
					mhandler.sendEmptyMessage(1);
				}
			}
		}).start();
	}

	public void onBackPressed() {
		// The transition override must follow finish so the slide-out animation applies to this
		// exit.
		finish();
		overridePendingTransition(R.anim.push_left_in, R.anim.push_right_out);
	}

	@Override
	public void OnChangeSelectCountListener() {
		count = mSelectedImage.size();
		// Shows selected plus remaining; with 3 slots left and 2 picked the label reads 5.
		mNum.setText((count + availableSize) + "");
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// requestCode is not checked; the only screen started for a result here is the preview
		// (code 1), and its OK result commits the selection.
		if (resultCode == RESULT_OK) {
			callBackResult();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Frees what the shared ImageLoader cached in memory while this grid was showing.
		loader.clearMemoryCache();
	}

}
