package model

/**
 * A banner row: an image ([imageUrl], a URL or a drawable id), a title ([titleResId] wins over
 * [title] when not 0), and an optional background colour resource and height (0 = unset).
 */
class BannerItem @JvmOverloads constructor(
    val imageUrl: Any?,
    val title: String? = null,
    val titleResId: Int = 0,
    val backgroundColor: Int = 0,
    val height: Int = 0,
)
