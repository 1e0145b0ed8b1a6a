/*
 * Paints a bitmap through a BitmapShader. A round rectangle or an oval is filled with a paint
 * whose shader holds the bitmap, so only pixels inside that shape appear. Changing the scale type
 * or border width, and onBoundsChange, recompute the shader matrix and the image and border
 * rectangles; draw only reads them. The border colour follows the drawable's state through
 * onStateChange. fromBitmap and fromDrawable wrap existing images.
 */
package com.lorronia.screentime.utils.view;

import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.widget.ImageView.ScaleType;

/**
 * Draws a bitmap clipped to a rounded rectangle or an oval, with an optional border, placed in its
 * bounds by an ImageView scale type. RoundedImageView wraps its image and background in it, since
 * it hands every scale type but MATRIX to ImageView as FIT_XY and lets this class place the
 * bitmap.
 */
public class RoundedDrawable extends Drawable {

    /**
     * Source pixels. fromBitmap and fromDrawable never pass null here.
     */
    private final Bitmap bitmap;
    /**
     * Paints the image. Its shader does the clipping, and setAlpha and setColorFilter apply to
     * this paint only.
     */
    private final Paint bitmapPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Stroke-only paint for the border. Its colour comes from borderColors for the current state.
     */
    private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Reused on every update. It maps bitmap pixels into bounds coordinates.
     */
    private final Matrix shaderMatrix = new Matrix();
    /**
     * CLAMP repeats the edge pixels wherever the filled shape reaches past the mapped image.
     */
    private final BitmapShader bitmapShader;
    /**
     * Where the image is drawn, and the line the border's stroke is centred on.
     */
    private final RectF drawableRect = new RectF();
    /**
     * drawableRect grown by half the border width on each side, so the inside edge of the stroke
     * meets the image.
     */
    private final RectF borderRect = new RectF();

    /**
     * Pixels, used for both x and y and only when not oval.
     */
    private float cornerRadius;
    private float borderWidth;
    /**
     * Transparent by default, so borderPaint draws nothing visible until a colour is set.
     */
    private ColorStateList borderColors = ColorStateList.valueOf(Color.TRANSPARENT);
    private boolean oval;
    /**
     * The same default scale type ImageView uses.
     */
    private ScaleType scaleType = ScaleType.FIT_CENTER;

    /**
     * Placement waits for bounds. Until updateShaderMatrix runs, drawableRect is empty and draw
     * shows nothing.
     */
    public RoundedDrawable(Bitmap bitmap) {
        this.bitmap = bitmap;
        bitmapShader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        bitmapPaint.setShader(bitmapShader);
        borderPaint.setStyle(Paint.Style.STROKE);
    }

    /**
     * Null for a null bitmap.
     */
    public static RoundedDrawable fromBitmap(Bitmap bitmap) {
        return bitmap == null ? null : new RoundedDrawable(bitmap);
    }

    /**
     * Wraps any drawable with a size in a RoundedDrawable. Null stays null, and a drawable without
     * an intrinsic size (a plain colour or a shape) is returned as it is, because there is no
     * bitmap size to draw it at.
     */
    public static Drawable fromDrawable(Drawable drawable) {
        // An existing RoundedDrawable is returned as it is instead of being wrapped twice.
        if (drawable == null || drawable instanceof RoundedDrawable) {
            return drawable;
        }
        Bitmap bitmap = toBitmap(drawable);
        return bitmap == null ? drawable : new RoundedDrawable(bitmap);
    }

    private static Bitmap toBitmap(Drawable drawable) {
        // A BitmapDrawable's own bitmap is used directly rather than drawn into a new one.
        if (drawable instanceof BitmapDrawable && ((BitmapDrawable) drawable).getBitmap() != null) {
            return ((BitmapDrawable) drawable).getBitmap();
        }
        int width = drawable.getIntrinsicWidth();
        int height = drawable.getIntrinsicHeight();
        // Drawables without an intrinsic size, such as colours, report -1 and end here with null.
        if (width <= 0 || height <= 0) {
            return null;
        }
        // Example: a 48×48 vector becomes a 48×48 ARGB_8888 bitmap of 4 bytes per pixel, or 9,216
        // bytes.
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // The drawable may be shown elsewhere too, so its own bounds are put back afterwards.
        Rect oldBounds = new Rect(drawable.getBounds());
        drawable.setBounds(0, 0, width, height);
        drawable.draw(canvas);
        drawable.setBounds(oldBounds);
        return bitmap;
    }

