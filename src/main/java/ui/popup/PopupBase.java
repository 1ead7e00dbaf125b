/*
 * Wraps a PopupWindow for a context and closes it on any touch outside its bounds. Callers must
 * set contentView before calling show. show then applies a transparent background, wrap-content
 * size, touch, focus and outside-touch settings, and installs the content view.
 */
package ui.popup;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.PopupWindow;

public class PopupBase
{
    public final Context context;
    public View contentView;
    public final PopupWindow popup;
    public final WindowManager windowManager;

    public PopupBase(Context context) {
        this.context = context;
        popup = new PopupWindow(context);
        popup.setTouchInterceptor(new View.OnTouchListener() {
            @Override
            public final boolean onTouch(View v, MotionEvent event) {
                // 4 is a touch outside the popup
                if (event.getAction() == 4) {
                    popup.dismiss();
                    // Returning true consumes the outside touch after dismissing, so the popup
                    // does not handle it further.
                    return true;
                }
                return false;
            }
        });


        // "window" is the window service name, so this yields the system WindowManager.
        windowManager = (WindowManager)context.getSystemService("window");

    }

    public final void dismiss() {
        popup.dismiss();
    }

    public final void show() {
        if (contentView == null) {
            throw new IllegalStateException("setContentView was not called with a view to display.");
        } else {
            // Colour 0 is fully transparent, so only the content view is visible.
            popup.setBackgroundDrawable(new ColorDrawable(0));
            // -2 is the wrap-content size, so the popup is sized to its content.
            popup.setWidth(-2);
            popup.setHeight(-2);
            popup.setTouchable(true);
            popup.setFocusable(true);
            popup.setOutsideTouchable(true);
            popup.setContentView(contentView);
        }
    }
}
