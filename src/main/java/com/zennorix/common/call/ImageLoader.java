/*
 * Shows remote images in ImageViews with two cache levels: a process-wide bitmap map shared by all
 * instances, and files under the app cache directory. DisplayImage answers from memory on the
 * calling thread. Misses go to a shared pool of three threads, where getBitmap reads or downloads
 * the file, and the bitmap is posted back to the main thread.
 */
package com.zennorix.common.call;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 图片加载：先查内存缓存，再查缓存目录里的文件，都没有时在后台线程下载并存入文件缓存，
 * 取到后在主线程显示
 */
public class ImageLoader {

	private static final Map<String, Bitmap> memoryCache = Collections
			.synchronizedMap(new HashMap<String, Bitmap>());
	private static final ExecutorService executor = Executors.newFixedThreadPool(3);

	private final File cacheDir;
	private final Handler handler = new Handler(Looper.getMainLooper());

	public ImageLoader(Context context) {
		cacheDir = new File(context.getCacheDir(), "images");
		cacheDir.mkdirs();
	}

	/**
	 * @param isLoadOnlyFromCache 为 true 时只显示已缓存的图片，不下载
	 */
	public void DisplayImage(final String url, final ImageView imageView, final boolean isLoadOnlyFromCache) {
		Bitmap bitmap = memoryCache.get(url);
		// The tag is set even on a memory hit, so an older pending load for this view sees a
		// different tag and does not overwrite it.
		imageView.setTag(url);
		if (bitmap != null) {
			imageView.setImageBitmap(bitmap);
			return;
		}
		executor.execute(new Runnable() {
			@Override
			public void run() {
				final Bitmap loaded = getBitmap(url, isLoadOnlyFromCache);
				if (loaded == null) {
					return;
				}
				memoryCache.put(url, loaded);
				handler.post(new Runnable() {
					@Override
					public void run() {
						// 列表行可能已被复用去显示别的图片
						if (url.equals(imageView.getTag())) {
							imageView.setImageBitmap(loaded);
						}
					}
				});
			}
		});
	}

	private Bitmap getBitmap(String url, boolean isLoadOnlyFromCache) {
		// Files are named by the url's hashCode, so the same url always maps to the same file.
		File file = new File(cacheDir, String.valueOf(url.hashCode()));
		if (!file.exists() && !isLoadOnlyFromCache) {
			try {
				byte[] data = CallService.get(url);
				OutputStream out = new FileOutputStream(file);
				try {
					out.write(data);
				} finally {
					out.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
				// Removes a partly written file so a later call retries the download instead of
				// decoding it.
				file.delete();
			}
		}
		// Returns null when the file is missing (cache-only mode or a failed download) or cannot
		// be decoded; the caller then leaves the view unchanged.
		return file.exists() ? BitmapFactory.decodeFile(file.getPath()) : null;
	}
}
