package event

/** The signed-in user or the user's rights changed. */
class UserChangeEvent
