/*
 * Holds the label and the two drawable resource ids, normal and selected, that SlidingTabStrip
 * draws for one tab; the constructor sets all three and the setters can replace them.
 */
package com.syterel.compactcassetteplayer.Views;

public class SlidingTabHeader {
    private String mText;
    private int mImageId;
    private int mImageSelectedId;

    public String getText() {
        return mText;
    }

    public void setText(String value) {
        mText = value;
    }

    public int getImageId() {
        return mImageId;
    }

    public void setImageId(int value) {
        mImageId = value;
    }

    public int getImageSelectedId() {
        return mImageSelectedId;
    }

    public void setImageSelectedId(int value) {
        mImageSelectedId = value;
    }

    public SlidingTabHeader(String text, int imageId, int imageSelectedId) {
        mText = text;
        mImageId = imageId;
        mImageSelectedId = imageSelectedId;
    }
}
