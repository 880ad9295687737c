package poi

/**
 * A place offered while the user types a search on the map: its name and address and the city it
 * lies in.
 */
interface PoiSuggestion {
    fun getName(): String
    fun getCity(): String
    fun getAddress(): String
}
