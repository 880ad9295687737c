/*
 * Holds one related program's fields. Each setter stores its argument as given and each getter
 * returns it unchanged; strings start null, ints 0 and flags false.
 */
package com.selrito.androidtv.entity;

/**
 * One related program.
 */
public class ProgramRelatedItemData
{
    private String relatedID;
    private String relatedName;
    /**
     * Two images are carried, relatedImageURL and imageHorizontal, and they are set separately;
     * neither falls back to the other when it is null.
     */
    private String relatedImageURL;
    private int feeType;
    /**
     * As in ProgramItemData, the flags use isNew()/setNew and isHot()/setHot, so bean-style
     * mappers see them as properties new and hot.
     */
    private boolean isNew;
    private boolean isHot;
    private String imageHorizontal;
    /**
     * Both visit numbers are stored side by side, with no sum or check between them.
     */
    private int visitNum;
    private int visitNumBase;

    public String getRelatedID()
    {
        return relatedID;
    }

    public void setRelatedID(String relatedID)
    {
        this.relatedID = relatedID;
    }

    public String getRelatedName()
    {
        return relatedName;
    }

    public void setRelatedName(String relatedName)
    {
        this.relatedName = relatedName;
    }

    public String getRelatedImageURL()
    {
        return relatedImageURL;
    }

    public void setRelatedImageURL(String relatedImageURL)
    {
        this.relatedImageURL = relatedImageURL;
    }

    public int getFeeType()
    {
        return feeType;
    }

    public void setFeeType(int feeType)
    {
        this.feeType = feeType;
    }

    public boolean isNew()
    {
        return isNew;
    }

    public void setNew(boolean isNew)
    {
        this.isNew = isNew;
    }

    public boolean isHot()
    {
        return isHot;
    }

    public void setHot(boolean isHot)
    {
        this.isHot = isHot;
    }

    public String getImageHorizontal()
    {
        return imageHorizontal;
    }

    public void setImageHorizontal(String imageHorizontal)
    {
        this.imageHorizontal = imageHorizontal;
    }

    public int getVisitNum()
    {
        return visitNum;
    }

    public void setVisitNum(int visitNum)
    {
        this.visitNum = visitNum;
    }

    public int getVisitNumBase()
    {
        return visitNumBase;
    }

    public void setVisitNumBase(int visitNumBase)
    {
        this.visitNumBase = visitNumBase;
    }
}
