package statistics

import paydata.PayResult

/** A channel's statistics module: pay results, orders and plays are reported to it. */
interface Statistics {
    fun report(success: Boolean, result: PayResult?)

    fun reportOrder(order: String)

    fun recordPlay(
        programId: String, programName: String, columnId: String, columnName: String,
        episode: Int, url: String, seekTime: Long,
    )

    fun recordSeekPlay(
        programId: String, programName: String, columnId: String, columnName: String,
        episode: Int, url: String, seekTime: Long, seekPosition: Long,
    )
}
