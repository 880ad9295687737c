/*
 * Plain holder for one favourite program: its id, image, name, the column it belongs to and a
 * time, all kept as strings with no checks.
 */
package com.selrito.androidtv.entity;

/**
 * One favourite program.
 */
public class FavoriteItemData
{
    private String programID;
    private String programImage;
    private String programName;
    /**
     * Column id kept with the program id, the same pair that ProgramDetailActivity.actionStart
     * receives.
     */
    private String fromColumnId;
    /**
     * Kept as the text given, with no format check.
     */
    private String time;

    public String getProgramID()
    {
        return programID;
    }

    public void setProgramID(String programID)
    {
        this.programID = programID;
    }

    public String getProgramImage()
    {
        return programImage;
    }

    public void setProgramImage(String programImage)
    {
        this.programImage = programImage;
    }

    public String getProgramName()
    {
        return programName;
    }

    public void setProgramName(String programName)
    {
        this.programName = programName;
    }

    public String getFromColumnId()
    {
        return fromColumnId;
    }

    public void setFromColumnId(String fromColumnId)
    {
        this.fromColumnId = fromColumnId;
    }

    public String getTime()
    {
        return time;
    }

    public void setTime(String time)
    {
        this.time = time;
    }
}
