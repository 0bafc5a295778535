/*
 * Sends JSON POST requests to an API over OkHttp, adding a token header, a fixed header pair and a
 * header that carries a signature made by StringCipher. Header names, base URLs, the media type
 * and the StringCipher inputs are built at run time by decodeString and decodeChars. These turn
 * encoded arrays into strings through a character table and helper methods found by reflection and
 * cached in ClassCache.methodCache. Both decoders read static state that initStatics sets in the
 * static initializer before the first decode, and they advance shared counters modulo 128 whose
 * parity picks a branch. The constructor builds the cipher, a per-instance nonce and a client with
 * optional certificate pinning; post builds and enqueues one request per call.
 */
package net.velberio.plusnetworking;

import android.graphics.Color;
import android.graphics.PointF;
import android.os.SystemClock;
import android.text.AndroidCharacter;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ExpandableListView;

import java.lang.reflect.Method;
import java.util.UUID;

import net.velberio.plusnetworking.crypto.StringCipher;

import decoding.CharCursor;
import decoding.ClassCache;
import decoding.KeyCursor;

import okhttp3.Callback;
import okhttp3.CertificatePinner;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

import org.json.JSONObject;

/**
 * Responsavel por gerenciar as requisições feitas a API
 * Faz toda a configuração de CertificatePinning de conexões seguras
 */
public final class PlusNetworking {

    /**
     * Decoder settings written by initStatics and read by decodeString and decodeChars; any change
     * here changes every decoded string.
     */
    private static boolean reversed;
    private static long mask;
    private static int seedInt;
    private static boolean useBytes;
    private static char[] charTable;
    /**
     * Source for decodeMethodName; each reflective helper name is built from its bytes.
     */
    public final static byte[] encodedBytes = {};
    public static final int keyLength = 40;
    /**
     * Counter pair advanced modulo 128 by decodeString and decodeChars. The parity of the sum read
     * from it chooses a branch, so the output of a decode can depend on what earlier decodes did.
     */
    private static int opState;
    private static int opNextState;
    /**
     * Second counter pair, advanced modulo 128 by the static block, the constructor loop and post.
     */
    private static int flowState;
    private static int flowNextState;
    /**
     * Parsed once in the static block and shared by every request body that post creates.
     */
    private static final MediaType requestMediaType;
    /**
     * changeControl and changeSecret are decoded per instance and given to StringCipher; nonce is
     * set once per instance, so every post from the same instance sends the same nonce.
     */
    private String appId, changeControl, changeSecret, apiToken, nonce;
    protected Ambiente environment;
    /**
     * Built once in the constructor with any pinning rules, then reused for every call to post.
     */
    private OkHttpClient httpClient;
    private StringCipher signer;

    static {
        // The counters must be set before decodeString runs below, because its byte branch reads
        // opState.
        opState = 0;
        opNextState = 1;
        flowState = 0;
        flowNextState = 1;
        // Must run before decodeString, which reads charTable, seedInt and useBytes; if the order
        // were swapped those fields would still hold their defaults.
        initStatics();
        // View.getDefaultSize(0, 0) sees measure spec 0, which is UNSPECIFIED, and returns the
        // size 0, so the seed is 127.
        int seed = 127 - View.getDefaultSize(0, 0);
        byte[] data = {};
        Object[] result = new Object[1];
        decodeString(seed, null, data, null, result);
        requestMediaType = MediaType.parse(((String) result[0]).intern());
        // Moves flowNextState forward by 31 modulo 128; for example, with flowState 0 the new
        // value is 31.
        int next = flowState + 31;
        flowNextState = next % 128;
        int parity = next % 2;
    }

    /**
     * Instancia da classe de API
     *
     * @param appId       id do aplicativo no sistema
     * @param apiToken    token do aplicativo no sistema
     * @param environment ambiente de conexão
     */
    public PlusNetworking(String appId, String apiToken, Ambiente environment) {
        // Both public constructors pass a marker byte so that the call reaches the private
        // constructor, which holds all setup.
        this(appId, apiToken, environment, null, (byte) 0);
    }

