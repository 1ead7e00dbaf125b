package attributes;

/**
 * Collection a catalogue cassette belongs to; the collection screen shows one grid per era.
 */
public enum TapeEra {
    /**
     * Six eras, so the collection screen shows six grids.
     */
    Antiques60,
    Vintage70,
    Classic80,
    Classic90,
    Deluxe,
    Reel
}
