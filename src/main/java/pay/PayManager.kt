package pay

import app.channel.AppConfig

/** The pay type the server is told about: the code of the channel's pay method. */
object PayManager {
    fun getPayType(): Int = AppConfig.getChannel().payMethod.code
}
