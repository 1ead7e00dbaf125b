/*
 * Adds an overflow menu to the player fragment. The menu button refreshes the check marks and then
 * shows a popup. The popup's entries depend on which buttons are visible, whether a cast context
 * exists and whether ads are still on. The popup is built once and kept in optionsMenu until a
 * purchase-state change clears it, so the next tap rebuilds it with or without the upgrade entry.
 * Selections are dispatched by item id to the sleep timer dialog, theme toggle, help, share,
 * billing, casting or an exit broadcast. The fragment is a purchase listener only from bindViews
 * until onDestroyView.
 */
package app.player2;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.Toast;

import androidx.annotation.CallSuper;
import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import com.google.android.gms.cast.framework.CastContext;
import com.google.android.gms.cast.framework.CastState;

import app.cast.CastPlayer;
import app.dialogs.SleepTimerModeDialog;
import app.graphics.BitmapRecycler;
import app.cassette.seek.ServiceLocator;
import app.media.service.PlayerSettings;
import app.model.SleepTimerMode;
import app.popup2.PopupMenuItem;
import app.popup2.PopupWrapper;
import settings.AppSettings;
import app.services.ExternalSettings;
import app.services.ThemeService;
import app.settings.SettingsPrefs;
import app.sleeptimer.SleepTimerAction;
import app.sleeptimer.SleepTimers;
import app.tracking.ActivityTracker;
import app.ui.BillingActivity;
import app.ui.CastActivity;
import app.jni.NativeHelper;
import events.Broadcaster;
import compat.ColorCompat.DrawableLoader;
import logging.ErrorLogger;
import ui.popup.ListPopup;

import com.syterel.compactcassetteplayer.Activities.ShowcaseActivity;
import com.syterel.compactcassetteplayer.R;

/**
 * Abstract and built on BasePlayerFragment; rootView, styleButton, helpButton, showHelpDialog and
 * shareSong used below are inherited, not declared here.
 */
public abstract class PlayerMenuFragment extends BasePlayerFragment implements BillingActivity.PurchaseStateListener {

    /**
     * Stays null when the layout has no btnMenu view, and then no click listener is attached.
     */
    public ImageButton menuButton;
    /**
     * Created lazily by updateMenuItems and set back to null by onPurchaseStateChanged, so it is
     * rebuilt on the next tap after a purchase change.
     */
    public OptionsMenu optionsMenu;

    @CallSuper
    @Override
    public void bindViews() {
        super.bindViews();
        try {
            menuButton = rootView.findViewById(R.id.btnMenu);
            if (menuButton != null)
                menuButton.setOnClickListener(v -> {
                    try {
                        updateMenuItems();
                        optionsMenu.show(menuButton, SettingsPrefs.isHideStatusBar());
                    } catch (Exception ex) {
                        ErrorLogger.log(ex);
                    }
                });

            // Paired with the removal in onDestroyView, so this fragment is in the billing
            // listener set only while its views are bound.
            BillingActivity billing = ActivityTracker.current();
            if (billing != null)
                billing.purchaseListeners.add(this);
        } catch (Exception ex) {
            ErrorLogger.log(ex);
        }
    }

    /**
     * Creates the menu lazily, then syncs check marks. Item 1 is checked when any sleep mode other
     * than Disabled is set. Item 9 is checked only while a cast device is connected.
     */
    public final void updateMenuItems() {
        CastActivity cast;

        try {
            // Building needs the fragment attached, because the constructor calls requireContext
            // and requireActivity, which throw when it is not.
            if (optionsMenu == null)
                optionsMenu = new OptionsMenu(requireContext());

            PopupMenuItem item = optionsMenu.getItem(1);
            if (item != null)
                item.checked = SettingsPrefs.getSleepTiming() != SleepTimerMode.Disabled;

            cast = ActivityTracker.current();
            if (cast != null) {
                // Starts true, but every path below either confirms a connected device or clears
                // it. A missing player, a missing cast context or a thrown exception all leave it
                // false.
                boolean castConnected = true;
                CastPlayer castPlayer = cast.castHelper;
                if (castPlayer != null) {
                    try {
                        CastContext connection = castPlayer.sessionManager;
                        if (connection == null || connection.getCastState() != CastState.CONNECTED)
                            castConnected = false;
                    } catch (Exception ex) {
                        ErrorLogger.log(ex);
                        castConnected = false;
                    }
                } else {
                    castConnected = false;
                }

                // Item 9 exists only if casting was available when the menu was built. If it is
                // absent, getItem returns null and nothing is marked.
                item = optionsMenu.getItem(9);
                if (item != null)
                    item.checked = castConnected;
            }
        } catch (Exception ex) {
            ErrorLogger.log(ex);
        }
    }

