package com.selrito.androidtv.mvp.data

import api.ApiResult

/**
 * Video theme page.
 */
data class VideoThemeData(
    val theme_detail: ThemeDetail
) : ApiResult()
