package network

import java.io.File

/** Progress of one [Downloader.download], reported on the main thread. */
interface DownloadCallback {
    fun onStart(fileSize: Long)

    /** Percent done, 0 to 100 (stays 0 when the size is unknown). */
    fun onProgress(progress: Int)

    fun onFinish(file: File)

    fun onError(msg: String?)
}
