/*
 * Launches the system camera or image picker for a result. The picture returns to the caller's
 * onActivityResult under INTENT_CODE_CAMERA or INTENT_CODE_ALBUM, which is where
 * MySpaceDetailActivity checks for them.
 */
package me.galtevan.haohushi.patient.personal;

import android.app.Activity;
import android.content.Intent;
import android.provider.MediaStore;

import me.galtevan.haohushi.patient.utils.ConstansForSysfunc;

/**
 * 打开系统相机或相册取头像，结果以 ConstansForSysfunc 的请求码回到 activity 的 onActivityResult
 */
public class ImageUtils {

	/**
	 * 拍照，照片缩略图在返回 Intent 的 "data" 里
	 */
	public static void openCameraImage(Activity activity) {
		activity.startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), ConstansForSysfunc.INTENT_CODE_CAMERA);
	}

	/**
	 * 从相册选图，图片地址在返回 Intent 的 getData() 里
	 */
	public static void openLocalImage(Activity activity) {
		Intent intent = new Intent(Intent.ACTION_PICK);
		// The picker is limited to images in shared external media, with any image MIME type
		// allowed.
		intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
		activity.startActivityForResult(intent, ConstansForSysfunc.INTENT_CODE_ALBUM);
	}
}
