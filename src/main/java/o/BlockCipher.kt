package o

/**
 * Feistel cipher of the TEA family over a 64-bit block held as two ints.
 */
object BlockCipher {
    /**
     * ushr shifts in zeros, so the sign bit of v does not spread into the mix.
     */
    private fun mix(v: Int): Int = ((v shl 4) xor (v ushr 5)) + v

    // the result goes to words[0] (upper half) and words[1] (lower half)
    fun transform(upper: Int, lower: Int, encrypt: Boolean, rounds: Int, key1: IntArray, key2: IntArray, words: IntArray) {
        var v0 = upper
        var v1 = lower
        for (i in 0 until rounds) {
            if (encrypt) {
                v0 += mix(v1) xor key1[i]
                v1 += mix(v0) xor key2[i]
            } else {
                // Undoes the halves in reverse order; a decrypt schedule already holds its subkeys
                // last round first.
                v1 -= mix(v0) xor key2[i]
                v0 -= mix(v1) xor key1[i]
            }
        }
        words[0] = v0
        words[1] = v1
    }
}
