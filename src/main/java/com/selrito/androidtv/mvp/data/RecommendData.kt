package com.selrito.androidtv.mvp.data

import api.ApiResult

/**
 * Recommend page.
 */
data class RecommendData(
    val recommend_list: List<Recommend>,
    val column_list: List<Column>,
    val rebo_list: List<Rebo>,
    val zhuanlan_list: List<Zhuanlan>
) : ApiResult()
