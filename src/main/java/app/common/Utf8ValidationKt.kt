@file:JvmName("Utf8ValidationKt")

package app.common

/**
 * Returns `true` when the string comes back unchanged after encoding it to UTF-8 bytes
 * and decoding those bytes again.
 */
fun String.isUtf8Safe(): Boolean = canRoundTripUtf8()

/**
 * Unpaired surrogates are replaced during encoding, so such strings return false.
 */
fun String.canRoundTripUtf8(): Boolean {
    val bytes = toByteArray(Charsets.UTF_8)
    return this == String(bytes, Charsets.UTF_8)
}
