/*
 * Abstract base for the about and info settings screen. onCreate inflates the preference rows,
 * then initPreferences looks up SettingsPresenter through ServiceLocator, sets click listeners on
 * the app page, other apps and contributors rows, and fills the version, build and instance number
 * summaries. onCreateView hooks a long-click listener onto each list row as the row attaches.
 * onLongClick maps the row back to its Preference through the PreferenceGroupAdapter and calls the
 * subclass's showInstanceDialog for the instance number row. Every callback catches its exceptions
 * and passes them to ErrorLogger.
 */
package app.settings.ui;

import app.cassette.seek.ServiceLocator;

import app.dialogs.MessageFragment;
import app.dialogs.PresetPickerFragment;
import app.library.ui2.BaseFragment;
import app.services.ExternalSettings;
import app.services.ThemeService;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.DialogFragment;
import androidx.preference.Preference;
import androidx.preference.PreferenceGroupAdapter;
import androidx.recyclerview.widget.RecyclerView;

import logging.ErrorLogger;

public abstract class BaseSettingsFragment extends BaseFragment implements Preference.OnPreferenceClickListener, View.OnLongClickListener {
    /**
     * Set by initPreferences from ServiceLocator. It is null when no SettingsPresenter is
     * registered, and then only the summaries are skipped.
     */
    public SettingsPresenter presenter;

    @Override
    public final int getLayoutResId() {
        // Final, so every subclass shows its rows in this one layout resource.
        return 2131493125;
    }

    public final void initPreferences() {
        try {
            SettingsPresenter presenter = ServiceLocator.get(SettingsPresenter.class);

            this.presenter = presenter;

            // If any of the first four keys has no row, findPreference gives null and the call
            // below throws. The catch then skips every later step, the summaries included.
            Preference preference = findPreference("pref_app_page");

            preference.setOnPreferenceClickListener(this);

            preference = findPreference("pref_try_other_apps");

            preference.setOnPreferenceClickListener(this);

            preference = findPreference("pref_contributors");

            preference.setOnPreferenceClickListener(this);

            preference = findPreference("pref_instance_number");

            // This row gets its own handler, which takes taps and does nothing; its dialog opens
            // on a long press instead.
            preference.setOnPreferenceClickListener(new InstanceNumberHandler(this));

            preference = findPreference("pref_software_version");
            // Each summary is guarded, so a missing row or a missing presenter leaves only that
            // summary unset.
            if (preference != null && presenter != null) {
                preference.setSummary(presenter.getVersionName(requireContext()));
            }

            preference = findPreference("pref_build_number");
            if (preference != null && presenter != null) {
                preference.setSummary(presenter.getBuildNumber(requireContext()));
            }

            preference = findPreference("pref_instance_number");
            if (preference != null && presenter != null) {
                preference.setSummary(presenter.getInstanceNumber());
            }
        } catch (Exception exception) {
            ErrorLogger.log(exception);
        }
    }

    @Override
    public final boolean onLongClick(View view) {
        try {
            // getChildAdapterPosition gives NO_POSITION for a view the list no longer binds, so
            // such a row is ignored.
            RecyclerView list = getListView();
            RecyclerView.Adapter adapter = list.getAdapter();
            int position = list.getChildAdapterPosition(view);

            // Only a PreferenceGroupAdapter can map an adapter position back to its Preference.
            if (adapter instanceof PreferenceGroupAdapter && position != RecyclerView.NO_POSITION) {
                Preference item = ((PreferenceGroupAdapter) adapter).getItem(position);

                // Comparing from the constant side keeps a row with a null key from throwing.
                if (item != null && "pref_instance_number".equals(item.getKey())) {
                    showInstanceDialog();

                    // True consumes the long press, so nothing else reacts to it.
                    return true;
                }
            }
        } catch (Exception exception) {
            ErrorLogger.log(exception);
        }
        // Other rows, and any caught error, leave the long press unconsumed.
        return false;
    }

    @Override
    public final boolean onPreferenceClick(Preference preference) {
        try {
            // A preference with no key throws on equals; the catch logs it and the click counts as
            // unhandled.
            String preferenceKey = preference.getKey();
            BaseSettingsFragment owner = this;

            if (preferenceKey.equals("pref_app_page")) {
                ExternalSettings externalSettings = ServiceLocator.get(ExternalSettings.class);
                if (externalSettings != null) {
                    // The boolean from isEnabled is not used, and this branch reports the click as
                    // handled even when no service is registered.
                    externalSettings.isEnabled(requireContext());
                }
            } else if (preferenceKey.equals("pref_try_other_apps")) {
                showFeedbackDialog(owner.requireContext());
                // False tells the preference framework the click was not handled, so the row's own
                // click action still runs after the dialog is shown.
                return false;
            } else if (preferenceKey.equals("pref_contributors")) {
                // This inner catch keeps a failed dialog from turning the result into false, so
                // the click still counts as handled.
                try {
                    MessageFragment.newInstance(owner.requireContext())
                            .show(owner.getParentFragmentManager(), "showContributorsDialog");
                } catch (Exception exception) {
                    ErrorLogger.log(exception);
                }
            } else {
                return false;
            }
            return true;
        } catch (Exception exception) {
            ErrorLogger.log(exception);
        }
        return false;
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        try {
            super.onCreate(savedInstanceState);

            // The rows must be inflated first, since initPreferences finds each one by key.
            addPreferencesFromResource(2132082699);

            initPreferences();
        } catch (Exception exception) {
            ErrorLogger.log(exception);
        }
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The row listener is added only when the base class actually created a view.
        View parent = super.onCreateView(inflater, container, savedInstanceState);

        if (parent != null) {
            try {
                // Long clicks are wired on each row as it is attached, since preference rows give no
                // long click callback.
                getListView().addOnChildAttachStateChangeListener(new RecyclerView.OnChildAttachStateChangeListener() {
                    @Override
                    public void onChildViewAttachedToWindow(View row) {
                        row.setOnLongClickListener(BaseSettingsFragment.this);
                    }

                    @Override
                    public void onChildViewDetachedFromWindow(View row) {
                        // Clearing on detach drops the link while the row is off screen; a
                        // reattached or recycled row gets it again on attach.
                        row.setOnLongClickListener(null);
                    }
                });
            } catch (Exception exception) {
                ErrorLogger.log(exception);
            }
        }
        return parent;
    }

    public final void showFeedbackDialog(Context context) {
        // A null context shows nothing.
        if (context != null) {
            try {
                // The app's own package name goes to the dialog under the "source" argument.
                String sourcePackageName = context.getPackageName();

                PresetPickerFragment presetPickerDialog = new PresetPickerFragment();
                ThemeService themeService = ServiceLocator.get(ThemeService.class);

                // The dialog theme is set only when a ThemeService service is
                // registered.
                if (themeService != null) {
                    presetPickerDialog.setStyle(DialogFragment.STYLE_NORMAL, themeService.getDialogTheme());
                }
                Bundle arguments = new Bundle();
                arguments.putString("source", sourcePackageName);

                presetPickerDialog.setArguments(arguments);
                // The class's simple name serves as the fragment tag.
                presetPickerDialog.show(getParentFragmentManager(), PresetPickerFragment.class.getSimpleName());
            } catch (Exception exception) {
                ErrorLogger.log(exception);
            }
        }
    }

    /**
     * Reached only from onLongClick on the instance number row; each subclass decides what it
     * shows.
     */
    public abstract void showInstanceDialog();
}
