package widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Build;
import android.util.AttributeSet;

/**
 * Stand-in for the third-party wheel number picker that the app's NumberPicker view extends (the
 * library is not served by the registry). It is the platform NumberPicker with the three colour
 * setters the app calls: it draws its own divider lines around the middle row in the divider
 * colour, and the platform picker has one text colour, so the last text colour set is used.
 */
public class SettingsController extends android.widget.NumberPicker {
    private final Paint dividerPaint = new Paint();

    public SettingsController(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (Build.VERSION.SDK_INT >= 29) {
            setSelectionDividerHeight(0);
        }
    }

    public void setDividerColor(int color) {
        dividerPaint.setColor(color);
        invalidate();
    }

    public void setNormalTextColor(int color) {
        // Below API 29 the platform picker has no text colour setter, so this stub ignores the
        // colour.
        if (Build.VERSION.SDK_INT >= 29) {
            setTextColor(color);
        }
    }

    public void setSelectedTextColor(int color) {
        if (Build.VERSION.SDK_INT >= 29) {
            setTextColor(color);
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        // The platform picker shows three rows; the lines frame the middle one.
        float row = getHeight() / 3f;
        float line = getResources().getDisplayMetrics().density * 2;
        canvas.drawRect(0, row - line, getWidth(), row, dividerPaint);
        canvas.drawRect(0, 2 * row, getWidth(), 2 * row + line, dividerPaint);
    }
}
