/*
 * Checks BlockInputStream against cipher text built here with KeySchedule and BlockCipher. The
 * data is split into eight-byte blocks, each enciphered alone in version 1 and first XORed with
 * the previous cipher block, or the IV, in version 2. Plain text is padded as pad does. The stream
 * must give back exactly the unpadded bytes, whether read one at a time or into an array, and must
 * throw IllegalStateException on cut-off input or an impossible padding length.
 */
package o;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;

import org.junit.Test;

public class BlockInputStreamTest {
    private static final int[] KEYS = {0x01234567, 0x89abcdef, 0xfedcba98, 0x76543210};
    private static final byte[] IV = {9, 8, 7, 6, 5, 4, 3, 2};

    // the plain bytes, then as many bytes as the last block lacks (eight when it is full), the last of them saying how many
    private static byte[] pad(byte[] plain) {
        // Thirteen bytes leave a remainder of 5, so 3 bytes are added for a 16-byte result.
        // Sixteen bytes get a whole extra block of 8, so the last byte is never 0.
        int padding = 8 - plain.length % 8;
        byte[] data = Arrays.copyOf(plain, plain.length + padding);
        data[data.length - 1] = (byte) padding;
        return data;
    }

    private static byte[] encrypt(byte[] data, int rounds, boolean legacy, int version) {
        KeySchedule schedule = new KeySchedule(KEYS, rounds, false, legacy);
        // Works on a copy, so the caller's padded array is left as it was; the buffer reads and
        // writes ints big-endian.
        ByteBuffer buffer = ByteBuffer.wrap(data.clone());
        byte[] chain = IV.clone();
        int[] words = new int[2];
        for (int i = 0; i < data.length; i += 8) {
            if (version == 2) {
                for (int j = 0; j < 8; j++) {
                    buffer.put(i + j, (byte) (buffer.get(i + j) ^ chain[j]));
                }
            }
            // The block's first four bytes are the upper word and its next four the lower word.
            BlockCipher.INSTANCE.transform(buffer.getInt(i), buffer.getInt(i + 4), true, rounds,
                    schedule.getKey1(), schedule.getKey2(), words);
            buffer.putInt(i, words[0]).putInt(i + 4, words[1]);
            // Keeps this cipher block as the chain for the next block; version 1 never reads it.
            buffer.position(i);
            buffer.get(chain);
        }
        return buffer.array();
    }

    private static InputStream decrypting(byte[] cipherText, int rounds, boolean legacy, int version) {
        return new BlockInputStream(new ByteArrayInputStream(cipherText), KEYS, IV, rounds, legacy, version);
    }

    @Test
    public void decryptsBothVersionsByteByByteAndIntoArrays() throws IOException {
        for (int version = 1; version <= 2; version++) {
            for (String text : new String[] {"sixteen bytes ok", "thirteen byte"}) {
                byte[] plain = text.getBytes(StandardCharsets.UTF_8);
                // 40 rounds are clamped to the 16 that the data was written with
                byte[] cipherText = encrypt(pad(plain), 16, false, version);

                assertArrayEquals(text, plain, readAll(decrypting(cipherText, 40, false, version)));

                InputStream arrays = decrypting(cipherText, 40, false, version);
                byte[] buffer = new byte[64];
                // A single array read must return all the plain bytes with the padding stripped,
                // since the 64-byte buffer is larger than either text.
                int count = arrays.read(buffer, 0, buffer.length);
                assertEquals(plain.length, count);
                assertArrayEquals(plain, Arrays.copyOf(buffer, count));
                assertEquals(-1, arrays.read(buffer, 0, buffer.length));
            }
        }
    }

    @Test
    public void legacyScheduleGivesOtherCipherText() throws IOException {
        byte[] plain = "same key".getBytes(StandardCharsets.UTF_8);
        byte[] legacy = encrypt(pad(plain), 8, true, 1);
        assertFalse(Arrays.equals(encrypt(pad(plain), 8, false, 1), legacy));
        assertArrayEquals(plain, readAll(decrypting(legacy, 8, true, 1)));
        byte[] misread;
        // Decrypting under the wrong schedule may fail the padding check or give other bytes; both
        // count as a misread.
        try {
            misread = readAll(decrypting(legacy, 8, false, 1));
        } catch (IllegalStateException e) {
            misread = null;
        }
        assertFalse(Arrays.equals(plain, misread));
    }

    @Test
    public void malformedInputThrows() {
        // Twelve zero bytes pad to sixteen, and keeping only the first twelve leaves half a block.
        byte[] cipherText = encrypt(pad(new byte[12]), 8, false, 1);
        assertThrows(IllegalStateException.class,
                () -> readAll(decrypting(Arrays.copyOf(cipherText, 12), 8, false, 1)));

        byte[] badPadding = new byte[8];
        // A padding length of 9 cannot fit in an eight-byte block.
        badPadding[7] = 9;
        IllegalStateException e = assertThrows(IllegalStateException.class,
                () -> readAll(decrypting(encrypt(badPadding, 8, false, 1), 8, false, 1)));
        assertEquals("unexpected padding length", e.getMessage());
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (int b = in.read(); b != -1; b = in.read()) {
            out.write(b);
        }
        return out.toByteArray();
    }
}