    /**
     * Instancia da classe de API
     *
     * @param appId               id do aplicativo no sistema
     * @param apiToken            token do aplicativo no sistema
     * @param environment         ambiente de conexão
     * @param certPinningRules    regras de CertificatePinning
     */
    public PlusNetworking(String appId, String apiToken, Ambiente environment, CertificatePinningRule[] certPinningRules) {
        this(appId, apiToken, environment, certPinningRules, (byte) 0);
    }

    private PlusNetworking(String appId, String apiToken, Ambiente environment, CertificatePinningRule[] certPinningRules, byte marker) {
        // Color.green(0) extracts bits 8 to 15 of the color int 0, which are 0, so the key is
        // 50231.
        int controlKey = 50231 - Color.green(0);
        char[] controlChars = {};
        Object[] controlHolder = new Object[1];
        // decodeChars fills controlHolder[0] with the result; the holder array is how the decoded
        // string is returned to this caller.
        decodeChars(controlKey, controlChars, controlHolder);
        changeControl = ((String) controlHolder[0]).intern();
        int secretKey = TextUtils.getOffsetAfter("", 0) + 52697;
        char[] secretChars = {};
        Object[] secretHolder = new Object[1];
        decodeChars(secretKey, secretChars, secretHolder);
        changeSecret = ((String) secretHolder[0]).intern();
        this.appId = appId;
        this.apiToken = apiToken;
        this.environment = environment;
        // A random UUID is created once here and is reused by every later post on this instance.
        this.nonce = UUID.randomUUID().toString();
        // The signer keeps changeControl; post reads signer.changeControl rather than the field of
        // the same name here.
        signer = new StringCipher(changeControl, changeSecret);
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        // With null rules the client is built without a pinner; an empty array still builds a
        // pinner, but it holds no pins.
        if (certPinningRules != null) {
            CertificatePinner.Builder certBuilder = new CertificatePinner.Builder();
            for (CertificatePinningRule rule : certPinningRules) {
                int next = flowNextState + 47;
                flowState = next % 128;
                int parity = next % 2;
                // Each rule adds its host pattern with its pins. OkHttp then fails a connection to
                // a host that matches a pattern unless the server chain contains one of that
                // host's pins.
                certBuilder.add(rule.pattern, rule.pins);
                int after = flowState + 89;
                flowNextState = after % 128;
                int afterParity = after % 2;
            }
            // The pinner is attached only after every rule is added; rules added to certBuilder
            // after build would not reach the client.
            builder.certificatePinner(certBuilder.build());
        }
        // Created once, so all posts from this instance share the client's connection pool and
        // dispatcher.
        this.httpClient = builder.build();
    }

    /**
     * Sets every static input of the decoders. useBytes set to true makes decodeString take its
     * byte-array branch.
     */
    static void initStatics() {
        reversed = true;
        useBytes = true;
        seedInt = 692266531;
        charTable = new char[] {};
        mask = 8632149491146268110l;
    }

