package com.selrito.androidtv.mvp.data

/**
 * Sign-in (-2) or card-exchange (17) card of the person page.
 */
data class SignInLocalData(
    val type: Int,
    val points: Int,
    val isSign: Int
)
