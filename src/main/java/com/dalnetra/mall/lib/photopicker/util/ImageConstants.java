/*
 * Request codes and intent extra keys shared by the picker screens, plus two mutable statics. The
 * selection limit and the last camera output path are set by the launchers and read when results
 * come back.
 */
package com.dalnetra.mall.lib.photopicker.util;

public class ImageConstants {
	public static final int TAKE_PICTURE = 0x00000000;
	public static final int OPEN_PICTURE = 0x00000001;
	public static final int CROP_PICTURE = 0x00000002;
	public static final int RETURN_DATA = 0x00000003;

	public static final String EXTRA_IMAGE_LIST = "image_list";
	public static final String EXTRA_BUCKET_NAME = "buck_name";
	public static final String EXTRA_CAN_ADD_IMAGE_SIZE = "can_add_image_size";
	public static final String EXTRA_CURRENT_IMG_POSITION = "current_img_position";
	public static final String EXTRA_BUCKET_PATH = "buck_path";

	//添加图片{默认选择1张}
	public static int MAX_IMAGE_SIZE = 1;
	// 拍照图片的路径
	public static String TAKE_PHOTO_PAHT = "";
}
