package com.selrito.androidtv.mvp.data

import api.ApiResult

/**
 * Result of choosing an avatar: its image.
 */
data class HeaderUpdateData(
    val head_portrait: String
) : ApiResult()
