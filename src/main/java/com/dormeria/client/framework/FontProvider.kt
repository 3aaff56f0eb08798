/*
 * Wraps a class_2960 font location, buildable from one string or from a namespace and path.
 */
package com.dormeria.client.framework

import net.minecraft.class_2960

open class FontProvider(val location: class_2960) {
    constructor(string: String) : this(class_2960.method_60654(string))
    constructor(namespace: String, path: String) : this(class_2960.method_60655(namespace, path))
}
