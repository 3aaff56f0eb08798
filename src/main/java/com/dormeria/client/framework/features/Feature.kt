package com.dormeria.client.framework.features

import com.dormeria.client.framework.config.Storage
import com.dormeria.client.framework.events.events
import com.dormeria.client.framework.wynntils.config.link
import com.wynntils.core.components.Managers
import kotlin.reflect.KClass
import net.ixrerex.esl.reflections.extensions.get
import net.ixrerex.esl.reflections.extensions.tags

/**
 * A feature of the mod, kept and switched by Wynntils like its own.
 */
abstract class Feature : com.wynntils.core.consumers.features.Feature(), Storage {
    val enabled: Boolean
        get() = isEnabled

    /**
     * Registers the feature and its `@Overlays` with Wynntils, the overlays on the event bus, and disables
     * whatever they `@Replaces`.
     */
    fun register() {
        Managers.Feature.registerFeature(this)
        replace(this::class)

        for (cls in this::class.tags[Overlays::class]?.value ?: arrayOf()) {
            val overlay = cls.objectInstance ?: continue
            Managers.Overlay.registerOverlay(overlay, this)
            overlay.events.register()
            overlay.link()
            replace(cls)
        }
    }

    private fun replace(cls: KClass<*>) {
        for (replaced in cls.tags[Replaces::class]?.value ?: arrayOf()) {
            Managers.Feature.getFeatures().filter(replaced::isInstance).forEach { it.setUserEnabled(false) }
            Managers.Overlay.getOverlays().filter(replaced::isInstance).forEach { it.userEnabled = false }
        }
    }
}
