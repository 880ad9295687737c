/*
 * Callback objects that tie FullPlayerView's player events to its views. Each one is built with
 * the view and reads or writes the view's fields when invoked. The prepared, playing, buffering
 * and error callbacks toggle the loading view and the labels, and completion steps through
 * sourceList. Progress ticks and the seek bar share progressFlag, so ticks do not move the bar
 * while the user drags it.
 */
package player.listener

import android.widget.SeekBar
import app.common.TextFormatter
import app.common.gone
import app.common.visible
import log.Logger
import com.selrito.androidtv.player.view.FullPlayerView

// The player callbacks of FullPlayerView. The seek bar runs from 0 to 100 percent of the duration.

class PreparedListener(private val view: FullPlayerView) : (Long) -> Unit {
    override fun invoke(duration: Long) {
        view.durationView?.text = TextFormatter.formatDuration(duration)
        view.loadingView?.gone()
    }
}

class PlayingListener(private val view: FullPlayerView) : () -> Unit {
    override fun invoke() {
        view.loadingView?.gone()
        view.applyPlayInfo("播放")
    }
}

class BufferingListener(private val view: FullPlayerView) : (Boolean) -> Unit {
    override fun invoke(buffering: Boolean) {
        if (buffering) view.loadingView?.visible() else view.loadingView?.gone()
    }
}

class PausedListener(private val view: FullPlayerView) : () -> Unit {
    override fun invoke() {
        view.showControls()
        view.applyPlayInfo("暂停")
    }
}

/** Plays the next episode, or tells the stop listener that the last one has ended. */
class CompletedListener(private val view: FullPlayerView) : () -> Unit {
    override fun invoke() {
        // Compares the episode against lastIndex. With 3 episodes, episode 1 starts episode 2 at 0
        // ms, and episode 2 goes to the stop listener.
        if (view.currentEpisode < view.sourceList.lastIndex) {
            view.startVideo(view.currentEpisode + 1, 0L)
        } else {
            view.playerViewStopListener?.invoke(view.currentEpisode, view.currentDuration)
        }
    }
}

class ErrorListener(private val view: FullPlayerView) : (Int, String) -> Unit {
    override fun invoke(code: Int, msg: String) {
        view.loadingView?.gone()
        view.errorRecord(code, msg)
    }
}

/** Shows the position; the tick that reaches the preview limit fires the limit listener. */
class ProgressListener(private val view: FullPlayerView) : (Long, Boolean) -> Unit {
    override fun invoke(position: Long, lastSecond: Boolean) {
        view.seekPosition = position
        // Skipped while the user is scrubbing, so a tick does not move the thumb under the user.
        // seekPosition is still updated.
        if (!view.progressFlag) {
            view.setCurrentDurationText(position)
            val duration = view.playerController.currentSource?.duration ?: 0L
            // A duration of 0 leaves the bar unchanged and avoids dividing by zero. For example,
            // 30000 of 120000 ms sets the bar to 25.
            if (duration > 0) view.seekBar?.progress = (position * 100 / duration).toInt()
        }
        // Checked on every tick, whether or not the user is scrubbing.
        if (view.playerController.module.isPastDuration(position)) {
            view.limitListener?.invoke()
        }
    }
}

class RecordUpdateListener(private val view: FullPlayerView) : (Long) -> Unit {
    override fun invoke(position: Long) {
        view.updateRecord(position)
    }
}

/** A seek is reported as a play started by the user. */
class PlayRecordListener(private val view: FullPlayerView) : (Int, Long) -> Unit {
    override fun invoke(episode: Int, position: Long) {
        view.reportPlayRecord(true, position)
    }
}

/** While scrubbing, the time shown follows the seek bar. */
class SeekBarListener(private val view: FullPlayerView) : SeekBar.OnSeekBarChangeListener {
    override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
        if (view.progressFlag || fromUser) {
            val duration = view.playerController.currentSource?.duration ?: 0L
            // Maps the 0 to 100 progress back to milliseconds. For example, 40 with a 90000 ms
            // duration shows 36000.
            view.setCurrentDurationText(duration * progress / 100)
        }
    }

    override fun onStartTrackingTouch(seekBar: SeekBar) {
        view.progressFlag = true
    }

    override fun onStopTrackingTouch(seekBar: SeekBar) {
        // setProgress seeks and saves the record. The flag is cleared only afterwards, which hands
        // the bar back to the progress ticks.
        view.playerController.setProgress(seekBar.progress)
        view.progressFlag = false
    }
}

object PlayerErrorLogger : (Int, String) -> Unit {
    override fun invoke(code: Int, msg: String) {
        Logger.info("PlayerErrorLogger", "code=$code,msg=$msg")
    }
}