    /**
     * Generic erasure makes the cast unchecked, so any Throwable, checked or not, is rethrown
     * unchanged. The RuntimeException return type lets callers write "throw sneakyThrow(t)" so the
     * compiler treats the path as ending.
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable throwable) throws T {
        throw (T) throwable;
    }

    // Builds a method name from encodedBytes, starting at the given offset.
    private static void decodeMethodName(short base, short start, short sizeParam, Object[] result) {
        // The first output byte is base + 99, and each later byte adds the next data byte to the
        // running value. The string length comes from sizeParam.
        int value = base + 99;
        // Length is 1 - 2 * sizeParam. For example, sizeParam 0 gives 1, and sizeParam -4 gives 9.
        int size = 1 - sizeParam * 2;
        byte[] data = encodedBytes;
        // Reading starts just past start + 4, because position is increased before each read.
        int position = start + 4;
        byte[] out = new byte[size];
        int last = size - 1;
        int index;
        if (data == null) {
            value += last;
            index = 0;
        } else {
            index = 0;
        }
        // Writes the current value first and returns once the last slot is filled, so a one-byte
        // name never reads data.
        while (true) {
            position++;
            out[index] = (byte) value;
            int nextIndex = index + 1;
            if (index == last) {
                // This String constructor uses hibyte 0, so each char is the byte's low 8 bits, in
                // the range 0 to 255.
                result[0] = new String(out, 0);
                return;
            }
            // Running sum: each byte equals the previous value plus data[position], and the byte
            // cast wraps the value modulo 256.
            value = data[position] + value;
            index = nextIndex;
        }
    }

    /**
     * Decodes one of three sources chosen by useBytes, then reversed, then srcInts. In each branch
     * a source element is shifted by seedValue, looked up in the remapped char table, lowered by
     * split, and written in reverse order. The string goes to resultObjectHolder[0].
     */
    private static void decodeString(int seedValue, char[] src, byte[] srcBytes, int[] srcInts, Object[] resultObjectHolder) {
        try {
            // The cursor holds index and length; in two branches the loop moves forward only when
            // the reflective call receives the cursor.
            CharCursor cursor = new CharCursor();

            // The character table is remapped through a dynamically loaded method before use.
            char[] currentCharTable = charTable;
            // A new table is built on each call by passing every char through the reflective
            // mapper, and charTable itself is never changed.
            if (currentCharTable != null) {
                int length = currentCharTable.length;
                char[] newTable = new char[length];
                for (int i = 0; i < length; i++) {
                    char temp = currentCharTable[i];
                    try {
                        Object[] args = {(int) temp};
                        // Lookups are cached by a fixed int key, so loadClass and getMethod run
                        // only when the cache has no entry for it.
                        Object method = ClassCache.methodCache.get(748971132);
                        if (method == null) {
                            long elapsedRealtimeNanos = SystemClock.elapsedRealtimeNanos();
                            Class<?> type = (Class<?>) ClassCache.loadClass(156
                                    - (elapsedRealtimeNanos < 0L ? -1 : elapsedRealtimeNanos == 0L ? 0 : 1),
                                    TextUtils.lastIndexOf("", '0') + 35, (char) View.getDefaultSize(0, 0));
                            byte base = (byte) 1;
                            byte start = (byte) -base;
                            Object[] nameHolder = new Object[1];
                            decodeMethodName(base, start, (byte) (start + 1), nameHolder);
                            method = type.getMethod((String) nameHolder[0], int.class);
                            ClassCache.methodCache.put(748971132, method);
                        }
                        temp = (Character) ((Method) method).invoke(null, args);
                    } catch (Throwable throwable) {
                        // Reflection wraps errors in InvocationTargetException; rethrowing the
                        // cause surfaces the helper's own exception instead of the wrapper.
                        Throwable cause = throwable.getCause();
                        throw cause != null ? cause : throwable;
                    }
                    newTable[i] = temp;
                }
                currentCharTable = newTable;
            }

            // split starts as seedInt and is replaced by the result of the reflective call below;
            // each output char is lowered by it.
            int split = seedInt;

            try {
                Object[] args = {split};
                Object method = ClassCache.methodCache.get(-528135996);
                if (method == null) {
                    int first = TextUtils.indexOf("", "", 0) + 437;
                    float pointLength = PointF.length(0.0F, 0.0F);
                    Class<?> type = (Class<?>) ClassCache.loadClass(first,
                            3 - (pointLength > 0.0F ? 1 : pointLength == 0.0F ? 0 : -1),
                            (char) ((ViewConfiguration.getDoubleTapTimeout() >> 16) + 12840));
                    byte base = (byte) 0;
                    byte start = (byte) (base - 1);
                    Object[] nameHolder = new Object[1];
                    decodeMethodName(base, start, (byte) (start + 1), nameHolder);
                    method = type.getMethod((String) nameHolder[0], int.class);
                    ClassCache.methodCache.put(-528135996, method);
                }
                split = (Integer) ((Method) method).invoke(null, args);
            } catch (Throwable throwable) {
                Throwable cause = throwable.getCause();
                throw cause != null ? cause : throwable;
            }

            // This branch reads srcBytes only, so callers that pass null for src and srcInts rely
            // on useBytes being true.
            if (useBytes) {

                // Both arms size out and the cursor the same way; only the counter update depends
                // on the parity.
                int slot = opState + 41;
                opNextState = slot % 128;
                char[] out;
                if (slot % 2 == 0) {
                    cursor.length = srcBytes.length;
                    out = new char[cursor.length];
                    cursor.index = 0;
                } else {
                    int length = srcBytes.length;
                    cursor.length = length;
                    out = new char[cursor.length];
                    cursor.index = 0;
                }

                // Nothing in the loop body changes cursor.index except the reflective call that
                // gets the cursor, so the loop ends only if that call moves the index forward.
                while (cursor.index < cursor.length) {
                    // Reads from the end: with length 3 the source indices are 2, 1 and 0, so the
                    // output is the source reversed.
                    int index = cursor.length - 1 - cursor.index;
                    int refValue = srcBytes[index];
                    refValue = refValue + seedValue;
                    // The signed byte plus seedValue must fall inside the table. For example, byte
                    // -95 with seed 127 selects slot 32; any index out of range throws
                    // ArrayIndexOutOfBoundsException.
                    char referenceValue = currentCharTable[refValue];
                    // Subtracting split and casting to char wraps the result modulo 65536.
                    referenceValue = (char) (referenceValue - split);
                    out[cursor.index] = referenceValue;
                    try {
                        Object[] objectsToPass = new Object[] { cursor, cursor };
                        Object method = ClassCache.methodCache.get(-329503003);
                        if (method == null) {
                            Class<?> type = (Class<?>) ClassCache.loadClass(View.MeasureSpec.getMode(0) + 477,
                                    25 - Color.red(0), (char) (View.resolveSizeAndState(0, 0, 0) + 30855));
                            byte base = (byte) 3;
                            byte start = (byte) (base - 4);
                            Object[] nameHolder = new Object[1];
                            decodeMethodName(base, start, (byte) (start + 1), nameHolder);
                            method = type.getMethod((String) nameHolder[0], Object.class, Object.class);
                            ClassCache.methodCache.put(-329503003, method);
                        }
                        ((Method) method).invoke(null, objectsToPass);
                    } catch (Throwable throwable) {
                        Throwable cause = throwable.getCause();
                        throw cause != null ? cause : throwable;
                    }
                }

                // The whole char array becomes the result, so an empty srcBytes gives an empty
                // string.
                resultObjectHolder[0] = new String(out);
                return;
            }

            // The char-array branch subtracts seedValue where the byte branch adds it, and it also
            // relies on the reflective call to advance the cursor.
            if (reversed) {

                cursor.length = src.length;
                char[] out = new char[cursor.length];
                cursor.index = 0;

                while (true) {

                    if (cursor.index >= cursor.length) {
                        String text = new String(out);
                        int slot = opNextState + 37;
                        opState = slot % 128;
                        if (slot % 2 != 0) {
                            int length = ((Object[]) null).length;
                            resultObjectHolder[0] = text;
                            return;
                        }
                        resultObjectHolder[0] = text;
                        return;
                    }

                    // The counter moves on every char, so opState after the call depends on how
                    // many chars were decoded.
                    int slot = opNextState + 105;
                    opState = slot % 128;
                    int parity = slot % 2;

                    // Same reverse walk as the byte branch: out[0] comes from the last element of
                    // src.
                    int index = cursor.length - 1 - cursor.index;
                    char refValue = src[index];
                    // Subtraction on char wraps, so a value below seedValue yields a large index
                    // that is out of range for a small table.
                    refValue = (char) (refValue - seedValue);
                    refValue = currentCharTable[refValue];
                    refValue = (char) (refValue - split);
                    out[cursor.index] = refValue;

                    try {
                        Object[] objectsToPass = new Object[] { cursor, cursor };
                        Object method = ClassCache.methodCache.get(-329503003);
                        if (method == null) {
                            Class<?> type = (Class<?>) ClassCache.loadClass(477
                                    - (ViewConfiguration.getDoubleTapTimeout() >> 16),
                                    ExpandableListView.getPackedPositionType(0L) + 25,
                                    (char) (30855 - (ViewConfiguration.getFadingEdgeLength() >> 16)));
                            byte base = (byte) 3;
                            byte start = (byte) (base - 4);
                            Object[] nameHolder = new Object[1];
                            decodeMethodName(base, start, (byte) (start + 1), nameHolder);
                            method = type.getMethod((String) nameHolder[0], Object.class, Object.class);
                            ClassCache.methodCache.put(-329503003, method);
                        }
                        ((Method) method).invoke(null, objectsToPass);
                    } catch (Throwable throwable) {
                        Throwable cause = throwable.getCause();
                        throw cause != null ? cause : throwable;
                    }
                }
            }

            // The int branch advances cursor.index in its own for loop, with no reflective call.
            cursor.length = srcInts.length;
            char[] out = new char[cursor.length];
            for (cursor.index = 0; cursor.index < cursor.length; cursor.index++) {
                int index = cursor.length - 1 - cursor.index;
                int refValue = srcInts[index];
                // As in the char branch, seedValue is subtracted before the table lookup.
                refValue = refValue - seedValue;
                char referenceValue = currentCharTable[refValue];
                referenceValue = (char) (referenceValue - split);
                out[cursor.index] = referenceValue;
            }

            resultObjectHolder[0] = new String(out);
        } catch (Throwable throwable) {
            // Any failure, including checked exceptions from reflection, leaves here unwrapped
            // through sneakyThrow.
            throw sneakyThrow(throwable);
        }
    }

