/*
 * Mutable data for one popup entry; new items start enabled, unchecked and not highlighted, and
 * visible is fixed at true, so EnabledFilter passes every item.
 */
package app.popup2;

import android.graphics.drawable.Drawable;

public class PopupMenuItem
{
    public String title;
    public Drawable icon;
    public boolean checked;
    public boolean highlighted;
    public boolean enabled;
    public final int itemId;

    public final boolean visible = true;

    /**
     * Defaults to id -1 with no title or icon.
     */
    public PopupMenuItem()
    {
        this(-1, null, null);
    }

    public PopupMenuItem(int id, String title, Drawable icon)
    {
        checked = false;
        highlighted = false;
        enabled = true;
        this.title = title;
        this.icon = icon;
        itemId = id;
    }
}
