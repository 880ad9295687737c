package files

import com.selrito.androidtv.App
import java.io.File

/** The app's own storage folders. */
object PathHelper {
    /** The app's external files folder, or its internal one when there is no external storage. */
    @JvmStatic
    fun getRootDir(): String {
        val app = App.instance
        return (app.getExternalFilesDir(null) ?: app.filesDir).absolutePath
    }

    /** Where downloads (app updates, files from web pages) are kept; created when missing. */
    @JvmStatic
    fun getDownloadDir(): String {
        val dir = File(getRootDir(), "download")
        dir.mkdirs()
        return dir.absolutePath
    }
}
