package auth

import android.content.Context

/** A channel's account login; [data] is what the channel's SDK needs, if anything. */
abstract class BaseLogin {
    abstract fun login(context: Context, data: Any?, callback: LoginCallback)
}
