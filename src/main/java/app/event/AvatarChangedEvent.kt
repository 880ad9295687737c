package app.event

/** The user's avatar is now [avatarUrl]. */
class AvatarChangedEvent(val avatarUrl: String?)
