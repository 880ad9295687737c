package paydata

/** A payment a channel's pay SDK reports as done; the server confirms it by [orderId]. */
class PayResult(val orderId: String, val tradeNo: String? = null)
