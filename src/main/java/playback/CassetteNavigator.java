package playback;

import app.media.api.Disposable;

import cassettes.CassetteInfo;
import com.syterel.compactcassetteplayer.Enums.CassetteOrder;
import settings.AppSettings;
import modes.CassetteImages;

import app.media5.ShuffleQueue;

/**
 * Steps through the cassette list in order or by the shuffle order, handing out clones so callers
 * cannot change the stored entries.
 */
public final class CassetteNavigator implements Disposable {

    public CassetteList cassettes;
    public ShuffleQueue selection;

    /**
     * Returns null on a null or empty list or an out-of-range position, never throwing.
     */
    public final CassetteInfo getCassetteAt(int position) {
        if (cassettes != null && cassettes.size() > 0
            && position >= 0 && position < cassettes.size()) {
            return cassettes.get(position).clone();
        }
        return null;
    }

    public final CassetteInfo getNext(CassetteInfo current) {
        // Get the next cassette based on the selected sort order
        int posNext;
        boolean isRandom = (AppSettings.getCassetteOrder() == CassetteOrder.Randomly);
        // With no current cassette, playback resumes from the stored last id, falling back to a
        // random pick or the first cassette, and the shuffle position is synced to the result.
        if (current == null) {
            // The last cassette id is read from the preferences only once
            if (!CassetteImages.lastCassetteIdLoaded) {
                CassetteImages.lastCassetteId = CassetteImages.preferences.getInt("LastCassetteId", 0);
                CassetteImages.lastCassetteIdLoaded = true;
            }
            // The stored id is used as a list position, so ids are expected to match indexes.
            posNext = CassetteImages.lastCassetteId;
            CassetteInfo nextCassette = getCassetteAt(posNext);
            if (nextCassette == null) {
                if (isRandom) {
                    if (cassettes != null && cassettes.size() > 0) {
                        nextCassette = cassettes.get(
                            selection.nextValue()).clone();
                    }
                } else {
                    nextCassette = getCassetteAt(0);
                }
            }
            if (nextCassette != null) {
                select(nextCassette.id);
            }
            return nextCassette;
        }
        // In random mode the current cassette is ignored and the shuffle order decides.
        if (isRandom) {
            if (cassettes != null && cassettes.size() > 0) {
                return cassettes.get(
                    selection.nextValue()).clone();
            }
            return null;
        }

        // If the current play index is valid, calculate the next one in order
        posNext = current.id;
        if (cassettes != null && cassettes.size() > 0) {
            if (posNext >= 0 && posNext < cassettes.size()) {
                // If reached the end(the last one), restart with the first one
                if (++posNext >= cassettes.size())
                    posNext = 0;
                return cassettes.get(posNext).clone();
            }
        }
        return null;
    }

    /**
     * Mirrors getNext, moving backwards and wrapping from the first cassette to the last.
     */
    public final CassetteInfo getPrevious(CassetteInfo current) {
        // Get the previous cassette based on the selected sort order
        int posNext;
        boolean isRandom = (AppSettings.getCassetteOrder() == CassetteOrder.Randomly);
        if (current == null) {
            // The last cassette id is read from the preferences only once
            if (!CassetteImages.lastCassetteIdLoaded) {
                CassetteImages.lastCassetteId = CassetteImages.preferences.getInt("LastCassetteId", 0);
                CassetteImages.lastCassetteIdLoaded = true;
            }
            posNext = CassetteImages.lastCassetteId;
            CassetteInfo prevCassette = getCassetteAt(posNext);
            if (prevCassette == null) {
                if (isRandom) {
                    if (cassettes != null && cassettes.size() > 0) {
                        prevCassette = cassettes.get(
                            selection.previousValue()).clone();
                    }
                } else {
                    prevCassette = getCassetteAt(0);
                }
            }
            if (prevCassette != null) {
                select(prevCassette.id);
            }
            return prevCassette;
        }
        if (isRandom) {
            if (cassettes != null && cassettes.size() > 0) {
                return cassettes.get(
                    selection.previousValue()).clone();
            }
            return null;
        }
        // If the current play index is valid, calculate the previous one in order
        posNext = current.id;
        if (cassettes != null && cassettes.size() > 0) {
            if (posNext >= 0 && posNext < cassettes.size()) {
                // If reached the beginning(the first one), set with the last one
                if (--posNext < 0)
                    posNext = cassettes.size() - 1;
                return cassettes.get(posNext).clone();
            }
        }
        return null;
    }

    /**
     * Moves the shuffle position to the entry holding this id; an unknown id leaves it unchanged.
     */
    public final void select(int cassetteId) {
        for (int x = 0; x < selection.values.size(); x++) {
            int val = selection.values.get(x);
            if (val == cassetteId) {
                selection.index = x;
                return;
            }
        }
    }

    @Override
    public final void dispose() {
        // The shuffle order is disposed before the fields are cleared, so any later navigation
        // call fails on the null selection.
        selection.dispose();
        selection = null;
        cassettes = null;
    }
}
