package com.selrito.androidtv.mvp.data

import api.ApiResult

/**
 * Program search result.
 */
data class SearchProgramData(
    val list: SearchProgramList
) : ApiResult()
