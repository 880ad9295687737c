/*
 * Plain holder for one recommended item of a hotspot page: its id and int type, horizontal and
 * vertical images, a video flag, extra name, recommend address, focus and position strings,
 * priority and ext2. It only stores values given to its setters.
 */
package com.selrito.androidtv.entity;

/**
 * One recommended item of a hotspot page.
 */
public class HotspotItemData
{
    private String hotspotID;
    /**
     * Plain int, 0 until set.
     */
    private int hotspotType;
    private String imageURL;
    private boolean video;
    private String imageVertURL;
    private String extName;
    /**
     * Spelled recommandUrl as it stands; stored as given.
     */
    private String recommandUrl;
    /**
     * Kept as one string, just as received; nothing here splits it.
     */
    private String nextFocusIds;
    /**
     * Kept as one string, just as received; nothing here parses it.
     */
    private String coordinatePosition;
    /**
     * Plain int, 0 until set.
     */
    private int priority;
    private String ext2;

    public String getHotspotID()
    {
        return hotspotID;
    }

    public void setHotspotID(String hotspotID)
    {
        this.hotspotID = hotspotID;
    }

    public int getHotspotType()
    {
        return hotspotType;
    }

    public void setHotspotType(int hotspotType)
    {
        this.hotspotType = hotspotType;
    }

    public String getImageURL()
    {
        return imageURL;
    }

    public void setImageURL(String imageURL)
    {
        this.imageURL = imageURL;
    }

    public boolean isVideo()
    {
        return video;
    }

    public void setVideo(boolean video)
    {
        this.video = video;
    }

    public String getImageVertURL()
    {
        return imageVertURL;
    }

    public void setImageVertURL(String imageVertURL)
    {
        this.imageVertURL = imageVertURL;
    }

    public String getExtName()
    {
        return extName;
    }

    public void setExtName(String extName)
    {
        this.extName = extName;
    }

    public String getRecommandUrl()
    {
        return recommandUrl;
    }

    public void setRecommandUrl(String recommandUrl)
    {
        this.recommandUrl = recommandUrl;
    }

    public String getNextFocusIds()
    {
        return nextFocusIds;
    }

    public void setNextFocusIds(String nextFocusIds)
    {
        this.nextFocusIds = nextFocusIds;
    }

    public String getCoordinatePosition()
    {
        return coordinatePosition;
    }

    public void setCoordinatePosition(String coordinatePosition)
    {
        this.coordinatePosition = coordinatePosition;
    }

    public int getPriority()
    {
        return priority;
    }

    public void setPriority(int priority)
    {
        this.priority = priority;
    }

    public String getExt2()
    {
        return ext2;
    }

    public void setExt2(String ext2)
    {
        this.ext2 = ext2;
    }
}
