package app.cassette.view;

/**
 * What a cassette view draws: the cassette alone, or the cassette on the deck's transport with the
 * spindles, the back texture and the backlight.
 */
public enum DrawingType {
    CassetteOnly,
    CassetteAndTransport
}
