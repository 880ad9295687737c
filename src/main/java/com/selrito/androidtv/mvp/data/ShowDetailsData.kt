package com.selrito.androidtv.mvp.data

import api.ApiResult

/**
 * Program detail.
 */
data class ShowDetailsData(
    val program_info: ProgramInfo,
    val teacher_info: TeacherInfo?
) : ApiResult()
