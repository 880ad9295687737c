package com.selrito.androidtv.mvp.data

import api.ApiResult

/**
 * Classmates with common interests.
 */
data class CommonInterestListData(
    val common_interest_list: List<CommonInterest>
) : ApiResult()