    public void setScaleType(ScaleType scaleType) {
        // RoundedImageView can pass null while its own constructor is still running.
        this.scaleType = scaleType == null ? ScaleType.FIT_CENTER : scaleType;
        // Placement depends on the scale type, so the matrix is rebuilt before the redraw.
        updateShaderMatrix();
        invalidateSelf();
    }

    public void setCornerRadius(float radius) {
        // No matrix update is needed: the radius changes only the outline drawn, not where the
        // image sits.
        cornerRadius = radius;
        invalidateSelf();
    }

    public void setBorderWidth(float width) {
        // Negative widths become 0, which also turns the border off in draw.
        borderWidth = Math.max(0f, width);
        borderPaint.setStrokeWidth(borderWidth);
        // The inner area shrinks by the width on every side, so the image moves and the matrix
        // must follow.
        updateShaderMatrix();
        invalidateSelf();
    }

    /**
     * Null means no visible border (transparent).
     */
    public void setBorderColors(ColorStateList colors) {
        borderColors = colors == null ? ColorStateList.valueOf(Color.TRANSPARENT) : colors;
        // Picks the colour for the current state at once, because onStateChange runs only when the
        // state later changes.
        borderPaint.setColor(borderColors.getColorForState(getState(), borderColors.getDefaultColor()));
        invalidateSelf();
    }

    public void setOval(boolean oval) {
        // The oval is drawn in drawableRect too, so it takes the shape of the placed image, not of
        // the whole bounds.
        this.oval = oval;
        invalidateSelf();
    }

    @Override
    protected void onBoundsChange(Rect bounds) {
        super.onBoundsChange(bounds);
        // Bounds are the one input besides scale type and border width, so this keeps the matrix
        // in step with layout.
        updateShaderMatrix();
    }

