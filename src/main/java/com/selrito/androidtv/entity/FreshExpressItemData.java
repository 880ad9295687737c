/*
 * Plain holder for one fresh-express entry: its id, text content and image, each null until set.
 */
package com.selrito.androidtv.entity;

/**
 * One fresh-express entry.
 */
public class FreshExpressItemData
{
    private String content;
    private String id;
    private String image;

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
}
