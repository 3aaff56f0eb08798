/*
 * Lists dungeons as content types, each with its title, an enter trigger, a completion trigger and
 * its stage builders; by delegation the enum constant is itself the list of stages. When the
 * companion initializes, every entry's enter trigger is built once, and each firing starts a new
 * ContentTimer that gets the type both as content type and as stage list, the completion trigger,
 * and a death trigger as the only failure trigger.
 */
package com.dormeria.client.models.content.types

import com.dormeria.client.models.content.ContentTimer
import com.dormeria.client.models.content.ContentType
import com.dormeria.client.models.content.Stage
import com.dormeria.client.models.content.Trigger
import com.dormeria.client.models.content.stages.SimpleStage
import com.dormeria.client.models.content.triggers.BoxTrigger
import com.dormeria.client.models.content.triggers.ChatTrigger
import com.dormeria.client.models.content.triggers.CountingTrigger
import com.dormeria.client.models.content.triggers.DeathTrigger
import com.dormeria.client.models.content.triggers.EntitySpawnTrigger
import com.dormeria.client.models.content.triggers.SphereTrigger
import com.dormeria.client.models.content.triggers.TitleTrigger
import net.minecraft.class_243
import java.util.regex.Pattern

enum class DungeonType(
    override val id: String,
    private val title: String,
    private val enter: Trigger.Builder,
    private val completion: Trigger.Builder,
    stages: List<Stage.Builder>,
) : ContentType, List<Stage.Builder> by stages {
    /**
     * Rat Nest wraps a spawn trigger for the pattern Sewer Rat.* in a CountingTrigger with count
     * 3; Boss uses a sphere of radius 6 around one point.
     */
    DECREPIT_SEWERS(
        "decrepit_sewers", "Decrepit Sewers",
        TitleTrigger.Builder("Decrepit Sewers"),
        ChatTrigger.Builder("Great job! You've completed the Decrepit Sewers dungeon!"),
        listOf(
            // Walking from the entrance down into the tunnels
            SimpleStage.Builder("Tunnels",
                BoxTrigger.Builder(class_243(-120.0, 20.0, -60.0), class_243(-100.0, 30.0, -40.0))),
            // The rat nest is stirred once three of its rats have shown up
            SimpleStage.Builder("Rat Nest",
                CountingTrigger.Builder(EntitySpawnTrigger.Builder(Pattern.compile("Sewer Rat.*")), 3)),
            SimpleStage.Builder("Boss", SphereTrigger.Builder(class_243(-80.0, 15.0, -20.0), 6.0)),
        )
    );

    /**
     * print gives the title, not the id.
     */
    override fun print() = title

    companion object {
        /**
         * Enter triggers stay registered for the whole session; dying inside a dungeon fails it.
         */
        init {
            entries.forEach { type ->
                type.enter.build { ContentTimer(type, type, type.completion, listOf(DeathTrigger.Builder)).start() }
            }
        }
    }
}
