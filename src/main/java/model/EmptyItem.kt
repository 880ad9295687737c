package model

/** The card shown for an empty list; clicking it opens tab [fragment] of the main page. */
class EmptyItem(val fragment: Int)
