package com.selrito.androidtv.mvp.data

import api.ApiResult

/**
 * The user's orders.
 */
data class MyOrderListData(
    val order_list: List<Order>
) : ApiResult()
