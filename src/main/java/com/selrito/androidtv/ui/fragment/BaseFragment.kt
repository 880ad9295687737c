/*
 * Base for the app's row pages: it creates a presenter when the view is built, receives that
 * presenter's PageView calls, and turns them into row inserts and removals posted to the UI
 * thread. Each row item gets a presenter by type, with unknown types handed to the subclass. After
 * setup it calls the subclass's loadContent silently, passing a body that posts a FocusEvent
 * carrying this page's tag. Scroll distance is summed for toTop. setPageIndex ties focus handling
 * to FocusChangeEvent messages on the EventBus, and onDestroyView tears all of it down.
 */
package com.selrito.androidtv.ui.fragment

import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.FrameLayout
import androidx.annotation.DrawableRes
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.RecyclerView
import com.selrito.androidtv.R
import com.selrito.androidtv.leanback.RowsFragment
import com.selrito.androidtv.mvp.data.PersonData
import com.selrito.androidtv.ui.activity.BaseActivity
import com.selrito.commonlib.ui.AbstractActivity
import app.presenter.ApiObserver
import app.presenter.BasePresenter
import app.presenter.ItemActionListener
import app.presenter.PageView
import model.BannerItem
import app.model.FocusEvent
import item.FocusChangeEvent
import item.FooterItem
import item.HeaderItem
import model.SpaceItem
import app.presenter2.BackTitlePresenter
import app.presenter2.ClickablePresenter
import app.presenter2.TitleImagePresenter
import app.presenter2.WaterfallPresenter
import api.ApiResult
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import com.msisuzney.tv.waterfallayout.leanback.Presenter
import com.msisuzney.tv.waterfallayout.leanback.OnChildViewHolderSelectedListener
import log.Logger
import com.msisuzney.tv.waterfallayout.leanback.PresenterSelector
import app.common.AnalysisUtil
import app.common.CommonUtil
import app.common.DialogManager
import app.common.EventBus
import rx.Subscription
import java.util.ArrayList

abstract class BaseFragment : RowsFragment(), PageView, ItemActionListener {

    /**
     * Built from the class's simple name and the creation time in milliseconds, so instances of
     * one page class created at different moments carry different tags in the FocusEvents they
     * post.
     */
    private var pageTag = "${javaClass.simpleName}_${System.currentTimeMillis()}.toString()}"
    private var presenter: BasePresenter? = null
    /**
     * Running sum of vertical scroll deltas since the view was created or last reset; toTop treats
     * anything above 1 as being away from the top.
     */
    private var scrollOffset = 0
    /**
     * Focused view from the most recently selected row, kept so a FocusChangeEvent with
     * restoreFocus can return focus to it.
     */
    private var focusView: View? = null
    private var busSubscription: Subscription? = null

    private var loadingDialog: Dialog? = null
    private var backgroundLayout: FrameLayout? = null
    /**
     * Stays -1 until setPageIndex; incoming FocusChangeEvents act only when their pageIndex equals
     * this value.
     */
    private var pageIndex = -1
    /**
     * Receives each activity result the hosting AbstractActivity relays once onViewCreated has
     * installed the relay; while null, results are ignored.
     */
    var activityResultListener: ((Int, Int, Intent?) -> Unit)? = null

    fun getPageTag(): String {
        return pageTag
    }

    override fun getContext(): Context? {
        return super.getContext()
    }

    override fun getFragment(): BaseFragment {
        return this
    }

    override fun showToast(str: String) {
        CommonUtil.showToast(str)
    }

    /**
     * Callable from any thread; off the main thread the show is posted. It does nothing while the
     * dialog is null, i.e. before initLoadingDialog or after onDestroyView.
     */
    override fun showLoading() {
        if (CommonUtil.isMainThread()) {
            loadingDialog?.show()
        } else {
            runOnUiThread { loadingDialog?.show() }
        }
    }

    override fun onDismiss() {
        loadingDialog?.dismiss()
    }

    /**
     * The row count is read inside the posted block, so it includes rows added by blocks posted
     * earlier. isAdded is checked when posting, not when the block runs.
     */
    fun postRows(data: ArrayList<Any>) {
        if (isAdded) {
            runOnUiThread {
                addRows(getRowCount(), data)
            }
        }
    }

    fun postRowsAt(position: Int, data: ArrayList<Any>) {
        if (isAdded) {
            runOnUiThread {
                addRows(position, data)
            }
        }
    }

    override fun notifyItemRangeChanged(startPosition: Int, itemCount: Int) {
        // The presenter has dropped these rows and tells the page so; it may insert new ones there.
        runOnUiThread {
            removeRows(startPosition, itemCount)
        }
    }

    override fun clear() {
        super.clear()
    }

