/*
 * Produces Base64 MAC signatures whose key is kept only in encrypted form, with algorithm, charset
 * and separator names rebuilt at run time by decodeString. sign decrypts the stored password
 * through decrypt, which turns the caller's key string into a 32-byte cipher key in deriveKey,
 * splits the stored value into cipher text and IV, and decrypts it; the plain text's bytes then
 * key the MAC. decodeString reads keyMask, so the static block sets keyMask before it decodes the
 * charset name.
 */
package net.velberio.plusnetworking.crypto;

import android.graphics.Color;
import android.os.SystemClock;
import android.telephony.cdma.CdmaCellLocation;
import android.text.TextUtils;
import android.util.Base64;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import java.lang.reflect.Method;
import java.nio.charset.Charset;
import java.security.InvalidKeyException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.Mac;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import decoding.ClassCache;
import decoding.KeyCursor;

/**
 * Signs messages with a MAC whose key is kept encrypted; algorithm and charset names are stored encoded.
 */
public final class StringCipher {
    public String changeControl;
    /**
     * Encrypted MAC key in the layout decrypt expects, cipher text and IV in Base64 around a
     * separator; sign decrypts it again on each call and never stores the plain form.
     */
    private String password;
    // bookkeeping counters; they do not affect any result
    private static int resultSlot;
    private static int nextSlot;
    public static final byte[] table = {};
    /**
     * Decoded once in the static block; deriveKey uses it to turn the secret string into bytes.
     */
    private static final Charset charset;
    /**
     * decodeString XORs each raw value with this and a fixed constant, so it must be set before
     * any string is decoded.
     */
    private static long keyMask;
    private static int counter;
    private static int index;
    public static final int seed;

    static {
        seed = 0x85;

        index = 0x0;
        counter = 0x1;

        resultSlot = 0x0;
        nextSlot = 0x1;

        // Must run before the decodeString call below; with keyMask still 0 every decoded value
        // would come out different.
        initKeyMask();
        int step = (ViewConfiguration.getTouchSlop() >> 8) + 55313;
        Object[] out = new Object[1];
        decodeString(step, new char[]{}, out);
        charset = Charset.forName(((String) out[0]).intern());
        int slot = nextSlot + 85;
        resultSlot = slot % 128;
        int parity = slot % 2;
    }

