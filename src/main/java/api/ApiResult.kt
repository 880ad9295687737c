package api

/**
 * Envelope of every server reply: return_code ("0" = ok), return_msg and the server's
 * system_time. Reply types extend it.
 */
open class ApiResult {
    var return_code: String = ""
    var return_msg: String = ""
    var system_time: String = ""
}
