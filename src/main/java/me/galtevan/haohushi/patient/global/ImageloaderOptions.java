package me.galtevan.haohushi.patient.global;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.display.CircleBitmapDisplayer;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

import me.galtevan.haohushi.patient.R;

/**
 * ImageLoader 加载图片时用的显示选项
 */
public class ImageloaderOptions {

	/**
	 * 通用：加载中、地址为空、加载失败时显示占位图，加载完成后淡入
	 */
	public static DisplayImageOptions fadein_options = new DisplayImageOptions.Builder()
			.showImageOnLoading(android.R.drawable.ic_menu_gallery)
			.showImageForEmptyUri(android.R.drawable.ic_menu_gallery)
			.showImageOnFail(android.R.drawable.ic_menu_report_image)
			.cacheInMemory(true)
			.cacheOnDisk(true)
			.displayer(new FadeInBitmapDisplayer(300))
			.build();

	/**
	 * 医生头像：圆形显示，没有头像时显示“我的”图标
	 */
	public static DisplayImageOptions head_icon = new DisplayImageOptions.Builder()
			.showImageOnLoading(R.drawable.my_unpress)
			.showImageForEmptyUri(R.drawable.my_unpress)
			.showImageOnFail(R.drawable.my_unpress)
			.cacheInMemory(true)
			.cacheOnDisk(true)
			.displayer(new CircleBitmapDisplayer())
			.build();

	/**
	 * 首页医院列表里的小图
	 */
	public static DisplayImageOptions hospital_small = new DisplayImageOptions.Builder()
			.showImageOnLoading(android.R.drawable.ic_menu_gallery)
			.showImageForEmptyUri(android.R.drawable.ic_menu_gallery)
			.showImageOnFail(android.R.drawable.ic_menu_report_image)
			.cacheInMemory(true)
			.cacheOnDisk(true)
			.build();
}
