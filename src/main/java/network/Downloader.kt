/*
 * Fetches a URL with OkHttp on the IO dispatcher and streams it into a sibling ".part" file, which
 * is renamed over the target only once the body is fully read. download launches on MainScope and
 * fetch switches to IO, then hops back to Main for each onStart and onProgress. onFinish and
 * onError therefore run on the main thread too.
 */
package network

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import okhttp3.OkHttpClient
import okhttp3.Request
import java.io.File
import java.io.IOException

/** Downloads a URL into a file in the background; the file is replaced only when the download completes. */
object Downloader {
    private val client by lazy { OkHttpClient() }

    @JvmStatic
    fun download(url: String, file: File, callback: DownloadCallback) {
        // Each call gets its own MainScope, so downloads run independently. Any exception from
        // fetch, including a non-2xx status or a failed rename, goes to onError instead of
        // onFinish.
        MainScope().launch {
            try {
                fetch(url, file, callback)
                callback.onFinish(file)
            } catch (e: Exception) {
                callback.onError(e.message ?: e.toString())
            }
        }
    }

    private suspend fun fetch(url: String, file: File, callback: DownloadCallback) = withContext(Dispatchers.IO) {
        client.newCall(Request.Builder().url(url).build()).execute().use { response ->
            if (!response.isSuccessful) throw IOException("HTTP ${response.code()}")
            val body = response.body() ?: throw IOException("empty body")
            val total = body.contentLength()
            withContext(Dispatchers.Main) { callback.onStart(total) }
            file.parentFile?.mkdirs()
            val part = File(file.path + ".part")
            var done = 0L
            var lastPercent = -1
            body.byteStream().use { input ->
                part.outputStream().use { output ->
                    val buffer = ByteArray(8192)
                    while (true) {
                        val n = input.read(buffer)
                        if (n < 0) break
                        output.write(buffer, 0, n)
                        done += n
                        // contentLength is -1 when the size is unknown, so percent stays 0. For
                        // example, 512 of 2048 bytes gives 25. Only a changed percent is posted,
                        // which limits the hops to the main thread.
                        val percent = if (total > 0) (done * 100 / total).toInt() else 0
                        if (percent != lastPercent) {
                            lastPercent = percent
                            withContext(Dispatchers.Main) { callback.onProgress(percent) }
                        }
                    }
                }
            }
            // The old file is deleted before the rename because renameTo can fail when the target
            // exists. If the rename still fails, the .part file is left in place.
            if (file.exists()) file.delete()
            if (!part.renameTo(file)) throw IOException("cannot write ${file.path}")
        }
    }
}
