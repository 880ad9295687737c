package model

/** The user's available points are now [points]. */
class PointsUpdatedEvent(val points: Int)
