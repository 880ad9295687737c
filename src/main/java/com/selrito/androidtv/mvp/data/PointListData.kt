package com.selrito.androidtv.mvp.data

import api.ApiResult

/**
 * The user's points and their history.
 */
data class PointListData(
    val user_point_obj: PointObject?,
    val point_list: List<PointListItem>?
) : ApiResult()
