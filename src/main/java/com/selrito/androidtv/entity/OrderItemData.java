/*
 * Plain holder for one order of the user's order history: the ordered item, its price and status,
 * time fields, channel and sales text. It only stores what its setters receive; numbers are 0,
 * flags false and strings null until set.
 */
package com.selrito.androidtv.entity;

/**
 * One order of the order history.
 */
public class OrderItemData
{
    private String comment;
    private String content;
    private String id;
    private String image;
    private String itemID;
    /**
     * Plain int, 0 until set.
     */
    private int itemTime;
    /**
     * Type of the ordered item, separate from orderType below.
     */
    private int itemType;
    private int orderType;
    /**
     * Kept as text, exactly as received, with no rounding.
     */
    private String price;
    /**
     * Plain int, 0 until set.
     */
    private int status;
    /**
     * Times are kept as the strings given, not parsed.
     */
    private String timeAdded;
    private String timeFinish;
    /**
     * Expired flag, false until set.
     */
    private boolean outofDate;
    private String channelID;
    /**
     * Plain int, 0 until set, kept beside the channel id string.
     */
    private int channelType;
    private String salesDesc;

    public String getComment()
    {
        return comment;
    }

    public void setComment(String comment)
    {
        this.comment = comment;
    }

    public String getContent()
    {
        return content;
    }

    public void setContent(String content)
    {
        this.content = content;
    }

    public String getId()
    {
        return id;
    }

    public void setId(String id)
    {
        this.id = id;
    }

    public String getImage()
    {
        return image;
    }

    public void setImage(String image)
    {
        this.image = image;
    }

    public String getItemID()
    {
        return itemID;
    }

    public void setItemID(String itemID)
    {
        this.itemID = itemID;
    }

    public int getItemTime()
    {
        return itemTime;
    }

    public void setItemTime(int itemTime)
    {
        this.itemTime = itemTime;
    }

    public int getItemType()
    {
        return itemType;
    }

    public void setItemType(int itemType)
    {
        this.itemType = itemType;
    }

    public int getOrderType()
    {
        return orderType;
    }

    public void setOrderType(int orderType)
    {
        this.orderType = orderType;
    }

    public String getPrice()
    {
        return price;
    }

    public void setPrice(String price)
    {
        this.price = price;
    }

    public int getStatus()
    {
        return status;
    }

    public void setStatus(int status)
    {
        this.status = status;
    }

    public String getTimeAdded()
    {
        return timeAdded;
    }

    public void setTimeAdded(String timeAdded)
    {
        this.timeAdded = timeAdded;
    }

    public String getTimeFinish()
    {
        return timeFinish;
    }

    public void setTimeFinish(String timeFinish)
    {
        this.timeFinish = timeFinish;
    }

    public boolean isOutofDate()
    {
        return outofDate;
    }

    public void setOutofDate(boolean outofDate)
    {
        this.outofDate = outofDate;
    }

    public String getChannelID()
    {
        return channelID;
    }

    public void setChannelID(String channelID)
    {
        this.channelID = channelID;
    }

    public int getChannelType()
    {
        return channelType;
    }

    public void setChannelType(int channelType)
    {
        this.channelType = channelType;
    }

    public String getSalesDesc()
    {
        return salesDesc;
    }

    public void setSalesDesc(String salesDesc)
    {
        this.salesDesc = salesDesc;
    }
}
