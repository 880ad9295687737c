/*
 * Holds one wallet entry as plain fields, each returned unchanged; the amounts are doubles that
 * start at 0.0 and the text fields start null.
 */
package com.selrito.androidtv.entity;

/**
 * One wallet entry; is_used is kept as the server's "1"/"0" text.
 */
public class WalletItemData
{
    private double amount;
    private double amountLeft;
    private String name;
    /**
     * time and timeStr are two strings set separately; nothing here derives one from the other.
     */
    private String time;
    private String timeStr;
    private String used;
    private String image;

    public double getAmount()
    {
        return amount;
    }

    public void setAmount(double amount)
    {
        this.amount = amount;
    }

    public double getAmountLeft()
    {
        return amountLeft;
    }

    public void setAmountLeft(double amountLeft)
    {
        this.amountLeft = amountLeft;
    }

    public String getName()
    {
        return name;
    }

    public void setName(String name)
    {
        this.name = name;
    }

    public String getTime()
    {
        return time;
    }

    public void setTime(String time)
    {
        this.time = time;
    }

    public String getTimeStr()
    {
        return timeStr;
    }

    public void setTimeStr(String timeStr)
    {
        this.timeStr = timeStr;
    }

    /**
     * Despite its name, isUsed returns the stored String rather than a boolean. Callers compare
     * text, for example "1".equals(item.isUsed()), and an entry that was never set gives null.
     */
    public String isUsed()
    {
        return used;
    }

    public void setUsed(String used)
    {
        this.used = used;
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
