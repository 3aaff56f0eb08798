// Stand-in for Wynntils' features and their registry (host; plain, called members only).
package com.wynntils.core.consumers.features

import com.wynntils.core.components.Managers
import com.wynntils.core.persisted.PersistedOwner
import com.wynntils.core.persisted.config.Config

abstract class AbstractConfigurable : PersistedOwner {
    private val configOptions = ArrayList<Config<*>>()

    fun addConfigOptions(options: List<Config<*>>) {
        configOptions += options
    }

    fun getConfigOptions(): List<Config<*>> = configOptions
}

abstract class Feature : AbstractConfigurable() {
    private var userEnabled = true

    open val isEnabled: Boolean get() = userEnabled

    fun setUserEnabled(enabled: Boolean) {
        userEnabled = enabled
    }

    override fun toString(): String = javaClass.simpleName
}

/** Keeps the registered features; event-bus registration is left to their owners. */
class FeatureManager {
    private val features = LinkedHashSet<Feature>()

    fun registerFeature(feature: Feature) {
        features += feature
    }

    /** Also drops the feature's overlays. */
    fun unregisterFeature(feature: Feature) {
        features -= feature
        Managers.Overlay.getOverlays().filter { Managers.Overlay.getOverlayParent(it) === feature }
            .forEach(Managers.Overlay::unregisterOverlay)
    }

    fun getFeatures(): List<Feature> = features.toList()

    fun <T : Feature> getFeatureInstance(cls: Class<T>): T? = features.firstOrNull(cls::isInstance)?.let(cls::cast)
}
