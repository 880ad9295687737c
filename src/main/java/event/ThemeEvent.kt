package event

/** The app theme changed to style [type] (1 to 6). */
class ThemeEvent(val type: Int) {
    val themeStyle: Int get() = type
}
