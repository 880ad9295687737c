/*
 * Shows up to two products with their price options on a TV dialog, lets the user pick a price,
 * and runs the payment through a pay handler chosen from feature flags and the channel's pay
 * method. setProductInfo posts a ProductInfo that comes back through handleResult, which calls
 * loadOrderProducts; its response fills productDetails, and refreshProductList builds one
 * PriceItemView per filtered price. Clicking a price calls startPay, which either hands the price
 * to the handler as JSON or first creates a server order, and PayCallback then checks the result,
 * reports statistics and closes the dialog. g_startExecuteTime is shared by these paths: startPay
 * sets it to block repeat payments, and the callbacks and refresh paths reset it to zero.
 */
package com.selrito.androidtv.ui.dialog

import android.content.Context
import android.content.DialogInterface
import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.lifecycle.lifecycleScope
import app.channel.AppConfig
import app.channel.PayFactory
import app.channel.StatisticsFactory
import coil.load
import com.google.gson.Gson
import com.selrito.androidtv.R
import com.selrito.androidtv.mvp.data.OrderProductData
import com.selrito.androidtv.mvp.data.PersonData
import com.selrito.androidtv.mvp.data.Price
import com.selrito.androidtv.mvp.data.ProductDetail
import com.selrito.androidtv.ui.activity.BaseActivity
import com.selrito.androidtv.ui.dialog.base.BaseDialog
import com.selrito.androidtv.utils.DefaultPay
import com.selrito.baselib.PayMethod
import app.common.CommonUtil
import app.common.TextFormatter
import app.common.getColorCompat
import app.common.gone
import app.common.invisible
import app.common.visible
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import app.network.DataManager
import pay.BasePay
import pay.PayListener
import pay.attach
import pay.detach
import api.ApiResult
import paydata.PayResult
import app.presenter.ApiObserver
import app.storage.AccountStore
import utils.AlertUtil
import config.FeatureFlags
import log.Logger
import com.blankj.utilcode.util.SpanUtils
class OrderDialog : BaseDialog() {

    private var confirmButton: TextView? = null
    private var toggleIcon: ImageView? = null
    private var methodContainer: LinearLayoutCompat? = null
    /**
     * updateAccountView swaps primaryPayPanel and secondaryPayPanel, so exactly one of them is
     * shown for a given login state.
     */
    private var primaryPayPanel: LinearLayoutCompat? = null
    private var secondaryPayPanel: LinearLayoutCompat? = null
    private var accountText: TextView? = null

    private var productLayout: FrameLayout? = null
    private var firstCoverImage: ImageView? = null
    private var firstNameText: TextView? = null
    private var firstDescText: TextView? = null
    private var firstPriceContainer: LinearLayoutCompat? = null
    private var secondCoverImage: ImageView? = null
    private var secondNameText: TextView? = null
    private var secondDescText: TextView? = null
    private var secondPriceContainer: LinearLayoutCompat? = null
    /**
     * The view that gets focus on resume and after the first load: either the first price item of
     * the last product built, or the price item the user last clicked.
     */
    private var defaultFocusView: View? = null

    /** 续费模式 */
    private var renewMode = true
    private var payHandler: BasePay? = null
    /**
     * Holds at most two products: index 0 fills the first panel's views and index 1 the second's.
     */
    private val productDetails = mutableListOf<ProductDetail>()
    private val payCallback = PayCallback()
    private var resultListener: ((Boolean) -> Unit)? = null

    /**
     * Time in milliseconds when the last payment was started, or zero when none is pending;
     * startPay ignores clicks within 10,000 ms of it.
     */
    private var g_startExecuteTime: Long = 0

