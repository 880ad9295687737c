/*
 * Plain holder for one hot search word and its count.
 */
package com.selrito.androidtv.entity;

/**
 * One hot search word and its count.
 */
public class HotSearchItem
{
    private String name;
    /**
     * The count is kept as text, not as a number.
     */
    private String count;

    public String getName()
    {
        return name;
    }

    public void setName(String name)
    {
        this.name = name;
    }

    public String getCount()
    {
        return count;
    }

    public void setCount(String count)
    {
        this.count = count;
    }
}
