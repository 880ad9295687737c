package app.layout

/** A row of a waterfall list, [width] x [height] px, holding absolutely placed [items]. */
class CardRow(val width: Int, val height: Int) {
    var items: List<CardItem> = ArrayList()

    /** The same as [items]. */
    var cards: List<CardItem>
        get() = items
        set(value) {
            items = value
        }
}
