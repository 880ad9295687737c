/*
 * Holds a found program's id and its detail image as text; each getter returns what its setter
 * last stored, or null before any set.
 */
package com.selrito.androidtv.entity;

/**
 * One program of a search result.
 */
public class SearchProgramData
{
    private String programID;
    private String detailImage;

    public String getProgramID()
    {
        return programID;
    }

    public void setProgramID(String programID)
    {
        this.programID = programID;
    }

    public String getDetailImage()
    {
        return detailImage;
    }

    public void setDetailImage(String detailImage)
    {
        this.detailImage = detailImage;
    }
}
