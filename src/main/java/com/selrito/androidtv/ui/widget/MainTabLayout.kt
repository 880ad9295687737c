/*
 * Builds a horizontal row of tab views for a TV main screen and keeps their selected and focused
 * styles in step with D-pad keys, clicks and focus changes. In init, a list of TabItem entries is
 * built from the cached notice and the app version code, and one child view is added per entry, so
 * child index and list index stay equal. Each child is tagged with its tab's type. A click or key
 * press goes to selectTab, which updates the item flags, notifies the listener and then repaints
 * every child through refreshTabStyles. Search and notice tabs also start navigation through
 * performTabAction, and a down press or a red-dot change goes out through EventBus or by adding
 * and removing child views.
 */
package com.selrito.androidtv.ui.widget

import android.content.Context
import android.graphics.Rect
import android.text.TextUtils
import android.util.AttributeSet
import android.view.Gravity
import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.annotation.DrawableRes
import androidx.core.view.MarginLayoutParamsCompat
import androidx.core.view.children
import app.channel.AppConfig
import app.common.AnalysisUtil
import app.common.CommonUtil
import app.common.EventBus
import app.common.Navigator
import app.common.getColorCompat
import app.storage.CacheStore
import com.selrito.androidtv.R
import com.selrito.androidtv.mvp.data.EnterNotice
import com.selrito.androidtv.ui.fragment.FindFragment
import com.selrito.androidtv.ui.fragment.PersonFragment
import com.selrito.androidtv.ui.fragment.PlazaFragment
import com.selrito.androidtv.ui.fragment.ProgramListFragment
import com.selrito.androidtv.ui.fragment.RecommendFragment
import item.FocusChangeEvent
import event.TabSwitchEvent
/**
 * The layout itself takes focus, and each tab view sends its clicks back to this class's onClick.
 */
class MainTabLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet?,
    defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr), View.OnClickListener {

    /**
     * Set through setOnTabSelectedListener and called on every successful selectTab, including
     * selections caused by regaining focus.
     */
    private var tabSelectedListener: ((TabItem) -> Unit)? = null
    /**
     * Order here is the order of child views, which refreshTabStyles and selectedIndex depend on.
     */
    val tabList: ArrayList<TabItem> = ArrayList()
    /**
     * A tab type, not a position: onFocusChanged reselects it when focus returns, and
     * performTabAction branches on it.
     */
    var currentType: Int = 1
    /**
     * Mirrors the last onFocusChanged result, so selectTab knows whether to ask for focus first.
     */
    private var hasFocus: Boolean = true
    /**
     * A position in tabList, used by left and right keys. It only becomes accurate after the first
     * selectTab, since it starts at 0 while currentType starts at 1.
     */
    private var selectedIndex: Int = 0
    /**
     * Read once at construction. When it is non-null, a type 5 tab is added and its text and click
     * target come from it.
     */
    private var enterNotice: EnterNotice? = null

    init {
        gravity = Gravity.CENTER_VERTICAL
        CommonUtil.setFocusState(this, true)

        // 拿到缓存里的通知
        enterNotice = CacheStore.getInstance(context).getNotice()

        //初始化Tab
        tabList.add(TabItem(0, R.drawable.tab_btn_serach, R.drawable.tab_btn_serach_f))
        //版本30显示推荐，其它版本显示节目单
        if (AppConfig.versionCode == 30) {
            // Type 1 keeps the same type number whichever fragment it uses. Version 30 is below
            // 1001, so it also shows the type 2 tab.
            tabList.add(TabItem(1, R.drawable.tab_btn_recommend, R.drawable.tab_btn_recommend_f, R.drawable.tab_btn_recommend_s, fragmentName = RecommendFragment::class.java.name))
        } else {
            tabList.add(TabItem(1, R.drawable.tab_btn_directory, R.drawable.tab_btn_directory_f, R.drawable.tab_btn_directory_s, fragmentName = ProgramListFragment::class.java.name))
        }
        //版本1001-1016不显示广场
        val versionCode = AppConfig.versionCode
        // Example: with versionCode 1005 the tab types are 0, 1, 3, 4, so type 3 sits at index 2.
        // This is why selectTabAt and selectTab take different arguments.
        if (versionCode < 1001 || versionCode > 1016) {
            tabList.add(TabItem(2, R.drawable.tab_btn_plat, R.drawable.tab_btn_plat_f, R.drawable.tab_btn_plat_s, fragmentName = PlazaFragment::class.java.name))
        }
        tabList.add(TabItem(3, R.drawable.tab_btn_find, R.drawable.tab_btn_find_f, R.drawable.tab_btn_find_s, fragmentName = FindFragment::class.java.name))
        tabList.add(TabItem(4, R.drawable.tab_btn_person, R.drawable.tab_btn_person_f, R.drawable.tab_btn_person_s,  fragmentName = PersonFragment::class.java.name))

        //根据通知显示小喇叭
        enterNotice?.let {
            // This tab has no selected icon and no fragment name, so selecting it only moves the
            // focus style.
            tabList.add(TabItem(5, R.drawable.icon_remind_bg, R.drawable.icon_remind_focus_bg))
        }

        // Views are added in list order, which keeps getChildAt(index) matched to tabList[index].
        tabList.forEachIndexed { index, item ->
            addView(createTabView(item, index))
        }

        setOnClickListener(this)
    }

    /**
     * Runs after every click, including a click on the layout itself, so it uses whatever
     * currentType is after selection. Only types 0 and 5 do anything here.
     */
    private fun performTabAction() {
        if (currentType == 0) {
            Navigator.openSearchProgram(context)
        } else if (currentType == 5){
            enterNotice?.let {
                //点击小喇叭，跳转到配置的页面
                Navigator.openByItemType(context, it.item_type, it.item_content, it.item_ext)
                //切换到个人页面
                EventBus.getInstance().post(TabSwitchEvent(4, false))
                // Marks the notice as clicked in the cache. The tab stays in tabList for this
                // instance, because the list is only built in init.
                CacheStore.getInstance(context).markNoticeClicked()
                //统计小喇叭点击
                AnalysisUtil.trackEvent(context, "main_icon", "小喇叭")
            }
        }
    }

    /**
     * 选中Tab
     * @param type 选中Tab的下标，0是最左一个
     */
    fun selectTabAt(type: Int){
        // The parameter is an index despite its name. Out-of-range values, such as -1 from a left
        // press on the first tab, are ignored, and the key is still consumed.
        if (type !in 0..tabList.lastIndex) {
            return
        }
        selectTab(tabList[type].type)
    }

    /**
     * 选中Tab
     * @param type 选中Tab的类型
     */
    fun selectTab(type: Int) {
        // If the focus request succeeds, onFocusChanged can run selectTab for the old currentType
        // first. This call then overrides that result with the requested type.
        if (!hasFocus) {
            //当选中Tab时，Tab没有焦点，尝试获取一次焦点
            requestFocus()
        }

        //取出选中的Tab
        val selectedItemIndex = tabList.indexOfFirst { it.type == type }
        // A type not in tabList, such as 2 on versions 1001 to 1016, leaves all state untouched.
        if (selectedItemIndex == -1) {
            return
        }
        // Position and type are both saved, because key navigation moves by position while focus
        // return and actions work by type.
        val selectedItem = tabList[selectedItemIndex]

        //先保存位置
        selectedIndex = selectedItemIndex
        //再保存类型
        currentType = selectedItem.type

        //取消所有焦点
        tabList.forEach { it.focused = false }

        //没有选中图标的Tab不切换选中状态，只切换焦点样式
        if (selectedItem.imgSelected != 0) {
            //取消所有选中
            tabList.forEach { it.selected = false }
            //设置本次选中
            selectedItem.selected = true
        }
        //设置焦点
        selectedItem.focused = true

        // Runs before the repaint, with the item's focused and selected flags already updated.
        tabSelectedListener?.invoke(selectedItem)

        // Redraws every tab, not just the old and new ones, because other tabs' flags were cleared
        // above.
        refreshTabStyles()
    }

    /**
     * When the view is a tab child, its Int tag is its type. When the view is this layout, which
     * happens on a click while the layout holds focus, no selection change happens and only the
     * current tab's action runs.
     */
    override fun onClick(view: View?) {
        if (view != this) {
            val selectedType = view!!.tag.toString().toInt()

            selectTab(selectedType)
        }

        performTabAction()
    }

    /**
     * On gaining focus the last chosen type is selected and restyled. On losing focus only the
     * focused flags are cleared, so the selected tab keeps its selected icon.
     */
    override fun onFocusChanged(gainFocus: Boolean, direction: Int, previouslyFocusedRect: Rect?) {
        super.onFocusChanged(gainFocus, direction, previouslyFocusedRect)

        hasFocus = gainFocus
        if (gainFocus) {
            selectTab(currentType)
        } else {
            //取消所有焦点
            tabList.forEach { it.focused = false }
            refreshTabStyles()
        }
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        if (event == null) {
            return super.onKeyDown(keyCode, event)
        }

        if (event.action == KeyEvent.ACTION_DOWN) {
            // 按下
            when (event.keyCode) {
                // Down is consumed here instead of moving focus through the default path. The
                // selected tab's type is broadcast with show = false for other components to act
                // on.
                KeyEvent.KEYCODE_DPAD_DOWN -> {
                    //发一次取消Tab的焦点显示
                    postFocusEvent(false)
                    return true
                }
                // Left and right move by list position through selectTabAt, so they skip nothing
                // and stop at the ends.
                KeyEvent.KEYCODE_DPAD_LEFT -> {
                    selectTabAt(selectedIndex - 1)
                    return true
                }
                KeyEvent.KEYCODE_DPAD_RIGHT -> {
                    selectTabAt(selectedIndex + 1)
                    return true
                }
            }
        }

        return super.onKeyDown(keyCode, event)
    }

    fun setOnTabSelectedListener(l: (TabItem) -> Unit) {
        this.tabSelectedListener = l
    }

    /**
     * Finds the type 5 FrameLayout by tag. Any failure is swallowed, for example when there is no
     * notice tab or no red dot to remove, so the call then has no effect.
     */
    fun setMessagePoint(isShow: Boolean) {
        try{
            val findMessageIndex = this.children.first { it.tag.toString().toInt() == 5 } as FrameLayout
            if (isShow) {
                // The "RedPoint" tag stops duplicate dots when show is requested repeatedly.
                if (!findMessageIndex.children.any { it.tag == "RedPoint" }) {
                    //添加个红点
                    findMessageIndex.addView(createRedPoint(start = CommonUtil.scaleToScreen(49), top = CommonUtil.scaleToScreen(8)))
                }
            } else {
                //移除红点
                findMessageIndex.removeView(findMessageIndex.children.first { it.tag == "RedPoint" })
            }
        }catch (e: Exception){
            //留个异常接口防止报错
        }
    }

    /**
     * Works the same way as setMessagePoint, but on the type 4 frame. Hiding clears every child of
     * that frame, and the red dot is the only child this class adds to it.
     */
    fun setPersonPoint(isShow: Boolean) {
        try{
            val findMessageIndex = this.children.first { it.tag.toString().toInt() == 4 } as FrameLayout
            if (isShow) {
                if (!findMessageIndex.children.any { it.tag == "RedPoint" }) {
                    //添加个红点
                    findMessageIndex.addView(createRedPoint(gravity = Gravity.END, top = CommonUtil.scaleToScreen(10), end = CommonUtil.scaleToScreen(11)))
                }
            } else {
                //移除红点
                findMessageIndex.removeAllViews()
            }
        }catch (e: Exception){
            //留个异常接口防止报错
        }
    }

    /**
     * Sizes pass through CommonUtil.scaleToScreen. Types 4 and 5 are FrameLayouts so that a red
     * dot or text can be layered on them, while types 0 to 3 are plain Views.
     */
    private fun createTabView(item: TabItem, index: Int): View {
        val itemView = when (item.type) {
            0 -> {
                View(context).apply {
                    this.layoutParams = LinearLayout.LayoutParams(
                        CommonUtil.scaleToScreen(86),
                        CommonUtil.scaleToScreen(72)
                    )
                    setBackgroundResource(item.imgDefault)
                    setOnClickListener(this@MainTabLayout)
                    tag = item.type
                }
            }
            1, 2, 3 -> {
                View(context).apply {
                    layoutParams = LinearLayout.LayoutParams(
                        CommonUtil.scaleToScreen(158),
                        CommonUtil.scaleToScreen(72)
                    )
                    setBackgroundResource(item.imgDefault)
                    setOnClickListener(this@MainTabLayout)
                    tag = item.type
                }
            }
            4 -> {
                FrameLayout(context).apply {
                    layoutParams = LinearLayout.LayoutParams(
                        CommonUtil.scaleToScreen(158),
                        CommonUtil.scaleToScreen(72)
                    )
                    setBackgroundResource(item.imgDefault)
                    setOnClickListener(this@MainTabLayout)
                    tag = item.type
                }
            }
            5 -> {
                FrameLayout(context).apply {
                    layoutParams = LinearLayout.LayoutParams(
                        CommonUtil.scaleToScreen(520),
                        CommonUtil.scaleToScreen(54)
                    )
                    setBackgroundResource(item.imgDefault)
                    setOnClickListener(this@MainTabLayout)
                    tag = item.type
                    val textView = TextView(context).apply {
                        // The side margins keep the scrolling text between 77 and 18 scaled units
                        // from the frame's edges.
                        layoutParams = FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT).apply {
                            setMargins(CommonUtil.scaleToScreen(77), 0, CommonUtil.scaleToScreen(18), 0)
                        }
                        isSingleLine = true
                        gravity = Gravity.CENTER
                        ellipsize = TextUtils.TruncateAt.MARQUEE // 设置省略模式为 MARQUEE
                        marqueeRepeatLimit = -1 // 设置循环滚动，-1 表示无限循环
                        tag = "MessageText"
                        isSelected = true // 需要获取焦点才会滚动
                        enterNotice?.let {
                            text = it.coordinate_position
                        }
                    }
                    this.addView(textView)
                }
            }
            else -> {
                View(context)
            }
        }

        //首个不需要设置间距，其它都要设置
        if (index > 0) {
            val marginStart = CommonUtil.scaleToScreen(8)
            val marginEnd = CommonUtil.scaleToScreen(8)
            val params = itemView.layoutParams as LinearLayout.LayoutParams
            MarginLayoutParamsCompat.setMarginStart(params, marginStart)
            MarginLayoutParamsCompat.setMarginEnd(params, marginEnd)
            itemView.layoutParams = params
        }

        return itemView
    }

    /**
     * Without a gravity the dot keeps FrameLayout's default top-start placement, so the margins
     * are measured from that corner.
     */
    private fun createRedPoint(
        gravity: Int? = null,
        start: Int = 0,
        top: Int = 0,
        end: Int = 0,
        bottom: Int = 0
    ): View {
        return ImageView(context).apply {
            this.layoutParams = FrameLayout.LayoutParams(
                context.resources.getDimensionPixelSize(R.dimen.dp_17), context.resources.getDimensionPixelSize(R.dimen.dp_17)
            ).apply {
                if (gravity != null) {
                    this.gravity = gravity
                }
                setMargins(start, top, end, bottom)
            }
            this.setImageResource(R.drawable.label_bg)
            // This tag is how setMessagePoint and setPersonPoint find the dot or check for an
            // existing one.
            tag = "RedPoint"
        }
    }

    /**
     * Uses the tab whose selected flag is set. Only tabs with a selected icon (types 1 to 4) can
     * hold that flag.
     */
    fun postFocusEvent(show: Boolean) {
        val selectedTab = tabList[tabList.indexOfFirst { it.selected }]

        EventBus.getInstance().post(FocusChangeEvent(selectedTab.type, show))
    }

    /**
     * Focused takes priority over selected, which takes priority over default. Types 0 and 5 have
     * no selected icon and are never marked selected, so they only switch between focused and
     * default.
     */
    private fun refreshTabStyles() {
        for ((index, tab) in tabList.withIndex()) {
            val tabView = this.getChildAt(index)
            var message: TextView? = null
            if (tab.type == 5) {
                // The type 5 text turns white while focused and grey otherwise, following the
                // background change.
                message = (this.getChildAt(index) as FrameLayout).children.first { it.tag == "MessageText" } as TextView
            }
            if (tab.focused) {
                tabView.setBackgroundResource(tab.imgFocused)
                message?.setTextColor(context.getColorCompat(R.color.white))
            } else if (tab.selected) {
                tabView.setBackgroundResource(tab.imgSelected)
            } else {
                tabView.setBackgroundResource(tab.imgDefault)
                message?.setTextColor(context.getColorCompat(R.color.color_A5A9B6))
            }
        }
    }

    /**
     * Combines one tab's type, its three background drawables and its mutable style flags.
     * selectTab keeps at most one item focused, and one selected among tabs whose imgSelected is
     * non-zero.
     */
    data class TabItem(
        val type: Int,
        @DrawableRes val imgDefault: Int, //默认时图标
        @DrawableRes val imgFocused: Int, //焦点时图标
        @DrawableRes val imgSelected: Int = 0, //选中时图标（部分选中时没有这个图标）
        var focused: Boolean = false, //是否被焦点（同一时间只能有一个Tab获取焦点）
        var selected: Boolean = false, //是否被选中（同一时间只能有一个Tab选中）
        val fragmentName: String = ""
    )

    companion object

}
