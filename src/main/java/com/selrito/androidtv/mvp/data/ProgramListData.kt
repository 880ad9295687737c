package com.selrito.androidtv.mvp.data

import api.ApiResult

/**
 * Programs of a column with its sub-column labels.
 */
data class ProgramListData(
    val column_name: String,
    val recommend_list: List<Recommend>,
    val child_label_list: List<ChildLabel>,
    val program_list: ArrayList<Program>
) : ApiResult()
