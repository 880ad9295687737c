package event

/** Playback on the current page stopped (the page left the foreground). */
class StopEvent
