package com.selrito.androidtv.mvp.data

import api.ApiResult

/**
 * Server-defined popup window.
 */
data class CustomDialogData(
    val pop_up_window_obj: PopUpWindowObj
) : ApiResult()
