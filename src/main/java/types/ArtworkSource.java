package types;

/**
 * Where an item's artwork was found, in the order the loader tries the sources; Absent means no
 * source had one, so the loader does not look again.
 */
public enum ArtworkSource {
    /**
     * Keep the sources between Unknown and Absent in the order they are tried.
     */
    Unknown,
    MediaStore,
    EmbeddedResource,
    NearestImageFile,
    Absent
}
