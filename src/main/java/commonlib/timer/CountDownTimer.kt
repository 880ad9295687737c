package commonlib.timer

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class CountDownTimer @JvmOverloads constructor(timeInSeconds: Int, countDownStepSeconds: Int = 1) {
    /**
     * The countdown start time in milliseconds.
     */
    private val millisInFuture: Long = timeInSeconds * 1000L

    /**
     * The countdown remaining time in milliseconds.
     */
    private var millisRemaining: Long = millisInFuture

    /**
     * The countdown interval in milliseconds.
     */
    private val countDownInterval: Long = countDownStepSeconds * 1000L

    /**
     * Whether this timer is running.
     */
    private var running: Boolean = false

    /**
     * Whether this timer is running.
     */
    val isRunning: Boolean
        get() = running


    /**
     * Listen to the countdown event.
     */
    private var listener: commonlib.timer.CountdownCallback? = null

    private var job: Job? = null

    fun setCountdownListener(listener: CountdownCallback) {
        this.listener = listener
    }

    /**
     * Boot this timer counting down.
     */
    fun start() {

        if (isRunning) {
            return
        }

        millisRemaining = millisInFuture

        running = true

        job = CoroutineScope(Dispatchers.Main).launch(start = CoroutineStart.LAZY) {
            tick()
        }

        job?.start()

        // onStart receives the full duration, because millisRemaining was just reset.
        listener?.onStart(millisRemaining)
    }

    /**
     * Cancel this timer.
     */
    fun cancel() {

        running = false

        job?.cancel()

        // onFinish fires on every cancel, whether the call comes from outside or from the
        // countdown completing.
        listener?.onFinish()
    }

    /**
     * Counts down every [countDownInterval] until finished or cancelled.
     */
    private suspend fun tick() {

        if (!running) return

        delay(countDownInterval)

        while (true) {

            millisRemaining -= countDownInterval

            // The step that reaches zero or below gets no onTick. For 5 s with a 2 s step, the
            // ticks report 3000 and 1000, and at 6 s remaining hits -1000 and onFinish fires
            // instead.
            if (millisRemaining <= 0) {

                //Finish counting down.
                running = false

                cancel()

            } else {

                // listener callback.
                listener?.onTick(millisRemaining)

            }

            // if the timer is stop.
            if (!running) return

            delay(countDownInterval)
        }

    }

}
