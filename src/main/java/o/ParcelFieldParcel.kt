package o

import android.os.Parcel
import android.os.Parcelable
import android.text.TextUtils
import androidx.collection.SimpleArrayMap

import java.lang.reflect.Method

/**
 * FieldParcel over an android.os.Parcel. Each field is kept as its size, its id and its data, so that
 * a field is found wherever it stands and fields that a reader does not ask for are passed over.
 */
class ParcelFieldParcel private constructor(private val parcel: Parcel,
                                            private val offset: Int,
                                            private val end: Int,
                                            readers: SimpleArrayMap<String, Method>,
                                            writers: SimpleArrayMap<String, Method>,
                                            parcelizers: SimpleArrayMap<String, Class<*>>) :
        FieldParcel(readers, writers, parcelizers) {
    // start of the field being written, -1 when none is open
    private var fieldStart = -1

    // end of the field last found by hasField
    private var fieldEnd = end

    /**
     * Works from the parcel's current position up to its data size.
     */
    constructor(parcel: Parcel) : this(parcel, parcel.dataPosition(), parcel.dataSize(),
            SimpleArrayMap(), SimpleArrayMap(), SimpleArrayMap())

    override fun writeFieldId(fieldId: Int) {
        // Closes the previous field first, so its size is filled in before the next header starts.
        closeField()
        fieldStart = parcel.dataPosition()
        // Placeholder for the size; closeField overwrites it once the field's end is known.
        parcel.writeInt(0)
        parcel.writeInt(fieldId)
    }

    // writes the open field's size in front of it
    public override fun closeField() {
        // No field is open, so a second call, or one before any write, does nothing.
        if (fieldStart < 0) {
            return
        }
        val position = parcel.dataPosition()
        parcel.setDataPosition(fieldStart)
        // The size counts both header ints, so position + size lands on the next field's header.
        parcel.writeInt(position - fieldStart)
        parcel.setDataPosition(position)
        fieldStart = -1
    }

    override fun hasField(fieldId: Int): Boolean {
        var position = offset
        while (position < end) {
            // Each search starts again from offset, so fields can be read in any order.
            parcel.setDataPosition(position)
            val size = parcel.readInt()
            val id = parcel.readInt()
            // A zero or negative size would never move position forward, so the scan stops as if
            // the field were absent.
            if (size <= 0) {
                return false
            }
            if (id == fieldId) {
                // Kept so that a sub-parcel created next ends where this field ends.
                fieldEnd = position + size
                return true
            }
            position += size
        }
        return false
    }

    // a nested parcel starts here; when reading, it ends with the field that holds it
    override fun createSubParcel(): FieldParcel {
        return ParcelFieldParcel(parcel, parcel.dataPosition(), fieldEnd, readers, writers, parcelizers)
    }

    override fun writeBoolean(value: Boolean) {
        // A boolean takes a whole int; readBoolean treats any non-zero value as true.
        parcel.writeInt(if (value) 1 else 0)
    }

    override fun writeByteArray(bytes: ByteArray?) {
        parcel.writeByteArray(bytes)
    }

    override fun writeCharSequence(charSequence: CharSequence?) {
        TextUtils.writeToParcel(charSequence, parcel, 0)
    }

    override fun writeInt(value: Int) {
        parcel.writeInt(value)
    }

    override fun writeString(str: String?) {
        parcel.writeString(str)
    }

    override fun writeParcelable(parcelable: Parcelable?) {
        parcel.writeParcelable(parcelable, 0)
    }

    override fun readBoolean(): Boolean {
        return parcel.readInt() != 0
    }

    override fun readInt(): Int {
        return parcel.readInt()
    }

    override fun readString(): String? {
        return parcel.readString()
    }

    override fun readByteArray(): ByteArray? {
        return parcel.createByteArray()
    }

    override fun <T : Parcelable?> readParcelable(): T? {
        // Loads classes with this class's loader, not the caller's.
        @Suppress("UNCHECKED_CAST", "DEPRECATION")
        return parcel.readParcelable<Parcelable>(javaClass.classLoader) as T?
    }

    override fun readCharSequence(): CharSequence? {
        return TextUtils.CHAR_SEQUENCE_CREATOR.createFromParcel(parcel)
    }
}
