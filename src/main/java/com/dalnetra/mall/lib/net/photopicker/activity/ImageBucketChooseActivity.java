/*
 * Lists each folder that holds pictures as a plain ListView row showing the folder name and
 * picture count. Tapping a folder starts ImageChooseActivity with that folder's name, path and
 * picture names, plus the number of pictures still allowed. A RESULT_OK answer from there is
 * passed on unchanged and this screen closes; any other answer leaves the list open.
 */
package com.dalnetra.mall.lib.net.photopicker.activity;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.dalnetra.mall.lib.photopicker.util.ImageConstants;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The phone's picture folders. A chosen folder opens ImageChooseActivity; the pictures chosen
 * there go back to this screen's caller under "image_list".
 */
public class ImageBucketChooseActivity extends Activity {

	/**
	 * A LinkedHashMap keeps folders in the order they are first met, and the query is sorted by
	 * DATE_ADDED descending, so the folder with the newest picture comes first.
	 */
	private final Map<String, ArrayList<String>> buckets = new LinkedHashMap<String, ArrayList<String>>();
	private int canAddImageSize;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle("选择相册");
		// How many pictures may still be added; without the extra it defaults to
		// ImageConstants.MAX_IMAGE_SIZE, and it is passed on unchanged.
		canAddImageSize = getIntent().getIntExtra(ImageConstants.EXTRA_CAN_ADD_IMAGE_SIZE, ImageConstants.MAX_IMAGE_SIZE);
		loadBuckets();
		final List<String> folders = new ArrayList<String>(buckets.keySet());
		List<String> labels = new ArrayList<String>();
		for (String folder : folders) {
			labels.add(new File(folder).getName() + " (" + buckets.get(folder).size() + ")");
		}
		ListView list = new ListView(this);
		list.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, labels));
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				String folder = folders.get(position);
				Intent intent = new Intent(ImageBucketChooseActivity.this, ImageChooseActivity.class);
				intent.putExtra(ImageConstants.EXTRA_BUCKET_NAME, new File(folder).getName());
				intent.putExtra(ImageConstants.EXTRA_BUCKET_PATH, folder);
				intent.putStringArrayListExtra(ImageConstants.EXTRA_IMAGE_LIST, buckets.get(folder));
				intent.putExtra(ImageConstants.EXTRA_CAN_ADD_IMAGE_SIZE, canAddImageSize);
				startActivityForResult(intent, 1);
			}
		});
		setContentView(list);
	}

	/** The folders that hold pictures, each with the names of its pictures. */
	private void loadBuckets() {
		Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
				new String[] { MediaStore.Images.Media.DATA }, null, null, MediaStore.Images.Media.DATE_ADDED + " DESC");
		if (cursor == null) {
			return;
		}
		while (cursor.moveToNext()) {
			File file = new File(cursor.getString(0));
			String folder = file.getParent();
			if (!buckets.containsKey(folder)) {
				buckets.put(folder, new ArrayList<String>());
			}
			// Only file names are kept here; the folder path is sent separately as
			// EXTRA_BUCKET_PATH.
			buckets.get(folder).add(file.getName());
		}
		cursor.close();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// requestCode is not checked, because this screen starts only one kind of child screen.
		if (resultCode == RESULT_OK) {
			setResult(RESULT_OK, data);
			finish();
		}
	}
}
