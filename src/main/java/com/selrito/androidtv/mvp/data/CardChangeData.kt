/*
 * API result that carries only a message string.
 */
package com.selrito.androidtv.mvp.data

import api.ApiResult

data class CardChangeData(
    val message: String
): ApiResult() {
}
