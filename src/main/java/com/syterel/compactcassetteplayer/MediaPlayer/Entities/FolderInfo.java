/*
 * Mutable holder for one folder's id, name, full path and track count, with plain getters and
 * setters. Instances come from the empty constructor plus setters or from the four-value
 * constructor, and clone returns an independent copy whose string fields share the same
 * references.
 */
package com.syterel.compactcassetteplayer.MediaPlayer.Entities;

public class FolderInfo {
    /**************************************************************************
     * Members
     */

    private int mId;
    private String mName;
    private String mFullPath;
    private int mTrackCount;

    /**************************************************************************
     * Properties
     */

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

    public String getFullPath() {
        return mFullPath;
    }

    public void setFullPath(String value) {
        mFullPath = value;
    }

    public int getTrackCount() {
        return mTrackCount;
    }

    public void setTrackCount(int value) {
        mTrackCount = value;
    }

    /**************************************************************************
     * Constructors
     */

    public FolderInfo() {

    }

    /**
     * Values are stored as given; no checks on null names or negative counts.
     */
    public FolderInfo(int id, String name, String fullPath, int trackCount) {
        mId = id;
        mName = name;
        mFullPath = fullPath;
        mTrackCount = trackCount;
    }

    @Override
    public FolderInfo clone() {
        FolderInfo result = new FolderInfo();
        result.setId(mId);
        result.setName(mName);
        result.setFullPath(mFullPath);
        result.setTrackCount(mTrackCount);
        return result;
    }
}
