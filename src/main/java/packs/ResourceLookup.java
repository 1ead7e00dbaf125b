package packs;

import android.content.Context;
import android.os.AsyncTask;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

import app.ads.ListenerHolder;
import app.cassette.seek.ServiceLocator;
import cassettes.CassetteInfo;
import logging.ErrorLogger;

/**
 * The installed cassette packs and the listeners told about packs and cassette choices.
 */
public final class ResourceLookup {
    /** Installed packs; replaced as a whole by each LoadTask run. */
    public static ArrayList<ResourcePack> packs = new ArrayList<>();

    /** Players that load a cassette picked in the catalogue. */
    public static final ListenerHolder<Callback> registry = new ListenerHolder<>(0);

    /** Screens told when a cassette is picked. */
    public static final ListenerHolder<OnCassetteSelectedListener> listeners = new ListenerHolder<>(0);

    /** Screens showing pack cassettes, told when the installed packs have been read again. */
    public static final ListenerHolder<OnPacksChangedListener> externalListeners = new ListenerHolder<>(0);

    public interface Callback {
        void handleCassetteLoad(CassetteInfo info);
    }

    public interface OnCassetteSelectedListener {
        void onCassetteSelected(CassetteInfo cassette);
    }

    public interface OnPacksChangedListener {
        void onPacksChanged();
    }

    /**
     * Returns the pack with this id, or null.
     */
    public static ResourcePack find(int packId, ArrayList<ResourcePack> packList) {
        // A null list finds nothing, and with duplicate ids the first match wins.
        if (packList != null) {
            for (ResourcePack pack : packList) {
                if (pack.id == packId) {
                    return pack;
                }
            }
        }
        return null;
    }

    /**
     * Reads the installed packs in the background, then replaces packs and tells the
     * externalListeners. target is the context to read with; once it is gone nothing is read.
     */
    public static final class LoadTask extends AsyncTask<ArrayList, Void, ArrayList<ResourcePack>> {
        /**
         * Must be set before execute. If it is unset or collected, nothing is read and packs stays
         * as it is.
         */
        public WeakReference<Context> target;

        @Override
        protected ArrayList<ResourcePack> doInBackground(ArrayList... params) {
            try {
                Context context = target != null ? target.get() : null;
                if (context != null) {
                    // Runs off the main thread; packs is only replaced in onPostExecute.
                    return ServiceLocator.findCassettePackages(context);
                }
            } catch (Exception e) {
                ErrorLogger.log(e);
            }
            // Null means nothing was read, either for lack of a context or after an error.
            return null;
        }

        @Override
        protected void onPostExecute(ArrayList<ResourcePack> result) {
            // On null the previous packs stay and no listener is told.
            if (result == null) {
                return;
            }
            // The reference is swapped rather than the old list edited, so a list taken earlier
            // keeps the old packs.
            packs = result;
            // Null here means no listener is told.
            ArrayList<OnPacksChangedListener> list = externalListeners.listeners;
            if (list != null) {
                for (OnPacksChangedListener listener : list) {
                    listener.onPacksChanged();
                }
            }
        }
    }
}
