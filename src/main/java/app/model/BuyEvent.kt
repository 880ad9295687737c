package app.model

/** A purchase for column [columnId] finished. */
class BuyEvent(val columnId: String?)
