package model

/** Scrolls the program list to [row]; the re-posted copy ([handled] = true) asks the card there to take focus. */
class FocusRowEvent(val row: Int, val handled: Boolean) {
    val isFocusRequested: Boolean get() = handled
}
