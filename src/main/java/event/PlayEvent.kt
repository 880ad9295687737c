package event

/** The video with rx tag [tag] is now playing. */
class PlayEvent(val tag: String?)
