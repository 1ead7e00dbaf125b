package packs;

/**
 * A row of a simple list. Add-on pack entries (CommonUtil.defaultPacks) use titleResId, iconResId,
 * key (the pack's content provider authority) and path (its package name); action entries of
 * pickers use id, title, subtitle and icon (a theme attribute).
 */
public class ListItem {
    public int id;
    public String title;
    public String subtitle;
    /**
     * A theme attribute, not a drawable id; iconResId holds the drawable resource.
     */
    public int icon;

    public int titleResId;
    public int iconResId;
    public String key;
    public String path;

    /**
     * Pickers fill the fields after construction.
     */
    public ListItem() {
    }

    public ListItem(int titleResId, int iconResId, String key, String path) {
        this.titleResId = titleResId;
        this.iconResId = iconResId;
        this.key = key;
        this.path = path;
    }
}