    /**
     * Decodes the given characters with the given key and stores the resulting string in out[0].
     */
    private static void decodeString(int key, char[] chars, Object[] out) {
        // The whole body sits in one try so checked throwables from the reflective calls can leave
        // through sneakyThrow without a throws clause.
        try {
            // state carries the key and the running index that both reflective methods receive;
            // the loops never increment state.index themselves.
            KeyCursor state = new KeyCursor();
            state.key = key;
            int length = chars.length;
            long[] decoded = new long[length];
            state.index = 0;
            // First pass: each character becomes a long through one cached method, then a second
            // cached call moves the cursor on; the loop ends only if that call advances
            // state.index.
            while (state.index < chars.length) {
                int slot = counter + 33;
                index = slot % 128;
                int parity = slot % 2;
                int position = state.index;
                char current = chars[state.index];
                long value;
                try {
                    Object[] args = new Object[3];
                    args[2] = state;
                    args[1] = state;
                    args[0] = (int) current;
                    // The Method is cached under this integer key, so loadClass and getMethod run
                    // only on the first miss.
                    Object method = ClassCache.methodCache.get(1443188969);
                    if (method == null) {
                        Class owner = (Class) ClassCache.loadClass(189 - Color.alpha(0),
                                (KeyEvent.getMaxKeyCode() >> 16) + 36,
                                (char) (-1 - TextUtils.lastIndexOf("", '0', 0, 0)));
                        byte zero = (byte) 0;
                        byte zeroCopy = zero;
                        Object[] methodName = new Object[1];
                        // With all seeds 0, decodeChunk builds the name for this three-argument
                        // lookup; the advancing lookups pass a value seed of 1.
                        decodeChunk(zero, zeroCopy, zeroCopy, methodName);
                        method = owner.getMethod((String) methodName[0], int.class, Object.class, Object.class);
                        ClassCache.methodCache.put(1443188969, method);
                    }
                    // The method is static, so the receiver is null; its Long result is this
                    // character's raw value before masking.
                    value = (Long) ((Method) method).invoke(null, args);
                } catch (Throwable t) {
                    // Method.invoke wraps the target's exception in InvocationTargetException;
                    // rethrowing the cause surfaces the original exception instead of the wrapper.
                    Throwable cause = t.getCause();
                    if (cause != null) {
                        throw cause;
                    }
                    throw t;
                }
                // The stored long keeps all 64 bits until the second pass narrows it.
                decoded[position] = value ^ (keyMask ^ 0xdab6e91054886b7fL);
                try {
                    Object[] args = new Object[2];
                    args[1] = state;
                    args[0] = state;
                    // Shares cache key 1608361985 with the second pass, so whichever lookup runs
                    // first fills the entry for both.
                    Object method = ClassCache.methodCache.get(1608361985);
                    if (method == null) {
                        int first = 95 - TextUtils.indexOf("", '0', 0);
                        double degrees = CdmaCellLocation.convertQuartSecToDecDegrees(0);
                        Class owner = (Class) ClassCache.loadClass(first,
                                (degrees > 0.0 ? 1 : degrees == 0.0 ? 0 : -1) + 28,
                                (char) (Color.rgb(0, 0, 0) + 16777216));
                        byte zero = (byte) 0;
                        byte zeroCopy = zero;
                        Object[] methodName = new Object[1];
                        decodeChunk(zero, zeroCopy, (byte) (zeroCopy + 1), methodName);
                        method = owner.getMethod((String) methodName[0], Object.class, Object.class);
                        ClassCache.methodCache.put(1608361985, method);
                    }
                    ((Method) method).invoke(null, args);
                } catch (Throwable t) {
                    Throwable cause = t.getCause();
                    if (cause != null) {
                        throw cause;
                    }
                    throw t;
                }
            }
            // Second pass: the cursor is reset to 0 and walked again through the same advancing
            // method, and each char keeps only the low 16 bits of its long.
            char[] result = new char[length];
            state.index = 0;
            while (state.index < chars.length) {
                result[state.index] = (char) decoded[state.index];
                try {
                    Object[] args = new Object[2];
                    args[1] = state;
                    args[0] = state;
                    Object method = ClassCache.methodCache.get(1608361985);
                    if (method == null) {
                        int first = MotionEvent.axisFromString("") + 97;
                        long nanos = SystemClock.elapsedRealtimeNanos();
                        float complex = TypedValue.complexToFloat(0);
                        Class owner = (Class) ClassCache.loadClass(first,
                                29 - (nanos < 0L ? -1 : nanos == 0L ? 0 : 1),
                                (char) (complex > 0.0F ? 1 : complex == 0.0F ? 0 : -1));
                        byte zero = (byte) 0;
                        byte zeroCopy = zero;
                        Object[] methodName = new Object[1];
                        decodeChunk(zero, zeroCopy, (byte) (zeroCopy + 1), methodName);
                        method = owner.getMethod((String) methodName[0], Object.class, Object.class);
                        ClassCache.methodCache.put(1608361985, method);
                    }
                    ((Method) method).invoke(null, args);
                } catch (Throwable t) {
                    Throwable cause = t.getCause();
                    if (cause != null) {
                        throw cause;
                    }
                    throw t;
                }
            }
            String text = new String(result);
            int slot = index + 37;
            counter = slot % 128;
            if (slot % 2 == 0) {
                int unused = ((Object[]) null).length;
                out[0] = text;
                return;
            }
            out[0] = text;
        } catch (Throwable undeclared) {
            throw sneakyThrow(undeclared);
        }
    }

    static void initKeyMask() {
        keyMask = 2642952863794548632L;
    }

    /**
     * password must already be in the form decrypt accepts; nothing checks it here, so a bad value
     * shows up only as a null from sign.
     */
    public StringCipher(String name, String password) {
        this.changeControl = name;
        this.password = password;
    }

    /**
     * Hashes the secret's bytes with a decoded digest name and copies the digest into exactly 32
     * bytes, e.g. a 20-byte digest gains 12 zero bytes and a 64-byte digest keeps its first 32.
     * Any exception, including a null secret, gives null, which then makes decrypt fail and return
     * null too.
     */
    private static SecretKeySpec deriveKey(String password) {
        try {
            byte[] bytes = password.getBytes(charset);
            int step = View.MeasureSpec.getMode(0) + 38629;
            Object[] out = new Object[1];
            decodeString(step, new char[]{}, out);
            byte[] keyBytes = Arrays.copyOf(MessageDigest.getInstance(((String) out[0]).intern()).digest(bytes), 32);
            float fraction = TypedValue.complexToFraction(0, 0.0F, 0.0F);
            int algorithmStep = 9323 - (fraction > 0.0F ? 1 : fraction == 0.0F ? 0 : -1);
            Object[] algorithmOut = new Object[1];
            decodeString(algorithmStep, new char[]{}, algorithmOut);
            String algorithm = ((String) algorithmOut[0]).intern();
            return new SecretKeySpec(keyBytes, algorithm);
        } catch (NoSuchAlgorithmException e) {
        } catch (Exception e) {
            e.getMessage();
        }
        int slot = resultSlot + 101;
        nextSlot = slot % 128;
        int parity = slot % 2;
        return null;
    }

