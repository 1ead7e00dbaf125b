package pages;

/**
 * A library screen or page that reloads what it shows when told it is visible again; true forces
 * a reload, false loads only what is not loaded yet.
 */
public interface PageHost {
    /**
     * Called each time the screen is shown again; the flag is described above.
     */
    void setUserVisible(boolean userVisible);
}
