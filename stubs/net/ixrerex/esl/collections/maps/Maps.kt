// Replacement for the esl library (working, called members only).
package net.ixrerex.esl.collections.maps

import net.ixrerex.esl.time.duration.Duration

/** A view of this map whose entries vanish [d] after they were last put. */
fun <K, V> MutableMap<K, V>.expireAfter(d: Duration): MutableMap<K, V> = ExpiringMap(this, d.toMillis() * 1_000_000)

private class ExpiringMap<K, V>(private val backing: MutableMap<K, V>, private val ttl: Long) : AbstractMutableMap<K, V>() {
    private val stamps = HashMap<K, Long>()

    /** Drops every entry put [ttl] nanoseconds ago or earlier. */
    @Synchronized
    private fun purge() {
        val now = System.nanoTime()
        val iterator = stamps.entries.iterator()
        while (iterator.hasNext()) {
            val (key, stamp) = iterator.next()
            if (now - stamp >= ttl || key !in backing) {
                iterator.remove()
                backing.remove(key)
            }
        }
    }

    @Synchronized
    override fun put(key: K, value: V): V? {
        purge()
        stamps[key] = System.nanoTime()
        return backing.put(key, value)
    }

    @Synchronized
    override fun remove(key: K): V? {
        purge()
        stamps.remove(key)
        return backing.remove(key)
    }

    @Synchronized
    override fun get(key: K): V? = purge().let { backing[key] }

    @Synchronized
    override fun containsKey(key: K) = purge().let { key in backing }

    override val size @Synchronized get() = purge().let { backing.size }
    override val entries @Synchronized get() = purge().let { backing.entries }
}
