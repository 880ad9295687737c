package commonlib.timer

/** Receives the time elapsed since a [Chronograph] started, once per interval. */
fun interface TickListener {
    fun onTick(elapsedMillis: Long)
}
