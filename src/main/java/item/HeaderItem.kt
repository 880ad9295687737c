package item

/** A title row of a list; [style] 1 puts the title at the top-end corner. */
class HeaderItem @JvmOverloads constructor(
    val text: String?,
    val style: Int = 0,
    var isFocusPending: Boolean = false,
)
