/*
 * Text view that, when T3.b_2.b holds for attribute 2130970115, reads a line height from each text
 * appearance style applied to it and sets it.
 */
package ui.text;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.TypedValue;

import l.C_2;

/** A text view that supports line spacing modifications. */
public final class LineHeightTextView extends C_2 {

    /**
     * Returns the first non-negative pixel size among attrs, tried in order. An attribute
     * reference is resolved through the context theme, and -1 means none was found. For example,
     * if attrs[0] is absent and attrs[1] gives 24, it returns 24.
     */
    public static int resolveFirstDimension(Context context, TypedArray a, int... attrs) {
        int value = -1;
        for (int index = 0; index < attrs.length && value < 0; index++) {
            TypedValue tmp = new TypedValue();

            if (a.getValue(attrs[index], tmp) && tmp.type == TypedValue.TYPE_ATTRIBUTE) {
                TypedArray add = context.getTheme().obtainStyledAttributes(new int[]{tmp.data});
                value = add.getDimensionPixelSize(0 /* index */, -1 /* defValue*/);
                add.recycle();
            } else {
                value = a.getDimensionPixelSize(attrs[index], -1);
            }
        }
        return value;
    }

    @Override
    public void setTextAppearance(Context context, int resId) {
        super.setTextAppearance(context, resId);

        if (T3.b_2.b(context, 2130970115, true)) {
            TypedArray op = context.getTheme().obtainStyledAttributes(resId, A3.a_2.u);

            int lineHeight = resolveFirstDimension(getContext(), op, 2, 4);

            op.recycle();

            // A negative result keeps the current line height.
            if (lineHeight >= 0) {
                setLineHeight(lineHeight);
            }
        }
    }

    public LineHeightTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
