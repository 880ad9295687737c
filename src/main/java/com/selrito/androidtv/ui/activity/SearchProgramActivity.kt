/*
 * An on-screen letter keyboard builds a search string, and each change to it starts a new paged
 * program search whose results fill a four-column grid. Letter, clear and delete actions all go
 * through updateInputText, which resets the screen for blank text or calls restartSearch. The
 * result adapter's load-more callback calls loadNextPage. Both paths go through requestSearch, and
 * they share the page counter, the canLoadMore flag and a single searchJob, which is cancelled
 * whenever a new request starts. Analytics page tracking begins in onResume and ends in onStop,
 * paired by a flag.
 */
package com.selrito.androidtv.ui.activity

import android.os.Bundle
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.selrito.androidtv.R
import com.selrito.androidtv.mvp.adapter.SearchKeyAdapter
import com.selrito.androidtv.mvp.adapter.SearchProgramAdapter
import com.selrito.androidtv.mvp.data.SearchProgramData
import app.common.AnalysisUtil
import app.common.Navigator
import app.common.getColorCompat
import app.common.gone
import app.common.visible
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import app.network.DataManager
import utils.AlertUtil
import log.Logger
class SearchProgramActivity : BaseActivity() {

    private val TAG = "SearchProgramActivity"

    /**
     * Rows requested per page, also used to judge whether another page may exist.
     */
    private val pageSize = 20

    /**
     * The load-more callback fetches only while this is true; an empty page or a short first page
     * clears it.
     */
    private var canLoadMore = true

    /**
     * One-based number of the page being requested; loadNextPage raises it first, and
     * onSearchFailed lowers it back.
     */
    private var page = 1

    /**
     * Holds the single search in flight, so requestSearch can cancel it and loadNextPage can skip
     * while it is active.
     */
    private var searchJob: Job? = null

    /**
     * Pairs trackPageStart with trackPageEnd, so repeated onResume calls start tracking only once
     * until onStop ends it.
     */
    private var pageTracking = false

    private lateinit var hintImg: ImageView

    private lateinit var labelTv: TextView

    private lateinit var resultRV: RecyclerView

    private lateinit var resultAdapter: SearchProgramAdapter

    private lateinit var closeButton: TextView

    private lateinit var emptyGroup: LinearLayoutCompat

    private lateinit var clearGroup: LinearLayoutCompat

    private lateinit var clearImg: ImageView

    private lateinit var clearTv: TextView

    private lateinit var deleteGroup: LinearLayoutCompat

    private lateinit var deleteImg: ImageView

    private lateinit var deleteTv: TextView

    private lateinit var keyRV: RecyclerView

    private lateinit var keyAdapter: SearchKeyAdapter

    private lateinit var inputTv: TextView

    override fun getLayoutId(): Int {
        return R.layout.activity_search_program
    }

    override fun initView(savedInstanceState: Bundle?) {
        keyRV = findViewById(R.id.search_key_rv)
        closeButton = findViewById(R.id.search_close)
        clearGroup = findViewById(R.id.search_clear_group)
        clearImg = findViewById(R.id.search_clear_img)
        clearTv = findViewById(R.id.search_clear_tv)
        deleteGroup = findViewById(R.id.search_delete_group)
        deleteImg = findViewById(R.id.search_delete_img)
        deleteTv = findViewById(R.id.search_delete_tv)
        inputTv = findViewById(R.id.search_input_tv)
        emptyGroup = findViewById(R.id.search_empty_group)
        hintImg = findViewById(R.id.search_hint_img)
        resultRV = findViewById(R.id.search_result_rv)
        labelTv = findViewById(R.id.search_label_tv)

        // Starting state matches the blank-input branch of updateInputText.
        visible(hintImg)
        gone(labelTv)
        closeButton.setOnFocusChangeListener { v, hasFocus ->
            closeButton.setTextColor(getColorCompat(if (hasFocus) R.color.template_control_font_light else R.color.global_text_color_0f0f0f))
        }
        closeButton.setOnClickListener { finish() }
        keyAdapter = SearchKeyAdapter();
        // Each letter is appended and the whole string searched again, so typing "AB" starts two
        // searches and the first is cancelled if it is still running.
        keyAdapter.setOnLetterListener { letter ->
            updateInputText("${inputTv.text}${letter}")
        }
        keyRV.layoutManager = GridLayoutManager(this, 6)
        keyRV.addItemDecoration(SearchKeyAdapter.ItemDecoration())
        keyRV.adapter = keyAdapter

        resultAdapter = SearchProgramAdapter()
        resultAdapter.setOnItemClickListener { data ->
            Navigator.openProgram(this, null, data.id, null)
        }
        // Ignored once canLoadMore is false, so repeated adapter calls after the last page send no
        // requests.
        resultAdapter.setOnLoadMoreListener {
            if (canLoadMore) {
                loadNextPage()
            }
        }
        resultRV.layoutManager = GridLayoutManager(this, 4)
        resultRV.addItemDecoration(SearchProgramAdapter.ItemDecoration())
        resultRV.adapter = resultAdapter
        clearGroup.setOnFocusChangeListener { v, hasFocus ->
            if (hasFocus) {
                clearImg.setImageResource(R.drawable.icon_search_clear_hover)
                clearTv.setTextColor(getColorCompat(R.color.template_control_font_light))
            } else {
                clearImg.setImageResource(R.drawable.icon_search_clear_normal)
                clearTv.setTextColor(getColorCompat(R.color.global_text_color_0f0f0f))
            }
        }
        clearGroup.setOnClickListener {
            updateInputText("")
        }
        deleteGroup.setOnFocusChangeListener { v, hasFocus ->
            if (hasFocus) {
                deleteImg.setImageResource(R.drawable.icon_search_delete_hover)
                deleteTv.setTextColor(getColorCompat(R.color.template_control_font_light))
            } else {
                deleteImg.setImageResource(R.drawable.icon_search_delete_normal)
                deleteTv.setTextColor(getColorCompat(R.color.global_text_color_0f0f0f))
            }
        }
        deleteGroup.setOnClickListener {
            // Drops the last character, so "ABC" becomes "AB" and is searched again; deleting the
            // only character gives "" and resets the screen instead.
            if (!inputTv.text.isNullOrBlank()) {
                updateInputText("${inputTv.text.subSequence(0, inputTv.text.length - 1)}")
            }
        }
    }

