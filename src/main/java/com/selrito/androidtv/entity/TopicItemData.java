/*
 * Holds one topic's id, name and two image addresses as text; each getter returns what its setter
 * stored, or null before any set.
 */
package com.selrito.androidtv.entity;

/**
 * One column (topic) of the topic list.
 */
public class TopicItemData
{
    private String id;
    private String name;
    private String imageURL;
    /**
     * imageBackURL is stored apart from imageURL, and a null one is not filled in from the other.
     */
    private String imageBackURL;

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

    public String getImageURL()
    {
        return imageURL;
    }

    public void setImageURL(String imageURL)
    {
        this.imageURL = imageURL;
    }

    public String getImageBackURL()
    {
        return imageBackURL;
    }

    public void setImageBackURL(String imageBackURL)
    {
        this.imageBackURL = imageBackURL;
    }
}
