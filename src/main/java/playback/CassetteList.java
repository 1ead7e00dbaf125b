/*
 * Keeps a disposable list of cassette records; dispose empties it, and filterBy returns a new list
 * holding clones of the records whose era equals the given one.
 */
package playback;

import java.util.ArrayList;

import app.media.api.Disposable;

import cassettes.CassetteInfo;
import attributes.TapeEra;

public final class CassetteList extends ArrayList<CassetteInfo> implements Disposable {

    @Override
    public final void dispose() {
        clear();
    }

    public final CassetteList filterBy(TapeEra group) {
        CassetteList filteredItems = new CassetteList();
        for (CassetteInfo cassette : this) {
            if (cassette.era == group)
                filteredItems.add(cassette.clone());
        }
        return filteredItems;
    }
}
