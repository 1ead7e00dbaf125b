package app.library.ui2;

import android.content.Context;

import androidx.fragment.app.Fragment;

import app.core.AppHelper;
import app.services.UuidReference;

import logging.ErrorLogger;

import java.util.ArrayList;
import java.util.UUID;

/**
 * Keeps a global registry entry for each attached fragment, keyed by a fresh UUID, so the entry
 * can be found and removed again when the fragment goes away.
 */
public abstract class CachedFragment extends Fragment {

    public UUID fragmentId;


    // Registers this fragment under a fresh id, dropping any entry that already uses it
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            UUID randomUUID = UUID.randomUUID();
            this.fragmentId = randomUUID;
            ArrayList list = AppHelper.fragmentRefs;
            AppHelper.removeByUuid(randomUUID, list);
            UuidReference uuidReference = new UuidReference<>(this);
            uuidReference.uuid = randomUUID;
            list.add(uuidReference);
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
    }

    @Override
    public void onDetach() {
        try {
            // Removes only the entry under this instance's own id; if attach never ran, fragmentId
            // is null and no registered entry is touched.
            AppHelper.removeByUuid(this.fragmentId, AppHelper.fragmentRefs);
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
        // The super call must happen even if removal throws, so it sits outside the try block.
        super.onDetach();
    }
}