    /**
     * Receives the handler's outcome; every branch clears g_startExecuteTime first, so the user
     * can start a new payment right away.
     */
    private inner class PayCallback : PayListener{
        override fun onSuccess(payType: Int, payData: Any?) {
            g_startExecuteTime = 0L
            // A PayResult means a third-party payment, which is confirmed with the server through
            // getOrderPayStatus before success is shown; any other payload counts as a finished
            // scan payment.
            if(payData is PayResult){
                Logger.info("OrderDialog", "第三方支付成功回调$payType")
                val result = payData
                val payMethod = AppConfig.getChannel().payMethod.payName
                requestNetworkData(
                    DataManager.getOrderPayStatus(payMethod, result.orderId, result.tradeNo),
                    object : ApiObserver<ApiResult> {
                        // Statistics and onPaySuccess run only when the status request succeeds.
                        override fun onSuccess(data: ApiResult) {
                            val s = StatisticsFactory.getStatistics()
                            s?.report(true,result)
                            onPaySuccess()
                            Logger.info("OrderDialog", "第三方支付成功完成")
                        }
                    }
                )
            }else{
               onPaySuccess()
               Logger.info("OrderDialog", "扫码支付成功完成")
            }

        }

        override fun onCancel(payType: Int, msg: String?) {
            g_startExecuteTime = 0L
            // A cancel only shows a toast and leaves the dialog open, so another price can still
            // be chosen.
            CommonUtil.runOnUiThread2 {
                AlertUtil.showToast(requireContext(), "用户已取消支付")
            }
            StatisticsFactory.getStatistics()?.report(false,null)
        }

        override fun onError(payType: Int, error: String?) {
            g_startExecuteTime = 0L
            Logger.error("PayError", "code:$payType msg:$error")
            CommonUtil.runOnUiThread2 {
                // An error closes the dialog and shows the handler's message; startPay's
                // order-creation failure also ends here.
                dismissAllowingStateLoss()
                AlertUtil.showToast(requireContext(), error)
            }
            StatisticsFactory.getStatistics()?.report(false,null)
        }
    }

    // region 生命周期回调
    override fun getLayoutId(): Int = R.layout.dialog_order

    /**
     * featureFlags.load() runs before isPayEnabled() is read below, so the handler choice uses the
     * freshly loaded flags.
     */
    override fun setupViews() {
        g_startExecuteTime = 0L
        val featureFlags = FeatureFlags
        featureFlags.load()
        confirmButton = view?.findViewById(R.id.dialog_confirm_btn)
        toggleIcon = view?.findViewById(R.id.dialog_order_toggle)
        methodContainer = view?.findViewById(R.id.dialog_order_method)
        primaryPayPanel = view?.findViewById(R.id.dialog_confirm_layout)
        secondaryPayPanel = view?.findViewById(R.id.dialog_order_account)
        accountText = view?.findViewById(R.id.dialog_order_account_text)

        productLayout = view?.findViewById(R.id.dialog_order_product_layout)
        firstCoverImage = view?.findViewById(R.id.dialogProductCover1)
        firstNameText = view?.findViewById(R.id.dialogProductName1)
        firstDescText = view?.findViewById(R.id.dialogProductDesc1)
        firstPriceContainer = view?.findViewById(R.id.dialogPriceContainer1)
        secondCoverImage = view?.findViewById(R.id.dialogProductCover2)
        secondNameText = view?.findViewById(R.id.dialogProductName2)
        secondDescText = view?.findViewById(R.id.dialogProductDesc2)
        secondPriceContainer = view?.findViewById(R.id.dialogPriceContainer2)

        // 初始化支付处理器
        payHandler = if (featureFlags.isPayEnabled() &&
            AppConfig.getChannel().payMethod != PayMethod.COMMON
        ) {
            // startPay branches on the pay method by itself, so when payments are disabled on a
            // non-COMMON channel, DefaultPay receives the created order string.
            PayFactory.getPay()
        } else {
            DefaultPay()
        }
        // attach here is paired with detach in onDismiss.
        payHandler?.attach(requireContext())
        // 更新账户显示
        updateAccountView(CommonUtil.isLoggedIn())

        confirmButton?.setOnClickListener { onConfirmClick(it) }
        confirmButton?.setOnFocusChangeListener { v, hasFocus -> onConfirmFocusChanged(v, hasFocus) }

        // 根据支付渠道显示/隐藏续费切换
        if (AppConfig.getChannel().payMethod.isRequiresLogin) {
            // Login-based channels show the renew row and start in renew mode; other channels hide
            // it, so their one-month prices are always the non-renew ones.
            methodContainer?.visible()
            renewMode = true
        } else {
            methodContainer?.gone()
            renewMode = false
        }
        toggleIcon?.setOnFocusChangeListener { v, hasFocus -> onToggleFocusChanged(v, hasFocus) }
        toggleIcon?.setOnClickListener { onToggleClick(it) }
        methodContainer?.setOnClickListener { onMethodRowClick(it) }
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        payHandler?.let { it.detach(requireContext()) }
    }

