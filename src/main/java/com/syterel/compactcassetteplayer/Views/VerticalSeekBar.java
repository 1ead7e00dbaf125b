/*
 * A SeekBar that draws itself vertically: eleven tick lines, a nine-patch track, a fill from the
 * thumb down to the track's bottom, a thumb chosen by enabled state, and an optional label at the
 * bottom. Theme drawables, paints and an offscreen bitmap are loaded lazily in onDraw. The
 * mMertricsInitialized flag controls this, and it is cleared whenever measuring or setLabel
 * changes the geometry. Touches map Y to progress inverted, so the top of the view gives the
 * maximum.
 */
package com.syterel.compactcassetteplayer.Views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.NinePatchDrawable;
import android.os.Build;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.SeekBar;

import com.syterel.compactcassetteplayer.Classes.ErrorBox;
import com.syterel.compactcassetteplayer.Classes.ImageHelper;
import com.syterel.compactcassetteplayer.Classes.ThemeResources;
import com.syterel.compactcassetteplayer.Classes.UnitHelper;
import com.syterel.compactcassetteplayer.R;

public class VerticalSeekBar extends SeekBar {

    static final String TAG = "VerticalSeekBar";

    private NinePatchDrawable mBackground;
    private Drawable mThumbOn;
    private Drawable mThumbOff;
    private Rect mBounds = new Rect();
    private Paint mLinePaint = new Paint();
    private Paint mLabelPaint = new Paint();
    private Rect mLabelBounds = new Rect();
    private Bitmap tmpBitmap;
    private String mLabel = "";
    private int width;
    private int height;

    private boolean mMertricsInitialized = false;

    public VerticalSeekBar(Context context) {
        super(context);

        init(null, 0);
    }

