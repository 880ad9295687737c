package app.event

/** Asks the login card to take focus. */
class LoginEvent
