/*
 * Lets the user pick a left or right side for the controls and the playlist and saves both choices
 * together. onCreateView inflates the layout, then bindViews loads the saved alignments into
 * working fields and wires the buttons, then updateColors tints and enables them; updateColors
 * needs the buttons and colours that bindViews sets. Each side button only changes a working field
 * and repaints. Only the click on view 2131296957 copies both fields into SettingsPrefs and writes
 * them to SharedPreferences, so leaving the dialog another way discards the choices. The help
 * button opens a MessageDialog.
 */
package app.dialogs;

import com.syterel.compactcassetteplayer.R;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageButton;

import app.graphics.BitmapRecycler;
import logging.ErrorLogger;
import app.media.service.PlayerSettings;
import app.settings.SettingsPrefs;
import model.Alignment;
import app.buttons.ButtonType;

public class AlignmentFragment extends ButtonDialog {
    public static boolean pendingSave;

    /**
     * Compared with the value PlayerSettings.getOrientation returns; only at 2 do the control
     * buttons show a selection and become eligible to be enabled.
     */
    private static final int complexMode = 2;
    public ImageButton controlsLeftButton;
    public ImageButton controlsRightButton;
    public ImageButton playlistLeftButton;
    public ImageButton playlistRightButton;
    /**
     * Working copies of the two choices, seeded from SettingsPrefs in bindViews and written back
     * only by the save branch of onClick.
     */
    public Alignment controlsAlignment;
    public Alignment playlistAlignment;
    public int selectedColor;
    public int unselectedColor;
    public View tabletNotice;
    public int screenSizeClass;

    @Override
    public final void bindViews() {
        super.bindViews();

        try {
            // Read once per bind; updateColors branches on this stored value rather than asking
            // again.
            screenSizeClass = PlayerSettings.getOrientation(this.requireActivity());

            controlsAlignment = SettingsPrefs.getLandscapeControlsAlignment();
            playlistAlignment = SettingsPrefs.getLandscapePlaylistAlignment();

            // Colours come from the dialog's own theme, so the tints match the dialog's styling.
            Resources.Theme theme = requireDialog().getContext().getTheme();
            selectedColor = BitmapRecycler.getThemeColor(theme, 2130968677);
            unselectedColor = BitmapRecycler.getThemeColor(theme, android.R.attr.textColorSecondary);

            controlsLeftButton = rootView.findViewById(2131296412);
            controlsLeftButton.setOnClickListener(this);
            controlsRightButton = rootView.findViewById(2131296413);
            controlsRightButton.setOnClickListener(this);

            playlistLeftButton = rootView.findViewById(2131296421);
            playlistLeftButton.setOnClickListener(this);
            playlistRightButton = rootView.findViewById(2131296422);
            playlistRightButton.setOnClickListener(this);

            rootView.findViewById(2131296671).setOnClickListener(this);
            tabletNotice = rootView.findViewById(2131296720);
        } catch (Exception ex) {
            ErrorLogger.log(ex);
        }
    }

