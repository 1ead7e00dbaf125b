package cassettes;

/**
 * Where a cassette's data and images come from: the app's own catalogue (resource ids) or an
 * installed cassette pack (image and string ids inside that pack).
 */
public enum MaterialSource {
    /**
     * Any source other than External makes Catalog read the image fields as drawable resource ids.
     */
    Internal,
    External
}