    override fun onResume() {
        super.onResume()
        // Puts focus back on the remembered price item, for example after the payment screen
        // returns.
        defaultFocusView?.requestFocus()
    }

    /**
     * Only a ProductInfo, as posted by setProductInfo, starts a product load; any other result
     * just clears the throttle.
     */
    override fun handleResult(result: Any?) {
        g_startExecuteTime = 0L
        if (result is ProductInfo) {
            loadOrderProducts(result.productID,result.columnID,result.programID,result.productIDs)
        }
    }
    // endregion

    // region 交互回调
    private fun onConfirmClick(view: View) {
        // This runs only when the host is a BaseActivity, and the dialog closes only after the
        // person data request succeeds.
        val activity = requireActivity()
        if(activity is BaseActivity){
            activity.requestPersonData(true, object : ApiObserver<PersonData> {
                override fun onSuccess(data: PersonData) {
                    dismissAllowingStateLoss()
                }
            })
        }
    }

    private fun onConfirmFocusChanged(view: View, hasFocus: Boolean) {
        confirmButton?.setTextColor(
            if (hasFocus) view.context.getColorCompat(R.color.orange)
            else view.context.getColorCompat(R.color.textColor1)
        )
    }

    private fun onToggleFocusChanged(view: View, hasFocus: Boolean) {
        CommonUtil.applyFocusScale(view, hasFocus,1.0f, 0, 0)
    }

    private fun onToggleClick(view: View) {
        // The list is rebuilt with init false, so the focus jump after loading is not repeated on
        // toggle.
        renewMode = !renewMode
        val iconRes = if (renewMode) R.drawable.icon_check_yes else R.drawable.icon_check_no
        toggleIcon?.setImageResource(iconRes)
        refreshProductList(false)
    }

    private fun onMethodRowClick(view: View) {
        // The whole row shares the icon's click path, so both flip renewMode the same way.
        toggleIcon?.callOnClick()
    }
    // endregion

    // region 数据样式
    private fun loadOrderProducts(productId: String?,columnId: String?,programId: String?, productIds: String?) {
        requestNetworkData(
            DataManager.getProductDetail(  productId,columnId,programId, productIds),
            object : ApiObserver<OrderProductData> {
                override fun onSuccess(data: OrderProductData) {
                    // A null or empty list leaves the earlier products and views as they were.
                    if(data.product_detail_list.isNullOrEmpty()){
                        return
                    }
                    productDetails.clear()
                    // One product is taken with single(); with three products only the first two
                    // are kept and the third is dropped.
                    if(data.product_detail_list.size < 2){
                        productLayout?.gone()
                        productDetails.add(data.product_detail_list.single())
                    }else{
                        productLayout?.visible()
                        productDetails.addAll(data.product_detail_list.subList(0,2))
                    }
                    refreshProductList(true)
                }
            }
        )
    }

