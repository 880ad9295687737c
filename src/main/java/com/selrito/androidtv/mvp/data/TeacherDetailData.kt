package com.selrito.androidtv.mvp.data

import api.ApiResult

/**
 * One teacher with programs; is_favorite_teacher is 1 when followed.
 */
data class TeacherDetailData(
    val teacher_base_info: TeacherBaseInfo,
    val program_list: List<TeacherProgram>,
    var is_favorite_teacher: Int
) : ApiResult()
