/*
 * Checks an id, fetches popup detail data in a coroutine on the main scope, and turns that data
 * into positioned card items. These are appended to the view as a single row. requestData leads
 * into showPopUpWindows once the data arrives. Any failure shows a data-error alert.
 */
package com.selrito.androidtv.mvp.ipresenter

import com.selrito.androidtv.R
import com.selrito.androidtv.mvp.data.CustomDialogData
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch
import app.network.DataManager
import utils.AlertUtil
import log.Logger
import app.layout.CardItem
import app.layout.CardRow
import app.common.CommonUtil
import app.presenter.BasePresenter

class CustomIPresenter :BasePresenter(){

    fun requestData( id:String? ){
        // A null or blank id shows the alert and never starts the fetch.
        if( id == null ||  id.isBlank() ){
            AlertUtil.show( view?.context, R.string.data_error )
            return
        }
        Logger.debug( "CustomDialog", "ID:$id"  )
        MainScope().launch {
            try {
                val data = DataManager.getPopupDetail(id).await()
                showPopUpWindows( data )
            } catch ( e: Exception ) {
                AlertUtil.show( view?.context, R.string.data_error )
            }
        }
    }

    fun cancel( id:String? ){

    }

    fun showPopUpWindows( customData:CustomDialogData ){
        val list  = ArrayList<Any>()
        val obj = customData.pop_up_window_obj

        val row = CardRow( -1, -1 )
        val li = ArrayList<CardItem>()
        for( detail in obj.detail_arr ){
            val item = CardItem()
            // coordinate_position holds left, top, right, bottom
            val coordinates = CommonUtil.parseFourInts(detail.coordinate_position)
            // With left 10, top 20, right 110 and bottom 70, the width is 100 and the height is 50
            // before scaling. When parsing returns null, the item is still added but keeps its
            // default size and position and has no data.
            coordinates?.let {
                item.width = CommonUtil.scaleToScreen(it[2] - it[0])
                item.height = CommonUtil.scaleToScreen(it[3] - it[1])
                item.x = CommonUtil.scaleToScreen(it[0])
                item.y = CommonUtil.scaleToScreen(it[1])
                item.data = detail
            }
            li.add(item)
        }
        row.items = li
        list.add( row )
        view?.appendItems(list)
    }
}
