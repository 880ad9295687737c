/*
 * Holds one order's payment data as flat fields that a caller fills and reads back unchanged.
 * Nothing here ties the fields to type: any of them can be set on any instance, and the reader
 * decides from getType which group to use. Strings start null, the doubles 0.0 and type 0.
 */
package com.selrito.androidtv.entity;

/**
 * Payment data of one order of a multiple-order reply: Alipay sign parameters (type 0) or the WeChat request (type 1).
 */
public class SignInfo
{
    /**
     * price and time describe the order itself. price is stored apart from aliPrice, and nothing
     * keeps the two equal.
     */
    private double price;
    private String time;
    /**
     * type starts at 0, so an instance whose setType was never called reads the same as one that
     * was set to 0 on purpose.
     */
    private int type;
    /**
     * The ali-prefixed strings are stored exactly as given, with no encoding, trimming or
     * signature check, so the reader gets them character for character as the setter received
     * them.
     */
    private String aliSign;
    private String aliTimestamp;
    private String aliInputCharset;
    private String aliBizType;
    private String aliSignType;
    private String aliService;
    private String aliPartner;
    private String aliMethod;
    private String aliCharset;
    /**
     * aliUrl and aliNotifyUrl are two separate fields, and neither is derived from the other.
     */
    private String aliUrl;
    private String aliTradeType;
    /**
     * aliNeedAddress is text, not a boolean, so a reader has to compare its string value.
     */
    private String aliNeedAddress;
    private String aliNotifyUrl;
    private String aliId;
    private String aliName;
    /**
     * aliPrice is a double that starts at 0.0. An amount such as 0.1 is not exact as a binary
     * fraction, so turning it back into text for a request needs explicit formatting.
     */
    private double aliPrice;
    private String aliDesc;
    /**
     * WCUrl and content are plain text held next to the ali-prefixed fields; setting one group
     * does not clear the other.
     */
    private String WCUrl;
    private String content;

    public double getPrice()
    {
        return price;
    }

    public void setPrice(double price)
    {
        this.price = price;
    }

    public String getTime()
    {
        return time;
    }

    public void setTime(String time)
    {
        this.time = time;
    }

    public int getType()
    {
        return type;
    }

    public void setType(int type)
    {
        this.type = type;
    }

    public String getAliSign()
    {
        return aliSign;
    }

    public void setAliSign(String aliSign)
    {
        this.aliSign = aliSign;
    }

    public String getAliTimestamp()
    {
        return aliTimestamp;
    }

    public void setAliTimestamp(String aliTimestamp)
    {
        this.aliTimestamp = aliTimestamp;
    }

    public String getAliInputCharset()
    {
        return aliInputCharset;
    }

    public void setAliInputCharset(String aliInputCharset)
    {
        this.aliInputCharset = aliInputCharset;
    }

    public String getAliBizType()
    {
        return aliBizType;
    }

    public void setAliBizType(String aliBizType)
    {
        this.aliBizType = aliBizType;
    }

    public String getAliSignType()
    {
        return aliSignType;
    }

    public void setAliSignType(String aliSignType)
    {
        this.aliSignType = aliSignType;
    }

    public String getAliService()
    {
        return aliService;
    }

    public void setAliService(String aliService)
    {
        this.aliService = aliService;
    }

    public String getAliPartner()
    {
        return aliPartner;
    }

    public void setAliPartner(String aliPartner)
    {
        this.aliPartner = aliPartner;
    }

    public String getAliMethod()
    {
        return aliMethod;
    }

    public void setAliMethod(String aliMethod)
    {
        this.aliMethod = aliMethod;
    }

    public String getAliCharset()
    {
        return aliCharset;
    }

    public void setAliCharset(String aliCharset)
    {
        this.aliCharset = aliCharset;
    }

    public String getAliUrl()
    {
        return aliUrl;
    }

    public void setAliUrl(String aliUrl)
    {
        this.aliUrl = aliUrl;
    }

    public String getAliTradeType()
    {
        return aliTradeType;
    }

    public void setAliTradeType(String aliTradeType)
    {
        this.aliTradeType = aliTradeType;
    }

    public String getAliNeedAddress()
    {
        return aliNeedAddress;
    }

    public void setAliNeedAddress(String aliNeedAddress)
    {
        this.aliNeedAddress = aliNeedAddress;
    }

    public String getAliNotifyUrl()
    {
        return aliNotifyUrl;
    }

    public void setAliNotifyUrl(String aliNotifyUrl)
    {
        this.aliNotifyUrl = aliNotifyUrl;
    }

    public String getAliId()
    {
        return aliId;
    }

    public void setAliId(String aliId)
    {
        this.aliId = aliId;
    }

    public String getAliName()
    {
        return aliName;
    }

    public void setAliName(String aliName)
    {
        this.aliName = aliName;
    }

    public double getAliPrice()
    {
        return aliPrice;
    }

    public void setAliPrice(double aliPrice)
    {
        this.aliPrice = aliPrice;
    }

    public String getAliDesc()
    {
        return aliDesc;
    }

    public void setAliDesc(String aliDesc)
    {
        this.aliDesc = aliDesc;
    }

    public String getWCUrl()
    {
        return WCUrl;
    }

    public void setWCUrl(String WCUrl)
    {
        this.WCUrl = WCUrl;
    }

    public String getContent()
    {
        return content;
    }

    public void setContent(String content)
    {
        this.content = content;
    }
}
