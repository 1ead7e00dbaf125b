package model;

import boombox.BoomboxStyle;

import types.ThumbnailGroup;

/**
 * One level meter look offered on the presets tab: its thumbnail and preview images, the style it
 * selects, its grid, its place in that grid, and its name and description.
 */
public final class ThumbnailItem {
    public final int id;
    public final int imageRes;
    public final int previewRes;
    public final BoomboxStyle style;
    public final ThumbnailGroup group;
    /**
     * Position within the grid of group.
     */
    public final int order;
    /**
     * Title and subtitle are set after construction, so they are not final.
     */
    public int titleResId;
    public int subtitleResId;

    public ThumbnailItem(int id, int imageRes, int previewRes, BoomboxStyle style, ThumbnailGroup group, int order) {
        this.id = id;
        this.imageRes = imageRes;
        this.previewRes = previewRes;
        this.style = style;
        this.group = group;
        this.order = order;
    }
}
