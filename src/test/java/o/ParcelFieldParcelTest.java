/*
 * Round-trips fields through ParcelFieldParcel on a real Parcel under Robolectric. Values are
 * written under field ids, the parcel is rewound, and a fresh reader fetches them by id. Point and
 * PointParcelizer give a Parcelizable type with a Parcelizer, and Orphan is one without.
 */
package o;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.graphics.Rect;
import android.os.Parcel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ParcelFieldParcelTest {

    /**
     * A reader's range runs from the data position to the data size at construction, so the
     * position must go back to 0 first.
     */
    private static ParcelFieldParcel rewound(Parcel parcel) {
        parcel.setDataPosition(0);
        return new ParcelFieldParcel(parcel);
    }

    @Test
    public void readsBackEveryKindOfField() {
        Parcel parcel = Parcel.obtain();
        ParcelFieldParcel writer = new ParcelFieldParcel(parcel);
        writer.writeInt(42, 1);
        writer.writeBoolean(true, 2);
        writer.writeString("text", 3);
        writer.writeByteArray(new byte[] {1, 2, 3}, 4);
        writer.writeCharSequence("chars", 5);
        writer.writeHandler(new Point(7, "seven"), 6);
        writer.writeParcelable(new Rect(1, 2, 3, 4), 7);
        // A field's size is filled in only when the next field starts; without this call the last
        // field keeps size 0, and the reader's scan stops there.
        writer.closeField();

        ParcelFieldParcel reader = rewound(parcel);
        // Fields are read out of written order, since each lookup scans from the start by size and
        // id.
        assertEquals(new Rect(1, 2, 3, 4), reader.readParcelable(null, 7));
        Point point = reader.readHandler(null, 6);
        assertEquals(7, point.x);
        assertEquals("seven", point.label);
        assertEquals(42, reader.readInt(0, 1));
        assertTrue(reader.readBoolean(false, 2));
        assertEquals("text", reader.readString(null, 3));
        assertArrayEquals(new byte[] {1, 2, 3}, reader.readByteArray(null, 4));
        assertEquals("chars", reader.readCharSequence(null, 5).toString());
    }

    @Test
    public void missingSkippedAndNullFields() {
        Parcel parcel = Parcel.obtain();
        ParcelFieldParcel writer = new ParcelFieldParcel(parcel);
        writer.writeInt(1, 1);
        writer.writeString("not asked for", 2);
        writer.writeHandler(null, 3);
        writer.writeInt(4, 4);
        writer.closeField();

        ParcelFieldParcel reader = rewound(parcel);
        assertEquals(1, reader.readInt(-1, 1));
        assertEquals(4, reader.readInt(-1, 4));
        assertEquals(-1, reader.readInt(-1, 9));
        // A null written for field 3 reads back as null, not as the default, because the field
        // itself is present.
        assertNull(reader.readHandler(new Point(0, "default"), 3));
    }

    @Test
    public void parcelizableWithoutParcelizerFails() {
        ParcelFieldParcel writer = new ParcelFieldParcel(Parcel.obtain());
        RuntimeException e = assertThrows(RuntimeException.class, () -> writer.writeHandler(new Orphan(), 1));
        assertEquals("Orphan does not have a Parcelizer", e.getMessage());
    }
}

class Point implements Parcelizable {
    final int x;
    final String label;

    Point(int x, String label) {
        this.x = x;
        this.label = label;
    }
}

// as generated code gives a Parcelizer
class PointParcelizer {
    /**
     * Reads under the same ids, 1 and 2, that write uses, falling back to 0 and null when a field
     * is absent.
     */
    public static Point read(FieldParcel parcel) {
        return new Point(parcel.readInt(0, 1), parcel.readString(null, 2));
    }

    public static void write(Point point, FieldParcel parcel) {
        parcel.writeInt(point.x, 1);
        parcel.writeString(point.label, 2);
    }
}

class Orphan implements Parcelizable {
}
