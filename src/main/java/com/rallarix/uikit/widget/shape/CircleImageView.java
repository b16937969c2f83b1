/*
 * An ImageView that draws its drawable as a circle, scaled to cover the view and centred, with an
 * optional white ring inside the edge. onDraw builds a bitmap shader with a matrix that scales the
 * image to cover the view and centres it, then fills a circle as wide as the shorter side. The
 * ring is a 2 dp stroke that setBorderEnabled switches on or off.
 */
package com.rallarix.uikit.widget.shape;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.rallarix.common.utils.BitmapUtils;

/**
 * Shows its image centre-cropped in a circle, with an optional white ring.
 */
public class CircleImageView extends ImageView {
    private final Paint bitmapPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private boolean borderEnabled;

    public CircleImageView(Context context) {
        this(context, null);
    }

    public CircleImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CircleImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setColor(Color.WHITE);
        // Kept in pixels so the ring is 2 dp on every screen.
        borderPaint.setStrokeWidth(2 * getResources().getDisplayMetrics().density);
    }

    public void setBorderEnabled(boolean enabled) {
        borderEnabled = enabled;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Drawable drawable = getDrawable();
        Bitmap bitmap = BitmapUtils.drawableToBitmap(drawable);
        // Nothing is drawn until there is a bitmap and the view has been laid out.
        if (bitmap == null || getWidth() == 0 || getHeight() == 0) {
            return;
        }
        float radius = Math.min(getWidth(), getHeight()) / 2f;
        // The larger ratio makes the image cover both sides: a 200 by 100 bitmap in a 100 by 100
        // view gets scale 1.
        float scale = Math.max(getWidth() / (float) bitmap.getWidth(), getHeight() / (float) bitmap.getHeight());
        Matrix matrix = new Matrix();
        matrix.setScale(scale, scale);
        // Centres the scaled image, so that 200 by 100 bitmap is shifted 50 px left and half of
        // each side is cut off.
        matrix.postTranslate((getWidth() - bitmap.getWidth() * scale) / 2, (getHeight() - bitmap.getHeight() * scale) / 2);
        // CLAMP repeats edge pixels where the image does not reach, though the covering scale
        // keeps the circle within it.
        BitmapShader shader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        shader.setLocalMatrix(matrix);
        bitmapPaint.setShader(shader);
        canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, radius, bitmapPaint);
        if (borderEnabled) {
            // Drawn half a stroke inside the radius so the ring stays within the circle and is not
            // clipped.
            canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, radius - borderPaint.getStrokeWidth() / 2, borderPaint);
        }
    }
}
