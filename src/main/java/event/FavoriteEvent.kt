package event

/** The teacher's favourite state is now [favorite] (1 = favourite). */
class FavoriteEvent(val favorite: Int)