    public VerticalSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);

        init(attrs, 0);
    }

    public VerticalSeekBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        init(attrs, 0);
    }

    public String getLabel() {
        return mLabel;
    }

    public void setLabel(String value) {
        mLabel = value;
        // Forces the next onDraw to measure the new label's text bounds again.
        mMertricsInitialized = false;
    }

    private void init(AttributeSet attrs, int defStyle) {
        // Every constructor passes 0 for defStyle.
        final TypedArray a = getContext().obtainStyledAttributes(attrs,
                R.styleable.VerticalCenteredSeekBar, defStyle, 0);

        try {
            // Gives null when the attribute is not set, which is why the drawing code checks for
            // null.
            mLabel = a.getString(0);
        } finally {
            a.recycle();
        }
    }

    // Width and height are handed to the superclass swapped.
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(h, w, oldh, oldw);
    }

    @Override
    protected synchronized void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        width = getMeasuredWidth();
        height = getMeasuredHeight();
        setMeasuredDimension(width, height);
        // The size may have changed, so the offscreen bitmap is recreated at the new size on the
        // next draw.
        mMertricsInitialized = false;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (!mMertricsInitialized) {
            loadResources();
            mMertricsInitialized = true;
        }

        DrawSeekBar(canvas);
    }

    private void DrawSeekBar(Canvas canvas) {
        Canvas tmpCanvas = new Canvas(tmpBitmap);
        tmpCanvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);

        int pt = getPaddingTop(), pb = getPaddingBottom();
        // With width 48, r_thumb is 16, x_quarter is 12 and x_center is 24.
        int r_thumb = (width * 2 / 3) / 2, x_quarter = width / 4, x_center = width / 2;
        // Ticks start a quarter-width below the top padding; with height 248 and no padding, k
        // starts at 12 and step is (248-24)/10 = 22.
        int k = pt + x_quarter, step = (height - pt - pb - x_quarter * 2) / 10;

        for (int i = 0; i < 11; i++) {
            // Ticks at i = 0, 5 and 10 are inset width/16 and so are longer; the others are inset
            // width/8.
            int i1 = (i % 5 == 0) ? width / 16 : width / 8;
            canvas.drawLine(i1, k, width - i1, k, mLinePaint);
            k += step;
        }

        // The track fills the middle half of the width, inset 1 px per side, over the padded
        // height.
        mBounds.set(x_quarter + 1, pt, width - x_quarter - 1, height - pb);
        mBackground.setBounds(mBounds);
        mBackground.draw(canvas);

        // m is the fraction of the range above the thumb; max 100 and progress 25 give m = 0.75,
        // and with the sizes above pos = 224*0.75 + 12 = 180.
        float m = ((float) (getMax() - getProgress()) / getMax());
        int pos = (int) ((height - pt - pb - (x_quarter * 2)) * m) + pt + x_quarter;

        // The fill is width/8 wide, centred, and runs from the thumb to the track bottom plus one
        // pixel.
        mBounds.set(x_center - width / 16, pos, width / 16 + x_center,
                height - pb - x_quarter + 1);
        // API 16 and later fade the fill from the state colour to transparent downwards; older
        // versions draw a solid rectangle.
        if (Build.VERSION.SDK_INT >= 16) {
            GradientDrawable g = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM,
                    new int[]{isEnabled() ? ThemeResources.colorForeground : ThemeResources.colorFontDescription, Color.TRANSPARENT});
            g.setBounds(mBounds);
            g.draw(canvas);
        } else {
            Paint mPaint = new Paint();
            mPaint.setStyle(Paint.Style.FILL);
            mPaint.setColor(isEnabled() ? ThemeResources.colorForeground : ThemeResources.colorFontDescription);
            canvas.drawRect(mBounds, mPaint);
        }

        // The thumb is a square of side 2*r_thumb, about two thirds of the width, centred on the
        // thumb position.
        mBounds.set(x_center - r_thumb, pos - r_thumb, x_center + r_thumb, pos + r_thumb);

        if (isEnabled()) {
            mThumbOn.setBounds(mBounds);
            mThumbOn.draw(canvas);
        } else {
            mThumbOff.setBounds(mBounds);
            mThumbOff.draw(canvas);
        }

        // The label is centred horizontally from its measured bounds, with its baseline one text
        // height above the bottom.
        if (mLabel != null && mLabel != "")
            canvas.drawText(mLabel, x_center - mLabelBounds.width() / 2,
                    height - mLabelBounds.height(), mLabelPaint);

        canvas.drawBitmap(tmpBitmap, 0, 0, null);
        tmpCanvas.setBitmap(null);
    }

    private void loadResources() {
        getResources();

        mLinePaint.setColor(ThemeResources.colorFontDescription);
        mLinePaint.setStrokeWidth(1);

        mLabelPaint.setAntiAlias(true);
        mLabelPaint.setDither(true);

        if (mLabel != null && mLabel != "") {
            mLabelPaint.setColor(ThemeResources.colorFontDescription);
            mLabelPaint.setAntiAlias(true);
            mLabelPaint.setFilterBitmap(true);
            mLabelPaint.setDither(true);
            mLabelPaint.setTextSize(UnitHelper
                    .getDimensionPixelSize(getContext(), 10));
            mLabelPaint.getTextBounds(mLabel, 0, mLabel.length(), mLabelBounds);
        }

        TypedArray ta = getContext().getTheme().obtainStyledAttributes(
                new int[]{R.attr.attrSeekBarBackground,
                        R.attr.attrSeekBarThumbOn, R.attr.attrSeekBarThumbOff});
        // The cast needs the theme attribute to resolve to a nine-patch; any other drawable throws
        // ClassCastException.
        mBackground = (NinePatchDrawable) ta.getDrawable(0);
        mThumbOn = ta.getDrawable(1);
        mThumbOff = ta.getDrawable(2);
        ta.recycle();

        // The previous bitmap is released before one is allocated at the current measured size.
        ImageHelper.cleanUp(tmpBitmap);
        tmpBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
    }

    /**
     * Drops the drawables and frees the bitmap; any exception is shown through ErrorBox.
     */
    public void Dispose() {
        try {
            mBackground = null;
            mThumbOn = null;
            mThumbOff = null;
            ImageHelper.cleanUp(tmpBitmap);
        } catch (Exception ex) {
            ErrorBox.Show(ex);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // While disabled the event is not consumed.
        boolean retval = false;
        if (isEnabled()) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                case MotionEvent.ACTION_MOVE:
                case MotionEvent.ACTION_UP: {
                    // With max 100 and height 200, a touch at y = 50 gives 100 - 25 = 75.
                    int i = getMax() - (int) (getMax() * event.getY() / getHeight());
                    setProgress(i);
                    onSizeChanged(getWidth(), getHeight(), 0, 0);
                    break;
                }
            }
            retval = true;
        }
        return retval;
    }
}
