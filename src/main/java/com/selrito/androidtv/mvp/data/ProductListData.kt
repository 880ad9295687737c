package com.selrito.androidtv.mvp.data

import api.ApiResult

/**
 * Products to order, or to exchange for points.
 */
data class ProductListData(
    val product_list: List<Product>
) : ApiResult()