    /**
     * Decrypts a value made of the Base64 cipher text and the Base64 IV joined by an encoded separator.
     */
    private static String decrypt(String strToDecrypt, String secret) {
        // Every failure is swallowed and the method falls through to return null.
        try {
            SecretKeySpec keySpec = deriveKey(secret);
            int separatorStep = -16736985 - Color.rgb(0, 0, 0);
            Object[] separatorOut = new Object[1];
            decodeString(separatorStep, new char[]{'\u24ca'}, separatorOut);
            // split takes a regular expression; the value needs at least two parts, cipher text
            // first and IV second, or parts[1] throws and null is returned.
            String[] parts = strToDecrypt.split(((String) separatorOut[0]).intern());
            byte[] iv = Base64.decode(parts[1], Base64.NO_WRAP);
            byte[] cipherText = Base64.decode(parts[0], Base64.NO_WRAP);
            int cipherStep = TextUtils.lastIndexOf("", '0') + 9324;
            Object[] cipherOut = new Object[1];
            decodeString(cipherStep, new char[]{}, cipherOut);
            Cipher cipher = Cipher.getInstance(((String) cipherOut[0]).intern());
            cipher.init(Cipher.DECRYPT_MODE, keySpec, new IvParameterSpec(iv));
            byte[] plainText = cipher.doFinal(cipherText);
            // The plain text is decoded with the platform default charset, not the decoded charset
            // field that deriveKey uses.
            return new String(plainText);
        } catch (NoSuchAlgorithmException | NoSuchPaddingException | BadPaddingException | InvalidKeyException | IllegalBlockSizeException e) {
        } catch (Exception e) {
            e.getMessage();
        }
        int slot = nextSlot + 69;
        resultSlot = slot % 128;
        int parity = slot % 2;
        return null;
    }

    /**
     * Builds a method name from the table and stores it in out[0].
     */
    private static void decodeChunk(short lengthSeed, byte offsetSeed, byte valueSeed, Object[] out) {
        // lengthSeed 0 gives length 1, so one byte, valueSeed*3+103, is written and the loop
        // returns before source is indexed; value seeds 0 and 1 give different names.
        int length = 1 - lengthSeed * 2;
        int value = valueSeed * 3 + 103;
        byte[] source = table;
        int position = 3 - offsetSeed * 2;
        byte[] result = new byte[length];
        int count;
        if (source == null) {
            value = position + -length;
            count = 0;
        } else {
            count = 0;
        }
        while (true) {
            position++;
            result[count] = (byte) value;
            if (++count == length) {
                // The String(byte[], int) constructor sets each char's high byte to 0 and its low
                // byte to the stored byte.
                out[0] = new String(result, 0);
                return;
            }
            value += -source[position];
        }
    }

    /**
     * Decrypts password with stringKey, uses the plain text's default-charset bytes as the key
     * under a decoded algorithm name, and returns the MAC of message's default-charset bytes as
     * Base64 without line breaks. A decryption failure or a null message ends in the catch, which
     * returns null instead of throwing.
     */
    public final String sign(String message, String stringKey) {
        String signature;
        try {
            byte[] keyBytes = decrypt(password, stringKey).getBytes();
            int keyStep = 21227 - View.MeasureSpec.makeMeasureSpec(0, 0);
            Object[] keyOut = new Object[1];
            decodeString(keyStep, new char[]{}, keyOut);
            String keyAlgorithm = ((String) keyOut[0]).intern();
            SecretKeySpec keySpec = new SecretKeySpec(keyBytes, keyAlgorithm);
            int macStep = 21227 - (ViewConfiguration.getScrollBarSize() >> 8);
            Object[] macOut = new Object[1];
            decodeString(macStep, new char[]{}, macOut);
            Mac mac = Mac.getInstance(((String) macOut[0]).intern());
            mac.init(keySpec);
            signature = Base64.encodeToString(mac.doFinal(message.getBytes()), Base64.NO_WRAP);
        } catch (Exception e) {
            e.getMessage();
            return null;
        }
        int slot = resultSlot + 7;
        nextSlot = slot % 128;
        int parity = slot % 2;
        return signature;
    }

    /**
     * The cast to T is erased, so any Throwable, checked or not, is thrown as is; the
     * RuntimeException return type only lets callers write throw sneakyThrow(...).
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
