package app.model

/**
 * A clickable card that opens item [type] with [text] as content and [ext] as extra
 * (Navigator.openPersonItem); [imageUrl] wins over [imageRes].
 */
class ClickableItem @JvmOverloads constructor(
    val type: Int,
    val imageUrl: String?,
    val imageRes: Int = 0,
    val text: String? = null,
    val ext: String? = null,
)
