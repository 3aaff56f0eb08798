/*
 * Looks up a guild by name through BusterService and posts a centered summary to chat, or an error
 * line if the lookup returns null. Construction starts the suspending lookup right away, with the
 * command itself as the coroutine's completion, so the command's completable finishes when the
 * message has been sent or the lookup fails. After the lookup, members are paired with their
 * WorldList entries and only those that have an entry are shown. They are grouped by rank, and
 * each name row is padded with spaces so it sits centered in the available width.
 */
package com.dormeria.client.commands

import com.dormeria.buster.api.Guild
import com.dormeria.buster.protocol.requests.GuildRequest
import com.dormeria.client.buster.BusterService
import com.dormeria.client.buster.WorldList
import com.dormeria.client.framework.render.TextRenderer
import com.dormeria.client.framework.text.FUY_PREFIX
import com.dormeria.client.framework.text.Text
import com.dormeria.client.framework.text.Text.send
import com.wynntils.utils.mc.McUtils
import net.ixrerex.esl.format.truncate
import net.ixrerex.esl.future.AbstractCompletable
import net.minecraft.class_2583
import net.minecraft.class_338
import kotlin.coroutines.Continuation
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.EmptyCoroutineContext
import kotlin.coroutines.startCoroutine

/**
 * Looks up a guild and sends its summary and online members to chat.
 */
class GuildCommand( private val guildName: String ) : AbstractCompletable<Unit>(),
    Continuation<Unit> {
    /**
     * Starting here means the lookup begins on the constructing thread and runs until its first
     * suspension, and resumeWith is called once when start returns or throws.
     */
    init {
        suspend { start() }.startCoroutine(this)
    }

    /**
     * With an empty context there is no dispatcher, so after each suspension the code resumes
     * wherever BusterService resumes it.
     */
    override val context: CoroutineContext
        get() {
            return EmptyCoroutineContext
        }

    suspend fun start() {
        val guild = BusterService.execute(GuildRequest(guildName))
        // A null result ends the command with a red error line, and resumeWith still completes
        // normally with Unit.
        if (guild == null) {
            Text {
                // Each prefix component is copied before it is appended, so the shared FUY_PREFIX
                // components are not reused inside this message.
                FUY_PREFIX.forEach { +it.copy() }

                +"$guildName is not a valid guild!".red
            }.send()

            return
        }

        Text {
            // A member counts as online only if WorldList returns a non-null world for it;
            // online.size gives the count shown in the header.
            val online = guild.asSequence()
                .map { it to WorldList[it] }
                .filter { it.second != null }
                .toList()

            // This value is treated as the available width, in the same units as TextRenderer
            // widths.
            var window = class_338.method_1806(McUtils.mc().field_1690.method_42556().method_41753())

            val header = Text {
                +guild.name.aqua
                +" [".darkAqua
                +guild.tag.aqua
                +"]".darkAqua
                +" (".gray
                +online.size.toString().aqua
                +"/".gray
                +guild.size.toString().aqua
                +")".gray
            }

            var width = TextRenderer.split(header).width

            val space = TextRenderer.width(' '.code, class_2583.field_24360)

            // This gives the number of spaces needed to center the header. For example, window
            // 320, width 100 and space 4 give (160 - 50) / 4 = 27.5, which becomes 27 spaces. A
            // header wider than the window gives a negative count, which is clamped to 0.
            var start = ((window / 2f) - (width / 2f)) / space

            +" ".repeat(start.toInt().coerceAtLeast(0))

            +header

            newLine()

            window = class_338.method_1806(McUtils.mc().field_1690.method_42556().method_41753())

            val level = Text {
                +"Level ".gray
                +guild.level.toString().aqua
                +" | ".gray
                +guild.xp.truncate().aqua
                +"/".gray
                +guild.required.truncate().aqua
                +" (".gray
                +"${guild.progress}%".aqua
                +")".gray
            }

            width = TextRenderer.split(level).width
            start = ((window / 2f) - (width / 2f)) / TextRenderer.width(' '.code, class_2583.field_24360)

            +" ".repeat(start.toInt().coerceAtLeast(0))

            +level

            newLine()

            window = class_338.method_1806(McUtils.mc().field_1690.method_42556().method_41753())

            val owner = Text {
                +"Owned".aqua
                +" by ".gray
                // The owner is shown with its own world lookup, so an owner who is offline is
                // still listed.
                guild.owner.let { it.toText(this, WorldList[it], true) }
            }

            width = TextRenderer.split(owner).width
            start = ((window / 2f) - (width / 2f)) / TextRenderer.width(' '.code, class_2583.field_24360)

            +" ".repeat(start.toInt().coerceAtLeast(0))

            +owner

            // This row limit is 75% of the width read just before the owner line.
            val maxRowWidth = window * .75

            // Members with a null rank are dropped. groupBy keeps the order in which keys first
            // appear, so the rank sections follow the descending sort, highest rank first.
            online.asSequence()
                .filter { (member) -> member.rank != null }
                .sortedByDescending { (member) -> member.rank }
                .groupBy { (it) -> it.rank!! }
                .forEach { entry ->
                    newLine()
                    // Two line breaks leave a blank line between sections.
                    newLine()

                    val value = Text {
                        +entry.key.print().aqua

                        // Recruits get no star suffix. Every other rank shows as many stars as its
                        // stars value.
                        if (entry.key != Guild.Rank.RECRUIT) {
                            +" (".gray
                            +"★".repeat(entry.key.stars).aqua
                            +")".gray
                        }
                    }

                    width = TextRenderer.split(value).width
                    start = ((class_338.method_1806(McUtils.mc().field_1690.method_42556().method_41753()) / 2f) - (width / 2f)) / TextRenderer.width(' '.code, class_2583.field_24360)

                    +" ".repeat(start.toInt().coerceAtLeast(0))

                    +value

                    var i = 0
                    val members = entry.value

                    // Each pass builds one row and continues from the same i, so members go into
                    // consecutive rows until the group runs out.
                    while (i < members.size) {
                        newLine()

                        var sum = 0f

                        // Fill the line with as many members as fit, the rest goes to the next line
                        val line = Text {
                            while (i < members.size) {
                                val (member, world) = members[i]

                                val name = Text { member.toText(this, world) }
                                val len = TextRenderer.split(name).width

                                // The first name on a row is always taken, even if wider than
                                // maxRowWidth, so i always advances and the outer loop ends.
                                if (sum != 0f && sum + len > maxRowWidth)
                                    break

                                if (sum != 0f) {
                                    +", ".gray
                                }

                                +name

                                // Only name widths are summed, not the ", " separators, so a row
                                // can run slightly past maxRowWidth.
                                sum += len
                                i++
                            }
                        }

                        width = TextRenderer.split(line).width
                        start = ((class_338.method_1806(McUtils.mc().field_1690.method_42556().method_41753()) / 2f) - (width / 2f)) / TextRenderer.width(' '.code, class_2583.field_24360)

                        +" ".repeat(start.toInt().coerceAtLeast(0))

                        +line
                    }
                }
        }.send()
    }
    override fun resumeWith(result: Result<Unit>) {
        if (result.isFailure)
            // exceptionOrNull is non-null whenever isFailure is true, so the failure is passed on
            // to the completable.
            raise(result.exceptionOrNull()!!)
        else complete(result.getOrThrow())
    }
}
