package event

import com.selrito.androidtv.mvp.data.UserCard

/** A user card's state changed. */
class CardChangeEvent(val card: UserCard)
