package com.selrito.androidtv.mvp.data

import api.ApiResult

/**
 * Products offered in the order dialog.
 */
data class OrderProductData(
    val product_detail_list: List<ProductDetail>?
) : ApiResult()
