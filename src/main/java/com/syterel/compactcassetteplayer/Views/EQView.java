/*
 * Builds an equalizer panel when constructed. It inflates the layout, binds its controls, then
 * creates one vertical slider per band of the playback equalizer, plus a bass-boost slider. Moving
 * a slider writes the level to the live Equalizer or BassBoost effect and to SettingsPrefs.
 * Sliders are refreshed from SettingsPrefs, not from the effect, so code that changes the effect
 * must store its levels first. Presets are kept in one list: user presets from the user_eq_presets
 * table, followed by the effect's built-in presets. They are picked in a list dialog or saved
 * through a name dialog, and both dialogs need a fragment manager to be set first.
 */
package com.syterel.compactcassetteplayer.Views;

import app.media.api.Disposable;

import logging.ErrorLogger;

import app.dialogs.InputDialogFragment;
import app.dialogs.UserPresetListFragment;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.TypedArray;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.media.audiofx.AudioEffect;
import android.media.audiofx.BassBoost;
import android.media.audiofx.Equalizer;
import android.os.Bundle;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;

import media.model.EqualizerPreset;
import app.media.service.PlayerSettings;
import app.compat.TaggedValue;
import app.settings.SettingsPrefs;
import app.services.ThemeService;
import app.cassette.seek.ServiceLocator;
import app.playlist3.PlaylistDatabase;
import app.ui.widgets.GradientVerticalSeekBar;
import app.ui.widgets.SwitchType;
import audio.effects.BassBoostController;
import audio.effects.EqualizerController;

import equalizer.EqualizerPresetType;

import com.syterel.compactcassetteplayer.App;
import com.syterel.compactcassetteplayer.R;
import com.syterel.views.Views.SeekBars.VerticalSeekBar;

import java.util.ArrayList;

import com.syterel.views.Views.CustomImageButton;

/**
 * Displays graphic controls for the {@link Equalizer} effect.
 */
