/*
 * An artist that also carries an untyped list of items.
 */
package media.model;

import java.util.ArrayList;

public final class ArtistWithItems extends Artist {
    public ArrayList items;
}
