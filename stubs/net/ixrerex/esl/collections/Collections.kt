// Replacement for the esl library (working, called members only).
package net.ixrerex.esl.collections

import java.util.Collections

/** A set backed by [map] (which must be empty): an element is present while its key is. */
fun <T> setOf(map: MutableMap<T, Boolean>): MutableSet<T> = Collections.newSetFromMap(map)
