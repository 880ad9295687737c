package com.selrito.androidtv.mvp.data

import api.ApiResult

/**
 * Find page: recommends and classmates with common interests.
 */
data class FindData(
    val recommend_list: List<Recommend>,
    val common_interest_list: List<CommonInterest>
) : ApiResult()
