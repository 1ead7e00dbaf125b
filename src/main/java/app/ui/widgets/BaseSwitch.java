/*
 * Implements an abstract seek-bar switch that draws itself through a subclass's drawSwitch and
 * sets progress from vertical touch position. XML attributes are read once in the constructor into
 * colors, a label and a shape type. On the first draw after a measure, or after a label or type
 * change, initResources builds paints, theme drawables and an offscreen bitmap sized to the
 * measured view. onTouchEvent turns a vertical drag or a tap into progress through updateProgress,
 * and hands sideways swipes back to the parent.
 */
package app.ui.widgets;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.NinePatchDrawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

import app.media.service.PlayerSettings;
import com.syterel.compactcassetteplayer.R;
import logging.ErrorLogger;
import app.graphics.BitmapRecycler;
import androidx.appcompat.widget.AppCompatSeekBar;

public abstract class BaseSwitch extends AppCompatSeekBar
{
    public int strokeColor;
    public int trackColor;
    public int thumbColor;
    public int textColor;
    public SwitchType switchType;
    public NinePatchDrawable trackPatch;
    public Drawable thumbDrawable;
    public Drawable maskDrawable;
    public Rect bounds;
    public Paint strokePaint;
    public Paint textPaint;
    public Rect textBounds;
    public Bitmap buffer;
    public String label;
    public boolean initialized;
    public int viewWidth;
    public int viewHeight;
    public float downX;
    public float downY;
    /**
     * Holds -1 until the first touch event, which reads the scaled slop from ViewConfiguration
     * once and caches it.
     */
    public int touchSlop;
    /**
     * Set once a gesture passes the slop distance; dragging is set only if that first movement was
     * mostly vertical.
     */
    public boolean moved;
    public boolean dragging;

    public BaseSwitch(Context context, AttributeSet attributeSet, int i) {
        super(context, attributeSet);
    }

    public BaseSwitch(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        switchType = SwitchType.Circle;
        bounds = new Rect();
        strokePaint = new Paint();
        textPaint = new Paint();
        textBounds = new Rect();
        label = "";
        initialized = false;
        // The -1 marks the touch slop as not yet read.
        touchSlop = -1;
        readAttributes(attributeSet);
    }

    private void setDisallowParentIntercept(boolean value)
    {
        if (getParent() != null) getParent().requestDisallowInterceptTouchEvent(value);
    }

    public abstract void drawSwitch(Canvas canvas, int w, int h, int margin);

    // Maps the touch Y position onto the progress range, with the top edge being the maximum.
    public void updateProgress(MotionEvent motionEvent)
    {
        setProgress(getMax() - (int)(motionEvent.getY() * getMax() / getHeight()));
        super.onSizeChanged(getHeight(), getWidth(), 0, 0);
    }


    public final void readAttributes(AttributeSet attributeSet)
    {
        TypedArray attributes = getContext().obtainStyledAttributes(attributeSet, R.styleable.BaseSwitch, 0, 0);
        try
        {
            // The indexes follow the order of the BaseSwitch styleable. A missing label comes back
            // as null, which initResources checks for. Any other shape value than 0 selects
            // Rectangle.
            label = attributes.getString(4);
            strokeColor = attributes.getColor(0, Color.BLACK);
            textColor = attributes.getColor(1, Color.BLACK);
            trackColor = attributes.getColor(3, Color.BLACK);
            thumbColor = attributes.getColor(2, Color.BLACK);
            switchType = attributes.getInt(5, 0) == 0 ? SwitchType.Circle : SwitchType.Rectangle;
        }
        finally
        {
            attributes.recycle();
        }
    }

