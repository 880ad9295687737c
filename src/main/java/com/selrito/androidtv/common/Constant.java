package com.selrito.androidtv.common;

/**
 * Constants shared by the old version's screens.
 */
public class Constant
{
    /** ColorMatrix that turns an image grey (used cards and expired cards). */
    public static final float[] IMG_FILTER_GRAY = new float[] {
            0.33f, 0.59f, 0.11f, 0, 0,
            0.33f, 0.59f, 0.11f, 0, 0,
            0.33f, 0.59f, 0.11f, 0, 0,
            0, 0, 0, 1, 0
    };
}
