package app.model

/** The favourite state of program [id] is now [favorite] (1 = favourite). */
class PlayEvent2(val id: String?, val favorite: Int)
