package model

/** An empty gap of [width] x [height] px in a list (-1 = match parent, -2 = wrap content). */
class SpaceItem(val width: Int, val height: Int)
