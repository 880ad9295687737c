package suggestion

import com.baidu.mapapi.search.sug.SuggestionResult
import poi.PoiSuggestion

/**
 * A suggestion of the map search shown in the suggestion list.
 */
class SuggestionItem(private val info: SuggestionResult.SuggestionInfo) : PoiSuggestion {
    override fun getName(): String = info.key ?: ""
    override fun getCity(): String = info.city ?: ""
    override fun getAddress(): String = info.address?.takeIf { it.isNotBlank() } ?: (info.key ?: "")
}
