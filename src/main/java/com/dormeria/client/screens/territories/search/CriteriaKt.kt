@file:JvmName("CriteriaKt")

package com.dormeria.client.screens.territories.search

import net.ixrerex.esl.reflections.Reflections
import net.ixrerex.esl.reflections.extensions.instance

// Maps every lowercased builder name of every provider to its builder
internal fun providers() = Reflections.types.subtypesOf(Criteria.Provider::class)
    .map { c -> c.instance as Criteria.Provider? }
    .filterNotNull()
    .flatten()
    .flatMap { builder -> builder.names.map { key -> key.lowercase() to builder } }
    .toMap()
