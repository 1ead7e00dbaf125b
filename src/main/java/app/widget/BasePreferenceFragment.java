package app.widget;

import com.syterel.compactcassetteplayer.R;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentActivity;
import androidx.preference.Preference;
import androidx.preference.PreferenceFragmentCompat;

/**
 * Base of the settings screens. Each screen names the layout that frames its preference list and
 * adds its preferences from a resource in onCreate, after calling super.onCreate.
 */
public abstract class BasePreferenceFragment extends PreferenceFragmentCompat {

    /**
     * A host activity that implements this may take a preference click before the screen does.
     */
    public interface ClickConsumer {
        boolean consumePreferenceClick();
    }

    /**
     * The layout that frames the preference list; the list is placed into its view with the id
     * preferences_container.
     */
    public abstract int getLayoutResId();

    @Override
    public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
        // The screens add their preferences themselves in onCreate, with addPreferencesFromResource.
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(getLayoutResId(), container, false);
        // The layout must contain a ViewGroup with id preferences_container, or addView below
        // throws a NullPointerException.
        ViewGroup listHost = root.findViewById(R.id.preferences_container);

        // Inflated against listHost, so the list's layout parameters come from that container,
        // then added to it here.
        View list = super.onCreateView(inflater, listHost, savedInstanceState);
        listHost.addView(list);

        return root;
    }

    @Override
    public boolean onPreferenceTreeClick(Preference preference) {
        // Null once the fragment is detached; instanceof is false for null, so the click then goes
        // to super.
        FragmentActivity activity = getActivity();

        // Runs after the preference's own click listener; a consumed click stops here, before the
        // preference's intent or sub-screen is opened.
        if (activity instanceof ClickConsumer && ((ClickConsumer) activity).consumePreferenceClick()) {
            return true;
        }

        return super.onPreferenceTreeClick(preference);
    }
}
