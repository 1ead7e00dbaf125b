/*
 * Custom round button view that paints a filled circle, an optional press ring and an optional
 * icon into an off-screen bitmap, then copies that bitmap onto the screen. The constructors read
 * styled attributes, and setUp then derives the pressed colour, paints, icon drawables and the two
 * animations. onSizeChanged computes the circle geometry, and onMeasure clears needsLayout so that
 * the next onDraw rebuilds the bitmap at the measured size. While drawing, the progress of a
 * PressAnimation sizes the ring, and the progress of a CheckAnimation cross-fades the fill colour
 * and the icons. dispose releases the animations, drawables and bitmap.
 */
package com.syterel.compactcassetteplayer.Views.CircleButton;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import com.syterel.compactcassetteplayer.AppLog;
import com.syterel.compactcassetteplayer.StyleAttrs;
import com.syterel.compactcassetteplayer.Interfaces.Disposable;
import com.syterel.compactcassetteplayer.Utils.DimensionUtils;
import com.syterel.compactcassetteplayer.Utils.ThemeViews;

public class CircleButton extends View implements Disposable {
    /**
     * setUp sets this to 6 dp in pixels. It is the ring's stroke width, and it is also subtracted
     * from the radius to size the fill circle.
     */
    int strokeWidth;
    private int centerX;
    private int centerY;
    private int radius;
    private int rippleRadius;
    private int width;
    private int height;
    /**
     * -16777216 is opaque black (0xFF000000), the default for all three colours.
     */
    private int normalColor = -16777216;
    private int checkedColor = -16777216;
    private int pressedColor = -16777216;
    private boolean checkable = false;
    /**
     * -1 means no icon. setUp loads a drawable only when the id differs from -1.
     */
    private int iconResId = -1;
    private int alternateIconResId = -1;
    private Drawable iconDrawable;
    private Drawable alternateIcon;
    /**
     * Flag 1 is Paint.ANTI_ALIAS_FLAG, so circle edges are smoothed.
     */
    private Paint fillPaint = new Paint(1);
    private Paint strokePaint = new Paint(1);
    private Rect iconBounds = new Rect();
    /**
     * When false, the next onDraw rebuilds the bitmap and then sets it true. It starts false, so
     * the first draw always builds the buffer.
     */
    private boolean needsLayout = false;
    private Bitmap buffer;
    private PressAnimation pressAnimation;
    private CheckAnimation checkAnimation;

    public CircleButton(Context context) {
        super(context);
        readAttributes(null, 0);
    }

