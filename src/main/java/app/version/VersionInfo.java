package app.version;

/**
 * Provides the combined library version string.
 */
public interface VersionInfo {

    /**
     * Gets the version string of the registered libraries.
     */
    String getVersionInfo();
}
