/*
 * Row page whose content is chosen by its "dialog_id" argument. Loading cancels and then
 * re-requests that id through a CustomIPresenter. The selector returned by onDismissDialog gives
 * every item a CustomPresenter that reports clicks back here. Clicks on DetailArr items are
 * tracked together with the dialog id and, depending on item type, close the enclosing
 * DialogFragment or the activity.
 */
package com.selrito.androidtv.ui.fragment

import android.content.Context
import androidx.fragment.app.DialogFragment
import com.msisuzney.tv.waterfallayout.leanback.Presenter
import com.selrito.androidtv.R
import com.selrito.androidtv.mvp.data.DetailArr
import app.presenter.BasePresenter
import com.selrito.androidtv.mvp.ipresenter.CustomIPresenter
import app.presenter2.CustomPresenter
import log.Logger
import com.msisuzney.tv.waterfallayout.leanback.PresenterSelector
import app.common.AnalysisUtil

class CustomFragment : BaseFragment() {

    private var dialogId: String? = null

    override fun getTitle(): String {
        return getString(R.string.title_custom_dialog)
    }

    override fun onContextReady(context: Context) {
    }

    /**
     * requireArguments throws if no arguments were set; a missing key yields a null id, which is
     * logged and passed on as it is. Cancelling before requesting stops an earlier request for the
     * id from running alongside the new one.
     */
    override fun loadContent(silent: Boolean, body: () -> Unit) {
        dialogId = requireArguments().getString("dialog_id")
        Logger.log("DialogID", dialogId)
        getPresenter<CustomIPresenter>()?.cancel(dialogId)
        getPresenter<CustomIPresenter>()?.requestData(dialogId)
    }

    override fun createPresenter(): BasePresenter {
        return CustomIPresenter()
    }

    /**
     * The base factory's built-in types still get their presenters; every other item gets none.
     */
    override fun createAdapterItem(item: Any?): Presenter? {
        return null
    }

    override fun onItemClick(item: Any?) {
        // The base handling for footer and header clicks runs first. Then a DetailArr with name
        // "Buy" under dialog id "d1" is tracked as "d1_Buy".
        super.onItemClick(item)
        val isDetail = item is DetailArr
        if (isDetail) {
            AnalysisUtil.trackEvent(requireContext(), "custom_window", "${dialogId}_${(item as DetailArr).name}")
        }
        // Type 51 dismisses the hosting dialog, type 52 closes the activity
        if (isDetail) {
            when ((item as DetailArr).item_type.toInt()) {
                51 -> if (parentFragment is DialogFragment) {
                    (parentFragment as DialogFragment).dismissAllowingStateLoss()
                }
                52 -> requireActivity().finish()
            }
        } else if (item is Int && item == 51 && parentFragment is DialogFragment) {
            (parentFragment as DialogFragment).dismissAllowingStateLoss()
        }
    }

    /**
     * The item argument is ignored, so every item, whatever its type, gets a fresh
     * CustomPresenter.
     */
    override fun onDismissDialog(): PresenterSelector {
        return object : PresenterSelector() {
            override fun getPresenter(item: Any?): Presenter {
                return CustomPresenter().withListener(this@CustomFragment)
            }
        }
    }
}
