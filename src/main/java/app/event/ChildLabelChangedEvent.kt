package app.event

import com.selrito.androidtv.mvp.data.ChildLabel

/** The selected child label moved from [firstLabel] to [secondLabel]. */
class ChildLabelChangedEvent(val firstLabel: ChildLabel?, val secondLabel: ChildLabel?)
