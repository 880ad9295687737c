/*
 * API result that carries the user's list of UserCard entries.
 */
package com.selrito.androidtv.mvp.data

import api.ApiResult

data class CardListData (
    val user_card_list: List<UserCard>
): ApiResult() {
}
