package app.impressions;

/**
 * The kinds of impression card the share dialog offers, one pager page each; CardLoader picks the
 * card drawn for each.
 */
public enum ImpressionItem {
    TypeA,
    TypeB,
    TypeC
}
