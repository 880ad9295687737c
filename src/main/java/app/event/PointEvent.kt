package app.event

/** The points list reached the item at [dataIndex]. */
class PointEvent(val dataIndex: Int)
