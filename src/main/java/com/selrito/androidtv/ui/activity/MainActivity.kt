/*
 * Hosts the main tab bar and one fragment for each tab that names a fragment class. Fragments are
 * shown either by hiding and showing them in a container or through a ViewPager2 that cannot be
 * swiped, and initView picks the mode once. Tab changes come from the tab layout's listener, which
 * matches a fragment by class name and hands it to switchFragment. They can also come from key
 * codes or a TabSwitchEvent, through selectTab. currentFragment tracks the visible fragment and
 * drives back-key handling. Two EventBus subscriptions update the tab badges and switch tabs; they
 * are released when a finishing activity pauses, and again in onDestroy.
 */
package com.selrito.androidtv.ui.activity

import android.os.Build
import android.os.Bundle
import android.view.KeyEvent
import android.widget.FrameLayout
import androidx.fragment.app.Fragment
import androidx.viewpager2.widget.ViewPager2
import app.channel.AppConfig
import com.selrito.androidtv.App
import com.selrito.androidtv.R
import com.selrito.androidtv.mvp.adapter.MainPagerAdapter
import com.selrito.androidtv.ui.fragment.BaseFragment
import com.selrito.androidtv.ui.fragment.ProgramListFragment
import com.selrito.androidtv.ui.widget.MainTabLayout
import app.common.DialogManager
import app.common.EventBus
import app.common.Navigator
import app.common.visible
import event.PointEvent
import event.TabSwitchEvent
import log.Logger
import rx.Subscription
import app.storage.AccountStore
import app.storage.CacheStore

class MainActivity : BaseActivity() {

    private var tabLayout: MainTabLayout? = null
    private var currentFragment: Fragment? = null
    private var messageSubscription: Subscription? = null
    private var personSubscription: Subscription? = null

    private var useFragmentSwitch = false
    private var fragmentContainer: FrameLayout? = null

    private var viewPager: ViewPager2? = null // ViewPager
    private var pagerAdapter: MainPagerAdapter? = null // ViewPager
    private val fragments = ArrayList<Fragment>()

    companion object

    /**
     * Opens a target described by the item_type, item_content and item_ext extras. A missing or
     * blank type does nothing, while content and ext are passed on even when null.
     */
    private fun handleIntentExtras() {
        val type = intent.getStringExtra("item_type")
        val content = intent.getStringExtra("item_content")
        val ext = intent.getStringExtra("item_ext")
        Logger.log("intent_get main $type")
        Logger.log("intent_get main $content")
        Logger.log("intent_get main $ext")
        if (type != null && !type.isBlank()) {
            Navigator.openByItemType(this, type, content, ext)
        }
    }

    // 3 keeps the selected tab, 1 moves to the previous tab, any other code to the next one
    @JvmOverloads
    fun selectTabByKeyCode(keyCode: Int, performClick: Boolean = true) {
        Logger.debug("MainActivity", "TabByKeyCode -> $keyCode")
        try {
            val type =
                if (keyCode == 3) {
                    // If no tab is selected, first throws, and the catch below only logs the
                    // error.
                    val selectedTab = tabLayout?.tabList?.first { it.selected } ?: return
                    selectedTab.type
                } else {
                    var selectedIndex =
                        tabLayout?.tabList?.indexOfFirst {
                            it.selected
                        } ?: return
                    if (keyCode == 1) {
                        selectedIndex--
                    } else {
                        selectedIndex++
                    }

                    // Out-of-range indexes throw and are caught below. For example, selected index
                    // 0 with keyCode 1 gives -1; if no tab is selected, indexOfFirst gives -1 and
                    // any other code moves to index 0.
                    val tabItem = tabLayout?.tabList?.get(selectedIndex)
                    Logger.debug("MainActivity", "TabItem -> ${tabItem?.fragmentName}")
                    tabItem ?: return
                    tabItem.type
                }

            selectTab(type, performClick)
        } catch (e: Exception) {
            Logger.error("MainActivity", "Key Left Error")
        }
    }

    @JvmOverloads
    fun selectTab(type: Int, postFocus: Boolean = true) {
        tabLayout?.selectTab(type)
        if (postFocus) {
            // postFocus defaults to true, so callers that omit it also ask the tab layout to post
            // a focus event.
            tabLayout?.postFocusEvent(true)
        }
    }

    private fun switchFragment(fragment: Fragment) {
        if (useFragmentSwitch) {
            Logger.debug("MainActivity", "SwitchFragment -> ${fragment.javaClass.name}")
            supportFragmentManager.beginTransaction().apply {
                currentFragment?.let { hide(it) }
                // Each fragment is added once and afterwards only hidden or shown.
                // commitAllowingStateLoss lets the switch commit even after the state has been
                // saved.
                if (fragment.isAdded) {
                    show(fragment)
                } else {
                    add(R.id.mainFragmentContainer, fragment)
                }
                currentFragment = fragment
                commitAllowingStateLoss()
            }
        } else {
            // The index matches the pager page because the same fragments list was given to
            // MainPagerAdapter. A fragment not in the list is ignored.
            val index = fragments.indexOf(fragment)
            Logger.debug("MainActivity", "TabSelected -> $index")
            if (index >= 0) {
                viewPager?.currentItem = index
            }
        }
    }

    override fun getLayoutId() = R.layout.act_main

