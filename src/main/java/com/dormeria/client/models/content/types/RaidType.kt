/*
 * Lists raids as content types, each with its title, enter, completion and failure triggers and
 * its stage builders, the enum delegating List to its stages. The companion's init builds every
 * entry's enter trigger once; each firing starts a new ContentTimer for that raid with its
 * completion trigger and its own failure trigger as the only failure condition.
 */
package com.dormeria.client.models.content.types

import com.dormeria.client.models.content.ContentTimer
import com.dormeria.client.models.content.ContentType
import com.dormeria.client.models.content.Stage
import com.dormeria.client.models.content.Trigger
import com.dormeria.client.models.content.stages.SimpleStage
import com.dormeria.client.models.content.triggers.ChatTrigger
import com.dormeria.client.models.content.triggers.EntitySpawnTrigger
import com.dormeria.client.models.content.triggers.SubtitleTrigger
import com.dormeria.client.models.content.triggers.TitleTrigger

enum class RaidType(
    override val id: String,
    private val title: String,
    private val enter: Trigger.Builder,
    private val completion: Trigger.Builder,
    private val failure: Trigger.Builder,
    stages: List<Stage.Builder>,
) : ContentType, List<Stage.Builder> by stages {
    /**
     * Completion is read from a title and failure from a chat message; the first stage starts on a
     * subtitle, the second on the Grootslang spawn.
     */
    NEST_OF_THE_GROOTSLANGS(
        "nest_of_the_grootslangs", "Nest of the Grootslangs",
        TitleTrigger.Builder("Nest of the Grootslangs"),
        TitleTrigger.Builder("Raid Completed!"),
        ChatTrigger.Builder("Raid Failed!"),
        listOf(
            SimpleStage.Builder("Slime Gathering", SubtitleTrigger.Builder("Gather the slime and bring it to the altar")),
            SimpleStage.Builder("Grootslang", EntitySpawnTrigger.Builder("Grootslang")),
        )
    );

    override fun print() = title

    companion object {
        /**
         * Enter triggers stay registered for the whole session; the party failing ends the raid.
         */
        init {
            entries.forEach { type ->
                type.enter.build { ContentTimer(type, type, type.completion, listOf(type.failure)).start() }
            }
        }
    }
}