    private fun updateInputText(inputString: String) {
        inputTv.text = inputString
        // Blank input sends no request; it empties the grid and hides the empty-state group.
        if (inputString.isBlank()) {
            visible(hintImg)
            gone(emptyGroup)
            gone(labelTv)
            resultAdapter.clear()
        } else {
            gone(hintImg)
            visible(labelTv)
            restartSearch()
        }
    }

    /**
     * Paging is reset before the first-page request, so a later load-more continues from page 1.
     */
    private fun restartSearch() {
        canLoadMore = true
        page = 1
        requestSearch { data ->
            val rows = data.list.row
            if (rows.isNullOrEmpty()) {
                canLoadMore = false
                visible(emptyGroup)
                resultAdapter.clear()
            } else {
                // With pageSize 20, 20 or 40 rows keep loading on, any count above 20 such as 25
                // also does, and 1 to 19 rows turn it off.
                canLoadMore = rows.size > pageSize || rows.size % pageSize == 0
                gone(emptyGroup)
                Logger.log("Search", "${rows.size}")
                resultAdapter.setItems(rows)
            }
        }
    }

    private fun loadNextPage() {
        // 请求下一页数据
        if (searchJob?.isActive == true) return
        // Raised before requestSearch captures it, so the request asks for the new page; a failure
        // sets it back.
        page++
        requestSearch { data ->
            val rows = data.list.row
            // An empty page ends paging and shows a message, but the rows already shown stay.
            if (rows.isNullOrEmpty()) {
                canLoadMore = false
                AlertUtil.show(this, R.string.search_empty_hint)
            } else {
                resultAdapter.addItems(rows)
            }
        }
    }

    /**
     * The page is copied into requestPage before launching, so a failure restores paging from the
     * page this request actually used.
     */
    private fun requestSearch(callback: (SearchProgramData) -> Unit) {
        showLoading()
        val requestPage = page
        // The cancelled coroutine throws CancellationException, which is rethrown below, so its
        // callback, failure handling and hideLoading never run.
        searchJob?.cancel()
        searchJob = lifecycleScope.launch {
            try {
                // The keyword and page are read when the request starts, so each request uses the
                // text and page number current at that moment.
                val result = DataManager.searchProgram(inputTv.text.toString(), requestPage, pageSize).await()
                // The callback runs only for return code "0". Any other code, or an exception,
                // restores the page number or shows the empty state, and hides the loading view.
                if (result.return_code == "0") {
                    callback(result)
                } else {
                    onSearchFailed(requestPage)
                }
                hideLoading()
            } catch (e: Exception) {
                // Rethrown so a superseded search is not treated as a failure; otherwise it would
                // roll back page or show the empty state.
                if (e is CancellationException) throw e
                onSearchFailed(requestPage)
                hideLoading()
            }
        }
    }

    /**
     * If page 3 fails, page becomes 2, so the next load-more asks for 3 again. If page 1 fails,
     * the grid is cleared and the empty group is shown.
     */
    private fun onSearchFailed(requestPage: Int) {
        if (requestPage > 1) {
            page = requestPage - 1
        } else {
            resultAdapter.clear()
            visible(emptyGroup)
        }
    }

    override fun onResume() {
        super.onResume()
        if (!pageTracking) {
            pageTracking = true
            AnalysisUtil.trackPageStart("${TAG}::节目搜索")
        }
    }

    override fun onStop() {
        super.onStop()
        if (pageTracking) {
            pageTracking = false
            AnalysisUtil.trackPageEnd("${TAG}::节目搜索")
        }
    }
}
