package com.selrito.androidtv.util;

import android.view.View;

/**
 * Ids for views made in code, so that focus can name them.
 */
public class ViewIdGenerator
{
    public static int generateViewId()
    {
        return View.generateViewId();
    }
}