    private fun refreshProductList(init: Boolean) {
        g_startExecuteTime = 0L
        // Each product fully rebuilds its own price container, so repeated refreshes do not pile
        // up items.
        productDetails.forEachIndexed { index, detail ->
            if (index == 0) {
                firstPriceContainer?.removeAllViews()
                firstCoverImage?.load(detail.circle_image)
                firstNameText?.text = detail.name
                firstDescText?.text = detail.description
                // With renewMode true and prices {1 month renew, 1 month non-renew, 12 months},
                // the 1 month renew and 12 months items are shown; with false, the 1 month
                // non-renew and 12 months items.
                detail.price_list.filter {
                    (it.month == 1 && renewMode == it.is_renew) || it.month != 1
                }.forEachIndexed { itemIndex, price ->
                    val view = createPriceItem(detail.id, price, itemIndex == 0)
                    firstPriceContainer?.addView(view)
                    // The first product's first item becomes the default only when it is the only
                    // product; otherwise the second product's first item takes over.
                    if (itemIndex == 0 && productDetails.size < 2) defaultFocusView = view
                }
            } else {
                secondPriceContainer?.removeAllViews()
                secondCoverImage?.load(detail.circle_image)
                secondNameText?.text = detail.name
                secondDescText?.text = detail.description
                detail.price_list.filter {
                    (it.month == 1 && renewMode == it.is_renew) || it.month != 1
                }.forEachIndexed { itemIndex, price ->
                    val view = createPriceItem(detail.id, price, itemIndex == 0)
                    secondPriceContainer?.addView(view)
                    if (itemIndex == 0) defaultFocusView = view
                }
            }
        }
        if(init){
            // The focus request waits 100 ms on lifecycleScope, so it is dropped if the dialog's
            // lifecycle ends first.
            lifecycleScope.launch {
                delay(100L)
                defaultFocusView?.requestFocus()
            }
        }
    }

    private fun createPriceItem(productId: String, price: Price, isFirst: Boolean): View {
        val context = requireContext()
        // Every item has the fixed dp_235 width; all items except the first get a dp_34 left
        // margin to space them apart.
        val itemWidth = resources.getDimensionPixelSize(R.dimen.dp_235)
        val priceItem = PriceItemView(context)
        val params = LinearLayoutCompat.LayoutParams(itemWidth, ViewGroup.LayoutParams.MATCH_PARENT)
        if(!isFirst){
            val itemMarginLeft = resources.getDimensionPixelSize(R.dimen.dp_34)
            params.setMargins(itemMarginLeft, 0, 0, 0)
        }
        priceItem.layoutParams =params
        priceItem.setContent(price)
        priceItem.setOnClickListener { view -> onPriceItemClick(productId,price, view)  }
        return priceItem
    }

    private fun onPriceItemClick(productId: String,price: Price, view: View) {
        startPay(productId,price)
        // The clicked item becomes the focus target that onResume returns to.
        defaultFocusView = view
    }

    private fun onPaySuccess() {
        // The listener is called with true before the dialog is dismissed, and the toast uses
        // requireContext, so this expects the dialog to still be attached.
        CommonUtil.runOnUiThread2 {
            AlertUtil.showToast(requireContext(), "支付成功")
            resultListener?.invoke(true)
            dismissAllowingStateLoss()
        }
    }

    /**
     * Carries the four ids from setProductInfo to handleResult unchanged.
     */
    private data class ProductInfo(val productID: String?,val columnID: String?,val programID: String?,val productIDs:String?)
    // endregion

