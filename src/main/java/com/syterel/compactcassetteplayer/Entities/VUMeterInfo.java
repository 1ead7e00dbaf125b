/*
 * Plain holder for one meter choice: an id, a display name, a description, a VUMeterType and a
 * drawable id, with a get and set pair for each.
 */
package com.syterel.compactcassetteplayer.Entities;

import com.syterel.compactcassetteplayer.Enums.VUMeterType;

public class VUMeterInfo
{
    public int getId() { return mId; }
    public void setId(int value) { mId = value; }

    public String getName() { return mName; }
    public void setName(String value) { mName = value; }

    public String getDescription() { return mDescription; }
    public void setDescription(String value) { mDescription = value; }

    public VUMeterType getType() { return mType; }
    public void setType(VUMeterType value) { mType = value; }

    public int getImage() { return mImage; }
    public void setImage(int value) { mImage = value; }

    private int mId;
    private String mName;
    private String mDescription;
    private VUMeterType mType;
    private int mImage;

    /**
     * Leaves the id and image at 0 and the name, description and type null until the setters run;
     * clone starts from this state.
     */
    public VUMeterInfo()
    {

    }

    public VUMeterInfo(int id, String name, String description, VUMeterType type, int image)
    {
        mId = id;
        mName = name;
        mDescription = description;
        mType = type;
        mImage = image;
    }

    /**
     * Builds a new object field by field instead of calling Object.clone, so Cloneable and
     * CloneNotSupportedException play no part; both strings and the enum are shared references.
     */
    @Override
    public VUMeterInfo clone()
    {
        VUMeterInfo info = new VUMeterInfo();

        info.setId(mId);
        info.setName(mName);
        info.setDescription(mDescription);
        info.setType(mType);
        info.setImage(mImage);

        return info;
    }
}