    /**
     * Null is ignored rather than passed to the rows container.
     */
    override fun remove(data: Any?) {
        if (data != null) {
            super.remove(data)
        }
    }

    /**
     * Whether body runs, and when, depends entirely on the subclass's loadContent.
     */
    fun runWhenReady(body: () -> Unit) {
        loadContent(true, body)
    }

    fun scrollTo(top: Int) {
        runOnUiThread { super.scrollToPosition(top) }
    }

    /**
     * Header and footer presenters report clicks back to onItemClick here; any other item,
     * including null, is resolved by createAdapterItem and may get no presenter.
     */
    override fun createItemFactory(): PresenterSelector {
        return object : PresenterSelector() {
            override fun getPresenter(item: Any?): Presenter? {
                return when (item) {
                    is BannerItem -> TitleImagePresenter()
                    is SpaceItem -> WaterfallPresenter()
                    is HeaderItem -> BackTitlePresenter().withListener(this@BaseFragment)
                    is FooterItem -> ClickablePresenter().withListener(this@BaseFragment)
                    else -> createAdapterItem(item)
                }
            }
        }
    }

    /**
     * Null and empty lists are skipped, so no UI-thread post is made for them.
     */
    override fun insertItems(position: Int, items: ArrayList<Any>?) {
        if (!items.isNullOrEmpty()) {
            postRowsAt(position, items)
        }
    }

    /**
     * Only null is skipped; an empty list still posts an append that adds nothing.
     */
    override fun appendItems(items: ArrayList<Any>?) {
        if (items != null) {
            postRows(items)
        }
    }

    /**
     * Runs through the hosting BaseActivity with this fragment's lifecycleScope, so the work is
     * bound to the fragment's lifecycle. If the host is not a BaseActivity, nothing is requested
     * and the callback is never called. requireActivity throws if the fragment is detached.
     */
    fun <T : ApiResult> requestNetworkData(
        dataSource: Deferred<out T>,
        callback: ApiObserver<T>?,
        tag: String? = null,
        clazz: Class<T>? = null,
        useCache: Boolean = true,
        enableDialog: Boolean = true
    ) {
        if (requireActivity() is BaseActivity) {
            (requireActivity() as BaseActivity).requestNetworkData(
                dataSource,
                callback,
                lifecycleScope,
                tag,
                clazz,
                useCache,
                enableDialog
            )
        }
    }

    open fun onItemSelected(itemPosition: Int) {
    }

    abstract fun onContextReady(context: Context)

    abstract fun createAdapterItem(item: Any?): Presenter?

    abstract fun getTitle(): String

    abstract fun createPresenter(): BasePresenter

    abstract fun loadContent(silent: Boolean, body: () -> Unit)

    fun setBackgroundRes(@DrawableRes id: Int) {
        backgroundLayout?.setBackgroundResource(id)
    }

    /**
     * The presenter exists before super.onViewCreated runs, but setView is called only after the
     * loading dialog and scroll listener are set up. loadContent runs last, through runWhenReady.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        presenter = createPresenter()
        super.onViewCreated(view, savedInstanceState)
        val contentLayout = view.findViewById<FrameLayout>(R.id.content_container)
        backgroundLayout = view.findViewById(R.id.background_layer)
        onContextReady(view.context)
        initLoadingDialog(view.context)
        addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                // Downward scrolls add and upward scrolls subtract; e.g. 300 down then 120 up
                // leaves 180.
                scrollOffset += dy
            }
        })
        presenter?.setView(this)
        runWhenReady {
            focusDefaultView()
        }
        // Only an AbstractActivity host relays results; under any other host
        // activityResultListener is never called.
        if (requireActivity() is AbstractActivity) {
            (requireActivity() as AbstractActivity).setActivityResultListener { requestCode, resultCode, data ->
                activityResultListener?.invoke(requestCode, resultCode, data)
            }
        }
    }

    /**
     * Returns null when there is no presenter or it is not a BasePresenter. T is erased, so a
     * wrong T is not caught here and fails as a ClassCastException where the caller uses the
     * result.
     */
    @Suppress("UNCHECKED_CAST")
    fun <T : BasePresenter> getPresenter(): T? {
        return presenter as? T
    }

    fun getScrollOffset(): Int {
        return scrollOffset
    }