    /**
     * Two passes: the first maps each input char to a long through a reflective helper and
     * combines it with mask, and the second narrows each long to a char. The result goes to
     * result[0].
     */
    private static void decodeChars(int key, char[] chars, Object[] result) {
        try {
            KeyCursor cursor = new KeyCursor();

            cursor.key = key;
            int length = chars.length;

            long[] values = new long[length];
            cursor.index = 0;
            // opState is written only here, so slot below stays the same for every char of a call
            // and one branch handles the whole string. For example, with opNextState 41 on entry,
            // opState becomes 94 and slot 159, which is odd, so the XOR line runs.
            int entry = opNextState + 53;
            opState = entry % 128;
            int entryParity = entry % 2;

            while (true) {
                // The first pass is done once the reflective advance has moved the index past the
                // input; the cursor is then reset for the second pass.
                if (cursor.index >= chars.length) {
                    char[] out = new char[length];
                    cursor.index = 0;

                    // The second pass also depends on the reflective call to advance cursor.index.
                    while (cursor.index < chars.length) {
                        out[cursor.index] = (char) values[cursor.index];
                        try {
                            Object[] objectsToPass = new Object[] { cursor, cursor };
                            Object method = ClassCache.methodCache.get(1608361985);
                            if (method == null) {
                                Class<?> type = (Class<?>) ClassCache.loadClass(144
                                        - AndroidCharacter.getMirror('0'), TextUtils.lastIndexOf("", '0') + 29,
                                        (char) (ViewConfiguration.getScrollBarSize() >> 8));
                                byte start = (byte) -1;
                                Object[] nameHolder = new Object[1];
                                decodeMethodName((byte) 7, start, (byte) (start + 1), nameHolder);
                                method = type.getMethod((String) nameHolder[0], Object.class, Object.class);
                                ClassCache.methodCache.put(1608361985, method);
                            }
                            ((Method) method).invoke(null, objectsToPass);
                        } catch (Throwable throwable) {
                            Throwable cause = throwable.getCause();
                            throw cause != null ? cause : throwable;
                        }
                    }

                    result[0] = new String(out);
                    return;
                }

                int slot = opState + 65;
                opNextState = slot % 128;
                // An odd slot XORs the helper result with mask ^ 0xdab6e91054886b7fL; an even slot
                // instead ANDs it with mask | 0xdab6e91054886b7fL.
                if (slot % 2 != 0) {
                    int position = cursor.index;
                    char current = chars[cursor.index];
                    long decoded;
                    try {
                        // The char is passed as an int along with the cursor, whose key was set
                        // from the caller's key, so the helper result depends on both.
                        Object[] objectsToPass = new Object[] { (int) current, cursor, cursor };
                        Object method = ClassCache.methodCache.get(1443188969);
                        if (method == null) {
                            Class<?> type = (Class<?>) ClassCache.loadClass(TextUtils.indexOf("", '0', 0) + 190,
                                    (ViewConfiguration.getJumpTapTimeout() >> 16) + 36,
                                    (char) (ViewConfiguration.getMaximumDrawingCacheSize() >> 24));
                            byte base = (byte) encodedBytes.length;
                            byte start = (byte) (base - 5);
                            Object[] nameHolder = new Object[1];
                            decodeMethodName(base, start, (byte) (start + 1), nameHolder);
                            method = type.getMethod((String) nameHolder[0], int.class, Object.class, Object.class);
                            ClassCache.methodCache.put(1443188969, method);
                        }
                        // The helper must return a Long; any other type causes ClassCastException,
                        // which sneakyThrow rethrows.
                        decoded = (Long) ((Method) method).invoke(null, objectsToPass);
                    } catch (Throwable throwable) {
                        Throwable cause = throwable.getCause();
                        throw cause != null ? cause : throwable;
                    }

                    // position was saved before the call, so the value lands in the slot for the
                    // char just read even if the helper moved the cursor.
                    values[position] = decoded ^ (mask ^ 0xdab6e91054886b7fL);
                    try {
                        Object[] objectsToPass = new Object[] { cursor, cursor };
                        Object method = ClassCache.methodCache.get(1608361985);
                        if (method == null) {
                            long currentThreadTimeMillis = SystemClock.currentThreadTimeMillis();
                            float complexToFloat = TypedValue.complexToFloat(0);
                            Class<?> type = (Class<?>) ClassCache.loadClass(97
                                    - (currentThreadTimeMillis < -1L ? -1 : currentThreadTimeMillis == -1L ? 0 : 1),
                                    (complexToFloat > 0.0F ? 1 : complexToFloat == 0.0F ? 0 : -1) + 28,
                                    (char) (android.os.Process.getThreadPriority(0) + 20 >> 6));
                            byte start = (byte) -1;
                            Object[] nameHolder = new Object[1];
                            decodeMethodName((byte) 7, start, (byte) (start + 1), nameHolder);
                            method = type.getMethod((String) nameHolder[0], Object.class, Object.class);
                            ClassCache.methodCache.put(1608361985, method);
                        }
                        ((Method) method).invoke(null, objectsToPass);
                    } catch (Throwable throwable) {
                        Throwable cause = throwable.getCause();
                        throw cause != null ? cause : throwable;
                    }
                    // Goes back to the loop test, which ends the first pass when the index reaches
                    // the input length.
                    continue;
                }

                // The even-parity arm repeats the read and helper call of the odd arm; only the
                // mask step differs.
                int position = cursor.index;
                char current = chars[cursor.index];
                long decoded;
                try {
                    Object[] objectsToPass = new Object[] { (int) current, cursor, cursor };
                    Object method = ClassCache.methodCache.get(1443188969);
                    if (method == null) {
                        long globalActionKeyTimeout = ViewConfiguration.getGlobalActionKeyTimeout();
                        Class<?> type = (Class<?>) ClassCache.loadClass(190
                                - (globalActionKeyTimeout < 0L ? -1 : globalActionKeyTimeout == 0L ? 0 : 1),
                                36 - (ViewConfiguration.getFadingEdgeLength() >> 16),
                                (char) (ViewConfiguration.getKeyRepeatDelay() >> 16));
                        byte base = (byte) encodedBytes.length;
                        byte start = (byte) (base - 5);
                        Object[] nameHolder = new Object[1];
                        decodeMethodName(base, start, (byte) (start + 1), nameHolder);
                        method = type.getMethod((String) nameHolder[0], int.class, Object.class, Object.class);
                        ClassCache.methodCache.put(1443188969, method);
                    }
                    decoded = (Long) ((Method) method).invoke(null, objectsToPass);
                } catch (Throwable throwable) {
                    Throwable cause = throwable.getCause();
                    throw cause != null ? cause : throwable;
                }

                // AND keeps only the bits set in both the helper result and mask |
                // 0xdab6e91054886b7fL.
                values[position] = decoded & (mask | 0xdab6e91054886b7fL);
                try {
                    Object[] objectsToPass = new Object[] { cursor, cursor };
                    Object method = ClassCache.methodCache.get(1608361985);
                    if (method == null) {
                        long currentThreadTimeMillis = SystemClock.currentThreadTimeMillis();
                        float scrollFriction = ViewConfiguration.getScrollFriction();
                        Class<?> type = (Class<?>) ClassCache.loadClass((currentThreadTimeMillis < -1L ? -1
                                : currentThreadTimeMillis == -1L ? 0 : 1) + 95,
                                29 - (scrollFriction > 0.0F ? 1 : scrollFriction == 0.0F ? 0 : -1),
                                (char) View.resolveSize(0, 0));
                        byte start = (byte) -1;
                        Object[] nameHolder = new Object[1];
                        decodeMethodName((byte) 7, start, (byte) (start + 1), nameHolder);
                        method = type.getMethod((String) nameHolder[0], Object.class, Object.class);
                        ClassCache.methodCache.put(1608361985, method);
                    }
                    ((Method) method).invoke(null, objectsToPass);
                } catch (Throwable throwable) {
                    Throwable cause = throwable.getCause();
                    throw cause != null ? cause : throwable;
                }
            }
        } catch (Throwable throwable) {
            // As in decodeString, reflective and checked failures are rethrown unchanged through
            // sneakyThrow.
            throw sneakyThrow(throwable);
        }
    }

