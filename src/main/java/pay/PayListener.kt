package pay

/** The outcome of a payment: [payType] is the handler's pay type, -1 for an unknown failure. */
interface PayListener {
    fun onSuccess(payType: Int, payData: Any? = null)

    fun onCancel(payType: Int, msg: String? = null)

    fun onError(payType: Int, error: String?)
}
