/*
 * Declares an overlay as a class annotation with a required name and defaults for size, position,
 * alignment and anchor; runtime retention lets find read it back by reflection.
 */
package com.dormeria.client.framework.features

import com.wynntils.core.consumers.overlays.OverlayPosition
import com.wynntils.utils.render.type.HorizontalAlignment
import com.wynntils.utils.render.type.VerticalAlignment
import java.util.NoSuchElementException
import kotlin.reflect.KClass
import net.ixrerex.esl.reflections.extensions.get
import net.ixrerex.esl.reflections.extensions.tags

@Target(AnnotationTarget.CLASS)
@Retention(AnnotationRetention.RUNTIME)
annotation class Define(
    val name: String,
    val size: Size = Size(height = 100f, width = 100f),
    val at: At = At(0f, 0f),
    val align: Align = Align(HorizontalAlignment.CENTER, VerticalAlignment.MIDDLE),
    val anchor: OverlayPosition.AnchorSection = OverlayPosition.AnchorSection.MIDDLE
) {
    companion object {
        /**
         * Looks the annotation up through the tags extension and throws NoSuchElementException
         * when the class lacks it, so it never returns null.
         */
        fun find(cls: KClass<*>): Define =
            cls.tags[Define::class] ?:
            throw NoSuchElementException("Missing overlay definition!")
    }
}
