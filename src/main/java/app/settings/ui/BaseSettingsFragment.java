package app.settings.ui;

import app.locator.ServiceLocator;

import app.dialogs.MessageFragment;
import app.dialogs.PresetPickerFragment;
import app.library.ui2.BaseFragment;
import app.services.ExternalSettings;
import app.services.QueueSettings;

import android.content.Context;
import android.os.Bundle;
import android.preference.Preference;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.ListView;

import app.logging.ErrorLogger;

/**
 * Base "about" settings screen; each preference click or long click is routed here by key.
 */
public abstract class BaseSettingsFragment extends BaseFragment implements Preference.OnPreferenceClickListener, AdapterView.OnItemLongClickListener {
    public SettingsPresenter presenter;

    @Override
    public final int getLayoutResId() {
        return 2131493125;
    }

    /**
     * Every lookup and call is wrapped so a missing preference or presenter is logged rather than
     * crashing the screen.
     */
    public final void initPreferences() {
        try {
            SettingsPresenter presenter = (SettingsPresenter) ServiceLocator.get(SettingsPresenter.class);

            this.presenter = presenter;

            Preference preference = findPreference("pref_app_page");

            // findPreference may return null; a missing key throws here and skips all later setup.
            preference.setOnPreferenceClickListener(this);

            preference = findPreference("pref_try_other_apps");

            preference.setOnPreferenceClickListener(this);

            preference = findPreference("pref_contributors");

            preference.setOnPreferenceClickListener(this);

            preference = findPreference("pref_instance_number");

            // The instance number row gets its own handler instead of onPreferenceClick.
            preference.setOnPreferenceClickListener(new InstanceNumberHandler(this));

            preference = findPreference("pref_software_version");
            // Summaries are set only when both the preference and presenter exist.
            if (preference != null && presenter != null) {
                preference.setSummary(presenter.getVersionName(g0()));
            }

            preference = findPreference("pref_build_number");
            if (preference != null && presenter != null) {
                preference.setSummary(presenter.getBuildNumber(g0()));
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
    public final boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        try {
            ListAdapter adapter;
            Object item;

            if (parent instanceof ListView) {
                adapter = ((ListView) parent).getAdapter();
                item = adapter.getItem(position);

                // A long press on the instance number row opens its dialog and consumes the event.
                if (item instanceof Preference && ((Preference) item).getKey().matches("pref_instance_number")) {
                    showInstanceDialog();

                    return true;
                }
            }
        } catch (Exception exception) {
            ErrorLogger.log(exception);
        }
        return false;
    }

    @Override
    public final boolean onPreferenceClick(Preference preference) {
        try {
            String preferenceKey = preference.getKey();
            BaseSettingsFragment owner = this;

            // Returning true marks the click as handled; the feedback branch and unknown keys
            // return false.
            if (preferenceKey.equals("pref_app_page")) {
                ExternalSettings externalSettings = (ExternalSettings) ServiceLocator.get(ExternalSettings.class);
                if (externalSettings != null) {
                    externalSettings.isEnabled(g0());
                }
            } else if (preferenceKey.equals("pref_try_other_apps")) {
                showFeedbackDialog(owner.g0());
                return false;
            } else if (preferenceKey.equals("pref_contributors")) {
                try {
                    MessageFragment.newInstance(owner.g0())
                            .Y0(owner.f0(), "showContributorsDialog");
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
    public final void x0(Bundle savedInstanceState) {
        try {
            // Preferences must be inflated from the resource before initPreferences looks them up.
            super.x0(savedInstanceState);

            addPreferencesFromResource(2132082699);

            initPreferences();
        } catch (Exception exception) {
            ErrorLogger.log(exception);
        }
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View parent = super.onCreateView(inflater, container, savedInstanceState);

        if (parent != null) {
            try {
                View listView = parent.findViewById(android.R.id.list);

                // Long clicks are wired on the list view here, since preference rows give no long
                // click callback.
                if (listView instanceof ListView) {
                    ((ListView) listView).setOnItemLongClickListener(this);
                }
            } catch (Exception exception) {
                ErrorLogger.log(exception);
            }
        }
        return parent;
    }

    public final void showFeedbackDialog(Context context) {
        // A null context does nothing.
        if (context != null) {
            try {
                String sourcePackageName = context.getPackageName();

                PresetPickerFragment presetPickerDialog = new PresetPickerFragment();
                QueueSettings queueSettings = (QueueSettings) ServiceLocator.get(QueueSettings.class);

                // The index is passed to the dialog only when a QueueSettings service is
                // registered.
                if (queueSettings != null) {
                    presetPickerDialog.setIndex(queueSettings.getIndex());
                }
                Bundle arguments = new Bundle();
                // The calling package name is passed to the dialog under the "source" key.
                arguments.putString("source", sourcePackageName);

                presetPickerDialog.R0(arguments);
                presetPickerDialog.Y0(f0(), PresetPickerFragment.class.getSimpleName());
            } catch (Exception exception) {
                ErrorLogger.log(exception);
            }
        }
    }

    public abstract void showInstanceDialog();
}
