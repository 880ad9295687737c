/*
 * Plain holder for one card or coupon of the user's list: a name, finish time, verify code, image
 * and two flags, set through its setters and read through its getters, with no checks of its own.
 */
package com.selrito.androidtv.entity;

/**
 * One card or coupon of the user's card list.
 */
public class CardInfo
{
    private String giftName;
    /**
     * Kept as the text given; nothing here parses or compares it.
     */
    private String timeFinish;
    /**
     * True for a card already used; Constant's grey image filter is described for used and expired
     * cards.
     */
    private boolean used;
    private String verifyCode;
    private String image;
    /**
     * Expired flag, set independently of the used flag.
     */
    private boolean overTime;

    public String getGiftName()
    {
        return giftName;
    }

    public void setGiftName(String giftName)
    {
        this.giftName = giftName;
    }

    public String getTimeFinish()
    {
        return timeFinish;
    }

    public void setTimeFinish(String timeFinish)
    {
        this.timeFinish = timeFinish;
    }

    public boolean isUsed()
    {
        return used;
    }

    public void setUsed(boolean used)
    {
        this.used = used;
    }

    public String getVerifyCode()
    {
        return verifyCode;
    }

    public void setVerifyCode(String verifyCode)
    {
        this.verifyCode = verifyCode;
    }

    public String getImage()
    {
        return image;
    }

    public void setImage(String image)
    {
        this.image = image;
    }

    public boolean isOverTime()
    {
        return overTime;
    }

    public void setOverTime(boolean overTime)
    {
        this.overTime = overTime;
    }
}
