package model

/** Points changed by [points]; [signedFlag] is non-zero when the change came from signing in. */
class PointsChangedEvent(val points: Int, val signedFlag: Int)