    public CircleButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        readAttributes(attrs, 0);
    }

    public CircleButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        readAttributes(attrs, 0);
    }

    /**
     * Adds amount to each RGB channel, capped at 255, and leaves alpha unchanged. For example,
     * ARGB (255,100,250,10) with amount 20 becomes (255,120,255,30).
     */
    private int lighten(int color, int amount) {
        return Color.argb(Math.min(255, Color.alpha(color)), Math.min(255, Color.red(color) + amount), Math.min(255, Color.green(color) + amount), Math.min(255, Color.blue(color) + amount));
    }

    /**
     * Interpolates each channel linearly: ratio weights from and 1 - ratio weights to, so ratio 1
     * yields from and 0 yields to. For example, red 200 against red 100 at ratio 0.25 gives
     * 0.25*200 + 0.75*100 = 125, truncated toward zero.
     */
    private int blendColors(int from, int to, float ratio) {
        float inverseRatio = 1.0f - ratio;
        int a = Math.min(255, (int) (Color.alpha(from) * ratio + Color.alpha(to) * inverseRatio));
        int r = Math.min(255, (int) (Color.red(from) * ratio + Color.red(to) * inverseRatio));
        int g = Math.min(255, (int) (Color.green(from) * ratio + Color.green(to) * inverseRatio));
        return Color.argb(a, r, g, Math.min(255, (int) (Color.blue(from) * ratio + inverseRatio * Color.blue(to))));
    }

    /**
     * Must run after the colours and resource ids have been read, because it derives pressedColor
     * and loads the icons from them.
     */
    private void setUp() {
        setFocusable(true);
        setClickable(true);
        // Unit 1 is TypedValue.COMPLEX_UNIT_DIP, so this is 6 dp in pixels, for example 18 px at
        // density 3.
        this.strokeWidth = (int) TypedValue.applyDimension(1, 6.0f, getResources().getDisplayMetrics());
        this.pressedColor = lighten(this.normalColor, 20);
        // A fully transparent checked colour takes the normal colour's RGB while keeping alpha 0.
        // The blend in drawContent then changes mostly opacity rather than hue.
        if (Color.alpha(this.checkedColor) == 0) {
            this.checkedColor = Color.argb(Color.alpha(this.checkedColor), Color.red(this.normalColor), Color.green(this.normalColor), Color.blue(this.normalColor));
        }
        this.fillPaint.setStyle(Paint.Style.FILL);
        this.strokePaint.setStyle(Paint.Style.STROKE);
        this.strokePaint.setColor(this.normalColor);
        // This must follow setColor, because setColor replaces the alpha too.
        this.strokePaint.setAlpha(75);
        this.strokePaint.setStrokeWidth(this.strokeWidth);
        if (this.iconResId != -1) {
            this.iconDrawable = ContextCompat.getDrawable(getContext(), this.iconResId);
        }
        if (this.alternateIconResId != -1) {
            this.alternateIcon = ContextCompat.getDrawable(getContext(), this.alternateIconResId);
        }
        this.pressAnimation = new PressAnimation(this, this);
        this.checkAnimation = new CheckAnimation(this, this);
        // The check animation starts at construction, while the press animation only starts when a
        // press ends in setPressed.
        this.checkAnimation.start();
    }

    // Renders into the off-screen bitmap and copies it onto the view's canvas.
    private void drawBuffer(Canvas canvas) {
        // Drawing is skipped entirely when the buffer is missing or already recycled.
        if (buffer != null && !buffer.isRecycled()) {
            Canvas bufferCanvas = new Canvas(buffer);
            // Clears the reused bitmap to transparent so pixels from the previous frame don't show
            // through.
            bufferCanvas.drawColor(0, PorterDuff.Mode.CLEAR);
            drawContent(bufferCanvas);
            canvas.drawBitmap(buffer, 0.0f, 0.0f, null);
            // Detaches the bitmap from the temporary canvas once it has been copied.
            bufferCanvas.setBitmap(null);
        }
    }

    /**
     * Any exception, whether from the attribute lookup or from setUp, is logged and swallowed. The
     * view then keeps whatever fields were set before the failure.
     */
    private void readAttributes(AttributeSet attrs, int defStyle) {
        try {
            TypedArray a = getContext().obtainStyledAttributes(attrs, StyleAttrs.CircleButton, defStyle, 0);
            try {
                // Indices 0 to 5 are positions in the StyleAttrs.CircleButton attribute array.
                this.strokeWidth = (int) a.getDimension(0, this.strokeWidth);
                this.normalColor = a.getColor(1, -16777216);
                this.checkedColor = a.getColor(2, -16777216);
                this.checkable = a.getBoolean(3, false);
                this.iconResId = a.getResourceId(4, -1);
                this.alternateIconResId = a.getResourceId(5, -1);
            } finally {
                // Recycling in finally returns the TypedArray even if one of the getters throws.
                a.recycle();
            }
            setUp();
        } catch (Exception e) {
            AppLog.error("CircleButton", "Exception was thrown on init", e);
        }
    }

    /**
     * Centres the icon at its intrinsic size. For a 120x120 view and a 48x48 icon, left and top
     * are 36, giving bounds (36,36,84,84). The bitmap matches the measured size, so a zero width
     * or height makes createBitmap throw, and onDraw logs that.
     */
    private void recreateBuffer() {
        if (this.iconDrawable != null) {
            int left = (this.width - this.iconDrawable.getIntrinsicWidth()) / 2;
            int top = (this.height - this.iconDrawable.getIntrinsicHeight()) / 2;
            this.iconBounds.set(left, top, this.width - left, this.height - top);
        }
        ThemeViews.recycle(this.buffer);
        this.buffer = Bitmap.createBitmap(this.width, this.height, Bitmap.Config.ARGB_8888);
    }

    /**
     * The fill uses the pressed colour while the view is pressed. When the view is checkable, that
     * colour is blended toward checkedColor by the check progress.
     */
    private void drawContent(Canvas canvas) {
        int fillColor;
        if (isPressed()) {
            fillColor = this.pressedColor;
        } else {
            fillColor = this.normalColor;
        }
        if (this.checkable) {
            fillColor = blendColors(fillColor, this.checkedColor, this.checkAnimation.getAnimationProgress());
        }
        this.fillPaint.setColor(fillColor);
        if (this.pressAnimation.getAnimationProgress() > 0.0f) {
            // The ring is drawn first so the fill circle covers its inner part. Its radius grows
            // by the raw press progress value, measured in pixels.
            canvas.drawCircle(this.centerX, this.centerY, this.rippleRadius + this.pressAnimation.getAnimationProgress(), this.strokePaint);
        }
        canvas.drawCircle(this.centerX, this.centerY, this.radius - this.strokeWidth, this.fillPaint);
        // Maps check progress from 0..1 to alpha 0..255, for example 0.5 gives 127.
        int intAlpha = (int) (this.checkAnimation.getAnimationProgress() * 255.0f);
        if (this.iconDrawable != null) {
            // With an alternate icon, the two icons cross-fade: the main icon's alpha is intAlpha,
            // the alternate's is 255 - intAlpha, and the alternate is drawn underneath.
            if (this.alternateIcon != null && this.checkable) {
                this.iconDrawable.setAlpha(Math.min(255, intAlpha));
                this.alternateIcon.setAlpha(Math.min(255, 255 - intAlpha));
                this.alternateIcon.setBounds(this.iconBounds);
                this.alternateIcon.draw(canvas);
            } else if (this.checkable) {
                // Without an alternate icon, alpha ranges from 192 at progress 0 to 255 at
                // progress 1 (63 + 192). A non-checkable view leaves the icon's alpha untouched.
                this.iconDrawable.setAlpha(Math.min(255, (intAlpha / 4) + 192));
            }
            this.iconDrawable.setBounds(this.iconBounds);
            this.iconDrawable.draw(canvas);
        }
    }

    @Override
    public void dispose() {
        try {
            if (this.pressAnimation != null) {
                this.pressAnimation.dispose();
                this.pressAnimation = null;
            }
            if (this.checkAnimation != null) {
                this.checkAnimation.dispose();
                this.checkAnimation = null;
            }
            this.iconDrawable = null;
            this.alternateIcon = null;
            ThemeViews.recycle(this.buffer);
        } catch (Exception e) {
            AppLog.error("CircleButton", "Exception was thrown on disposing", e);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        try {
            super.onDraw(canvas);
            if (!this.needsLayout) {
                recreateBuffer();
                this.needsLayout = true;
            }
            drawBuffer(canvas);
        } catch (Exception e) {
            AppLog.error("CircleButton", "Exception was thrown on drawing", e);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        try {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            this.width = getMeasuredWidth();
            this.height = getMeasuredHeight();
            setMeasuredDimension(this.width, this.height);
            this.needsLayout = false;
        } catch (Exception e) {
            AppLog.error("CircleButton", "Exception was thrown on measuring", e);
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        try {
            super.onSizeChanged(w, h, oldw, oldh);
            int paddingOffset = DimensionUtils.scaleDimension(getContext(), getPaddingTop());
            this.centerX = w / 2;
            this.centerY = h / 2;
            this.radius = (Math.min(w, h) / 2) - paddingOffset;
            this.rippleRadius = (this.radius - this.strokeWidth) - (this.strokeWidth / 2);
        } catch (Exception e) {
            AppLog.exception("CircleButton", e);
        }
    }

    /**
     * Resets and restarts the check animation. After dispose it does nothing, because the
     * animation is null.
     */
    public void resetTransition() {
        try {
            if (this.checkAnimation != null) {
                this.checkAnimation.reset();
                this.checkAnimation.start();
            }
        } catch (Exception e) {
            AppLog.exception("CircleButton", e);
        }
    }

    @Override
    public void setPressed(boolean pressed) {
        super.setPressed(pressed);
        try {
            if (pressed) {
                resetTransition();
                if (this.pressAnimation != null) {
                    this.pressAnimation.reset();
                    return;
                }
                return;
            }
            if (this.pressAnimation != null) {
                this.pressAnimation.start();
            }
        } catch (Exception e) {
            AppLog.exception("CircleButton", e);
        }
    }
}