    /**
     * Each step is wrapped so an exception is logged rather than thrown. Any failure, for example
     * createBitmap throwing on a zero width or height, skips the remaining steps. onDraw still
     * marks the view as initialized afterwards.
     */
    public final void initResources(int w, int h)
    {
        try
        {
            getResources();
            try
            {
                strokePaint.setColor(strokeColor);
                strokePaint.setStrokeWidth(1);
                try
                {
                    textPaint.setAntiAlias(true);
                    textPaint.setDither(true);
                    // With a null or empty label, textBounds keeps whatever it held before.
                    if (label != null && !label.isEmpty())
                    {
                        textPaint.setColor(strokeColor);
                        textPaint.setAntiAlias(true);
                        textPaint.setFilterBitmap(true);
                        textPaint.setDither(true);
                        textPaint.setTextSize(PlayerSettings.dpToPx(getContext(), 10));
                        textPaint.getTextBounds(label, 0, label.length(), textBounds);
                    }
                    // Theme attributes holding the track, thumb and mask drawables
                    int[] attrs = new int[]{2130968781, 2130968785, 2130968784};
                    TypedArray typedArray = getContext().getTheme().obtainStyledAttributes(attrs);
                    trackPatch = (NinePatchDrawable) typedArray.getDrawable(0);
                    thumbDrawable = typedArray.getDrawable(1);
                    maskDrawable = typedArray.getDrawable(2);
                    typedArray.recycle();
                    // The old buffer is passed to BitmapRecycler before the field is replaced by a
                    // bitmap of the new size.
                    BitmapRecycler.recycle(buffer);
                    buffer = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
                }
                catch (Exception e)
                {
                    ErrorLogger.log(e);
                }
            }
            catch (Exception e)
            {
                ErrorLogger.log(e);
            }
        }
        catch (Exception e)
        {
            ErrorLogger.log(e);
        }
    }

    public String getLabel()
    {
        return label;
    }

    public SwitchType getSwitchType()
    {
        return switchType;
    }

    @Override
    public void onDraw(Canvas canvas)
    {
        try
        {
            // initialized is cleared by onMeasure, setLabel and setSwitchType, so resources are
            // rebuilt lazily on the next draw at the current measured size.
            if (!initialized)
            {
                initResources(viewWidth, viewHeight);
                initialized = true;
            }
            // Subclasses always receive a margin of 0 here.
            drawSwitch(canvas, viewWidth, viewHeight, 0);
        }
        catch (Exception e)
        {
            ErrorLogger.log(e);
        }
    }

    @Override
    public final synchronized void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
    {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        viewWidth = getMeasuredWidth();
        viewHeight = getMeasuredHeight();
        setMeasuredDimension(viewWidth, viewHeight);
        // Clearing the flag makes the next onDraw rebuild the buffer for the newly measured size.
        initialized = false;
    }

    // Passes width and height swapped to the base class.
    @Override
    public final void onSizeChanged(int w, int h, int oldw, int oldh)
    {
        super.onSizeChanged(h, w, oldh, oldw);
    }

    @Override
    public boolean onTouchEvent(MotionEvent motionEvent)
    {
        try
        {
            // A disabled switch returns false, so the gesture is not consumed.
            if (!isEnabled()) return false;
            if (touchSlop < 0)
            {
                touchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
            }
            switch (motionEvent.getActionMasked())
            {
                case MotionEvent.ACTION_DOWN:
                    this.downX = motionEvent.getX();
                    this.downY = motionEvent.getY();
                    this.moved = false;
                    this.dragging = false;
                    // The parent is told not to intercept at once, so the switch keeps the gesture
                    // until it can tell which way the finger moves.
                    setDisallowParentIntercept(true);
                    return true;
                case MotionEvent.ACTION_MOVE:
                    if (!this.moved)
                    {
                        float dx = Math.abs(motionEvent.getX() - this.downX);
                        float dy = Math.abs(motionEvent.getY() - this.downY);
                        // With a slop of 8 px, dx 10 and dy 3 count as a sideways swipe: the
                        // parent may take over, and this gesture never changes progress. dx 3 and
                        // dy 10 start a drag instead.
                        if ((dx >= touchSlop) || (dy >= touchSlop))
                        {
                            this.moved = true;
                            if (dx > dy)
                            {
                                setDisallowParentIntercept(false);
                                return true;
                            }
                            this.dragging = true;
                        }
                        else
                        {
                            return true;
                        }
                    }
                    if (this.dragging)
                    {
                        updateProgress(motionEvent);
                    }
                    return true;
                case MotionEvent.ACTION_UP:
                    // A touch that never passed the slop counts as a tap and jumps progress to the
                    // lifted position.
                    if (!this.moved)
                    {
                        updateProgress(motionEvent);
                    }
                    setDisallowParentIntercept(false);
                    return true;
                case MotionEvent.ACTION_CANCEL:
                    setDisallowParentIntercept(false);
                    return true;

            }
            return true;
        }
        catch (Exception e)
        {
            ErrorLogger.log(e);
        }
        // Reached only when an exception was logged; the event is reported as not handled.
        return false;
    }

    /**
     * Setting the label only clears the flag, so text bounds are measured again on the next
     * onDraw.
     */
    public void setLabel(String text)
    {
        this.label = text;
        this.initialized = false;
    }

    public void setSwitchType(SwitchType switchType)
    {
        this.switchType = switchType;
        this.initialized = false;
    }
}
