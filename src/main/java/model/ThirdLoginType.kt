package model

/** A user signed in through a channel account: the login method, its login info and profile. */
class ThirdLoginType(
    private val openId: String,
    private val info: String,
    private val nickname: String? = null,
    private val avatar: String? = null,
) {
    fun openId(): String = openId

    fun info(): String = info

    fun nickname(): String? = nickname

    fun avatar(): String? = avatar
}
