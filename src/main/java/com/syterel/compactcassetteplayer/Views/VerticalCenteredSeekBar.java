/*
 * Draws a vertical seek bar entirely by hand: eleven scale ticks, a nine-patch track, a bar
 * running from the vertical middle to the thumb, a thumb drawable picked by enabled state, and an
 * optional label near the bottom. Paints, theme drawables and a work bitmap are loaded lazily on
 * the first draw after construction, a label change or a measure, guided by one shared flag.
 * Touches turn the vertical position into inverted progress, snapping to the middle when close,
 * and Dispose drops the drawables and bitmap.
 */
package com.syterel.compactcassetteplayer.Views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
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

public class VerticalCenteredSeekBar extends SeekBar
{
	static final String TAG = "VerticalCenteredSeekBar";

    private Paint mLinePaint;
    private Paint mLabelPaint;
    private String mLabel;
    private Rect mLabelBounds;

    private NinePatchDrawable mBackground;
    private Drawable mThumbOn;
    private Drawable mThumbOff;
    private Rect mBounds = new Rect();
    private int width;
    private int height;

    /**
     * False means loadResources must run before the next draw; constructors, setLabel and
     * onMeasure clear it, and onDraw sets it.
     */
    private boolean mMertricsInitialized;
    /**
     * Sized to the measured width and height; recreated on every loadResources.
     */
    private Bitmap tmpBitmap;

	public VerticalCenteredSeekBar(Context context)
	{
		super(context);

        mLinePaint = new Paint();
        mLabelPaint = new Paint();
        mLabelBounds = new Rect();
        mMertricsInitialized = false;
        // A default only: init then overwrites it with the styled attribute, which is null when
        // the layout sets none.
        mLabel = "220Hz";

		init(null, 0);
	}

	public VerticalCenteredSeekBar(Context context, AttributeSet attrs)
	{
		super(context, attrs);

        mLinePaint = new Paint();
        mLabelPaint = new Paint();
        mLabelBounds = new Rect();
        mMertricsInitialized = false;
        mLabel = "220Hz";

		init(attrs, 0);
	}

	public VerticalCenteredSeekBar(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);

        mLinePaint = new Paint();
        mLabelPaint = new Paint();
        mLabelBounds = new Rect();
        mMertricsInitialized = false;
        mLabel = "220Hz";

