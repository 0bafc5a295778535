/*
 * Decrypts a stream of eight-byte blocks, read through a 4096-byte buffer, by passing each block
 * to BlockCipher.transform with a KeySchedule built once in init. Every public read goes through
 * refill. Refill loads and decrypts a new block only when position reaches 8, and reads one byte
 * ahead to tell whether the current block is the last. In version 2 each decrypted block is also
 * XORed with the previous input block, starting from initialIv. The state for this chaining is
 * carried across calls in iv and savedIv.
 */
package o

import java.io.BufferedInputStream
import java.io.FilterInputStream
import java.io.IOException
import java.io.InputStream

/**
 * Filter stream that decrypts its input in blocks of eight bytes.
 */

class BlockInputStream(`in`: InputStream?, keys: IntArray?, initialIv: ByteArray?, roundCount: Int, useLegacy: Boolean, version: Int) :
        FilterInputStream(BufferedInputStream(`in`, 4096)) {
    private val block: ByteArray
    private val iv: ByteArray
    /**
     * Holds the input of the current block in version 2, so that it can become the next iv after
     * the XOR.
     */
    private val savedIv: ByteArray
    /**
     * Receives the two output words from BlockCipher.transform.
     */
    private val words: IntArray

    private val rounds: Int
    private val keySchedule: KeySchedule

    // next byte read ahead from the underlying stream
    private var nextByte = Int.MAX_VALUE

    // read position within the current block
    private var position: Int
    /**
     * Number of usable bytes in the current block: 8, or 8 minus the padding for the final block.
     */
    private var blockLength: Int
    private val version: Int
    override fun markSupported(): Boolean {
        return false
    }

    @Throws(IOException::class)
    override fun read(): Int {
        refill()
        return if (position >= blockLength) {
            -1
        } else block[position++].toInt() and 0xff
    }

    @Throws(IOException::class)
    override fun read(buffer: ByteArray, offset: Int, length: Int): Int {
        var offset = offset
        var i = 0
        val end = offset + length
        // Copies one byte at a time, with a refill before each byte; at end of data it returns the
        // count copied so far, or -1 if none.
        while (offset < end) {
            refill()
            if (position >= blockLength) {
                return if (i == 0) -1 else i
            }
            buffer[offset] = block[position++]
            offset++
            i++
        }
        return length
    }

    @Throws(IOException::class)
    override fun skip(n: Long): Long {
        // Skips by reading single bytes, so every skipped byte is decrypted, and it returns fewer
        // than n at end of data.
        var i: Long = 0
        while (i < n && read() != -1) {
            i++
        }
        return i
    }

    @Throws(IOException::class)
    override fun available(): Int {
        // Counts only the bytes left in the current decrypted block, not the buffered input behind
        // it.
        refill()
        return blockLength - position
    }

    // decrypts the block in-place with the key
    private fun decryptBlock() {
        if (version == 2) {
            // (cbc mode) save our input so we can use it in the xor
            System.arraycopy(block, 0, savedIv, 0, block.size)
        }
        // Packs bytes 0-3 and 4-7 big-endian; for example, bytes 01 02 03 04 give 0x01020304.
        var upper = (block[0].toInt() and 0xff shl 24
                or (block[1].toInt() and 0xff shl 16)
                or (block[2].toInt() and 0xff shl 8)
                or (block[3].toInt() and 0xff))
        var lower = (block[4].toInt() and 0xff shl 24
                or (block[5].toInt() and 0xff shl 16)
                or (block[6].toInt() and 0xff shl 8)
                or (block[7].toInt() and 0xff))
        BlockCipher.transform(upper, lower, false, rounds, keySchedule.key1, keySchedule.key2, words)
        upper = words[0]
        lower = words[1]

        // Unpacks the words in the same big-endian order they were packed.
        block[0] = (upper shr 24).toByte()
        block[1] = (upper shr 16).toByte()
        block[2] = (upper shr 8).toByte()
        block[3] = upper.toByte()
        block[4] = (lower shr 24).toByte()
        block[5] = (lower shr 16).toByte()
        block[6] = (lower shr 8).toByte()
        block[7] = lower.toByte()
        if (version == 2) {
            // (cbc mode) block = block ^ iv
            xorBlock()
            // The saved input becomes the iv for the next block.
            System.arraycopy(savedIv, 0, iv, 0, savedIv.size)
        }
    }

    private fun xorBlock() {
        for (i in 0..7) block[i] = (block[i].toInt() xor iv[i].toInt()).toByte()
    }

    @Throws(IOException::class)
    private fun refill(): Int {
        // Int.MAX_VALUE marks that nothing has been read ahead yet, so only the first call reads
        // here.
        if (nextByte == Int.MAX_VALUE) {
            nextByte = `in`.read()
        }
        if (position == 8) {
            // The read-ahead byte is the first byte of the new block, so the loop below fills
            // bytes 1 to 7.
            block[0] = nextByte.toByte()
            if (nextByte < 0) {
                throw IllegalStateException("unexpected block size")
            }
            var offset = 1
            while (true) {
                // Loops because read may return fewer bytes than asked; a block shorter than 8
                // bytes raises IllegalStateException.
                val read = `in`.read(block, offset, 8 - offset)
                if (read <= 0) {
                    break
                }
                offset += read
                if (offset >= 8) {
                    break
                }
            }
            if (offset < 8) {
                throw IllegalStateException("unexpected block size")
            }
            decryptBlock()
            nextByte = `in`.read()
            position = 0
            // the last block stores its padding length in its final byte
            blockLength = if (nextByte < 0) {
                // For example, a final byte of 3 leaves blockLength 5; values above 8 are
                // rejected.
                val padding = block[7].toInt() and 0xff
                if (padding > 8) {
                    throw IllegalStateException("unexpected padding length")
                }
                8 - padding
            } else {
                8
            }
        }
        return blockLength
    }

    companion object {
        private const val MAX_ROUNDS = 16
    }

    init {
        block = ByteArray(8)
        iv = ByteArray(8)
        savedIv = ByteArray(8)
        words = IntArray(2)
        // Position 8 makes the first refill load a block.
        position = 8
        blockLength = 8

        this.version = version
        // Only version 2 uses the iv, and then initialIv must hold at least 8 bytes.
        if (version == 2) System.arraycopy(initialIv, 0, iv, 0, 8)

        // with a min of 3 rounds
        rounds = Math.min(Math.max(roundCount, 3), MAX_ROUNDS)

        // The schedule receives the clamped count; for example, roundCount 1 gives 3 and 20 gives
        // MAX_ROUNDS 16.
        keySchedule = KeySchedule(keys, rounds, true, useLegacy)
    }
}
