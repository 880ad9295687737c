package model

/** The follow state of student [id] is now [status]. */
class InterestEvent(val id: String?, val status: Int)
