/*
 * Copies a collection's elements into an array. The collection's size is only a starting hint, and
 * the iterator decides how many elements are copied. toArray builds an Any? array. toTypedArray
 * fills the caller's destination when it is large enough, or else allocates an array of the same
 * component type. Both grow the array by about half when the iterator yields more than expected,
 * and trim it when it yields fewer.
 */
package app.internal

@JvmField
internal val EMPTY: Array<Any?> = arrayOfNulls(0)

internal fun toArray(collection: Collection<*>): Array<Any?> {
    val size = collection.size
    // Returns the shared zero-length EMPTY array instead of allocating a new one.
    if (size == 0) return EMPTY

    val it = collection.iterator()
    // Handles a nonzero size whose iterator is already exhausted.
    if (!it.hasNext()) return EMPTY

    var result = arrayOfNulls<Any>(size)
    var i = 0
    while (true) {
        result[i++] = it.next()
        if (i >= result.size) {
            if (!it.hasNext()) return result

            // Grow by about 1.5x, capped just below Int.MAX_VALUE
            var newSize = (i * 3 + 1) ushr 1
            // Example: i = 10 gives 31 ushr 1 = 15. If i*3+1 wraps so the result is not larger
            // than i, the size jumps to Int.MAX_VALUE - 2, or an error is thrown if it is already
            // there.
            if (newSize <= i) {
                if (i >= Int.MAX_VALUE - 2) throw OutOfMemoryError()
                newSize = Int.MAX_VALUE - 2
            }

            result = result.copyOf(newSize)
        } else if (!it.hasNext()) {
            // The iterator ended early, so the array is trimmed to the i elements copied.
            return result.copyOf(i)
        }
    }
}

@Suppress("UNCHECKED_CAST")
internal fun toTypedArray(collection: Collection<*>, destination: Array<Any?>): Array<Any?> {
    val size = collection.size

    // Early return for empty collection
    if (size == 0) {
        // Even with no elements, a null is written at index 0 when the destination has room.
        if (destination.isNotEmpty()) {
            destination[0] = null
        }
        return destination
    }

    val it = collection.iterator()
    if (!it.hasNext()) {
        if (destination.isNotEmpty()) {
            destination[0] = null
        }
        return destination
    }

    // A new array is created reflectively with the destination's runtime component type, so a
    // String array request yields a String array.
    var result = if (size <= destination.size) {
        destination
    } else {
        java.lang.reflect.Array.newInstance(
            destination.javaClass.componentType,
            size
        ) as Array<Any?>
    }

    var i = 0
    while (true) {
        // An element that does not match the array's component type throws ArrayStoreException.
        result[i++] = it.next() as Any?
        if (i >= result.size) {
            if (!it.hasNext()) {
                return result
            }

            // Grow by about 1.5x, capped just below Int.MAX_VALUE
            var newSize = (i * 3 + 1) ushr 1
            if (newSize <= i) {
                if (i >= Int.MAX_VALUE - 2) throw OutOfMemoryError()
                newSize = Int.MAX_VALUE - 2
            }
            result = result.copyOf(newSize)
        } else if (!it.hasNext()) {
            // When the caller's array was used and has slots left over, a null marks the end
            // instead of trimming. For example, 3 elements in a 5-slot destination leave index 3
            // null.
            if (result === destination) {
                destination[i] = null
                return destination
            }
            return result.copyOf(i)
        }
    }
}
