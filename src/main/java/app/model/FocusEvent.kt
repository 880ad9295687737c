package app.model

/** Gives focus back to the view tagged [tag]. */
class FocusEvent(val tag: String?)
