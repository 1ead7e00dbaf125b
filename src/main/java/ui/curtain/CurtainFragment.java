/*
 * Player screen whose curtain panels around the cassette slide away after a period of no clicks
 * unless they are pinned. bindViews looks up the panels, wires the clicks, sets the pin icon from
 * settings, creates a CurtainController on the cassette view and paints the panel backgrounds. The
 * controller's handler runs a hide 4000 ms after each scheduleAutoHide call; onPrepareUi restarts
 * that countdown after clicks and onBindExtras cancels it. The pin button flips and saves the
 * pinned flag. onDestroyView disposes the controller and buttons and recycles the background
 * slices.
 */
package ui.curtain;

import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import com.syterel.compactcassetteplayer.R;
import com.syterel.views.Views.CircleButton.CircleButton;

import app.player2.PlayerFragment;
import app.graphics.BitmapRecycler;
import model.Alignment;
import logging.ErrorLogger;
import app.media.api.Disposable;
import app.media.service.PlayerSettings;
import app.settings.SettingsPrefs;
import settings.AppSettings;
import boombox.BoomboxStyle;

public class CurtainFragment extends PlayerFragment implements View.OnLongClickListener {

    /**
     * Null until bindViews reaches it and again after onDestroyView, so the fragment's own uses
     * check for null first.
     */
    public CurtainController autoHider;
    public ViewGroup topPanel;
    public ViewGroup bottomPanel;
    public ViewGroup backgroundPanel;
    public ViewGroup leftPanel;
    public ViewGroup rightPanel;
    public View headerView;
    public View footerView;
    public CircleButton secondaryButton;
    public CircleButton primaryButton;
    /**
     * Slices cut by applyBackground; they are recycled before each reload and on destroy.
     */
    public Bitmap topBitmap;
    public Bitmap bottomBitmap;

    @Override
    public final int getLayoutResId() {
        // In portrait the layout depends only on the playlist side; in landscape it also depends
        // on the controls alignment, e.g. landscape with the playlist on the left and alignment
        // Right returns 2131492961.
        if (PlayerSettings.getOrientation(requireActivity()) == Configuration.ORIENTATION_PORTRAIT) {
            return SettingsPrefs.isPlaylistOnRight()
                    ? 2131492958 : 2131492959;
        }

        if (!SettingsPrefs.isPlaylistOnRight()) {
            return SettingsPrefs.getLandscapeControlsAlignment() == Alignment.Right
                    ? 2131492961 : 2131492960;
        }

        return SettingsPrefs.getLandscapeControlsAlignment() == Alignment.Right
                ? 2131492958 : 2131492962;
    }

    @Override
    public final void bindViews() {
        super.bindViews();

        // Any exception here is logged and the remaining lookups and wiring are skipped, leaving
        // later fields unset.
        try {
            this.headerView = rootView.findViewById(R.id.header);
            this.footerView = rootView.findViewById(R.id.bottom_container);
            this.bottomPanel = rootView.findViewById(R.id.drawer_bottom);
            this.bottomPanel.setOnClickListener(this);

            this.topPanel = rootView.findViewById(R.id.drawer_top);
            this.topPanel.setOnClickListener(this);

            this.backgroundPanel = rootView.findViewById(R.id.drawer_background);

            this.leftPanel = rootView.findViewById(R.id.panel_sides_left);
            this.rightPanel = rootView.findViewById(R.id.panel_sides_right);

            this.secondaryButton = rootView.findViewById(R.id.chrome_cast);
            this.secondaryButton.setOnClickListener(this);

            this.primaryButton = rootView.findViewById(R.id.pin_button);
            this.primaryButton.setOnClickListener(this);

            // The pin icon starts out matching the stored pinned flag.
            boolean pinned = AppSettings.isCurtainsPinned();

            if (this.primaryButton != null) {
                this.primaryButton.setIconFromDrawable(ContextCompat.getDrawable(
                        requireContext(), pinned
                                ? 2131231345
                                : 2131231344));
            }

            if (cassetteView != null) {
                cassetteView.setOnLongClickListener(this);
            }

            // The controller puts its own toggle click on the cassette view and schedules the
            // first hide.
            this.autoHider = new CurtainController(cassetteView);

            applyBackground(this.bottomPanel, this.backgroundPanel);

            ViewGroup controlsHolder = rootView.findViewById(R.id.controls_holder);

            if (controlsHolder != null) {
                ViewGroup bottomRow = controlsHolder.findViewById(R.id.bottom_row_container);

                // When present, the bottom row inside the controls holder is hidden.
                if (bottomRow != null) {
                    bottomRow.setVisibility(View.GONE);
                }
            }
        } catch (Exception ex) {
            ErrorLogger.log(ex);
        }
    }

    @Override
    public final void onBindExtras() {
        // Cancels a pending hide but keeps the handler, so a later onPrepareUi can schedule one
        // again.
        if (this.autoHider != null && this.autoHider.handler != null) {
            this.autoHider.handler.removeCallbacks(this.autoHider.hideRunnable);
        }
    }

