package com.dalbelio.android.app.cityinfo;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import java.io.InputStream;
import java.net.URL;
import java.util.Collections;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Shows the bitmap at a url in an ImageView. Bitmaps are kept in a MemoryCache; until one is
 * loaded, and when loading fails, the view shows the no_photo_regular placeholder.
 */
public class ImageLoader {

	private MemoryCache memoryCache = new MemoryCache();
	/**
	 * The url each view wants last, so a recycled row never gets the bitmap of an earlier url.
	 */
	private Map<ImageView, String> imageViews = Collections.synchronizedMap(new WeakHashMap<ImageView, String>());
	private ExecutorService executorService = Executors.newFixedThreadPool(5);
	private Handler handler = new Handler(Looper.getMainLooper());

	public ImageLoader(Context context) {
	}

	public void DisplayImage(final String url, final ImageView imageView) {
		imageViews.put(imageView, url);
		Bitmap bitmap = memoryCache.get(url);
		if (bitmap != null) {
			imageView.setImageBitmap(bitmap);
			return;
		}
		imageView.setImageResource(R.drawable.no_photo_regular);
		executorService.submit(new Runnable() {
			public void run() {
				final Bitmap loaded = getBitmap(url);
				if (loaded == null)
					return;
				memoryCache.put(url, loaded);
				handler.post(new Runnable() {
					public void run() {
						if (url.equals(imageViews.get(imageView)))
							imageView.setImageBitmap(loaded);
					}
				});
			}
		});
	}

	/**
	 * Reads and decodes the url; null when it can't be read or isn't an image.
	 */
	private Bitmap getBitmap(String url) {
		try {
			InputStream is = new URL(url).openStream();
			try {
				return BitmapFactory.decodeStream(is);
			} finally {
				is.close();
			}
		} catch (Exception e) {
			return null;
		}
	}
}
