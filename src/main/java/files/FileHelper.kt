package files

import com.blankj.utilcode.util.FileUtils
import java.io.File

/** File helpers over blankj's FileUtils. */
object FileHelper {
    /** Creates [dir] and its parents when missing; true when it exists afterwards. */
    @JvmStatic
    fun createDir(dir: File?): Boolean = FileUtils.createOrExistsDir(dir)

    /** The last path segment of a path or URL. */
    @JvmStatic
    fun getFileName(path: String?): String = FileUtils.getFileName(path)

    @JvmStatic
    fun exists(file: File?): Boolean = file != null && file.exists()

    /** The file's size as text ("1.5MB"); blank when it doesn't exist. */
    @JvmStatic
    fun getSize(file: File?): String = if (exists(file)) FileUtils.getSize(file) else ""
}
