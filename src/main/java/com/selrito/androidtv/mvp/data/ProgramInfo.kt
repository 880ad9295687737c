package com.selrito.androidtv.mvp.data

/**
 * A program's base info, episodes and related programs.
 */
data class ProgramInfo(
    val program_base_info: ProgramBaseInfo,
    val video_list: List<Video>,
    val related_program_list: List<RelatedProgram>
)
