/*
 * Looks up a guild by name and sends one chat message saying which of its members are online. The
 * constructor starts start() as a coroutine at once, with the object itself as the continuation.
 * When start() finishes, resumeWith completes or fails this future. start() suspends on the guild
 * request, then appends text after the prefix. For a missing guild that is a red error; otherwise
 * it is the name, the tag, an online-of-total count and the online members joined by commas.
 */
package com.dormeria.client.commands

import com.dormeria.buster.api.Guild
import com.dormeria.buster.api.World
import com.dormeria.buster.protocol.requests.GuildRequest
import com.dormeria.client.buster.BusterService
import com.dormeria.client.framework.text.FUY_PREFIX
import com.dormeria.client.framework.text.Text
import com.dormeria.client.framework.text.Text.send
import net.ixrerex.esl.future.AbstractCompletable
import net.ixrerex.esl.iteration.BreakException
import kotlin.coroutines.Continuation
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.EmptyCoroutineContext
import kotlin.coroutines.startCoroutine

internal class OnlineMembersCommand (
    private val guildName: String
): AbstractCompletable<Unit>(), Continuation<Unit> {
    /**
     * With no dispatcher in the context, the coroutine resumes on whichever thread resumes the
     * suspended request.
     */
    override val context: CoroutineContext
        get() = EmptyCoroutineContext

    init {
        // Runs start() right away; its outcome completes or fails this future
        suspend {
            start()
        }.startCoroutine(this)
    }

    suspend fun start() {
        // Suspends until the request answers; a null result is reported below as an invalid guild
        // name.
        val guild: Guild? = BusterService.execute(GuildRequest(guildName))

        // Each prefix element is copied into a fresh mutable list that this builder starts from.
        val builder: Text.Builder = Text
            .Builder(FUY_PREFIX.map { it.copy() }.toMutableList())

        with(builder) {
            if (guild == null) {
                +"${guildName} is not a valid guild!".red
            } else {
                +guild.name.aqua
                +" [".darkAqua
                +guild.tag.aqua
                +"]".darkAqua
                +" has ".gray

                // Drops members without a world and sorts the rest by descending rank; for
                // example, a guild of 10 members with 3 in a world gives "3 of 10 members online".
                val online: List<Pair<Guild.Member,World?>> = guild
                    .asSequence()
                    .map(OnlineMemberWorldMapper)
                    .filter(OnlineWorldPresentFilter)
                    .sortedWith(OnlineRankComparator())
                    .toList()

                +online.size.toString().aqua
                +" of ".gray
                +guild.size.toString().aqua
                +" members online".gray

                // When nobody is online, the message ends at "members online" with no trailing
                // colon.
                if (online.isNotEmpty()) {
                    +": ".gray

                    val iterator = online.iterator()
                    // If a BreakException escapes the loop, the text appended so far is kept and
                    // the message is still sent.
                    try {
                        while (iterator.hasNext()) {
                            val (member, world) = iterator.next()

                            member.toText(
                                builder,
                                world,
                                true
                            )

                            // The separator goes only between entries, so the last member gets no
                            // trailing comma.
                            if (iterator.hasNext())
                                +", ".gray
                        }
                    } catch (ex: BreakException) {
                        // a BreakException only ends the listing early
                    }
                }
            }
        }

        // Runs on every path: an unknown guild, zero members online, or a full listing.
        builder.build().send()
    }

    /**
     * Receives start()'s outcome: a thrown exception fails the future, and a normal return
     * completes it with Unit.
     */
    override fun resumeWith(result: Result<Unit>) {
        val e = result.exceptionOrNull()
        if (e != null)
            raise(e)
        else
            complete(result.getOrThrow())
    }
}
