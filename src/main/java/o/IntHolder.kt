/*
 * Plain mutable holder for a single Int, starting at zero.
 */
package o

class IntHolder {
    var value = 0
}