    @Override
    public final void onPrepareUi() {
        // Restarts the 4000 ms countdown to hiding.
        if (this.autoHider != null) {
            this.autoHider.scheduleAutoHide();
        }
    }

    @Override
    public final void onSettingChanged(BoomboxStyle style) {
        try {
            AppSettings.setStyle(style);
            Toast.makeText(requireContext(), getResources().getString(2131886489), Toast.LENGTH_LONG).show();
        } catch (Exception ex) {
            ErrorLogger.log(ex);
        }
    }

    /**
     * Paints view and backgroundView from the theme attribute chosen by orientation. A plain
     * colour is set on both views, while a drawable resource is decoded and cut into two slices,
     * one per view.
     */
    public final void applyBackground(View view, View backgroundView) {
        try {
            int colorAttribute = PlayerSettings.getOrientation(requireActivity()) == Configuration.ORIENTATION_LANDSCAPE
                    ? 2130968644
                    : 2130968643;

            // Simply get the value/colour or drawable reference.
            int rawResId = BitmapRecycler.getThemeResourceId(requireActivity().getTheme(), colorAttribute);

            // Load the data into a value container.
            TypedValue value = new TypedValue();

            // Passing true resolves references, so value.type gives the final kind of resource.
            getResources().getValue(rawResId, value, true);

            BitmapRecycler.clearBackground(view);
            BitmapRecycler.clearBackground(backgroundView);
            // Old backgrounds are cleared and old slices recycled before they are replaced, on the
            // colour path as well.
            BitmapRecycler.recycle(topBitmap);
            BitmapRecycler.recycle(bottomBitmap);

            // Anything but a reference or a string is used as a colour.
            if (value.type != TypedValue.TYPE_REFERENCE && value.type != TypedValue.TYPE_STRING) {
                int color = ContextCompat.getColor(requireContext(), rawResId);
                view.setBackgroundColor(color);
                backgroundView.setBackgroundColor(color);
                return;
            }

            // Otherwise the resource is decoded as a bitmap and sliced for both views.
            BitmapFactory.Options options = new BitmapFactory.Options();
            // RGB_565 uses two bytes per pixel and drops alpha, half the memory of ARGB_8888.
            options.inPreferredConfig = Bitmap.Config.RGB_565;
            options.inDither = true;
            options.inPreferQualityOverSpeed = true;

            Bitmap source = BitmapFactory.decodeResource(getResources(), rawResId, options);
            int height = (int) getResources().getDimension(2131165412);

            // The view gets the bottom height pixels of the source: with a 1000-pixel source and
            // height 150, that is rows 850 to 999.
            this.topBitmap = Bitmap.createBitmap(source, 0, source.getHeight() - height, source.getWidth(), height);
            view.setBackground(new BitmapDrawable(getResources(), this.topBitmap));

            // The background view gets the top 12 percent, e.g. rows 0 to 119 of a 1000-pixel
            // source.
            this.bottomBitmap = Bitmap.createBitmap(source, 0, 0, source.getWidth(), (int) (source.getHeight() * 0.12));
            backgroundView.setBackground(new BitmapDrawable(getResources(), this.bottomBitmap));
        } catch (Exception ex) {
            ErrorLogger.log(ex);
        }
    }

    @Override
    public final void onClick(View view) {
        try {
            int viewId = view.getId();

            if (viewId == R.id.pin_button) {
                // Flips the pinned flag, stores it in AppSettings along with its loaded flag, and
                // saves it under "PinCurtains"; apply writes the preferences asynchronously.
                boolean pinned = AppSettings.isCurtainsPinned();
                boolean pinCurtains = AppSettings.pinCurtains = !pinned;
                AppSettings.pinCurtainsLoaded = true;
                SharedPreferences.Editor editor = AppSettings.preferences.edit();
                editor.putBoolean("PinCurtains", pinCurtains);
                editor.apply();

                // The icon follows the new state, which is !pinned.
                if (this.primaryButton != null) {
                    this.primaryButton.setIconFromDrawable(ContextCompat.getDrawable(
                            requireContext(), !pinned
                                    ? 2131231345
                                    : 2131231344));
                }

                // Unpinning hides the curtains after 300 ms; pinning leaves them shown.
                if (pinned && this.autoHider != null) {
                    new Handler().postDelayed(new CurtainHideRunnable(this), 300);
                }
            } else if (viewId == R.id.chrome_cast) {
                onCassetteClicked();
            } else {
                super.onClick(view);
            }

            // Every click that gets this far, including those passed to super, restarts the
            // auto-hide countdown.
            onPrepareUi();
        } catch (Exception ex) {
            ErrorLogger.log(ex);
        }
    }

    /**
     * Consumes the long press by returning true, unless an exception is logged.
     */
    @Override
    public final boolean onLongClick(View v) {
        try {
            // The long press is set on the cassette only, whose click toggles the curtains.
            if (v.getId() == R.id.cassetteView1) {
                onCassetteClicked();
            }
        } catch (Exception ex) {
            ErrorLogger.log(ex);
            return false;
        }

        return true;
    }

