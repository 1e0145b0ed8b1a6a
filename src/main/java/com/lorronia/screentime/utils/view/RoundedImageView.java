/*
 * ImageView that wraps its image and background in RoundedDrawable so they are drawn with a corner
 * radius, a border and an optional oval shape. Each setter stores its value and re-applies the
 * settings to both wrapped drawables through applyToDrawable, which also walks the layers of a
 * LayerDrawable. The background only gets the radius and border when roundBackground is on. The
 * chosen scale type is kept here and handed to each RoundedDrawable, while the platform ImageView
 * is given FIT_XY for every type but MATRIX.
 */
package com.lorronia.screentime.utils.view;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.net.Uri;
import android.util.AttributeSet;
import android.util.Log;

import androidx.appcompat.widget.AppCompatImageView;

import com.lorronia.screentime.R;

public class RoundedImageView extends AppCompatImageView {

    /**
     * Indexed by the android:scaleType attribute value, whose enum runs from matrix = 0 to
     * centerInside = 7 in this order.
     */
    private static final ScaleType[] SCALE_TYPES = {
            ScaleType.MATRIX,
            ScaleType.FIT_XY,
            ScaleType.FIT_START,
            ScaleType.FIT_CENTER,
            ScaleType.FIT_END,
            ScaleType.CENTER,
            ScaleType.CENTER_CROP,
            ScaleType.CENTER_INSIDE
    };

    private int cornerRadius = 0;
    private int borderWidth = 0;
    /**
     * Black until the XML constructor runs, which replaces it with transparent when no border
     * color attribute is given.
     */
    private ColorStateList borderColors = ColorStateList.valueOf(Color.BLACK);
    private boolean oval = false;
    private ScaleType scaleType;
    private boolean roundBackground = false;

    /**
     * The id last loaded by setImageResource, 0 when the image came from elsewhere or failed to
     * load; it lets setImageResource skip reloading the same id.
     */
    private int imageResource;
    /**
     * These hold the wrapped drawables the view actually draws, so later setting changes can be
     * re-applied to them.
     */
    private Drawable imageDrawable;
    private Drawable backgroundDrawable;

    public RoundedImageView(Context context) {
        super(context);
    }

