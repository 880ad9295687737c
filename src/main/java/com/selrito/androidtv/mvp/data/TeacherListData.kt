package com.selrito.androidtv.mvp.data

import api.ApiResult

/**
 * Teachers grouped by column.
 */
data class TeacherListData(
    val teacher_array: List<TeacherArray>
) : ApiResult()
