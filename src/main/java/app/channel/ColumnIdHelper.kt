package app.channel

import app.common.CommonUtil
import com.selrito.androidtv.R

/**
 * Column-id helpers shared by the column cards and the program list: the analytics label of a
 * column and the footer text shown under its programs.
 */
object ColumnIdHelper {

    /** The analytics value reported when a column card is opened, e.g. "column_101". */
    fun getEventValue(columnId: String?): String = "column_" + (columnId ?: "")

    /** The footer under a column's program list. */
    fun getFooterText(columnId: String?): String = CommonUtil.getStringRes(R.string.footer_hint)
}
