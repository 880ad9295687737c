package app.model

/** The focused sub-column changed; [focusId] is the view id down-focus should go to. */
class ColumnFocusEvent(val focusId: Int) {
    val id: Int get() = focusId
}