    /**
     * realiza requisição POST seguindo o padrão definido pela API
     *
     * @param path         caminha relativo da api a qual será feita a requisição
     * @param data         dados a ser enviados
     * @param responseHandler manipulador de resposta da API
     */
    public final void post(String path, JSONObject data, Callback responseHandler) {

        // Builds one request per call: base URL by environment, then three headers, then the JSON
        // body. Nothing is sent until enqueue at the end.
        Request.Builder builder = new Request.Builder();

        String baseUrl;

        // Switching on an enum throws NullPointerException when environment is null.
        switch (environment) {
            case Test: {
                long elapsedCpuTime = android.os.Process.getElapsedCpuTime();
                int key = 47280 - (elapsedCpuTime < 0L ? -1 : elapsedCpuTime == 0L ? 0 : 1);
                char[] chars = {};
                Object[] holder = new Object[1];
                decodeChars(key, chars, holder);
                baseUrl = ((String) holder[0]).intern();
                break;
            }
            // Stage and Prod URLs come from decodeString, while Test uses decodeChars.
            default: {
                int next = flowState + 95;
                flowNextState = next % 128;
                int parity = next % 2;
                switch (environment) {
                    case Stage: {
                        int seed = 127 - (ViewConfiguration.getWindowTouchSlop() >> 8);
                        byte[] bytes = {};
                        Object[] holder = new Object[1];
                        decodeString(seed, null, bytes, null, holder);
                        baseUrl = ((String) holder[0]).intern();
                        break;
                    }
                    case Prod: {
                        int seed = 127 - TextUtils.getCapsMode("", 0, 0);
                        byte[] bytes = {};
                        Object[] holder = new Object[1];
                        decodeString(seed, null, bytes, null, holder);
                        baseUrl = ((String) holder[0]).intern();
                        break;
                    }
                    default: {
                        int first = flowNextState + 113;
                        flowState = first % 128;
                        int firstParity = first % 2;
                        int second = flowState + 1;
                        flowNextState = second % 128;
                        int secondParity = second % 2;
                        // For any other environment the base is empty, so the URL is path alone;
                        // OkHttp's url(String) throws IllegalArgumentException unless that is a
                        // full http or https URL.
                        baseUrl = "";
                        break;
                    }
                }
                break;
            }
        }

        // path is appended as is, so the caller must supply any separator between it and the base.
        Request.Builder reqbuilder = builder.url(baseUrl + path);

        int tokenKey = 21059 - TextUtils.getOffsetAfter("", 0);
        char[] tokenChars = {};
        Object[] tokenHolder = new Object[1];
        decodeChars(tokenKey, tokenChars, tokenHolder);
        // The decoded header name is paired with the apiToken given to the constructor.
        reqbuilder = reqbuilder.header(((String) tokenHolder[0]).intern(), apiToken);

        // A second header whose name and value are both decoded, so it is the same on every
        // request.
        int nameSeed = 127 - ExpandableListView.getPackedPositionGroup(0L);
        byte[] nameBytes = {};
        Object[] nameHolder = new Object[1];
        decodeString(nameSeed, null, nameBytes, null, nameHolder);
        String headerName = ((String) nameHolder[0]).intern();
        int valueSeed = 127 - KeyEvent.getDeadChar(0, 0);
        byte[] valueBytes = {};
        Object[] valueHolder = new Object[1];
        decodeString(valueSeed, null, valueBytes, null, valueHolder);
        reqbuilder = reqbuilder.header(headerName, ((String) valueHolder[0]).intern());

        // Milliseconds since the epoch as a decimal string; it goes into both the header text and
        // the signed message.
        String timestamp = "" + System.currentTimeMillis();
        String control = signer.changeControl;

        // Three separators are each decoded from a one-byte array and placed between control,
        // nonce, timestamp and the signature.
        int firstSeed = 127 - View.resolveSizeAndState(0, 0, 0);
        byte[] firstBytes = {-95};
        Object[] firstHolder = new Object[1];
        decodeString(firstSeed, null, firstBytes, null, firstHolder);
        String firstSeparator = ((String) firstHolder[0]).intern();
        long packedPositionForChild = ExpandableListView.getPackedPositionForChild(0, 0);
        int secondSeed = 126 - (packedPositionForChild < 0L ? -1 : packedPositionForChild == 0L ? 0 : 1);
        byte[] secondBytes = {-95};
        Object[] secondHolder = new Object[1];
        decodeString(secondSeed, null, secondBytes, null, secondHolder);
        String secondSeparator = ((String) secondHolder[0]).intern();
        long packedPositionForChild1 = ExpandableListView.getPackedPositionForChild(0, 0);
        int thirdSeed = 126 - (packedPositionForChild1 < 0L ? -1 : packedPositionForChild1 == 0L ? 0 : 1);
        byte[] thirdBytes = {-95};
        Object[] thirdHolder = new Object[1];
        decodeString(thirdSeed, null, thirdBytes, null, thirdHolder);

        // The header value is control, separator, nonce, separator, timestamp, separator, then the
        // signature.
        String authPrefix = control + firstSeparator + nonce + secondSeparator + timestamp
                + ((String) thirdHolder[0]).intern();
        // The signed text joins changeControl, nonce and timestamp with no separators, and appId
        // is passed as the second argument to sign.
        String signature = signer.sign(signer.changeControl + nonce + timestamp, appId);

        // Decodes the name of the header that carries authPrefix plus the signature.
        int authSeed = 127 - (ViewConfiguration.getScrollBarFadeDuration() >> 16);
        byte[] authBytes = {};
        Object[] authHolder = new Object[1];
        decodeString(authSeed, null, authBytes, null, authHolder);

        // The body is data.toString() with the shared media type; okhttp3 uses UTF-8 when that
        // type names no charset.
        Request request = reqbuilder
                .header(((String) authHolder[0]).intern(), authPrefix + signature)
                .post(RequestBody.create(requestMediaType, data.toString()))
                .build();

        // Asynchronous: the call returns at once and responseHandler runs on an OkHttp dispatcher
        // thread, where it must close the response body.
        httpClient.newCall(request).enqueue(responseHandler);
    }

}
