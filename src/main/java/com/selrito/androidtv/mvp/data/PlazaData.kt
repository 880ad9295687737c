package com.selrito.androidtv.mvp.data

import api.ApiResult

/**
 * Plaza page: recommends and rows of columns.
 */
data class PlazaData(
    val recommend_list: List<Recommend>,
    val column_list: List<List<Column>>
) : ApiResult()
