package model

/** Scrolls a students list to [position]; [isConsumed] marks a re-posted copy. */
class StudentsEvent(val position: Int, val isConsumed: Boolean = false)
