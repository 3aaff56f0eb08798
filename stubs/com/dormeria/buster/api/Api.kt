// Replacement for the Buster protocol (working, called members only): the API types the server sends.
package com.dormeria.buster.api

import java.util.Date
import java.util.UUID
import net.ixrerex.esl.time.duration.Duration
import net.ixrerex.esl.time.extensions.timeSince

interface PlayerType {
    val uuid: UUID
    val name: String
}

/** The connected player, as the server knows it. */
data class Account(override val uuid: UUID, val username: String) : PlayerType {
    override val name: String get() = username
}

/** A game world, when it started and the players on it. */
data class World(val name: String, val start: Date, val players: Set<UUID>) {
    val age: Duration get() = start.timeSince()

    interface List : Collection<World> {
        operator fun get(world: String): World?
        operator fun get(world: World): World?
        /** The world whose players hold [uuid]. */
        operator fun get(uuid: UUID): World?
        operator fun get(player: PlayerType): World?
    }
}

data class Guild(
    val uuid: UUID,
    val name: String,
    val tag: String,
    val level: Int,
    val xp: Long,
    val required: Long,
    val members: List<Member>,
) : Iterable<Guild.Member> {
    val owner: Member get() = members.first { it.rank == Rank.OWNER }
    val size: Int get() = members.size
    /** Percent of the way to the next level. */
    val progress: Int get() = if (required <= 0) 100 else (xp * 100 / required).toInt()
    val info: Info get() = Info(uuid, name, tag)

    override fun iterator(): Iterator<Member> = members.iterator()

    data class Member(override val uuid: UUID, override val name: String, val rank: Rank?) : PlayerType

    /** Ascending, so OWNER compares highest. */
    enum class Rank {
        RECRUIT, RECRUITER, CAPTAIN, STRATEGIST, CHIEF, OWNER;

        val stars: Int get() = ordinal

        fun print(): String = name.lowercase().replaceFirstChar { it.uppercase() }
    }

    data class Info(val uuid: UUID, val name: String, val tag: String)
}

data class Territory(
    val name: String,
    val location: Location,
    val owner: Guild.Info,
    val acquired: Date,
    val defense: Rating,
) {
    data class Point(val x: Int, val z: Int)

    /** The area's opposite corners. */
    data class Location(val start: Point, val end: Point)

    enum class Rating { VERY_LOW, LOW, MEDIUM, HIGH, VERY_HIGH }

    interface List : Collection<Territory> {
        /** Territories by their owner's uuid. */
        val guilds: Map<UUID, Collection<Territory>>
        val timestamp: Date

        operator fun get(territory: String): Territory?
        operator fun get(territory: Territory): Territory?
    }
}
