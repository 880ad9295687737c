package item

/** The clickable last row of a list ("back to top"); [tag] is its text. */
class FooterItem(val tag: String?)
