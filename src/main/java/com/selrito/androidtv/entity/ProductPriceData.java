/*
 * Holds one priced option as plain fields, each read back exactly as it was set. Nothing ties it
 * to a ProductItemData except the productID text it carries.
 */
package com.selrito.androidtv.entity;

/**
 * One price of a product package; the period is in days.
 */
public class ProductPriceData
{
    private String productID;
    private String itemPeriod;
    /**
     * Both prices are doubles that start at 0.0, so an option whose prices were never set reads
     * 0.0. Amounts such as 0.1 are not exact in binary, so showing or comparing them needs
     * rounding of its own.
     */
    private double newPrice;
    private double oldPrice;
    private String saleDesc;
    private String label;

    public String getProductID()
    {
        return productID;
    }

    public void setProductID(String productID)
    {
        this.productID = productID;
    }

    public String getItemPeriod()
    {
        return itemPeriod;
    }

    public void setItemPeriod(String itemPeriod)
    {
        this.itemPeriod = itemPeriod;
    }

    public double getNewPrice()
    {
        return newPrice;
    }

    public void setNewPrice(double newPrice)
    {
        this.newPrice = newPrice;
    }

    public double getOldPrice()
    {
        return oldPrice;
    }

    public void setOldPrice(double oldPrice)
    {
        this.oldPrice = oldPrice;
    }

    public String getSaleDesc()
    {
        return saleDesc;
    }

    public void setSaleDesc(String saleDesc)
    {
        this.saleDesc = saleDesc;
    }

    public String getLabel()
    {
        return label;
    }

    public void setLabel(String label)
    {
        this.label = label;
    }
}
