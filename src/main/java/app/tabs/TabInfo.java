/*
 * Holds one tab's fixed label and its icon resource id, which callers may replace.
 */
package app.tabs;

public final class TabInfo {
	public final String label;
	public int         iconResId;

	public TabInfo(String label, int iconResId) {
		this.label = label;
		this.iconResId = iconResId;
	}
}
