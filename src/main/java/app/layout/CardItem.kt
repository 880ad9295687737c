package app.layout

/**
 * One cell of a [CardRow]: its [data] drawn at ([x], [y]) inside the row with the given size in
 * px (-1 = match parent, -2 = wrap content). [viewType] -1 = the default presenter.
 */
class CardItem {
    var x: Int = 0
    var y: Int = 0
    var width: Int = -2
    var height: Int = -2
    var viewType: Int = -1
    var data: Any? = null
}