    /**
     * Tints each side button with the selected colour when it matches the working alignment and
     * the unselected colour otherwise, then enables the control buttons only where they can be
     * changed. Every side-button click calls this to repaint.
     */
    public final void updateColors() {
        try {
            playlistLeftButton.setColorFilter(
                    playlistAlignment == Alignment.Left ? selectedColor : unselectedColor
                    , PorterDuff.Mode.SRC_ATOP);
            playlistRightButton.setColorFilter(
                    playlistAlignment == Alignment.Right ? selectedColor : unselectedColor
                    , PorterDuff.Mode.SRC_ATOP);

            // For any other orientation value both control buttons get the unselected colour,
            // whatever controlsAlignment holds.
            if (screenSizeClass == complexMode) {
                controlsLeftButton.setColorFilter(
                        controlsAlignment == Alignment.Left ? selectedColor : unselectedColor
                        , PorterDuff.Mode.SRC_ATOP);
                controlsRightButton.setColorFilter(
                        controlsAlignment == Alignment.Right ? selectedColor : unselectedColor
                        , PorterDuff.Mode.SRC_ATOP);
            } else {
                controlsLeftButton.setColorFilter(unselectedColor, PorterDuff.Mode.SRC_ATOP);
                controlsRightButton.setColorFilter(unselectedColor, PorterDuff.Mode.SRC_ATOP);
            }

            // The controls can only be moved when the smallest screen side is below 600dp
            boolean controlsSwitchable;
            // Example: 1080 x 2400 px at density 2.75 gives min 1080 / 2.75 ≈ 393dp, so the
            // buttons are enabled and the notice hidden; 1600 x 2560 px at density 2.0 gives
            // 800dp, so they are disabled and the notice shown.
            if (screenSizeClass == complexMode) {
                Context context = requireContext();
                DisplayMetrics metrics = new DisplayMetrics();
                ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getMetrics(metrics);
                float smallestWidthDp = Math.min(metrics.widthPixels, metrics.heightPixels) / metrics.density;
                controlsSwitchable = !(smallestWidthDp >= 600.0f);
            } else {
                controlsSwitchable = false;
            }

            // Only the control buttons are ever disabled; the playlist buttons stay clickable in
            // every case.
            controlsLeftButton.setEnabled(controlsSwitchable);
            controlsRightButton.setEnabled(controlsSwitchable);

            tabletNotice.setVisibility(controlsSwitchable ? View.GONE : View.VISIBLE);
        } catch (Exception ex) {
            ErrorLogger.log(ex);
        }
    }

    @Override
    public final void onClick(View view) {
        try {
            // Save branch: each value goes into the SettingsPrefs cache field and into
            // SharedPreferences, one editor per key.
            if (view.getId() == 2131296957) {
                Alignment controls = SettingsPrefs.landscapeControlsAlignment = controlsAlignment;
                // Marks the cached value as loaded, so later reads skip the preferences.
                SettingsPrefs.landscapeControlsAlignmentLoaded = true;
                SharedPreferences.Editor editor = SettingsPrefs.preferences.edit();
                // Stored as the enum ordinal, so reordering the Alignment constants would change
                // what earlier saved values mean.
                editor.putInt("LandscapeControlsAlignment", controls.ordinal());
                // apply() writes in the background; the cache fields set just above already hold
                // the new values.
                editor.apply();

                Alignment playlist = SettingsPrefs.landscapePlaylistAlignment = playlistAlignment;
                SettingsPrefs.landscapePlaylistAlignmentLoaded = true;
                SharedPreferences.Editor playlistEditor = SettingsPrefs.preferences.edit();
                playlistEditor.putInt("LandscapePlaylistAlignment", playlist.ordinal());
                playlistEditor.apply();
            } else if (view.getId() == 2131296412) {
                controlsAlignment = Alignment.Left;

                updateColors();
            } else if (view.getId() == 2131296413) {
                controlsAlignment = Alignment.Right;

                updateColors();
            } else if (view.getId() == 2131296421) {
                playlistAlignment = Alignment.Left;

                updateColors();
            } else if (view.getId() == 2131296422) {
                playlistAlignment = Alignment.Right;

                updateColors();
            } else if (view.getId() == 2131296671) {
                // Its own try keeps a failure to show the help dialog from skipping the base-class
                // handling below.
                try {
                    MessageDialog dialog = MessageDialog.newInstanceFromResources(requireContext(),
                            2131886109, 2131886444, ButtonType.GotIt, 2130968701);
                    dialog.show(getParentFragmentManager(), "alignHelpDialog");
                } catch (Exception ex) {
                    ErrorLogger.log(ex);
                }
            }
        } catch (Exception ex) {
            ErrorLogger.log(ex);
        }

        // Runs for every click, including save and the side buttons, after the branches above.
        super.onClick(view);
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container,
                                   Bundle savedInstanceState) {
        // Views are bound before colours are set, because updateColors reads the buttons that
        // bindViews finds.
        rootView = inflater.inflate(2131492929, null);
        bindViews();
        updateColors();

        return rootView;
    }
}
