package item

/** The tab bar hands focus to the page of [pageIndex]; [restoreFocus] returns it to the last focused view. */
class FocusChangeEvent(val pageIndex: Int, val restoreFocus: Boolean)