    /**
     * Places the bitmap inside the bounds less the border, as the scale type says, and points the
     * shader at it. drawableRect ends up as the part of the bounds the image covers.
     */
    private void updateShaderMatrix() {
        // Example: bounds 0,0,100,100 with borderWidth 4 give an inner area of 4,4,96,96.
        RectF inner = new RectF(getBounds());
        inner.inset(borderWidth, borderWidth);
        RectF bitmapRect = new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight());
        shaderMatrix.reset();
        switch (scaleType) {
            case CENTER:
                // Rounded to whole pixels so the unscaled image is not resampled at a half-pixel
                // offset. Example: inner 4..96 has centre 50, so a 40-wide bitmap is translated by
                // 30 and spans 30..70.
                shaderMatrix.setTranslate(Math.round(inner.centerX() - bitmapRect.width() / 2f), Math.round(inner.centerY() - bitmapRect.height() / 2f));
                shaderMatrix.mapRect(drawableRect, bitmapRect);
                // An image larger than the view is cut at the view's edge.
                if (!drawableRect.intersect(inner)) {
                    drawableRect.setEmpty();
                }
                break;
            case CENTER_CROP: {
                // The larger ratio makes the image cover the inner area. Example: a 200×100 bitmap
                // into 92×92 gives max(0.46, 0.92) = 0.92, so it is 184 wide starting at 50 − 92 =
                // −42. The overflow is hidden because drawableRect is only the inner area.
                float scale = Math.max(inner.width() / bitmapRect.width(), inner.height() / bitmapRect.height());
                shaderMatrix.setScale(scale, scale);
                shaderMatrix.postTranslate(inner.centerX() - bitmapRect.width() * scale / 2f, inner.centerY() - bitmapRect.height() * scale / 2f);
                drawableRect.set(inner);
                break;
            }
            case CENTER_INSIDE: {
                // Capped at 1, so a small image keeps its size and only a large one shrinks.
                // Example: a 40×40 bitmap stays 40×40, while 200×100 scales by 0.46 to 92×46.
                float scale = Math.min(1f, Math.min(inner.width() / bitmapRect.width(), inner.height() / bitmapRect.height()));
                shaderMatrix.setScale(scale, scale);
                shaderMatrix.postTranslate(inner.centerX() - bitmapRect.width() * scale / 2f, inner.centerY() - bitmapRect.height() * scale / 2f);
                shaderMatrix.mapRect(drawableRect, bitmapRect);
                break;
            }
            case FIT_XY:
                // Each axis scales on its own, so the aspect ratio can change.
                shaderMatrix.setRectToRect(bitmapRect, inner, Matrix.ScaleToFit.FILL);
                drawableRect.set(inner);
                break;
            case FIT_START:
                // Keeps the aspect ratio and aligns to the top left. FIT_END below aligns to the
                // bottom right.
                shaderMatrix.setRectToRect(bitmapRect, inner, Matrix.ScaleToFit.START);
                shaderMatrix.mapRect(drawableRect, bitmapRect);
                break;
            case FIT_END:
                shaderMatrix.setRectToRect(bitmapRect, inner, Matrix.ScaleToFit.END);
                shaderMatrix.mapRect(drawableRect, bitmapRect);
                break;
            default:
                // FIT_CENTER, and MATRIX, where ImageView already scales the bounds.
                shaderMatrix.setRectToRect(bitmapRect, inner, Matrix.ScaleToFit.CENTER);
                shaderMatrix.mapRect(drawableRect, bitmapRect);
                break;
        }
        // The shader reads the bitmap through this matrix, so filling drawableRect with
        // bitmapPaint shows the placed image.
        bitmapShader.setLocalMatrix(shaderMatrix);
        // The stroke is centred on its line, so half of it lies outside the image.
        borderRect.set(drawableRect);
        // Example: borderWidth 4 grows a 4,4,96,96 image rect to 2,2,98,98. A 4-wide stroke
        // centred there covers 0..4 and 96..100, exactly the inset strip.
        borderRect.inset(-borderWidth / 2f, -borderWidth / 2f);
    }

    @Override
    public void draw(Canvas canvas) {
        // Nothing clips the canvas; the filled shape alone limits what the shader shows.
        if (oval) {
            canvas.drawOval(drawableRect, bitmapPaint);
            // Skipped at width 0, because a stroke width of 0 would still draw a one-pixel
            // hairline.
            if (borderWidth > 0) {
                canvas.drawOval(borderRect, borderPaint);
            }
        } else {
            canvas.drawRoundRect(drawableRect, cornerRadius, cornerRadius, bitmapPaint);
            if (borderWidth > 0) {
                canvas.drawRoundRect(borderRect, cornerRadius, cornerRadius, borderPaint);
            }
        }
    }

    @Override
    public boolean isStateful() {
        // The drawable asks for state updates only when the border colour list varies by state.
        return borderColors.isStateful();
    }

    /**
     * Follows the view's state (pressed, selected ...) for the border colour.
     */
    @Override
    protected boolean onStateChange(int[] state) {
        int color = borderColors.getColorForState(state, borderColors.getDefaultColor());
        // Returns true only when the colour really changed, which tells the framework to redraw.
        // Otherwise Drawable's default answer is used.
        if (borderPaint.getColor() != color) {
            borderPaint.setColor(color);
            return true;
        }
        return super.onStateChange(state);
    }

    @Override
    public int getIntrinsicWidth() {
        // The bitmap's size, not the bounds, so layout can size the view from the image.
        return bitmap.getWidth();
    }

    @Override
    public int getIntrinsicHeight() {
        return bitmap.getHeight();
    }

    @Override
    public void setAlpha(int alpha) {
        // Only the image paint, so the border keeps its own alpha.
        bitmapPaint.setAlpha(alpha);
        invalidateSelf();
    }

    @Override
    public int getAlpha() {
        return bitmapPaint.getAlpha();
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        // The border colour is not filtered.
        bitmapPaint.setColorFilter(colorFilter);
        invalidateSelf();
    }

    /**
     * The rounded corners leave parts of the bounds undrawn.
     */
    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }
}
