package items;

/**
 * One page of the image pager: an app's package name and the drawable that shows it.
 */
public final class ImageItem {
    public final String name;
    public final int iconId;

    /**
     * Both values are stored as given; neither is checked.
     */
    public ImageItem(String name, int iconId) {
        this.name = name;
        this.iconId = iconId;
    }
}