    // region 工具方法
    private fun startPay(productId: String,price: Price)
    {
        // 10 秒内不重复发起支付
        if(System.currentTimeMillis() - 10000 < g_startExecuteTime)
        {
            // If the last start was at 50,000 ms, a click at 55,000 gives 45,000 < 50,000 and is
            // ignored; a click at 61,000 gives 51,000, which is not less, so it goes ahead.
            Logger.info("AbstractDialog", "delay startPay ,g_startExecuteTime=$g_startExecuteTime")
            return
        }
        g_startExecuteTime = System.currentTimeMillis()
        /**
         * COMMON channels create no server order: the Price is turned into JSON with Gson and
         * passed to the handler as the payment data.
         */
        if(AppConfig.getChannel().payMethod == PayMethod.COMMON){
            val strPrice = Gson().toJson(price).toString()
            payHandler?.pay(requireContext(),strPrice,payCallback)
        }else{
            // 先创建订单，再发起支付
            lifecycleScope.launch {
                try {
                    val strPayMethod = AppConfig.getChannel().payMethod.payName
                    // The order takes the pay name, product id, price.time as text and the renew
                    // flag as 1 or 0; the returned string goes to the handler and to the order
                    // statistics.
                    val strRet = DataManager.createOrder(strPayMethod, productId,price.time.toString(),if(price.is_renew)1 else 0).await()
                    payHandler?.pay(requireContext(),strRet,payCallback)
                    //上传统计
                    StatisticsFactory.getStatistics()?.reportOrder(strRet)

                } catch (e: Exception) {
                    // Any exception, including one from the handler or the statistics call, clears
                    // the throttle and goes through onError, which closes the dialog.
                    g_startExecuteTime = 0L
                    payCallback.onError(-1,"订单创建失败")
                    Logger.error("OrderPay", e.toString())
                }
            }
        }
    }

    private fun updateAccountView(isLoggedIn: Boolean) {
        if (isLoggedIn) {
            primaryPayPanel?.invisible()
            secondaryPayPanel?.visible()
            // Shows the stored account after TextFormatter.maskPhone.
            val account = AccountStore.getInstance(requireContext()).account
            accountText?.text = TextFormatter.maskPhone(account)
        } else {
            primaryPayPanel?.visible()
            secondaryPayPanel?.invisible()
        }
    }

    /**
     * A focusable, clickable price card; FOCUS_BLOCK_DESCENDANTS keeps D-pad focus on the card
     * itself and not on its inner views.
     */
    inner class PriceItemView(context: Context) : FrameLayout(context) {
        var root: FrameLayout?
        var tv: TextView?

        init {
            LayoutInflater.from(getContext()).inflate(R.layout.view_price_item, this)
            setBackgroundResource(R.drawable.lib_dialog_button_selector)
            isFocusable = true
            isFocusableInTouchMode = true
            isClickable = true
            descendantFocusability = ViewGroup.FOCUS_BLOCK_DESCENDANTS
            root = findViewById(R.id.itemRoot)
            tv = findViewById(R.id.priceText)
            onFocusChangeListener = OnFocusChangeListener { v, hasFocus -> updateFocusColor(v, hasFocus) }
        }

        private fun updateFocusColor(view: View, hasFocus: Boolean) {
            // The price text switches to price_focus while focused and back to gray otherwise.
            if (hasFocus) tv?.setTextColor(context.getColorCompat(R.color.price_focus))
            else tv?.setTextColor(Color.parseColor("#a9a9a9"))
        }

        fun setContent(price: Price) {
            // For price 30 and month 3 this builds "¥ 30 元/3个月", with only the number set bold at
            // dp_26 size.
            SpanUtils.with(tv)
                .append("¥ ")
                .append("${price.price}")
                .setFontSize(resources.getDimensionPixelSize(R.dimen.dp_26))
                .setBold()
                .append(" 元/${price.month}个月")
                .create()
        }
    }
    // endregion
    fun setResultListener(listener: (Boolean) -> Unit) {
        // In the code shown, the listener is only ever called with true, from onPaySuccess.
        resultListener = listener
    }

    fun setProductInfo(productID: String?, columnID: String?, programID: String?, productIDs: String?) {
        // Stored with postResult and delivered back through handleResult.
        postResult(ProductInfo(productID, columnID, programID, productIDs))
    }
}
