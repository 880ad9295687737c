package model

/** An icon card that opens page [pageCode]; [imageUrl] wins over [imageRes]. */
class IconItem @JvmOverloads constructor(
    val pageCode: Int,
    val imageUrl: String?,
    val imageRes: Int = 0,
    val title: String? = null,
    val keywords: String? = null,
)
