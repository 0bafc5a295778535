package o

/**
 * Expands a 128-bit key into one subkey per half-round, with XTEA's delta-sum schedule.
 */
class KeySchedule(keys: IntArray?, rounds: Int, decrypt: Boolean, useLegacy: Boolean) {
    val key1: IntArray = IntArray(rounds)
    val key2: IntArray = IntArray(rounds)

    init {
        // Int addition wraps, so sum stays within 32 bits however many rounds run.
        var sum = 0
        for (i in 0 until rounds) {
            // a schedule for decryption holds the subkeys last round first
            val slot = if (decrypt) rounds - 1 - i else i
            // A null keys throws here once rounds is above zero; sum and 3 picks one of the first
            // four keys.
            key1[slot] = sum + keys!![sum and 3]
            // the legacy schedule adds delta once per round, after both halves
            if (!useLegacy) sum += DELTA
            // (sum ushr 11) and 3 also picks one of the first four keys.
            key2[slot] = sum + keys[(sum ushr 11) and 3]
            if (useLegacy) sum += DELTA
        }
    }

    companion object {
        private const val DELTA = -0x61c88647
    }
}
