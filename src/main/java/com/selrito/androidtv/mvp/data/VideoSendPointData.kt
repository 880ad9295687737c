package com.selrito.androidtv.mvp.data

import api.ApiResult

/**
 * Points given for watching.
 */
data class VideoSendPointData(
    val point: Int
) : ApiResult()
