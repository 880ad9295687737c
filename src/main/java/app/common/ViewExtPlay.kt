@file:JvmName("ViewExtKt")
@file:JvmMultifileClass

package app.common

import com.selrito.androidtv.mvp.data.Video
import player.PlayerSource

/** Seek time -1 when not given; it lands in PlayerSource's third field (limitDuration). */
fun Video.toPlayInfo(episode: Int, seekTime: Long = -1L): PlayerSource {
    return PlayerSource(play_url, name, seekTime, episode, 0L, 0L, this, null, 176, null)
}
