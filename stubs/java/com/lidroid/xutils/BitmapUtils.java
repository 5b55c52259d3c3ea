// Stand-in for xUtils 2 (com.lidroid.xutils.BitmapUtils): the image loader helper; here it makes
// sure universal-image-loader, which does the app's image loading, is set up.
package com.lidroid.xutils;

import android.content.Context;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

public class BitmapUtils {

	public BitmapUtils(Context context) {
		// Only sets up universal-image-loader; xUtils' BitmapUtils loads and caches images itself.
		ImageLoader loader = ImageLoader.getInstance();
		if (!loader.isInited()) {
			loader.init(ImageLoaderConfiguration.createDefault(context.getApplicationContext()));
		}
	}
}
