package event

/** The name of the video now shown is [name]. */
class NameChangeEvent(val name: String?)
