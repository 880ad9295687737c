/*
 * Holds one play record as plain fields, each returned exactly as it was set; the ints start at 0
 * and the strings at null.
 */
package com.selrito.androidtv.entity;

/**
 * One play record.
 */
public class RecentItemData
{
    private String programImage;
    private String name;
    /**
     * programID is an int here, while the program entities keep their ids as String. Code that
     * moves a record between them must convert, and an id that is not a number cannot be stored
     * here.
     */
    private int programID;
    private int videoIndex;
    private String fromColumnId;

    public String getProgramImage()
    {
        return programImage;
    }

    public void setProgramImage(String programImage)
    {
        this.programImage = programImage;
    }

    public String getName()
    {
        return name;
    }

    public void setName(String name)
    {
        this.name = name;
    }

    public int getProgramID()
    {
        return programID;
    }

    public void setProgramID(int programID)
    {
        this.programID = programID;
    }

    public int getVideoIndex()
    {
        return videoIndex;
    }

    public void setVideoIndex(int videoIndex)
    {
        this.videoIndex = videoIndex;
    }

    public String getFromColumnId()
    {
        return fromColumnId;
    }

    public void setFromColumnId(String fromColumnId)
    {
        this.fromColumnId = fromColumnId;
    }
}