public class EQView extends LinearLayout
        implements SeekBar.OnSeekBarChangeListener, View.OnClickListener, Disposable {

    /**
     * Holds the band sliders created in loadEqualizer, next to any children from the layout.
     */
    public LinearLayout bandContainer;
    public TextView presetNameView;
    public VerticalSeekBar bassBoostSlider;
    public Button toggleButton;
    public CustomImageButton presetsButton;
    /**
     * Number of equalizer bands, read once in loadEqualizer. A user preset must hold exactly this
     * many values to be applied.
     */
    public short bandCount;
    /**
     * Count of built-in presets from the effect. applyPreset accepts only codes below it, and the
     * chooser opens only when it is above zero.
     */
    public short presetCount;
    /**
     * Band level bounds from the effect's range; slider progress is the level minus minBandLevel.
     * Example: a range of -1500..1500 gives mid 0, so level 0 shows as progress 1500 of 3000.
     */
    public short minBandLevel;
    public short midBandLevel;
    public short maxBandLevel;
    public FragmentManager fragmentManager;
    /**
     * User presets ordered by _id, followed by the built-in presets, rebuilt by loadPresets.
     * Chooser positions index this list directly.
     */
    public final ArrayList<EqualizerPreset> presets = new ArrayList<>();
    public BassBoostListener bassBoostListener;
    /**
     * Set once the band sliders exist, so a repeated loadEqualizer does not add a second set.
     */
    public boolean loaded = false;

    public EQView(Context context, AttributeSet attrs) {
        super(context, attrs);

        // Failures are logged rather than thrown, which can leave a partly built view if the
        // layout or effect is unavailable.
        try {
            inflate(getContext(), R.layout.view_eq, this);

            bindViews();

            loadEqualizer();
        } catch (Exception ex) {
            ErrorLogger.log(ex);
        }
    }

    /**
     * Applies a built-in preset whose code is its index in the effect's preset list. After
     * usePreset, the band levels are copied into SettingsPrefs before the sliders refresh, because
     * updateBandSliders reads levels from there, not from the effect. Codes outside
     * 0..presetCount-1 are ignored. With the equalizer disabled, only the stored choice and the
     * label change.
     */
    public static void applyPreset(EQView view, EqualizerPreset item) {
        short value = (short) item.code;

        if (value >= 0 && value < view.presetCount) {
            SettingsPrefs.setEqPreset(item);

            view.presetNameView.setText(item.name);

            Equalizer eq = view.getEqualizerFX();

            if (eq != null) {
                eq.usePreset(value);

                for (short band = 0; band < view.bandCount; band++) {
                    short level = eq.getBandLevel(band);

                    SettingsPrefs.setEqBand(band, level);
                }

                view.updateBandSliders(eq);
            }
        }
    }

    /**
     * Applies a stored user preset whose bandValues look like "300;0;-200;". String.split drops
     * the trailing empty field, so that string yields three values and is applied only when
     * bandCount is three. A value outside the band range is skipped, and a non-numeric one throws
     * to the caller.
     */
    public static void applyUserPreset(EQView view, EqualizerPreset item) {
        String[] bands = item.bandValues.split(";");

        if (bands.length == view.bandCount) {
            Equalizer eq = view.getEqualizerFX();

            if (eq != null) {
                for (short band = 0; band < bands.length; band++) {
                    short bandLevel = Short.parseShort(bands[band].trim());

                    if (bandLevel >= view.minBandLevel &&
                            bandLevel <= view.maxBandLevel) {
                        eq.setBandLevel(band, bandLevel);
                        SettingsPrefs.setEqBand(band, bandLevel);
                    }
                }
            }

            BassBoost bb = view.getBassBoostFX();

            // Bass boost settings are applied only when the preset records them. A disabled boost
            // is stored with strength 0, whatever bassBoostValue holds.
            if (bb != null && item.usesBassBoost) {
                boolean enable = item.bassBoostEnabled;

                bb.setEnabled(enable);
                view.setBassBoostEnabled(enable);

                SettingsPrefs.setUseBassBoost(enable);

                short level = enable ? (short) item.bassBoostValue : 0;
                if (bb.getStrengthSupported()) bb.setStrength(level);

                SettingsPrefs.bassBoostLevel = level;
                SettingsPrefs.bassBoostLevelLoaded = true;
                // Same store as in onProgressChanged: the cached level, its loaded flag and the
                // BassBoostLevel preference key are written together.
                SharedPreferences.Editor editor = SettingsPrefs.preferences.edit();
                editor.putInt("BassBoostLevel", level);
                editor.apply();

                // If this moves the slider, onProgressChanged runs and writes the strength to the
                // effect and preferences again.
                view.bassBoostSlider.setProgress(SettingsPrefs.getBassBoostLevel());

                BassBoostListener listener = view.bassBoostListener;

                // Listener errors are logged so they cannot stop the preset from being stored
                // below.
                if (listener != null) {
                    try {
                        listener.checked(enable);
                    } catch (Exception ex) {
                        ErrorLogger.log(ex);
                    }
                }
            }

            SettingsPrefs.setEqPreset(item);

            view.presetNameView.setText(item.name);

            // eq may be null here, in which case updateBandSliders does nothing.
            view.updateBandSliders(eq);
        }
    }

    /**
     * Toggles the band sliders, the preset label and both buttons. The bass-boost slider is left
     * to setBassBoostEnabled.
     */
    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);

        if (bandContainer != null) {
            int childCount = bandContainer.getChildCount();

            for (int i = 0; i < childCount; i++) {
                View child = bandContainer.getChildAt(i);

                // Only the generated band sliders are affected; other children of the container
                // keep their state.
                if (child instanceof GradientVerticalSeekBar)
                    child.setEnabled(enabled);
            }
        }

        if (presetNameView != null)
            presetNameView.setEnabled(enabled);

        if (toggleButton != null)
            toggleButton.setEnabled(enabled);

        if (presetsButton != null)
            presetsButton.setEnabled(enabled);
    }

    /**
     * Calls the LinearLayout setEnabled directly, so the override above and its band sliders are
     * not involved. The bass-boost slider changes only while it is visible.
     */
    public void setBassBoostEnabled(boolean enabled) {
        super.setEnabled(enabled);

        if (bassBoostSlider != null && bassBoostSlider.getVisibility() == View.VISIBLE)
            bassBoostSlider.setEnabled(enabled);
    }

    public FragmentManager getFragmentManager() {
        return fragmentManager;
    }

    public void setFragmentManager(FragmentManager fragmentManager) {
        this.fragmentManager = fragmentManager;
    }

    /**
     * Returns the session's BassBoost effect only while its controller is active, otherwise null.
     */
    private BassBoost getBassBoostFX() {
        BassBoostController bbController = App.instance.sessionTracker;

        if (bbController.active)
            return bbController.effect;

        return null;
    }

    /**
     * Returns the playback equalizer only when its controller exists and the effect is enabled. If
     * getEnabled throws IllegalStateException, the controller's own enabled flag decides instead.
     * A null effect counts as disabled.
     */
    private Equalizer getEqualizerFX() {
        EqualizerController eqController = App.instance.playbackTracker;

        if (eqController.created) {
            boolean enabled;

            try {
                AudioEffect effect = eqController.equalizer;
                enabled = effect != null && effect.getEnabled();
            } catch (IllegalStateException ex) {
                ErrorLogger.log(ex);
                enabled = eqController.enabled;
            }

            if (enabled)
                return eqController.equalizer;
        }

        return null;
    }

    @Override
    public final void onClick(View view) {
        try {
            // The center button resets every band through the controller, stores the levels, then
            // refreshes the sliders from the stored values.
            switch (view.getId()) {
                case R.id.viewEQBandContainerButton:
                    Equalizer eq = getEqualizerFX();

                    if (eq != null) {
                        EqualizerController eqController = App.instance.playbackTracker;

                        // Repeats the created and enabled checks of getEqualizerFX against the
                        // controller before changing its bands.
                        if (eqController.created) {
                            boolean enabled;

                            try {
                                AudioEffect effect = eqController.equalizer;
                                enabled = effect != null && effect.getEnabled();
                            } catch (IllegalStateException e) {
                                ErrorLogger.log(e);
                                enabled = eqController.enabled;
                            }

                            if (enabled) {
                                eqController.centerBands();
                                eqController.storeBandLevels();
                                updateBandSliders(eq);
                            }
                        }
                    }
                    break;
                // The presets button opens the name dialog for saving; the preset name label opens
                // the chooser.
                case R.id.viewEQPresetsButton:
                    showNewPresetDialog();
                    break;
                case R.id.viewEQPresetNameDisplay:
                    showPresetChooser();
                    break;
            }
        } catch (Exception ex) {
            ErrorLogger.log(ex);
        }
    }

    /**
     * Handle {@code SeekBar} value changes.
     */
    @Override
    public final void onProgressChanged(SeekBar seekBar, int i, boolean b) {
        // Band sliders carry their band number as a Short tag, and progress i maps back to a level
        // as i + minBandLevel. Example: progress 1000 with a minimum of -1500 gives -500. The
        // fromUser flag is not checked, so programmatic setProgress calls also write to the effect
        // and preferences.
        try {
            if (seekBar instanceof GradientVerticalSeekBar) {
                Equalizer eq = getEqualizerFX();

                if (eq != null) {
                    short band = (Short) seekBar.getTag();
                    short level = (short) (i + minBandLevel);

                    eq.setBandLevel(band, level);

                    SettingsPrefs.setEqBand(band, level);
                }
            } else if (seekBar instanceof VerticalSeekBar) {
                // The bass-boost slider's progress is used directly as the effect strength.
                BassBoost bb = getBassBoostFX();

                if (bb != null) {
                    short level = (short) i;

                    if (bb.getStrengthSupported()) bb.setStrength(level);

                    SettingsPrefs.bassBoostLevel = level;
                    SettingsPrefs.bassBoostLevelLoaded = true;
                    SharedPreferences.Editor editor = SettingsPrefs.preferences.edit();
                    editor.putInt("BassBoostLevel", level);
                    editor.apply();
                }
            }
        } catch (Exception ex) {
            ErrorLogger.log(ex);
        }
    }

    /**
     * No touch tracking is needed, since values are applied continuously in onProgressChanged.
     */
    @Override
    public final void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public final void onStopTrackingTouch(SeekBar seekBar) {
    }

    /**
     * Looks up the inflated controls and routes their clicks and slider changes to this view. It
     * must run before loadEqualizer, which uses the bound fields.
     */
    public final void bindViews() {
        try {
            bandContainer = findViewById(R.id.viewEQBandContainer);

            presetNameView = findViewById(R.id.viewEQPresetNameDisplay);
            presetNameView.setOnClickListener(this);

            bassBoostSlider = findViewById(R.id.viewEQBassBoost);
            bassBoostSlider.setOnSeekBarChangeListener(this);

            toggleButton = findViewById(R.id.viewEQBandContainerButton);
            toggleButton.setOnClickListener(this);

            presetsButton = findViewById(R.id.viewEQPresetsButton);
            presetsButton.setOnClickListener(this);
        } catch (Exception ex) {
            ErrorLogger.log(ex);
        }
    }

    /**
     * Builds the sliders at most once. Without an enabled equalizer nothing is built and loaded
     * stays false, so a later call can try again. Once loaded is set, later calls return before
     * the visibility updates at the end.
     */
    public final void loadEqualizer() {
        if (loaded) return;

        Equalizer eq = getEqualizerFX();

        if (eq != null) {
            bandCount = eq.getNumberOfBands();

            // Android reports band levels in millibels; index 0 of the range is the minimum and
            // index 1 the maximum.
            minBandLevel = eq.getBandLevelRange()[0];
            maxBandLevel = eq.getBandLevelRange()[1];
            midBandLevel = (short) (minBandLevel +
                    ((maxBandLevel - minBandLevel) / 2));

            // Create bands on the fly:

            int seekBarSize = getSeekBarWidth();

            LayoutParams params = new LayoutParams(seekBarSize,
                    LayoutParams.MATCH_PARENT);

            // The bass-boost slider gets the same width as the band sliders.
            bassBoostSlider.setLayoutParams(params);

            for (short band = 0; band < bandCount; band++) {
                params = new LayoutParams(seekBarSize,
                        LayoutParams.MATCH_PARENT);

                GradientVerticalSeekBar seekBar = new GradientVerticalSeekBar(
                        getContext(), null);

                // drawing state of the band slider
                seekBar.switchType = SwitchType.Circle;

                seekBar.setPadding(0, PlayerSettings.dpToPx(getContext(), 8),
                        0, PlayerSettings.dpToPx(getContext(), 22));

                seekBar.setLayoutParams(params);
                // The slider runs from 0 to the width of the range, and a band with no stored
                // level starts at the midpoint.
                seekBar.setMax(maxBandLevel - minBandLevel);
                seekBar.setProgress(
                        SettingsPrefs.getEqBand(band, midBandLevel) - minBandLevel);

                // getCenterFreq returns millihertz, so dividing by 1000 gives hertz. Example:
                // 3600000 becomes 3600 Hz, shown as 3.6 with the kHz suffix; 14000000 becomes
                // 14.0, shown as 14; 230000 becomes 230 with the Hz suffix.
                int freq = eq.getCenterFreq(band) / 1000;

                String label;

                if (freq < 1000)
                    label = String.valueOf(freq) +
                            getContext().getResources().getString(R.string.freq_hz);
                else {
                    double temp = (double) freq / 1000;
                    //preserve 1 decimal point
                    double powerOf10 = Math.pow(10, 1);

                    // Rounds to one decimal place: 3.64 becomes round(36.4)/10 = 3.6.
                    temp = Math.round(temp * powerOf10) / powerOf10;

                    //remove all decimals if number is an
                    // exact representation
                    if (temp - Math.floor(temp) == 0)
                        label = String.valueOf((int) temp) +
                                getContext().getResources().getString(R.string.freq_khz);
                    else
                        label = String.valueOf(temp) +
                                getContext().getResources().getString(R.string.freq_khz);
                }

                seekBar.setLabel(label);

                // The band index tag is read back in onProgressChanged and updateBandSliders.
                seekBar.setTag(band);
                // Sliders start disabled when the equalizer setting is off.
                seekBar.setEnabled(SettingsPrefs.isUseEq());

                // theme colours of the band slider
                int[] colorAttrs = {android.R.attr.textColorSecondary, 2130968782, 2130968783,
                        android.R.attr.textColorSecondary};
                // The styled attribute array must be recycled after use, hence the finally block.
                TypedArray colors = seekBar.getContext().getTheme().obtainStyledAttributes(colorAttrs);

                try {
                    seekBar.strokeColor = colors.getColor(0, -16777216);
                    seekBar.textColor = colors.getColor(1, -16777216);
                    seekBar.thumbColor = colors.getColor(2, -16777216);
                    seekBar.trackColor = colors.getColor(3, -16777216);
                } finally {
                    colors.recycle();
                }

                seekBar.setSwitchType(SwitchType.Circle);

                seekBar.setOnSeekBarChangeListener(this);

                bandContainer.addView(seekBar);
            }

            // presetCount must be set before the visibility check below, which hides the label
            // when the effect offers no built-in presets.
            presetCount = eq.getNumberOfPresets();

            loadPresets(eq);

            presetNameView.setVisibility(presetCount > 0 ?
                    View.VISIBLE : View.INVISIBLE);

            // A stored preset that matches no list entry leaves the label text unchanged.
            int presetIndex = findPresetIndex(SettingsPrefs.getEqPreset());

            if (presetIndex >= 0 && presetIndex < presets.size())
                presetNameView.setText(presets.get(presetIndex).name);

            loaded = true;
        }

        findViewById(2131296738)
                .setVisibility(eq != null ? View.VISIBLE : View.GONE);

        findViewById(2131296737)
                .setVisibility(eq != null ? View.VISIBLE : View.INVISIBLE);

        // The bass-boost slider is shown only when a boost effect is active and supports strength.
        // It then mirrors the stored enabled state and level.
        boolean isBB = isBassBoostSupported();

        if (isBB) {
            bassBoostSlider.setEnabled(SettingsPrefs.isUseBassBoost());
            bassBoostSlider.setProgress(SettingsPrefs.getBassBoostLevel());
        }

        bassBoostSlider.setVisibility(isBB ? View.VISIBLE : View.GONE);
    }

    public final boolean isBassBoostSupported() {
        BassBoost bb = getBassBoostFX();

        return bb != null && bb.getStrengthSupported();
    }

    /**
     * Starts from the eqBandSeekbarWidth dimension and narrows it on landscape screens with
     * density at most 2 and a shortest side under 600 dp. Example: an aspect ratio of 1.5 gives
     * 82.5 percent of the width, 1.7 gives 90 percent, and 1.7888... or wider keeps the full
     * width.
     */
    private int getSeekBarWidth() {
        float resWidth = getResources().getDimension(R.dimen.eqBandSeekbarWidth);

        Context context = getContext();

        Display display = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE))
                .getDefaultDisplay();

        DisplayMetrics metrics = context.getResources().getDisplayMetrics();

        int orientation = PlayerSettings.getOrientation(display);

        float sb_w_multiplier = 1;

        // narrower sliders on small landscape screens that are not tablets
        if (orientation == Configuration.ORIENTATION_LANDSCAPE && metrics.density <= 2.0f
                && Math.min(metrics.widthPixels, metrics.heightPixels) / metrics.density < 600.0f) {
            double aspectRatio = PlayerSettings.getAspectRatio(display);

            if (aspectRatio < 1.67)
                sb_w_multiplier = 0.825f;
            else if (aspectRatio < 1.788888888888889)
                sb_w_multiplier = 0.9f;
        }

        return (int) (resWidth * sb_w_multiplier);
    }

    /**
     * Sets the listener notified when a preset switches bass boost on or off.
     */
    public void setOnBassBoostEnabledListener(BassBoostListener listener) {
        bassBoostListener = listener;
    }

    /**
     * Opens the list only when a fragment manager is set and the effect has built-in presets; user
     * presets alone do not enable it. The current preset's index, or -1, is passed as the selected
     * value.
     */
    public final void showPresetChooser() {
        if (fragmentManager != null && presetCount > 0) {
            ArrayList<EqualizerPreset> items = presets;

            TaggedValue current = SettingsPrefs.getEqPreset();
            int index = findPresetIndex(current);

            UserPresetListFragment fragment = new UserPresetListFragment();

            ThemeService qs = ServiceLocator.get(ThemeService.class);

            if (qs != null) fragment.setStyle(androidx.fragment.app.DialogFragment.STYLE_NORMAL, qs.getDialogTheme());

            Bundle args = new Bundle();
            args.putInt("title", R.string.title_select_preset);
            args.putInt("value", index);
            args.putParcelableArrayList("source", items);
            args.putInt("header_icon", R.attr.ic_tune);

            fragment.setArguments(args);
            // position indexes the presets list as it stands when the item is picked. Built-in
            // entries go through applyPreset and user entries through applyUserPreset, whose parse
            // errors are logged here.
            fragment.itemListener = position -> {
                if (position >= 0 && position < presets.size()) {
                    try {
                        final EqualizerPreset item = presets.get(position);

                        if ((EqualizerPresetType) item.payload == EqualizerPresetType.System)
                            EQView.applyPreset(this, item);
                        else
                            EQView.applyUserPreset(this, item);
                    } catch (Exception ex) {
                        ErrorLogger.log(ex);
                    }
                }
            };

            fragment.show(fragmentManager, "choosePreset");
        }
    }

    /**
     * Sets each tagged band slider from the level stored in SettingsPrefs, defaulting to the
     * midpoint. The effect is used only as a null check, and untagged children are skipped.
     */
    public final void updateBandSliders(Equalizer eq) {
        ViewGroup view = bandContainer;

        if (eq != null) {
            for (int i = 0; i < view.getChildCount(); i++) {
                View v = view.getChildAt(i);

                if (v instanceof GradientVerticalSeekBar) {
                    GradientVerticalSeekBar sb = (GradientVerticalSeekBar) v;

                    if (sb.getTag() != null) {
                        short band = (short) sb.getTag();

                        int progress = SettingsPrefs.getEqBand(band,
                                midBandLevel);

                        sb.setProgress(progress - minBandLevel);
                    }
                }
            }
        }
    }

    /**
     * Suggests a default name one above the highest number found after "Preset" in saved names.
     * Example: Preset2 and Preset7 give Preset8. A suffix that is not a number counts as 0, and no
     * matching rows give Preset1.
     */
    public final void showNewPresetDialog() {
        if (fragmentManager != null) {
            PlaylistDatabase helper = new PlaylistDatabase(getContext());

            SQLiteDatabase db = helper.getReadableDatabase();

            int newCount = 0;

            final Cursor c = db.query(
                    "user_eq_presets",
                    null,
                    "_name LIKE ?",
                    new String[]{"Preset%"},
                    null,
                    null,
                    null);

            if (c != null) {
                if (c.moveToFirst()) {
                    int index = c.getColumnIndex("_name");

                    do {
                        // Drops the six-character "Preset" prefix matched by the LIKE pattern.
                        String numString = c.getString(index).substring(6,
                                c.getString(index).length());

                        int num;

                        try {
                            num = Integer.parseInt(numString);
                        } catch (NumberFormatException ex) {
                            num = 0;
                        }

                        newCount = Math.max(newCount, num);
                    }
                    while (c.moveToNext());
                }
                c.close();
            }

            db.close();

            newCount++;

            InputDialogFragment fragment =
                    InputDialogFragment.newInstance(R.string.title_save,
                            R.string.title_enter_name,
                            R.attr.ic_tune,
                            "Preset" + String.valueOf(newCount));

            // Entered names go to saveCurrentPreset, and dismissing the dialog schedules the
            // keyboard to be hidden.
            fragment.callback = this::saveCurrentPreset;
            fragment.dismissListener = new PresetNameDismissListener();
            fragment.show(fragmentManager, "askEQPresetName");
        }
    }

    /**
     * Ignores blank or null names. Band levels come from SettingsPrefs, 0 for an unset band, each
     * followed by a semicolon. Example: three bands give "300;0;-200;", which applyUserPreset
     * reads back. Bass boost is always recorded, with its current enabled state and level.
     */
    public final void saveCurrentPreset(String name) {
        try {
            if (name != null && !name.trim().isEmpty()) {
                EqualizerPreset item = new EqualizerPreset(EqualizerPresetType.UserDefined);
                item.name = name;
                item.bandCount = bandCount;

                StringBuilder builder = new StringBuilder();

                for (short band = 0; band < bandCount; band++) {
                    builder.append(SettingsPrefs.getEqBand(band, (short) 0));
                    builder.append(';');
                }

                item.bandValues = builder.toString();

                // BASS-BOOST

                item.usesBassBoost = true;
                item.bassBoostEnabled = SettingsPrefs.isUseBassBoost();
                item.bassBoostValue = SettingsPrefs.getBassBoostLevel();

                EqualizerPreset saved = new PlaylistDatabase(App.instance.getApplicationContext())
                        .saveEqPreset(item);

                // load the presets again

                Equalizer eq = getEqualizerFX();
                // The list is rebuilt only while the equalizer is enabled; the new preset is still
                // made current and shown either way.
                if (eq != null) loadPresets(eq);

                SettingsPrefs.setEqPreset(saved);

                presetNameView.setText(saved.name);
            }
        } catch (Exception ex) {
            ErrorLogger.log(ex);
        }
    }

    /**
     * Rebuilds the presets list in place. User rows from user_eq_presets come first, ordered by
     * _id and coded with their row id, then one entry per built-in preset coded with its index.
     * Codes can repeat across the two kinds, so the preset type tells them apart.
     */
    public final void loadPresets(Equalizer eq) {
        ArrayList<EqualizerPreset> items = presets;
        items.clear();

        PlaylistDatabase helper = new PlaylistDatabase(App.instance.getApplicationContext());

        ArrayList<EqualizerPreset> presetItems = new ArrayList<>();

        SQLiteDatabase db = helper.getReadableDatabase();

        final Cursor c = db.query(
                "user_eq_presets",
                null,
                null,
                null,
                null,
                null,
                    "_id");

        if (c != null) {
            if (c.moveToFirst()) {
                int indexID = c.getColumnIndex("_id");
                int indexName = c.getColumnIndex("_name");
                int bandCountIndex = c.getColumnIndex("_band_count");
                int bandValuesIndex = c.getColumnIndex("_band_values");
                int useBbIndex = c.getColumnIndex("_use_bb");
                int bbEnableIndex = c.getColumnIndex("_bb_enable");
                int bbValueIndex = c.getColumnIndex("_bb_value");

                do {
                    EqualizerPreset preset = new EqualizerPreset(EqualizerPresetType.UserDefined);
                    preset.code = c.getInt(indexID);
                    preset.name = c.getString(indexName);
                    preset.bandCount = c.getInt(bandCountIndex);
                    preset.bandValues = c.getString(bandValuesIndex);

                    // BASS-BOOST

                    boolean use_bb = c.getInt(useBbIndex) != 0;
                    boolean enable_bb = c.getInt(bbEnableIndex) != 0;
                    int bb_value = c.getInt(bbValueIndex);

                    preset.usesBassBoost = use_bb;
                    preset.bassBoostEnabled = enable_bb;
                    preset.bassBoostValue = bb_value;

                    presetItems.add(preset);
                }
                while (c.moveToNext());
            }
            c.close();
        }

        db.close();

        items.addAll(presetItems);

        short numberOfPresets = eq.getNumberOfPresets();

        for (short i = 0; i < numberOfPresets; i++) {
            EqualizerPreset preset = new EqualizerPreset(EqualizerPresetType.System);
            preset.code = i;
            preset.name = eq.getPresetName(i);

            items.add(preset);
        }
    }

    /**
     * Matches on both preset type and code, since a user preset's row id can equal a built-in
     * preset's index. Returns -1 when nothing matches.
     */
    public final int findPresetIndex(TaggedValue value) {
        ArrayList<EqualizerPreset> items = presets;

        for (int i = 0; i < items.size(); i++) {
            TaggedValue item = items.get(i);

            if ((EqualizerPresetType) value.payload ==
                    (EqualizerPresetType) item.payload &&
                    value.code == item.code) return i;
        }

        return -1;
    }

    /**
     * Removes the generated band sliders and logs any failure.
     */
    @Override
    public final void dispose() {
        try {
            if (bandContainer != null) bandContainer.removeAllViews();
        } catch (Exception ex) {
            ErrorLogger.log(ex);
        }
    }

    /**
     * Notified with the new state when a user preset turns bass boost on or off.
     */
    public interface BassBoostListener {
        void checked(boolean checked);
    }
}