    override fun initView(bundle: Bundle?) {
        tabLayout = findViewById(R.id.mainTabLayout)
        viewPager = findViewById(R.id.viewPager) // ViewPager
        fragmentContainer = findViewById(R.id.mainFragmentContainer)

        // Fragment switching is used on devices whose brand contains xiaomi, or on API 22 and
        // below; every other device uses the ViewPager2.
        useFragmentSwitch =
            if (Build.BRAND.lowercase().contains("xiaomi")) {
                true
            } else {
                Build.VERSION.SDK_INT <= Build.VERSION_CODES.LOLLIPOP_MR1
            }

        // Tabs with a blank fragmentName get no fragment. Every other name is loaded by reflection
        // and built through its no-argument constructor, so a class that cannot be found makes
        // initView throw.
        tabLayout
            ?.tabList
            ?.filter { !it.fragmentName.isBlank() }
            ?.map { Class.forName(it.fragmentName).newInstance() as BaseFragment }
            ?.map {
                if (it is ProgramListFragment) {
                    // A ProgramListFragment gets the app version code as both column ids and is
                    // flagged as recommended.
                    val columnId = AppConfig.versionCode.toString()
                    it.arguments =
                        Bundle().apply {
                            putString(
                                "column_id",
                                columnId,
                            )
                            putString(
                                "child_column_id",
                                columnId,
                            )
                            putBoolean("is_recommend", true)
                        }
                }
                it
            }?.let { fragments.addAll(it) }

        if (useFragmentSwitch) {
            // Fragment
            fragmentContainer?.visible()
        } else {
            // ViewPager
            viewPager?.visible()
            pagerAdapter = MainPagerAdapter(this, fragments)
            // Page 0 is recorded before any page callback fires, so back handling works before the
            // first tab change. In fragment mode currentFragment stays null until the first
            // switchFragment call.
            currentFragment = pagerAdapter?.getFragmentOrNull(0)
            viewPager?.registerOnPageChangeCallback(
                object : ViewPager2.OnPageChangeCallback() {
                    override fun onPageSelected(position: Int) {
                        super.onPageSelected(position)
                        currentFragment = pagerAdapter?.getFragmentOrNull(position)
                    }
                },
            )
            viewPager?.adapter = pagerAdapter
            // Swiping is turned off, so pages change only through tab selection. The offscreen
            // limit equals the page count, which keeps every page alive.
            viewPager?.isUserInputEnabled = false
            viewPager?.offscreenPageLimit = pagerAdapter?.itemCount ?: 0
        }

        tabLayout?.setOnTabSelectedListener { tabItem ->
            val fragment = fragments.firstOrNull { it.javaClass.name == tabItem.fragmentName }
            Logger.debug("MainActivity", "TabSelected -> ${tabItem.fragmentName}")
            if (fragment != null) {
                switchFragment(fragment)
            }
        }

        // Pre Work
        if (!AccountStore.getInstance(this).isLoggedIn) {
            tabLayout?.setPersonPoint(true)
        }
        messageSubscription = EventBus.getInstance()
            .subscribe(PointEvent::class.java) {
                // 3 marks the person tab, 4 the message tab
                when (it.type) {
                    3 -> tabLayout?.setPersonPoint(it.show)
                    4 -> tabLayout?.setMessagePoint(it.show)
                }
            }

        // Handle Intent
        handleIntentExtras()

        // The message badge shows until the notice has been clicked on the current day.
        tabLayout?.setMessagePoint(!CacheStore.getInstance(this).isNoticeClickedToday)
        personSubscription = EventBus.getInstance()
            .subscribe(TabSwitchEvent::class.java) {
                selectTab(it.tabType)
            }

        Logger.info("displayMetrics widthPixels", "${App.instance.resources.displayMetrics.widthPixels}")
        Logger.info("displayMetrics heightPixels", "${App.instance.resources.displayMetrics.heightPixels}")
    }

    override fun onKeyDown(
        keyCode: Int,
        event: KeyEvent?,
    ): Boolean {
        if (currentFragment is BaseFragment && keyCode == KeyEvent.KEYCODE_BACK) {
            // The fragment gets the first chance at back, for example to scroll to its top; if it
            // returns true, nothing else happens.
            if ((currentFragment as BaseFragment).toTop()) {
                return true
            }

            // Back on any tab other than type 1 returns to tab type 1
            return if (tabLayout?.currentType != 1) {
                selectTab(1)
                true
            } else {
                // On tab type 1, back leaves through the default handling unless an exit intercept
                // is cached. In that case a dialog built from its item_content is shown, and the
                // key is consumed.
                val exitIntercept = CacheStore.getInstance(this).exitIntercept
                if (exitIntercept == null) {
                    super.onKeyDown(keyCode, event)
                } else {
                    DialogManager.showCustomDialog(this, exitIntercept.item_content)
                    true
                }
            }
        } else {
            return super.onKeyDown(keyCode, event)
        }
    }

    override fun onPause() {
        super.onPause()
        // Unsubscribing here when finishing stops the handlers early; onDestroy repeats the calls
        // for paths that skip this check.
        if (isFinishing) {
            personSubscription?.unsubscribe()
            messageSubscription?.unsubscribe()
        }
    }

    override fun onDestroy() {
        personSubscription?.unsubscribe()
        messageSubscription?.unsubscribe()
        super.onDestroy()
    }

    /**
     * Reports the display mode chosen in initView.
     */
    fun isFragmentMode() = useFragmentSwitch
}
