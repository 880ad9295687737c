package event

/** Asks MainActivity to select the tab of [tabType]; [postFocus] also moves focus to its page. */
class TabSwitchEvent(val tabType: Int, val postFocus: Boolean = true)
