/*
 * Shows a payment QR code for the Price passed in the launching intent and polls the server every
 * two seconds until payment succeeds, fails or five minutes pass. The Chronograph drives the
 * polling from onResume until onStop, and each tick starts at most one request coroutine. Every
 * decided outcome goes through finishWithPayCode, which stops the timer and returns pay_code and
 * pay_message to the caller. Leaving earlier returns the cancel result stored in initView.
 */
package com.selrito.androidtv.ui.activity

import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.widget.ImageView
import android.widget.TextView
import androidx.lifecycle.lifecycleScope
import com.selrito.androidtv.R
import com.selrito.androidtv.mvp.data.Price
import app.common.AnalysisUtil
import app.network.DataManager
import commonlib.timer.Chronograph
import commonlib.timer.TickListener
import qrcode.QrCodeGenerator
import coil.Coil
import config.FeatureFlags
import log.Logger
import coil.request.ImageRequest
import com.blankj.utilcode.util.SpanUtils
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

class DefaultPayActivity : BaseActivity() {
    private var TAG = "DefaultPayActivity"
    private val countdownTimer = Chronograph()
    private lateinit var product: Price
    private var baseUrl: String? = null
    private var qrImageView: ImageView? = null
    private val resultIntent = Intent()
    private var payPollJob: Job? = null

    override fun getLayoutId() = R.layout.activity_default_pay

    override fun initView(savedInstanceState: Bundle?) {
        product = intent.getSerializableExtra("product") as Price
        qrImageView = findViewById(R.id.iv_qrcode)
        val tvPrice = findViewById<TextView>(R.id.tv_price)
        baseUrl = FeatureFlags.baseUrl
        SpanUtils.with(tvPrice).append("支付金额： ").append("${product.price}").setForegroundColor(Color.parseColor("#08707D")).append("元").create()
        // The cancel result is set up front so the caller receives code 2 if the user leaves
        // before any poll decides the outcome.
        resultIntent.putExtra("pay_code", 2)
        resultIntent.putExtra("pay_message", "用户取消支付")
        setResult(RESULT_OK, resultIntent)
        createQRImg()
        countdownTimer.apply {
            // 设置间隔时间为2秒（2000ms）
            intervalMillis = 2000L
            setTickListener(object : TickListener {
                override fun onTick(elapsedMillis: Long) {
                    // elapsedMillis is compared with 300000, which is five minutes. At a 2000 ms
                    // interval that allows about 150 polls before the timeout code 3 is returned.
                    if (elapsedMillis >= 5 * 60 * 1000) {
                        countdownTimer.stop()
                        finishWithPayCode(3)
                    } else {
                        requestPayResult()
                    }
                }
            })
        }
    }

    override fun onResume() {
        super.onResume()
        countdownTimer.start()
        AnalysisUtil.trackPageStart(TAG + "::" + "扫码支付二维码展示")
    }

    override fun onStop() {
        super.onStop()
        countdownTimer.stop()
    }

    override fun onPause() {
        super.onPause()
        AnalysisUtil.trackPageEnd(TAG + "::" + "扫码支付二维码展示")
    }

    private fun requestPayResult() {
        // This tick is skipped while the previous request is still running, so a response slower
        // than two seconds never leads to parallel polls.
        if (payPollJob?.isActive == true) return
        payPollJob = lifecycleScope.launch {
            runCatching {
                val data = DataManager.checkLoginQr(product.qr_key).await()
                // "41054" means paid and returns code 0, while "0" means still waiting and keeps
                // polling. Any other code, or a thrown error, returns code 1.
                when (data.return_code) {
                    "41054" -> {
                        finishWithPayCode(0)
                    }

                    "0" -> {
                        Logger.log("DefaultPay", "支付轮询：${data.return_code} ${data.return_msg}")
                    }
                    else -> {
                        finishWithPayCode(1)
                    }
                }
                Logger.log("DefaultPay", "支付轮询：${data.return_code} ${data.return_msg}")
            }.onFailure { throwable ->
                Logger.log("DefaultPay", "支付轮询错误:${throwable}")
                finishWithPayCode(1)
            }
        }
    }

    fun createQRImg() {
        // The QR content joins the configured base URL, a fixed payment path and the product's
        // qr_key, so baseUrl needs a trailing slash for the path to join correctly.
        val qrStr = "${baseUrl}ali_wx_js_pay/scan_ott5x/" + product.qr_key
        lifecycleScope.launch {
            // Width and height read the same dimension, giving a square bitmap that Coil then
            // loads into the image view.
            val width = resources.getDimensionPixelSize(R.dimen.widthxxlarge)
            val height = resources.getDimensionPixelSize(R.dimen.widthxxlarge)
            val qrCodeImage = QrCodeGenerator.generate(qrStr, width, height)
            qrImageView?.let { imageView ->
                val context = imageView.context
                val imageLoader = Coil.imageLoader(context)
                val request = ImageRequest.Builder(context)
                    .data(qrCodeImage)
                    .target(imageView)
                    .build()
                imageLoader.enqueue(request)
            }
        }
    }

    private fun finishWithPayCode(payCode: Int) {
        countdownTimer.stop()
        resultIntent.putExtra("pay_code", payCode)
        // Codes 0, 1 and 2 have fixed messages. Every other code, in practice 3, is reported as a
        // timeout.
        val payMessage = when (payCode) {
            0 -> "支付成功"
            1 -> "支付发生错误"
            2 -> "用户取消支付"
            else -> "支付超时"
        }
        resultIntent.putExtra("pay_message", payMessage)
        setResult(RESULT_OK, resultIntent)
        finish()
    }
}
