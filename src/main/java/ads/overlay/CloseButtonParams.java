package ads.overlay;

/**
 * The position parameters for the close button.
 */
public final class CloseButtonParams {
    /**
     * The values are in dp and are converted to pixels in CloseButtonLayout.
     */
    public int startMargin;
    public int endMargin;
    public int topMargin;
    public int bottomMargin;
}
