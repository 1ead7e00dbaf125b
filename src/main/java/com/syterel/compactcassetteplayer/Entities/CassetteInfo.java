/*
 * Holds one cassette's catalogue data (id, name, year, country, tape type and style), the side
 * currently playing, and the integer image identifiers and Rect placements used to draw it. Both
 * constructors start on side A. The full constructor sets only the descriptive fields, so the
 * image identifiers stay 0 and the Rects stay null until their setters are called. clone builds a
 * field-by-field copy, so a caller can change the copy's active side without affecting the
 * original.
 */
package com.syterel.compactcassetteplayer.Entities;

import android.graphics.Rect;

import com.syterel.compactcassetteplayer.Enums.CassetteSide;
import com.syterel.compactcassetteplayer.Enums.CassetteStyle;
import com.syterel.compactcassetteplayer.Enums.TapeType;

public class CassetteInfo {

    private int mId;
    private String mName;
    private int mYear;
    private String mCountry;
    private TapeType mTapeType;
    /**
     * Records which side is playing; CassetteController flips it between A and B when side
     * switching is on.
     */
    private CassetteSide mActiveSide;
    private CassetteStyle mStyle;

    //resources
    private int mImagePreview;
    private int mImageFrontA;
    private int mImageFrontB;
    private int mImageReel;
    private int mImageBobine;
    private int mImageTape;
    private int mImageBackground;

    /**
     * These stay null after either constructor until a setter supplies a Rect, so readers must
     * allow for null.
     */
    private Rect mLabelPosition;
    private Rect mBackgroundPosition;

    public int getId() {
        return mId;
    }

    public void setId(int value) {
        mId = value;
    }

    public String getName() {
        return mName;
    }

    public void setName(String value) {
        mName = value;
    }

    public int getYear() {
        return mYear;
    }

    public void setYear(int value) {
        mYear = value;
    }

    public String getCountry() {
        return mCountry;
    }

    public void setCountry(String value) {
        mCountry = value;
    }

    public TapeType getTapeType() {
        return mTapeType;
    }

    public void setTapeType(TapeType value) {
        mTapeType = value;
    }

    public CassetteSide getActiveSide() {
        return mActiveSide;
    }

    public void setActiveSide(CassetteSide value) {
        mActiveSide = value;
    }

    public CassetteStyle getStyle() {
        return mStyle;
    }

    public void setStyle(CassetteStyle value) {
        mStyle = value;
    }

    //resources
    public int getImagePreview() {
        return mImagePreview;
    }

    public void setImagePreview(int value) {
        mImagePreview = value;
    }

    public int getImageFrontA() {
        return mImageFrontA;
    }

    public void setImageFrontA(int value) {
        mImageFrontA = value;
    }

    public int getImageFrontB() {
        return mImageFrontB;
    }

    public void setImageFrontB(int value) {
        mImageFrontB = value;
    }

    public int getImageReel() {
        return mImageReel;
    }

    public void setImageReel(int value) {
        mImageReel = value;
    }

    public int getImageBobine() {
        return mImageBobine;
    }

    public void setImageBobine(int value) {
        mImageBobine = value;
    }

    public int getImageTape() {
        return mImageTape;
    }

    public void setImageTape(int value) {
        mImageTape = value;
    }

    public Rect getLabelPosition() {
        return mLabelPosition;
    }

    public void setLabelPosition(Rect value) {
        mLabelPosition = value;
    }

    public int getImageBackground() {
        return mImageBackground;
    }

    public void setImageBackground(int value) {
        mImageBackground = value;
    }

    public Rect getBackgroundPosition() {
        return mBackgroundPosition;
    }

    public void setBackgroundPosition(Rect value) {
        mBackgroundPosition = value;
    }

    /**
     * Creates an empty cassette on side A; clone starts from this and then copies all sixteen
     * fields in.
     */
    public CassetteInfo() {
        mActiveSide = CassetteSide.A;
    }

    public CassetteInfo(
        int id,
        String name,
        int year,
        String country,
        TapeType tapeType,
        CassetteStyle style
    ){
        mId = id;
        mActiveSide = CassetteSide.A;
        mName = name;
        mYear = year;
        mCountry = country;
        mTapeType = tapeType;
        mStyle = style;
    }

    /**
     * Overrides Object.clone with a public, covariant return type and builds a new object instead
     * of calling super.clone, so it needs no Cloneable and throws no CloneNotSupportedException.
     */
    @Override
    public CassetteInfo clone(){
        CassetteInfo result = new CassetteInfo();

        result.setId(mId);
        result.setName(mName);
        result.setYear(mYear);
        result.setCountry(mCountry);
        result.setTapeType(mTapeType);
        // The active side is carried over, so a copy taken after a side flip keeps the flipped
        // side.
        result.setActiveSide(mActiveSide);
        result.setStyle(mStyle);
        result.setImagePreview(mImagePreview);
        result.setImageFrontA(mImageFrontA);
        result.setImageFrontB(mImageFrontB);
        result.setImageReel(mImageReel);
        result.setImageTape(mImageTape);
        result.setImageBobine(mImageBobine);
        // Rects are passed by reference, so the original and the copy share the same Rect objects,
        // and a change to one Rect shows in both.
        result.setLabelPosition(mLabelPosition);
        result.setImageBackground(mImageBackground);
        result.setBackgroundPosition(mBackgroundPosition);

        return result;
    }

}