    @Override
    public final void onPurchaseStateChanged(boolean isLicensed) {
        try {
            optionsMenu = null;
        } catch (Exception ex) {
            ErrorLogger.log(ex);
        }
    }

    @CallSuper
    @Override
    public void onDestroyView() {
        BillingActivity billing;

        try {
            // The fragment is unregistered before super.onDestroyView, so no purchase callback
            // arrives while its view is being torn down.
            billing = ActivityTracker.current();
            if (billing != null)
                billing.purchaseListeners.remove(this);
        } catch (Exception ex) {
            ErrorLogger.log(ex);
        }

        super.onDestroyView();
    }

    /**
     * An inner class, not a static one, so the constructor reads the fragment's buttons, resources
     * and activity directly; it must be created while the fragment is attached.
     */
    public final class OptionsMenu extends PopupWrapper {

        public OptionsMenu(@NonNull Context context) {
            // Entries are listed in the order added: theme, cast, sleep timer, help, feedback,
            // share, upgrade, exit, with the conditional ones skipped. The handler below matches
            // on item id, not on position.
            app.popup2.ListPopup popup = new app.popup2.ListPopup(context, 0, PlayerSettings.getOrientation(requireActivity()) != Configuration.ORIENTATION_LANDSCAPE ? 1 : 0);

            // The theme toggle is offered only while the style button is absent or not visible.
            if (styleButton == null || styleButton.getVisibility() != View.VISIBLE) {
                String title = getResources().getString(AppSettings.isDarkTheme() ? R.string.dark_theme : R.string.light_theme);
                Drawable icon = BitmapRecycler.getThemeDrawable(requireActivity().getTheme(),
                        AppSettings.isDarkTheme() ? R.attr.iconMoon : R.attr.iconSun);
                popup.addItem(new PopupMenuItem(4, title, icon));
            }

            CastActivity cast = ActivityTracker.current();
            if (cast != null) {
                CastPlayer castPlayer = cast.castHelper;
                // The cast entry needs a cast context at build time, whatever its state.
                if (castPlayer != null && castPlayer.sessionManager != null) {
                    Drawable icon = DrawableLoader.load(context, R.drawable.ic_cast_connected_black_24dp);
                    popup.addItem(new PopupMenuItem(9, getString(R.string.action_stopcast), icon));
                }
            }

            String title = getResources().getString(R.string.sleep_timer);
            Drawable icon = BitmapRecycler.getThemeDrawable(requireActivity().getTheme(), R.attr.iconClock);
            popup.addItem(new PopupMenuItem(1, title, icon));

            // Help is listed only while the help button is absent or not visible.
            if (helpButton == null || helpButton.getVisibility() != View.VISIBLE) {
                title = getResources().getString(R.string.help);
                icon = BitmapRecycler.getThemeDrawable(requireActivity().getTheme(), R.attr.iconHelp);
                popup.addItem(new PopupMenuItem(5, title, icon));
            }

            title = getString(R.string.send_feedback);
            icon = BitmapRecycler.getThemeDrawable(requireActivity().getTheme(), R.attr.iconMessage);
            popup.addItem(new PopupMenuItem(7, title, icon));

            title = getResources().getString(R.string.share_song);
            icon = BitmapRecycler.getThemeDrawable(requireActivity().getTheme(), R.attr.iconShare);
            popup.addItem(new PopupMenuItem(3, title, icon));

            // The upgrade entry is left out once Broadcaster reports the app ad-free; a later
            // purchase only takes effect after onPurchaseStateChanged forces a rebuild.
            if (!Broadcaster.isAdFree()) {
                title = getResources().getString(R.string.upgrade_or_restore);
                icon = BitmapRecycler.getThemeDrawable(requireActivity().getTheme(), R.attr.iconShop);
                popup.addItem(new PopupMenuItem(6, title, icon));
            }

            title = getResources().getString(R.string.exit);
            icon = BitmapRecycler.getThemeDrawable(requireActivity().getTheme(), R.attr.iconExit);
            popup.addItem(new PopupMenuItem(2, title, icon));
            // Every handled id returns early, so only an id with no branch reaches the toast at
            // the end.
            popup.listener = new ListPopup.ItemSelectListener() {

                @Override
                public void onItemSelected(ListPopup popup, int index, int itemId) {
                    PopupMenuItem item;

                    try {
                        // The entry is fetched by position only for the fallback toast's title; if
                        // that lookup throws, the whole selection is dropped.
                        item = popup.getItemAt(index);
                    } catch (Exception ex) {
                        ErrorLogger.log(ex);
                        return;
                    }

                    try {
                        if (itemId == 1) {
                            Context ctx = requireContext();
                            FragmentManager fm = getFragmentManager();
                            // Each opening gets a fresh SleepTimers holder, shared only with the
                            // SleepTimerAction built for this dialog.
                            SleepTimers sleepTimerHolder = new SleepTimers();

                            SleepTimerModeDialog dialog = new SleepTimerModeDialog();
                            ThemeService themeService = ServiceLocator.get(ThemeService.class);
                            // Themes the dialog from ThemeService when that service is
                            // registered; otherwise the dialog keeps its default theme.
                            if (themeService != null)
                                dialog.setStyle(DialogFragment.STYLE_NORMAL, themeService.getDialogTheme());

                            dialog.positiveListener = new SleepTimerAction(sleepTimerHolder, ctx, fm);
                            dialog.show(fm, SleepTimerModeDialog.class.getSimpleName());
                            return;
                        } else if (itemId == 7) {
                            Context ctx = requireContext();
                            FragmentManager fm = getFragmentManager();
                            // Feedback is left on the app's store page.
                            ExternalSettings externalSettings = ServiceLocator.get(ExternalSettings.class);
                            if (externalSettings != null)
                                externalSettings.isEnabled(ctx);
                            return;
                        } else if (itemId == 4) {
                            try {
                                if (ActivityTracker.current() != null) {
                                    ShowcaseActivity showcase = ActivityTracker.current();
                                    showcase.toggleTheme();
                                }
                            } catch (Exception ex) {
                                ErrorLogger.log(ex);
                            }
                            return;
                        } else if (itemId == 2) {
                            // Exit is not handled inside the fragment; it becomes an EXIT
                            // broadcast for whatever receives it.
                            Broadcaster.send("EXIT");
                            return;
                        } else if (itemId == 5) {
                            PlayerMenuFragment.this.showHelpDialog();
                            return;
                        } else if (itemId == 900) {
                            // If no activity is tracked, the lookup below throws, the inner catch
                            // logs it and the tap does nothing.
                            ShowcaseActivity activity = ActivityTracker.current();
                            try {
                                View view = activity.findViewById(2131296935);
                                if (view != null) {
                                    // cycles the top margin through 0, 32, 50 and 90 dp
                                    int margin = activity.topMarginDp;
                                    if (margin == 0) {
                                        margin = 32;
                                    } else if (margin == 32) {
                                        margin = 50;
                                    } else if (margin == 50) {
                                        margin = 90;
                                    } else if (margin == 90) {
                                        margin = 0;
                                    }
                                    // A value outside the four-step cycle is stored back
                                    // unchanged.
                                    activity.topMarginDp = margin;
                                    // The stored value changes even when the view's layout params
                                    // cannot take margins; then only the on-screen margin is left
                                    // as it was.
                                    if (view.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
                                        // The value is converted with the display density, so 90
                                        // dp on a density-2 screen becomes 180 px; only the top
                                        // margin is set and the other three are zeroed.
                                        int px = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, margin,
                                                activity.getResources().getDisplayMetrics());
                                        ((ViewGroup.MarginLayoutParams) view.getLayoutParams()).setMargins(0, px, 0, 0);
                                        view.requestLayout();
                                    }
                                }
                            } catch (Exception ex) {
                                ErrorLogger.log(ex);
                            }
                            return;
                        } else if (itemId == 3) {
                            PlayerMenuFragment.this.shareSong();
                            return;
                        } else if (itemId == 6) {
                            try {
                                BillingActivity billing = ActivityTracker.current();
                                // A purchase is launched only while the billing client is
                                // connected; otherwise the tap does nothing.
                                if (billing != null && billing.billingClient != null && billing.billingClient.isConnected())
                                    billing.billingClient.purchase(billing, NativeHelper.getDisableAdsProductId());
                            } catch (Exception ex) {
                                ErrorLogger.log(ex);
                            }
                            return;
                        } else if (itemId == 9) {
                            CastActivity cast = ActivityTracker.current();
                            if (cast != null)
                                cast.showMediaRouteDialog();
                            return;
                        }

                        // Reached only for ids with no branch above; it shows the entry's title
                        // followed by " selected".
                        Toast.makeText(requireContext(),
                                item.title + " selected",
                                Toast.LENGTH_SHORT)
                                .show();
                    } catch (Exception ex) {
                        ErrorLogger.log(ex);
                    }
                }
            };
            // The dismiss listener and delegate are set last, after every entry and the selection
            // listener are in place.
            popup.popup.setOnDismissListener(popup);
            delegate = popup;
        }
    }

}
