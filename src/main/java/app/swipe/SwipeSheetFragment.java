/*
 * Bottom-sheet dialog fragment whose view is inflated in onCreateView and configured in onStart.
 * In onStart it starts collapsed with a peek height equal to the content view's measured height,
 * attaches a SwipeSheetCallback for drag effects, applies theme colors when a ThemeService is
 * registered, and adds landscape margins. On dismissal it calls every listener held by the
 * class-wide defaults holder. The binding field links these steps, because both onStart and the
 * callback read their views from it.
 */
package app.swipe;

import com.syterel.compactcassetteplayer.R;

import app.ads.ListenerHolder;

import app.cassette.seek.ServiceLocator;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.res.ColorStateList;
import android.os.Bundle;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import app.ui.ActivityRef;
import compat.ColorCompat;
import app.media.service.PlayerSettings;
import app.graphics.BitmapRecycler;
import logging.ErrorLogger;
import app.services.ThemeService;

import app.core.AppCore;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

import java.util.ArrayList;

/**
 * Bottom-sheet dialog that looks up its views once in SwipeSheetBinding and tells all registered
 * DismissListeners when it closes.
 */
public class SwipeSheetFragment extends BottomSheetDialogFragment {
    /**
     * Shared by all instances, so a listener registered here hears the dismissal of every sheet of
     * this class, not only one.
     */
    public static final Companion defaults = new Companion();
    /**
     * Set in onCreateView and read by onStart and SwipeSheetCallback; it is null until the view is
     * created.
     */
    public SwipeSheetBinding binding;

    public static final class Companion extends ListenerHolder {
        public Companion() {
            super(0);
        }
    }

    public interface DismissListener {
        void onDismiss();
    }

    @Override
    public void onStart() {
        // Runs after the superclass so the dialog and the binding from onCreateView already exist.
        super.onStart();
        try {
            Dialog dialog = getDialog();
            if (dialog != null) {
                // Dimming starts at zero, and SwipeSheetCallback raises it as the sheet is dragged
                // up.
                dialog.getWindow().setDimAmount(0.0f);
                View frameLayout = dialog.findViewById(com.google.android.material.R.id.design_bottom_sheet);

                BottomSheetBehavior behavior = BottomSheetBehavior.from(frameLayout);
                this.binding.contentView.measure(-1, -2);
                // The collapsed sheet shows exactly the content view's height.
                behavior.setPeekHeight(this.binding.contentView.getMeasuredHeight());
                behavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
                // The behavior skips a callback it already holds; each call here builds a new
                // instance, though.
                behavior.addBottomSheetCallback(new SwipeSheetCallback(this));
                ThemeService themeService = ServiceLocator.get(ThemeService.class);
                // The navigation bar and sheet background are themed only when ThemeService is
                // registered; otherwise the defaults stay.
                if (themeService != null) {
                    int c = BitmapRecycler.getThemeColor(new ContextThemeWrapper(requireContext(), themeService.getActivityTheme()).getTheme(), 2130968645);
                    dialog.getWindow().setNavigationBarColor(c);
                    frameLayout.setBackgroundTintList(ColorStateList.valueOf(c));
                    frameLayout.setBackground(ColorCompat.DrawableLoader.load(requireContext(), 2131230853));
                }

                ActivityRef activityRef = AppCore.currentActivity();
                // Without a current activity, the orientation falls back to 1, so no side margins
                // are added.
                int orientation = (activityRef != null) ? PlayerSettings.getOrientation(((Activity) activityRef).getWindowManager().getDefaultDisplay()) : 1;
                // In landscape the sheet gets side margins
                if (orientation == 2) {
                    ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) frameLayout.getLayoutParams();
                    if (layoutParams != null) {
                        // 40 dp is converted to pixels for this dialog's display and used for both
                        // start and end, so the margins are equal.
                        int px = PlayerSettings.dpToPx(dialog.getContext(), 40);
                        layoutParams.setMarginStart(px);
                        layoutParams.setMarginEnd(px);
                    }
                }
            }
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
    }

    @Override
    public final void onDismiss(DialogInterface dialogInterface) {
        super.onDismiss(dialogInterface);
        try {
            // If the holder's list is null, no listener is called.
            ArrayList listeners = (ArrayList) defaults.listeners;
            if (listeners != null) {
                // Listeners run in list order after the dialog has closed; because the catch is
                // outside the loop, an exception from one is logged and the remaining listeners
                // are skipped.
                for (DismissListener dismissListener : (ArrayList<DismissListener>) listeners) {
                    dismissListener.onDismiss();
                }
            }
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_swipe_sheet, container, false);
        // The binding is built here, before onStart runs, and both the sheet setup and the drag
        // callback rely on it.
        this.binding = new SwipeSheetBinding(root);
        return root;
    }
}
