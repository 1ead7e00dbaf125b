/*
 * Holds the shared set of library versions. getVersions returns a read-only view of the live set,
 * taken under the set's own lock.
 */
package app.version;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

public final class VersionRegistry {

    public final HashSet<LibraryVersion> versions = new HashSet<>();

    public static volatile VersionRegistry instance;

    public final Set<LibraryVersion> getVersions() {
        HashSet<LibraryVersion> lock = this.versions;
        synchronized(lock) {
            return Collections.unmodifiableSet(this.versions);
        }
    }

}
