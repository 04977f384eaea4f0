/*
 * Loads images from URLs into ImageViews. A cache hit is shown at once; otherwise one of three
 * shared threads downloads the bitmap, caches it and posts it to the main thread. A per-loader map
 * keeps the latest URL asked for each view, so a late download for an older request is dropped
 * rather than shown.
 */
package com.zallatra.comm;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Collections;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import android.util.LruCache;

/**
 * 图片加载: 后台线程下载,内存缓存,主线程显示
 */
public class ImageLoader
{
	/** 所有实例共用的内存缓存,按URL保存 */
	private static final LruCache<String, Bitmap> m_memoryCache = new LruCache<String, Bitmap>(4 * 1024 * 1024) {
		@Override
		protected int sizeOf(String key, Bitmap value) {
			// Counts entries in bitmap bytes against the 4 MiB limit. For example, a 500 by 500
			// ARGB_8888 bitmap takes 1,000,000 bytes, so about four fit.
			return value.getByteCount();
		}
	};
	private static final ExecutorService m_executor = Executors.newFixedThreadPool(3);
	/** 每个ImageView当前要显示的URL,复用的View只显示最后一次请求的图片 */
	private final Map<ImageView, String> m_imageViews = Collections.synchronizedMap(new WeakHashMap<ImageView, String>());
	private final Handler m_handler = new Handler(Looper.getMainLooper());

	public ImageLoader(Context context)
	{
	}

	public void DisplayImage(final String strUrl, final ImageView imageView)
	{
		// Recorded before the cache check, so even a cached result overrides any download still
		// running for this view.
		m_imageViews.put(imageView, strUrl);
		Bitmap bitmap = m_memoryCache.get(strUrl);
		if (bitmap != null) {
			imageView.setImageBitmap(bitmap);
			return;
		}
		if (strUrl == null || strUrl.length() == 0)
			return;
		m_executor.submit(new Runnable() {
			@Override
			public void run() {
				final Bitmap bmp = download(strUrl);
				if (bmp == null)
					return;
				m_memoryCache.put(strUrl, bmp);
				m_handler.post(new Runnable() {
					@Override
					public void run() {
						// Compared on the main thread against the latest request, since the view
						// may have been given another URL in the meantime.
						if (strUrl.equals(m_imageViews.get(imageView)))
							imageView.setImageBitmap(bmp);
					}
				});
			}
		});
	}

	private static Bitmap download(String strUrl)
	{
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(strUrl).openConnection();
			conn.setConnectTimeout(30000);
			conn.setReadTimeout(30000);
			// A non-200 status, any error or an undecodable body yields null, and the caller then
			// caches nothing.
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK)
				return null;
			InputStream in = conn.getInputStream();
			Bitmap bitmap = BitmapFactory.decodeStream(in);
			in.close();
			return bitmap;
		} catch (Exception e) {
			return null;
		} finally {
			if (conn != null)
				conn.disconnect();
		}
	}
}
