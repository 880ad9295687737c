/*
 * Holds one product's fields for whichever code fills and reads it. Every setter stores its
 * argument as given and every getter returns it unchanged, with no checks or defaults, so each
 * field reads null until it is set. The product's own price and time stay as text here, while its
 * priced options sit in the list of ProductPriceData entries.
 */
package com.selrito.androidtv.entity;

import java.util.ArrayList;

/**
 * One product package with its prices.
 */
public class ProductItemData
{
    private String bgColor;
    private String keyWords;
    private String description;
    private String priceNew;
    private String productID;
    private String productName;
    private String time;
    /**
     * The list is held by reference: getPriceList returns the same ArrayList that was given to
     * setPriceList, so adding to it or clearing it from outside also changes this product.
     */
    private ArrayList<ProductPriceData> priceList;

    public String getBgColor()
    {
        return bgColor;
    }

    public void setBgColor(String bgColor)
    {
        this.bgColor = bgColor;
    }

    public String getKeyWords()
    {
        return keyWords;
    }

    public void setKeyWords(String keyWords)
    {
        this.keyWords = keyWords;
    }

    public String getDescription()
    {
        return description;
    }

    public void setDescription(String description)
    {
        this.description = description;
    }

    public String getPriceNew()
    {
        return priceNew;
    }

    public void setPriceNew(String priceNew)
    {
        this.priceNew = priceNew;
    }

    public String getProductID()
    {
        return productID;
    }

    public void setProductID(String productID)
    {
        this.productID = productID;
    }

    public String getProductName()
    {
        return productName;
    }

    public void setProductName(String productName)
    {
        this.productName = productName;
    }

    public String getTime()
    {
        return time;
    }

    public void setTime(String time)
    {
        this.time = time;
    }

    public ArrayList<ProductPriceData> getPriceList()
    {
        return priceList;
    }

    public void setPriceList(ArrayList<ProductPriceData> priceList)
    {
        this.priceList = priceList;
    }
}
