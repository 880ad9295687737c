package com.selrito.androidtv.mvp.data

/**
 * Help centre content.
 */
data class CustomerServiceCenterData(
    val gk_list: List<ServiceQA>,
    val ff_list: List<ServiceQA>,
    val zh_list: List<ServiceQA>,
    val current_list: List<CurrentDevice>
)
