package event

/** Shows or hides a red point on a tab: [type] 3 = person tab, 4 = message tab. */
class PointEvent(val type: Int, val show: Boolean)
