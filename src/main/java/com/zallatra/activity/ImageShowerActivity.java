/*
 * Shows one image, loaded by ImageLoader from the URL passed in the "ImageUrl" intent extra, and
 * closes on any touch. A static helper also scales a bitmap to exact dimensions.
 */
package com.zallatra.activity;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.Window;
import android.widget.ImageView;

import com.example.zallatra.R;
import com.zallatra.comm.ImageLoader;

public class ImageShowerActivity extends Activity {

	private ImageView iv_bitmap;
	private Bitmap bitmap;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_imageshower);
		iv_bitmap = (ImageView) findViewById(R.id.iv_bitmap);
		ImageLoader imageLoader = new ImageLoader(getApplicationContext());
		imageLoader.DisplayImage(getIntent().getStringExtra("ImageUrl"), iv_bitmap);
	}


	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Every touch event, not only a tap, finishes the screen. Returning true marks the event
		// as handled.
		finish();
		return true;
	}
	/**
	 * Each axis is scaled on its own, so the aspect ratio is not kept: a 200x100 source scaled to
	 * 100x100 uses factors 0.5 and 1.0. A null source returns null. When a new bitmap is produced
	 * the source is recycled, so callers must not use bm afterwards.
	 */
	public static Bitmap scaleImage(Bitmap bm, int newWidth, int newHeight) {
        if (null == bm) {
            return null;
        }

        int width = bm.getWidth();
        int height = bm.getHeight();

        // 计算缩放率, 新尺寸除原始尺寸
        float scaleWidth = ((float) newWidth) / width;
        float scaleHeight = ((float) newHeight) / height;

        // 缩放图片动作
        Matrix matrix = new Matrix();

        matrix.postScale(scaleWidth, scaleHeight);

        Bitmap bitmap = Bitmap.createBitmap(bm, 0, 0, width, height, matrix, true);

        // createBitmap may hand back the source itself, which must then stay alive
        if (null != bm & bitmap != bm && !bm.isRecycled()) {
            bm.recycle();
        }
        return bitmap;
    }
}
