/*
 * Builds version text of the form "name/version" joined by spaces. The container's versions are
 * joined once at construction, and the registry's current versions are added on each call.
 */
package app.version;

import java.util.Iterator;
import java.util.Set;

// Thread-safe.
public final class VersionInfoImpl implements VersionInfo {

    public final String versionString;
    public final VersionRegistry registry;

    public VersionInfoImpl(Set<LibraryVersion> versions, VersionRegistry registry) {
        this.versionString = joinVersions(versions);
        this.registry = registry;
    }

    /**
     * Versions ("core","1") and ("ui","2") give "core/1 ui/2" in set iteration order; an empty set
     * gives "".
     */
    public static String joinVersions(Set<LibraryVersion> versions) {
        StringBuilder builder = new StringBuilder();
        Iterator<LibraryVersion> iterator = versions.iterator();

        while (iterator.hasNext()) {
            LibraryVersion version = iterator.next();
            builder.append(version.libraryName());
            builder.append('/');
            builder.append(version.version());
            if (iterator.hasNext()) {
                builder.append(' ');
            }
        }

        return builder.toString();
    }

    @Override
    public final String getVersionInfo() {
        Set<LibraryVersion> versions = registry.getVersions();
        String base = versionString;
        // An empty registry returns the base alone, with no trailing space.
        if (versions.isEmpty())
            return base;
        else
            return base + " " + joinVersions(registry.getVersions());
    }

}
