package com.selrito.androidtv.mvp.data

import api.ApiResult

/**
 * Person page, play history and favourites lists.
 */
data class PersonData(
    val user_info: UserInfo,
    val current_point: Int,
    val card_count: Int,
    var is_sign: Int,
    var is_sign_activity: Int,
    val play_list: List<Play>,
    val favorite_list: List<Favorite>,
    val favorite_teacher_list: List<FavoriteTeacher>,
    val focus_user_list: List<CommonInterest>
) : ApiResult()
