package pay

import android.content.Context

/**
 * A payment handler. [pay] starts a payment of [data] (the product as JSON) and reports the
 * outcome to the listener; a handler is attached to the screen that shows it while that is open.
 */
abstract class BasePay {
    var context: Context? = null
        private set
    var listener: PayListener? = null
        private set

    open fun pay(context: Context, data: String, callback: PayListener) {
        this.context = context
        this.listener = callback
    }

    open fun onAttach(context: Context) {
        this.context = context
    }

    open fun onDetach(context: Context) {
        this.context = null
        this.listener = null
    }
}

fun BasePay.attach(context: Context) = onAttach(context)

fun BasePay.detach(context: Context) = onDetach(context)
