package app.catalog;

/**
 * Which cassettes the catalogue shows: the built-in ones or those of installed packs. Unspecified
 * is only the starting value of a screen that has not applied a mode yet.
 */
public enum ViewMode {
    Unspecified,
    Standard,
    External
}
