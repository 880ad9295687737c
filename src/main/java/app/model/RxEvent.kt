package app.model

/** The home tab was selected in place. */
class RxEvent
