/*
 * Plain mutable holder for flags, length and offset, all starting at zero.
 */
package o

class IntTriple {
    var flags = 0
    var length = 0
    var offset = 0
}
