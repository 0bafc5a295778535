/*
 * Plain mutable holder for a pair of Ints, both starting at zero.
 */
package o

class ParcelInts {
    var first = 0
    var second = 0
}