    /**
     * Each call subscribes to FocusChangeEvent and replaces the child-selection listener.
     */
    fun setPageIndex(pageIndex: Int) {
        this.pageIndex = pageIndex
        busSubscription = EventBus.getInstance().subscribe(FocusChangeEvent::class.java) { event ->
            if (this.pageIndex == event.pageIndex) {
                // Restore the last focused item when asked to, otherwise focus the page itself
                if (focusView == null || !event.restoreFocus) {
                    runOnUiThread {
                        view?.requestFocus()
                    }
                } else {
                    // Posting through the remembered view lets the focus request run after that
                    // view's pending work.
                    focusView?.post {
                        focusView?.requestFocus()
                    }
                }
            }
        }
        setOnChildSelectedListener(object : OnChildViewHolderSelectedListener() {
            override fun onChildViewHolderSelected(recyclerView: RecyclerView, focusedItem: RecyclerView.ViewHolder?, dx: Int, dy: Int) {
                super.onChildViewHolderSelected(recyclerView, focusedItem, dx, dy)
                onItemSelected(dx)
                if (focusedItem != null && focusedItem.itemView.hasFocus()) {
                    // findFocus on the root searches the whole window, so the stored view can be a
                    // descendant of the row rather than the row itself.
                    focusView = focusedItem.itemView.rootView.findFocus()
                }
            }
        })
    }

    /**
     * Teardown clears the rows, detaches the selection listener, drops the bus subscription and
     * detaches the presenter. Nulling the presenter makes later getPresenter calls return null.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        // Dismissed before being dropped, so a dialog still showing does not stay up.
        loadingDialog?.dismiss()
        loadingDialog = null
        clear()
        setOnChildSelectedListener(null)
        EventBus.getInstance().unsubscribe(busSubscription)
        presenter?.detach()
        presenter = null
    }

    fun setScrollOffset(offset: Int) {
        scrollOffset = offset
    }

    fun removeActivityListener(tag: String) {
        if (requireActivity() is AbstractActivity) {
            (requireActivity() as AbstractActivity).removeFragmentListener(tag)
        }
    }

    /**
     * Neither back nor outside touches cancel it, so only onDismiss or onDestroyView closes it.
     */
    fun initLoadingDialog(context: Context) {
        loadingDialog = Dialog(context, R.style.loading_dialog)
        loadingDialog?.setContentView(R.layout.dialog_loading)
        loadingDialog?.setCancelable(false)
        loadingDialog?.setCanceledOnTouchOutside(false)
    }

    override fun onItemClick(
        item: Any?
    ) {
        if (item is FooterItem) {
            runOnUiThread {
                // The offset is zeroed by hand next to the jump rather than left to the scroll
                // listener. The 100 ms delay lets the jump settle before the page's FocusEvent is
                // posted.
                scrollToPosition(0)
                setScrollOffset(0)
                Logger.log("Recommend", "ToTop")
                lifecycleScope.launch {
                    delay(100)
                    EventBus.getInstance().post(FocusEvent(getPageTag()))
                }
            }
            // The footer's tag goes out as the event label; toTop sets it to the page title.
            AnalysisUtil.trackEvent(requireContext(), "backToTop", item.tag)
        } else if (item is HeaderItem) {
            // A header click closes the whole hosting activity, not just this page.
            activity?.finish()
        }
    }

    /**
     * The 150 ms delay gives the rows time to lay out before the page's FocusEvent is posted.
     */
    fun focusDefaultView() {
        lifecycleScope.launch {
            delay(150)
            EventBus.getInstance().post(FocusEvent(getPageTag()))
        }
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        if (isVisibleToUser) {
            // Start and end are keyed by title plus full class name, so both calls must see the
            // same getTitle value to pair up.
            AnalysisUtil.trackPageStart("${getTitle()}::${javaClass.name}")
        } else {
            AnalysisUtil.trackPageEnd("${getTitle()}::${javaClass.name}")
        }
    }

    @JvmOverloads
    fun toTop(isSilent: Boolean = false): Boolean {
        if (scrollOffset > 1 || isSilent) {
            onItemClick(
                FooterItem(tag = getTitle()))
            return true
        }
        return false
    }

    /**
     * Registered under tag on the hosting AbstractActivity; removeActivityListener with the same
     * tag unregisters it. Under any other host both calls do nothing.
     */
    fun registerActivityListener(tag: String, body: (Int, Int, Intent?) -> Unit) {
        if (requireActivity() is AbstractActivity) {
            (requireActivity() as AbstractActivity).registerFragmentListener(
                tag,
                body
            )
        }
    }

    /**
     * The header row renders through BackTitlePresenter, and clicking it finishes the activity.
     */
    @JvmOverloads
    fun showBackTitle(title: String, paddingTop: Int = 0, isChild: Boolean = false) {
        addRow(HeaderItem(title, paddingTop, isChild))
    }

    @JvmOverloads
    fun showLoginWindow(loginFragment: Boolean = false, callback: ApiObserver<PersonData>? = null, callback2: (() -> Unit)? = null) {
        DialogManager.showLoginRegisterDialog(requireContext(), loginFragment, callback, callback2)
    }
}
