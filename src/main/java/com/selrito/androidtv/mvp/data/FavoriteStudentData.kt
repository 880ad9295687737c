package com.selrito.androidtv.mvp.data

import api.ApiResult

/**
 * Classmates the user follows.
 */
data class FavoriteStudentData(
    val focus_user_list: List<CommonInterest>
) : ApiResult()
