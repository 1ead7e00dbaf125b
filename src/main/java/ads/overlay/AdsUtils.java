/*
 * Groups unrelated static helpers that keep no state of their own. Two of them touch shared app
 * state: one checks a settings flag and walks the app-wide list of soft activity references, and
 * the other rewrites a private PreferenceManager field by reflection. The rest map an enum
 * position or button visibility to fixed resource ids, or return fixed rectangle lists.
 */
package ads.overlay;

import android.graphics.RectF;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.Button;

import java.lang.ref.SoftReference;
import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.util.Arrays;
import java.util.List;

import androidx.appcompat.app.AppCompatActivity;
import app.core.AppHelper;
import app.media.api.Playable;
import app.settings.SettingsPrefs;
import app.widget.BasePreferenceFragment;
import app.widget.PreferenceClickHandler;
import logging.ErrorLogger;
import ui.popup.AnchorPosition;

/**
 * Small UI helpers: popup animation styles, dialog button backgrounds, tape path shapes, and
 * re-hiding the navigation bar after a dialog closes.
 */
public final class AdsUtils {

    // Returns the popup animation style for a popup shown at the given anchor position.
    public static int getButtonLabelRes(AnchorPosition position) {
        // The switch reads ordinal(), so reordering AnchorPosition constants silently changes the
        // styles. Ordinals 0, 6 and anything above 11 take the default style, and several
        // positions share a style.
        switch (position.ordinal()) {
            case 1:
                return 2131951632;
            case 2:
                return 2131951635;
            case 3:
                return 2131951642;
            case 4:
                return 2131951641;
            case 5:
                return 2131951644;
            case 7:
                return 2131951637;
            case 8:
                return 2131951642;
            case 9:
                return 2131951635;
            case 10:
                return 2131951639;
            case 11:
                return 2131951644;
            default:
                return 2131951633;
        }
    }

    /**
     * Builds three new rectangles on every call. The last one has equal top and bottom, so it has
     * zero height and spans only horizontally.
     */
    public static List getNarrowRects() {
        return Arrays.asList(
                new RectF(0.0f, 0.0f, 33.0f, 498.0f),
                new RectF(32.5f, 506.0f, 75.5f, 594.0f),
                new RectF(110.0f, 614.8f, 509.0f, 614.8f));
    }

    /**
     * Same shape as getNarrowRects but with the first two rectangles wider; the third rectangle is
     * identical in both lists.
     */
    public static List getWideRects() {
        return Arrays.asList(
                new RectF(0.0f, 0.0f, 42.0f, 508.0f),
                new RectF(42.0f, 516.0f, 75.5f, 594.0f),
                new RectF(110.0f, 614.8f, 509.0f, 614.8f));
    }

    /**
     * Does nothing unless the hide-navigation-bar setting is on.
     */
    public static void destroyActiveAdViews() {
        if (SettingsPrefs.isHideNavigationBar()) {
            for (Object reference : AppHelper.activityRefs) {
                // Each entry is cast to SoftReference and unwrapped. A collected activity yields
                // null and is skipped below, as is any activity that does not implement Playable.
                AppCompatActivity activityEntry = (AppCompatActivity) TapeCatalog.unwrapSoft((SoftReference) reference);
                if (activityEntry != null && Playable.class.isAssignableFrom(activityEntry.getClass())) {
                    ((Playable) activityEntry).play();
                }
            }
        }
    }

    /**
     * A non-null fragment installs a dynamic proxy of the field's own type that routes calls to a
     * PreferenceClickHandler; a null fragment clears the field.
     */
    public static void setPreferenceTreeClickListener(PreferenceManager preferenceManager, BasePreferenceFragment fragment) {
        try {
            Field declaredField = PreferenceManager.class.getDeclaredField("mOnPreferenceTreeClickListener");
            declaredField.setAccessible(true);
            if (fragment != null) {
                Object proxy = Proxy.newProxyInstance(declaredField.getType().getClassLoader(), new Class[]{declaredField.getType()}, new PreferenceClickHandler(fragment));
                declaredField.set(preferenceManager, proxy);
                return;
            }
            declaredField.set(preferenceManager, null);
        } catch (Exception e) {
            ErrorLogger.log(e, "Couldn't set PreferenceManager.mOnPreferenceTreeClickListener by reflection");
        }
    }

    /**
     * When both buttons are visible, each gets its own background. When only one is visible, that
     * one gets a shared single-button background. When neither is visible, or both are null,
     * nothing changes.
     */
    public static void updateButtonBackgrounds(Button backView, Button forwardView) {
        if (backView != null && forwardView != null && backView.getVisibility() == View.VISIBLE && forwardView.getVisibility() == View.VISIBLE) {
            backView.setBackgroundResource(2131230884);
            forwardView.setBackgroundResource(2131230886);
        } else if (backView != null && backView.getVisibility() == View.VISIBLE) {
            backView.setBackgroundResource(2131230879);
        } else if (forwardView != null && forwardView.getVisibility() == View.VISIBLE) {
            forwardView.setBackgroundResource(2131230879);
        }
    }
}
