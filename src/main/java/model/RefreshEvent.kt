package model

/** A list item that reloads its page when clicked. */
class RefreshEvent
