/*
 * Base for extensions: an optional no-op init hook plus sound and scan lists read from class tags,
 * empty when untagged.
 */
package com.dormeria.client.framework

import net.ixrerex.esl.reflections.extensions.get
import net.ixrerex.esl.reflections.extensions.tags

interface Extension {
    fun init() {}

    val sounds: Array<String>
        get() = this::class.tags[Sounds::class]?.value ?: arrayOf()

    val scan: Array<String>
        get() = this::class.tags[Scan::class]?.value ?: arrayOf()
}
