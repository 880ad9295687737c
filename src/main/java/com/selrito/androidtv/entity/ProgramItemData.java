/*
 * Holds one program's fields as set by the code that builds the list, and returns each one
 * unchanged. Text fields start null, int fields 0 and the two flags false. No setter checks a
 * range, so what the values of itemType, feeType and positionType mean rests wholly with their
 * callers.
 */
package com.selrito.androidtv.entity;

/**
 * One program of a column's program list.
 */
public class ProgramItemData
{
    private String id;
    private String name;
    private int itemType;
    /**
     * visitNum and visitNumBase are kept apart, and nothing here adds or compares them, so any
     * count that is shown must be worked out by the code that reads this object.
     */
    private int visitNum;
    private int visitNumBase;
    private String description;
    private String columnName;
    private int feeType;
    private String image;
    private String imageWeb;
    private int positionType;
    /**
     * arrayIndex is only stored; nothing here keeps it in step with the item's real place in a
     * list.
     */
    private int arrayIndex;
    /**
     * The flag fields are named isNew and isHot, but their accessors follow the bean pattern as
     * isNew()/setNew and isHot()/setHot. A mapper that goes by bean accessors therefore sees them
     * as properties new and hot.
     */
    private boolean isNew;
    private boolean isHot;

    public String getId()
    {
        return id;
    }

    public void setId(String id)
    {
        this.id = id;
    }

    public String getName()
    {
        return name;
    }

    public void setName(String name)
    {
        this.name = name;
    }

    public int getItemType()
    {
        return itemType;
    }

    public void setItemType(int itemType)
    {
        this.itemType = itemType;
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

    public String getDescription()
    {
        return description;
    }

    public void setDescription(String description)
    {
        this.description = description;
    }

    public String getColumnName()
    {
        return columnName;
    }

    public void setColumnName(String columnName)
    {
        this.columnName = columnName;
    }

    public int getFeeType()
    {
        return feeType;
    }

    public void setFeeType(int feeType)
    {
        this.feeType = feeType;
    }

    public String getImage()
    {
        return image;
    }

    public void setImage(String image)
    {
        this.image = image;
    }

    public String getImageWeb()
    {
        return imageWeb;
    }

    public void setImageWeb(String imageWeb)
    {
        this.imageWeb = imageWeb;
    }

    public int getPositionType()
    {
        return positionType;
    }

    public void setPositionType(int positionType)
    {
        this.positionType = positionType;
    }

    public int getArrayIndex()
    {
        return arrayIndex;
    }

    public void setArrayIndex(int arrayIndex)
    {
        this.arrayIndex = arrayIndex;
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
}
