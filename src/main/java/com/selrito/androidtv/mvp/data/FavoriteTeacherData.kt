package com.selrito.androidtv.mvp.data

import api.ApiResult

/**
 * Teachers the user follows.
 */
data class FavoriteTeacherData(
    val favorite_teacher_list: List<FavoriteTeacher>
) : ApiResult()
