/*
 * Sends the timer of a scoreboard-added event to BusterService as an attack packet and exposes the
 * outcome as a completable future, where resumeWith turns the send's result into complete or
 * raise.
 */
package com.dormeria.client.models.territories.timers

import com.dormeria.buster.protocol.serverbound.ServerboundTerritoryAttackedPacket
import com.dormeria.client.buster.BusterService
import com.dormeria.client.models.territories.timers.events.TimerEvent
import net.ixrerex.esl.future.AbstractCompletable
import kotlin.coroutines.Continuation
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.EmptyCoroutineContext
import kotlin.coroutines.startCoroutine

class ScoreboardAddedSender(private val added: TimerEvent.ScoreboardAdded) : AbstractCompletable<Unit>(), Continuation<Unit> {
    /**
     * Starts the send during construction on the calling thread, with this object as its
     * continuation, so no separate start call is needed.
     */
    init {
        ::start.startCoroutine(this)
    }

    override val context: CoroutineContext
        get() = EmptyCoroutineContext

    suspend fun start() {
        BusterService.send(ServerboundTerritoryAttackedPacket(added.timer))
    }

    // Completes this future with the outcome of the send
    override fun resumeWith(result: Result<Unit>) {
        if (result.isFailure)
            raise(result.exceptionOrNull()!!)
        else
            complete(result.getOrThrow())
    }
}