		init(attrs, 0);
	}

    public String getLabel()
    {
        return mLabel;
    }

    public void setLabel(String value)
    {
        mLabel = value;
        // Clearing the flag makes the next draw measure the new label's text bounds again.
        mMertricsInitialized = false;
    }

	private void init(AttributeSet attrs, int defStyle)
	{
		final TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.VerticalCenteredSeekBar, defStyle, 0);

		try
		{
			this.mLabel = a.getString(0);
		}
		finally
		{
			a.recycle();
		}
	}

	// Passes the dimensions to the base class swapped
	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh)
	{
		super.onSizeChanged(h, w, oldh, oldw);
	};

	@Override
	protected synchronized void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
	{
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	    width = getMeasuredWidth();
	    height = getMeasuredHeight();
	    setMeasuredDimension(width,height);

		// A new size needs the work bitmap and label metrics rebuilt at that size.
		mMertricsInitialized = false;
	}

	@Override
	protected void onDraw(Canvas canvas)
	{
        if (!mMertricsInitialized)
		{
        	loadResources();
        	mMertricsInitialized = true;
        }
        	DrawSeekBar(canvas);
	}

	/**
     * Draws the scale, track, level bar, thumb and label of the seek bar
     *
     * @param canvas the incoming canvas to be drawn upon
     */
	private void DrawSeekBar(Canvas canvas)
	{
		Canvas tmpCanvas = new Canvas(tmpBitmap);

		tmpCanvas.drawColor(0x00000000, PorterDuff.Mode.CLEAR);

		int paddingTop = getPaddingTop();
		int paddingBottom = getPaddingBottom();

		// With width 48: thumbRad = 16, offset = 12, center = 24.
		int thumbRad = width * 2 / 3 / 2;
		int offset = width / 4;
		int center = width / 2;
		int y = paddingTop + offset;
		// With height 300 and paddings of 10: (300 - 20 - 24) / 10 = 25, so ticks run from y = 22
		// to y = 272.
		int partition = (height - paddingTop - paddingBottom - offset * 2) / 10;

		for (int i = 0; i < 10 + 1; ++i)
		{
			// Ticks 0, 5 and 10 are inset by width/16 instead of width/8, so they come out longer.
			final int length = i % 5 == 0 ? width / 16 : width / 8;
			canvas.drawLine(0 + length, y, width - length, y, mLinePaint);
			y += partition;
		}

		// Background
		mBounds.set(offset + 1, paddingTop, width - offset - 1, height - paddingBottom);
		mBackground.setBounds(mBounds);
		mBackground.draw(canvas);

		// Thumb + Knob
		float u = (float)(getMax() - getProgress()) / getMax();

		y = (int) ((height - paddingTop - paddingBottom - offset * 2) * u) + paddingTop + offset;

		// Vertical middle of the padded area: 280 / 2 + 10 = 150 in the example.
		int knob = (height - paddingTop - paddingBottom) / 2 + paddingTop;
		
		// The bar spans from the middle to the thumb, whichever side it is on, and is width/8
		// wide.
		mBounds.set(center - width / 16, Math.min(knob, y), center + width / 16, Math.max(knob, y));
		
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
		{
			// The first colour lands at the middle end in either orientation, so the bar is solid
			// at the middle and fades out towards the thumb.
			GradientDrawable grad = new GradientDrawable(knob < y ? GradientDrawable.Orientation.TOP_BOTTOM : GradientDrawable.Orientation.BOTTOM_TOP, new int[] { this.isEnabled() ? ThemeResources.colorForeground : ThemeResources.colorFontDescription, 0x00000000 });
			grad.setBounds(mBounds);
			grad.draw(canvas);
		}
		else
		{
			// Older API levels get a flat fill in the same colour instead of the gradient.
			Paint mPaint = new Paint();
			mPaint.setStyle(Paint.Style.FILL);
		    mPaint.setColor(this.isEnabled() ? ThemeResources.colorForeground : ThemeResources.colorFontDescription);
			canvas.drawRect(mBounds, mPaint);
		}

		// A square of side 2 × thumbRad centred on the thumb position.
		mBounds.set(center - thumbRad, y - thumbRad, center + thumbRad, y + thumbRad);

		if (this.isEnabled())
		{
			mThumbOn.setBounds(mBounds);
			mThumbOn.draw(canvas);
		}
		else
		{
			mThumbOff.setBounds(mBounds);
			mThumbOff.draw(canvas);
		}

		if (mLabel != null && mLabel != "")
			canvas.drawText(mLabel, center - mLabelBounds.width() / 2, height - mLabelBounds.height(), mLabelPaint);

		// The work bitmap is cleared at the start of each draw and composited last, then detached
		// from its canvas.
		canvas.drawBitmap(tmpBitmap, 0, 0, null);
		
		tmpCanvas.setBitmap(null);
	}

	private void loadResources()
	{
		getResources();

        mLinePaint.setColor(ThemeResources.colorFontDescription);
        mLinePaint.setStrokeWidth(1);

        mLabelPaint.setAntiAlias(true);
        mLabelPaint.setDither(true);

        if (mLabel != null && mLabel != "")
        {
	        mLabelPaint.setColor(ThemeResources.colorFontDescription);
	        mLabelPaint.setAntiAlias(true);
	        mLabelPaint.setFilterBitmap(true);
	        mLabelPaint.setDither(true);
	        mLabelPaint.setTextSize(UnitHelper.getDimensionPixelSize(getContext(), 10));
	        // These bounds are measured only here and reused by every draw until the flag is
	        // cleared.
	        mLabelPaint.getTextBounds(mLabel, 0, mLabel.length(), mLabelBounds);
        }

        TypedArray ta = getContext().getTheme().obtainStyledAttributes(new int[] { R.attr.attrSeekBarBackground, R.attr.attrSeekBarThumbOn, R.attr.attrSeekBarThumbOff });

        // The cast requires the theme's background attribute to resolve to a nine-patch.
        mBackground = (NinePatchDrawable) ta.getDrawable(0);
        mThumbOn = ta.getDrawable(1);
        mThumbOff = ta.getDrawable(2);

        ta.recycle();

    	ImageHelper.cleanUp(tmpBitmap);
    	// Uses the measured size, so it depends on onMeasure having run with a non-zero width and
    	// height.
    	tmpBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
	}

    public void Dispose()
    {
    	try
    	{
	    	mBackground = null;
	    	mThumbOn = null;
	    	mThumbOff = null;

	    	ImageHelper.cleanUp(tmpBitmap);
    	}
    	catch (Exception e)
    	{
    		// Failures are reported through ErrorBox rather than thrown to the caller.
    		ErrorBox.Show(e);
    	}
    }

    @Override
    public boolean onTouchEvent(MotionEvent event)
    {
    	boolean result = false;
    	
    	if (isEnabled())
    	{
	        switch (event.getAction())
	        {
		        case MotionEvent.ACTION_DOWN:
		        case MotionEvent.ACTION_MOVE:
		        case MotionEvent.ACTION_UP:
		        	{
			        	// Uses the full view height, so the top edge maps to max. With max 100 and
			        	// height 300, a touch at y = 60 gives 100 − 20 = 80, and y = 140 gives 54.
			        	// Since |50 − 54| = 4 is below 100/15 ≈ 6.7, that value snaps to 50.
			        	int i =  getMax() - (int) (getMax() * event.getY() / getHeight());
			        	
						// Snap to the center when close to it
						if (Math.abs(getMax() / 2.0f - i) < getMax() / 15.0f)
							i = (int) (getMax() / 2.0f);
			        	
			        	this.setProgress(i);
			            
			        	// Re-runs the size handling with the current dimensions, which are passed
			        	// to the base class swapped.
			        	onSizeChanged(getWidth(), getHeight(), 0, 0);
		        	}
		            break;
	
		        case MotionEvent.ACTION_CANCEL:
	            default:
	            	break;
	        }
	
	        // While enabled, every event, cancel included, is consumed; when disabled, false is
	        // returned so the event is passed on.
	        result = true;
    	}

    	return result;
    }
}
