package o

/**
 * Marks a class that FieldParcel writes and reads through its "<SimpleName>Parcelizer" class.
 */
interface Parcelizable
