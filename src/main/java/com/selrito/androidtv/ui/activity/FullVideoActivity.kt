/*
 * Plays a list of sources full screen, starting from the episode and seek time passed in the
 * intent extras, and sends back the episode and position reached when it closes. The back key and
 * the player's limit listener both end in finishWithResult. That method pauses the player, reads
 * the episode and position, releases the player and sets RESULT_OK before finishing. limitReached
 * is set only by the limit listener, and this decides which callback code is returned.
 */
package com.selrito.androidtv.ui.activity

import android.content.Intent
import android.os.Bundle
import android.view.KeyEvent
import androidx.lifecycle.lifecycleScope
import com.selrito.androidtv.R
import com.selrito.androidtv.player.view.FullPlayerView
import app.common.AnalysisUtil
import log.Logger
import player.PlayerSource

class FullVideoActivity : BaseActivity() {

    private val TAG = "FullVideoActivity"

    private var limitReached = false
    private var playerView: FullPlayerView? = null

    override fun getLayoutId() = R.layout.act_full

    override fun initView(savedInstanceState: Bundle?) {
        // With no extras the activity finishes at once and the player is never started.
        val bundle = intent.extras ?: return finish()

        playerView = findViewById(R.id.fullPlayerView)
        val sourceList = bundle.getSerializable("sources") as List<PlayerSource>
        Logger.info(TAG, "initView sourceList ${sourceList.toTypedArray().contentToString()}")
        // getInt and getLong give 0 for missing keys, so playback then starts from episode 0 at
        // position 0.
        val lastEpisode = bundle.getInt("episode")
        val lastSeekTime = bundle.getLong("seekTime")
        Logger.info(TAG, "initView lastEpisode $lastEpisode")
        Logger.info(TAG, "initView lastSeekTime $lastSeekTime")

        // Focus is requested once the activity is resumed, so remote key events go to the player
        // view.
        lifecycleScope.launchWhenResumed {
            playerView?.requestFocus()
        }

        playerView?.setLimitListener {
            Logger.info(TAG, "setLimitListener")
            // This is set before finishWithResult runs, so the result built there carries the
            // limit code.
            limitReached = true
            finishWithResult()
        }
        playerView?.start(sourceList, lastEpisode, lastSeekTime)
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        // A null event skips the back handling and goes straight to the default behavior.
        event ?: return super.onKeyDown(keyCode, event)

        // Only the ACTION_DOWN of the back key is consumed here; every other key falls through to
        // super.
        if (event.action == KeyEvent.ACTION_DOWN) {
            when (keyCode) {
                KeyEvent.KEYCODE_BACK -> {
                    finishWithResult()
                    return true
                }

                else -> {

                }
            }
        }
        return super.onKeyDown(keyCode, event)
    }

    override fun onResume() {
        super.onResume()
        AnalysisUtil.trackPageStart("${TAG}::全屏视频播放")
    }

    override fun onPause() {
        super.onPause()
        AnalysisUtil.trackPageEnd("${TAG}::全屏视频播放")
    }

    private fun finishWithResult() {
        playerView?.pause()

        val intent = Intent()
        // 1 when the play limit was reached, 2 otherwise
        intent.putExtra("callback", if (limitReached) 1 else 2)

        // The episode and position are read before release is called. Without a player view, 0 and
        // 0L are sent back.
        val playEpisode = playerView?.currentEpisode ?: 0
        val playDuration = playerView?.currentDuration ?: 0L
        playerView?.release()

        intent.putExtra("episode", playEpisode)
        intent.putExtra("seekTime", playDuration)
        Logger.info(TAG, "FullVideoResult Send: $playEpisode , $playDuration , $limitReached")
        setResult(RESULT_OK, intent)

        finish()
    }
}
