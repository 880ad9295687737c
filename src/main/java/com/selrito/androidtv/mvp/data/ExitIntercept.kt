package com.selrito.androidtv.mvp.data

/**
 * Popup shown on leaving; item_type "50" is a popup whose id is item_content.
 */
data class ExitIntercept(
    val item_type: String,
    val item_content: String,
    val item_ext: String?
)