    public RoundedImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RoundedImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.RoundedImageView, defStyle, 0);

        // With no scaleType attribute the index defaults to 1, FIT_XY; only a negative value falls
        // back to CENTER_CROP.
        int index = a.getInt(R.styleable.RoundedImageView_android_scaleType, 1);
        if (index >= 0) {
            setScaleType(SCALE_TYPES[index]);
        } else {
            // default scaletype to CENTER_CROP
            setScaleType(ScaleType.CENTER_CROP);
        }

        // Missing attributes give a 360 px radius and a 2 px border.
        cornerRadius = a.getDimensionPixelSize(R.styleable.RoundedImageView_riv_corner_radius, 360);
        borderWidth = a.getDimensionPixelSize(R.styleable.RoundedImageView_riv_border_width, 2);

        // don't allow negative values for radius and border
        if (cornerRadius < 0) {
            cornerRadius = 0;
        }
        if (borderWidth < 0) {
            borderWidth = 0;
        }

        borderColors = a.getColorStateList(R.styleable.RoundedImageView_riv_border_color);
        if (borderColors == null) {
            borderColors = ColorStateList.valueOf(Color.TRANSPARENT);
        }

        roundBackground = a.getBoolean(R.styleable.RoundedImageView_riv_round_background, false);
        oval = a.getBoolean(R.styleable.RoundedImageView_riv_oval, false);

        // Re-applies the attribute values just read to any image or background drawable wrapped
        // earlier in construction.
        updateImage();
        updateBackground();

        a.recycle();
    }

    /**
     * A resource that fails to load is logged and imageResource reset to 0; the result is then
     * RoundedDrawable.fromDrawable of null.
     */
    private Drawable loadResourceDrawable() {
        final Resources res = getResources();
        if (res == null) return null;
        Drawable d = null;
        if (imageResource != 0) {
            try {
                d = res.getDrawable(imageResource);
            } catch (Exception e) {
                Log.w("RoundedImageView", "Unable to find resource: " + imageResource, e);
                imageResource = 0;
            }
        }
        return RoundedDrawable.fromDrawable(d);
    }

    private void updateBackground() {
        applyToDrawable(backgroundDrawable, true);
    }

    private void updateImage() {
        applyToDrawable(imageDrawable, false);
    }

    private void applyToDrawable(Drawable dr, boolean isBackground) {
        if (dr == null) {
            return;
        }
        if (dr instanceof RoundedDrawable) {
            RoundedDrawable rd = (RoundedDrawable) dr;
            rd.setScaleType(scaleType);
            // Without roundBackground the background gets radius 0 and border 0, so only the image
            // is rounded and bordered.
            rd.setCornerRadius(isBackground && (!roundBackground) ? 0f : cornerRadius);
            rd.setBorderWidth(isBackground && (!roundBackground) ? 0 : borderWidth);
            rd.setBorderColors(borderColors);
            rd.setOval(oval);

        } else if (dr instanceof LayerDrawable) {
            LayerDrawable ld = (LayerDrawable) dr;
            int num = ld.getNumberOfLayers();
            for (int i = 0; i < num; i++) {
                applyToDrawable(ld.getDrawable(i), isBackground);
            }
        }

    }

    @Override
    @Deprecated
    public void setBackgroundDrawable(Drawable background) {
        backgroundDrawable = RoundedDrawable.fromDrawable(background);
        updateBackground();
        // The wrapped drawable, not the caller's, is handed to the platform so the rounding is
        // drawn.
        super.setBackgroundDrawable(backgroundDrawable);
    }

    @Override
    protected void drawableStateChanged() {
        super.drawableStateChanged();
        // Redraws on state changes so a state-dependent border color takes effect.
        invalidate();
    }

    public int getBorderColor() {
        // Returns the state list's default color, not the one for the current state.
        return borderColors.getDefaultColor();
    }

    public ColorStateList getBorderColors() {
        return borderColors;
    }

    public int getBorderWidth() {
        return borderWidth;
    }

    public int getCornerRadius() {
        return cornerRadius;
    }

    @Override
    public ScaleType getScaleType() {
        return scaleType;
    }

    @Override
    public void setBackground(Drawable background) {
        // Routed through setBackgroundDrawable so both background entry points wrap in one place.
        setBackgroundDrawable(background);
    }

    public void setBorderColor(int borderColor) {
        setBorderColors(ColorStateList.valueOf(borderColor));
    }

    public void setBorderColors(ColorStateList colors) {
        if (this.borderColors.equals(colors)) {
            return;
        }

        // A null list falls back to black; a redraw is needed only when a border is visible.
        this.borderColors = (colors != null) ? colors : ColorStateList.valueOf(Color.BLACK);
        updateImage();
        updateBackground();
        if (borderWidth > 0) {
            invalidate();
        }
    }

    public void setBorderWidth(int width) {
        if (this.borderWidth == width) return;

        this.borderWidth = width;
        updateImage();
        updateBackground();
        invalidate();
    }

    public void setCornerRadius(int radius) {
        if (this.cornerRadius == radius) return;

        this.cornerRadius = radius;
        updateImage();
        updateBackground();
    }

    @Override
    public void setImageBitmap(Bitmap bitmap) {
        imageResource = 0;
        imageDrawable = RoundedDrawable.fromBitmap(bitmap);
        updateImage();
        super.setImageDrawable(imageDrawable);
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        imageResource = 0;
        imageDrawable = RoundedDrawable.fromDrawable(drawable);
        updateImage();
        super.setImageDrawable(imageDrawable);
    }

    @Override
    public void setImageResource(int resId) {
        // Setting the same id again is skipped; after setImageDrawable or setImageBitmap the id is
        // 0, so any non-zero id reloads.
        if (this.imageResource != resId) {
            imageResource = resId;
            imageDrawable = loadResourceDrawable();
            updateImage();
            super.setImageDrawable(imageDrawable);
        }
    }

    @Override
    public void setImageURI(Uri uri) {
        // The platform decodes the URI first, then the result is wrapped through setImageDrawable,
        // which also resets imageResource.
        super.setImageURI(uri);
        setImageDrawable(getDrawable());
    }

    public void setOval(boolean oval) {
        this.oval = oval;
        updateImage();
        updateBackground();
        invalidate();
    }

    public void setRoundBackground(boolean roundBackground) {
        if (this.roundBackground == roundBackground) return;

        this.roundBackground = roundBackground;
        updateBackground();
        invalidate();
    }

    @Override
    public void setScaleType(ScaleType scaleType) {
        // A null type is rejected before any field changes.
        if (scaleType == null) {
            throw new NullPointerException();
        }

        if (this.scaleType != scaleType) {
            this.scaleType = scaleType;

            // Every type except MATRIX maps to FIT_XY on the platform view; the real type lives in
            // the field and in the drawables.
            switch (scaleType) {
                case CENTER:
                case CENTER_CROP:
                case CENTER_INSIDE:
                case FIT_CENTER:
                case FIT_START:
                case FIT_END:
                case FIT_XY:
                    super.setScaleType(ScaleType.FIT_XY);
                    break;
                default:
                    super.setScaleType(scaleType);
                    break;
            }

            updateImage();
            updateBackground();
            invalidate();
        }
    }
}
