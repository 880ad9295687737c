package com.selrito.androidtv.mvp.data

import api.ApiResult

/**
 * Hot-play list.
 */
data class ReboListData(
    val rebo_list: List<Rebo>
) : ApiResult()
