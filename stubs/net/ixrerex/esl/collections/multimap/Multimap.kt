// Replacement for the esl library (working, called members only).
package net.ixrerex.esl.collections.multimap

object Multimaps {
    /** Starts a multimap whose keys live in a hash map. */
    fun <K, V> hashKeys(): MultimapBuilder<K, V> = MultimapBuilder { HashMap() }
}

class MultimapBuilder<K, V>(internal val keys: () -> MutableMap<K, MutableSet<V>>)

/** Finishes the multimap with a hash set of values per key. */
fun <K, V> MultimapBuilder<K, V>.hashSetValues(): SetMultimap<K, V> = SetMultimap(keys()) { HashSet() }

/** A map from each key to a set of values; absent keys have the empty set. */
class SetMultimap<K, V>(private val map: MutableMap<K, MutableSet<V>>, private val values: () -> MutableSet<V>) {
    /** A snapshot of the values under [key]. */
    operator fun get(key: K): Set<V> = map[key]?.toSet() ?: emptySet()

    fun put(key: K, value: V): Boolean = map.getOrPut(key, values).add(value)

    fun remove(key: Any?, value: Any?): Boolean {
        val set = map[key] ?: return false
        val removed = set.remove(value)
        if (set.isEmpty())
            map.remove(key)
        return removed
    }

    fun removeAll(key: Any?): Set<V> = map.remove(key) ?: emptySet()

    fun containsEntry(key: Any?, value: Any?): Boolean = map[key]?.contains(value) == true

    fun size(): Int = map.values.sumOf { it.size }

    val isEmpty: Boolean get() = map.values.all { it.isEmpty() }

    fun clear() = map.clear()

    /** A live view of every value; removing through its iterator removes from this multimap. */
    fun values(): MutableCollection<V> = object : AbstractMutableCollection<V>() {
        override val size get() = size()

        override fun add(element: V) = throw UnsupportedOperationException()

        override fun iterator() = object : MutableIterator<V> {
            private val outer = map.values.iterator()
            private var inner: MutableIterator<V>? = null
            private var last: MutableIterator<V>? = null

            override fun hasNext(): Boolean {
                while (inner?.hasNext() != true) {
                    if (!outer.hasNext())
                        return false
                    inner = outer.next().iterator()
                }
                return true
            }

            override fun next(): V {
                if (!hasNext())
                    throw NoSuchElementException()
                last = inner
                return inner!!.next()
            }

            // An emptied set stays under its key until the key is next removed; it reads as empty.
            override fun remove() {
                (last ?: throw IllegalStateException()).remove()
                last = null
            }
        }
    }
}
