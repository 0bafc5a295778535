/*
 * Serializes values as field-id-tagged entries, built on abstract primitive reads and writes that
 * subclasses supply. Each tagged write calls writeFieldId and then a primitive write. Each tagged
 * read first asks hasField and returns the caller's default when the id is absent. A Parcelizable
 * handler is written as the name of its Parcelizer class followed by a sub-parcel that the static
 * write of that class fills. Reading takes the name back, loads the class and calls its static
 * read on a new sub-parcel, and reflective lookups are cached in the three maps, keyed by class
 * name.
 */
package o

import android.os.Parcelable
import androidx.collection.SimpleArrayMap

import java.lang.reflect.InvocationTargetException
import java.lang.reflect.Method

/**
 * The maps gain entries lazily, so each class is loaded and each method is looked up at most once
 * per key.
 */
abstract class FieldParcel(protected val readers: SimpleArrayMap<String, Method>,
                           protected val writers: SimpleArrayMap<String, Method>,
                           protected val parcelizers: SimpleArrayMap<String, Class<*>>) {
    // Parceling
    protected abstract fun writeFieldId(fieldId: Int)
    protected abstract fun writeBoolean(value: Boolean)
    protected abstract fun writeByteArray(bytes: ByteArray?)
    protected abstract fun writeCharSequence(charSequence: CharSequence?)
    protected abstract fun writeInt(value: Int)
    protected abstract fun writeString(str: String?)
    protected abstract fun writeParcelable(parcelable: Parcelable?)
    protected abstract fun closeField()

    // Read
    protected abstract fun readBoolean(): Boolean
    protected abstract fun readInt(): Int
    /**
     * Every defaulted read calls this before reading, and a false result makes it return the
     * default without consuming anything.
     */
    protected abstract fun hasField(fieldId: Int): Boolean
    protected abstract fun readString(): String?
    protected abstract fun readByteArray(): ByteArray?
    protected abstract fun <T : Parcelable?> readParcelable(): T?
    protected abstract fun readCharSequence(): CharSequence?

    // Sub Objects
    protected abstract fun createSubParcel(): FieldParcel
    open fun isLegacy(): Boolean {
        return false
    }

    /**
     * The id is always written just before its value, so the read side can match the two in this
     * order.
     */
    open fun writeBoolean(value: Boolean, fieldId: Int) {
        writeFieldId(fieldId)
        writeBoolean(value)
    }

    open fun writeByteArray(bytes: ByteArray?, fieldId: Int) {
        writeFieldId(fieldId)
        writeByteArray(bytes)
    }

    open fun writeCharSequence(charSequence: CharSequence?, fieldId: Int) {
        writeFieldId(fieldId)
        writeCharSequence(charSequence)
    }

    open fun writeInt(value: Int, fieldId: Int) {
        writeFieldId(fieldId)
        writeInt(value)
    }

    open fun writeString(str: String?, fieldId: Int) {
        writeFieldId(fieldId)
        writeString(str)
    }

    open fun writeParcelable(parcelable: Parcelable?, fieldId: Int) {
        writeFieldId(fieldId)
        writeParcelable(parcelable)
    }

    open fun readBoolean(defaultValue: Boolean, fieldId: Int): Boolean {
        return if (!hasField(fieldId)) {
            defaultValue
        } else readBoolean()
    }

    open fun readInt(defaultValue: Int, fieldId: Int): Int {
        return if (!hasField(fieldId)) {
            defaultValue
        } else readInt()
    }

    open fun readString(defaultValue: String?, fieldId: Int): String? {
        return if (!hasField(fieldId)) {
            defaultValue
        } else readString()
    }

    open fun readByteArray(defaultValue: ByteArray?, fieldId: Int): ByteArray? {
        return if (!hasField(fieldId)) {
            defaultValue
        } else readByteArray()
    }

    open fun <T : Parcelable?> readParcelable(defaultValue: T?, fieldId: Int): T? {
        return if (!hasField(fieldId)) {
            defaultValue
        } else readParcelable()
    }

    open fun readCharSequence(defaultValue: CharSequence?, fieldId: Int): CharSequence? {
        return if (!hasField(fieldId)) {
            defaultValue
        } else readCharSequence()
    }
    open fun writeHandler(handler: Parcelizable?, fieldId: Int) {
        writeFieldId(fieldId)
        writeHandler(handler)
    }

    /**
     * A null handler is written as a null string, which readHandler turns back into null.
     * Otherwise the name comes first, then the sub-parcel, which is closed with closeField after
     * the Parcelizer's write returns.
     */
    open fun writeHandler(handler: Parcelizable?) {
        if (handler == null) {
            writeString(null)
            return
        }
        writeHandlerClassName(handler)
        val subParcel = createSubParcel()
        invokeWriter(handler, subParcel)
        subParcel.closeField()
    }

    /**
     * Writes the Parcelizer's class name, not the handler's, and readHandler later loads that name
     * directly. A missing Parcelizer becomes a RuntimeException that names the handler class.
     */
    private fun writeHandlerClassName(handler: Parcelizable) {
        try {
            val handlerParcelizerClass = findParcelizer(handler.javaClass)
            writeString(handlerParcelizerClass.name)
        } catch (e: ClassNotFoundException) {
            throw RuntimeException(handler.javaClass.simpleName + " does not have a Parcelizer", e)
        }
    }
    open fun <T : Parcelizable> readHandler(defaultValue: T?, fieldId: Int): T? {
        return if (!hasField(fieldId)) {
            defaultValue
        } else readHandler()
    }
    /**
     * Expects the layout from writeHandler: the name string, then the contents of the sub-parcel.
     */
    open fun <T : Parcelizable> readHandler(): T? {
        val name = readString() ?: return null
        val subParcel = createSubParcel()
        return createHandler(name, subParcel)
    }
    /**
     * Calls the static read(FieldParcel) of the named class with a null receiver. A
     * RuntimeException thrown inside it passes through unwrapped, while other reflective failures
     * are wrapped in a RuntimeException.
     */
    protected open fun <T : Parcelizable> createHandler(name: String, parcel: FieldParcel?): T {
        return try {
            findReader(name).invoke(null, parcel) as T
        } catch (e: IllegalAccessException) {
            throw RuntimeException("VersionedParcel encountered IllegalAccessException", e)
        } catch (e: InvocationTargetException) {
            if (e.cause is RuntimeException) {
                throw e.cause as RuntimeException
            } else
                throw RuntimeException("VersionedParcel encountered InvocationTargetException", e)
        } catch (e: NoSuchMethodException) {
            throw RuntimeException("VersionedParcel encountered NoSuchMethodException", e)
        } catch (e: ClassNotFoundException) {
            throw RuntimeException("VersionedParcel encountered ClassNotFoundException", e)
        }
    }

    /**
     * Calls the Parcelizer's static write(handler, parcel), with the same error handling as
     * createHandler.
     */
    protected open fun <T : Parcelizable> invokeWriter(handler: T, parcel: FieldParcel) {
        try {
            findWriter(handler.javaClass).invoke(null, handler, parcel)
        } catch (e: IllegalAccessException) {
            throw RuntimeException("VersionedParcel encountered IllegalAccessException", e)
        } catch (e: InvocationTargetException) {
            if (e.cause is RuntimeException) {
                throw e.cause as RuntimeException
            } else
                throw RuntimeException("VersionedParcel encountered InvocationTargetException", e)
        } catch (e: NoSuchMethodException) {
            throw RuntimeException("VersionedParcel encountered NoSuchMethodException", e)
        } catch (e: ClassNotFoundException) {
            throw RuntimeException("VersionedParcel encountered ClassNotFoundException", e)
        }
    }

    private fun findReader(name: String): Method {
        var method = readers.get(name)
        if (method == null) {
            // Initializes the loaded class and uses FieldParcel's class loader, unlike
            // findParcelizer, which does neither.
            val classToLoad = Class.forName(name, true, FieldParcel::class.java.classLoader)
            method = classToLoad.getDeclaredMethod("read", FieldParcel::class.java)
            readers.put(name, method)
        }
        return method
    }

    private fun findWriter(type: Class<*>): Method {
        var method = writers.get(type.name)
        if (method == null) {
            val parcelizer = findParcelizer(type)
            // The first parameter of the write method must match the handler's runtime class
            // exactly, because the lookup uses that class.
            method = parcelizer.getDeclaredMethod("write", type, FieldParcel::class.java)
            writers.put(type.name, method)
        }
        return method
    }

    // the parcelizer is the class "<package>.<SimpleName>Parcelizer" next to the parcelized class
    private fun findParcelizer(type: Class<*>): Class<*> {
        // For example, a.b.Foo loads a.b.FooParcelizer through Foo's class loader without
        // initializing it, and the result is cached under "a.b.Foo".
        var result = parcelizers.get(type.name)
        if (result == null) {
            val canonicalName = String.format("%s.%sParcelizer", type.getPackage().name, type.simpleName)
            result = Class.forName(canonicalName, false, type.classLoader)
            parcelizers.put(type.name, result)
        }
        return result
    }

    open fun writeBooleans(value: Boolean, fieldId: Boolean) {}
}
