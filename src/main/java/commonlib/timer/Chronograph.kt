package commonlib.timer

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class Chronograph() {

    /**
     * Listen to the tick event
     */
    private var listener: TickListener? = null

    /**
     * The time interval for one triggers.
     */
    var intervalMillis: Long = 1000

    /**
     * The elapsed duration since starting without "stop".
     */
    var elapsedMillis: Long = 0

    /**
     * The [state] for chronograph
     */
    private var state: Int = STATE_STOPPED

    private var job: Job? = null

    fun setTickListener(listener: TickListener) {
        this.listener = listener
    }

    /**
     * Start the chronograph.
     */
    fun start() {
        // A second start while running is ignored; only a start from the stopped state clears
        // elapsedMillis.
        if (state == STATE_STARTED) {
            return
        } else if (state == STATE_STOPPED) {
            elapsedMillis = 0
        }

        state = STATE_STARTED

        // elapsedMillis grows by intervalMillis per tick instead of measured time. With 1000 it
        // reports 1000, 2000, 3000 and so on.
        job = CoroutineScope(Dispatchers.Main).launch(start = CoroutineStart.LAZY) {
            tick()
        }

        job?.start()
    }

    /**
     * Stop the chronograph and [Job] is cancel.
     */
    fun stop() {
        state = STATE_STOPPED

        job?.cancel()
    }

    /**
     * Ticks every [intervalMillis] until the chronograph is no longer started.
     */
    private suspend fun tick() {

        if (state != STATE_STARTED) return

        // The first onTick comes one full interval after start, never at zero.
        delay(intervalMillis)

        // State is checked after the callback, so a listener that calls stop ends the loop before
        // the next delay.
        while (true) {
            elapsedMillis += intervalMillis

            // listener callback.
            listener?.onTick(elapsedMillis)

            // if the chronograph is stop.
            if (state != STATE_STARTED) return

            delay(intervalMillis)
        }

    }

    companion object {
        private const val STATE_STARTED = 0
        private const val STATE_STOPPED = 2
    }
}
