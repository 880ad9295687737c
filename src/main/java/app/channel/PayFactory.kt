package app.channel

import pay.BasePay

/** The pay handler of the channel's pay method, loaded by class name; null when the build has none. */
object PayFactory {
    fun getPay(): BasePay? {
        val className = AppConfig.getChannel().payMethod.handlerClassName ?: return null
        return try {
            Class.forName(className).getDeclaredConstructor().newInstance() as BasePay
        } catch (e: ReflectiveOperationException) {
            null
        } catch (e: ClassCastException) {
            null
        }
    }
}
