package model

/** A page of [type] was left. */
class ExitEvent(val type: Int)
