/*
 * A settings number picker that reads its divider and text colors from XML attributes and swaps
 * all three to one theme color while disabled. The constructor only stores these colors, and they
 * take effect when setEnabled runs. While disabled, touch events are swallowed.
 */
package com.syterel.views.Views.NumberPicker;

import app.graphics.BitmapRecycler;

import com.syterel.compactcassetteplayer.R;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.MotionEvent;

import widget.SettingsController;

public class NumberPicker extends SettingsController {
    public int dividerColor;
    public int disabledColor;
    public int normalTextColor;
    public int selectedTextColor;

    public NumberPicker(
            Context context,
            AttributeSet attrs
    ) {
        super(context, attrs);

        // Without XML attributes the color fields stay 0, which is fully transparent as an ARGB
        // color, and the disabled color is never resolved.
        if (attrs == null) return;
        TypedArray t = context.obtainStyledAttributes(attrs, R.styleable.NumberPickerView);
        int c = t.getIndexCount();
        for (int i = 0; i < c; i++) {
            int attr = t.getIndex(i);
            if (attr == R.styleable.NumberPickerView_npv_ShownCount) t.getInt(attr, 3);
            else if (attr == R.styleable.NumberPickerView_npv_DividerColor) dividerColor = t.getColor(attr, 0xFFF56313);
            else if (attr == R.styleable.NumberPickerView_npv_TextColorNormal) normalTextColor = t.getColor(attr, 0xFF333333);
            else if (attr == R.styleable.NumberPickerView_npv_TextColorSelected) selectedTextColor = t.getColor(attr, 0xFFF56313);
        }
        t.recycle();
        // The disabled color comes from the current theme, so it follows theme changes made before
        // construction.
        disabledColor = BitmapRecycler.getThemeColor(getContext().getTheme(), 2130968657);
    }

    @Override
    public final boolean dispatchTouchEvent(MotionEvent ev) {
        // Returns false without dispatching while disabled, so children never see the touch and
        // the event is reported as unconsumed.
        return isEnabled() && super.dispatchTouchEvent(ev);
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        // Enabled restores the colors read from attributes, while disabled paints the divider and
        // both text colors with the single theme color.
        if (enabled) {
            setDividerColor(dividerColor);
            setNormalTextColor(normalTextColor);
            setSelectedTextColor(selectedTextColor);
        } else {
            setDividerColor(disabledColor);
            setNormalTextColor(disabledColor);
            setSelectedTextColor(disabledColor);
        }
    }
}