    @Override
    public final void onDestroyView() {
        try {
            // The controller is disposed first, so its pending hide is removed before the views go
            // away; super runs after all the cleanup.
            if (this.autoHider != null) {
                this.autoHider.dispose();
                this.autoHider = null;
            }

            if (this.secondaryButton != null) {
                this.secondaryButton.dispose();
            }

            if (this.primaryButton != null) {
                this.primaryButton.dispose();
            }

            BitmapRecycler.recycle(topBitmap);
            BitmapRecycler.recycle(bottomBitmap);
        } catch (Exception ex) {
            ErrorLogger.log(ex);
        }

        super.onDestroyView();
    }

    /**
     * Shows or hides the curtains with view animations and hides them after a delay; visible
     * starts as true.
     */
    public final class CurtainController implements Disposable {

        public boolean visible;
        public final int shortAnimMs;
        public final int mediumAnimMs;
        public final Runnable hideRunnable = new Runnable() {
            @Override
            public final void run() {
                setCurtainsVisible(false);
            }
        };
        /**
         * Set to null by dispose; each use checks it, so scheduling after dispose does nothing.
         */
        public Handler handler = new Handler();

        public CurtainController(View view) {
            this.visible = true;
            // Animation lengths come from the platform's short and medium animation time settings.
            this.shortAnimMs = getResources().getInteger(android.R.integer.config_shortAnimTime);
            this.mediumAnimMs = getResources().getInteger(android.R.integer.config_mediumAnimTime);
            view.setOnClickListener(new CurtainToggleClick(this));
            scheduleAutoHide();
        }

        public final void scheduleAutoHide() {
            if (handler != null) {
                // Removing before posting keeps at most one hide pending, so each call restarts
                // the full 4000 ms.
                handler.removeCallbacks(hideRunnable);
                handler.postDelayed(hideRunnable, 4000);
            }
        }

        public final void setCurtainsVisible(boolean visible) {
            // A request that matches the current state is ignored, and so is a hide while pinned;
            // showing still works while pinned.
            if (visible == this.visible || (!visible && AppSettings.isCurtainsPinned())) {
                return;
            }

            // Slide buttons panel up/down.
            bottomPanel.animate().translationY(visible ? 0 : bottomPanel.getHeight())
                    .setDuration(visible ? shortAnimMs : mediumAnimMs);

            leftPanel.animate().translationX(visible ? 0 : -leftPanel.getWidth())
                    .setDuration(visible ? shortAnimMs : mediumAnimMs);

            rightPanel.animate().translationX(visible ? 0 : rightPanel.getWidth())
                    .setDuration(visible ? shortAnimMs : mediumAnimMs);

            // Slide title summary up/down.
            topPanel.animate().translationY(visible ? 0 : -topPanel.getHeight())
                    .setDuration(visible ? mediumAnimMs : shortAnimMs)
                    .setStartDelay(150);

            // Fade in/out some more crap.
            footerView.animate().alpha(visible ? 1.0f : 0.0f).setDuration(shortAnimMs);

            // Shrink/Grow some more crap.
            cassetteView.animate().scaleX(visible ? 0.85f : 1.0f).setDuration(mediumAnimMs);
            cassetteView.animate().scaleY(visible ? 0.85f : 1.0f).setDuration(mediumAnimMs);

            // Visibility changes at once, so on hide the buttons vanish before their scale-down
            // runs; on show they appear and then scale up after 300 and 450 ms.
            primaryButton.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
            secondaryButton.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);

            // Zoom in/out, the buttons.
            primaryButton.animate().scaleX(visible ? 1.0f : 0.0f)
                    .setDuration(shortAnimMs)
                    .setStartDelay(visible ? 300 : 0);

            primaryButton.animate().scaleY(visible ? 1.0f : 0.0f)
                    .setDuration(shortAnimMs)
                    .setStartDelay(visible ? 300 : 0);

            secondaryButton.animate().scaleX(visible ? 1.0f : 0.0f)
                    .setDuration(shortAnimMs)
                    .setStartDelay(visible ? 450 : 0);

            secondaryButton.animate().scaleY(visible ? 1.0f : 0.0f)
                    .setDuration(shortAnimMs)
                    .setStartDelay(visible ? 450 : 0);

            // Showing resets the buttons' transitions and restarts the countdown; hiding drops any
            // pending hide.
            if (visible) {
                primaryButton.resetTransition();
                secondaryButton.resetTransition();
                scheduleAutoHide();
            } else if (handler != null) {
                handler.removeCallbacks(hideRunnable);
            }

            // Stored last, after the early return, so an ignored request leaves the state
            // unchanged.
            this.visible = visible;
        }

        @Override
        public final void dispose() {
            // After dispose the handler is null, so scheduleAutoHide and the cancel in
            // setCurtainsVisible do nothing.
            if (handler != null) {
                handler.removeCallbacks(hideRunnable);
            }
            handler = null;
        }

    }

}
