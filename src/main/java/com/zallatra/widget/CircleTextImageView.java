/*
 * Replaces ImageView's drawing with a circle: a fill color, then the image scaled to cover the
 * circle, optional centered text and an optional border ring. Style values are read once in the
 * constructor from XML attributes, and onDraw recomputes the geometry from the current size on
 * every draw.
 */
package com.zallatra.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.example.zallatra.R;

/**
 * 圆形头像: 图片裁成圆形,可带边框、底色和文字
 */
public class CircleTextImageView extends ImageView
{
	private final Paint m_bitmapPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint m_borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint m_fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint m_textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private int m_iBorderWidth;
	private boolean m_bBorderOverlay;
	private String m_strText;
	private int m_iTextPadding;

	public CircleTextImageView(Context context)
	{
		this(context, null);
	}

	public CircleTextImageView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.CircleTextImageView);
		m_iBorderWidth = a.getDimensionPixelSize(R.styleable.CircleTextImageView_citv_border_width, 0);
		m_bBorderOverlay = a.getBoolean(R.styleable.CircleTextImageView_citv_border_overlay, false);
		m_borderPaint.setColor(a.getColor(R.styleable.CircleTextImageView_citv_border_color, Color.BLACK));
		m_fillPaint.setColor(a.getColor(R.styleable.CircleTextImageView_citv_fill_color, Color.TRANSPARENT));
		m_strText = a.getString(R.styleable.CircleTextImageView_citv_text_text);
		m_textPaint.setColor(a.getColor(R.styleable.CircleTextImageView_citv_text_color, Color.BLACK));
		// Falls back to 22 pixels when the attribute is unset.
		m_textPaint.setTextSize(a.getDimensionPixelSize(R.styleable.CircleTextImageView_citv_text_size, 22));
		m_iTextPadding = a.getDimensionPixelSize(R.styleable.CircleTextImageView_citv_text_padding, 0);
		a.recycle();
		m_borderPaint.setStyle(Paint.Style.STROKE);
		m_borderPaint.setStrokeWidth(m_iBorderWidth);
		m_textPaint.setTextAlign(Paint.Align.CENTER);
	}

	@Override
	protected void onDraw(Canvas canvas)
	{
		// super.onDraw is not called, so only what this method draws appears.
		float cx = getWidth() / 2f;
		float cy = getHeight() / 2f;
		float outer = Math.min(getWidth(), getHeight()) / 2f;
		// Example: a 100 by 80 view with a 4 px border has outer 40 and radius 36, or radius 40
		// when the border overlays the image.
		float radius = m_bBorderOverlay ? outer : outer - m_iBorderWidth;
		if (radius <= 0)
			return;
		canvas.drawCircle(cx, cy, radius, m_fillPaint);
		Bitmap bitmap = toBitmap(getDrawable());
		if (bitmap != null) {
			BitmapShader shader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
			// Center-crop scale: the larger ratio makes the image cover the circle's square. A 200
			// by 100 bitmap at radius 36 gives max(0.36, 0.72) = 0.72, which makes it 144 by 72,
			// shifted so its center sits on cx, cy.
			float scale = Math.max(2 * radius / bitmap.getWidth(), 2 * radius / bitmap.getHeight());
			Matrix matrix = new Matrix();
			matrix.setScale(scale, scale);
			matrix.postTranslate(cx - bitmap.getWidth() * scale / 2f, cy - bitmap.getHeight() * scale / 2f);
			shader.setLocalMatrix(matrix);
			m_bitmapPaint.setShader(shader);
			canvas.drawCircle(cx, cy, radius, m_bitmapPaint);
		}
		if (m_strText != null && m_strText.length() > 0) {
			// Ascent is negative, so this baseline centers the glyphs vertically on cy; the
			// padding then moves the text down.
			float y = cy - (m_textPaint.descent() + m_textPaint.ascent()) / 2f;
			canvas.drawText(m_strText, cx, y + m_iTextPadding, m_textPaint);
		}
		if (m_iBorderWidth > 0)
			canvas.drawCircle(cx, cy, outer - m_iBorderWidth / 2f, m_borderPaint);
	}

	private static Bitmap toBitmap(Drawable drawable)
	{
		if (drawable == null)
			return null;
		if (drawable instanceof BitmapDrawable)
			return ((BitmapDrawable) drawable).getBitmap();
		// Drawables without a size, such as colors that report -1, are rendered at no less than 2
		// by 2.
		int w = Math.max(drawable.getIntrinsicWidth(), 2);
		int h = Math.max(drawable.getIntrinsicHeight(), 2);
		Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		drawable.setBounds(0, 0, w, h);
		drawable.draw(canvas);
		return bitmap;
	}
}
