package net.lorralin

/**
 * HTTP/2 settings: up to [COUNT] integer values addressed by id, each flagged as present
 * once it has been set.
 */
@Suppress("PrivatePropertyName")
class Settings {
    /**
     * Bit n marks id n as present. This is the only way to tell a stored 0 from an id that was
     * never set.
     */
    private var presentFlags: Int = 0
    private val values = IntArray(COUNT)

    fun clear() {
        presentFlags = 0
        values.fill(0)
    }

    fun set(id: Int, value: Int): Settings {
        // Ids outside 0 until COUNT are ignored without error, so set(12, 1) changes nothing.
        if (id >= 0 && id < values.size) {
            presentFlags = presentFlags or (1 shl id)
            values[id] = value
        }
        return this
    }

    fun isSet(id: Int) = presentFlags and (1 shl id) != 0

    /**
     * There is no presence or bounds check here. An unset id reads 0, and an id outside 0 until
     * COUNT throws ArrayIndexOutOfBoundsException.
     */
    fun valueAt(id: Int) = values[id]

    /**
     * Counts present ids, not COUNT. After set(1, x) and set(7, y) this returns 2.
     */
    fun size() = Integer.bitCount(presentFlags)

    /**
     * Writes [other] into this. If any setting is populated by this and [other], the value and
     * flags from this are replaced.
     */
    fun merge(other: Settings) {
        // Only ids present in other are copied. Ids present only in this keep their values and
        // flags.
        for (id in 0 until COUNT) {
            if (!other.isSet(id)) continue
            set(id, other.valueAt(id))
        }
    }

    fun getEnablePush(defaultValue: Boolean): Boolean {
        var result: Boolean = defaultValue
        if (presentFlags and (1 shl ENABLE_PUSH) != 0) {
            // Only a stored 1 means true, so 0 or 2 both give false.
            result = values[ENABLE_PUSH] == 1
        }
        return result
    }

    /** Returns the header table size, or -1 when it is not set. */
    fun getHeaderTableSize() =
        if (presentFlags and (1 shl HEADER_TABLE_SIZE) != 0) {
            values[HEADER_TABLE_SIZE]
        } else {
            -1
        }

    fun getInitialWindowSize() =
        if (presentFlags and (1 shl INITIAL_WINDOW_SIZE) != 0) {
            values[INITIAL_WINDOW_SIZE]
        } else {
            // Used when the setting is absent: 0xffff = 65535.
            DEFAULT_INITIAL_WINDOW_SIZE
        }

    fun getMaxConcurrentStreams() =
        if (presentFlags and (1 shl MAX_CONCURRENT_STREAMS) != 0) {
            values[MAX_CONCURRENT_STREAMS]
        } else {
            // When the setting is absent, Int.MAX_VALUE is returned, so any stream count compares
            // below it.
            Int.MAX_VALUE
        }

    fun getMaxFrameSize(defaultValue: Int) =
        if (presentFlags and (1 shl MAX_FRAME_SIZE) != 0) {
            values[MAX_FRAME_SIZE]
        } else {
            defaultValue
        }

    /** Returns the max header list size, or [defaultValue] when it is not set. */
    fun getMaxHeaderListSize(defaultValue: Int) =
        if (presentFlags and (1 shl MAX_HEADER_LIST_SIZE) != 0) {
            values[MAX_HEADER_LIST_SIZE]
        } else {
            defaultValue
        }

    companion object {
        const val HEADER_TABLE_SIZE = 1

        const val ENABLE_PUSH = 2

        const val MAX_CONCURRENT_STREAMS = 4

        const val MAX_FRAME_SIZE = 5

        const val MAX_HEADER_LIST_SIZE = 6

        const val INITIAL_WINDOW_SIZE = 7

        /**
         * Ids run 0 to 9. presentFlags needs one bit per id, which fits in an Int.
         */
        const val COUNT = 10

        const val DEFAULT_INITIAL_WINDOW_SIZE = 0xffff
    }
}
