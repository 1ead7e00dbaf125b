/*
 * Releases view and bitmap resources, reads single theme attributes, and sets an
 * orientation-specific themed background on an activity's content. releaseViewTree walks a
 * hierarchy depth-first, clearing drawable callbacks and image bitmaps before it detaches
 * children. register ties a Disposable view's dispose() to the view's detachment from its window.
 */
package app.graphics;

import android.content.res.Configuration;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;

import app.base.SystemUiActivity;

import com.syterel.compactcassetteplayer.R;

import app.media.api.Disposable;

import app.media.service.PlayerSettings;

public final class BitmapRecycler {

    public static void clearBackground(View view) {
        if (view.getBackground() != null) {
            // Clearing the drawable's callback first stops the old drawable from holding a
            // reference back to the view after it is removed.
            view.getBackground().setCallback(null);
            view.setBackground(null);
        }
    }

    public static void recycle(Bitmap bitmap) {
        if (bitmap != null && !bitmap.isRecycled()) {
            bitmap.recycle();
        }
    }

    public static int getThemeColor(Resources.Theme theme, int attr) {
        TypedArray typedArray = theme.obtainStyledAttributes(new int[]{attr});
        int color = typedArray.getColor(0, 0);
        // Each theme lookup recycles its TypedArray after reading index 0. An unset attribute
        // yields the default 0 for colours and resource ids.
        typedArray.recycle();
        return color;
    }

    public static Drawable getThemeDrawable(Resources.Theme theme, int attr) {
        TypedArray typedArray = theme.obtainStyledAttributes(new int[]{attr});
        Drawable drawable = typedArray.getDrawable(0);
        typedArray.recycle();
        return drawable;
    }

    public static int getThemeResourceId(Resources.Theme theme, int attr) {
        TypedArray typedArray = theme.obtainStyledAttributes(new int[]{attr});
        int resId = typedArray.getResourceId(0, 0);
        typedArray.recycle();
        return resId;
    }

    public static void setBackgroundOnContent(SystemUiActivity activity) {
        ViewGroup groupA = activity.findViewById(android.R.id.content);
        if (groupA != null) {
            // Targets the first child of the content frame's first child. applyBackground ignores
            // a null view, so a missing grandchild is harmless.
            ViewGroup groupB = (ViewGroup) groupA.getChildAt(0);
            if (groupB != null) {
                applyBackground(activity, groupB.getChildAt(0));
            }
        }
    }

    // Sets the themed background that matches the current display orientation.
    public static void applyBackground(@Nullable FragmentActivity activity, @Nullable View parent) {
        if (activity != null && parent != null) {
            clearBackground(parent);
            int orientation = PlayerSettings.getOrientation(activity.getWindowManager().getDefaultDisplay());
            // Any orientation other than landscape, including undefined, uses the portrait
            // attribute.
            if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
                parent.setBackground(getThemeDrawable(activity.getTheme(), R.attr.attrBackgroundLandscape));
            } else {
                parent.setBackground(getThemeDrawable(activity.getTheme(), R.attr.attrBackground));
            }
        }
    }

    /**
     * Disposes the view once it is detached from its window, releasing what it holds when its
     * screen goes away.
     */
    public static <V extends View & Disposable> void register(final V view) {
        view.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View attached) {
            }

            @Override
            public void onViewDetachedFromWindow(View detached) {
                // The listener removes itself before disposing, so each registration disposes the
                // view at most once, even if the view is reattached and detached again.
                detached.removeOnAttachStateChangeListener(this);
                view.dispose();
            }
        });
    }

    public static void releaseViewTree(View view) {
        if (view != null && view.getBackground() != null) {
            view.getBackground().setCallback(null);
        }
        // ImageView is not a ViewGroup, so a view takes at most one of these branches. A null view
        // skips both and returns.
        if (view instanceof ImageView) {
            ((ImageView) view).setImageBitmap(null);
        } else if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                releaseViewTree(group.getChildAt(i));
            }
            // Children are released before removal. An AdapterView is left populated because its
            // removeAllViews throws UnsupportedOperationException.
            if (!(view instanceof AdapterView)) {
                group.removeAllViews();
            }
        }
    }
}
